package com.jalvilia.rapiddeploy.utilities.io;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployBusinessException;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.listener.Log4jListener;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.taskdefs.Echo;

/**
 * Writes a message through Ant's echo task, either to the Ant log or to a file.
 */
public class AntBasedEcho {
	/** The commons-log log instance */
	private static final Log log = LogFactory.getLog(AntBasedEcho.class);

	/**
	 * @param message
	 * @param level
	 * @param file
	 * @param append
	 * @param encoding
	 * @param verbose
	 * @throws RapidDeployBusinessException
	 */
	public void doEcho(String message, String level, String file,
			boolean append, String encoding, boolean verbose)
			throws RapidDeployBusinessException {
		// Create the type element.
		Echo.EchoLevel echoLevel = new Echo.EchoLevel();
		// Set the default level
		echoLevel.setValue(Echo.EchoLevel.DEBUG.getValue());
		// Override with outLevel payload
		if (StringUtils.isNotBlank(level)
				&& level.trim().equalsIgnoreCase("debug")) {
			// An unrecognised or blank level keeps the DEBUG default; comparison ignores case and
			// surrounding spaces.
			echoLevel.setValue(Echo.EchoLevel.DEBUG.getValue());
		}
		if (StringUtils.isNotBlank(level)
				&& level.trim().equalsIgnoreCase("error")) {
			echoLevel.setValue(Echo.EchoLevel.ERR.getValue());
		}
		if (StringUtils.isNotBlank(level)
				&& level.trim().equalsIgnoreCase("warning")) {
			echoLevel.setValue(Echo.EchoLevel.WARN.getValue());
		}
		if (StringUtils.isNotBlank(level)
				&& level.trim().equalsIgnoreCase("info")) {
			echoLevel.setValue(Echo.EchoLevel.INFO.getValue());
		}
		if (StringUtils.isNotBlank(level)
				&& level.trim().equalsIgnoreCase("verbose")) {
			echoLevel.setValue(Echo.EchoLevel.VERBOSE.getValue());
		}
		// Set the default if not set
		if (encoding == null) {
			// A null encoding is turned into an empty string before it is passed to the task.
			encoding = "";
		}

		Echo task = new Echo();
		Project antProject = new Project();
		Target target = new Target();
		ProjectHelper helper = ProjectHelper.getProjectHelper();
		antProject.addReference("ant.projectHelper", helper);

		// Log4j logger
		if (verbose) {
			log.info("Setting logger...");
			// Get our logger
			Log4jListener consoleLogger = new Log4jListener();
			// With verbose on, the message reaches the log only through the listener; otherwise it
			// is logged here directly.
			antProject.addBuildListener(consoleLogger);
		} else {
			// Log the message directly when not verbose
			log.info(message);
		}

		antProject.fireBuildStarted();
		antProject.init();
		// ant properties
		task.setProject(antProject);
		task.setTaskType("echo");
		task.setTaskName("echo");

		// Message settings
		task.setMessage(message);
		task.setLevel(echoLevel);
		task.setEncoding(encoding);
		// The append flag only matters when a file is given.
		if (!StringUtils.isBlank(file)) {
			// We have a file to write to
			task.setFile(new File(file));
			// Do we append?
			task.setAppend(append);
		}

		// Build the target
		target.setName("echo");
		target.addTask(task);
		task.setOwningTarget(target);
		antProject.addTarget(target);

		try {
			// Project Execute
			antProject.executeTarget(target.getName());
			antProject.fireBuildFinished(null);
		} catch (Exception e) {
			log.error("Echo failed", e);
			// Unlike the other tasks, the build-finished event here is sent without the exception.
			antProject.fireBuildFinished(null);
			throw new RapidDeployException(e);
		}
	}
}
