/*
 * Tests LogMasker, which replaces secret values in text with MASK. Values registered through the
 * static calls stay in effect for later mask calls, as the maskValueForKey test relies on, so each
 * test uses its own distinct values. The rules covered are: short or blank values are not masked,
 * the longest secret wins, matching is case-sensitive, sensitive key names are recognised, and
 * assignments and flag values on a command line are masked.
 */
package com.jalvilia.rapiddeploy.utilities.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class LogMaskerTest {

	private static final String M = LogMasker.MASK;

	@Test
	public void shortBlankAndOtherCaseValuesStayVisibleAndLongestSecretWins() {
		// "q7" is too short and "   " is blank, so neither is masked afterwards.
		LogMasker.register("q7");
		LogMasker.register("   ");
		assertEquals("q7 and   x", LogMasker.mask("q7 and   x"));
		// "abcdef" is masked whole rather than "abc" inside it, which would leave "def" visible.
		assertEquals(M + " and " + M, LogMasker.mask("abcdef and abc", Arrays.asList("abc", "abcdef")));
		// Case-sensitive, so neither "abcdef" nor "ab" matches the upper-case text; the null entry
		// is ignored.
		assertEquals("ABCDEF", LogMasker.mask("ABCDEF", Arrays.asList("abcdef", "ab", null)));
		String message = "untouched";
		// With no secrets the very same instance is returned.
		assertSame(message, LogMasker.mask(message, Collections.<String>emptyList()));
		assertNull(LogMasker.mask(null));
	}

	@Test
	public void sensitiveKeyNames() {
		for (String key : new String[] { "db.password", "DB_PASSWD", "apiKey", "ssh_key", "aws.secret", "cert.pem", "AUTH_TOKEN" }) {
			assertTrue(key, LogMasker.isSensitiveKey(key));
		}
		// "monkey", "keyboard" and "PEMBROKE" contain "key" or "pem" inside a longer word and are
		// not sensitive, while "apiKey" and "cert.pem" are.
		for (String key : new String[] { "monkey", "keyboard", "PEMBROKE", "host", null }) {
			assertFalse(key, LogMasker.isSensitiveKey(key));
		}
	}

	@Test
	public void maskValueForKeyRegistersSecretsButNotPathsOrFileKeys() {
		// Returns MASK and also registers the value, so it is masked in later free text.
		assertEquals(M, LogMasker.maskValueForKey("db.password", "lm-v4lue-2"));
		assertEquals("x " + M, LogMasker.mask("x lm-v4lue-2"));
		// an absolute path under a secret key is hidden here but not registered
		assertEquals(M, LogMasker.maskValueForKey("password", "/opt/lm/path3"));
		assertEquals("/opt/lm/path3", LogMasker.mask("/opt/lm/path3"));
		// a relative path is registered like any other value
		LogMasker.maskValueForKey("token", "conf/lm4");
		assertEquals(M, LogMasker.mask("conf/lm4"));
		// A file key, OLDPWD, a plain key and a null key all return the value unchanged.
		assertEquals("/k.pem", LogMasker.maskValueForKey("private_key_file", "/k.pem"));
		assertEquals("/home/u", LogMasker.maskValueForKey("OLDPWD", "/home/u"));
		assertEquals("h1", LogMasker.maskValueForKey("host", "h1"));
		assertEquals("v", LogMasker.maskValueForKey(null, "v"));
	}

	@Test
	public void commandLineMasksAssignmentsAndFlagValuesKeepingSpacing() {
		LogMasker.register("lm-reg-5");
		// Masks the value after "=", after a sensitive flag (keeping both spaces), and after
		// "/pwd:", as well as the registered value anywhere; the "--api-key-file" value and the
		// trailing space are kept.
		String line = "run --password=abc123x -u bob --token  tkn999 /pwd:xyz C:\\dir --api-key-file /k /root/x lm-reg-5 ";
		assertEquals("run --password=" + M + " -u bob --token  " + M + " /pwd:" + M + " C:\\dir --api-key-file /k /root/x " + M + " ",
				LogMasker.maskCommandLine(line));
		// the token after a sensitive flag is masked even when it is another flag
		assertEquals("--secret " + M + " x", LogMasker.maskCommandLine("--secret -q x"));
		// Empty input gives empty output.
		assertEquals("", LogMasker.maskCommandLine(""));
	}
}
