/*
 * Drives the Ant-backed file tasks against a temporary folder: copy, move, delete, touch, chmod,
 * chgrp, chown, echo, replace, sleep and jar verification. Helpers create and read UTF-8 files and
 * assert which type of exception a call throws. Bad arguments are expected as
 * RapidDeployBusinessException, while failures of the work itself come back as
 * RapidDeployException. The permission and ownership test runs only as root on Linux and is
 * skipped elsewhere.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployBusinessException;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.concurrent.Callable;

import org.apache.tools.ant.types.TimeComparison;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AntBasedTasksTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates missing parent directories first, so a nested path such as "src/sub/b.txt" can be
	 * written in one call.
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

	/**
	 * fail throws AssertionError, which is not an Exception, so a call that returns normally is
	 * not swallowed by the catch below; when the type is wrong, the message names the exception
	 * that was thrown.
	 */
	private static void assertRefused(Class<? extends Exception> type, Callable<?> call) {
		try {
			call.call();
			fail("expected " + type.getSimpleName());
		} catch (Exception e) {
			assertTrue(e.toString(), type.isInstance(e));
		}
	}

	@Test
	public void copyMoveDeleteWithPatterns() throws Exception {
		write("src/a.txt", "a");
		write("src/sub/b.txt", "b");
		write("src/c.log", "c");
		File src = new File(tmp.getRoot(), "src");
		File out = new File(tmp.getRoot(), "out");

		new AntBasedCopy().doCopy(src.getPath(), null, out.getPath(), true, true, "**/*.txt", null);
		assertTrue(new File(out, "sub/b.txt").isFile());
		assertFalse(new File(out, "c.log").exists());
		// With a single source file, the second argument names the target file, so the copy gets a
		// new name.
		new AntBasedCopy().doCopy(new File(src, "c.log").getPath(), new File(out, "copy.log").getPath(), null, true, true, null, null);
		assertEquals("c", read(new File(out, "copy.log")));

		File moved = new File(tmp.getRoot(), "moved");
		// The target directory does not exist yet; the move creates it and removes the source.
		new AntBasedMove().doMove(new File(out, "copy.log"), moved, null, true, null, null, true, true, false, false, true);
		assertTrue(new File(moved, "copy.log").isFile());
		assertFalse(new File(out, "copy.log").exists());

		File old = write("src/old.log", "o");
		old.setLastModified(1577836800000L); // 2020-01-01
		// The date selector matches only files modified before the given time (MM/dd/yyyy hh:mm
		// a), so among the *.log files only old.log goes, and c.log, written just now, stays.
		new AntBasedDelete().doDelete(src.getPath(), null, true, "**/*.log", null,
				FileServices.createDateSelector(TimeComparison.BEFORE, "01/01/2021 12:00 AM", false), false, true);
		assertFalse(old.exists());
		assertTrue(new File(src, "c.log").exists());
		// Without a selector every *.log file matches; the text files are outside the include and
		// survive.
		new AntBasedDelete().doDelete(src.getPath(), null, true, "**/*.log", null, null, false, false);
		assertFalse(new File(src, "c.log").exists());
		assertTrue(new File(src, "a.txt").exists());
	}

	@Test
	public void argumentsAreChecked() {
		String dir = tmp.getRoot().getPath();
		String missing = new File(tmp.getRoot(), "missing").getPath();
		// Naming both a file and a directory as the source is refused.
		assertRefused(RapidDeployBusinessException.class, () -> { new AntBasedCopy().doCopy(dir, "f", dir, true, true, null, null); return null; });
		// Deleting from a directory that doesn't exist is refused rather than ignored.
		assertRefused(RapidDeployBusinessException.class, () -> { new AntBasedDelete().doDelete(missing, null, true, null, null, null, false, false); return null; });
		assertRefused(RapidDeployBusinessException.class, () -> { new AntBasedTouch().doTouch(dir, null, null, null, null, false, false); return null; });
		// A blank permission string is refused.
		assertRefused(RapidDeployBusinessException.class, () -> { new AntBasedChmod().doChmod(dir, null, true, " ", null, null, false); return null; });
	}

	@Test
	public void chmodChgrpChownOnLinux() throws Exception {
		// Needs Linux and root, because changing owner and group requires them; elsewhere the test
		// is skipped, not failed.
		Assume.assumeTrue(OsUtils.isLinux() && "root".equals(OsUtils.getUserName()));
		File script = write("bin/run.sh", "echo");
		File conf = write("bin/run.conf", "x");
		File dir = new File(tmp.getRoot(), "bin");

		// Mode 750 is applied only to files matching *.sh, so run.conf keeps the permissions it
		// was created with.
		new AntBasedChmod().doChmod(dir.getPath(), null, true, "750", "**/*.sh", null, true);
		assertEquals("rwxr-x---", PosixFilePermissions.toString(Files.getPosixFilePermissions(script.toPath())));
		assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(conf.toPath())));

		// chgrp works on the single file; chown goes through the directory with the *.sh pattern,
		// so only the script changes owner and run.conf stays with root.
		new AntBasedChgrp().doChgrp(null, conf.getPath(), true, "daemon", null, null, true);
		new AntBasedChown().doChown(dir.getPath(), null, true, "daemon", "**/*.sh", null, true);
		PosixFileAttributes confAttrs = Files.readAttributes(conf.toPath(), PosixFileAttributes.class);
		assertEquals("daemon", confAttrs.group().getName());
		assertEquals("root", confAttrs.owner().getName());
		assertEquals("daemon", Files.getOwner(script.toPath()).getName());

		// a failing command is reported as RapidDeployException
		assertRefused(RapidDeployException.class, () -> { new AntBasedChown().doChown(null, conf.getPath(), true, "no-such-user-x", null, null, false); return null; });
	}

	@Test
	public void echoWritesOrAppendsToAFile() throws Exception {
		File file = new File(tmp.getRoot(), "echo.txt");
		// The first call replaces any content and the second appends; neither adds a line break,
		// which gives "one-two".
		new AntBasedEcho().doEcho("one", "info", file.getPath(), false, null, false);
		new AntBasedEcho().doEcho("-two", "info", file.getPath(), true, "UTF-8", false);
		assertEquals("one-two", read(file));
	}

	@Test
	public void replaceTokensFromFilterFile() throws Exception {
		// Tokens such as @@HOST@@ are keys in the filter file, and their values replace them.
		File props = write("conf/app.properties", "host=@@HOST@@\nport=@@PORT@@\n");
		File other = write("conf/readme.txt", "@@HOST@@");
		File filter = write("filter.properties", "@@HOST@@=db.local\n@@PORT@@=5432\n");

		// Only *.properties files under the directory are filtered, so readme.txt keeps its token
		// until it is named directly below.
		new AntBasedReplace().doReplace(props.getParent(), null, true, "**/*.properties", null, filter.getPath());
		assertEquals("host=db.local\nport=5432\n", read(props));
		assertEquals("@@HOST@@", read(other));
		new AntBasedReplace().doReplace(null, other.getPath(), true, null, null, filter.getPath());
		assertEquals("db.local", read(other));
	}

	@Test
	public void sleepTouchAndVerifyJar() throws Exception {
		long start = System.currentTimeMillis();
		// The 300 ms value makes the call block for at least that long.
		new AntBasedSleep().doSleep(0, 0, 0, 300, true);
		assertTrue(System.currentTimeMillis() - start >= 300);

		File touched = new File(tmp.getRoot(), "new/dir/stamp.txt");
		// Creates the file along with its missing parent directories and sets its time from
		// "MM/dd/yyyy hh:mm a"; the US locale is used to parse the AM/PM marker.
		new AntBasedTouch().doTouch(null, touched.getPath(), "01/02/2020 10:30 AM", null, null, true, false);
		assertTrue(touched.isFile());
		assertEquals(new java.text.SimpleDateFormat("MM/dd/yyyy hh:mm a", java.util.Locale.US).parse("01/02/2020 10:30 AM").getTime(),
				touched.lastModified());
		// With no time given, matching files get the current time; the two-second margin allows
		// for file systems that store modification times coarsely.
		new AntBasedTouch().doTouch(touched.getParent(), null, null, "*.txt", null, false, false);
		assertTrue(touched.lastModified() > start - 2000);

		// an unsigned jar does not verify
		File jar = new File(tmp.getRoot(), "unsigned.jar");
		// Creates a jar with no signature, which doVerify rejects with RapidDeployException.
		com.jalvilia.rapiddeploy.utilities.compress.JarArchiveFileHelper.createNewJar(jar, null);
		assertRefused(RapidDeployException.class, () -> { new AntBasedVerifyJar().doVerify(null, jar.getPath(), true, null, null); return null; });
	}
}
