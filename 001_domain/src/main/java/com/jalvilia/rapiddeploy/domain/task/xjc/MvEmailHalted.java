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
 *       &lt;attribute name="mailbox" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="attachments" type="{http://www.w3.org/2001/XMLSchema}string" />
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
public class MvEmailHalted implements Serializable {

	/**
	 * Same serialVersionUID as MvEmailSuccess. They are separate classes, so the two do not clash.
	 */
	private static final long serialVersionUID = -1110570506226081386L;
	/**
	 * Element text content of the halted message.
	 */
	@XmlValue
	protected String value;
	/**
	 * Optional here, unlike in MvEmailFailure; callers must handle null.
	 */
	@XmlAttribute
	protected String mailbox;
	/**
	 * Raw attribute text; no parsing is done in this class.
	 */
	@XmlAttribute
	protected String attachments;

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
	 * Gets the value of the mailbox property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getMailbox() {
		return mailbox;
	}

	/**
	 * Sets the value of the mailbox property.
	 * 
	 * @param value
	 *          allowed object is {@link String }
	 * 
	 */
	public void setMailbox(String value) {
		this.mailbox = value;
	}

	/**
	 * Gets the value of the attachments property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getAttachments() {
		return attachments;
	}

	/**
	 * Sets the value of the attachments property.
	 * 
	 * @param value
	 *          allowed object is {@link String }
	 * 
	 */
	public void setAttachments(String value) {
		this.attachments = value;
	}

}
