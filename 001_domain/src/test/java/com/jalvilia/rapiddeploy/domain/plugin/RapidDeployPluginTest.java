/*
 * Tests installing a plugin archive into the home folder named by the MV_HOME system property,
 * which each test points at a temporary folder and restores afterwards. Helpers build a jar
 * holding only a manifest, and a zip from name/content pairs. The tests check where each kind of
 * zip entry lands, that a bare jar is copied, and that entries escaping the target folder and
 * unsupported file types are refused.
 */
package com.jalvilia.rapiddeploy.domain.plugin;

import static org.junit.Assert.*;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RapidDeployPluginTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Read when the instance is created; JUnit makes one instance per test, so this holds the
	 * value from before setHome changed it.
	 */
	private String oldHome = System.getProperty("MV_HOME");

	private File home;

	@Before
	public void setHome() throws IOException {
		home = tmp.newFolder("home");
		System.setProperty("MV_HOME", home.getPath());
	}

	@After
	public void restoreHome() {
		// A property that was absent is cleared rather than set to null, which System.setProperty
		// would reject.
		if (oldHome == null) {
			System.clearProperty("MV_HOME");
		} else {
			System.setProperty("MV_HOME", oldHome);
		}
	}

	/** A jar whose manifest holds the given name/value pairs. */
	public static byte[] jar(String... manifest) throws IOException {
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// Arguments are taken in pairs, name then value; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < manifest.length; i += 2) {
			mf.getMainAttributes().putValue(manifest[i], manifest[i + 1]);
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// Closing without any entry yields a jar whose only content is the manifest.
		new JarOutputStream(out, mf).close();
		return out.toByteArray();
	}

	/** A zip of entry name/content pairs. */
	public static File zip(File file, Object... entries) throws IOException {
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < entries.length; i += 2) {
				zos.putNextEntry(new ZipEntry((String) entries[i]));
				Object content = entries[i + 1];
				// byte[] content is stored as is; anything else is stored as its toString in
				// UTF-8.
				zos.write(content instanceof byte[] ? (byte[]) content : content.toString().getBytes("UTF-8"));
				zos.closeEntry();
			}
		}
		return file;
	}

	@Test
	public void installUnpacksJarsLibrariesAndLicences() throws Exception {
		// Layout after install: the top-level jar goes to lib, lib/ entries to ext-lib, licence
		// files to licenses/scm-plugin, and other entries to lib under their own path. The
		// licenses folder is not copied into lib.
		RapidDeployPlugin plugin = new RapidDeployPlugin(zip(new File(tmp.getRoot(), "scm-plugin.zip"),
				"scm-plugin-1.0.jar", jar(), "lib/helper.jar", jar(), "licenses/LICENSE.txt", "text",
				"conf/plugin.xml", "<x/>"));
		assertFalse(plugin.isInstalled());

		plugin.install();
		assertTrue(plugin.isInstalled());
		assertEquals(new File(home, "lib/scm-plugin-1.0.jar").getAbsolutePath(), plugin.getPluginJarFile().getAbsolutePath());
		assertTrue(new File(home, "ext-lib/helper.jar").isFile());
		assertTrue(new File(home, "lib/conf/plugin.xml").isFile());
		assertFalse(new File(home, "lib/licenses").exists());
		// Matching is by file name only, so a helper.jar in any folder counts.
		assertTrue(plugin.hasExtLibJar(new File("/any/helper.jar")));
		File licence = new File(home, "licenses/scm-plugin/LICENSE.txt");
		// Waits up to 100 times 50 ms, five seconds in all, for the licence file to have content
		// before reading it.
		for (int i = 0; i < 100 && licence.length() == 0; i++) {
			Thread.sleep(50);
		}
		assertEquals("text", FileUtils.readFileToString(licence, "UTF-8"));
		// Changing the installed jar's content makes isInstalled false, so the check looks at
		// content and not just presence.
		FileUtils.write(plugin.getPluginJarFile(), "changed", "UTF-8");
		assertFalse(plugin.isInstalled());
	}

	@Test
	public void bareJarIsCopiedIntoTheLibraryFolder() throws Exception {
		File jar = tmp.newFile("task.jar");
		FileUtils.writeByteArrayToFile(jar, jar());
		RapidDeployPlugin plugin = new RapidDeployPlugin(jar);
		plugin.install();
		assertTrue(plugin.isInstalled());
		assertTrue(new File(home, "lib/task.jar").isFile());
	}

	@Test
	public void entriesOutsideTheTargetFolderAndOtherFilesAreRefused() throws Exception {
		// An entry named ../../escape.txt would resolve above the home folder; install refuses it
		// with a message containing outside and writes nothing there.
		RapidDeployPlugin evil = new RapidDeployPlugin(zip(new File(tmp.getRoot(), "evil.zip"), "../../escape.txt", "x"));
		try {
			evil.install();
			fail();
		} catch (RapidDeployException e) {
			assertTrue(e.getMessage().contains("outside"));
		}
		assertFalse(new File(home.getParentFile().getParentFile(), "escape.txt").exists());
		try {
			// A .txt file already fails in the constructor, before any install.
			new RapidDeployPlugin(tmp.newFile("plugin.txt"));
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("NOT supported"));
		}
	}
}
