package com.jalvilia.rapiddeploy.domain.task.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.jalvilia.rapiddeploy.domain.job.JobTransferObject;
import com.jalvilia.rapiddeploy.domain.job.JobVariable;
import com.jalvilia.rapiddeploy.domain.orchestration.BatchDefinition;
import com.jalvilia.rapiddeploy.domain.task.xml.MvBatchDefinition;
import com.jalvilia.rapiddeploy.domain.xml.dictionary.DataDictionary;
import com.jalvilia.rapiddeploy.domain.xml.dictionary.EntryType;
import com.jalvilia.rapiddeploy.utilities.io.FileServices;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs orchestration definitions that use the stand-in task (stubs) through JobRunner, in this JVM
 * or in a forked one where the exit status matters.
 */
public class JobRunnerTest {

	private static final String TASK = "com.jalvilia.rapiddeploy.stubs.MessageFileTask";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private GreenMail smtp;
	private File out;

	@Before
	public void setUp() {
		smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		smtp.start();
		out = new File(tmp.getRoot(), "out.txt");
	}

	@After
	public void tearDown() {
		smtp.stop();
	}

	@Test
	public void sampleDefinitionRunsInOrderAndExitsZero() throws Exception {
		File definition = copySample("ok.xml");
		assertEquals(0, fork("definition=" + definition, "server=srv1", "environment=dev", "application=app", "job-id=7"));
		// task 2 fails with failOnError=false, task 3 is skipped through skipOnFailure
		assertEquals(Arrays.asList("1 first on srv1.dev.app job 7", "4 last"), lines(new File(tmp.getRoot(), "rd-sample-ok.txt")));
		assertTrue(FileUtils.readFileToString(new File(tmp.getRoot(), "console.log"), StandardCharsets.UTF_8).contains("Orchestration Job mv-orchestration [Completed]."));
	}

	@Test
	public void failingSampleRunsFailureBranchAndExits255() throws Exception {
		assertEquals(255, fork("definition=" + copySample("fail.xml")));
		assertEquals(Arrays.asList("1 deploy", "branch undo"), lines(new File(tmp.getRoot(), "rd-sample-fail.txt")));
		assertTrue(FileUtils.readFileToString(new File(tmp.getRoot(), "console.log"), StandardCharsets.UTF_8).contains("Failure Branch [Completed] -> rollback"));
	}

	@Test
	public void serverSideDefinitionRunsWithDictionaryAndMails() throws Exception {
		String xml = "<mv-orchestration><mv-parameters><name>server-side</name><enable-email>true</enable-email></mv-parameters>"
				+ "<mv-email><notifications><email>team@example.com</email></notifications><aitem>x</aitem>"
				+ "<email-host>localhost</email-host><email-port>" + smtp.getSmtp().getPort() + "</email-port><email-sender>rd@example.com</email-sender>"
				+ "<email-success mailbox=\"ok@example.com\" attachments=\"\">done</email-success>"
				+ "<email-failure mailbox=\"fail@example.com\">broken</email-failure><email-halted mailbox=\"halt@example.com\">waiting</email-halted></mv-email>"
				+ "<mv-tasks>" + task(1, "greet", "message", "@@GREETING@@ ${JOB_ID}").replace("</task>", "<dependencies monitor=\"1\"><dependency id=\"d\">x</dependency></dependencies></task>")
				+ task(2, "hold", "message", "held", "halt", "please approve") + "</mv-tasks></mv-orchestration>";
		File definition = tmp.newFile("server.xml");
		BatchDefinition.newInstance(xml).generateFile(definition);

		new JobRunner()._main(new String[] { "definition=" + definition, "dictionary=" + dictionary(tmp.newFolder("dict"), "hello srv1"),
				"deployDir=" + tmp.getRoot(), "server=srv1", "environment=dev", "application=app", "job-id=12" });

		assertEquals(Arrays.asList("hello srv1 12", "held"), lines(out));
		assertTrue(smtp.waitForIncomingEmail(5000, 4));
		assertEquals(Arrays.asList("Finished Successfully... ok@example.com", "Finished Successfully... team@example.com",
				"Halted... halt@example.com", "Halted... team@example.com"), mails());
	}

	@Test
	public void failureMailGoesToFailureAddressAndErrorIsRethrown() throws Throwable {
		String email = "<mv-email><email-host>localhost</email-host><email-port>" + smtp.getSmtp().getPort() + "</email-port><email-sender>rd@example.com</email-sender>"
				+ "<email-success email=\"ok@example.com\">done</email-success><email-failure email=\"fail@example.com\">broken</email-failure></mv-email>";
		File definition = definition(email, task(1, "broken", "fail", "true"));
		JobRunner runner = new JobRunner();
		Map<String, Object> params = runner.getCommandArguments(new String[] { "definition=" + definition });
		runner.setDefinition(params);
		params.put(MvBatchDefinition.ID, runner.getDefinition());
		try {
			runner._runBatch(params, false);
			fail("the failing task should end the job");
		} catch (Throwable e) {
			assertTrue(e.getMessage().contains("asked to fail"));
		}
		assertEquals(Arrays.asList("Failed... fail@example.com"), mails());
	}

