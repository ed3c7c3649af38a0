/*
 * Binds one named failure branch: a name attribute and an ordered list of task elements, which
 * MvBatchDefinition finds by exact name through getMvFailureBranch.
 */
package com.jalvilia.rapiddeploy.domain.task.xjc;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "",
		propOrder =
		{ "name",
				"task" })
public class MvFailureBranch implements Serializable {
	private static final long serialVersionUID = -5683040092882503683L;

	@XmlAttribute
	protected String name;

	@XmlElement(required = true)
	protected List<MvTask> task;

	/**
	 * @param name
	 *          the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the value of the task property.
	 * 
	 * @return the task
	 */
	public List<MvTask> getTask() {
		// The list is created on first access, so getTask never returns null; callers add tasks to
		// this live list, as there is no setter.
		if (task == null) {
			task = new ArrayList<MvTask>();
		}
		return this.task;
	}

}
