/*
 * Tests ObjectToXMLFileWriter and XMLFileToObjectReader in both formats they handle: JAXB for the
 * annotated Item class and java.beans XML encoding for the getter-setter Bean. JAXB round trips go
 * through a string or through a file in a TemporaryFolder. They cover pretty printing, CDATA for
 * chosen elements, and backup of an overwritten file. They also cover readers that either return
 * null or throw on bad input, depending on a flag.
 */
package com.jalvilia.rapiddeploy.utilities.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.exceptions.XMLToObjectException;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ObjectXmlConversionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Field access puts every public field into the XML, including script with its markup
	 * characters.
	 */
	@XmlRootElement(name = "item")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Item {
		public String name;
		public int count;
		public String script;
	}

	/**
	 * XMLEncoder works through a public no-argument constructor and getter-setter pairs, which
	 * Bean provides.
	 */
	public static class Bean {
		private String label;
		private int size;
		public String getLabel() { return label; }
		public void setLabel(String label) { this.label = label; }
		public int getSize() { return size; }
		public void setSize(int size) { this.size = size; }
	}

	private static Item item() {
		Item item = new Item();
		item.name = "app";
		item.count = 3;
		// The < and && make escaping visible: plain output escapes them, while CDATA output keeps
		// them raw.
		item.script = "a < b && c";
		return item;
	}

	private static Bean bean() {
		Bean bean = new Bean();
		bean.setLabel("x & y");
		bean.setSize(7);
		return bean;
	}

	@Test
	public void jaxbStringRoundTripWithFormattingAndCdata() throws Exception {
		String plain = ObjectToXMLFileWriter.objectToXml(item());
		assertTrue(plain, plain.contains("<name>app</name>") && plain.contains("a &lt; b &amp;&amp; c"));
		Item back = XMLFileToObjectReader.xmlToObject(Item.class, plain);
		assertEquals("app 3 a < b && c", back.name + " " + back.count + " " + back.script);

		// true turns on indentation, four spaces per level here, and wraps the named elements in
		// CDATA. The reader restores the same text either way.
		String pretty = ObjectToXMLFileWriter.objectToXml(item(), true, "script");
		assertTrue(pretty, pretty.contains("<![CDATA[a < b && c]]>"));
		assertTrue(pretty, pretty.contains("\n    <name>app</name>"));
		assertEquals("a < b && c", XMLFileToObjectReader.xmlToObject(Item.class, pretty).script);
	}

	@Test
	public void badJaxbInputGivesNullOrRethrows() throws Exception {
		// By default a truncated document or a null string yields null; adding true makes the same
		// failure throw XMLToObjectException.
		assertNull(XMLFileToObjectReader.xmlToObject(Item.class, "<item><name>"));
		assertNull(XMLFileToObjectReader.xmlToObject(Item.class, (String) null));
		try {
			XMLFileToObjectReader.xmlToObject(Item.class, "<item><name>", true);
			fail();
		} catch (XMLToObjectException expected) {
		}
		File broken = tmp.newFile("broken.xml");
		Files.write(broken.toPath(), "<item>".getBytes(StandardCharsets.UTF_8));
		assertNull(XMLFileToObjectReader.xmlToObject(Item.class, broken));
		try {
			// For files, the last flag likewise switches from returning null to throwing.
			XMLFileToObjectReader.xmlToObject(Item.class, broken, false, true);
			fail();
		} catch (XMLToObjectException expected) {
		}
	}

	@Test
	public void jaxbFileRoundTripBacksUpThePreviousFile() throws Exception {
		File file = new File(tmp.getRoot(), "item.xml");
		ObjectToXMLFileWriter.objectToXml(item(), file);
		Item second = item();
		second.count = 4;
		// Overwriting with backup on keeps the previous content in a directory named after the
		// file without its extension, here item.
		ObjectToXMLFileWriter.objectToXml(second, file, true, null);
		assertEquals(4, XMLFileToObjectReader.xmlToObject(Item.class, file).count);
		assertEquals(4, XMLFileToObjectReader.xmlToObject(Item.class, file, false).count);
		// the first version was kept in the backup directory named after the file
		File[] backups = new File(tmp.getRoot(), "item").listFiles();
		assertEquals(1, backups.length);
		assertEquals(3, XMLFileToObjectReader.xmlToObject(Item.class, backups[0]).count);

		File noBackup = new File(tmp.getRoot(), "nb.xml");
		// With the last argument false, no backup directory is made even on overwrite.
		ObjectToXMLFileWriter.objectToXml(item(), noBackup, false, null, false);
		ObjectToXMLFileWriter.objectToXml(item(), noBackup, false, null, false);
		assertFalse(new File(tmp.getRoot(), "nb").exists());
		try {
			// A null target file is reported as RapidDeployException.
			ObjectToXMLFileWriter.objectToXml(item(), (File) null);
			fail();
		} catch (RapidDeployException expected) {
		}
	}

	@Test
	public void nonValidatingReadIgnoresAMissingExternalDtd() throws Exception {
		File file = tmp.newFile("dtd.xml");
		Files.write(file.toPath(), "<!DOCTYPE item SYSTEM \"missing.dtd\"><item><name>n</name></item>".getBytes(StandardCharsets.UTF_8));
		// The non-validating read succeeds even though the DOCTYPE names a DTD file that does not
		// exist.
		assertEquals("n", XMLFileToObjectReader.xmlToObject(Item.class, file, false, true).name);
	}

	@Test
	public void xmlEncoderStringAndFileRoundTrip() throws Exception {
		String xml = ObjectToXMLFileWriter.XMLEncode(bean());
		assertTrue(xml, xml.trim().endsWith("</java>"));
		// Passing a null object decodes the string into whatever type it describes; the cast shows
		// it comes back as a Bean.
		Bean back = (Bean) XMLFileToObjectReader.XMLDecode(xml, (Object) null);
		assertEquals("x & y", back.getLabel());
		assertEquals(7, back.getSize());

		File file = new File(tmp.getRoot(), "bean.xml");
		ObjectToXMLFileWriter.XMLEncode(bean(), file);
		assertEquals(7, XMLFileToObjectReader.XMLDecode(Bean.class, file).getSize());
		// An unrelated Object argument still decodes the file as the Bean it holds.
		assertEquals("x & y", ((Bean) XMLFileToObjectReader.XMLDecode(new Object(), file)).getLabel());
		try {
			ObjectToXMLFileWriter.XMLEncode(bean(), (File) null);
			fail();
		} catch (RapidDeployException expected) {
		}
		try {
			// Decoding into Integer must fail with RapidDeployException.
			XMLFileToObjectReader.XMLDecode(Integer.class, file);
			fail("a class without a no-argument constructor cannot be decoded into");
		} catch (RapidDeployException expected) {
		}
	}
}
