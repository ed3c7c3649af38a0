/*
 * Exercises XmlUpdater against real files in a JUnit temporary folder: each test writes XML and
 * non-XML files with write, runs the updater through its four-argument constructor or through
 * update with command-line style arguments, then reads the files back with read to check which
 * ones were rewritten. The properties map XPath expressions, for an attribute and for a text node,
 * to their new values. The last test checks the work-file name that XmlFileContext builds from the
 * current time.
 */
package com.jalvilia.rapiddeploy.utilities.xpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlUpdaterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Resolves path against the temporary root and creates any missing parent folders first, so
	 * that nested paths such as conf/sub/b.xml can be written; content is stored as UTF-8 to match
	 * read.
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

	private static final String CONFIG = "<config><db host=\"old\"/><name>app</name></config>";

	@Test
	public void updatesMatchingNodesInTheXmlFilesFound() throws Exception {
		// One file per case: a plain match, a match in a subfolder, one under skip/ that the
		// exclude pattern must leave alone, XML without matching nodes, XML that does not parse
		// and a .txt file; only the first two may change.
		File a = write("conf/a.xml", CONFIG);
		File nested = write("conf/sub/b.xml", CONFIG);
		File excluded = write("conf/skip/c.xml", CONFIG);
		File noMatch = write("conf/other.xml", "<other/>");
		File broken = write("conf/broken.xml", "<config>");
		File text = write("conf/d.txt", CONFIG);

		Properties properties = new Properties();
		properties.setProperty("/config/db/@host", "db.local");
		properties.setProperty("/config/name/text()", "renamed");
		new XmlUpdater(properties, new File(tmp.getRoot(), "conf").getPath(), "**/*", "skip/**");

		for (File f : new File[] { a, nested }) {
			String xml = read(f);
			assertTrue(xml, xml.contains("host=\"db.local\"") && xml.contains("<name>renamed</name>"));
		}
		assertEquals(CONFIG, read(excluded));
		assertEquals("<other/>", read(noMatch));
		assertEquals("<config>", read(broken).trim());
		assertEquals(CONFIG, read(text));
		// only the updated files remain, no timestamped copies
		assertEquals(6, new File(tmp.getRoot(), "conf").list().length);
	}

	@Test
	public void propertiesFileFromTheCommandLineAndUnresolvedDoctype() throws Exception {
		File xml = write("app/web.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE config SYSTEM \"missing.dtd\">\n" + CONFIG + "\n");
		Properties properties = new Properties();
		properties.setProperty("/config/db/@host", "db2");
		File props = new File(tmp.getRoot(), "xpath.xml");
		try (FileOutputStream out = new FileOutputStream(props)) {
			properties.storeToXML(out, null);
		}

		// The first argument is a properties file in the XML format written by storeToXML, and the
		// trailing null gives no exclude pattern; the DOCTYPE names a DTD that does not exist, yet
		// the update must succeed and keep that line unchanged.
		new XmlUpdater().update(new String[] { props.getPath(), xml.getParent(), "**/*.xml", null });
		String updated = read(xml);
		assertTrue(updated, updated.contains("host=\"db2\""));
		assertTrue(updated, updated.contains("<!DOCTYPE config SYSTEM \"missing.dtd\">"));
		assertFalse(updated, updated.contains("<!--"));

		// without include and exclude arguments the whole folder is searched
		File whole = write("whole/b.xml", CONFIG);
		new XmlUpdater().update(new String[] { props.getPath(), whole.getParent() });
		assertTrue(read(whole).contains("host=\"db2\""));
	}

	@Test
	public void workFileIsNamedWithTheCurrentDateAndTime() throws Exception {
		File xml = write("x/a.xml", CONFIG);
		// Taken before the work file is named, so the first ten of its fourteen digits (year to
		// hour) match unless the hour changes in between.
		String before = new SimpleDateFormat("yyyyMMddHH").format(new Date());
		String name = new XmlFileContext(xml).getOutFile().getName();
		assertTrue(name, name.matches("\\d{14}-a\\.xml"));
		assertEquals(before, name.substring(0, 10));
	}
}
