/*
 * A JAXB-bindable request to promote environment configuration: the chosen data dictionary
 * properties, resources and target environments, plus a project name and a comment. Targets can be
 * set directly as strings or derived from tree nodes through setSelectedEnvNodes, which replaces
 * the whole list.
 */
package com.jalvilia.rapiddeploy.domain.deploy.environment;

import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.SelectableNode;
import com.jalvilia.rapiddeploy.domain.xml.resource.Resource;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;

@XmlRootElement
public class PromoteEnvironmentConfig implements Cloneable, Serializable {

	private static final long serialVersionUID = -6146689815589209128L;

	private EnvironmentProperty[] selectedDataDictionaryList;

	private Resource[] selectedResourcesList;

	/**
	 * Each entry is a dotted three-part name, either given directly or built by
	 * setSelectedEnvNodes.
	 */
	private String[] selectedEnvList;

	private String projectName;

	private String comment;

	// ---- Getters/Setters ----
	
	public EnvironmentProperty[] getSelectedDataDictionaryList() {
		return selectedDataDictionaryList;
	}

	public void setSelectedDataDictionaryList(EnvironmentProperty[] selectedDataDictionaryList) {
		this.selectedDataDictionaryList = selectedDataDictionaryList;
	}

	public Resource[] getSelectedResourcesList() {
		return selectedResourcesList;
	}

	public void setSelectedResourcesList(Resource[] selectedResourcesList) {
		this.selectedResourcesList = selectedResourcesList;
	}

	public String[] getSelectedEnvList() {
		return selectedEnvList;
	}

	public void setSelectedEnvList(String[] selectedEnvList) {
		this.selectedEnvList = selectedEnvList;
	}

	// Builds "grandparent.parent.node" names from the selected nodes
	public void setSelectedEnvNodes(SelectableNode[] selectedEnvNodes) {
		// A null array leaves the current list unchanged rather than clearing it.
		if (selectedEnvNodes != null) {
			selectedEnvList = new String[selectedEnvNodes.length];
			for (int i = 0; i < selectedEnvNodes.length; i++) {
				SelectableNode node = selectedEnvNodes[i];
				// Each node must have a parent and a grandparent, or a NullPointerException is
				// thrown. For example, node "app1" under "server1" under "envA" becomes
				// "envA.server1.app1".
				selectedEnvList[i] = node.getParent().getParent().getSelectableNodeName() + "."
						+ node.getParent().getSelectableNodeName() + "." + node.getSelectableNodeName();
			}
		}
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	// ---- Utility Methods ----

	@Override
	public String toString() {
		try {
			// Unlike the entity classes, failures here are swallowed without logging before
			// falling back to Object's toString.
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			
		}
		return super.toString();
	}

}
