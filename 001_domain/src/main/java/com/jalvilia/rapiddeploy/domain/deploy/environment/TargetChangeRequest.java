/*
 * Carries a change aimed at one deployment target: its application component, selected tree node,
 * project, environment, data dictionary properties and a running change log. Setting a node that
 * is a DeploymentComponent also fills in the application and its parent environment. The server,
 * environment and application name accessors all read or write through the application, so one
 * must be set before they are used.
 */
package com.jalvilia.rapiddeploy.domain.deploy.environment;

import com.jalvilia.rapiddeploy.domain.deploy.DeploymentComponent;
import com.jalvilia.rapiddeploy.domain.deploy.Environment;
import com.jalvilia.rapiddeploy.domain.deploy.Project;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.SelectableNode;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XmlRootElement
public class TargetChangeRequest implements Serializable {

	private static final long serialVersionUID = 1802271602983964052L;

	private DeploymentComponent application;
	private SelectableNode selectableNode;
	private Project project;
	private Environment environment;
	private List<EnvironmentProperty> dataDictionaryProperties;
	/**
	 * Starts empty so appendToChangeLog works without setup. Passing null to setChangeLog makes
	 * later appends throw.
	 */
	private List<String> changeLog = new ArrayList<String>();

	public List<EnvironmentProperty> getDataDictionaryProperties() {
		return dataDictionaryProperties;
	}

	public void setDataDictionaryProperties(List<EnvironmentProperty> dataDictionaryProperties) {
		this.dataDictionaryProperties = dataDictionaryProperties;
	}

	public List<String> getChangeLog() {
		return changeLog;
	}

	public void setChangeLog(List<String> changeLog) {
		this.changeLog = changeLog;
	}

	public void appendToChangeLog(String log) {
		this.changeLog.add(log);
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment env) {
		this.environment = env;
	}

	public SelectableNode getSelectableNode() {
		return selectableNode;
	}

	public void setSelectableNode(SelectableNode selectableNode) {
		this.selectableNode = selectableNode;
		// Nodes of other types are stored only, and the application and environment keep their
		// previous values.
		if ((this.selectableNode != null)) {
			if (selectableNode instanceof DeploymentComponent) {
				this.setApplication((DeploymentComponent)selectableNode);
				// The environment is taken from the component's parent, replacing any environment
				// set earlier.
				this.setEnvironment(getApplication().getParent());
			}
		}
	}

	public DeploymentComponent getApplication() {
		return application;
	}

	public void setApplication(DeploymentComponent application) {
		this.application = application;
	}

	/**
	 * This and the five accessors below throw NullPointerException while no application is set.
	 */
	public String getServerName() {
		return application.getServerName();
	}

	public void setServerName(String serverName) {
		application.setServerName(serverName);
	}

	public String getEnvironmentName() {
		return application.getEnvironmentName();
	}

	/**
	 * The cellName argument is written as the application's environment name.
	 */
	public void setEnvironmentName(String cellName) {
		application.setEnvironmentName(cellName);
	}

	public String getApplicationName() {
		return application.getSelectableNodeName();
	}

	public void setApplicationName(String applicationName) {
		application.setSelectableNodeName(applicationName);
	}

}
