package com.jalvilia.rapiddeploy.domain.task.xjc;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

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
 *   &lt;sequence&gt;
 *     &lt;element name="class" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *     &lt;element name="category" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *     &lt;element name="failure-branch" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *     &lt;element ref="{}job-stack" minOccurs="0"/&gt;
 *     &lt;choice maxOccurs="unbounded" minOccurs="0"&gt;
 *       &lt;element ref="{}resource"/&gt;
 *       &lt;element ref="{}parameter"/&gt;
 *     &lt;/choice&gt;
 *     &lt;element ref="{}entry" maxOccurs="unbounded" minOccurs="0"/&gt;
 *     &lt;element ref="{}environment" maxOccurs="unbounded" minOccurs="0"/&gt;
 *     &lt;element ref="{}condition" maxOccurs="unbounded" minOccurs="0"/&gt;
 *     &lt;element name="dependencies" type="{}mvDependencies" minOccurs="0"/&gt;
 *   &lt;/sequence&gt;
 *   &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *   &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *   &lt;attribute name="order" use="required" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *   &lt;attribute name="active" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "clazz", "category", "failureBranch", "jobStack", "parameter", "entry", "target", "condition",
    "dependencies" })
public class MvTask implements Serializable {

  private static final long serialVersionUID = -5878699772187678345L;
  // Named clazz because "class" is a Java keyword; the XML element is still "class".
  @XmlElement(name = "class", required = true)
  protected String clazz;
  protected String category;
  @XmlElement(name = "job-stack")
  protected MvJobListType jobStack;
  // Resource and parameter elements share this one list in document order, and both are read as
  // MvParam. Which element name is written back for an entry is decided by JAXB, not by this
  // field.
  @XmlElements({ @XmlElement(name = "resource"), @XmlElement(name = "parameter") })
  protected List<MvParam> parameter;
  protected List<MvEntry> entry;
  // The Java field is called target, but the XML element is "environment"; rename both sides
  // together or existing documents will stop binding.
  @XmlElement(name = "environment")
  protected List<MvTarget> target;
  @XmlElement(name = "condition")
  protected List<MvCondition> condition;
  protected MvDependencies dependencies;
  @XmlAttribute(required = true)
  protected String id;
  @XmlAttribute
  protected String name;
  // A primitive int, so a missing order attribute reads as 0 rather than null.
  @XmlAttribute(required = true)
  protected int order;
  @XmlAttribute
  protected String active;
  @XmlElement(name = "failure-branch")
  protected String failureBranch;

  /**
   * Gets the value of the clazz property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getClazz() {
    return clazz;
  }

  /**
   * Sets the value of the clazz property.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setClazz(String value) {
    this.clazz = value;
  }

  // Strips everything up to the last dot. Example: "a.b.Deploy" gives "Deploy", and a name without
  // a dot is returned whole because lastIndexOf returns -1. Null or blank input is returned
  // unchanged.
  @XmlTransient
  public String getSimpleClazzName() {
    if (StringUtils.isNotBlank(clazz)) {
      return clazz.substring(clazz.lastIndexOf(".") + 1);
    }
    return clazz;
  }

  /**
   * Gets the value of the category property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getCategory() {
    return category;
  }

  /**
   * Sets the value of the category property.
   * 
   * @param category allowed object is {@link String }
   * 
   */
  public void setCategory(String category) {
    this.category = category;
  }

  /**
   * Gets the value of the jobStack property.
   * 
   * @return possible object is {@link MvJobListType }
   * 
   */
  public MvJobListType getJobStack() {
    return jobStack;
  }

  /**
   * Sets the value of the jobStack property.
   * 
   * @param value allowed object is {@link MvJobListType }
   * 
   */
  public void setJobStack(MvJobListType value) {
    this.jobStack = value;
  }

  /**
   * Gets the value of the parameter property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a
   * snapshot. Therefore any modification you make to the returned list will
   * be present inside the JAXB object. This is why there is not a
   * <CODE>set</CODE> method for the parameter property. For example, to add a
   * new item, do as follows:
   * 
   * <pre>
   * getParameter().add(newItem);
   * </pre>
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link MvParam }
   * 
   */
  public List<MvParam> getParameter() {
    // Lazy creation here and in the getters below means callers never receive null for these
    // lists.
    if (parameter == null) {
      parameter = new ArrayList<>();
    }
    return parameter;
  }

  /**
   * Gets the value of the entry property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a
   * snapshot. Therefore any modification you make to the returned list will
   * be present inside the JAXB object. This is why there is not a
   * <CODE>set</CODE> method for the entry property. For example, to add a new
   * item, do as follows:
   * 
   * <pre>
   * getEntry().add(newItem);
   * </pre>
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link MvEntry }
   * 
   */
  public List<MvEntry> getEntry() {
    if (entry == null) {
      entry = new ArrayList<>();
    }
    return this.entry;
  }

  /**
   * Gets the value of the target property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a
   * snapshot. Therefore any modification you make to the returned list will
   * be present inside the JAXB object. For example, to add a
   * new item, do as follows:
   * 
   * <pre>
   * getTarget().add(newItem);
   * </pre>
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link MvTarget }
   * 
   */
  public List<MvTarget> getTarget() {
    if (target == null) {
      target = new ArrayList<>();
    }
    return target;
  }

  /**
   * Replaces the target list.
   * 
   * @param targets the targets to set
   */
  public void setTarget(List<MvTarget> targets) {
    // Stores the given list itself, not a copy; a null value is replaced by an empty list on the
    // next getTarget call.
    target = targets;
  }

  /**
   * Gets the value of the condition property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a
   * snapshot. Therefore any modification you make to the returned list will
   * be present inside the JAXB object. For example, to add a
   * new item, do as follows:
   * 
   * <pre>
   * getCondition().add(newItem);
   * </pre>
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link MvCondition }
   * 
   */
  public List<MvCondition> getCondition() {
    if (condition == null) {
      condition = new ArrayList<>();
    }
    return condition;
  }

  /**
   * Sets the value of the condition property.
   * 
   * @param condition A list of conditions
   */
  public void setCondition(List<MvCondition> condition) {
    // Stores the caller's list itself, not a copy, so both share later changes.
    this.condition = condition;
  }

  /**
   * Gets the value of the dependencies property.
   * 
   * @return possible object is {@link MvDependencies }
   * 
   */
  public MvDependencies getDependencies() {
    return dependencies;
  }

  /**
   * Sets the value of the dependencies property.
   * 
   * @param value allowed object is {@link MvDependencies }
   * 
   */
  public void setDependencies(MvDependencies value) {
    this.dependencies = value;
  }

  /**
   * Gets the value of the id property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getId() {
    return id;
  }

  /**
   * Sets the value of the id property.
   * 
   * @param value allowed object is {@link String }
   * 
   */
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
   * Gets the value of the order property.
   * 
   */
  public int getOrder() {
    return order;
  }

  /**
   * Sets the value of the order property.
   * 
   */
  public void setOrder(int value) {
    this.order = value;
  }

  /**
   * Gets the value of the active property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getActive() {
    return active;
  }

  /**
   * Sets the value of the active property.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setActive(String value) {
    this.active = value;
  }

  public String getFailureBranch() {
    return failureBranch;
  }

  public void setFailureBranch(String failureBranch) {
    this.failureBranch = failureBranch;
  }

}
