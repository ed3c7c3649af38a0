package com.jalvilia.rapiddeploy.domain.task.xjc;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

import java.io.Serializable;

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
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="category" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "",
		propOrder = "value")
public class MvLog4J implements Serializable {

	private static final long serialVersionUID = 3215797305127400911L;
	/**
	 * Element text content: the log4j properties of the log definition.
	 */
	@XmlValue
	protected String value;
	/**
	 * Optional; may be null after unmarshalling.
	 */
	@XmlAttribute
	protected String category;

	/**
	 * Gets the value of the value property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getValue() {
		// Null until set or unmarshalled.
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *          allowed object is {@link String }
	 * 
	 */
	public void setValue(String value) {
		// Written as element text with markup characters escaped, so the properties text is stored
		// as given.
		this.value = value;
	}

	/**
	 * Gets the value of the category property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * Sets the value of the category property.
	 * 
	 * @param value
	 *          allowed object is {@link String }
	 * 
	 */
	public void setCategory(String value) {
		// Setting null leaves the category attribute out when marshalled.
		this.category = value;
	}

}
