package com.jalvilia.rapiddeploy.domain.task.xjc;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;sequence&gt;
 *     &lt;element ref="{}log-definition" maxOccurs="unbounded"/&gt;
 *   &lt;/sequence&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "logDefinition" })
public class MvLogs implements Serializable {

	// The list is marked required for schema generation, but unmarshalling does not reject a
	// document that lacks it; the field then stays null until the getter runs.
	private static final long serialVersionUID = 5667461363001213294L;
	@XmlElement(name = "log-definition", required = true)
	protected List<MvLogDefinition> logDefinition;

	/**
	 * Gets the value of the logDefinition property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the logDefinition property. For example, to
	 * add a new item, do as follows:
	 * 
	 * <pre>
	 * getLogDefinition().add(newItem);
	 * </pre>
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link MvLogDefinition }
	 * 
	 */
	public List<MvLogDefinition> getLogDefinition() {
		// Creates the list lazily so callers never see null, even when the XML held no
		// log-definition element or the object was built by hand.
		if (logDefinition == null) {
			logDefinition = new ArrayList<>();
		}
		return this.logDefinition;
	}

}
