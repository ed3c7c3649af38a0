/*
 * Describes one execution group by its name and broker name, with an optional prefix and suffix
 * for the name, the BarFiles and DeployableObjects assigned to it, and a Broker.DeploymentMode.
 * getNameWithPrefixSuffix builds the decorated name from the three name fields. The four is...Mode
 * methods test the stored mode by equality, so none of them throws on a null mode.
 */
package com.jalvilia.rapiddeploy.domain.wmb;

import com.jalvilia.rapiddeploy.domain.RapidDeployObject;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.SortedSet;

@XmlRootElement(name = "ExecutionGroup")
public class ExecutionGroup extends RapidDeployObject<ExecutionGroup> {
	private static final long serialVersionUID = 2941037408885087592L;

	public ExecutionGroup() {}

	public ExecutionGroup(String executionGroupName, String brokerName, SortedSet<BarFile> barFiles) {
		this.name = executionGroupName;
		this.brokerName = brokerName;
		this.barFiles = barFiles;
	}

	public ExecutionGroup(String executionGroupName, String brokerName, 
			SortedSet<BarFile> barFiles, SortedSet<DeployableObject> deployableObjects) {
		this.name = executionGroupName;
		this.brokerName = brokerName;
		this.barFiles = barFiles;
		this.deployableObjects = deployableObjects;
	}	

	/**
	 * Chains to the three-argument constructor and leaves the BarFiles null. Only the
	 * four-argument constructor sets DeployableObjects, and no constructor sets the prefix, suffix
	 * or mode.
	 */
	public ExecutionGroup(String executionGroupName, String brokerName) {
		this(executionGroupName, brokerName, null);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBrokerName(String brokerName) {
		this.brokerName = brokerName;
	}

	/**
	 * Each part is added only when it is not null, so name "EG1" with prefix "T_" and no suffix
	 * gives "T_EG1". A null name is joined as the text "null", so prefix "P" alone gives "Pnull".
	 * With neither prefix nor suffix the result is simply the name, null included.
	 */
	public String getNameWithPrefixSuffix() {
		String executionGroupName = name;
		if (executionGroupPrefix != null) {
			executionGroupName = executionGroupPrefix + executionGroupName;
		}
		if (executionGroupSuffix != null) {
			executionGroupName = executionGroupName + executionGroupSuffix;
		}	
		
		return executionGroupName;
	}
	private String name = null;
	private String executionGroupPrefix = null;
	private String executionGroupSuffix = null;
	private String brokerName = null;
	private SortedSet<BarFile> barFiles = null;
	/**
	 * Null until setDeploymentMode is called, and while it is null every is...Mode method returns
	 * false.
	 */
	private Broker.DeploymentMode deploymentMode = null;
	private SortedSet<DeployableObject> deployableObjects = null;
	
	/**
	 * Get the name
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get the brokerName
	 * @return
	 */
	public String getBrokerName() {
		return brokerName;
	}

	/**
	 * @return The associated barFiles
	 */
	public SortedSet<BarFile> getBarFiles() {
		return barFiles;
	}

	/**
	 * Set the associated barFiles
	 * @param barFiles
	 */
	public void setBarFiles(SortedSet<BarFile> barFiles) {
		this.barFiles = barFiles;
	}

	public SortedSet<DeployableObject> getDeployableObjects() {
		return deployableObjects;
	}

	public void setDeployableObjects(SortedSet<DeployableObject> deployableObjects) {
		this.deployableObjects = deployableObjects;
	}

	public Broker.DeploymentMode getDeploymentMode() {
		return deploymentMode;
	}

	public void setDeploymentMode(Broker.DeploymentMode deploymentMode) {
		this.deploymentMode = deploymentMode;
	}

	public void setExecutionGroupPrefix(String executionGroupPrefix) {
		this.executionGroupPrefix = executionGroupPrefix;
	}

	public String getExecutionGroupPrefix() {
		return executionGroupPrefix;
	}

	public void setExecutionGroupSuffix(String executionGroupSuffix) {
		this.executionGroupSuffix = executionGroupSuffix;
	}

	public String getExecutionGroupSuffix() {
		return executionGroupSuffix;
	}

	public boolean isAppendMode() {
		// The constant is the receiver of equals, so a null mode yields false instead of a
		// NullPointerException.
		if (Broker.DeploymentMode.DEPLOYMODE_APPEND.equals(getDeploymentMode())) {
			return true;
		}
		return false;
	}

	public boolean isNotRecreateMode() {
		// True for APPEND or CLEARDOWN only, so it is not the negation of isRecreateMode: a null
		// mode makes both return false.
		if (Broker.DeploymentMode.DEPLOYMODE_APPEND.equals(getDeploymentMode())
				|| Broker.DeploymentMode.DEPLOYMODE_CLEARDOWN.equals(getDeploymentMode())) {
			return true;
		}
		return false;
	}

	public boolean isRecreateMode() {
		if (Broker.DeploymentMode.DEPLOYMODE_RECREATE.equals(getDeploymentMode())) {
			return true;
		}
		return false;
	}

	public boolean isClearDownMode() {
		if (Broker.DeploymentMode.DEPLOYMODE_CLEARDOWN.equals(getDeploymentMode())) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		try {
			// Unlike the sibling classes, this drops the BeanAuditer failure without logging
			// before returning the superclass text.
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			return super.toString();
		}
		
	}
}
