/*
 * Deletes either one file or a directory, or a filtered set of entries under it, by running an Ant
 * Delete task inside a private Ant project built on each call. doDelete first checks that exactly
 * one of the file or directory paths is given and that it exists as the right kind, then
 * configures the task, wraps it in a target named delete and runs that target. A non-null
 * DateSelector further limits what is removed. Any failure during execution is logged, reported to
 * the project's listeners and rethrown wrapped in RapidDeployException.
 */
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
import org.apache.tools.ant.taskdefs.Delete;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.selectors.DateSelector;

public class AntBasedDelete {
	/** The commons-log log instance */
	private static final Log log = LogFactory.getLog(AntBasedDelete.class);

	/**
	 * @param destinationDirectory
	 * @param destinationFile
	 * @param failOnError
	 * @param filesetIncludes
	 * @param filesetExcludes
	 * @param dateSelector
	 * @param removeEmptyDirs
	 * @param verbose
	 * @throws RapidDeployBusinessException
	 */
	public void doDelete(String destinationDirectory, String destinationFile,
			Boolean failOnError, String filesetIncludes,
			String filesetExcludes, DateSelector dateSelector,
			boolean removeEmptyDirs, boolean verbose)
			throws RapidDeployBusinessException {

		// Exactly one target is allowed: a file of "a.txt" with a directory of "/tmp" fails here,
		// and two blank values fail on the next branch. Whitespace-only strings count as blank.
		if (!StringUtils.isBlank(destinationFile)
				&& !StringUtils.isBlank(destinationDirectory)) {
			throw new RapidDeployBusinessException(
					"Only one of targetFile or targetDir should be included.");
		} else if (StringUtils.isBlank(destinationFile)
				&& StringUtils.isBlank(destinationDirectory)) {
			throw new RapidDeployBusinessException(
					"One of targetFile or targetDir must be set.");
		}

		String outputMsg = "";

		log.info("Delete dir:" + destinationDirectory + " or file: "
				+ destinationFile);
		Delete task = new Delete();
		Project antProject = new Project();
		Target target = new Target();
		// The helper is registered under the reference name Ant reads, so the standalone project
		// carries a project helper as it would when loaded from a build file.
		ProjectHelper helper = ProjectHelper.getProjectHelper();
		antProject.addReference("ant.projectHelper", helper);

		// Log4j logger
		if (verbose) {
			log.info("Setting logger...");
			Log4jListener consoleLogger = new Log4jListener();
			antProject.addBuildListener(consoleLogger);
		}
		// Listeners added above, including the Log4jListener when verbose is set, receive the
		// build-started event fired here.
		antProject.fireBuildStarted();
		antProject.init();

		// ant properties
		log.info("Setting task parameters...");
		task.setProject(antProject);
		task.setTaskType("delete");
		task.setTaskName("delete");

		// Ensure the referenced file exists
		File targetFileFile = null;
		// A path that names a directory, or a path that does not exist, is rejected before the
		// task is given any file.
		if (!StringUtils.isBlank(destinationFile)) {
			targetFileFile = new File(destinationFile);
			if (!targetFileFile.isFile()) {
				throw new RapidDeployBusinessException(
						"The referenced target file does not exist or is not a file:"
								+ targetFileFile.getAbsolutePath());
			}
		}

		// Ensure the referenced directory exists
		File targetDirFile = null;
		if (!StringUtils.isBlank(destinationDirectory)) {
			targetDirFile = new File(destinationDirectory);
			if (!targetDirFile.isDirectory()) {
				throw new RapidDeployBusinessException(
						"The referenced target directory does not exist or is not a directory:"
								+ targetDirFile.getAbsolutePath());
			}
		}

		// The selector is added to the task's own selectors here and, in the includes branch
		// below, also to the explicit fileset.
		if (dateSelector != null) {
			// We override any date selectors by adding our own here
			log.debug("Delete using DateSelector:" + dateSelector.toString());
			task.addDate(dateSelector);
			task.add(dateSelector);
		}

		// targetDirFile is non-null whenever destinationDirectory is non-blank, because the check
		// above created it and confirmed it is a directory. With includes, only matching entries
		// under it are targeted; without includes, setDir hands the whole directory to the task.
		if (StringUtils.isNotBlank(destinationDirectory)
				&& targetDirFile.isDirectory()
				&& !StringUtils.isBlank(filesetIncludes)) {
			// If it is a directory and a filesetInclude
			FileSet fs = FileServices.createFileSet(targetDirFile,
					filesetIncludes, filesetExcludes);
			if (dateSelector != null) {
				// We override any date selectors by adding our own here
				fs.addDate(dateSelector);
			}
			task.addFileset(fs);
			task.add(fs);
		} else if (StringUtils.isNotBlank(destinationDirectory)
				&& targetDirFile.isDirectory()) {
			// If it is a directory
			task.setDir(targetDirFile);
		} else {
			// Default to a specific file
			task.setFile(targetFileFile);
		}

		// Task options
		task.setIncludeEmptyDirs(removeEmptyDirs);
		task.setFailOnError(failOnError);
		task.setVerbose(verbose);
		task.log(outputMsg);

		// Build the target
		target.setName("delete");
		// The task and the target must reference each other, and the target must be added to the
		// project before executeTarget can find it by name.
		target.addTask(task);
		task.setOwningTarget(target);
		antProject.addTarget(target);

		// Project Execute
		log.debug("Performing Delete action...");
		try {
			// Build-finished is fired on both the success path and the failure path, so listeners
			// always see the build closed.
			antProject.executeTarget(target.getName());
			antProject.fireBuildFinished(null);
		} catch (Exception e) {
			log.error("Delete failed", e);
			log.error("Task Error: " + outputMsg);
			antProject.fireBuildFinished(e);
			throw new RapidDeployException(e);
		}

		// END result
		log.info("Action result..." + outputMsg);
		log.info("Action result...END");
	}
}
