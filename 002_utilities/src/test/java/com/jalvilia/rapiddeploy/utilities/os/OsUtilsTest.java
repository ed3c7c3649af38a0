/*
 * Tests the OsUtils helpers against the real process environment and a per-test TemporaryFolder:
 * placeholder substitution, the temporary directory, memory reporting, file diagnostics, ancestor
 * directory search and port probing. Checks that depend on the environment are skipped through
 * assumeTrue when no usable variable exists. The port test opens and closes a real loopback
 * socket.
 */
package com.jalvilia.rapiddeploy.utilities.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.lang.management.MemoryUsage;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OsUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void placeholdersComeFromParametersEnvironmentAndSystem() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("A", "x");
		params.put("N", 5);
		// An unknown placeholder is dropped when the flag is true and left intact when it is
		// false. The Integer parameter is inserted as 5.
		assertEquals("x/5/", OsUtils.replaceParameters("${A}/${N}/${C}", params, true));
		assertEquals("x/5/${C}", OsUtils.replaceParameters("${A}/${N}/${C}", params, false));
		// A value containing $ followed by a digit must come through literally, not be read as a
		// regex group reference.
		params.put("P", "pa$1");
		assertEquals("-pa$1-", OsUtils.replaceParameters("-${P}-", params, true));

		String name = null;
		// Picks an environment variable whose name and value use only plain characters and which
		// no system property of the same name shadows, because properties are resolved first.
		for (Map.Entry<String, String> e : System.getenv().entrySet()) {
			if (e.getKey().matches("[A-Za-z0-9_]+") && e.getValue().matches("[A-Za-z0-9_./ -]+") && System.getProperty(e.getKey()) == null) {
				name = e.getKey();
				break;
			}
		}
		// If no such variable exists, the rest of the test is skipped rather than failed.
		assumeTrue(name != null);
		assertEquals("<" + System.getenv(name) + ">", OsUtils.replaceEnvironmentVariables("<${" + name + "}>"));
		// A missing variable becomes empty by default; passing false keeps the placeholder.
		assertEquals("<>", OsUtils.replaceEnvironmentVariables("<${NO_SUCH_VAR_UM_1}>"));
		assertEquals("<${NO_SUCH_VAR_UM_1}>", OsUtils.replaceEnvironmentVariables("<${NO_SUCH_VAR_UM_1}>", false));
		// system properties are resolved before the environment
		assertEquals(System.getProperty("java.version"), OsUtils.replaceEnvironmentVariables("${java.version}"));
	}

	@Test
	public void systemPlaceHolders() {
		// Known system placeholders are replaced and unknown ones such as ${OTHER} stay. getTmpDir
		// already ends with the separator, so "f" follows it directly.
		assertEquals(OsUtils.getTmpDir() + "f " + System.getProperty("user.name") + " " + ProcessHandle.current().pid() + " ${OTHER}",
				OsUtils.replaceSystemPlaceHolders("${TMP_DIR}f ${USER_NAME} ${MV_PID} ${OTHER}"));
		// Blank input comes back unchanged and null gives null.
		assertEquals(" ", OsUtils.replaceSystemPlaceHolders(" "));
		assertNull(OsUtils.replaceSystemPlaceHolders(null));
		assertTrue(OsUtils.getTmpDir().endsWith(File.separator));
	}

	@Test
	public void memoryUsageLeavesOutUndefinedValues() {
		// An init or max of -1 means undefined and is omitted. Values print as whole megabytes, so
		// 4 MB plus 5 bytes still prints as 4 MB.
		assertEquals("Used = 3 MB, Committed = 4 MB", OsUtils.getMemoryUsageInfo(new MemoryUsage(-1, 3L << 20, (4L << 20) + 5, -1)));
		assertEquals("Init = 1 MB, Used = 3 MB, Committed = 4 MB, Max = 8 MB", OsUtils.getMemoryUsageInfo(new MemoryUsage(1L << 20, 3L << 20, 4L << 20, 8L << 20)));
	}

	@Test
	public void fileChecksDescribeTheNearestExistingAncestor() throws Exception {
		File existing = tmp.newFile("here.txt");
		List<String> detail = new ArrayList<String>();
		// A passing check leaves the detail list empty; only the failed isDirectory call adds
		// lines.
		assertTrue(OsUtils.fileExists(existing, false, detail));
		assertTrue(detail.isEmpty());
		assertFalse(OsUtils.isDirectory(existing, false, detail));
		assertEquals("File: [" + existing.getAbsolutePath() + "]", detail.get(0));
		assertEquals("\tis a file: [true]", detail.get(1));

		detail.clear();
		File missing = new File(tmp.getRoot(), "a/b.txt");
		// With true, a missing path is described up to its nearest existing ancestor: nine lines
		// in all, with the temporary root named at index 4.
		assertFalse(OsUtils.fileExists(missing, true, detail));
		assertEquals(9, detail.size());
		assertEquals("File: [" + tmp.getRoot().getAbsolutePath() + "]", detail.get(4));
	}

	@Test
	public void findsAFileInAMatchingDirectoryOfAnAncestor() throws Exception {
		File jar = new File(tmp.newFolder("lib", "sub"), "tool-1.jar");
		assertTrue(jar.createNewFile());
		File start = tmp.newFolder("a", "b");
		// Starting at a/b, the search climbs through the ancestors to one that holds a lib
		// directory, then finds the name matching the pattern below it, here lib/sub/tool-1.jar.
		assertEquals(jar.getAbsolutePath(), OsUtils.deriveFilePathFromPath(start, "lib", "^tool-.*\\.jar$"));
	}

	@Test
	public void portInUseOnlyWhileListening() throws Exception {
		String loopback = InetAddress.getLoopbackAddress().getHostAddress();
		int port;
		// Backlog 1 on loopback with port 0; the chosen port is read while the socket is open.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = server.getLocalPort();
			assertTrue(OsUtils.isPortInUse(loopback, port));
		}
		// Once try-with-resources has closed the socket, the same port must report free.
		assertFalse(OsUtils.isPortInUse(loopback, port));
	}
}
