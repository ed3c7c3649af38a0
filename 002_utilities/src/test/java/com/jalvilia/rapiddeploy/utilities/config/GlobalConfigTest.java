/*
 * Tests GlobalConfig reads against the shared PropertyCache properties, which the test edits
 * directly and restores after each test together with the static RapidDeploy_URL buffer. It checks
 * the email URL precedence and the decryption of values stored with the password and encryption
 * prefixes, keyed by the encryption key plus the property name.
 */
package com.jalvilia.rapiddeploy.utilities.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.crypto.EncryptionUtils;

import java.util.Properties;

import org.junit.After;
import org.junit.Test;

public class GlobalConfigTest {

	private final Properties props = PropertyCache.getProperties();
	/**
	 * The copy is taken at construction; JUnit builds a new instance per test, so each test
	 * restores the state from before it ran.
	 */
	private final Properties saved = (Properties) props.clone();
	private final GlobalConfig config = new GlobalConfig();

	@After
	public void restore() {
		props.clear();
		props.putAll(saved);
		GlobalConfig.RapidDeploy_URL.setLength(0);
	}

	@Test
	public void urlOverrideAndEncryptedValues() {
		assertEquals("", config.getEmailRapidDeployUrl());
		props.setProperty("email.rd.url", "http://localhost:8090/rd");
		assertEquals("http://localhost:8090/rd", config.getEmailRapidDeployUrl());
		// The static buffer wins over the email.rd.url property, which in turn wins over the empty
		// default.
		GlobalConfig.RapidDeploy_URL.append("http://localhost:9090/rd");
		assertEquals("http://localhost:9090/rd", config.getEmailRapidDeployUrl());

		props.setProperty("email.smtp.password", EncryptionUtils.PREFIX_PWD
				+ EncryptionUtils.encryptValue(EncryptionUtils.ENCRYPTION_KEY + "email.smtp.password", "mail-pw"));
		assertEquals("mail-pw", config.getEmailSmtpPassword());

		// the decrypted super user name is put back into the cache
		props.setProperty("super.user.name", EncryptionUtils.PREFIX_ENC
				+ EncryptionUtils.encryptValue(EncryptionUtils.ENCRYPTION_KEY + "super.user.name", "deployer"));
		assertEquals("deployer", config.getSuperUserName());
		assertEquals("deployer", props.getProperty("super.user.name"));
		// A prefixed value that does not decrypt must raise RapidDeployException.
		props.setProperty("super.user.name", EncryptionUtils.PREFIX_ENC + "bm90LWVuY3J5cHRlZA==");
		try {
			config.getSuperUserName();
			fail("not an encrypted value");
		} catch (RapidDeployException expected) {
		}
	}
}
