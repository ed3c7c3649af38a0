/*
 * Pauses the calling thread by running Ant's Sleep task inside a one-target Ant project built in
 * code. The task combines the four duration parts into a single delay. Failures are reported to
 * build listeners as the finishing error and rethrown as RapidDeployException.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployBusinessException;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.listener.Log4jListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.taskdefs.Sleep;

public class AntBasedSleep {

	private static final Log log = LogFactory.getLog(AntBasedSleep.class);

	/**
	 * Each Integer is unboxed with intValue, so every argument must be non-null; pass 0 for unused
	 * parts. For example, 0, 1, 30, 0 sleeps for 90 seconds.
	 */
	public void doSleep(Integer hours, Integer minutes, Integer seconds, Integer milliseconds, boolean verbose) throws RapidDeployBusinessException {
		String outputMsg = "Running...";
		
		Sleep task = new Sleep();

		Project antProject = new Project();
		Target target = new Target();
		ProjectHelper helper = ProjectHelper.getProjectHelper();

		antProject.addReference("ant.projectHelper", helper);
		// The listener is added only in verbose mode, and before fireBuildStarted, so it sees the
		// start event.
		if (verbose) {
			log.info("Setting logger...");
			final Log4jListener consoleLogger = new Log4jListener();
			antProject.addBuildListener(consoleLogger);
		}
		antProject.fireBuildStarted();
		antProject.init();

		log.info("Setting task parameters...");
		task.setProject(antProject);
		task.setTaskType("sleep");
		task.setTaskName("sleep");

		task.setHours(hours.intValue());
		task.setMinutes(minutes.intValue());
		task.setSeconds(seconds.intValue());
		task.setMilliseconds(milliseconds.intValue());

		target.setName("sleep");
		target.addTask(task);
		task.setOwningTarget(target);
		antProject.addTarget(target);

		// Perform the action
		log.info("Init project...");

		log.debug("Performing sleep action on project...");

		try {
			task.log(outputMsg);
			// executeTarget blocks until the delay has elapsed. fireBuildFinished(null) then
			// signals a normal finish to any listener.
			antProject.executeTarget(target.getName());
			antProject.fireBuildFinished(null);
		} catch (Exception e) {
			log.error("Sleep failed", e);
			log.error("Task Error: " + outputMsg);
			antProject.fireBuildFinished(e);
			throw new RapidDeployException(e);
		}
		log.info("Action result..." + outputMsg);
		log.info("Action result...END");

	}

}
