/*
 * Tests DynamicField, the key/value form field of plugins. It covers finding fields by key across
 * a plugin's top-level fields and sections, and validation of mandatory flags, regular expressions
 * and numeric ranges. It also covers an XML round trip through the project's writer and reader,
 * and how the choice, option and entry views derive from the stored strings.
 */
package com.jalvilia.rapiddeploy.domain.plugin;

import static org.junit.Assert.*;

import com.jalvilia.rapiddeploy.domain.plugin.template.PluginTemplateSection;
import com.jalvilia.rapiddeploy.exceptions.ValidationException;
import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;
import com.jalvilia.rapiddeploy.utilities.xml.XMLFileToObjectReader;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;

public class DynamicFieldTest {

	/**
	 * Builds a field whose label repeats its key, so each test only sets the attributes it checks.
	 */
	static DynamicField field(String key, String value) {
		DynamicField f = new DynamicField();
		f.setFieldKey(key);
		f.setLabel(key);
		f.setFieldValue(value);
		return f;
	}

	/**
	 * Turns validation into a value: null when validate passes, otherwise the ValidationException
	 * message, so tests can assert on the wording.
	 */
	private static String failure(DynamicField f, Object value) {
		try {
			f.validate(value);
			return null;
		} catch (ValidationException e) {
			return e.getMessage();
		}
	}

	@Test
	public void pluginFormIsFoundByKeyValidatedAndKeptAsXml() throws Exception {
		DynamicField url = field("repository.url", "http://localhost/repo");
		url.setMandatory("TRUE");
		url.setRegularExpression("https?://.+");
		DynamicField port = field("repository.port", "8080");
		port.setClassType(Integer.class.getCanonicalName());
		PluginTemplateSection section = new PluginTemplateSection();
		section.setSectionKey("repo");
		section.setFields(new java.util.ArrayList<DynamicField>(Arrays.asList(port, field("user", "me"))));
		PluginData data = new PluginData();
		data.getFields().add(url);
		data.getSections().add(section);

		// The url field now sits both at the top level and in the section. The expected count of
		// two for the uppercase term shows that the lookup ignores case, counts that field once
		// and skips user.
		section.getFields().add(url);
		Collection<DynamicField> found = DynamicFieldHelper.findDynamicFields(data, "REPOSITORY");
		assertEquals(2, found.size());
		for (DynamicField f : found) {
			f.validate(f.getFieldValue());
		}
		// Writes the plugin data to XML and reads it back; the mandatory flag set as TRUE comes
		// back as true.
		PluginData back = XMLFileToObjectReader.xmlToObject(PluginData.class, ObjectToXMLFileWriter.objectToXml(data));
		assertEquals(url, back.getFields().get(0));
		assertEquals(port, back.getSections().get(0).getFields().get(0));
		assertEquals("true", back.getFields().get(0).getMandatory());
	}

	@Test
	public void validateMandatoryAndRegularExpression() {
		DynamicField f = field("k", null);
		// Mandatory rejects null and a blank string; a flag of yes is not read as true, so an
		// empty value then passes.
		f.setMandatory("true");
		assertTrue(failure(f, null).contains("mandatory"));
		assertTrue(failure(f, " ").contains("mandatory"));
		f.setMandatory("yes");
		assertNull(failure(f, ""));
		// With ab?c the value a fails and ac matches.
		f.setRegularExpression("ab?c");
		assertTrue(failure(f, "a").contains("regular expression"));
		assertNull(failure(f, "ac"));
	}

	@Test
	public void validateNumericRanges() {
		DynamicField f = field("n", null);
		f.setClassType(Integer.class.getCanonicalName());
		// Bounds are inclusive: with 1 to 10, the value 10 passes while 0 and 11 fail, 1.5 is not
		// an Integer, and an empty value passes.
		f.setMinimumValue("1");
		f.setMaximumValue("10");
		assertNull(failure(f, 10));
		assertTrue(failure(f, 0).contains("less than the minimum"));
		assertTrue(failure(f, 11).contains("more than the maximum"));
		assertTrue(failure(f, "1.5").contains("not a number"));
		assertNull(failure(f, ""));
		// Switching the class type re-reads the same bounds: a Long above 10 fails, a Double
		// accepts 1.5 but not 0.5, and a String type skips the range check.
		f.setClassType(Long.class.getCanonicalName());
		assertTrue(failure(f, 99999999999L).contains("maximum"));
		f.setClassType(Double.class.getCanonicalName());
		assertNull(failure(f, "1.5"));
		assertTrue(failure(f, "0.5").contains("minimum"));
		f.setClassType("java.lang.String");
		assertNull(failure(f, "0"));
	}

	@Test
	public void choicesOptionAndEntriesDeriveFromTheStoredStrings() throws Exception {
		DynamicField f = field("k", null);
		// Choices are split on commas, trimmed, and blanks are dropped. Selected choices join back
		// into the value as x,y, and an option writes false or reads TRUE as true. Entries drop
		// null and null-key items, and for the repeated key a the later value 3 wins.
		f.setListOfChoices(" a, ,b ");
		assertEquals(Arrays.asList("a", "b"), f.getChoices());
		f.setChoicesSelected(Arrays.asList("x", "y"));
		assertEquals("x,y", f.getFieldValue());
		f.setOption(Boolean.FALSE);
		assertEquals("false", f.getFieldValue());
		assertTrue(field("k", "TRUE").getOption());
		f.setEntries(Arrays.asList(new DynamicEntry("a", "1"), null, new DynamicEntry(null, "2"), new DynamicEntry("a", "3")));
		assertEquals(1, f.getEntries().size());
		assertEquals("3", f.getEntries().get(0).getValue());
	}
}
