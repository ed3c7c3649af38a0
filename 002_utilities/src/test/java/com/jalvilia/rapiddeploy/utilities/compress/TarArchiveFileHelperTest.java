/*
 * Checks the tar helper on real files in a temporary folder: creating archives from folder lists
 * under a base prefix or from a root folder with include and exclude patterns, adding or replacing
 * entries in place or into a new tar, and reading entries back. names() returns sorted entry names
 * so assertions do not depend on archive order; write() from the zip test returns the file it
 * wrote.
 */
package com.jalvilia.rapiddeploy.utilities.compress;

import static com.jalvilia.rapiddeploy.utilities.compress.ZipArchiveFileHelperTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TarArchiveFileHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reads each entry header until getNextEntry returns null; try-with-resources closes the
	 * stream before sorting.
	 */
	private static List<String> names(File tar) throws IOException {
		List<String> names = new ArrayList<String>();
		try (TarArchiveInputStream in = new TarArchiveInputStream(new FileInputStream(tar))) {
			for (TarArchiveEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				names.add(e.getName());
			}
		}
		Collections.sort(names);
		return names;
	}

	@Test
	public void createAddReplaceAndReadTar() throws Exception {
		File app = tmp.newFolder("app");
		write(new File(app, "conf/a.xml"), "<a/>");
		write(new File(app, "empty.txt"), "");
		File tar = new File(tmp.getRoot(), "app.tar");

		// empty files are left out
		TarArchiveFileHelper.createNewTar(tar, Arrays.asList(app), "base");
		// Entries are named prefix, folder name, then relative path; empty.txt is absent and no
		// folder entries are written in this form.
		assertEquals(Arrays.asList("base/app/conf/a.xml"), names(tar));
		// an archive that cannot be written is reported, not taken as made
		try {
			// The parent folder "missing" does not exist, so both tar and zip creation throw
			// FileNotFoundException.
			TarArchiveFileHelper.createNewTar(new File(tmp.getRoot(), "missing/app.tar"), Arrays.asList(app), "base");
			fail("no folder for the tar");
		} catch (FileNotFoundException expected) {
		}
		try {
			ZipArchiveFileHelper.createNewZip(new File(tmp.getRoot(), "missing/app.zip"), Arrays.asList(app));
			fail("no folder for the zip");
		} catch (FileNotFoundException expected) {
		}

		// A null third argument stores x.txt at the archive root under its bare name; adding
		// y/x.txt then z/x.txt replaces that entry each time, leaving one x.txt holding the latest
		// content.
		TarArchiveFileHelper.addFilesToTar(tar, Arrays.asList(write(new File(tmp.getRoot(), "x.txt"), "x1")), null);
		TarArchiveFileHelper.addFilesToExistingTar(tar, write(new File(tmp.getRoot(), "y/x.txt"), "x2"));
		assertEquals(Arrays.asList("base/app/conf/a.xml", "x.txt"), names(tar));
		assertEquals("x2", TarArchiveFileHelper.readTarEntry(tar, "x.txt"));
		TarArchiveFileHelper.addFilesToTar(tar, Arrays.asList(write(new File(tmp.getRoot(), "z/x.txt"), "x3")), null);
		assertEquals(Arrays.asList("base/app/conf/a.xml", "x.txt"), names(tar));
		assertEquals("x3", TarArchiveFileHelper.readTarEntry(tar, "x.txt"));
		// An absent entry name reads as null.
		assertNull(TarArchiveFileHelper.readTarEntry(tar, "missing"));
		// The generic reader returns raw bytes from any archive stream, decoded here as UTF-8.
		assertEquals("<a/>", new String(GenericArchiveFileHelper.readArchiveEntry(
				new TarArchiveInputStream(new FileInputStream(tar)), "base/app/conf/a.xml"), StandardCharsets.UTF_8));
	}

	@Test
	public void createFromRootDirectoryWithExcludesOnly() throws Exception {
		File root = tmp.newFolder("root");
		write(new File(root, "a.txt"), "a");
		write(new File(root, "logs/b.log"), "b");
		File tar = new File(tmp.getRoot(), "r.tar");

		TarArchiveFileHelper.createNewTar(tar, root, null, "**/*.log");
		assertEquals(Arrays.asList("a.txt", "logs/"), names(tar));

		TarArchiveFileHelper.createNewTar(tar, root, "logs/**", null);
		assertEquals(Arrays.asList("logs/", "logs/b.log"), names(tar));
	}

	@Test
	public void addFilesToNewTarReplacesByPathAndPlacesNewFilesUnderTheLongestPath() throws Exception {
		File src = new File(tmp.getRoot(), "src.tar");
		File work = tmp.newFolder("work");
		write(new File(work, "conf/app/a.xml"), "a");
		write(new File(work, "conf/b.xml"), "old");
		TarArchiveFileHelper.createNewTar(src, work, "**/*", null);
		assertEquals(Arrays.asList("conf/", "conf/app/", "conf/app/a.xml", "conf/b.xml"), names(src));

		File dest = new File(tmp.getRoot(), "dest.tar");
		// Copies src into dest with three added files: n/conf/b.xml replaces conf/b.xml,
		// n/conf/app/c.xml lands in conf/app rather than conf, and z.txt matches no folder and
		// goes to the root.
		TarArchiveFileHelper.addFilesToNewTar(src, dest, write(new File(tmp.getRoot(), "n/conf/b.xml"), "new"),
				write(new File(tmp.getRoot(), "n/conf/app/c.xml"), "c"), write(new File(tmp.getRoot(), "z.txt"), "z"));
		assertEquals(Arrays.asList("conf/", "conf/app/", "conf/app/a.xml", "conf/app/c.xml", "conf/b.xml", "z.txt"), names(dest));
		assertEquals("new", TarArchiveFileHelper.readTarEntry(dest, "conf/b.xml"));
		// Folder paths come without the trailing slash, longest first: conf/app before conf.
		assertEquals(Arrays.asList("conf/app", "conf"), new ArrayList<String>(GenericArchiveFileHelper.getOrderedTarSet(src)));
	}
}
