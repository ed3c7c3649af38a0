package com.jalvilia.rapiddeploy.utilities.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import org.junit.Test;

public class EncryptionUtilsTest {

	@Test
	public void prefixedValueEncryptedForAKeyDecryptsBack() {
		String stored = EncryptionUtils.PREFIX_ENC
				+ EncryptionUtils.encryptValue(EncryptionUtils.ENCRYPTION_KEY + "db.password", "s3cret:é");
		assertFalse(stored.contains("s3cret"));
		assertEquals("s3cret:é", EncryptionUtils.getDecryptedValue("db.password", stored));
		assertEquals("plain", EncryptionUtils.getDecryptedValue("db.password", "plain"));
	}

	@Test(expected = RapidDeployException.class)
	public void wrongKeyIsRefused() {
		EncryptionUtils.decrypt("key-b", EncryptionUtils.encrypt("key-a", "value"));
	}
}
