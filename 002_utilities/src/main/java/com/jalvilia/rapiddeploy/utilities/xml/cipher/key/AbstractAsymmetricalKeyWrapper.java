package com.jalvilia.rapiddeploy.utilities.xml.cipher.key;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.apache.xml.security.Init;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.encryption.XMLEncryptionException;

/**
 * Key wrapper for an RSA key pair given by the subclass: the public key encrypts and wraps
 * (RSA-OAEP), the private key decrypts and unwraps.
 *
 */
public abstract class AbstractAsymmetricalKeyWrapper implements XmlKeyWrapper {

	private static final long serialVersionUID = -1785410046382364781L;

	static {
		Init.init();
	}

	/**
	 * @return the private key of the pair
	 */
	public abstract PrivateKey getPrivateKey();

	/**
	 * @return the public key of the pair
	 */
	public abstract PublicKey getPublicKey();

	public XMLCipher getEncryptionCipher() throws XMLEncryptionException {
		// Encryption and wrapping use RSA-OAEP with the public key; decryption and unwrapping use
		// the private key.
		return createCipher(XMLCipher.RSA_OAEP, XMLCipher.ENCRYPT_MODE, getPublicKey());
	}

	public XMLCipher getDecryptionCipher() throws XMLEncryptionException {
		// With no algorithm, XMLCipher takes the algorithm from the encrypted element it is given.
		return createCipher(null, XMLCipher.DECRYPT_MODE, getPrivateKey());
	}

	public XMLCipher getWrapCipher() throws XMLEncryptionException {
		return createCipher(XMLCipher.RSA_OAEP, XMLCipher.WRAP_MODE, getPublicKey());
	}

	public XMLCipher getUnwrapCipher() throws XMLEncryptionException {
		return createCipher(null, XMLCipher.UNWRAP_MODE, getPrivateKey());
	}

	/**
	 * Each call builds a new cipher and fetches the key again from the subclass, so no cipher is
	 * shared between callers.
	 */
	private XMLCipher createCipher(String algorithm, int mode, Key key) throws XMLEncryptionException {
		XMLCipher cipher = (algorithm == null) ? XMLCipher.getInstance() : XMLCipher.getInstance(algorithm);
		cipher.init(mode, key);
		return cipher;
	}
}
