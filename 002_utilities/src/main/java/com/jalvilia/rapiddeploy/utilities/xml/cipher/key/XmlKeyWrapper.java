package com.jalvilia.rapiddeploy.utilities.xml.cipher.key;

import java.io.Serializable;

import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.encryption.XMLEncryptionException;

/**
 * Gives the Xml ciphers initialised with a key the caller supplies.
 *
 */
public interface XmlKeyWrapper extends Serializable {

	/**
	 * @return a cipher in encrypt mode for the xml data
	 */
	XMLCipher getEncryptionCipher() throws XMLEncryptionException;

	/**
	 * @return a cipher in decrypt mode for the xml data
	 */
	XMLCipher getDecryptionCipher() throws XMLEncryptionException;

	/**
	 * @return a cipher in wrap mode for wrapping a data encryption key
	 */
	XMLCipher getWrapCipher() throws XMLEncryptionException;

	/**
	 * @return a cipher in unwrap mode for unwrapping a data encryption key
	 */
	XMLCipher getUnwrapCipher() throws XMLEncryptionException;
}
