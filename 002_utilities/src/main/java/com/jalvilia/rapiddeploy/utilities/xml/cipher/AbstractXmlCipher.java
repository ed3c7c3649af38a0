package com.jalvilia.rapiddeploy.utilities.xml.cipher;

import com.jalvilia.rapiddeploy.utilities.xml.cipher.key.XmlKeyWrapper;

import java.io.Serializable;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import org.apache.xml.security.Init;
import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.encryption.XMLCipher;

/**
 * Base class of the Xml encryptors and decryptors: holds the data encryption key wrapper and the
 * key encryption key wrapper, either of which may be null.
 *
 */
public abstract class AbstractXmlCipher implements Serializable {

	/**
	 * The value is fixed so serialised ciphers stay readable; both key wrappers are Serializable
	 * through XmlKeyWrapper.
	 */
	private static final long serialVersionUID = -2915383547270262541L;

	static {
		// Init.init must run before any XMLCipher or JCEMapper call, including the lookup in
		// haveISOPadding.
		Init.init();
	}

	private final XmlKeyWrapper dataEncryptionKeyWrapper;
	private final XmlKeyWrapper keyEncryptionKeyWrapper;

	/**
	 * @param dataEncryptionKeyWrapper - wrapper of the key encrypting the xml data
	 * @param keyEncryptionKeyWrapper  - wrapper of the key encrypting the data encryption key
	 */
	public AbstractXmlCipher(XmlKeyWrapper dataEncryptionKeyWrapper, XmlKeyWrapper keyEncryptionKeyWrapper) {
		this.dataEncryptionKeyWrapper = dataEncryptionKeyWrapper;
		this.keyEncryptionKeyWrapper = keyEncryptionKeyWrapper;
	}

	/**
	 * @return true when the JCE offers the ISO 10126 padded block cipher that Xml encryption of
	 *         data uses
	 */
	public boolean haveISOPadding() {
		try {
			// getInstance throws a GeneralSecurityException when no provider offers the mapped
			// algorithm. The cipher is only probed and then discarded.
			Cipher.getInstance(JCEMapper.translateURItoJCEID(XMLCipher.AES_128));
			return true;
		} catch (GeneralSecurityException e) {
			return false;
		}
	}

	/**
	 * @return true when a key encryption key wrapper is available to wrap or unwrap the data
	 *         encryption key
	 */
	public boolean haveKeyWraps() {
		// Only the key encryption key wrapper is checked; the data encryption key wrapper may be
		// null as well.
		return keyEncryptionKeyWrapper != null;
	}

	public XmlKeyWrapper getDataEncryptionKeyWrapper() {
		return dataEncryptionKeyWrapper;
	}

	public XmlKeyWrapper getKeyEncryptionKeyWrapper() {
		return keyEncryptionKeyWrapper;
	}
}
