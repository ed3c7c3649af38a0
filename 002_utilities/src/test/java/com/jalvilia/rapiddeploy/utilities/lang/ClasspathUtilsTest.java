/*
 * Tests how ClasspathUtils adds folders and jars to a class loader and how it detects duplicates.
 * OpenLoader has no parent, so it finds resources only through URLs added to it. Duplicates are
 * matched by file name alone, so neither a jar with the same name in another folder nor a URL that
 * differs only in case is added twice. A loader that is not a URLClassLoader is refused.
 */
package com.jalvilia.rapiddeploy.utilities.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClasspathUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A URL loader whose addURL is public, so no module has to be opened for the test. */
	public static class OpenLoader extends URLClassLoader {
		public OpenLoader() {
			// No starting URLs and a null parent, so lookups see only what the test adds.
			super(new URL[0], null);
		}

		@Override
		public void addURL(URL url) {
			super.addURL(url);
		}
	}

	@Test
	public void addedDirectoryMakesItsResourcesLoadable() throws Exception {
		File dir = tmp.newFolder("classes");
		Files.write(new File(dir, "res.txt").toPath(), "x".getBytes());
		OpenLoader loader = new OpenLoader();
		// res.txt is found only through the added folder.
		ClasspathUtils.addFile(dir, loader);
		assertNotNull(loader.getResource("res.txt"));
	}

	@Test
	public void filesAreAddedOnceAndMatchedByNameOnly() throws Exception {
		File lib = tmp.newFolder("lib");
		File a = new File(lib, "a.jar");
		File b = new File(lib, "b.jar");
		Files.write(a.toPath(), new byte[1]);
		Files.write(b.toPath(), new byte[1]);
		OpenLoader loader = new OpenLoader();
		ClasspathUtils.addDirToClasspath(lib, loader);
		assertEquals(2, loader.getURLs().length);
		ClasspathUtils.addDirToClasspath(lib, loader);
		// Neither the second folder scan nor the upper-cased URL of a.jar adds anything, so the
		// count stays at 2.
		ClasspathUtils.addSysURL(new URL(a.toURI().toURL().toString().toUpperCase()), loader);
		assertEquals(2, loader.getURLs().length);

		// Only the name a.jar matches; the folder differs.
		assertTrue(ClasspathUtils.isAlreadyAdded(new File(tmp.getRoot(), "elsewhere/a.jar"), loader));
		assertFalse(ClasspathUtils.isAlreadyAdded(new File(lib, "c.jar"), loader));
		// A missing folder is skipped without an exception or a new URL.
		ClasspathUtils.addDirToClasspath(new File(tmp.getRoot(), "missing"), loader);
		assertEquals(2, loader.getURLs().length);
	}

	@Test
	public void unknownLoaderIsRefused() throws Exception {
		ClassLoader unknown = new ClassLoader(null) {
		};
		// For an unknown loader, isAlreadyAdded is false and addFile throws.
		assertFalse(ClasspathUtils.isAlreadyAdded(tmp.newFile("x.jar"), unknown));
		try {
			ClasspathUtils.addFile(tmp.getRoot(), unknown);
			fail();
		} catch (RapidDeployException expected) {
			assertTrue(expected.getMessage().startsWith("Unidentified class loader"));
		}
	}

	@Test
	public void javaClassPathUrlsKeepOnlyJars() {
		String saved = System.getProperty("java.class.path");
		String sep = File.pathSeparator;
		try {
			// Only the entries ending in ".jar" become URLs, kept in their original order.
			System.setProperty("java.class.path", "/a/x.jar" + sep + "/b/classes" + sep + "/c/y.jar");
			URL[] urls = ClasspathUtils.getJavaClassPathURLs();
			assertEquals(2, urls.length);
			assertTrue(urls[1].toString().endsWith("/c/y.jar"));
		} finally {
			// Restores the real class path for the tests that follow.
			System.setProperty("java.class.path", saved);
		}
	}
}
