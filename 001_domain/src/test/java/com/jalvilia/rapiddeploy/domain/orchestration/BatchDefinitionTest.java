/*
 * Checks that a batch definition parsed from orchestration XML can be written with generateXml and
 * parsed again with its parameters, email settings, tasks and failure branches intact. It also
 * checks how an enable-email value other than Y is stored.
 */
package com.jalvilia.rapiddeploy.domain.orchestration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvilia.rapiddeploy.domain.task.xjc.MvTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class BatchDefinitionTest {

	/**
	 * Holds one active task with a failure branch named undo and a parameter given only through
	 * the type attribute, plus the undo branch with one task.
	 */
	private static final String XML = "<mv-orchestration><mv-parameters><name>deploy-app</name><enable-email>Y</enable-email></mv-parameters>"
			+ "<mv-email><email-host>localhost</email-host><email-sender>rd@example.com</email-sender>"
			+ "<email-failure mailbox=\"fail@example.com\" attachments=\"log\">broken</email-failure></mv-email>"
			+ "<mv-tasks><task id=\"t1\" name=\"copy\" order=\"1\" active=\"true\"><class>a.CopyTask</class><failure-branch>undo</failure-branch>"
			+ "<parameter type=\"target\">/opt/app</parameter></task></mv-tasks>"
			+ "<mv-failure-branch name=\"undo\"><task id=\"t2\" name=\"restore\" order=\"1\"><class>a.RestoreTask</class></task></mv-failure-branch>"
			+ "</mv-orchestration>";

	@Test
	public void readsAndWritesTheServerSideDefinition() throws Exception {
		BatchDefinition definition = BatchDefinition.newInstance(XML);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		definition.generateXml(out);
		// Parses the written bytes, so the asserts below check the round trip and not just the
		// first parse.
		BatchDefinition again = BatchDefinition.newInstance(new ByteArrayInputStream(out.toByteArray()));

		assertEquals("deploy-app", again.getName());
		assertTrue(again.isEmailEnabled());
		assertEquals("fail@example.com", again.getMvEmail().getEmailFailure().getMailbox());
		MvTask task = again.getMvTasks().getTask().get(0);
		assertEquals("undo", task.getFailureBranch());
		// the deprecated type attribute names a parameter without a name, and is not written back
		assertEquals("target", task.getParameter().get(0).getName());
		assertFalse(out.toString().contains("type=\"target\""));
		assertEquals("restore", again.getMvFailureBranch("undo").getTask().get(0).getName());
		// A branch name absent from the definition gives null.
		assertNull(again.getMvFailureBranch("other"));
	}

	@Test
	public void anyOtherEnableEmailValueBecomesFalse() throws Exception {
		// The value maybe is read as disabled and stored back as the string false.
		BatchDefinition definition = BatchDefinition.newInstance(XML.replace(">Y<", ">maybe<"));
		assertFalse(definition.isEmailEnabled());
		assertEquals("false", definition.getMvParameters().getEnableEmail());
	}
}
