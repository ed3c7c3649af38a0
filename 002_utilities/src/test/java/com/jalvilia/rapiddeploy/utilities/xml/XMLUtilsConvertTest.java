package com.jalvilia.rapiddeploy.utilities.xml;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XMLUtilsConvertTest {

	@Test
	public void serverDefinitionBecomesTheRuntimeFormAndRuntimeFormPassesThrough() {
		String server = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
				+ "<mv-orchestration><mv-parameters><name>job</name><enable-email>Y</enable-email></mv-parameters>"
				+ "<mv-email><notifications><email>ops@example.com</email></notifications>"
				+ "<email-success mailbox=\"ok@example.com\" attachments=\"a.log\">done</email-success>"
				+ "<email-failure mailbox=\"ko@example.com\">failed</email-failure></mv-email>"
				+ "<mv-tasks><task id=\"1\" name=\"t1\" order=\"1\" active=\"true\"><class>a.B</class>"
				+ "<condition name=\"c\"><task id=\"2\" name=\"t2\" order=\"1\"><class>a.C</class>"
				+ "<dependencies monitor=\"5\"><dependency id=\"t1\"/></dependencies></task></condition>"
				+ "<dependencies><dependency id=\"t0\"/></dependencies></task></mv-tasks></mv-orchestration>";

		String runtime = XMLUtils.convert(server);

		assertTrue(runtime, runtime.contains("<email-success email=\"ok@example.com\">done</email-success>"));
		assertTrue(runtime, runtime.contains("<email-failure email=\"ko@example.com\">failed</email-failure>"));
		assertTrue(runtime, runtime.contains("<task id=\"2\" name=\"t2\" order=\"1\"><class>a.C</class></task>"));
		assertFalse(runtime, runtime.contains("dependenc") || runtime.contains("mailbox") || runtime.contains("attachments"));
		assertTrue(runtime, runtime.contains("<notifications><email>ops@example.com</email></notifications>"));
		assertSame(runtime, XMLUtils.convert(runtime));
	}
}
