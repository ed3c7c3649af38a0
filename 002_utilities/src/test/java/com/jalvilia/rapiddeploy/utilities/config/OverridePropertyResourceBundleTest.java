/*
 * Checks that OverridePropertyResourceBundle layers an optional external properties file over a
 * classpath bundle. Keys in the file win, other keys fall back to the bundle, and keys from both
 * appear in keySet and getKeys. A missing override file or bundle leaves whatever does exist, down
 * to an empty key set.
 */
package com.jalvilia.rapiddeploy.utilities.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.MissingResourceException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OverridePropertyResourceBundleTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void overrideFileWinsOverTheClasspathDefaults() throws Exception {
		File override = tmp.newFile("override.properties");
		// The file is written as UTF-8 with a non-ASCII character, so the check below shows it is
		// read back as UTF-8 rather than ISO-8859-1.
		Files.write(override.toPath(), "qcf.port=1500\ngreeting=caf\u00e9\n".getBytes(StandardCharsets.UTF_8));
		ClassLoader loader = getClass().getClassLoader();

		// either slash style names the override file
		OverridePropertyResourceBundle bundle = new OverridePropertyResourceBundle("rapiddeploy_default",
				override.getPath().replace('/', '\\'), Locale.UK, loader);
		assertEquals("1500", bundle.getString("qcf.port"));
		assertEquals("caf\u00e9", bundle.getString("greeting"));
		// This key is only in the classpath bundle, so its value comes from the defaults.
		assertEquals("10", bundle.getString("fileBackup.retention"));
		assertTrue(bundle.keySet().contains("greeting"));
		assertTrue(java.util.Collections.list(bundle.getKeys()).contains("qcf.port"));

		// A path that doesn't exist leaves only the classpath values, so the default port
		// reappears.
		bundle = new OverridePropertyResourceBundle("rapiddeploy_default", new File(tmp.getRoot(), "missing").getPath(), Locale.UK, loader);
		assertEquals("1414", bundle.getString("qcf.port"));
		try {
			bundle.getString("greeting");
			fail("only in the override file");
		} catch (MissingResourceException expected) {
		}
		// With neither a bundle nor an override file, the result is empty, not an exception.
		assertTrue(new OverridePropertyResourceBundle("no-such-bundle", null, Locale.UK, loader).keySet().isEmpty());
	}
}
