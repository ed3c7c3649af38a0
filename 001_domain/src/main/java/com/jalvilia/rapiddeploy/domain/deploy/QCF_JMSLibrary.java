/*
 * Holds the settings for one queue connection factory together with the set of queues defined
 * under it, and exposes them through the ResourceLibrary contract with Queue as the resource type.
 * Plain getters and setters cover the connection details, and several of them read or write fields
 * inherited from AbstractJMSLibrary. The static setDefaults fills an instance from "qcf.*" entries
 * in PropertyCache. The two static convert methods move sets between this concrete type and the
 * raw ResourceLibrary type. getLibraryType and getFileExtension report the fixed kind of this
 * library.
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
 * Marshalled by JAXB as a root element; the queues it holds carry a back-reference to it that JAXB
 * skips.
 */
@XmlRootElement
public class QCF_JMSLibrary extends AbstractJMSLibrary implements Cloneable, Serializable, Comparable<QCF_JMSLibrary>, ResourceLibrary<Queue> {

    private static final long serialVersionUID = 7953244184307588208L;

    /**
     * Owned queue set, starting empty; setResources replaces it with the caller's set rather than
     * copying into it.
     */
    private Set<Queue> resources = new HashSet<Queue>();

    private boolean edited = false;

    private Integer rescanInterval;
    private String queueManager;
    private String host;
    private Integer port;
    private String localAddress;
    private String tempModel;

    private boolean msgRetention;
    private String tempQueuePrefix;
    private String channel;
    private String qcfccsid;

    @Override
    public Set<Queue> getResources() {
        // A null set yields a fresh empty set that is not stored, so adding to the returned set
        // does not change this library.
        if (resources == null) {
            return new HashSet<Queue>();
        }
        else {
            // Strips any null entry from the stored set in place before handing it out, so every
            // caller after this sees no nulls.
            resources.removeAll(Collections.singleton(null));
            return resources;
        }
    }

    @Override
    public void setResources(Set<Queue> queues) {
        this.resources = queues;
    }

    /**
     * @return the id
     */
    @Override
    public Integer getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return the name
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * pollingInterval, transportType and the other fields used here without a declaration are
     * inherited from the superclass.
     */
    public Integer getPollingInterval() {
        return pollingInterval;
    }

