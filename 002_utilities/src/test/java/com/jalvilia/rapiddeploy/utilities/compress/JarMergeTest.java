/*
 * Merges two small jars and checks three things: the result lists the manifest and each entry
 * once, the shared entry keeps the first jar's copy, and the manifest is new rather than taken
 * from either input.
 */
package com.jalvilia.rapiddeploy.utilities.compress;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarMergeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a jar whose manifest Created-By and every entry body are the jar's own name, so a
	 * later read shows which input an entry came from.
	 */
	private File jar(String name, String... entries) throws Exception {
		File file = tmp.newFile(name);
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
		manifest.getMainAttributes().putValue("Created-By", name);
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file), manifest)) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
				out.write(name.getBytes(StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	@Test
	public void mergeKeepsFirstCopyOfEachEntryUnderANewManifest() throws Exception {
		File merged = new File(tmp.getRoot(), "merge.jar");
		assertEquals(Arrays.asList("META-INF/MANIFEST.MF", "a/One.class", "b/Two.class", "c/Shared.txt"),
				JarArchiveFileHelper.mergeJarFiles(merged, Arrays.asList(
						jar("one.jar", "a/One.class", "c/Shared.txt"), jar("two.jar", "b/Two.class", "c/Shared.txt")), true)
						.stream().toList());
		try (JarFile jar = new JarFile(merged)) {
			// Both inputs carry their own file name in Created-By, so RapidDeploy here shows the
			// manifest was written anew.
			assertEquals("RapidDeploy", jar.getManifest().getMainAttributes().getValue("Created-By"));
			assertEquals("one.jar", new String(jar.getInputStream(jar.getEntry("c/Shared.txt")).readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
