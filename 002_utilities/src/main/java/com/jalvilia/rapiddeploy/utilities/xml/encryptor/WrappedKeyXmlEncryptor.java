package com.jalvilia.rapiddeploy.utilities.xml.encryptor;

import com.jalvilia.rapiddeploy.utilities.xml.cipher.key.AbstractAsymmetricalKeyWrapper;
import com.jalvilia.rapiddeploy.utilities.xml.cipher.key.AbstractSymmetricalKeyWrapper;
import com.jalvilia.rapiddeploy.utilities.xml.cipher.key.XmlKeyWrapper;

import org.apache.xml.security.encryption.EncryptedData;
import org.apache.xml.security.encryption.EncryptedKey;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.encryption.XMLEncryptionException;
import org.apache.xml.security.keys.KeyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class encrypts Xml data (based on Xml)
 *
 */
public class WrappedKeyXmlEncryptor extends XmlEncryptor {

	private static final long serialVersionUID = -5386353580597754213L;

	/**
	 * @param dataEncryptionKeyWrapper - XmlKeyWrapper object for encryption of xml
	 *                                 data
	 * @param keyEncryptionKeyWrapper  - XmlKeyWrapper Object for encryption of data
	 *                                 encryption key
	 */
	public WrappedKeyXmlEncryptor(XmlKeyWrapper dataEncryptionKeyWrapper, XmlKeyWrapper keyEncryptionKeyWrapper) {
		// Both wrappers are required. haveKeyWraps is checked after the superclass padding check.
		super(dataEncryptionKeyWrapper, keyEncryptionKeyWrapper);
		if (!haveKeyWraps()) {
			throw new RuntimeException("Necessary Key Wraps for Decryption are not available!!");
		}
	}

	/**
	 * 
	 * @param document       - Document containing data to be encrypted
	 * @param element        - Element to be encrypted
	 * @param doContentsOnly - is only data to be encrypted
	 * @return - Document Encrypted
	 * @throws XMLEncryptionException
	 */
	protected Document encrypt(Document document, Element element, boolean doContentsOnly)
			throws XMLEncryptionException {

		XmlKeyWrapper xmlKekWrapper = getKeyEncryptionKeyWrapper();
		XmlKeyWrapper xmlDekWrapper = getDataEncryptionKeyWrapper();

		// The data key wrapper must be an AbstractAsymmetricalKeyWrapper, whose private key is
		// wrapped, or an AbstractSymmetricalKeyWrapper, whose key is wrapped. Any other type fails
		// the cast below.
		XMLCipher kekCipher = xmlKekWrapper.getWrapCipher();
		XMLCipher dekCipher = xmlDekWrapper.getEncryptionCipher();
		EncryptedData encryptedData = dekCipher.getEncryptedData();

		KeyInfo keyInfo = encryptedData.getKeyInfo();
		// A KeyInfo is created and attached only when the EncryptedData has none, so an existing
		// one keeps its entries.
		if (null == keyInfo) {
			keyInfo = new KeyInfo(document);
			encryptedData.setKeyInfo(keyInfo);
		}
		/*
		 * Encrypt the encryption key with the key encryption key (kek)
		 */
		EncryptedKey encryptedKey = kekCipher.encryptKey(document,
				(xmlDekWrapper instanceof AbstractAsymmetricalKeyWrapper)
						? ((AbstractAsymmetricalKeyWrapper) xmlDekWrapper).getPrivateKey()
						: ((AbstractSymmetricalKeyWrapper) xmlDekWrapper).getKey());

		/*
		 * add the encrypted key into the keyInfo
		 */
		keyInfo.add(encryptedKey);

		/*
		 * Encrypt the data in the document with the data encryption key
		 */
		Document encrDoc;
		// Order matters here. The EncryptedKey must already be in the KeyInfo when doFinal writes
		// the EncryptedData into the document, or it does not appear in the output.
		try {
			encrDoc = dekCipher.doFinal(document, element, doContentsOnly);
			encrDoc.normalizeDocument();
			return encrDoc;
		} catch (Exception e) {
			// Any failure is rethrown as an XMLEncryptionException with the original as cause.
			throw new XMLEncryptionException(e, e.getMessage());
		}
	}
}
