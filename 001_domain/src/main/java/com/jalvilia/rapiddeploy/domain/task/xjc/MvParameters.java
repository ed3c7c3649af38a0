package com.jalvilia.rapiddeploy.domain.task.xjc;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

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
 *   &lt;sequence&gt;
 *     &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *     &lt;element name="enable-email" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *     &lt;element name="server-url" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *     &lt;element name="job-id" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/&gt;
 *   &lt;/sequence&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "name", "enableEmail", "serverUrl", "jobId" })
public class MvParameters implements Serializable {

  private static final long serialVersionUID = -814672097307803501L;
  // Only "name" is marked required; the other three elements are optional and come back null when
  // absent.
  @XmlElement(required = true)
  protected String name;
  @XmlElement(name = "enable-email")
  protected String enableEmail;
  @XmlElement(name = "server-url")
  protected String serverUrl;
  // An Integer rather than an int, so a missing job-id stays null and is not read as 0.
  @XmlElement(name = "job-id")
  protected Integer jobId;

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
   * Gets the value of the enableEmail property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getEnableEmail() {
    return enableEmail;
  }

  /**
   * Sets the value of the enableEmail property.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setEnableEmail(String value) {
    this.enableEmail = value;
  }

  /**
   * Gets the value of the serverUrl property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getServerUrl() {
    return serverUrl;
  }

  /**
   * Sets the value of the serverUrl property.
   * 
   * @param serverUrl allowed object is {@link String }
   * 
   */
  public void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }

  /**
   * Gets the value of the jobId property.
   * 
   * @return possible object is {@link Integer }
   * 
   */
  public Integer getJobId() {
    return jobId;
  }

  /**
   * Sets the value of the jobId property.
   * 
   * @param jobId allowed object is {@link Integer }
   * 
   */
  public void setJobId(Integer jobId) {
    this.jobId = jobId;
  }

}
