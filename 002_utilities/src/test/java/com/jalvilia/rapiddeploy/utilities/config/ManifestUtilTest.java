/*
 * Round-trips manifest attributes through a jar built by FileServices and reads them back in four
 * ways: from the jar file, as an attribute set, through a class loader and from an expanded
 * folder. A second test fixes the empty results for archives, streams and folders that carry no
 * manifest. TemporaryFolder removes every file afterwards.
 */
package com.jalvilia.rapiddeploy.utilities.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvilia.rapiddeploy.utilities.io.FileServices;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ManifestUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void manifestWrittenIntoAJarIsReadBack() throws Exception {
		File classes = tmp.newFolder("classes");
		// Gives the source folder one file to archive besides the manifest.
		new File(classes, "a.txt").createNewFile();
		HashMap<String, String> attributes = new HashMap<String, String>();
		attributes.put(ManifestUtil.KEY_IMPLEMENTATION_VERSION, "1.2.3");
		attributes.put(ManifestUtil.KEY_BUILD_NUMBER, "42");
		File jar = new File(tmp.getRoot(), "app.jar");
		// The Ant-style manifest built from the attribute map is handed to compressFile, which
		// writes it into the jar.
		FileServices.compressFile(classes, jar, "jar", ManifestUtil.createAntStyleManifestForJar(attributes), null);

		assertEquals("1.2.3", ManifestUtil.readManifestAttributeByKey(jar, ManifestUtil.KEY_IMPLEMENTATION_VERSION));
		assertEquals("42", ManifestUtil.readManifestToString(jar).getValue(ManifestUtil.KEY_BUILD_NUMBER));
		// A null parent limits the loader to bootstrap classes plus this jar, so the manifest it
		// finds can only be the one just written, not one from the test classpath.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, null)) {
			assertEquals("42", ManifestUtil.getManifestDetails(loader).get(ManifestUtil.KEY_BUILD_NUMBER));
		}

		// an exploded archive keeps it under META-INF
		File exploded = tmp.newFolder("exploded");
		FileServices.expandFile(jar, exploded);
		// The same reader accepts a directory as well as an archive.
		assertEquals("1.2.3", ManifestUtil.readManifestAttributeByKey(exploded, ManifestUtil.KEY_IMPLEMENTATION_VERSION));
	}

	@Test
	public void missingManifests() throws Exception {
		File zip = new File(tmp.getRoot(), "plain.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The only entry is a text file, so the zip has no manifest; closing the stream
			// finishes the archive.
			out.putNextEntry(new ZipEntry("a.txt"));
		}
		// A missing manifest gives null rather than an exception, for both readers.
		assertNull(ManifestUtil.readManifestAttributeByKey(zip, ManifestUtil.KEY_BUILD_NUMBER));
		assertNull(ManifestUtil.readManifestToString(zip));
		// The cast picks the InputStream overload; a null stream yields an empty map.
		assertTrue(ManifestUtil.getManifestDetails((java.io.InputStream) null).isEmpty());
		try {
			// For a folder, a missing manifest file is an error instead of null.
			ManifestUtil.getManifestData(tmp.newFolder("nomanifest"));
			fail("a folder without META-INF/MANIFEST.MF");
		} catch (FileNotFoundException expected) {
		}
	}
}
