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
import org.apache.tools.ant.taskdefs.Replace;

/**
 * This performs ant replace tasks.
 * 
 */
public class AntBasedReplace {
	/** The commons-log log instance */
	private static final Log log = LogFactory.getLog(AntBasedReplace.class);

	/**
	 * Perform the operation.
	 * 
	 * @param destinationDirectory
	 * @param destinationFile
	 * @param failOnError
	 * @param filesetIncludes
	 * @param filesetExcludes
	 * @param replaceFilterFilePath
	 * @throws RapidDeployBusinessException
	 */
	public void doReplace(String destinationDirectory, String destinationFile,
			Boolean failOnError, String filesetIncludes,
			String filesetExcludes, String replaceFilterFilePath)
			throws RapidDeployBusinessException {
		// Validation
		if (!StringUtils.isBlank(destinationFile)
				&& !StringUtils.isBlank(destinationDirectory)) {
			throw new RapidDeployBusinessException(
					"Only one of targetFile or targetDir should be included.");
		} else if (StringUtils.isBlank(destinationFile)
				&& StringUtils.isBlank(destinationDirectory)) {
			throw new RapidDeployBusinessException(
					"One of targetFile or targetDir must be set.");
		}

		/*
		 * Ensure the replace filter properties file is accessible.
		 */
		File replaceFilterFile = new File(replaceFilterFilePath);
		// A null path makes the File constructor throw NullPointerException before this
		// readability check.
		if (!replaceFilterFile.canRead()) {
			throw new RapidDeployBusinessException(
					"The properties file cannot be read: "
							+ replaceFilterFile.getAbsolutePath());
		}

		String outputMsg = "Running...";
		log.info("Replace dir:" + destinationDirectory + " or file: "
				+ destinationFile);
		Replace task = new Replace();
		Project antProject = new Project();
		Target target = new Target();
		ProjectHelper helper = ProjectHelper.getProjectHelper();
		antProject.addReference("ant.projectHelper", helper);

		// Get our logger
		log.info("Setting logger...");
		Log4jListener consoleLogger = new Log4jListener();
		antProject.addBuildListener(consoleLogger);

		antProject.fireBuildStarted();
		antProject.init();
		// replace properties
		log.info("Setting task parameters...");
		task.setProject(antProject);
		task.setTaskType("replace");
		task.setTaskName("replace");
		// Summary makes Ant report how many tokens and files were replaced.
		task.setSummary(true);

		// Ensure the destination to replace in is a file or a directory
		File targetFileFile = null;
		if (!StringUtils.isBlank(destinationFile)) {
			targetFileFile = new File(destinationFile);
			if (!targetFileFile.isFile()) {
				// If it is not a file then blow up
				throw new RapidDeployBusinessException(
						"The referenced target file does not exist:"
								+ targetFileFile.getAbsolutePath());
			}
			// The file is set on the task as soon as it is validated; validation ensures a
			// directory is never set alongside it.
			task.setFile(targetFileFile);
		}
		File targetDirFile = null;
		if (!StringUtils.isBlank(destinationDirectory)) {
			targetDirFile = new File(destinationDirectory);
			if (!targetDirFile.isDirectory()) {
				// If it isn't a directory we're hosed
				throw new RapidDeployBusinessException(
						"The referenced target directory does not exist or is not a directory:"
								+ targetDirFile.getAbsolutePath());
			}
			task.setDir(targetDirFile);
		}

		// Patterns apply only with a directory; a blank include pattern leaves Ant's default of
		// every file under it.
		if (targetDirFile != null && targetDirFile.isDirectory()
				&& !StringUtils.isEmpty(filesetIncludes)) {
			// If it is a directory and a filesetInclude
			task.setIncludes(filesetIncludes);
			task.setExcludes(filesetExcludes);
		}
		// Both file and dir need the filter
		task.setReplaceFilterFile(replaceFilterFile);

		// Explicitly set the target name
		target.setName("replace");
		target.addTask(task);
		task.setOwningTarget(target);
		// Add the target to the project
		antProject.addTarget(target);

		// Do it
		log.info("Init project...");
		log.debug("Performing Replace action on project...");
		try {
			// Do the payload work
			task.log(outputMsg);
			antProject.executeTarget(target.getName());
			antProject.fireBuildFinished(null);
		} catch (Exception e) {
			log.error("replace failed", e);
			log.error("Task Error: " + outputMsg);
			antProject.fireBuildFinished(e);
			throw new RapidDeployException(e);
		}
		// END result
		log.info("Action result..." + outputMsg);
		log.info("Action result...END");
	}
}
