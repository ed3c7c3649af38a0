package com.jalvilia.rapiddeploy.utilities.xml.encryptor;

import com.jalvilia.rapiddeploy.utilities.xml.cipher.AbstractXmlCipher;
import com.jalvilia.rapiddeploy.utilities.xml.cipher.key.XmlKeyWrapper;

import org.apache.xml.security.encryption.XMLEncryptionException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This abstract class for Xml encryption
 *
 */

public abstract class XmlEncryptor extends AbstractXmlCipher {

	private static final long serialVersionUID = 8460105860973496916L;

	/**
	 * Creates a XML encryptor with the specified data and key encryption key wrappers
	 * 
	 */
	public XmlEncryptor(XmlKeyWrapper dataEncryptionKeyWrapper, XmlKeyWrapper keyEncryptionKeyWrapper) {
		super(dataEncryptionKeyWrapper, keyEncryptionKeyWrapper);
		// This runs before any subclass check. If the padding algorithm is missing, construction
		// fails with a RuntimeException.
		if (!haveISOPadding()) {
			throw new RuntimeException("Algorithms for Encryption are not available!!");
		}
	}

	/**
	 * 
	 * @param document - Document containing data to be encrypted
	 * @param element  - Element to be encrypted
	 * @return - Document Encrypted
	 * @throws XMLEncryptionException
	 */
	public Document encryptCompleteElement(Document document, Element element) throws XMLEncryptionException {
		// With false, the whole element is replaced by an EncryptedData element.
		return encrypt(document, element, false);
	}

	/**
	 * 
	 * @param document - Document containing element whose content is to be encrypted
	 * @param element  - Element whose element is to be encrypted
	 * @return - Document Encrypted
	 * @throws XMLEncryptionException
	 */
	public Document encryptContentElement(Document document, Element element) throws XMLEncryptionException {
		// With true, the element stays and only its children are replaced by an EncryptedData
		// element.
		return encrypt(document, element, true);
	}

	/**
	 * 
	 * @param document     - Document to be encrypted
	 * @param element      - Element to be encrypted
	 * @param doContentsOnly - Content of element is to be replaced
	 * @return - Document Encrypted
	 * @throws XMLEncryptionException
	 */
	protected abstract Document encrypt(Document document, Element element, boolean doContentsOnly)
			throws XMLEncryptionException;
	
}
