package com.jalvilia.rapiddeploy.domain.transport;

import com.jalvilia.rapiddeploy.utilities.crypto.EncryptionUtils;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

import java.io.Serializable;

/**
 * TransportCredentials stores the credentials for connecting to a remote
 * server. The password and the key file passphrase are stored encrypted.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class TransportCredentials implements Serializable
{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	private String userName;
	private String password;
	private String keyFilePath;
	private String keyFilePassPhrase;

	/**
	 * Constructor for JAXB
	 */
	public TransportCredentials()
	{
	}

	/**
	 * Constructor
	 * 
	 * @param userName
	 * @param password
	 * @param keyFilePath
	 * @param keyFilePassPhrase
	 */

	public TransportCredentials(String userName, String password, String keyFilePath, String keyFilePassPhrase)
	{
		// The setters run here so that the password and passphrase are encrypted at construction
		// time, just as they are when set later.
		setUserName(userName);
		setPassword(password);
		setKeyFilePath(keyFilePath);
		setKeyFilePassPhrase(keyFilePassPhrase);
	}

	/**
	 * @return the userName
	 */
	public String getUserName()
	{
		return userName;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/**
	 * @return the password
	 */
	public String getPassword()
	{
		try
		{
			// Each field is decrypted with its own key, made by appending the field name to the
			// shared key. If decryption throws, the stored value is returned unchanged.
			return EncryptionUtils.decrypt( EncryptionUtils.ENCRYPTION_KEY + "password", password );
		}
		catch (Exception e)
		{
			return password;
		}
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password)
	{
		try
		{
			// If encryption throws, the plain value is stored as it was given, so the field can
			// end up holding either cipher text or plain text.
			this.password = EncryptionUtils.encrypt( EncryptionUtils.ENCRYPTION_KEY + "password", password );
		}
		catch (Exception e)
		{
			this.password = password;
		}
	}

	/**
	 * @return the keyFilePath
	 */
	public String getKeyFilePath()
	{
		return keyFilePath;
	}

	/**
	 * @param keyFilePath
	 *            the keyFilePath to set
	 */
	public void setKeyFilePath(String keyFilePath)
	{
		this.keyFilePath = keyFilePath;
	}

	/**
	 * @return the keyFilePassPhrase
	 */
	public String getKeyFilePassPhrase()
	{
		try
		{
			return EncryptionUtils.decrypt( EncryptionUtils.ENCRYPTION_KEY + "keyFilePassPhrase", keyFilePassPhrase );
		}
		catch (Exception e)
		{
			return keyFilePassPhrase;
		}
	}

	/**
	 * @param keyFilePassPhrase
	 *            the keyFilePassPhrase to set
	 */
	public void setKeyFilePassPhrase(String keyFilePassPhrase)
	{
		try
		{
			// Uses a different key suffix from the password, so a value encrypted for one field
			// cannot be decrypted as the other.
			this.keyFilePassPhrase = EncryptionUtils.encrypt( EncryptionUtils.ENCRYPTION_KEY + "keyFilePassPhrase", keyFilePassPhrase );
		}
		catch (Exception e)
		{
			this.keyFilePassPhrase = keyFilePassPhrase;
		}
	}

}
