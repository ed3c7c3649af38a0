/*
 * Runs XmlObjectsDemo.main once against an empty temporary MV_HOME with standard output captured,
 * then checks the printed messages and the files it wrote.
 */
package com.jalvilia.rapiddeploy.domain.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlObjectsDemoTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void firstRunWritesTheSampleProjectReloadsItAndRefusesTheStaleCopy() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        String mvHome = System.getProperty("MV_HOME");
        System.setProperty("MV_HOME", home.getRoot().getPath());
        // Output is buffered so the demo's messages can be searched, and the finally block
        // restores System.out and MV_HOME even if main throws.
        System.setOut(new PrintStream(buffer, true));
        try {
            XmlObjectsDemo.main(new String[0]);
        } finally {
            System.setOut(out);
            if (mvHome == null) System.clearProperty("MV_HOME"); else System.setProperty("MV_HOME", mvHome);
        }
        String output = buffer.toString();
        // The sample project reaches five nodes and its node and dictionary files land under
        // servers and dictionaries. The stale copy is refused, which the success message for a
        // write that could not happen shows.
        assertTrue(output.contains("Total Project Node Count: 5"));
        assertTrue(new File(home.getRoot(), "servers/server1/node3.xml").isFile());
        assertTrue(new File(home.getRoot(), "dictionaries/include_server3_node5_dictionary3.xml").isFile());
        assertFalse(output.contains("Error descriptions should not match"));
        assertFalse(output.contains("Failed wrote to file"));
        assertTrue(output.contains("Success, could not write the file"));
    }
}
