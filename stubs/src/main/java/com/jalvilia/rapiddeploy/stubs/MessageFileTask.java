/*
 * STAND-IN: not part of the product. Real orchestration tasks come from plugin jars that are not
 * in this project; this small task takes their place so that a definition can be run by
 * task.core.JobRunner (see README, "Stand-ins").
 */
package com.jalvilia.rapiddeploy.stubs;

import com.jalvilia.rapiddeploy.domain.task.core.AbstractJalviLiaTask;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Appends its <code>message</code> parameter as one line to the file named by its <code>file</code>
 * parameter. With <code>fail</code> set to true it fails instead of writing; with
 * <code>variable</code> set it keeps the message as that job variable; with <code>halt</code> set it
 * sends the halted email with that text.
 */
public class MessageFileTask extends AbstractJalviLiaTask {

	public MessageFileTask() {
		super();
		getRequiredTaskParams().add("file");
	}

	@Override
	public void runTask(Map<String, Object> jobParameterMap) throws Throwable {
		hasRequiredTaskParams();

		String message = getTaskParameter("message", "");
		if (Boolean.parseBoolean(getTaskParameter("fail"))) {
			throw new RapidDeployException("Task [" + getTaskName() + "] was asked to fail: " + message);
		}

		File file = new File(getTaskParameterAsFilePath("file"));
		FileUtils.writeStringToFile(file, message + nl, StandardCharsets.UTF_8, true);
		getLog().info("Task [ " + getTaskName() + " ] wrote [" + message + "] to " + file.getAbsolutePath());

		String variable = getTaskParameter("variable");
		if (StringUtils.isNotBlank(variable)) {
			getLog().info("Variable [" + variable + "] was [" + getVariables().get(variable) + "]");
			getVariables().put(variable, message);
		}

		String halt = getTaskParameter("halt");
		if (StringUtils.isNotBlank(halt)) {
			sendHaltedEmails(null, null, halt);
		}
	}
}
