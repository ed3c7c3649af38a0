package com.jalvilia.rapiddeploy.domain.task.xjc;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
 *       &lt;sequence maxOccurs="unbounded">
 *         &lt;element ref="{}dependency"/>
 *       &lt;/sequence>
 *       &lt;attribute name="monitor" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "",
		propOrder = "dependency")
public class MvDependencies implements Serializable {

	private static final long serialVersionUID = -5695846790498706728L;
	@XmlElement(required = true)
	protected List<MvDependency> dependency;
	/**
	 * A primitive int: a missing monitor attribute reads as 0 even though the schema type allows
	 * only positive integers, so absent and zero cannot be told apart.
	 */
	@XmlAttribute
	@XmlSchemaType(name = "positiveInteger")
	protected int monitor;

	/**
	 * Gets the value of the dependency property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the dependency property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDependency().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link MvDependency }
	 * 
	 * 
	 * @return the dependency property
	 */
	public List<MvDependency> getDependency() {
		// Lazily creates the list so callers never get null; items are added through the returned
		// list.
		if (dependency == null) {
			dependency = new ArrayList<MvDependency>();
		}
		return this.dependency;
	}

	/**
	 * Gets the value of the monitor property.
	 * 
	 */
	public int getMonitor() {
		return monitor;
	}

	/**
	 * Sets the value of the monitor property.
	 * 
	 */
	public void setMonitor(int value) {
		this.monitor = value;
	}

}
