package com.jalvilia.rapiddeploy.domain.task.xjc;

import com.jalvilia.rapiddeploy.domain.task.parameter.DynamicParameterType;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * Java class for mv-param complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="mv-param"&gt;
 *   &lt;simpleContent&gt;
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="editionMode" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="hidden" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/simpleContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mv-param", propOrder = { "value" })
public class MvParam implements Serializable {

  private static final long serialVersionUID = 2118756237317604046L;
  // Holds the element's text content; a class with @XmlValue can carry only attributes besides it,
  // so adding a child element here would make the JAXB context fail to build.
  @XmlValue
  protected String value;
  @XmlAttribute
  protected String id;
  @XmlAttribute
  protected String name;
  // Still bound so that documents using the deprecated "type" attribute can be read;
  // afterUnmarshal clears it, so it is not written back out.
  @XmlAttribute
  @Deprecated
  protected String type;
  @XmlAttribute
  protected String required;

  // Both attributes are kept as raw strings, not booleans or enums, so any text from the XML
  // survives unchanged.
  @XmlAttribute
  private String editionMode;
  @XmlAttribute
  private String hidden;

  // The @XmlTransient fields below exist only at runtime: they are never read from or written to
  // XML, and they keep their initial values after unmarshalling.
  @XmlTransient
  private boolean mainValue = true;

  @XmlTransient
  private DynamicParameterType parameterType;

  @XmlTransient
  private boolean typeParam = false;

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

  public String getId() {
    return id;
  }

  public void setId(String value) {
    this.id = value;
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
    this.name = value;
  }

  /**
   * Gets the value of the required property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getRequired() {
    return required;
  }

  /**
   * Sets the value of the required property.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setRequired(String value) {
    this.required = value;
  }

  /**
   * Sets the editionMode.
   * 
   * @param editionMode the editionMode to set
   */
  public void setEditionMode(String editionMode) {
    this.editionMode = editionMode;
  }

  /**
   * Gets the editionMode.
   * 
   * @return the editionMode
   */
  public String getEditionMode() {
    return editionMode;
  }

  /**
   * Sets the hidden.
   * 
   * @param hidden the hidden to set
   */
  public void setHidden(String hidden) {
    this.hidden = hidden;
  }

  /**
   * Gets the hidden.
   * 
   * @return the hidden
   */
  public String getHidden() {
    return hidden;
  }

  /**
   * Gets the mainValue.
   * 
   * @return the mainValue
   */
  public boolean isMainValue() {
    return mainValue;
  }

  /**
   * Sets the mainValue.
   * 
   * @param mainValue the mainValue to set
   */
  public void setMainValue(boolean mainValue) {
    this.mainValue = mainValue;
  }

  /**
   * Sets the parameterType.
   * 
   * @param parameterType the parameterType to set
   */
  public void setParameterType(DynamicParameterType parameterType) {
    this.parameterType = parameterType;
  }

  /**
   * Gets the parameterType.
   * 
   * @return the parameterType
   */
  public DynamicParameterType getParameterType() {
    return parameterType;
  }

  /**
   * Gets the typeParam.
   * 
   * @return the typeParam
   */
  public boolean isTypeParam() {
    return typeParam;
  }

  /**
   * Sets the typeParam.
   * 
   * @param typeParam the typeParam to set
   */
  public void setTypeParam(boolean typeParam) {
    this.typeParam = typeParam;
  }

  // JAXB calls this by name after filling in the fields, so the signature must stay exactly as it
  // is. Example: type="foo" with no name gives name="foo" and type=null; if name="bar" is already
  // set, name stays "bar" and type is still cleared.
  void afterUnmarshal(Unmarshaller u, Object parent) {
    // Moves the deprecated type attribute into name when no name is given.
    if (StringUtils.isNotBlank(type)) {
      if (StringUtils.isBlank(name)) {
        name = type;
      }
      type = null;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // Falls back to the default Object text if the reflective dump throws, so logging an MvParam
    // can never raise an exception.
    try {
      return BeanAuditer.toText(this);
    } catch (Exception e) {
      return super.toString();
    }
  }

}
