/*
 * Checks the literal and regex replacement calls on "sed", which read an input file and write to
 * an output file or back to the same file. Every output line, including the last, ends with "\n",
 * even though the input has no final newline. The calls return false when nothing is replaced or
 * the pattern is rejected.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SedTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void literalAndRegexReplacement() throws Exception {
		File in = tmp.newFile("app.conf");
		FileServices.setContents(in, "url=http://$HOST.example:80\nport=80");
		File out = new File(tmp.getRoot(), "out.conf");

		// literal: "$" and "." have no regex meaning
		assertTrue(sed.replaceAllNoRegEx(in, out, "$HOST.example", "db.local", true));
		assertEquals("url=http://db.local:80\nport=80\n", read(out));
		// False for no match, for a blank search string, and for a null replacement.
		assertFalse(sed.replaceAllNoRegEx(in, out, "absent", "x", false));
		assertFalse(sed.replaceAllNoRegEx(in, out, " ", "x", false));
		assertFalse(sed.replaceAllNoRegEx(in, out, "80", null, false));

		// regex with a group reference, in place
		assertTrue(sed.replaceAll(in, in, "(=|:)80", "$18080", false));
		assertEquals("url=http://$HOST.example:8080\nport=8080\n", read(in));
		// a null replacement deletes the matches
		sed.replaceAll(in, out, "\\$HOST\\.", null);
		assertEquals("url=http://example:8080\nport=8080\n", read(out));

		// a bad pattern leaves an unchanged copy in the output file
		assertFalse(sed.replaceAll(in, out, "(unclosed", "x", false));
		assertEquals(read(in), read(out));
	}
}
