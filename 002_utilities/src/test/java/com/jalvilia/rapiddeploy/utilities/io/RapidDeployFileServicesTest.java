/*
 * Checks how RapidDeployFileServices classifies jars by marker entries and how it finds library
 * and plugin folders under the MV_HOME system property. The jar helper builds zips from entry
 * names alone. PLUGIN_TEST_FILE marks a plugin jar and TASK_REGISTRY_FILE marks a task jar; a jar
 * with both counts as a plugin-task jar. The folder checks point MV_HOME at the temporary root and
 * restore it afterwards.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FilenameUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RapidDeployFileServicesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Entries are empty; only their names matter to the checks. Closing the stream writes the zip
	 * directory.
	 */
	private File jar(String name, String... entries) throws Exception {
		File jar = new File(tmp.getRoot(), name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
			}
		}
		return jar;
	}

	@Test
	public void pluginAndTaskJarsAndLibraryFolders() throws Exception {
		String registry = RapidDeployFileServices.TASK_REGISTRY_FILE;
		File plugin = jar("plugin.jar", RapidDeployFileServices.PLUGIN_TEST_FILE);
		File task = jar("task.jar", registry);
		File both = jar("both.jar", RapidDeployFileServices.PLUGIN_TEST_FILE, registry);

		assertTrue(RapidDeployFileServices.isPluginJarFile(plugin));
		assertFalse(RapidDeployFileServices.isTaskJarFile(plugin));
		assertTrue(RapidDeployFileServices.isTaskJarFile(task));
		assertTrue(RapidDeployFileServices.isPluginOrTaskJarFile(task));
		// isPluginTaskJarFile needs both markers, so a jar with only the task marker is false.
		assertFalse(RapidDeployFileServices.isPluginTaskJarFile(task));
		assertTrue(RapidDeployFileServices.isPluginTaskJarFile(both));
		// A file that does not exist gives false rather than an exception.
		assertFalse(RapidDeployFileServices.isPluginJarFile(new File(tmp.getRoot(), "missing.jar")));

		// the folders under MV_HOME that exist
		String mvHome = System.getProperty("MV_HOME");
		// MV_HOME is JVM-wide, so the finally block puts back the old value, or clears it if it
		// was unset.
		System.setProperty("MV_HOME", tmp.getRoot().getPath());
		try {
			new File(tmp.getRoot(), "lib").mkdirs();
			// Only "lib" exists, so getLibDirs returns that one path with Unix separators and
			// getPluginDirs is empty.
			assertEquals(Arrays.asList(FilenameUtils.separatorsToUnix(tmp.getRoot().getPath() + File.separator + "lib")),
					RapidDeployFileServices.getLibDirs());
			assertEquals(Collections.emptyList(), RapidDeployFileServices.getPluginDirs());
		} finally {
			if (mvHome == null) {
				System.clearProperty("MV_HOME");
			} else {
				System.setProperty("MV_HOME", mvHome);
			}
		}
	}
}
