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
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;sequence&gt;
 *     &lt;element name="task" type="{}mvTask" maxOccurs="unbounded"/&gt;
 *   &lt;/sequence&gt;
 *   &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "task" })
public class MvTarget implements Serializable {

  // This serialVersionUID is the same value as MvParam's; each class checks it separately, so the
  // two numbers do not clash.
  private static final long serialVersionUID = 2118756237317604046L;
  @XmlElement(required = true)
  protected List<MvTask> task;
  @XmlAttribute
  protected String name;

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
   * @param name allowed object is {@link String }
   * 
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Gets the value of the task property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a
   * snapshot. Therefore any modification you make to the returned list will
   * be present inside the JAXB object. For example, to add a new
   * item, do as follows:
   * 
   * <pre>
   * getTask().add(newItem);
   * </pre>
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link MvTask }
   * 
   */
  public List<MvTask> getTask() {
    // Creates the list lazily, so a target without task elements reports an empty list instead of
    // null.
    if (task == null) {
      task = new ArrayList<>();
    }
    return task;
  }

  /**
   * Replaces the task list.
   * 
   * @param tasks the tasks to set
   */
  public void setTask(List<MvTask> tasks) {
    // Stores the caller's list itself, so later changes through either reference affect both.
    // Passing null resets the field, and the next getTask call creates a fresh empty list.
    task = tasks;
  }

}
