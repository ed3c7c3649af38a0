/*
 * Runs both installation report mains with standard output captured and MV_HOME pinned. It then
 * checks the headings and the home, Java and OS lines, and that no server-details section appears
 * outside a container.
 */
package com.jalvilia.rapiddeploy.utilities.info;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class InstallationReportTest {

	/**
	 * Redirects System.out to a buffer and sets MV_HOME around one call, restoring both in finally
	 * even when the call throws; an MV_HOME that was unset before is cleared again rather than
	 * left set.
	 */
	private static String run(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		String home = System.getProperty("MV_HOME");
		System.setProperty("MV_HOME", "/opt/rd-home");
		// Autoflush is on, so printed output reaches the buffer.
		System.setOut(new PrintStream(buffer, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
			if (home == null) System.clearProperty("MV_HOME"); else System.setProperty("MV_HOME", home);
		}
		return buffer.toString();
	}

	@Test
	public void bothReportsPrintHomeJavaAndOsWithoutTomcatOutsideAContainer() {
		String server = run(() -> RapidDeployInfo.main(new String[0]));
		String agent = run(() -> RemoteAgentInfo.main(new String[0]));
		assertTrue(server.contains("RapidDeploy Installation Details:"));
		assertTrue(agent.contains("Remote Agent Installation Details:"));
		for (String report : new String[] { server, agent }) {
			// The home line shows the pinned MV_HOME value.
			assertTrue(report, report.contains("JalviLia Home: /opt/rd-home"));
			assertTrue(report.contains("Version: " + System.getProperty("java.version")));
			assertTrue(report.contains("Name: " + System.getProperty("os.name")));
			assertFalse(report.contains("Tomcat Server Details:"));
		}
	}
}
