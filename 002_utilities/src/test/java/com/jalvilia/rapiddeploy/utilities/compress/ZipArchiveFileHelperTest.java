package com.jalvilia.rapiddeploy.utilities.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipArchiveFileHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static File write(File file, String content) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static void zip(File zip, String... namesAndContents) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (int i = 0; i < namesAndContents.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndContents[i]));
				out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	static List<String> names(File zip) throws IOException {
		List<String> names = new ArrayList<String>();
		try (ZipFile zf = new ZipFile(zip)) {
			Collections.list(zf.entries()).forEach(e -> names.add(e.getName()));
		}
		Collections.sort(names);
		return names;
	}

	@Test
	public void createAddReadAndExtractZip() throws Exception {
		File app = tmp.newFolder("app");
		write(new File(app, "conf/app.properties"), "a=1");
		write(new File(app, ".hidden"), "h");
		new File(app, "empty").mkdirs();
		File zip = new File(tmp.getRoot(), "app.zip");

		ZipArchiveFileHelper.createNewZip(zip, Arrays.asList(app, write(new File(tmp.getRoot(), "readme.txt"), "v1")), "base");
		assertEquals(Arrays.asList("base/app/.hidden", "base/app/conf/app.properties", "base/readme.txt"), names(zip));

		// the folder itself as root, hidden files skipped, empty folders kept
		ZipArchiveFileHelper.zipFolder(app.getPath(), zip.getPath(), true, true);
		assertEquals(Arrays.asList("app/conf/app.properties", "app/empty/"), names(zip));

		// an entry at the archive root with the same name is replaced
		ZipArchiveFileHelper.addFilesToExistingZip(zip, write(new File(tmp.getRoot(), "new/readme.txt"), "v2"));
		ZipArchiveFileHelper.addFilesToExistingZip(zip, write(new File(tmp.getRoot(), "readme.txt"), "v3"));
		ZipArchiveFileHelper.addFilesToZip(zip, Arrays.asList(write(new File(tmp.getRoot(), "x.txt"), "x")), "extra");
		ZipArchiveFileHelper.addFilesToZip(zip, Arrays.asList(write(new File(tmp.getRoot(), "x.txt"), "x2")), "extra");
		assertEquals("x2" + System.lineSeparator(), ZipArchiveFileHelper.readZipEntry(zip, "extra/x.txt"));
		assertEquals(Arrays.asList("app/conf/app.properties", "app/empty/", "extra/x.txt", "readme.txt"), names(zip));
		assertEquals("v3" + System.lineSeparator(), ZipArchiveFileHelper.readZipEntry(zip, "readme.txt"));
		assertTrue(ZipArchiveFileHelper.checkEntryFromZipFile(zip.getPath(), "extra/x.txt"));
		assertNull(ZipArchiveFileHelper.readEntryFromZipFile(zip.getPath(), "x.txt"));

		File out = new File(tmp.getRoot(), "out");
		ZipArchiveFileHelper.unZipFile(zip.getPath(), out.getPath());
		assertEquals("a=1", new String(Files.readAllBytes(new File(out, "app/conf/app.properties").toPath())));

		// without overwrite an existing file is kept and the call reports false
		write(new File(out, "readme.txt"), "local");
		assertFalse(ZipArchiveFileHelper.unZipFile(new FileInputStream(zip), out.getPath(), false));
		assertEquals("local", new String(Files.readAllBytes(new File(out, "readme.txt").toPath())));
	}

	@Test
	public void entryEscapingTheTargetIsRefused() throws Exception {
		File zip = new File(tmp.getRoot(), "evil.zip");
		zip(zip, "ok.txt", "ok", "../evil.txt", "evil");
		File out = tmp.newFolder("out");
		try {
			ZipArchiveFileHelper.unZipFile(zip.getPath(), out.getPath());
			fail("entry outside the target must be refused");
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("../evil.txt"));
		}
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());

		// the jar extraction stops (and logs) at the same entry
		File jarOut = new File(tmp.getRoot(), "jarout");
		JarArchiveFileHelper.extractJarFileToFolder(zip.getPath(), jarOut.getPath());
		assertTrue(new File(jarOut, "ok.txt").exists());
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}

	@Test
	public void addFilesToNewZipReplacesAndAddsUnderTheMatchedFolder() throws Exception {
		File src = new File(tmp.getRoot(), "src.zip");
		zip(src, "readme.txt", "old");
		File dest = new File(tmp.getRoot(), "dest.zip");
		File added = write(new File(tmp.getRoot(), "added.txt"), "new");

		// no folder was matched: the new file goes to the root, not under "/"
		ZipArchiveFileHelper.addFilesToNewZip(src, dest, added);
		assertEquals(Arrays.asList("added.txt", "readme.txt"), names(dest));

		zip(src, "WEB-INF/lib/x.jar", "old", "index.html", "i", "WEB-INF/unadded.txt", "u");
		ZipArchiveFileHelper.addFilesToNewZip(src, dest, write(new File(tmp.getRoot(), "x.jar"), "newjar"), added, null,
				write(new File(tmp.getRoot(), "ignored.txt"), "i"));
		assertEquals(Arrays.asList("WEB-INF/lib/added.txt", "WEB-INF/lib/x.jar", "WEB-INF/unadded.txt", "index.html"), names(dest));
		assertEquals("newjar" + System.lineSeparator(), ZipArchiveFileHelper.readZipEntry(dest, "WEB-INF/lib/x.jar"));
	}

	@Test
	public void readEntryContentInsideNestedArchives() throws Exception {
		File inner = new File(tmp.getRoot(), "inner.jar");
		zip(inner, "conf/app.properties", "key=" + "x".repeat(50), "bin.dat", "\u0000\u0001\u0002\u0003");
		File outer = new File(tmp.getRoot(), "outer.ear");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outer))) {
			out.putNextEntry(new ZipEntry("lib/inner.jar"));
			out.write(Files.readAllBytes(inner.toPath()));
		}

		assertEquals("key=" + "x".repeat(50), ZipArchiveFileHelper.readEntryContent(outer.getPath(), "lib/inner.jar/conf/app.properties"));
		String wrapped = ZipArchiveFileHelper.readEntryContent(outer.getPath(), "lib/inner.jar/conf/app.properties", 20);
		assertEquals(3, wrapped.split(System.lineSeparator()).length);
		assertNull(ZipArchiveFileHelper.readEntryContent(outer.getPath(), "lib/inner.jar/missing"));
		try {
			ZipArchiveFileHelper.readEntryContent(outer.getPath(), "lib/inner.jar/bin.dat");
			fail("binary content must not be read");
		} catch (IllegalAccessException expected) {
		}
	}
}
