package com.jalvilia.rapiddeploy.utilities.xml.decryptor;

import com.jalvilia.rapiddeploy.utilities.xml.cipher.key.XmlKeyWrapper;

import java.security.Key;

import org.apache.xml.security.encryption.EncryptedData;
import org.apache.xml.security.encryption.EncryptedKey;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.encryption.XMLEncryptionException;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class decrypts Xml data (based on Xml)
 *
 */
public class WrappedKeyXmlDecryptor extends XmlDecryptor {

	private static final long serialVersionUID = 1781980276429759590L;

	/**
	 * Creates an XML decryptor with the specified key encryption key.
	 * 
	 * @param keyEncryptionKeyWrapper
	 */
	public WrappedKeyXmlDecryptor(XmlKeyWrapper keyEncryptionKeyWrapper) {
		// Only the key encryption key is supplied, because the data key is recovered from the
		// document itself. This check runs after the superclass padding check.
		super(null, keyEncryptionKeyWrapper);
		if (!haveKeyWraps()) {
			throw new RuntimeException("Necessary Key Wraps for Encryption are not available!!");
		}
	}

	/**
	 * @see org.apache.xml.security.encryption.XMLCipher doFinal
	 * @param document     - Document to be decrypted
	 * @param element      - Element to be decrypted
	 * @param doContentsOnly - decrypt only contents
	 * @return - document with decrypted data
	 */
	protected Document decrypt(Document document, Element element, boolean doContentsOnly)
			throws XMLEncryptionException {
		EncryptedData encryptedData;
		try {
			XMLCipher loaderCipher = XMLCipher.getInstance();

			// Initialize a keyless cipher only to load the encrypted data structure
			loaderCipher.init(XMLCipher.DECRYPT_MODE, null);
			// Load the Encrypted Data after parsing.
			encryptedData = loaderCipher.loadEncryptedData(document, element);

			// The EncryptedData must carry a KeyInfo with at least one EncryptedKey, and only the
			// first is used. A missing KeyInfo or key ends in the catch-all below as an
			// XMLEncryptionException.
			KeyInfo keyInfo = encryptedData.getKeyInfo();
			EncryptedKey encryptedKey = keyInfo.itemEncryptedKey(0);

			// Get the unwrap cipher
			XMLCipher kekCipher = getKeyEncryptionKeyWrapper().getUnwrapCipher();

			// Unwrap the data encryption key with the key encryption key
			Key dataEncryptionKey = kekCipher.decryptKey(encryptedKey, encryptedData.getEncryptionMethod().getAlgorithm());

			// Initialize XML Cipher to decrypt
			XMLCipher dekCipher = XMLCipher.getInstance();
			// The unwrapped key was rebuilt for the algorithm named in the data's
			// EncryptionMethod, so it fits this cipher.
			dekCipher.init(XMLCipher.DECRYPT_MODE, dataEncryptionKey);

			// Return decrypted document
			return dekCipher.doFinal(document, element, doContentsOnly);
		} catch (XMLEncryptionException e) {
			// XMLEncryptionException is a subclass of XMLSecurityException, so this clause must
			// stay first. It passes the exception on unchanged.
			throw e;
		} catch (XMLSecurityException e) {
			throw new XMLEncryptionException(e, e.getMessage());
		} catch (Exception e) {
			throw new XMLEncryptionException(e, e.getMessage());
		}
	}
}
