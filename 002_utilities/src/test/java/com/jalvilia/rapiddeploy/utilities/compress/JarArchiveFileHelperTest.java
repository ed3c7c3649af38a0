/*
 * Takes one jar through JarArchiveFileHelper: create it from files under a root, add files into a
 * folder entry, replace an entry of the same name, list entries by suffix, read entries, copy into
 * a new jar with extra files, and recreate it empty. Entry names are compared sorted, through the
 * zip test's names helper. Content read back is expected to end with the platform line separator.
 */
package com.jalvilia.rapiddeploy.utilities.compress;

import static com.jalvilia.rapiddeploy.utilities.compress.ZipArchiveFileHelperTest.names;
import static com.jalvilia.rapiddeploy.utilities.compress.ZipArchiveFileHelperTest.write;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarArchiveFileHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void createAddReplaceAndReadJar() throws Exception {
		File root = tmp.newFolder("classes");
		File clazz = write(new File(root, "a/b/C.class"), "c");
		File top = write(new File(root, "top.txt"), "top");
		File jar = new File(tmp.getRoot(), "app.jar");

		// paths relative to the root directory, directories themselves are skipped
		JarArchiveFileHelper.createNewJar(jar, Arrays.asList(clazz, top, new File(root, "a")), root);
		assertEquals(Arrays.asList("a/b/C.class", "top.txt"), names(jar));

		// The second add writes a different body under the same lib/x.jar, so the later read
		// checks that the entry was replaced, not duplicated.
		JarArchiveFileHelper.addFilesToJar(jar, Arrays.asList(write(new File(tmp.getRoot(), "x.jar"), "x")), "lib");
		JarArchiveFileHelper.addFilesToJar(jar, Arrays.asList(write(new File(tmp.getRoot(), "x.jar"), "x2")), "lib");
		assertEquals("x2" + System.lineSeparator(), JarArchiveFileHelper.readJarEntry(jar, "lib/x.jar"));
		assertEquals(Arrays.asList("a/b/C.class", "lib/x.jar", "top.txt"), names(jar));
		assertEquals(Arrays.asList("a/b/C.class"), JarArchiveFileHelper.listJarEntriesBySuffix(jar, ".class"));
		assertEquals("top" + System.lineSeparator(), JarArchiveFileHelper.readJarEntry(jar, "top.txt"));
		assertEquals("", JarArchiveFileHelper.readJarEntry(jar, "missing"));

		File dest = new File(tmp.getRoot(), "new.jar");
		// Files under p/a/b land as a/b/C.class and a/b/D.class; the existing a/b/C.class is
		// replaced with the new body, and e.txt goes to the root.
		JarArchiveFileHelper.addFilesToNewJar(jar, dest, write(new File(tmp.getRoot(), "p/a/b/C.class"), "c2"),
				write(new File(tmp.getRoot(), "p/a/b/D.class"), "d"), write(new File(tmp.getRoot(), "e.txt"), "e"));
		assertEquals(Arrays.asList("a/b/C.class", "a/b/D.class", "e.txt", "lib/x.jar", "top.txt"), names(dest));
		assertEquals("c2" + System.lineSeparator(), JarArchiveFileHelper.readJarEntry(dest, "a/b/C.class"));

		// an empty file list still gives a jar with a "stub" entry
		JarArchiveFileHelper.createNewJar(jar, Collections.<File>emptyList());
		assertEquals(Arrays.asList("stub"), names(jar));
	}
}
