package com.jalvilia.rapiddeploy.utilities.xml.decryptor;

import com.jalvilia.rapiddeploy.utilities.xml.cipher.key.XmlKeyWrapper;

import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.encryption.XMLEncryptionException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class decrypts Xml data (based on Xml)
 *
 */
public class SimpleXmlDecryptor extends XmlDecryptor {

	private static final long serialVersionUID = 7841366254158475770L;

	/**
	 * Creates an XML decryptor with the specified key wrap.
	 * 
	 * @param keyWrapper
	 * 
	 */
	public SimpleXmlDecryptor(XmlKeyWrapper keyWrapper) {
		// Only a data key is used; null for the key encryption key means this class unwraps
		// nothing.
		super(keyWrapper, null);
	}

	/**
	 * @see org.apache.xml.security.encryption.XMLCipher init and doFinal
	 * @param document     - Document to be decrypted
	 * @param element      - Element to be decrypted
	 * @param doContentsOnly - decrypt only contents
	 * @return - document with decrypted data
	 */
	protected Document decrypt(Document document, Element element, boolean doContentsOnly)
			throws XMLEncryptionException {

		XMLCipher decryptionCipher = getDataEncryptionKeyWrapper().getDecryptionCipher();
		try {
			return decryptionCipher.doFinal(document, element, doContentsOnly);
		} catch (Exception e) {
			// Any failure, checked or runtime, becomes an XMLEncryptionException with the original
			// as cause, so callers handle one exception type.
			throw new XMLEncryptionException(e, e.getMessage());
		}
	}
}
