/*
 * Holds one topic connection factory library: its broker settings, the fields it inherits from
 * AbstractJMSLibrary, and a set of Topic resources. setDefaults fills an instance from "tcf." keys
 * in PropertyCache. The two static converters move sets between the general ResourceLibrary type
 * and this class. The edited flag is marked so that JAXB does not write it.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import com.jalvilia.rapiddeploy.domain.deploy.lib.LibraryType;
import com.jalvilia.rapiddeploy.domain.deploy.lib.ResourceLibrary;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;
import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * JAXB marshals every getter pair except isEdited, so edited is lost on a round trip through XML
 * while the broker and resource fields are kept.
 */
@XmlRootElement
public class TCF_JMSLibrary extends AbstractJMSLibrary implements Cloneable, Serializable, Comparable<TCF_JMSLibrary>,
		ResourceLibrary<Topic> {
	private static final long serialVersionUID = -1866067906994359236L;

	private boolean edited = false;
    
	/**
	 * Starts empty, but setResources can replace it with null or with a caller's set, which is
	 * then shared rather than copied.
	 */
	private Set<Topic> resources = new HashSet<Topic>();
	
	// Topic broker properties 
	private String topicBrokerMessageSelection;
	private boolean failIfQuiesce;
	private String topicBrokerConQ;
	private String topicBrokerQmgr;
	private String topicBrokerPubQ;
	private String topicBrokerSubQ;
	private String topicBrokerCCSubQ;
	private String topicBrokerVer;
	// End of Topic broker properties

	@Override
	public Set<Topic> getResources() {
		// The fresh empty set is not stored, so anything added to this returned set does not reach
		// the library.
		if(resources == null) return new HashSet<Topic>();
		// Strips null entries in place from the stored set on every read, so callers never see a
		// null Topic.
		resources.removeAll(Collections.singleton(null));
		return resources;
	}

	@Override
	public void setResources(Set<Topic> resources) {
		this.resources = resources;
	}
	
	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the pollingInterval
	 */
	public Integer getPollingInterval() {
		return pollingInterval;
	}

	/**
	 * @param pollingInterval the pollingInterval to set
	 */
	public void setPollingInterval(Integer pollingInterval) {
		this.pollingInterval = pollingInterval;
	}

	/**
	 * @return the transportType
	 */
	public String getTransportType() {
		return transportType;
	}

	/**
	 * @param transportType the transportType to set
	 */
	public void setTransportType(String transportType) {
		this.transportType = transportType;
	}

	@Override
	public int compareTo(TCF_JMSLibrary jmsLibrary) {
		// A null argument sorts this library first (returns -1); otherwise libraries are ordered
		// by name in case-sensitive String order.
		if (jmsLibrary == null)
			return -1;
		return this.getName().compareTo(jmsLibrary.getName());
	}
	
	/**
	 * Mutates and returns the same instance. Integer.valueOf throws NumberFormatException for a
	 * missing or non-numeric pollingInterval, and new String(...) throws NullPointerException for
	 * a missing key. Boolean.valueOf gives false for any value other than "true" in any case.
	 */
	public static TCF_JMSLibrary setDefaults(TCF_JMSLibrary tcf_JMSLibrary){
		// Default values come from the property cache
		tcf_JMSLibrary.setLibraryType(LibraryType.jms_tcf);
		tcf_JMSLibrary.setName(new String(PropertyCache.getProperty("tcf.Name")));
		tcf_JMSLibrary.setPollingInterval(Integer.valueOf(PropertyCache.getProperty("tcf.pollingInterval")));
		tcf_JMSLibrary.setConnectionPool(Boolean.valueOf(PropertyCache.getProperty("tcf.connectionPool")));
		tcf_JMSLibrary.setTransportType(new String(PropertyCache.getProperty("tcf.transportType")));
		tcf_JMSLibrary.setTopicBrokerMessageSelection(new String(PropertyCache.getProperty("tcf.topicBrokerMessageSelection")));
		tcf_JMSLibrary.setFailIfQuiesce(Boolean.valueOf(PropertyCache.getProperty("tcf.failIfQuiesce")));
		tcf_JMSLibrary.setTopicBrokerConQ(new String(PropertyCache.getProperty("tcf.topicBrokerConQ")));
		tcf_JMSLibrary.setTopicBrokerQmgr(new String(PropertyCache.getProperty("tcf.topicBrokerQmgr")));
		tcf_JMSLibrary.setTopicBrokerPubQ(new String(PropertyCache.getProperty("tcf.topicBrokerPubQ")));
		tcf_JMSLibrary.setTopicBrokerSubQ(new String(PropertyCache.getProperty("tcf.topicBrokerSubQ")));
		tcf_JMSLibrary.setTopicBrokerCCSubQ(new String(PropertyCache.getProperty("tcf.topicBrokerCCSubQ")));
		tcf_JMSLibrary.setTopicBrokerVer(new String(PropertyCache.getProperty("tcf.topicBrokerVer")));
		tcf_JMSLibrary.setAbsolutePath(new String(PropertyCache.getProperty("tcf.absolutePath")));
		tcf_JMSLibrary.setRelativePath(new String(PropertyCache.getProperty("tcf.relativePath")));
		
		return tcf_JMSLibrary;
	}

	@Override
	public DeploymentScope getDeploymentScope() {
		return deploymentScope;
	}

	@Override
	public void setDeploymentScope(DeploymentScope deploymentScope) {
		this.deploymentScope = deploymentScope;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@XmlTransient
	@Override
	public boolean isEdited() {
		return edited;
	}

	@Override
	public void setEdited(boolean edited) {
		this.edited = edited;
	}
	
	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}
	
	@Override 
	public String getAbsolutePath() {
		return absolutePath;
	}
  
	@Override 
	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}
  
	@Override 
	public String getRelativePath() {
		return relativePath;
	}
  
	@Override 
	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}
	
	/**
	 * This works on the field directly, so nulls are not stripped first. Topic equality goes only
	 * by id, so a second topic with the same id, including two with null ids, is rejected and
	 * false is returned.
	 */
	@Override
	public boolean addResource(Topic resource) {
		return resources.add(resource);
	}
	
	@Override
	public boolean removeResource(Topic resource) {
		return resources.remove(resource);
	}

	/**
	 * @param queueConnectionFactory
	 *            the queueConnectionFactory to set
	 */
	public void setQueueConnectionFactory(String queueConnectionFactory) {
		// The queue-named accessors read and write the inherited connectionFactory field; there is
		// no separate queue field.
		this.connectionFactory = queueConnectionFactory;
	}

	/**
	 * @return the queueConnectionFactory
	 */
	public String getQueueConnectionFactory() {
		return connectionFactory;
	}
	
	/**
	 * @return the connectionPool
	 */
	public boolean isConnectionPool() {
		return connectionPool;
	}

	/**
	 * @param connectionPool the connectionPool to set
	 */
	public void setConnectionPool(boolean connectionPool) {
		this.connectionPool = connectionPool;
	}
	
	/**
	 * This is fixed rather than read from the field, so a library loaded with another type still
	 * reports jms_tcf.
	 */
	@Override
	public LibraryType getLibraryType() {
		return LibraryType.jms_tcf;
	}
	
	public String getTopicBrokerMessageSelection() {
		return topicBrokerMessageSelection;
	}

	public void setTopicBrokerMessageSelection(String topicBrokerMessageSelection) {
		this.topicBrokerMessageSelection = topicBrokerMessageSelection;
	}

	public boolean isFailIfQuiesce() {
		return failIfQuiesce;
	}

	public void setFailIfQuiesce(boolean failIfQuiesce) {
		this.failIfQuiesce = failIfQuiesce;
	}

	public String getTopicBrokerConQ() {
		return topicBrokerConQ;
	}

	public void setTopicBrokerConQ(String topicBrokerConQ) {
		this.topicBrokerConQ = topicBrokerConQ;
	}

	public String getTopicBrokerQmgr() {
		return topicBrokerQmgr;
	}

	public void setTopicBrokerQmgr(String topicBrokerQmgr) {
		this.topicBrokerQmgr = topicBrokerQmgr;
	}

	public String getTopicBrokerPubQ() {
		return topicBrokerPubQ;
	}

	public void setTopicBrokerPubQ(String topicBrokerPubQ) {
		this.topicBrokerPubQ = topicBrokerPubQ;
	}

	public String getTopicBrokerCCSubQ() {
		return topicBrokerCCSubQ;
	}

	public void setTopicBrokerCCSubQ(String topicBrokerCCSubQ) {
		this.topicBrokerCCSubQ = topicBrokerCCSubQ;
	}

	public String getTopicBrokerVer() {
		return topicBrokerVer;
	}

	public void setTopicBrokerVer(String topicBrokerVer) {
		this.topicBrokerVer = topicBrokerVer;
	}

	public String getTopicBrokerSubQ() {
		return topicBrokerSubQ;
	}

	public void setTopicBrokerSubQ(String topicBrokerSubQ) {
		this.topicBrokerSubQ = topicBrokerSubQ;
	}

	@Override
	public boolean isResourceListEmpty() {
		// getResources never returns null and strips nulls, so this is true exactly when no
		// non-null Topic remains. For example, a set holding only null becomes empty and the
		// result is true.
		return getResources()!=null && getResources().isEmpty();
	}


	/**
	 * Each element is cast. Any element that is not a TCF_JMSLibrary throws ClassCastException
	 * partway through, and the partly built set is discarded.
	 */
	public static Set<TCF_JMSLibrary> convertList(Set<ResourceLibrary> list){
		Set<TCF_JMSLibrary> topicList = new HashSet<TCF_JMSLibrary>(list.size());
		for(ResourceLibrary<Topic> resourceLibrary : list)
			topicList.add((TCF_JMSLibrary)resourceLibrary);
		
		return topicList;
	}
	
	/**
	 * Each element only widens to ResourceLibrary, so no cast can fail. The input size is used as
	 * the initial capacity.
	 */
	public static Set<ResourceLibrary> convertToResourceList(Set<TCF_JMSLibrary> list){
		Set<ResourceLibrary> resourceList = new HashSet<ResourceLibrary>(list.size());
		for(TCF_JMSLibrary tcfJmsLibrary : list)
			resourceList.add(tcfJmsLibrary);
		
		return resourceList;
	}
	
	@Override
    public String getFileExtension() {
        // This extension marks files holding a TCF library.
        return "tcflib";
    }
	
	@Override
	public String toString() {
		// If BeanAuditer fails for any reason, toString falls back to Object's class-and-hash form
		// instead of throwing.
		try {
			return BeanAuditer.toText(this);
		} catch(Exception ex) {
			return super.toString();
		}
	}
}
