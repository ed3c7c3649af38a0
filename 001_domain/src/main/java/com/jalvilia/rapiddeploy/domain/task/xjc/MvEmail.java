package com.jalvilia.rapiddeploy.domain.task.xjc;

import com.jalvilia.rapiddeploy.utilities.crypto.EncryptionUtils;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}notifications" minOccurs="0"/>
 *         &lt;element ref="{}aitem" maxOccurs="unbounded"/>
 *         &lt;element ref="{}email-host" minOccurs="0"/>
 *         &lt;element ref="{}email-port" minOccurs="0"/>
 *         &lt;element ref="{}email-tls" minOccurs="0"/>
 *         &lt;element ref="{}email-sender" minOccurs="0"/>
 *         &lt;element ref="{}email-credentials" minOccurs="0"/>
 *         &lt;element ref="{}email-success" minOccurs="0"/>
 *         &lt;element ref="{}email-failure"/>
 *         &lt;element ref="{}email-halted" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "notifications",
    "aitem",
    "emailHost",
    "emailPort",
    "emailTls",
    "emailSender",
    "emailCredentials",
    "emailSuccess",
    "emailFailure",
    "emailHalted"
})
public class MvEmail implements Serializable {

	private static final long serialVersionUID = -2100542598110974966L;
	// No XmlElement annotation, so the element name comes from JAXB default naming of the field.
	protected MvNotifications notifications;
	// The schema needs at least one aitem. getAitem is the only way to change the list.
	@XmlElement(required = true)
	protected List<MvEmailAitem> aitem;
	@XmlElement(name = "email-host")
	protected String emailHost;
	// The port is kept as text; the email API treats a blank port as unset.
	@XmlElement(name = "email-port")
	protected String emailPort;
	// The TLS flag is stored as text, not as a boolean; any parsing happens in the code that reads
	// it.
	@XmlElement(name = "email-tls")
	protected String emailTls;
	@XmlElement(name = "email-sender")
	protected String emailSender;
	// Holds the credentials in encrypted form with the PREFIX_ENC marker whenever
	// setEmailCredentials managed to encrypt them. That marked form is what gets marshalled.
	@XmlElement(name = "email-credentials")
	protected String emailCredentials;
	@XmlElement(name = "email-success")
	protected MvEmailSuccess emailSuccess;
	// Required by the schema, unlike the success and halted messages.
	@XmlElement(name = "email-failure", required = true)
	protected MvEmailFailure emailFailure;
	@XmlElement(name = "email-halted")
	protected MvEmailHalted emailHalted;
	
	/**
	 * Gets the value of the notifications property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link MvNotifications }
	 *     
	 */
	public MvNotifications getNotifications() {
		return notifications;
	}

	/**
	 * Sets the value of the notifications property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link MvNotifications }
	 *     
	 */
	public void setNotifications(MvNotifications value) {
		this.notifications = value;
	}

	/**
	 * Gets the value of the aitem property.
	 * 
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the aitem property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getAitem().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link MvEmailAitem }
	 * 
	 * 
	 */
	public List<MvEmailAitem> getAitem() {
		// Lazily creates the list so callers never get null.
		if (aitem == null) {
			aitem = new ArrayList<MvEmailAitem>();
		}
		return this.aitem;
	}

	/**
	 * Gets the value of the emailHost property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getEmailHost() {
		return emailHost;
	}

	/**
	 * Sets the value of the emailHost property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setEmailHost(String value) {
		this.emailHost = value;
	}

	public String getEmailPort() {
		return emailPort;
	}

	public void setEmailPort(String emailPort) {
		this.emailPort = emailPort;
	}

	
	/**
	 * Gets the value of the emailTls property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getEmailTls() {
		return emailTls;
	}

	/**
	 * Sets the value of the emailTls property.
	 * 
	 * @param emailTls
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setEmailTls(String emailTls) {
		this.emailTls = emailTls;
	}
	
	/**
	 * Gets the value of the emailSender property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getEmailSender() {
		return emailSender;
	}

	/**
	 * Sets the value of the emailSender property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setEmailSender(String value) {
		this.emailSender = value;
	}

	/**
	 * Gets the value of the emailCredentials property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getEmailCredentials() {
		// Only values with the marker are decrypted. If decryption throws, the still-encrypted
		// stored value is returned with its prefix, so callers may get ciphertext instead of an
		// error.
		if (Strings.CS.startsWith(emailCredentials, EncryptionUtils.PREFIX_ENC)) {
			try {
				// The marker is stripped before decrypting. For example, a stored value of
				// PREFIX_ENC plus ciphertext passes only the ciphertext on.
				return EncryptionUtils.decryptValue(emailCredentials.substring(EncryptionUtils.PREFIX_ENC.length()));
			} catch (Exception e) {
				// ignore
			}
		}
		return emailCredentials;
	}

	/**
	 * Sets the value of the emailCredentials property.
	 * 
	 * @param emailCredentials
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setEmailCredentials(String emailCredentials) {
		// The plain value is stored first; if encryption throws, it is cleared and the error is
		// raised. Null or blank values are stored as given, without encryption.
		this.emailCredentials = emailCredentials;
		if (StringUtils.isNotBlank(emailCredentials)) {
			try {
				// Calling this with a value that is already marked encrypts it again, and the
				// getter then undoes only one layer.
				this.emailCredentials = EncryptionUtils.PREFIX_ENC + EncryptionUtils.encryptValue(emailCredentials);
			} catch (Exception e) {
				this.emailCredentials = null;
				throw new IllegalStateException("Unable to encrypt email credentials", e);
			}
		}
		
	}

	/**
	 * Gets the value of the emailSuccess property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link MvEmailSuccess }
	 *     
	 */
	public MvEmailSuccess getEmailSuccess() {
		return emailSuccess;
	}

	/**
	 * Sets the value of the emailSuccess property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link MvEmailSuccess }
	 *     
	 */
	public void setEmailSuccess(MvEmailSuccess value) {
		this.emailSuccess = value;
	}

	/**
	 * Gets the value of the emailFailure property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link MvEmailFailure }
	 *     
	 */
	public MvEmailFailure getEmailFailure() {
		return emailFailure;
	}

	/**
	 * Sets the value of the emailFailure property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link MvEmailFailure }
	 *     
	 */
	public void setEmailFailure(MvEmailFailure value) {
		this.emailFailure = value;
	}
	
	/**
	 * Sets the value of the emailHalted property.
	 * 
	 * @param emailHalted
	 *     allowed object is
	 *     {@link MvEmailHalted }
	 *     
	 */
	public void setEmailHalted(MvEmailHalted emailHalted) {
		this.emailHalted = emailHalted;
	}
	
	/**
	 * Gets the value of the emailHalted property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link MvEmailHalted }
	 *     
	 */
	public MvEmailHalted getEmailHalted() {
		return emailHalted;
	}
	

}
