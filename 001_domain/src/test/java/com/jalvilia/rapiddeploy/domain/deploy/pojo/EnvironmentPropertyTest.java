/*
 * Checks EnvironmentProperty value formats and the file services built around them. In property
 * files, encrypted and password values are stored with marker prefixes, and on reading they are
 * decrypted and their formats restored. Plain text and property-style files are parsed into
 * ordered property lists and written back, and dictionary tokens are pulled out of text lines. A
 * stored encrypted value is tied to its property key: copied under another key it fails to decrypt
 * until the original key is set again.
 */
package com.jalvilia.rapiddeploy.domain.deploy.pojo;

import static org.junit.Assert.*;

import com.jalvilia.rapiddeploy.domain.constants.SecurityConstants;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty.ValueFormat;
import com.jalvilia.rapiddeploy.utilities.crypto.EncryptionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EnvironmentPropertyTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void secretValuesAreStoredEncryptedInThePropertyFileAndReadBackPlain() throws Exception {
		File file = new File(tmp.getRoot(), "env.properties");
		// The plain value has spaces around it, which are trimmed on write, as the first assertion
		// below shows.
		EnvironmentPropertyFileServices.updateEnvironmentPropertiesFile(file.getPath(), Arrays.asList(
				new EnvironmentProperty("db.url", " jdbc:h2:mem:x ", ValueFormat.PLAIN_TEXT),
				new EnvironmentProperty("db.user", "sa", ValueFormat.ENCRYPTED),
				new EnvironmentProperty("db.password", "s3cret", ValueFormat.PASSWORD, "help")));
		Properties stored = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			stored.load(in);
		}
		assertEquals("jdbc:h2:mem:x", stored.getProperty("db.url"));
		// Encrypted and password values get different prefixes, so reading can tell the two
		// formats apart, and neither leaves the plain password in the file.
		assertTrue(stored.getProperty("db.user").startsWith(EncryptionUtils.PREFIX_ENC));
		assertTrue(stored.getProperty("db.password").startsWith(EncryptionUtils.PREFIX_PWD));
		assertFalse(stored.toString().contains("s3cret"));

		// The list comes back with the password entry first, the encrypted one next and the plain
		// one last, which is not the order they were written in.
		List<EnvironmentProperty> read = EnvironmentPropertyFileServices.convertToList(stored);
		assertEquals("db.password", read.get(0).getKey());
		assertEquals(ValueFormat.PASSWORD, read.get(0).getValueFormat());
		assertEquals("s3cret", read.get(0).getValue());
		// A password's masked value is the NOT_A_PASSWORD marker, while getValue still gives the
		// decrypted text.
		assertEquals(SecurityConstants.NOT_A_PASSWORD, read.get(0).getMaskedValue());
		assertEquals(ValueFormat.ENCRYPTED, read.get(1).getValueFormat());
		assertEquals("sa", read.get(1).getValue());
		assertEquals(ValueFormat.PLAIN_TEXT, read.get(2).getValueFormat());
	}

	@Test
	public void formatSwitchesMaskingAndKeysDecideTheStoredForm() {
		// The key is written with spaces around it, yet the copy further down decrypts under plain
		// k, so the spaces play no part in the encryption.
		EnvironmentProperty p = new EnvironmentProperty(" k ", "v", ValueFormat.PASSWORD);
		// Setting the marker back as the masked value leaves the real value untouched, so an
		// unchanged masked field does not overwrite the value.
		p.setMaskedValue(SecurityConstants.NOT_A_PASSWORD);
		assertEquals("v", p.getValue());
		// Turning off password format stores the value as it is, and turning on encrypted format
		// replaces the raw value with prefixed cipher text.
		p.setPasswordFormat(false);
		assertEquals("v", p.getRawValue());
		p.setEncryptedFormat(true);
		assertTrue(p.getRawValue().startsWith(EncryptionUtils.PREFIX_ENC));
		// Any masked value other than the marker replaces the value.
		p.setMaskedValue("new");
		assertEquals("new", p.getValue());
		// An empty value masks to empty, and a null password value reads back as an empty string.
		assertEquals("", new EnvironmentProperty("k", "").getMaskedValue());
		assertEquals("", new EnvironmentProperty("k", null, ValueFormat.PASSWORD).getValue());

		// The format is taken from the raw value's prefix, but decryption uses the property key,
		// so under another key it gives an error text until the key matches the encrypting
		// property's key again.
		EnvironmentProperty copy = new EnvironmentProperty("other", p.getRawValue());
		assertEquals(ValueFormat.ENCRYPTED, copy.getValueFormat());
		assertEquals("!Error on decryption operation!", copy.getValue());
		copy.setKey("k");
		assertEquals("new", copy.getValue());
	}

	/**
	 * Shows each property as key=raw value, in list order.
	 */
	private static String keys(List<EnvironmentProperty> list) {
		List<String> keys = new ArrayList<String>();
		for (EnvironmentProperty p : list) {
			keys.add(p.getKey() + "=" + p.getRawValue());
		}
		return keys.toString();
	}

	@Test
	public void propertyFileLinesAreReadAndWrittenBackWithComments() throws Exception {
		File in = tmp.newFile("in.properties");
		// The input holds a comment, a blank line, a value containing '=', a line with spaces
		// around the separator, and a bare key.
		FileUtils.write(in, "#header\n\nurl=jdbc:h2:mem:a=b\n  name = x\nflag\n", "UTF-8");
		List<EnvironmentProperty> lines = EnvironmentPropertyFileServices.readPropertyFileAsPropertyArray(in);
		// The comment keeps '#' as its key with the text as its value, and the blank line is
		// dropped. Only the first '=' splits key from value, spaces around the separator are
		// trimmed, and a bare key gets an empty value.
		assertEquals("[#=header, url=jdbc:h2:mem:a=b, name=x, flag=]", keys(lines));

		File out = tmp.newFile("out.properties");
		// With a null separator, entries are written as key = value with spaces and comments as #
		// plus their text; passing "=" writes entries without the spaces.
		EnvironmentPropertyFileServices.writeFormattedFileFromPropertyArray(lines, out, null);
		assertEquals(Arrays.asList("#header", "url = jdbc:h2:mem:a=b", "name = x", "flag = "), FileUtils.readLines(out, "UTF-8"));
		EnvironmentPropertyFileServices.writeFormattedFileFromPropertyArray(lines, out, "=");
		assertEquals("url=jdbc:h2:mem:a=b", FileUtils.readLines(out, "UTF-8").get(1));
	}

	@Test
	public void plainFileLinesKeepTheirNumericOrder() throws Exception {
		StringBuilder text = new StringBuilder();
		// Twelve lines, so line10 and line11 test order past single digits, where a text sort
		// would put line10 before line2.
		for (int i = 0; i < 12; i++) {
			text.append(" line").append(i).append('\n');
		}
		File in = tmp.newFile("in.txt");
		FileUtils.write(in, text, "UTF-8");
		List<EnvironmentProperty> lines = EnvironmentPropertyFileServices.readFileAsPropertyArray(in);
		// Reading trims each line, and entry 10 is line10, so entries follow file order.
		assertEquals("line10", lines.get(10).getRawValue());
		// The list is reversed before writing, yet the output is back in numeric line order, so
		// the writer does not follow list order; leading spaces are not written back.
		java.util.Collections.reverse(lines);
		File out = tmp.newFile("out.txt");
		EnvironmentPropertyFileServices.writeFileFromPropertyArray(lines, out);
		// Carriage returns are stripped so the comparison holds whatever line separator the writer
		// uses.
		assertEquals(text.toString().replace(" ", ""), FileUtils.readFileToString(out, "UTF-8").replace("\r", ""));
	}

	@Test
	public void dictionaryTokensAreCollectedOnceInOrder() {
		// Tokens between the @@ markers are collected once each, in first-seen order. A null line
		// is skipped, and a token holding a space is not taken, while a dot inside a token is
		// allowed. The collected keys have null values.
		List<EnvironmentProperty> keys = EnvironmentPropertyFileServices.getKeysFromTokenizedStringArray(
				new String[] { "url=@@DB_HOST@@:@@DB.PORT@@", null, "user=@@DB_HOST@@ @@bad key@@" }, "@@", "@@");
		assertEquals("[@@DB_HOST@@=null, @@DB.PORT@@=null]", keys(keys));
	}
}
