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
 *       &lt;attribute name="allowable" type="{http://www.w3.org/2001/XMLSchema}string" default="0" />
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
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
public class MvDependency implements Serializable {

	private static final long serialVersionUID = -1210401905856278282L;
	/**
	 * The element's text content, held alongside the two attributes.
	 */
	@XmlValue
	protected String value;
	@XmlAttribute
	protected String allowable;
	/**
	 * Required by the schema; unmarshalling alone does not enforce it.
	 */
	@XmlAttribute(required = true)
	protected String id;

	/**
	 * Gets the value of the value property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getValue() {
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
		this.value = value;
	}

	/**
	 * Gets the value of the allowable property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getAllowable() {
		// Returns the schema default of "0" when the attribute is absent; the field stays null, so
		// the attribute is still left out on output.
		if (allowable == null) {
			return "0";
		} else {
			return allowable;
		}
	}

	/**
	 * Sets the value of the allowable property.
	 * 
	 * @param value
	 *          allowed object is {@link String }
	 * 
	 */
	public void setAllowable(String value) {
		// Setting null brings back the default "0" on the next read.
		this.allowable = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *          allowed object is {@link String }
	 * 
	 */
	public void setId(String value) {
		this.id = value;
	}

}
