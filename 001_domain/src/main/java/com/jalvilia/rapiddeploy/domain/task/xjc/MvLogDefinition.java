package com.jalvilia.rapiddeploy.domain.task.xjc;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}log4j"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "log4J"
})
public class MvLogDefinition implements Serializable {

	private static final long serialVersionUID = -6650375006797861214L;
	// Maps the lowercase XML element log4j onto the log4J field; propOrder must use the field
	// name.
	@XmlElement(name = "log4j", required = true)
	protected MvLog4J log4J;
	// Both attributes are required by the schema, but unmarshalling does not check them, so either
	// may be null.
	@XmlAttribute(required = true)
	protected String id;
	@XmlAttribute(required = true)
	protected String name;

	/**
	 * Gets the value of the log4J property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link MvLog4J }
	 *     
	 */
	public MvLog4J getLog4J() {
		return log4J;
	}

	/**
	 * Sets the value of the log4J property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link MvLog4J }
	 *     
	 */
	public void setLog4J(MvLog4J value) {
		this.log4J = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setId(String value) {
		this.id = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setName(String value) {
		this.name = value;
	}

}
