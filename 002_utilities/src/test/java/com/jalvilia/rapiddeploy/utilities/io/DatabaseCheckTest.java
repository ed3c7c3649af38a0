/*
 * Exercises AntBasedSQL.doSQL against a file-based H2 database inside the temporary folder, and
 * checks PingDbTest's connection and query probes against the same database. setUp builds the JDBC
 * URL and the driver location once per test, and the sql helper fills in the fixed pattern,
 * credentials and driver. Scripts come either as inline text or as a folder of "*.sql" files. The
 * tests cover both sources, abort versus "continue" on a failing statement, and the argument
 * checks with their messages.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployBusinessException;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabaseCheckTest {

	private static final String DRIVER = "org.h2.Driver";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String url;
	private String h2Jar;

	@Before
	public void setUp() throws Exception {
		// The database file sits under the rule's root, so each test starts with an empty database
		// that is deleted afterwards.
		url = "jdbc:h2:" + new File(tmp.getRoot(), "db").getAbsolutePath();
		// Path of the jar or class folder that holds the H2 driver, taken from its code source and
		// passed to doSQL together with the driver class name.
		h2Jar = new File(org.h2.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	private String sql(String dir, String text, String action) throws Exception {
		return new AntBasedSQL().doSQL(dir, text, "*.sql", null, url, "sa", "pw", DRIVER, h2Jar, false, action);
	}

	@Test
	public void sqlRunsAndIsSeenByPing() throws Exception {
		// Three statements in one text; the SELECT result shows up in the returned output.
		String output = sql(null, "CREATE TABLE T (ID INT, NAME VARCHAR(20));\nINSERT INTO T VALUES (1, 'alpha');\nSELECT NAME FROM T;", null);
		assertTrue(output, output.contains("alpha"));
		File dir = tmp.newFolder("scripts");
		Files.write(new File(dir, "01.sql").toPath(), "INSERT INTO T VALUES (2, 'beta');".getBytes(StandardCharsets.UTF_8));
		// Folder source with no text: 01.sql matches "*.sql" and inserts the 'beta' row queried
		// below.
		sql(dir.getPath(), null, null);
		assertTrue(PingDbTest.ping("sa", "pw", url, null, DRIVER));
		assertTrue(PingDbTest.test("sa", "pw", url, "SELECT * FROM T WHERE NAME = 'beta'", DRIVER));
		// test is false for a missing table, and ping is false for a wrong password or an unknown
		// driver class.
		assertFalse(PingDbTest.test("sa", "pw", url, "SELECT * FROM MISSING", DRIVER));
		assertFalse(PingDbTest.ping("sa", "wrong", url, null, DRIVER));
		assertFalse(PingDbTest.ping("sa", "pw", url, null, "com.example.NoDriver"));
	}

	@Test
	public void sqlErrorAbortsUnlessContinued() throws Exception {
		try {
			sql(null, "SELECT * FROM MISSING;", null);
			fail();
		} catch (RapidDeployException expected) {
		}
		// With "continue" the first error does not stop the run, so the second SELECT still
		// prints.
		String output = sql(null, "SELECT * FROM MISSING;\nSELECT 'went on';", "continue");
		assertTrue(output, output.contains("went on"));
	}

	@Test
	public void sqlArgumentsAreChecked() throws Exception {
		// Folder and text together, an empty password, and a folder that does not exist are each
		// refused with their own message.
		assertRejected("Only one of sqlText or targetDir should be included.", tmp.getRoot().getPath(), "SELECT 1;", "pw");
		assertRejected("A password must be set.", null, "SELECT 1;", "");
		assertRejected("If targetDir is set, it must exist", new File(tmp.getRoot(), "none").getPath(), null, "pw");
	}

	/**
	 * Only RapidDeployBusinessException is caught; any other exception, or none at all, fails the
	 * test.
	 */
	private void assertRejected(String message, String dir, String text, String password) throws Exception {
		try {
			new AntBasedSQL().doSQL(dir, text, "*.sql", null, url, "sa", password, DRIVER, h2Jar, false, null);
			fail();
		} catch (RapidDeployBusinessException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}
}
