/*
 * Checks two log sinks. JobFileLog writes timestamped lines to a file, including the stack trace
 * of any exception attached to a message. MessageListLog turns log calls into Message entries in a
 * list the caller owns, keeping only warnings and above.
 */
package com.jalvilia.rapiddeploy.domain.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvilia.rapiddeploy.domain.Message;
import com.jalvilia.rapiddeploy.domain.Severity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RapidDeployLogTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void jobFileLogWritesOneStampedLinePerMessage() throws Exception {
        File file = new File(dir.getRoot(), "job.log");
        JobFileLog log = new JobFileLog(file);
        log.info("deploying");
        log.logMessages(Arrays.asList(new Message(Severity.OK, "fine"),
                new Message(Severity.FATAL, "broken", new IllegalStateException("disk full"))));
        List<String> lines = Files.readAllLines(file.toPath());
        // Each line starts with a date and time to the second, then the level and the text.
        assertTrue(lines.get(0), lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d - INFO: deploying"));
        String text = String.join("\n", lines);
        // An OK message is written at TRACE and a FATAL one at FATAL, each showing its summary.
        assertTrue(text, text.matches("(?s).* - TRACE: [^\n]*\n[^-]*summary=fine.* - FATAL: .*summary=broken.*"));
        assertTrue(text, text.contains("java.lang.IllegalStateException: disk full"));
    }

    @Test
    public void messageListLogCollectsWarningsAndAboveUnderItsSummary() {
        List<Message> messages = new ArrayList<>();
        MessageListLog log = new MessageListLog("Deploy shop", messages);
        // warn and error add a message whose summary is the log's title and whose detail carries
        // the level; debug and trace add nothing; logMessage adds the given message as is, so
        // three entries in all.
        log.warn("slow");
        log.error("failed", new RuntimeException());
        log.debug("ignored");
        log.trace("ignored");
        log.logMessage(new Message(Severity.INFO, "as given"));
        assertEquals(3, messages.size());
        assertEquals("Deploy shop", messages.get(0).getSummary());
        assertEquals("WARN: slow", messages.get(0).getDetail());
        assertEquals(Severity.ERROR, messages.get(1).getSeverity());
        assertEquals("as given", messages.get(2).getSummary());
        assertTrue(Message.hasAnyError(messages));
    }
}
