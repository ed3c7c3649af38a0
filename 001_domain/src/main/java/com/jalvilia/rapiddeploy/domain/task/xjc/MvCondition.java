package com.jalvilia.rapiddeploy.domain.task.xjc;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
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
 *         &lt;element ref="{}task"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = "task")
public class MvCondition implements Serializable {

  private static final long serialVersionUID = 2118756237317604046L;
  /**
   * Null until first read through getTask, or until set directly.
   */
  @XmlElement(required = true)
  protected List<MvTask> task;
  @XmlAttribute
  protected String name;

  /**
   * Gets the value of the name property.
   * 
   * @return
   *         possible object is {@link String }
   * 
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the value of the name property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setName(String value) {
    this.name = value;
  }

  /**
   * Gets the value of the task property.
   * 
   * <p>
   * This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getTask().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list {@link MvTask }
   * 
   * 
   * @return the task
   */
  public List<MvTask> getTask() {
    // Lazily creates the list so callers never get null. The list is only written back on output
    // if it ends up non-empty.
    if (task == null) {
      task = new ArrayList<MvTask>();
    }
    return this.task;
  }

  /**
   * Replaces the live list outright; passing null is allowed and getTask will later make a fresh
   * empty list.
   */
  public void setTask(List<MvTask> tasks) {
    this.task = tasks;
  }

}
