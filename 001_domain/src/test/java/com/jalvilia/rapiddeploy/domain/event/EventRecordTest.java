/*
 * Checks EventRecord's log file handling, the numeric codes of its status and type, and its
 * ordering by project name.
 */
package com.jalvilia.rapiddeploy.domain.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvilia.rapiddeploy.domain.deploy.Project;
import com.jalvilia.rapiddeploy.domain.security.UserDetail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EventRecordTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Builds an in-progress delete event for the given project name and log path; the user and
     * description are fixed.
     */
    private static EventRecord event(String project, String logFile) {
        UserDetail alice = new UserDetail();
        alice.setUsername("alice");
        return new EventRecord(alice, new Project(project, null, true), EventRecord.Status.IN_PROGRESS,
                EventRecord.Type.DELETE, logFile, "removed a data source");
    }

    @Test
    public void eventAppendsToItsLog() throws Exception {
        File log = new File(dir.getRoot(), "event.log");
        EventRecord event = event("shop", log.getPath());
        // Before anything is appended the log file does not exist, so it cannot be read.
        // addLogData creates the file and writes each entry followed by the platform line
        // separator.
        assertFalse(event.logFileCanRead());
        event.addLogData("started");
        event.addLogData("done");
        assertTrue(event.logFileCanRead());
        String nl = System.lineSeparator();
        assertEquals("started" + nl + "done" + nl, new String(Files.readAllBytes(log.toPath())));
    }

    @Test
    public void codesAndOrdering() {
        // valueOf(int) maps a numeric code to its constant and throws IllegalArgumentException for
        // an unknown code.
        assertEquals(EventRecord.Status.IN_PROGRESS, EventRecord.Status.valueOf(0));
        assertEquals(EventRecord.Type.DELETE, EventRecord.Type.valueOf(27));
        try {
            EventRecord.Status.valueOf(99);
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
        }
        // Events compare by project name ignoring case, and a null project name sorts before any
        // named one, returning -1.
        assertEquals(0, event("Shop", null).compareTo(event("shop", null)));
        assertTrue(event("alpha", null).compareTo(event("beta", null)) < 0);
        assertEquals(-1, event(null, null).compareTo(event("alpha", null)));
    }
}
