package com.jalvilia.rapiddeploy.domain.deploy;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;
import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;

/**
 * A topic resource belonging to a TCF_JMSLibrary; identity for equals and hashCode is the id
 * alone.
 */
@XmlRootElement
public class Topic implements Cloneable, Serializable, Comparable<Topic> {
	private static final long serialVersionUID = -7919743225073376642L;

	@Override
	public Object clone() {
		try {
			// Shallow copy: the clone shares the same jmsLibrary reference and field values.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable while the class implements Cloneable, but callers must allow for null.
			return null;
		}
	}

	private Integer id = null;
	private TCF_JMSLibrary jmsLibrary = null;

	private String name;
	private String persistence;
	private String targetClient;
	private String baseName;
	private Integer specifiedExpiry;
	private String expiry;
	private String managerName;
	private String decimalEncoding;
	private Integer specifiedPriority;
	private String priority;
	private String ccsid;

	// Topic broker properties 
	private String brokerCCDSubQ;
	private String brokerDurSubQ;
	// End of Topic broker properties
	
	/**
	 * @return the topicBrokerCCDSubQ
	 */
	public String getBrokerCCDSubQ() {
		return brokerCCDSubQ;
	}

	/**
	 * @param topicBrokerCCDSubQ the topicBrokerCCDSubQ to set
	 */
	public void setBrokerCCDSubQ(String topicBrokerCCDSubQ) {
		this.brokerCCDSubQ = topicBrokerCCDSubQ;
	}

	/**
	 * @return the topicBrokerDurSubQ
	 */
	public String getBrokerDurSubQ() {
		return brokerDurSubQ;
	}

	/**
	 * @param topicBrokerDurSubQ the topicBrokerDurSubQ to set
	 */
	public void setBrokerDurSubQ(String topicBrokerDurSubQ) {
		this.brokerDurSubQ = topicBrokerDurSubQ;
	}


	/**
	 * @param topic the topic to fill with default values
	 * @return the same topic
	 */
	public static Topic setDefaults(Topic topic) {
		// Default values come from the property cache
		topic.setName(new String(PropertyCache.getProperty("topic.name")));
		topic.setPersistence(new String(PropertyCache.getProperty("topic.persistence")));
		topic.setTargetClient(new String(PropertyCache.getProperty("topic.targetClient")));
		topic.setBaseName(new String(PropertyCache.getProperty("topic.baseName")));
		// Integer.valueOf throws NumberFormatException on a missing or non-numeric value.
		topic.setSpecifiedExpiry(Integer.valueOf(PropertyCache.getProperty("topic.specifiedExpiry")));
		topic.setExpiry(new String(PropertyCache.getProperty("topic.expiry")));
		topic.setDecimalEncoding(new String(PropertyCache.getProperty("topic.decimalEncoding")));
		topic.setSpecifiedPriority(Integer.valueOf(PropertyCache.getProperty("topic.specifiedPriority")));
		topic.setPriority(new String(PropertyCache.getProperty("topic.priority")));
		topic.setCcsid(new String(PropertyCache.getProperty("topic.ccsid")));
		topic.setBrokerCCDSubQ(new String(PropertyCache.getProperty("topic.brokerCCDSubQ")));
		topic.setBrokerDurSubQ(new String(PropertyCache.getProperty("topic.brokerDurSubQ")));

		return topic;
	}
	
	@Override
	public String toString() {
		try {
			return BeanAuditer.toText(this);
		} catch(Exception ex) {
			return super.toString();
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Topic))
			return false;
		Topic other = (Topic) obj;
		// Two topics with null ids are equal even when every other field differs, so distinct
		// unsaved topics collapse in sets.
		if (this.getId() == null) {
			if (other.getId() != null)
				return false;
		} else if (!this.getId().equals(other.getId()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Matches equals: id only, and every null-id topic hashes to 31. Assigning an id after a
		// topic is in a HashSet changes its hash and strands it.
		result = prime * result + ((this.getId() == null) ? 0 : this
				.getId().hashCode());
		return result;
	}

	@Override
	public int compareTo(Topic jmsEndpoint) {
		// A null argument sorts after this topic; a null name throws NullPointerException.
		// Ordering by name disagrees with equals by id.
		if(jmsEndpoint == null)
			return -1;
		return this.getName().compareTo(jmsEndpoint.getName());
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the persistence
	 */
	public String getPersistence() {
		return persistence;
	}

	/**
	 * @param persistence the persistence to set
	 */
	public void setPersistence(String persistence) {
		this.persistence = persistence;
	}

	/**
	 * @return the targetClient
	 */
	public String getTargetClient() {
		return targetClient;
	}

	/**
	 * @param targetClient the targetClient to set
	 */
	public void setTargetClient(String targetClient) {
		this.targetClient = targetClient;
	}

	/**
	 * @return the baseName
	 */
	public String getBaseName() {
		return baseName;
	}

	/**
	 * @param baseName the baseName to set
	 */
	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	/**
	 * @return the specifiedExpiry
	 */
	public Integer getSpecifiedExpiry() {
		return specifiedExpiry;
	}

	/**
	 * @param specifiedExpiry the specifiedExpiry to set
	 */
	public void setSpecifiedExpiry(Integer specifiedExpiry) {
		this.specifiedExpiry = specifiedExpiry;
	}

	/**
	 * @return the expiry
	 */
	public String getExpiry() {
		return expiry;
	}

	/**
	 * @param expiry the expiry to set
	 */
	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	/**
	 * @return the baseManagerName
	 */
	public String getManagerName() {
		return managerName;
	}

	/**
	 * @param baseManagerName the baseManagerName to set
	 */
	public void setManagerName(String baseManagerName) {
		this.managerName = baseManagerName;
	}

	/**
	 * @return the decimalEncoding
	 */
	public String getDecimalEncoding() {
		return decimalEncoding;
	}

	/**
	 * @param decimalEncoding the decimalEncoding to set
	 */
	public void setDecimalEncoding(String decimalEncoding) {
		this.decimalEncoding = decimalEncoding;
	}

	/**
	 * @return the specifiedPriority
	 */
	public Integer getSpecifiedPriority() {
		return specifiedPriority;
	}

	/**
	 * @param specifiedPriority the specifiedPriority to set
	 */
	public void setSpecifiedPriority(Integer specifiedPriority) {
		this.specifiedPriority = specifiedPriority;
	}

	/**
	 * @return the priority
	 */
	public String getPriority() {
		return priority;
	}

	/**
	 * @param priority the priority to set
	 */
	public void setPriority(String priority) {
		this.priority = priority;
	}

	/**
	 * @return the ccsid
	 */
	public String getCcsid() {
		return ccsid;
	}

	/**
	 * @param ccsid the ccsid to set
	 */
	public void setCcsid(String ccsid) {
		this.ccsid = ccsid;
	}
	
	public void setJmsLibrary(TCF_JMSLibrary jmsLibrary) {
		this.jmsLibrary = jmsLibrary;
	}
	
	/**
	 * Kept out of the XML form so the back link to the owning library does not make the library
	 * and topic serialise each other in a loop.
	 */
	@XmlTransient
	public TCF_JMSLibrary getJmsLibrary() {
		return jmsLibrary;
	}
}
