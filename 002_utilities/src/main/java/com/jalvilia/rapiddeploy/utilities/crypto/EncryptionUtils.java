package com.jalvilia.rapiddeploy.utilities.crypto;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

/**
 * Symmetric encryption of single values (AES/GCM). The cipher key is the SHA-256 digest of the
 * given key string, so any string can serve as a key. Every encryption draws a fresh random IV,
 * which is stored in front of the cipher text; the whole is written as Base64 text. GCM
 * authenticates the cipher text, so decrypting with another key throws RapidDeployException
 * instead of returning garbage. No method throws a checked exception.
 */
public class EncryptionUtils {

	/**
	 * Marks a stored value as encrypted. Both prefixes have the same length, so code that strips
	 * one by the length of the other still gets the cipher text.
	 */
	public static final String PREFIX_ENC = "{_MV@ENC#_}";

	/** Marks a stored value as an encrypted password. */
	public static final String PREFIX_PWD = "{_MV@PWD#_}";

	/** Default key; callers usually append the name of the value to make a per-value key. */
	public static final String ENCRYPTION_KEY = "com.jalvilia.rapiddeploy.value.";

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	/**
	 * 12 bytes is the usual GCM IV size; decrypt reads exactly this many bytes from the front.
	 */
	private static final int IV_LENGTH = 12;
	/**
	 * doFinal appends a 16-byte tag, so the output is the value's length plus 16.
	 */
	private static final int TAG_LENGTH_BITS = 128;
	/**
	 * One shared instance, which SecureRandom allows across threads.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Encrypts the value with the given key and returns the Base64 text, without prefix.
	 *
	 * @throws RapidDeployException when the cipher fails
	 */
	public static String encrypt(String key, String value) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A fresh IV on every call means the same value encrypts to different text each time,
			// so stored texts cannot be compared for equality. Reusing an IV under one key would
			// break GCM.
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, createKey(key), new GCMParameterSpec(TAG_LENGTH_BITS, iv));
			byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));

			// Layout is IV, then cipher text with tag. For example, "abc" gives 12 + 3 + 16 = 31
			// bytes, which is 44 Base64 characters.
			byte[] result = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, result, 0, iv.length);
			System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
			return Base64.getEncoder().encodeToString(result);
		} catch (GeneralSecurityException e) {
			throw new RapidDeployException("Unable to encrypt the value: " + e.getMessage(), e);
		}
	}

	/**
	 * Decrypts Base64 text made by encrypt with the same key.
	 *
	 * @throws RapidDeployException when the key is wrong or the text is not an encrypted value
	 */
	public static String decrypt(String key, String value) {
		try {
			// Text that is not Base64 throws IllegalArgumentException, which the catch below turns
			// into RapidDeployException.
			byte[] data = Base64.getDecoder().decode(value);
			// Data too short to hold the IV cannot be split, so it fails here before the cipher is
			// set up.
			if (data.length < IV_LENGTH) {
				throw new GeneralSecurityException("encrypted value is too short");
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, createKey(key),
					new GCMParameterSpec(TAG_LENGTH_BITS, Arrays.copyOfRange(data, 0, IV_LENGTH)));
			byte[] decrypted = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
			return new String(decrypted, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new RapidDeployException("Unable to decrypt the value: " + e.getMessage(), e);
		}
	}

	/**
	 * Encrypts a value to be stored; the caller adds the prefix.
	 */
	public static String encryptValue(String key, String value) {
		return encrypt(key, value);
	}

	/**
	 * Encrypts a value with the default key ENCRYPTION_KEY; the caller adds the prefix.
	 */
	public static String encryptValue(String value) {
		return encryptValue(ENCRYPTION_KEY, value);
	}

	/**
	 * Decrypts a stored value whose prefix the caller has already removed.
	 */
	public static String decryptValue(String key, String value) {
		return decrypt(key, value);
	}

	/**
	 * Decrypts, with the default key ENCRYPTION_KEY, a value whose prefix has been removed.
	 */
	public static String decryptValue(String value) {
		return decryptValue(ENCRYPTION_KEY, value);
	}

	/**
	 * Returns the plain text of a configuration value. A value starting with PREFIX_ENC or
	 * PREFIX_PWD is decrypted with ENCRYPTION_KEY plus the given key (the key the property
	 * encrypter used for it); any other value, null or blank included, is returned unchanged.
	 *
	 * @throws RapidDeployException when a prefixed value cannot be decrypted
	 */
	public static String getDecryptedValue(String key, String value) {
		// Null and blank are returned unchanged.
		if (StringUtils.isBlank(value)) {
			return value;
		}
		String prefix;
		if (value.startsWith(PREFIX_ENC)) {
			prefix = PREFIX_ENC;
		} else if (value.startsWith(PREFIX_PWD)) {
			prefix = PREFIX_PWD;
		} else {
			return value;
		}
		// The key must match the one used to encrypt. For a key "db.pwd" that is
		// "com.jalvilia.rapiddeploy.value.db.pwd".
		return decryptValue(ENCRYPTION_KEY + key, value.substring(prefix.length()));
	}

	/**
	 * Base64 of the UTF-8 bytes of the text, on one line (e.g. for a Basic authorization header).
	 */
	public static String encodeBase64(String value) {
		return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
	}

	private static SecretKeySpec createKey(String key) throws GeneralSecurityException {
		// SHA-256 always gives 32 bytes, which makes an AES-256 key. String.valueOf turns a null
		// key into "null" instead of throwing.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(digest, "AES");
	}
}
