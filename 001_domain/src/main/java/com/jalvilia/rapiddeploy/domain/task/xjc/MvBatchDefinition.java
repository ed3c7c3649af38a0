package com.jalvilia.rapiddeploy.domain.task.xjc;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}mv-parameters"/>
 *         &lt;element ref="{}mv-email" minOccurs="0"/>
 *         &lt;element ref="{}mv-tasks"/>
 *         &lt;element ref="{}mv-failure-branch" minOccurs="0" maxOccurs="unbounded"/>
 *         &lt;element ref="{}mv-logs" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "",
		propOrder =
		{ "mvParameters",
				"mvEmail",
				"mvTasks",
				"mvFailureBranches",
				"mvLogs" })
@XmlRootElement(name = "mv-orchestration")
public class MvBatchDefinition implements Serializable {
	// Changing this value breaks deserialization of instances serialized under the old value.
	private static final long serialVersionUID = 2017538790871305100L;
	// Marked required, as is mv-tasks; the other three elements may be absent. propOrder fixes the
	// element order: parameters, email, tasks, failure branches, logs.
	@XmlElement(name = "mv-parameters",
			required = true)
	protected MvParameters mvParameters;
	@XmlElement(name = "mv-email")
	protected MvEmail mvEmail;
	@XmlElement(name = "mv-tasks",
			required = true)
	protected MvTasks mvTasks;
	// Starts as an empty list, so a definition with no failure branches gives an empty list, not
	// null.
	@XmlElement(name = "mv-failure-branch")
	protected List<MvFailureBranch> mvFailureBranches = new ArrayList<MvFailureBranch>();
	@XmlElement(name = "mv-logs")
	protected MvLogs mvLogs;

	/**
	 * Gets the value of the mvParameters property.
	 * 
	 * @return
	 *         possible object is {@link MvParameters }
	 * 
	 */
	public MvParameters getMvParameters() {
		return mvParameters;
	}

	/**
	 * Sets the value of the mvParameters property.
	 * 
	 * @param value
	 *          allowed object is {@link MvParameters }
	 * 
	 */
	public void setMvParameters(MvParameters value) {
		this.mvParameters = value;
	}

	/**
	 * Gets the value of the mvEmail property.
	 * 
	 * @return
	 *         possible object is {@link MvEmail }
	 * 
	 */
	public MvEmail getMvEmail() {
		return mvEmail;
	}

	/**
	 * Sets the value of the mvEmail property.
	 * 
	 * @param value
	 *          allowed object is {@link MvEmail }
	 * 
	 */
	public void setMvEmail(MvEmail value) {
		this.mvEmail = value;
	}

	/**
	 * Gets the value of the mvTasks property.
	 * 
	 * @return
	 *         possible object is {@link MvTasks }
	 * 
	 */
	public MvTasks getMvTasks() {
		return mvTasks;
	}

	/**
	 * Sets the value of the mvTasks property.
	 * 
	 * @param value
	 *          allowed object is {@link MvTasks }
	 * 
	 */
	public void setMvTasks(MvTasks value) {
		this.mvTasks = value;
	}

	/**
	 * Finds the failure branch with the given name, or null if there is none.
	 */
	public MvFailureBranch getMvFailureBranch(String name) {
		if (StringUtils.isNotBlank(name)) {
			// Throws NullPointerException if setMvFailureBranches was given null.
			for (MvFailureBranch mvFailureBranche : mvFailureBranches) {
				if (name.equals(mvFailureBranche.getName())) {
					return mvFailureBranche;
				}
			}
		}
		return null;
	}

	/**
	 * Gets the value of the mvFailureBranches property.
	 * 
	 * @return
	 *         possible object is a list of {@link MvFailureBranch }
	 * 
	 */
	public List<MvFailureBranch> getMvFailureBranches() {
		// Returns the live list; changes made to it change this definition.
		return mvFailureBranches;
	}

	/**
	 * Sets the value of the mvFailureBranches property.
	 * 
	 * @param mvFailureBranches
	 *          allowed object is a list of {@link MvFailureBranch }
	 * 
	 */
	public void setMvFailureBranches(List<MvFailureBranch> mvFailureBranches) {
		this.mvFailureBranches = mvFailureBranches;
	}

	/**
	 * Gets the value of the mvLogs property.
	 * 
	 * @return
	 *         possible object is {@link MvLogs }
	 * 
	 */
	public MvLogs getMvLogs() {
		return mvLogs;
	}

	/**
	 * Sets the value of the mvLogs property.
	 * 
	 * @param value
	 *          allowed object is {@link MvLogs }
	 * 
	 */
	public void setMvLogs(MvLogs value) {
		this.mvLogs = value;
	}

	// Falls back to the default Object text if the bean dump throws, so toString never propagates
	// an exception.
	@Override
	public String toString() {
		try {
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			return super.toString();
		}
	}
}