    public void setPollingInterval(Integer pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    public String getTransportType() {
        return transportType;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

    public Integer getRescanInterval() {
        return rescanInterval;
    }

    public void setRescanInterval(Integer rescanInterval) {
        this.rescanInterval = rescanInterval;
    }

    public String getQueueManager() {
        return queueManager;
    }

    public void setQueueManager(String queueManager) {
        this.queueManager = queueManager;
    }

    public String getHost() {
        return host;
    }

    /**
     * A null argument gives -1, so this library sorts before null. A null name on this library
     * makes the call to String.compareTo throw.
     */
    @Override
    public int compareTo(QCF_JMSLibrary jmsLibrary) {
        if (jmsLibrary == null) {
            return -1;
        }
        else {
            return this.getName().compareTo(jmsLibrary.getName());
        }
    }
    
    /**
     * Overwrites the given library's settings with the "qcf.*" property values and returns the
     * same instance for chaining. Numeric entries go through Integer.valueOf, so an absent or
     * non-numeric value throws NumberFormatException and leaves the library partly filled. Id,
     * description, deployment scope, queue connection factory and resources are not touched.
     */
    public static QCF_JMSLibrary setDefaults(QCF_JMSLibrary jmsLibrary){
    	 jmsLibrary.setName(new String( PropertyCache.getProperty("qcf.Name")));
		 jmsLibrary.setPollingInterval(Integer.valueOf( PropertyCache.getProperty("qcf.pollingInterval")));
		 // Boolean.valueOf yields true only for "true", ignoring case; any other text, or null,
		 // gives false.
		 jmsLibrary.setConnectionPool(Boolean.valueOf(PropertyCache.getProperty("qcf.connectionPool")));
    	 jmsLibrary.setTransportType(new String(PropertyCache.getProperty("qcf.transportType")));
    	 jmsLibrary.setRescanInterval( Integer.valueOf(PropertyCache.getProperty("qcf.rescanInterval")));
    	 jmsLibrary.setQueueManager(new String(PropertyCache.getProperty("qcf.queueManager")));
    	 jmsLibrary.setHost(new String(PropertyCache.getProperty("qcf.host")));
    	 jmsLibrary.setPort(Integer.valueOf(PropertyCache.getProperty("qcf.port")));
    	 jmsLibrary.setLocalAddress(new String(PropertyCache.getProperty("qcf.localAddress")));
    	 jmsLibrary.setTempModel(new String(PropertyCache.getProperty("qcf.tempModel")));
    	 jmsLibrary.setMsgRetention(Boolean.valueOf(PropertyCache.getProperty("qcf.msgRetention")));
    	 jmsLibrary.setTempQueuePrefix(new String(PropertyCache.getProperty("qcf.tempQueuePrefix")));
    	 jmsLibrary.setChannel(new String(PropertyCache.getProperty("qcf.channel")));
    	 jmsLibrary.setQcfccsid(new String(PropertyCache.getProperty("qcf.QCFCCSID")));
    	 
    	 // The paths are set last, after all connection settings.
    	 jmsLibrary.setAbsolutePath(new String( PropertyCache.getProperty("qcf.absolutePath")));
		 jmsLibrary.setRelativePath(new String( PropertyCache.getProperty("qcf.relativePath")));
		 
    	 return jmsLibrary; 
     }

	/**
	 * @return the port
	 */
	public Integer getPort() {
		return port;
	}

	/**
	 * @param port the port to set
	 */
	public void setPort(Integer port) {
		this.port = port;
	}

	/**
	 * @return the localAddress
	 */
	public String getLocalAddress() {
		return localAddress;
	}

	/**
	 * @param localAddress the localAddress to set
	 */
	public void setLocalAddress(String localAddress) {
		this.localAddress = localAddress;
	}

	/**
	 * @return the tempModel
	 */
	public String getTempModel() {
		return tempModel;
	}

	/**
	 * @param tempModel the tempModel to set
	 */
	public void setTempModel(String tempModel) {
		this.tempModel = tempModel;
	}

	/**
	 * @return the tempQueuePrefix
	 */
	public String getTempQueuePrefix() {
		return tempQueuePrefix;
	}

	/**
	 * @param tempQueuePrefix the tempQueuePrefix to set
	 */
	public void setTempQueuePrefix(String tempQueuePrefix) {
		this.tempQueuePrefix = tempQueuePrefix;
	}

	/**
	 * @return the channel
	 */
	public String getChannel() {
		return channel;
	}

	/**
	 * @param channel the channel to set
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * @return the qcfccsid
	 */
	public String getQcfccsid() {
		return qcfccsid;
	}

	/**
	 * @param qcfccsid the qcfccsid to set
	 */
	public void setQcfccsid(String qcfccsid) {
		this.qcfccsid = qcfccsid;
	}

	public void setHost(String host) {
        this.host = host;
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
        return this.selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;

    }

    /**
     * Annotation on the getter keeps this flag out of the marshalled XML.
     */
    @Override
    @XmlTransient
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
     * Goes to the stored set directly rather than through getResources. It returns false when an
     * equal queue, going by Queue.equals on the id, is already present.
     */
    @Override
    public boolean addResource(Queue queue) {
        return resources.add(queue);
    }

    @Override
    public boolean removeResource(Queue queue) {
        return resources.remove(queue);
    }

    /**
     * Connection factory name kept in the inherited connectionFactory field under a queue-specific
     * accessor name.
     */
    public void setQueueConnectionFactory(String queueConnectionFactory) {
        this.connectionFactory = queueConnectionFactory;
    }

    public String getQueueConnectionFactory() {
        return connectionFactory;
    }

    public boolean isConnectionPool() {
        return connectionPool;
    }

    public void setConnectionPool(boolean connectionPool) {
        this.connectionPool = connectionPool;
    }

    public boolean isMsgRetention() {
        return msgRetention;
    }

    public void setMsgRetention(boolean msgRetention) {
        this.msgRetention = msgRetention;
    }

    /**
     * Fixed kind for every instance, regardless of its settings.
     */
    @Override
    public LibraryType getLibraryType() {
        return LibraryType.jms_qcf;
    }

    /**
     * getResources never returns null, so this is true exactly when no non-null queue is held.
     */
    @Override
    public boolean isResourceListEmpty() {
        return (((this.getResources() != null) && this.getResources().isEmpty()));
    }

    /**
     * Casts every element, so a set holding any other ResourceLibrary type throws
     * ClassCastException partway through. The new set is sized to the input.
     */
    public static Set<QCF_JMSLibrary> convertList(Set<ResourceLibrary> list) {

        Set<QCF_JMSLibrary> queueList = new HashSet<QCF_JMSLibrary>(list.size());

        for (ResourceLibrary<Queue> rl : list) {
            queueList.add((QCF_JMSLibrary) rl);
        }

        return queueList;
    }

    /**
     * Widens each library to the raw ResourceLibrary type into a new set sized to the input; no
     * cast can fail here.
     */
    public static Set<ResourceLibrary> convertToResourceList(Set<QCF_JMSLibrary> list) {

        Set<ResourceLibrary> resourceList = new HashSet<ResourceLibrary>(list.size());

        for (QCF_JMSLibrary qcf : list) {
            resourceList.add(qcf);
        }

        return resourceList;
    }

    /**
     * Constant extension for this library kind, with no leading dot.
     */
    @Override
    public String getFileExtension() {
        return "qcflib";
    }

    /**
     * Any exception from BeanAuditer.toText falls back to Object's class-and-hash form, so
     * toString never throws from that call.
     */
    @Override
    public String toString() {
        try {
            return BeanAuditer.toText(this);
        } catch (Exception e) {
           return super.toString();
        }
    }

}
