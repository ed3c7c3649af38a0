package com.jalvilia.rapiddeploy.domain.security.xml;

import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Environment type, mapped to the XML element "type" with the attributes "name" and "live" and
 * optional "deploymentApprovalGroup" and "configurationApprovalGroup" child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"name",
	    "live",
	    "deploymentApprovalGroups",
	    "configurationApprovalGroups"
	})
@XmlRootElement(name = "type")
public class EnvType implements Serializable {

	// Used by equals and toString to record failures before they fall back to the Object
	// behaviour.
	private static final Log log = LogFactory.getLog(EnvType.class);
	private static final long serialVersionUID = 2267227540955547186L;
	
	// One shared instance: calling a setter on it changes the default for every caller that holds
	// this reference.
	public static final EnvType DEFAULT = new EnvType("Development",false);

	@XmlAttribute(required = true)
	protected String name;
	
	@XmlAttribute(required = true)
	protected boolean live;

	// Starts as an empty TreeSet, so a type built in code, or read from XML without this element,
	// reports no deployment approval needed.
	@XmlElement(name="deploymentApprovalGroup", required = false)
	protected Set<String> deploymentApprovalGroups = new TreeSet<String>();

	@XmlElement(name="configurationApprovalGroup", required = false)
	protected Set<String> configurationApprovalGroups = new TreeSet<String>();

	/**
	 * No-argument constructor required by JAXB.
	 */
	public EnvType() {
	}

	// Goes through the setters so that any logic later added to them also applies at construction.
	public EnvType(String name, boolean live) {
		setName(name);
		setLive(live);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return True if this environment contains live data, false otherwise.
	 */
	public boolean isLive() {
		return live;
	}
	
	/**
	 * @param live
	 *            Set to true if this environment contains live data, false otherwise.
	 */
	public void setLive(boolean live) {
		this.live = live;
	}

	/**
	 * Gets the value of the deploymentApprovalGroups property.
	 * 
	 * @return Set<String> Set of security groups that must approve a deployment action to this environment.
	 */
	public Set<String> getDeploymentApprovalGroups() {
		return deploymentApprovalGroups;
	}

	/**
	 * Sets the value of the deploymentApprovalGroups property.
	 * 
	 * @param deploymentApprovalGroups Set of security groups that must approve a deployment action to this environment.
	 */
	public void setDeploymentApprovalGroups(SortedSet<String> deploymentApprovalGroups) {
		// Stores the caller's set itself, so later changes to that set show through this object. A
		// null set makes isRequiresDeploymentApproval return false.
		this.deploymentApprovalGroups = deploymentApprovalGroups;
	}
	
	/**
	 * Gets the value of the configurationApprovalGroups property.
	 * 
	 * @return Set<String> Set of security groups that must approve a configuration action to this environment.
	 */
	public Set<String> getConfigurationApprovalGroups() {
		return configurationApprovalGroups;
	}

	/**
	 * Sets the value of the configurationApprovalGroups property.
	 * 
	 * @param configurationApprovalGroups Set of security groups that must approve a configuration action to this environment.
	 */
	public void setConfigurationApprovalGroups(SortedSet<String> configurationApprovalGroups) {
		// Stores the caller's set itself, so later changes to that set show through this object. A
		// null set makes isRequiresConfigurationApproval return false.
		this.configurationApprovalGroups = configurationApprovalGroups;
	}

	// Two types are equal when their names match; live and the approval groups are ignored. A type
	// named "Production" with live=true equals one named "Production" with live=false.
	@Override
	public boolean equals(Object obj) {
		try {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Accepts obj when its class is this class or a subclass of it.
			if (!getClass().isAssignableFrom(obj.getClass()))
				return false;
			EnvType other = (EnvType) obj;
			// Two unnamed types are equal to each other.
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name)) {
				return false;
			}

			return true;

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return super.equals(obj);
		}
	}

	// Hashes the name only, matching equals, so names can key hash-based collections.
	@Override
	public int hashCode() {
		try {
			// A null name throws here, and the catch falls back to the identity hash.
			return name.hashCode();
		} catch (Exception e) {
			return super.hashCode();

		}
	}

	// Renders the whole object as XML. If marshalling throws, the error is logged and the Object
	// form is returned, so toString never throws.
	@Override
	public String toString() {
		try {
			return ObjectToXMLFileWriter.objectToXml(this, true,null);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return super.toString();
		}
	}
	
	// True only when the set is non-null and has at least one group.
	public boolean isRequiresDeploymentApproval() {
		return CollectionUtils.isNotEmpty(deploymentApprovalGroups);
	}
	
	// True only when the set is non-null and has at least one group.
	public boolean isRequiresConfigurationApproval() {
		return CollectionUtils.isNotEmpty(configurationApprovalGroups);
	}

}
