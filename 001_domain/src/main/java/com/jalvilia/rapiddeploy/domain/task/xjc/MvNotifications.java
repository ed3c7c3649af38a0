package com.jalvilia.rapiddeploy.domain.task.xjc;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;sequence&gt;
 *     &lt;element name="email" type="{}mvEmail" maxOccurs="unbounded"/&gt;
 *   &lt;/sequence&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "email" })
public class MvNotifications implements Serializable {

	// Without an @XmlElement annotation the element name defaults to the field name, so the XML
	// element must be "email".
	private static final long serialVersionUID = -3380332511764862815L;
	protected List<MvNotificationEmail> email;

	/**
	 * Gets the value of the email property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the email property. For example, to add a new
	 * item, do as follows:
	 * 
	 * <pre>
	 * getEmail().add(newItem);
	 * </pre>
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link MvNotificationEmail }
	 * 
	 */
	public List<MvNotificationEmail> getEmail() {
		// Creates the list lazily so callers always get a live, non-null list that they can add
		// to.
		if (email == null) {
			email = new ArrayList<>();
		}
		return this.email;
	}

}
