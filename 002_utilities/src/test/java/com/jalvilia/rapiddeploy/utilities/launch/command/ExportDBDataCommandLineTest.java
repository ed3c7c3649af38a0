/*
 * Tests ExportDBDataCommandLine from start to finish. setUp creates an H2 file database with one
 * table and row, then writes a properties file giving the driver, URL, credentials, schema, DbUnit
 * data type factory and the SQL that lists user tables. The exit tests start the class in a
 * separate JVM with this test's class path and the temporary folder as working directory. They
 * check the exit status and the merged output, and after a successful export they read the XML and
 * DTD files written into that folder. A separate test loads the configuration in-process and
 * removes a required key.
 */
package com.jalvilia.rapiddeploy.utilities.launch.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportDBDataCommandLineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File config;

	@Before
	public void setUp() throws Exception {
		// The same URL goes into the config, so the child JVM opens the same data.
		String url = "jdbc:h2:" + new File(tmp.getRoot(), "rddb").getAbsolutePath();
		// Try-with-resources closes the connection before any export process opens the database
		// file.
		try (Connection c = DriverManager.getConnection(url, "sa", "secret"); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE RD_USER (ID INT PRIMARY KEY, NAME VARCHAR(40))");
			s.execute("INSERT INTO RD_USER VALUES (1, 'jdoe')");
		}
		config = tmp.newFile("export.properties");
		// ISO-8859-1 is the encoding java.util.Properties uses when it loads from a byte stream.
		Files.write(config.toPath(), ("databaseProvider.driverClassName=org.h2.Driver\n"
				+ "export.db.url=" + url + "\n"
				+ "export.db.username=sa\n"
				+ "export.db.password=secret\n"
				+ "export.db.schema.name=PUBLIC\n"
				+ "export.db.unit.data.type.factoryClassName=org.dbunit.ext.h2.H2DataTypeFactory\n"
				+ "export.db.user.table.name.sql=SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES"
				+ " WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_TYPE = 'BASE TABLE'\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	public void exportsUserTablesToXmlAndDtd() throws Exception {
		// An empty expected message always matches, so only the exit status 0 matters here.
		assertExit(0, "", "exportUserData", "-config", config.getPath());
		// Relative output files land in the child process's working directory, the temporary root.
		String data = Files.readString(tmp.getRoot().toPath().resolve("exported-data.xml"));
		assertTrue(data, data.contains("<!DOCTYPE dataset SYSTEM \"exported-data.dtd\">"));
		assertTrue(data, data.contains("<RD_USER ID=\"1\" NAME=\"jdoe\"/>"));
		assertTrue(Files.readString(tmp.getRoot().toPath().resolve("exported-data.dtd")).contains("<!ELEMENT RD_USER EMPTY>"));
	}

	@Test
	public void missingRequiredKeyIsRejected() {
		// The second argument names a defaults resource; with export.db.url removed,
		// createExportDBAction must throw an error that names the key.
		Properties configuration = ExportDBDataCommandLine.loadConfiguration(config.getPath(), "rapiddeploy_default.properties");
		configuration.remove("export.db.url");
		try {
			ExportDBDataCommandLine.getExportDbDataMainFactory(configuration).createExportDBAction();
			fail();
		} catch (RapidDeployException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("export.db.url"));
		}
	}

	@Test
	public void badOperationArgumentsAndMissingConfigExitWithOne() throws Exception {
		// An unknown operation with an extra flag ends with exit status 1 and names the operation.
		assertExit(1, "Invalid operation importData", "importData", "-x", "-config", config.getPath());
		// The path is resolved against the temporary working directory, where no such file exists.
		assertExit(1, "Could not find config file: missing.properties", "exportUserData", "-config", "missing.properties");
	}

	private void assertExit(int status, String message, String... args) throws Exception {
		// The command is the java launcher from java.home, "-cp", the current class path, the main
		// class, and then the test's arguments.
		String[] command = new String[args.length + 4];
		command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = ExportDBDataCommandLine.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		// Merging stderr into stdout lets either stream carry the expected message, and reading
		// all output before waitFor keeps the child from blocking on a full pipe.
		Process process = new ProcessBuilder(command).directory(tmp.getRoot()).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The captured output is the assertion message, so a wrong status shows what the child
		// printed.
		assertEquals(output, status, process.waitFor());
		assertTrue(output, output.contains(message));
	}
}
