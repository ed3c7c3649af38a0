/*
 * Exercises DataDictionary, a set of keyed entries that each have a default value and optional
 * values per target, saved as an XML file in a folder. The build helper defines a host with a
 * target override, a password, a flagged string, and a URL that refers to the host and password
 * keys. The tests cover encryption on save, loading by folder or by file, fallback to defaults,
 * import, substitution of keys inside values, and registration of secret values with LogMasker.
 */
package com.jalvilia.rapiddeploy.domain.xml.dictionary;

import static org.junit.Assert.*;

import com.jalvilia.rapiddeploy.utilities.crypto.EncryptionUtils;
import com.jalvilia.rapiddeploy.utilities.log.LogMasker;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataDictionaryTest {

	private static final String TARGET = "srv.env.app";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * HOST defaults to localhost but is prodhost for TARGET. PWD is a PASSWORD entry, and TOKEN is
	 * a STRING with the flag set to true, which the save test shows is also encrypted.
	 */
	private DataDictionary build(String folder) {
		DataDictionary dictionary = DataDictionary.createNew(folder);
		dictionary.addTarget(TARGET);
		dictionary.addEntry("@@HOST@@", "localhost", EntryType.STRING, false, "host").setValue("prodhost", TARGET);
		dictionary.addEntry("@@PWD@@", "s3cretPwd", EntryType.PASSWORD, false, "");
		dictionary.addEntry("@@TOKEN@@", "hiddenTok", EntryType.STRING, true, "");
		dictionary.addEntry("@@URL@@", "http://@@HOST@@/?p=@@PWD@@", EntryType.STRING, false, "");
		return dictionary;
	}

	@Test
	public void savesEncryptedAndLoadsFromFolderOrFile() throws Exception {
		String folder = tmp.getRoot().getPath();
		build(folder).writeAllFiles();

		File file = new File(folder, DataDictionary.DICTIONARY_XML_FILENAME);
		String xml = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
		// Neither secret reaches the file in plain text, and both encryption prefixes appear.
		assertFalse(xml.contains("s3cretPwd") || xml.contains("hiddenTok"));
		assertTrue(xml.contains(EncryptionUtils.PREFIX_PWD) && xml.contains(EncryptionUtils.PREFIX_ENC));

		// load accepts either the folder, where it looks for DICTIONARY_XML_FILENAME, or the file
		// path itself, and it returns decrypted values.
		DataDictionary byFolder = DataDictionary.load(folder);
		DataDictionary byFile = DataDictionary.load(file.getPath());
		assertEquals(file.getPath(), byFile.getFilePath());
		assertEquals("s3cretPwd", byFolder.getEntry("@@PWD@@").getValue());
		assertEquals("hiddenTok", byFile.getEntry("@@TOKEN@@").getValue(TARGET));
		assertEquals("prodhost", byFolder.getEntry("@@HOST@@").getValue(TARGET));
		assertTrue(byFolder.hasTarget(TARGET));
		// addEntry returns null for a key that already exists.
		assertNull(byFolder.addEntry("@@HOST@@", "other", EntryType.STRING, false, ""));
	}

	@Test
	public void perTargetValuesFallBackToDefaultForUnknownTarget() {
		DataDictionary dictionary = build(tmp.getRoot().getPath());
		DictionaryEntry host = dictionary.getEntry("@@HOST@@");
		// An unknown target gets the default, and removing the target makes its own override fall
		// back to the default as well.
		assertEquals("localhost", host.getValue("unknown.target"));
		assertTrue(dictionary.removeTarget(TARGET));
		assertEquals("localhost", host.getValue(TARGET));
	}

	@Test
	public void importedValueEqualToTheDefaultStillReplacesTheTargetValue() {
		DataDictionary dictionary = build(tmp.getRoot().getPath());
		// The import returns true even though the value equals the default, and the target keeps
		// that value instead of dropping it.
		assertTrue(dictionary.importProperty("@@HOST@@", "localhost", TARGET));
		assertEquals("localhost", dictionary.getEntry("@@HOST@@").getValue(TARGET));
	}

	@Test
	public void populatedValuesSubstituteKeysAndStopOnCycles() {
		DataDictionary dictionary = build(tmp.getRoot().getPath());
		DictionaryEntry url = dictionary.getEntry("@@URL@@");
		// The URL's keys are replaced with the values for the target, or with the defaults when no
		// target is given. Because PWD is a password, the populated URL counts as masked, but HOST
		// alone does not.
		assertEquals("http://prodhost/?p=s3cretPwd", url.getPopulatedValue(TARGET));
		assertEquals("http://localhost/?p=s3cretPwd", url.getPopulatedValue());
		assertTrue(url.isMaskedPopulated(TARGET));
		assertFalse(dictionary.getEntry("@@HOST@@").isMaskedPopulated(TARGET));

		dictionary.addEntry("@@A@@", "a-@@B@@", EntryType.STRING, false, "");
		dictionary.addEntry("@@B@@", "b-@@A@@", EntryType.STRING, false, "");
		// A refers to B and B refers back to A, so expansion follows A to B once and leaves the
		// second @@A@@ as literal text instead of looping.
		assertEquals("a-b-@@A@@", dictionary.getEntry("@@A@@").getPopulatedValue());
	}

	@Test
	public void maskedValuesAreRegisteredWithTheLogMasker() {
		DataDictionary dictionary = build(tmp.getRoot().getPath());
		// toSafeLog replaces only the secret part of a composed value with LogMasker.MASK, and
		// replaces a secret entry's own value with the fixed text ValueMasked.
		assertEquals("host prodhost ?p=" + LogMasker.MASK, DictionaryEntry.toSafeLog(
				dictionary.getEntry("@@URL@@"), "host prodhost ?p=s3cretPwd", TARGET));
		assertEquals("ValueMasked", DictionaryEntry.toSafeLog(dictionary.getEntry("@@PWD@@"), "s3cretPwd", TARGET));

		// registerMaskedValues passes the target's secret values to the shared LogMasker, after
		// which mask removes them from any text.
		dictionary.registerMaskedValues(TARGET);
		String masked = LogMasker.mask("login s3cretPwd with hiddenTok");
		assertFalse(masked.contains("s3cretPwd") || masked.contains("hiddenTok"));
	}

	@Test
	public void missingFileGivesEmptyDictionary() {
		// A missing file gives an empty dictionary rather than an exception.
		DataDictionary dictionary = DataDictionary.load(new File(tmp.getRoot(), "none.xml").getPath());
		assertTrue(dictionary.getEntries().isEmpty());
		assertNull(dictionary.getEntry("@@HOST@@"));
	}
}
