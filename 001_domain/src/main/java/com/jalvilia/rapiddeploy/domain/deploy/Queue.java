/*
 * Describes one JMS queue inside a queue connection factory library: its name, its persistence,
 * expiry and priority settings, and a back-reference to the owning QCF_JMSLibrary. Identity rests
 * on the id alone: equals and hashCode both use only id, while compareTo orders queues by name.
 * setDefaults fills a queue from "queue.*" entries in PropertyCache. equals, hashCode and
 * compareTo catch any exception, log it and fall back to a default answer instead of throwing.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;
import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Root element for JAXB; the library back-reference is transient, so a queue marshals without its
 * owner.
 */
@XmlRootElement
public class Queue implements Cloneable, Serializable, Comparable<Queue> {
	/**
	 * Object.clone gives a shallow copy, so the copy shares the same jmsLibrary reference and
	 * String values.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so Object.clone does not throw here and the null
			// branch is not reached.
			return null;
		}// end try/catch
	}

	private static final Log log = LogFactory.getLog(Queue.class);
	
    private static final long serialVersionUID = -7919743225073376642L;
    private Integer id = null;
    private QCF_JMSLibrary jmsLibrary = null;
    private String name;
    private String persistence;
    private String targetClient;
    private String baseQueueName;
    private Integer specifiedExpiry;
    private String expiry;
    private String baseQueueManagerName;
    private String decimalEncoding;
    private Integer specifiedPriority;
    private String priority;
    private String ccsid;
    
    /**
     * Writes the "queue.*" property values onto the given queue and returns it. Id, jmsLibrary and
     * baseQueueManagerName are left as they were.
     */
    public static Queue setDefaults(Queue queue){
   	 queue.setName(new String( PropertyCache.getProperty("queue.name")));
		 
		 queue.setPersistence(new String(PropertyCache.getProperty("queue.persistence")));
		 queue.setTargetClient(new String(PropertyCache.getProperty("queue.targetClient")));
		 queue.setBaseQueueName(new String(PropertyCache.getProperty("queue.baseQueueName")));
		 
		 // An absent or non-numeric property makes Integer.valueOf throw NumberFormatException,
		 // after name, persistence, target client and base queue name are already set.
		 queue.setSpecifiedExpiry(Integer.valueOf(PropertyCache.getProperty("queue.specifiedExpiry")));
		 queue.setExpiry(new String(PropertyCache.getProperty("queue.expiry")));
		 
		 queue.setDecimalEncoding(new String(PropertyCache.getProperty("queue.decimalEncoding")));
		 queue.setSpecifiedPriority(Integer.valueOf(PropertyCache.getProperty("queue.specifiedPriority")));
		 queue.setPriority(new String(PropertyCache.getProperty("queue.priority")));
		 queue.setCcsid(new String(PropertyCache.getProperty("queue.ccsid")));
		 return queue;
   }
    
    @Override
    public String toString(){
		 try {
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			return super.toString();
		}
    }
    /**
     * Two queues are equal when their ids match, and any two queues with null ids count as equal.
     * So a HashSet, such as a library's resources, keeps only one unsaved queue.
     */
    @Override
	public boolean equals(Object obj) {
		try {
		    if (this == obj) return true;
		    if (obj == null) return false;
		    // Accepts obj when its class is this queue's class or a subclass of it.
		    if (!getClass().isAssignableFrom(obj.getClass())) return false;
		    final Queue other = (Queue) obj;
		    if (id == null) {
		        if (other.id != null) return false;
		        else return true;
		    } else if (id.equals(other.id)) return true;
		    return false;	
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			
			return super.equals(obj);
		}
	    
	}
    
    /**
     * Uses only id so it agrees with equals. For example, id 5 gives 31 * 1 + 5 = 36, and a null
     * id gives 31.
     */
    @Override
    public int hashCode() {
    	try {
		        final int prime = 31;
		        int result = 1;
		        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
		        return result;
		    
    	} catch (Exception e) {
			log.error(e.getMessage(), e);
			
			return super.hashCode();
		}
    }
    
	/**
	 * A null argument gives -1. Otherwise queues are ordered by String.compareTo on their names,
	 * so case matters.
	 */
	@Override
	public int compareTo(Queue jmsEndpoint) {
		try {
			if(jmsEndpoint == null){
				return -1;
			}else{
				return this.getName().compareTo(jmsEndpoint.getName());
			}	
		} catch (Exception e) {
			// A failure, such as a null name on this queue, is logged and reported as -1.
			log.error(e.getMessage(), e);
			
			return -1;
		}
		
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id the id to set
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
	 * @param name the name to set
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
	 * @return the baseQueueName
	 */
	public String getBaseQueueName() {
		return baseQueueName;
	}

	/**
	 * @param baseQueueName the baseQueueName to set
	 */
	public void setBaseQueueName(String baseQueueName) {
		this.baseQueueName = baseQueueName;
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
	 * @return the baseQueueManagerName
	 */
	public String getBaseQueueManagerName() {
		return baseQueueManagerName;
	}

	/**
	 * @param baseQueueManagerName the baseQueueManagerName to set
	 */
	public void setBaseQueueManagerName(String baseQueueManagerName) {
		this.baseQueueManagerName = baseQueueManagerName;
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

	/**
	 * Links this queue to its owning library. Nothing here adds the queue to that library's
	 * resource set, so the two sides are kept in step separately.
	 */
	public void setJmsLibrary(QCF_JMSLibrary jmsLibrary) {
        this.jmsLibrary = jmsLibrary;
    }

	@XmlTransient
    public QCF_JMSLibrary getJmsLibrary() {
        return jmsLibrary;
    }

}
