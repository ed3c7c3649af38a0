/*
 * Exercises FileServices and DeepCopy on real files under a temporary folder: copying, merging,
 * moving and deleting; numbered backups with retention; checksums and checksum files; Ant-style
 * pattern listing; permissions, ownership and symbolic links on Linux; locked and plain writes;
 * text versus binary detection; object serialisation; and appending and tailing lines. write() and
 * read() handle UTF-8 content so expected strings compare directly.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileServicesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates parent folders first, so nested paths such as "src/sub/b.txt" need one call; returns
	 * the file for later checks.
	 */
	private File write(String path, String content) throws IOException {
		File file = new File(tmp.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void copyMoveAndDelete() throws Exception {
		write("src/a.txt", "a");
		write("src/sub/b.txt", "b");
		File src = new File(tmp.getRoot(), "src");
		File dst = new File(tmp.getRoot(), "dst");

		// Copying a folder to a missing target creates it with subfolders; recursiveOverwrite into
		// the existing target also brings over the empty folder added to the source.
		FileServices.copy(src, dst, false);
		assertEquals("b", read(new File(dst, "sub/b.txt")));
		assertTrue(new File(src, "empty").mkdir());
		FileServices.recursiveOverwrite(src, dst, false);
		assertTrue(new File(dst, "empty").isDirectory());

		// onlyIfNewer keeps a newer target
		File target = write("dst/a.txt", "local");
		// The target is dated one minute ahead, so the source counts as older and onlyIfNewer
		// keeps "local"; with false it is overwritten.
		target.setLastModified(System.currentTimeMillis() + 60000);
		FileServices.copy(new File(src, "a.txt"), dst, true);
		assertEquals("local", read(target));
		FileServices.copy(new File(src, "a.txt"), dst, false);
		assertEquals("a", read(target));

		File moved = new File(tmp.getRoot(), "moved.txt");
		// A move leaves no file at the old path.
		FileServices.moveFile(target, moved);
		assertFalse(target.exists());
		assertEquals("a", read(moved));

		// Deleting a missing path throws IllegalArgumentException; with false as second argument
		// the same call returns quietly.
		FileServices.delete(dst);
		assertFalse(dst.exists());
		try {
			FileServices.delete(dst);
			fail("deleting a missing file aborts");
		} catch (IllegalArgumentException expected) {
		}
		FileServices.delete(dst, false);
	}

	@Test
	public void backupKeepsTheRetentionNumberOfCopies() throws Exception {
		File file = write("conf/app.conf", "v0");
		// Four rounds each write v1..v4 and back up with retention 2: copies are numbered .1 to .4
		// in a folder named after the file without extension, conf/app, and only .3 and .4 remain.
		for (int i = 1; i <= 4; i++) {
			FileServices.setContents(file, "v" + i);
			FileServices.backup(file, 2);
		}
		File backupDir = new File(tmp.getRoot(), "conf/app");
		assertEquals(new TreeSet<String>(Arrays.asList("app.conf.3", "app.conf.4")),
				new TreeSet<String>(Arrays.asList(backupDir.list())));
		// trim allows for a line end added by setContents.
		assertEquals("v4", read(new File(backupDir, "app.conf.4")).trim());

		// a file without extension gets a "<name>_backup" folder, even in a folder with a dot
		FileServices.backup(write("conf.d/noext", "x"));
		assertTrue(new File(tmp.getRoot(), "conf.d/noext_backup/noext.1").isFile());
	}

	@Test
	public void checksumsAndChecksumFiles() throws Exception {
		File abc = write("data/abc.txt", "abc");
		// Expected digests of the three bytes "abc": MD5 and SHA-1 as hex, CRC32 as a decimal
		// string.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FileServices.getMD5CheckSum(abc.getPath()));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", FileServices.getSHA1CheckSum(abc.getPath()));
		assertEquals("891568578", FileServices.getCRC32CheckSum(abc.getPath()));

		File base = tmp.newFolder("sums");
		// A checksum file for one file holds the digest, two spaces and a dash.
		assertEquals("900150983cd24fb0d6963f7d28e17f72  -",
				read(FileServices.createMD5CheckSumFile(base.getPath(), abc.getPath())));

		// a directory sums the bytes of its files in name order, and its checksum file lists each child
		write("dir/b", "c");
		write("dir/a", "ab");
		File dir = new File(tmp.getRoot(), "dir");
		assertEquals(FileServices.getMD5CheckSum(abc.getPath()), FileServices.getMD5CheckSum(dir.getPath()));
		// The folder's checksum file has one line per child, digest then two spaces then name, so
		// two lines here.
		List<String> lines = Files.readAllLines(FileServices.createSHA1CheckSumFile(base.getPath(), dir.getPath()).toPath());
		assertTrue(lines.contains(FileServices.getSHA1CheckSum(new File(dir, "a").getPath()) + "  a"));
		assertEquals(2, lines.size());
	}

	@Test
	public void antPatternListing() throws Exception {
		write("root/a.xml", "");
		write("root/skip/b.xml", "");
		write("root/c.txt", "");
		File root = new File(tmp.getRoot(), "root");

		File[] files = FileServices.listFiles(root, "**/*.xml", "skip/**");
		assertEquals(1, files.length);
		assertEquals(new File(root, "a.xml").getAbsolutePath(), files[0].getAbsolutePath());
		assertEquals(2, FileServices.listExcludedFiles(root, "**/*.xml", "skip/**").length);

		// Names are matched with "/" in place of "\", patterns are comma lists with optional
		// spaces, e.g. d/e.xml is excluded; null patterns keep every name in order.
		List<String> names = Arrays.asList("a\\b.xml", "c.txt", "d/e.xml");
		assertEquals(Arrays.asList("a/b.xml"), FileServices.matchFiles(names, "**/*.xml, x", "d/**,**/e.xml"));
		assertEquals(Arrays.asList("a/b.xml", "c.txt", "d/e.xml"), FileServices.matchFiles(names, null, null));
	}

	@Test
	public void chmodOwnerAndLinksOnLinux() throws Exception {
		Assume.assumeTrue(OsUtils.isLinux());
		File file = write("links/data/t.txt", "t");
		File dir = new File(tmp.getRoot(), "links");

		// 640 is read digit by digit as owner, group and others, giving rw-r-----; true on the
		// folder applies 700 down to the file inside.
		FileServices.changeModeUnix(file.getPath(), 640, false);
		assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));
		FileServices.changeMode(new String[] { dir.getPath() }, 700, true);
		assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));
		assertEquals(OsUtils.getUserName(), FileServices.getOwner(file.getPath()));
		FileServices.changeOwner(file, OsUtils.getUserName());

		// a relative link target is resolved against the folder holding the link
		File link = new File(dir, "link");
		FileServices.createSymbolicLink(false, link.getAbsolutePath(), "data/t.txt");
		assertTrue(FileServices.isSymlink(link));
		assertFalse(FileServices.isSymlink(file));
		// The link resolves to the target's canonical path; a plain file gives null.
		assertEquals(file.getCanonicalPath(), FileServices.getSymlinkTargetPath(link));
		assertNull(FileServices.getSymlinkTargetPath(file));
	}

	@Test
	public void createFileSetsThePermissionsOnTheNewFile() throws Exception {
		Assume.assumeTrue(OsUtils.isLinux());
		File file = new File(tmp.getRoot(), "created");
		// The new file's owner permissions start with read only, r--.
		FileServices.createFile(file, true, false, false, true);
		assertTrue(PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())).startsWith("r--"));
	}

	@Test
	public void lockedWriteAndRead() throws Exception {
		File file = new File(tmp.getRoot(), "lock.bin");
		FileServices.lockWriteToFile("hello world".getBytes(), file);
		// The shorter second write leaves exactly "bye", so no bytes of the longer first content
		// remain.
		FileServices.lockWriteToFile("bye".getBytes(), file);
		assertArrayEquals("bye".getBytes(), FileServices.lockReadFromFile(file));
	}

	@Test
	public void textAndBinaryDetection() throws Exception {
		// accented letters in UTF-8 are still text
		assertFalse(FileServices.isBinaryData(new ByteArrayInputStream("h\u00e9llo w\u00f6rld, \u00e7a va?".getBytes(StandardCharsets.UTF_8))));
		// 97 of 100 bytes outside the text ranges
		byte[] mostlyControl = new byte[100];
		// 0x0E lies outside the text ranges, so 97 of 100 bytes count against text.
		Arrays.fill(mostlyControl, (byte) 0x0E);
		mostlyControl[0] = 'a';
		mostlyControl[1] = 'b';
		mostlyControl[2] = 'c';
		assertTrue(FileServices.isBinaryData(new ByteArrayInputStream(mostlyControl)));
		// One zero byte among letters is enough for binary.
		assertTrue(FileServices.isBinaryData(new ByteArrayInputStream(new byte[] { 'a', 0, 'b' })));

		File text = write("t.txt", "Some text, with (punctuation) & numbers 123.\n");
		File binary = new File(tmp.getRoot(), "b.bin");
		// All 256 byte values, which writeToFile must store unchanged.
		byte[] all = new byte[256];
		for (int i = 0; i < all.length; i++) {
			all[i] = (byte) i;
		}
		FileServices.writeToFile(all, binary);
		assertArrayEquals(all, Files.readAllBytes(binary.toPath()));
		assertTrue(FileServices.isTextFile(text));
		assertFalse(FileServices.isTextFile(binary));
		assertTrue(FileServices.isBinaryFile(binary));
		assertFalse(FileServices.isBinaryFile(text));

		// extensions from file.extensions.not.readable.to.string
		assertFalse(FileServices.isReadableToString("app.ear"));
		assertTrue(FileServices.isReadableToString("app.xml"));
	}

	@Test
	public void objectSerialisationAndDeepCopy() throws Exception {
		File file = new File(tmp.getRoot(), "obj.ser");
		ArrayList<String> list = new ArrayList<String>(Arrays.asList("a", "b"));
		// A serialised list reads back equal.
		FileServices.writeObject(file, list);
		assertEquals(list, FileServices.readObject(file));

		Map<String, List<String>> map = new HashMap<String, List<String>>();
		map.put("k", list);
		@SuppressWarnings("unchecked")
		Map<String, List<String>> copy = (Map<String, List<String>>) DeepCopy.copy(map);
		assertEquals(map, copy);
		assertNotSame(list, copy.get("k"));
		// A plain Object, which is not Serializable, copies to null, and copyQuietly gives null
		// for null.
		assertNull(DeepCopy.copy(new Object()));
		assertNull(DeepCopy.copyQuietly(null));
	}

	@Test
	public void writeAppendReadAndTail() throws Exception {
		File file = new File(tmp.getRoot(), "log.txt");
		FileServices.writeToFile(Arrays.asList("one", "two"), file);
		List<String> lines = new ArrayList<String>();
		// Tailing from 0 returns both lines and a position; the test adds the second tail's result
		// to it after appending.
		long position = FileServices.tail(file.getPath(), 0, lines);
		assertEquals(Arrays.asList("one", "two"), lines);

		FileServices.appendToFileFromStringArray(Arrays.asList("three"), file);
		lines.clear();
		position += FileServices.tail(file.getPath(), position, lines);
		// Only the appended line is read past the first tail's position.
		assertEquals(Arrays.asList("three"), lines);
		// Skips the first line, giving the last two of three.
		assertEquals(Arrays.asList("two", "three"), FileServices.readFile(file.getPath(), 1));
		assertEquals(3, FileServices.countLines(file.getPath()));
	}
}