	@Test
	public void jobVariablesAreSavedAndReadBackWithDictionaryFromDeployDirAndArchive() throws Exception {
		File deployDir = tmp.newFolder("deploy");
		dictionary(deployDir, "from dir");
		File jobData = new File(tmp.getRoot(), "job/job-data.ser");
		new JobRunner()._main(args(definition(null, task(1, "a", "message", "@@GREETING@@", "variable", "FIRST")), "deployDir=" + deployDir, "job-data=" + jobData));

		File zip = new File(tmp.getRoot(), "package.zip");
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			zos.putNextEntry(new ZipEntry(DataDictionary.DICTIONARY_XML_FILENAME));
			zos.write(Files.readAllBytes(dictionary(tmp.newFolder("pkg"), "from zip").toPath()));
			zos.closeEntry();
		}
		new JobRunner()._main(args(definition(null, task(1, "b", "message", "@@GREETING@@", "variable", "SECOND")), "deployFile=" + zip, "job-data=" + jobData));

		// without a target no dictionary is read, yet the saved variables are kept
		new JobRunner()._main(new String[] { "definition=" + definition(null, task(1, "c", "message", "plain", "variable", "THIRD")), "job-data=" + jobData });

		assertEquals(Arrays.asList("from dir", "from zip", "plain"), lines(out));
		Map<String, String> variables = new TreeMap<String, String>();
		for (JobVariable variable : ((JobTransferObject) FileServices.readObject(jobData)).getJobVariables()) {
			variables.put(variable.getKey(), variable.getValue());
		}
		assertEquals("{FIRST=from dir, SECOND=from zip, THIRD=plain}", variables.toString());
	}

	private String[] args(File definition, String... more) {
		List<String> args = new ArrayList<String>(Arrays.asList("definition=" + definition, "server=srv1", "environment=dev", "application=app"));
		args.addAll(Arrays.asList(more));
		return args.toArray(new String[0]);
	}

	private String task(int order, String name, String... params) {
		StringBuilder xml = new StringBuilder("<task order=\"" + order + "\" active=\"true\" name=\"" + name + "\"><class>" + TASK + "</class>");
		xml.append("<parameter name=\"file\">").append(out.getAbsolutePath()).append("</parameter><parameter name=\"failOnError\">true</parameter>");
		for (int i = 0; i < params.length; i += 2) {
			xml.append("<parameter name=\"").append(params[i]).append("\">").append(params[i + 1]).append("</parameter>");
		}
		return xml.append("</task>").toString();
	}

	private File definition(String email, String tasks) throws Exception {
		File file = File.createTempFile("definition", ".xml", tmp.getRoot());
		FileUtils.writeStringToFile(file, "<mv-orchestration><mv-parameters><name>test</name><enable-email>" + (email == null ? "N" : "Y")
				+ "</enable-email></mv-parameters>" + (email == null ? "" : email) + "<mv-tasks>" + tasks + "</mv-tasks></mv-orchestration>", StandardCharsets.UTF_8);
		return file;
	}

	private File dictionary(File dir, String targetValue) {
		File file = new File(dir, DataDictionary.DICTIONARY_XML_FILENAME);
		DataDictionary dictionary = new DataDictionary(file.getPath());
		dictionary.addEntry("@@GREETING@@", "default greeting", EntryType.STRING, false, "").setValue(targetValue, "srv1.dev.app");
		dictionary.writeFile();
		return file;
	}

	private File copySample(String name) throws Exception {
		File copy = new File(tmp.getRoot(), name);
		FileUtils.copyFile(new File("samples", name), copy);
		return copy;
	}

	private int fork(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.io.tmpdir=" + tmp.getRoot(), "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				JobRunner.class.getName()));
		command.addAll(Arrays.asList(args));
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "console.log")).start().waitFor();
	}

	private static List<String> lines(File file) throws Exception {
		return FileUtils.readLines(file, StandardCharsets.UTF_8);
	}

	private List<String> mails() throws Exception {
		List<String> mails = new ArrayList<String>();
		for (MimeMessage mail : smtp.getReceivedMessages()) {
			// subject is "<name>@<host> <state>"
			mails.add(mail.getSubject().replaceFirst("^.*?@\\S+ ", "") + " " + mail.getRecipients(Message.RecipientType.TO)[0]);
		}
		Collections.sort(mails);
		return mails;
	}
}
