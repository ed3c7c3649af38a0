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
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;simpleContent&gt;
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="type" type="{}mv-entry-type" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/simpleContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
public class MvEntry implements Serializable {

  private static final long serialVersionUID = 4410716391560283307L;
  // The element's text content, the value stored under the entry name.
  @XmlValue
  protected String value;
  // Optional. Without the attribute the name is null after unmarshalling.
  @XmlAttribute
  protected String name;
  // Bound through the lowercase values of MvEntryType; any other text reads as null.
  @XmlAttribute
  protected MvEntryType type;

  /**
   * Gets the value of the value property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getValue() {
    return value;
  }

  /**
   * Sets the value of the value property.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Gets the value of the name property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the value of the name property.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setName(String value) {
    // Setting null leaves the name attribute out when the entry is marshalled.
    this.name = value;
  }

  /**
   * Gets the value of the type property.
   * 
   * @return possible object is {@link MvEntryType }
   * 
   */
  public MvEntryType getType() {
    return type;
  }

  /**
   * Sets the value of the type property.
   * 
   * @param value allowed object is {@link MvEntryType }
   * 
   */
  public void setType(MvEntryType value) {
    // Setting null leaves the type attribute out when marshalled. A name and value with a null
    // type still marshal.
    this.type = value;
  }

}
