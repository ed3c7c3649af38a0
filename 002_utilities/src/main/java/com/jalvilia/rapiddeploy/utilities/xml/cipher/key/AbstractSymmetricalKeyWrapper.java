/*
 * Turns a secret key supplied by a subclass into XMLCipher instances for the four modes of
 * XmlKeyWrapper. Encrypting and wrapping pick the algorithm URI from the key's algorithm name and
 * encoded length through getAlgorithm. Decrypting and unwrapping pass no algorithm, so the cipher
 * is created without one. Every cipher calls getKey() again, so the subclass must return the same
 * key on each call.
 */
package com.jalvilia.rapiddeploy.utilities.xml.cipher.key;

import java.security.Key;

import org.apache.xml.security.Init;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.encryption.XMLEncryptionException;

/**
 * Key wrapper for a secret key (AES of 128, 192 or 256 bits, or DESede) given by the subclass;
 * the Xml algorithms follow from the key.
 *
 */
public abstract class AbstractSymmetricalKeyWrapper implements XmlKeyWrapper {

	private static final long serialVersionUID = 4384417766215957196L;

	static {
		// Initialises the XML security library before any cipher of this class is created.
		Init.init();
	}

	/**
	 * @return the secret key
	 */
	public abstract Key getKey();

	public XMLCipher getEncryptionCipher() throws XMLEncryptionException {
		return createCipher(getAlgorithm(false), XMLCipher.ENCRYPT_MODE);
	}

	public XMLCipher getDecryptionCipher() throws XMLEncryptionException {
		return createCipher(null, XMLCipher.DECRYPT_MODE);
	}

	public XMLCipher getWrapCipher() throws XMLEncryptionException {
		return createCipher(getAlgorithm(true), XMLCipher.WRAP_MODE);
	}

	public XMLCipher getUnwrapCipher() throws XMLEncryptionException {
		return createCipher(null, XMLCipher.UNWRAP_MODE);
	}

	private XMLCipher createCipher(String algorithm, int mode) throws XMLEncryptionException {
		XMLCipher cipher = (algorithm == null) ? XMLCipher.getInstance() : XMLCipher.getInstance(algorithm);
		cipher.init(mode, getKey());
		return cipher;
	}

	/**
	 * Maps the key to an algorithm URI. DESede gives triple DES, and AES is chosen by its encoded
	 * length: a 24-byte key gives AES_192, or AES_192_KeyWrap when wrapping. Any other algorithm,
	 * or an AES key of another length, ends at the exception.
	 */
	private String getAlgorithm(boolean keyWrap) throws XMLEncryptionException {
		Key key = getKey();
		if ("DESede".equalsIgnoreCase(key.getAlgorithm())) {
			return keyWrap ? XMLCipher.TRIPLEDES_KeyWrap : XMLCipher.TRIPLEDES;
		}
		if ("AES".equalsIgnoreCase(key.getAlgorithm())) {
			switch (key.getEncoded().length) {
			case 16:
				return keyWrap ? XMLCipher.AES_128_KeyWrap : XMLCipher.AES_128;
			case 24:
				return keyWrap ? XMLCipher.AES_192_KeyWrap : XMLCipher.AES_192;
			case 32:
				return keyWrap ? XMLCipher.AES_256_KeyWrap : XMLCipher.AES_256;
			default:
				break;
			}
		}
		throw new XMLEncryptionException("empty", "Unsupported key: " + key.getAlgorithm());
	}
}
