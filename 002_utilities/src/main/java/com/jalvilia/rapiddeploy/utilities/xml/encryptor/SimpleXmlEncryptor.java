package com.jalvilia.rapiddeploy.utilities.xml.encryptor;

import com.jalvilia.rapiddeploy.utilities.xml.cipher.key.XmlKeyWrapper;

import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.encryption.XMLEncryptionException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class encrypts Xml data (based on Xml)
 *
 */
public class SimpleXmlEncryptor extends XmlEncryptor {

	private static final long serialVersionUID = -8165073328726649735L;

	/**
	 * Creates a XML encryptor with the specified key wrapper
	 * 
	 */
	public SimpleXmlEncryptor(XmlKeyWrapper keyWrapper) {
		// Null key encryption key, so this class wraps no key.
		super(keyWrapper, null);
	}

	/**
	 * 
	 * @param document - Document containing data to be encrypted
	 * @param element  - Element to be encrypted
	 * @param doContentsOnly - encrypt only contents
	 * @return - Document Encrypted
	 * @throws XMLEncryptionException
	 */
	protected Document encrypt(Document document, Element element, boolean doContentsOnly)
			throws XMLEncryptionException {

		XMLCipher encryptionCipher = getDataEncryptionKeyWrapper().getEncryptionCipher();
		try {
			Document encrDoc;
			encrDoc = encryptionCipher.doFinal(document, element, doContentsOnly);
			// This merges adjacent text nodes left after the encrypted nodes were inserted into
			// the DOM.
			encrDoc.normalizeDocument();
			return encrDoc;
		} catch (Exception e) {
			// Any failure is rethrown as an XMLEncryptionException with the original as cause.
			throw new XMLEncryptionException(e, e.getMessage());
		}
	}
}
