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
import org.apache.tools.ant.taskdefs.Move;
import org.apache.tools.ant.types.FileSet;

/**
 * This performs ant move tasks.
 * 
 */
public class AntBasedMove {
	/** The commons-log log instance */
	private static final Log log = LogFactory.getLog(AntBasedMove.class);

	/**
	 * Perform the operation.
	 * 
	 * @param sourceFile
	 * @param destinationDirectory
	 * @param destinationFile
	 * @param failOnError
	 * @param filesetIncludes
	 * @param filesetExcludes
	 * @param overwrite
	 * @param preserve
	 * @param includeEmpty
	 * @param flatten
	 * @param verbose
	 * @throws RapidDeployBusinessException
	 */
	public void doMove(File sourceFile, File destinationDirectory,
			File destinationFile, Boolean failOnError, String filesetIncludes,
			String filesetExcludes, boolean overwrite, boolean preserve,
			boolean includeEmpty, boolean flatten, boolean verbose)
			throws RapidDeployBusinessException {
		// outputMsg never changes, so every log line that uses it prints this fixed text.
		String outputMsg = "Running...";

		// Validation
		if (destinationDirectory != null && destinationFile != null) {
			// The order matters: both-set and directory-is-a-file are checked before the source,
			// and missing-destination is checked last.
			throw new RapidDeployBusinessException(
					"Only one of destinationDirectory or destinationFile should be included.");
		} else if (destinationDirectory != null
				&& destinationDirectory.isFile()) {
			throw new RapidDeployBusinessException("destinationDirectory: "
					+ destinationDirectory.getAbsolutePath()
					+ " is an existing file.");
		} else if (sourceFile == null) {
			throw new RapidDeployBusinessException(
					"The source cannot be null.");
		} else if (!sourceFile.exists()) {
			throw new RapidDeployBusinessException("The sourceFile: "
					+ sourceFile.getAbsolutePath() + " must exist.");
		} else if (destinationDirectory == null && destinationFile == null) {
			throw new RapidDeployBusinessException(
					"One of destinationDirectory or destinationFile must be set.");
		}

		// Initialize the variables.
		Move task = new Move();
		Project antProject = new Project();
		Target target = new Target();
		ProjectHelper helper = ProjectHelper.getProjectHelper();
		antProject.addReference("ant.projectHelper", helper);

		// Log4j logger
		if (verbose) {
			log.info("Setting logger...");
			// Get our logger
			Log4jListener consoleLogger = new Log4jListener();
			antProject.addBuildListener(consoleLogger);
		}
		antProject.fireBuildStarted();
		antProject.init();

		// move properties
		log.info("Setting task parameters...");
		task.setProject(antProject);
		task.setTaskType("move");
		task.setTaskName("move");
		task.setFailOnError(failOnError);
		task.setOverwrite(overwrite);
		task.setPreserveLastModified(preserve);
		task.setFlatten(flatten);
		task.setVerbose(verbose);
		task.setIncludeEmptyDirs(includeEmpty);

		// A directory with a blank include pattern is passed as a single file, so the directory
		// itself is moved.
		if (sourceFile != null && sourceFile.isDirectory()
				&& !StringUtils.isEmpty(filesetIncludes)) {
			// If it is a directory and a filesetInclude
			FileSet fs = FileServices.createFileSet(sourceFile,
					filesetIncludes, filesetExcludes);
			task.addFileset(fs);
			task.add(fs);
		} else {
			// Set a file, either directory or file
			task.setFile(sourceFile);
		}

		// Validation guarantees that only one of these two branches runs.
		if (destinationFile != null) {
			// Set the move to a specific filename
			task.setTofile(destinationFile);
			log.info("Move: " + sourceFile.getAbsolutePath() + " to: "
					+ destinationFile.getAbsolutePath());
		}
		if (destinationDirectory != null) {
			// This is the directory that the payload will be moved to
			task.setTodir(destinationDirectory);
			log.info("Move: " + sourceFile.getAbsolutePath() + " to: "
					+ destinationDirectory.getAbsolutePath());
		}

		// Explicitly set the target name
		target.setName("move");
		target.addTask(task);
		task.setOwningTarget(target);
		// Add the target to the project
		antProject.addTarget(target);

		// Run it
		log.info("Init project...");
		log.debug("Performing Move action on project...");
		// Both outcomes fire build-finished so that attached listeners see the end of the build.
		try {
			// Do the payload work
			task.log(outputMsg);
			antProject.executeTarget(target.getName());
			antProject.fireBuildFinished(null);
		} catch (Exception e) {
			log.error("Move failed", e);
			log.error("Task Error: " + outputMsg);
			antProject.fireBuildFinished(e);
			throw new RapidDeployException(e);
		}

		// END result
		log.info("Action result..." + outputMsg);
		log.info("Action result...END");
	}
}
