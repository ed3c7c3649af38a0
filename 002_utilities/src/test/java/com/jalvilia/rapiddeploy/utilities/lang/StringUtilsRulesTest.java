/*
 * Pins the behaviour of the StringUtils helpers with worked examples: padding, regrouping of
 * quoted arguments, numeric suffix helpers, splitting and tokenizing, and text conversions. Each
 * assertion is an input paired with its expected result.
 */
package com.jalvilia.rapiddeploy.utilities.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class StringUtilsRulesTest {

	@Test
	public void padsLeftOrRightOnlyWhenShorter() {
		// Pads to width 3 on the left ("007") or on the right ("7.."); "1234" is longer than 3 and
		// is returned unchanged, not cut.
		assertEquals("007", StringUtils.paddingString("7", 3, '0', true));
		assertEquals("7..", StringUtils.paddingString("7", 3, '.', false));
		assertEquals("1234", StringUtils.paddingString("1234", 3, '0', true));
	}

	@Test
	public void quotedArgumentsAreRegrouped() {
		// "\"b" and "c\"" are joined with a space into "b c" without the quotes, while the single
		// token "'d e'" just loses its single quotes.
		assertArrayEquals(new String[] { "a", "b c", "d e", "f" },
				StringUtils.parseQuotedCommandLineArgs(new String[] { "a", "\"b", "c\"", "'d e'", "f" }));
		String[] empty = new String[0];
		assertArrayEquals(empty, StringUtils.parseQuotedCommandLineArgs(empty));
		// An empty array comes back empty and null comes back null.
		assertNull(StringUtils.parseQuotedCommandLineArgs(null));
	}

	@Test
	public void numericSuffixHelpers() {
		// Only the last run of digits is incremented, keeping its width ("007" to "008") or
		// growing ("9" to "10"); earlier runs such as the 1 in "a1b1" stay the same.
		assertEquals("v008", StringUtils.incrementLastNumeric("v007"));
		assertEquals("build10x", StringUtils.incrementLastNumeric("build9x"));
		assertEquals("1.2.4", StringUtils.incrementLastNumeric("1.2.3"));
		assertEquals("a1b2", StringUtils.incrementLastNumeric("a1b1"));
		// In "app_12_3x" the last underscore followed by digits is "_3": the getter returns "_3"
		// and drops the "x", and the remover cuts from that underscore, leaving "app_12". Without
		// such a group the results are "" and the unchanged input.
		assertEquals("_3", StringUtils.getLastUnderscoreNumeric("app_12_3x"));
		assertEquals("", StringUtils.getLastUnderscoreNumeric("app"));
		assertEquals("app_12", StringUtils.removeLastUnderscoreNumeric("app_12_3x"));
		assertEquals("app", StringUtils.removeLastUnderscoreNumeric("app"));
		// True only when a digit comes directly after the underscore.
		assertTrue(StringUtils.containsUnderscoreNumeric("a_1b"));
		assertFalse(StringUtils.containsUnderscoreNumeric("a_b1"));
		// "ab1234" has a run of 4 digits, which is at least 3; "a12b34" has only runs of 2.
		assertTrue(StringUtils.containsContiguousDigits("ab1234", 3));
		assertFalse(StringUtils.containsContiguousDigits("a12b34", 3));
		// Keeps the digits "1" and "2" and returns them as the Integer 12.
		assertEquals(Integer.valueOf(12), StringUtils.stripNonNumeric("v1.2"));
		// Digits and dots are removed, so "my-app-1.2.3.jar" becomes "my-app-jar"; the input is
		// also trimmed.
		assertEquals("my-app-jar", StringUtils.removeNumericDotsAndLeadingHyphen("my-app-1.2.3.jar"));
		assertEquals("plain", StringUtils.removeNumericDotsAndLeadingHyphen(" plain "));
	}

	@Test
	public void splitsKeepLeadingAndTrailingPieces() {
		// The given numbers of leading and trailing pieces stay separate, and the middle pieces
		// are joined with ".": "a-b-c-d-e" with 1 and 1 gives a, b.c.d, e.
		assertEquals(Arrays.asList("a", "b.c.d", "e"), StringUtils.splitOnNumberOfDelimiters("a-b-c-d-e", "-", ".", 1, 1));
		assertEquals(Arrays.asList("a", "b.c"), StringUtils.splitOnNumberOfDelimiters("a-b-c", "-", ".", 1, 0));
		// a template file name keeps one more trailing piece
		assertEquals(Arrays.asList("app", "1.0", "template", "xml"), StringUtils.splitOnNumberOfDelimiters("app.1.0.template.xml", "\\.", ".", 1, 1));
		// Pieces are trimmed and empty pieces come back as null: "a,,b," gives four items, a lone
		// "," gives one null, and "" gives an empty list.
		assertEquals(Arrays.asList("a", null, "b", null), StringUtils.tokenizeString("a,,b,", ','));
		assertEquals(Arrays.asList((String) null), StringUtils.tokenizeString(",", ','));
		assertEquals(Arrays.asList("x", "y"), StringUtils.tokenizeString(" x , y ", ','));
		assertTrue(StringUtils.tokenizeString("", ',').isEmpty());
	}

	@Test
	public void textConversions() {
		// Of two spaces the first becomes "&nbsp;"; "<", "&", double and single quotes are
		// escaped, ">" is kept, and a newline becomes "<br>".
		assertEquals("a&nbsp; b&lt;c>&amp;&quot;&#039;<br>x ", StringUtils.escape("a  b<c>&\"'\nx "));
		assertNull(StringUtils.escape(null));
		// Splits camel case into capitalised words but keeps a run of capitals such as "URL"
		// together; a blank input gives "".
		assertEquals("First Name", StringUtils.attributeToText("firstName"));
		assertEquals("My URL", StringUtils.attributeToText("myURL"));
		assertEquals("", StringUtils.attributeToText(" "));
		// Units step by 1024: 1024 bytes is "1 kB", and 3 << 20 = 3145728 bytes is "3 MB".
		assertEquals("1 kB", StringUtils.readableFileSize(1024));
		assertEquals("3 MB", StringUtils.readableFileSize(3L << 20));
		// Only CRLF pairs are converted; the lone trailing CR stays.
		assertEquals("a\nb\r", StringUtils.convertCrLfToLf("a\r\nb\r"));
		// A match is a list item that contains the string: "abc" contains "b", but "abc" does not
		// contain "abcd".
		assertTrue(StringUtils.isStringInList("b", new ArrayList<String>(Arrays.asList("x", "abc"))));
		assertFalse(StringUtils.isStringInList("abcd", new ArrayList<String>(Arrays.asList("abc"))));
	}
}
