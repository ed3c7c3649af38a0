package com.jalvilia.rapiddeploy.domain.task.xjc;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

import java.io.Serializable;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="mailbox" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="attachments" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "value"
})
public class MvEmailFailure implements Serializable {

	// The failure message: its text body goes in value, with mailbox and attachments as
	// attributes.
	private static final long serialVersionUID = -5056480041111921143L;
	// Element text content; with XmlValue the class may hold no other element content.
	@XmlValue
	protected String value;
	// Required for failure messages; the success and halted variants leave mailbox optional.
	@XmlAttribute(required = true)
	protected String mailbox;
	// Kept as a single raw string; any splitting into file paths happens where it is read.
	@XmlAttribute
	protected String attachments;

	/**
	 * Gets the value of the value property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Gets the value of the mailbox property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getMailbox() {
		return mailbox;
	}

	/**
	 * Sets the value of the mailbox property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setMailbox(String value) {
		this.mailbox = value;
	}

	/**
	 * Gets the value of the attachments property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getAttachments() {
		return attachments;
	}

	/**
	 * Sets the value of the attachments property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setAttachments(String value) {
		this.attachments = value;
	}

}
