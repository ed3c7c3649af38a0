/*
 * Tests SendMail against a GreenMail SMTP server on a free loopback port, started before each test
 * and stopped after it. receive waits for the first message, checks its sender and first
 * recipient, and returns the multipart body. Plain messages carry the text and then a footer part
 * with the server URL. Templates are read from the folder named by "resource.loader.file.path" in
 * PropertyCache and sent as HTML, and a missing template, blank host or empty recipient list sends
 * nothing.
 */
package com.jalvilia.rapiddeploy.utilities.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SendMailTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private GreenMail greenMail;
	private SendMail sendMail;

	@Before
	public void setUp() {
		// Port 0 with dynamicPort picks a free port, which is read back from getSmtp().
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		greenMail.start();
		// The fourth argument is false here; a later test passes null and still sends.
		sendMail = new SendMail("rd@example.com", "127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()), false,
				"http://rd.example.com/rapiddeploy", null, null);
	}

	@After
	public void tearDown() {
		greenMail.stop();
	}

	private MimeMultipart receive() throws Exception {
		// Waits up to 10 s for at least one message, and index 0 is the first one received.
		assertTrue(greenMail.waitForIncomingEmail(10000, 1));
		MimeMessage message = greenMail.getReceivedMessages()[0];
		assertEquals("rd@example.com", message.getFrom()[0].toString());
		assertEquals("ops@example.com", message.getAllRecipients()[0].toString());
		return (MimeMultipart) message.getContent();
	}

	@Test
	public void plainMessageCarriesTextAndServerFooter() throws Exception {
		sendMail.sendMessage(new String[] { "ops@example.com" }, "Deployed", "Job 42 done");
		MimeMultipart parts = receive();
		assertEquals("Deployed", greenMail.getReceivedMessages()[0].getSubject());
		// Part 0 is the given text; part 1 is the footer holding the URL passed to the
		// constructor.
		assertEquals("Job 42 done", parts.getBodyPart(0).getContent());
		assertTrue(parts.getBodyPart(1).getContent().toString().contains("Log on to the RapidDeploy Server at: http://rd.example.com/rapiddeploy"));
	}

	@Test
	public void unsetStartTlsAndNonAsciiTextStillSend() throws Exception {
		new SendMail("rd@example.com", "127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()), null,
				"http://rd.example.com/rapiddeploy", null, null).sendMessage(new String[] { "ops@example.com" }, "Deployed", "Job 42 déployé");
		// The non-ASCII "é" survives the round trip.
		assertEquals("Job 42 déployé", receive().getBodyPart(0).getContent());
	}

	@Test
	public void templateIsMergedAndSentAsHtml() throws Exception {
		File template = tmp.newFile("job.vm");
		Files.write(template.toPath(), "<html><body>Job $jobId $status</body></html>".getBytes(StandardCharsets.UTF_8));
		// PropertyCache is shared, so the key is removed in finally.
		PropertyCache.getProperties().setProperty("resource.loader.file.path", tmp.getRoot().getAbsolutePath());
		try {
			sendMail.sendEmailTemplate(new String[] { "ops@example.com" }, "Failed", "job.vm", Map.of("jobId", 7, "status", "FAILED"));
			// A template that does not exist sends no mail, and no exception escapes the call.
			sendMail.sendEmailTemplate(new String[] { "ops@example.com" }, "Missing", "absent.vm", Map.of());
		} finally {
			PropertyCache.getProperties().remove("resource.loader.file.path");
		}
		MimeMultipart parts = receive();
		assertTrue(parts.getBodyPart(0).isMimeType("text/html"));
		assertEquals("<html><body>Job 7 FAILED</body></html>", parts.getBodyPart(0).getContent());
		// The pause gives a stray second message time to arrive before the count is checked.
		Thread.sleep(500);
		assertEquals(1, greenMail.getReceivedMessages().length);
	}

	@Test
	public void nothingIsSentWithoutServerSettingsOrRecipients() {
		// A blank host and an empty recipient array each send nothing.
		new SendMail("rd@example.com", "", String.valueOf(greenMail.getSmtp().getPort()), false, "http://rd", null, null)
				.sendMessage(new String[] { "ops@example.com" }, "s", "m");
		sendMail.sendMessage(new String[0], "s", "m");
		assertEquals(0, greenMail.getReceivedMessages().length);
	}
}
