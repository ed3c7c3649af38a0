package com.jalvilia.rapiddeploy.utilities.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers over the Java Cryptography Extension.
 */
public class JCEHelper {

	/**
	 * Digest of the data with the named algorithm, e.g. "MD5" or "SHA-256".
	 */
	public static byte[] createHashValue(byte[] data, String algorithm) throws NoSuchAlgorithmException {
		// A new MessageDigest on each call, since instances are not thread safe.
		return MessageDigest.getInstance(algorithm).digest(data);
	}
}
