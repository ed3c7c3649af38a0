/*
 * Checks how PluginRegistry.getData fills a registry from the manifest of an installed plugin
 * archive, and which missing or malformed manifest entries make it throw RapidDeployException.
 * Before each test MV_HOME points at a fresh temporary folder, and afterwards the earlier value is
 * put back, so install and getData see only that folder during a test. The plugin helper builds a
 * zip holding one jar with the given manifest pairs through RapidDeployPluginTest's builders, then
 * installs it before getData reads it.
 */
package com.jalvilia.rapiddeploy.domain.common;

import static org.junit.Assert.*;

import com.jalvilia.rapiddeploy.domain.plugin.IPluginFunction;
import com.jalvilia.rapiddeploy.domain.plugin.RapidDeployPlugin;
import com.jalvilia.rapiddeploy.domain.plugin.RapidDeployPluginTest;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PluginRegistryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Read when the test instance is built, before setHome runs; JUnit builds a new instance for
	 * each test method, so each test restores the value present when it started.
	 */
	private String oldHome = System.getProperty("MV_HOME");

	@Before
	public void setHome() throws Exception {
		System.setProperty("MV_HOME", tmp.newFolder("home").getPath());
	}

	@After
	public void restoreHome() {
		// A null original means the property was unset, so it is cleared; System.setProperty would
		// reject a null value.
		if (oldHome == null) {
			System.clearProperty("MV_HOME");
		} else {
			System.setProperty("MV_HOME", oldHome);
		}
	}

	/**
	 * The manifest arguments alternate key and value, and every call writes the archive to the
	 * same path in the temporary root.
	 */
	private RapidDeployPlugin plugin(String... manifest) throws Exception {
		RapidDeployPlugin plugin = new RapidDeployPlugin(
				RapidDeployPluginTest.zip(new File(tmp.getRoot(), "maven-plugin.zip"), "maven-plugin.jar", RapidDeployPluginTest.jar(manifest)));
		plugin.install();
		return plugin;
	}

	@Test
	public void installedPluginIsRegisteredFromItsManifest() throws Exception {
		RapidDeployPlugin plugin = plugin("Implementation-Version", "5.2.1", "Implementation-Title", "Maven Plugin",
				"Implementation-Data", "plugin,Copy", "Plugin-Type", "artifact");
		List<IPluginFunction> functions = new ArrayList<IPluginFunction>();
		// The caller's function list should be kept by reference rather than copied, as the
		// assertSame below checks.
		PluginRegistry registry = PluginRegistry.getData(plugin, new PluginRegistry(), functions);

		assertEquals("5.2.1", registry.getVersionAsString());
		assertEquals("Maven Plugin", registry.getName());
		// The description mirrors Implementation-Title because no separate manifest entry supplies
		// it.
		assertEquals("Maven Plugin", registry.getDescription());
		assertEquals("artifact", registry.getType());
		assertEquals(plugin.getPluginFile().getAbsolutePath(), registry.getPath());
		assertEquals("maven-plugin.jar", registry.getFileAsName());
		assertSame(functions, registry.getPlugins());
		// The comma-separated Implementation-Data value "plugin,Copy" turns on the plugin and copy
		// flags, even with the capital C in Copy, while the unzip, war and jmx flags stay off.
		assertTrue(registry.isPlugin() && registry.isCopy());
		assertFalse(registry.isUnzip() || registry.isWar() || registry.isJmx());
	}

	@Test
	public void missingOrBadManifestEntriesStopTheRegistration() throws Exception {
		// Row i pairs with expected[i]. The rows drop the version, give a non-numeric version, and
		// then drop the title, data and type in turn. The second row also lacks data and type, so
		// the version check must run before those checks.
		String[][] manifests = { { "Implementation-Title", "t", "Implementation-Data", "d", "Plugin-Type", "p" },
				{ "Implementation-Version", "one", "Implementation-Title", "t" },
				{ "Implementation-Version", "1.0", "Implementation-Data", "d", "Plugin-Type", "p" },
				{ "Implementation-Version", "1.0", "Implementation-Title", "t", "Plugin-Type", "p" },
				{ "Implementation-Version", "1.0", "Implementation-Title", "t", "Implementation-Data", "d" } };
		String[] expected = { "Implementation-Version could not", "Implementation-Version is not valid",
				"Implementation-Title", "Implementation-Data", "Plugin-Type" };
		for (int i = 0; i < manifests.length; i++) {
			try {
				PluginRegistry.getData(plugin(manifests[i]), new PluginRegistry(), null);
				fail(expected[i]);
			} catch (RapidDeployException e) {
				// Only a fragment of the message has to match, and the full message becomes the
				// failure text.
				assertTrue(e.getMessage(), e.getMessage().contains(expected[i]));
			}
		}
		// A null plugin does not make getData throw: it still returns a registry, with no file
		// name set.
		assertNull(PluginRegistry.getData(null, new PluginRegistry("x"), null).getFileName());
	}
}
