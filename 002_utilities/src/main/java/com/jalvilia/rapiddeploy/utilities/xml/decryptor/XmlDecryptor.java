package com.jalvilia.rapiddeploy.utilities.xml.decryptor;

import com.jalvilia.rapiddeploy.utilities.xml.cipher.AbstractXmlCipher;
import com.jalvilia.rapiddeploy.utilities.xml.cipher.key.XmlKeyWrapper;

import org.apache.xml.security.encryption.XMLEncryptionException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This abstract class for Xml decrypting
 *
 */
public abstract class XmlDecryptor extends AbstractXmlCipher {

	private static final long serialVersionUID = -4729150192175332028L;

	/**
	 * Creates a XML decryptor with the specified data and key encryption key wrappers
	 * 
	 */
	public XmlDecryptor(XmlKeyWrapper dataEncryptionKeyWrapper, XmlKeyWrapper keyEncryptionKeyWrapper) {
		// This runs before any subclass check. If the padding algorithm is not available,
		// construction fails with a RuntimeException.
		super(dataEncryptionKeyWrapper, keyEncryptionKeyWrapper);
		
		if (!haveISOPadding()) {
			throw new RuntimeException("Necessary algorithms for Decryption are not available!!");
		}
	}

	/**
	 * 
	 * @param document - ToBeDecrypted Document
	 * @param element  - Element to be Replaced
	 * @return - Document Decrypted
	 * @throws XMLEncryptionException
	 */
	public Document decryptCompleteElement(Document document, Element element) throws XMLEncryptionException {
		// With false, element is the EncryptedData element itself, and it is replaced by the
		// decrypted element.
		return decrypt(document, element, false);
	}

	/**
	 * 
	 * @param document - To be Decrypted document
	 * @param element  - Element whose content to be replaced
	 * @return - Documented Decrypted
	 * @throws XMLEncryptionException
	 */
	public Document decryptContentElement(Document document, Element element) throws XMLEncryptionException {
		// With true, element is the parent, and its EncryptedData child is replaced by the
		// decrypted content.
		return decrypt(document, element, true);
	}

	/**
	 * 
	 * @param document     - Document to be decrypted
	 * @param element      - Element to be decrypted
	 * @param doContentsOnly - decrypt only contents
	 * @return - document with decrypted data
	 */
	protected abstract Document decrypt(Document document, Element element, boolean doContentsOnly)
			throws XMLEncryptionException;
}
