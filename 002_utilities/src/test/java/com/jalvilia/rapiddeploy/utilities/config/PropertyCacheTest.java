/*
 * Exercises the static property caches. The general cache returns "" or a caller's default for
 * unknown keys, expands ${...} placeholders, and lets a file named by a system property override
 * its classpath defaults. Because the cache is loaded once into a static field, the override test
 * clears that field through reflection to force a reload and puts the old value back in finally.
 * The WMQ and WMB caches are checked against their own resources.
 */
package com.jalvilia.rapiddeploy.utilities.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertyCacheTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void missingKeysReadAsEmptyOrTheGivenDefault() {
		assertEquals("", PropertyCache.getProperty("no.such.key"));
		assertEquals(7, PropertyCache.getPropertyAsNumber("no.such.key", 7));
	}

	@Test
	public void fileNamedBySystemPropertyOverridesTheDefaults() throws Exception {
		File custom = tmp.newFile("custom.properties");
		Files.write(custom.toPath(), "fileBackup.retention=3\nwork.dir=${java.home}/work\nport=${no.such.prop:8080}\n"
				.getBytes(StandardCharsets.UTF_8));
		// Reflection reaches the private static cache; setting it to null makes the next
		// getProperty load again.
		Field field = PropertyCache.class.getDeclaredField("props");
		field.setAccessible(true);
		Object cached = field.get(null);
		// Must be set before the reload, since the file name is read while loading.
		System.setProperty(PropertyCache.CUSTOM_PROPERTIES_FILE, custom.getPath());
		try {
			field.set(null, null);
			assertEquals("3", PropertyCache.getProperty("fileBackup.retention"));
			// ${name} takes the system property's value, and ${name:default} uses the text after
			// the colon when the property is unset.
			assertEquals(System.getProperty("java.home") + "/work", PropertyCache.getProperty("work.dir"));
			assertEquals("8080", PropertyCache.getProperty("port"));
			// Keys missing from the custom file still come from the defaults.
			assertEquals("1414", PropertyCache.getProperty("qcf.port"));
		} finally {
			System.clearProperty(PropertyCache.CUSTOM_PROPERTIES_FILE);
			// Restoring the earlier object keeps the custom values away from other tests.
			field.set(null, cached);
		}
		// A missing file or classpath resource gives an empty Properties, not an error.
		assertTrue(PropertyCache.loadProperties(new File(tmp.getRoot(), "missing")).isEmpty());
		assertTrue(PropertyCache.loadProperties("missing.properties").isEmpty());
	}

	@Test
	public void wmqAndWmbCachesReadTheirOwnResources() throws Exception {
		assertEquals("WMQ_QMGR_NAME", WMQPropertyCache.getProperty("ibm.wmq.qmgr.name"));
		// The value is built from user.home, so placeholders are expanded in this cache too.
		assertEquals(System.getProperty("user.home") + "/wmq", WMQPropertyCache.getProperty("wmq.home"));
		assertEquals("", WMQPropertyCache.getProperty("no.such.key"));
		assertEquals("BROKER1", WMBPropertyCache.getProperty("wmb.broker.name"));
		assertEquals("/var/wmb", WMBPropertyCache.getProperty("wmb.work.dir"));

		assertTrue(WMBPropertyCache.loadProperties(new File(tmp.getRoot(), "missing")).isEmpty());
	}
}
