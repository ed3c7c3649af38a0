package com.jalvilia.rapiddeploy.utilities.io;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployBusinessException;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.listener.Log4jListener;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.taskdefs.ExecuteOn;
import org.apache.tools.ant.taskdefs.optional.unix.Chown;
import org.apache.tools.ant.types.FileSet;

/**
 * This performs ant chown tasks.
 * 
 */
public class AntBasedChown {
	/** The commons-log log instance */
	private static final Log log = LogFactory.getLog(AntBasedChown.class);

	/**
	 * Perform the operation.
	 * 
	 * @param destinationDirectory
	 * @param destinationFile
	 * @param failOnError
	 * @param owner
	 * @param filesetIncludes
	 * @param filesetExcludes
	 * @param verbose
	 * @throws RapidDeployBusinessException
	 */
	public void doChown(String destinationDirectory, String destinationFile,
			Boolean failOnError, String owner, String filesetIncludes,
			String filesetExcludes, Boolean verbose)
			throws RapidDeployBusinessException {
		// Passing 0 for maxParallel leaves the batch size unbounded, so all matched files go to
		// one chown command line.
		doChown(destinationDirectory, destinationFile, failOnError, owner,
				filesetIncludes, filesetExcludes, verbose, 0);
	}

	/**
	 * Perform the operation.
	 * 
	 * @param destinationDirectory
	 * @param destinationFile
	 * @param failOnError
	 * @param owner
	 * @param filesetIncludes
	 * @param filesetExcludes
	 * @param verbose
	 * @param maxParallel
	 * @throws RapidDeployBusinessException
	 */
	public void doChown(String destinationDirectory, String destinationFile,
			Boolean failOnError, String owner, String filesetIncludes,
			String filesetExcludes, Boolean verbose, Integer maxParallel)
			throws RapidDeployBusinessException {
		// Defaults the ExecuteOn type to "file", so chown applies to files only and directories
		// matched by a fileset keep their owner.
		doChown(destinationDirectory, destinationFile, failOnError, owner,
				filesetIncludes, filesetExcludes, verbose, maxParallel, "file");
	}

	/**
	 * Perform the operation.
	 * 
	 * @param destinationDirectory
	 * @param destinationFile
	 * @param failOnError
	 * @param owner
	 * @param filesetIncludes
	 * @param filesetExcludes
	 * @param verbose
	 * @param maxParallel
	 * @param operationType
	 * @throws RapidDeployBusinessException
	 */
	public void doChown(String destinationDirectory, String destinationFile,
			Boolean failOnError, String owner, String filesetIncludes,
			String filesetExcludes, Boolean verbose, Integer maxParallel,
			String operationType) throws RapidDeployBusinessException {
		// Define the property that should hold the name of the error
		// messages in the project:
		String errorProperty = new String("Error");
		// Define the property that should hold the output of the task:
		String outProperty = new String("Output");

		// Create the type element.
		ExecuteOn.FileDirBoth type = new ExecuteOn.FileDirBoth();
		// The value must be one of Ant's FileDirBoth names (file, dir or both); any other string
		// is rejected here, before the platform checks run.
		type.setValue(operationType);

		// Do not run on Windows
		if (OsUtils.isWindows()) {
			// On Windows the method returns without error, so callers cannot tell a skipped chown
			// from a successful one.
			log.warn("Not running the chown task on a windows platform");
			return;
		}

		// Ensure the user running this process is root.
		if (!OsUtils.getUserName().equals("root")) {
			// A non-root user also returns quietly with only a warning, and the argument checks
			// below are never reached.
			log.warn("The owning user of this proces must be root in order to use the chown task.");
			return;
		}

		// Exactly one of file or directory must be given; both set or both blank is refused before
		// any Ant object is built.
		if (!StringUtils.isBlank(destinationFile)
				&& !StringUtils.isBlank(destinationDirectory)) {
			throw new RapidDeployBusinessException(
					"Only one of targetFile or targetDir should be included.");
		} else if (StringUtils.isBlank(destinationFile)
				&& StringUtils.isBlank(destinationDirectory)) {
			throw new RapidDeployBusinessException(
					"One of targetFile or targetDir must be set.");
		}
		// Error if no owner is given
		if (StringUtils.isBlank(owner)) {
			throw new RapidDeployBusinessException(
					"The owner variable must be set.");
		}
		// Initialize the variables.
		log.info("Chown dir:" + destinationDirectory + " or file: "
				+ destinationFile);
		// Each call builds its own Project and Target, so no Ant state is shared between calls.
		Chown task = new Chown();
		Project antProject = new Project();
		Target target = new Target();
		ProjectHelper helper = ProjectHelper.getProjectHelper();
		antProject.addReference("ant.projectHelper", helper);

		// Log4j logger
		if (verbose) {
			log.info("Setting logger...");
			Log4jListener consoleLogger = new Log4jListener();
			antProject.addBuildListener(consoleLogger);
		}
		// The build-started event fires before init so a verbose listener also sees the messages
		// logged during init.
		antProject.fireBuildStarted();
		antProject.init();

		// chown properties
		log.info("Setting task parameters...");
		task.setProject(antProject);
		task.setTaskType("chown");
		task.setTaskName("chown");
		task.setOwner(owner);
		task.setType(type);

		// Get file if populated
		File targetFileFile = null;
		if (!StringUtils.isBlank(destinationFile)) {
			targetFileFile = new File(destinationFile);
			if (!targetFileFile.isFile()) {
				throw new RapidDeployBusinessException(
						"The referenced target file does not exist:"
								+ targetFileFile.getAbsolutePath());
			}
		}
		// Get directory if populated
		File targetDirFile = null;
		if (!StringUtils.isBlank(destinationDirectory)) {
			targetDirFile = new File(destinationDirectory);
			if (!targetDirFile.isDirectory()) {
				throw new RapidDeployBusinessException(
						"The referenced target directory does not exist:"
								+ targetDirFile.getAbsolutePath());
			}
		}

		// The isDirectory check repeats the one above; a blank include pattern falls through to
		// chown the whole directory.
		if (StringUtils.isNotBlank(destinationDirectory)
				&& targetDirFile.isDirectory()
				&& !StringUtils.isBlank(filesetIncludes)) {
			// if it is a directory and a filesetInclude
			FileSet fs = FileServices.createFileSet(targetDirFile,
					filesetIncludes, filesetExcludes);
			// The same fileset is registered twice, through addFileset and through add.
			task.addFileset(fs);
			task.add(fs);
		} else if (StringUtils.isNotBlank(destinationDirectory)
				&& targetDirFile.isDirectory()) {
			// If it is a directory
			task.setDir(targetDirFile);
			FileSet dirSet = new FileSet();
			dirSet.setDir(targetDirFile);
			task.addFileset(dirSet);
		} else {
			// Default to a specific file
			task.setFile(targetFileFile);
		}

		// Error handling and output
		task.setFailonerror(failOnError);
		// The error and output properties are only read back after execution, for the log lines
		// below.
		task.setLogError(true);
		task.setErrorProperty(errorProperty);
		task.setOutputproperty(outProperty);
		task.setVerbose(verbose);
		task.setMaxParallel(maxParallel);

		// Build the target
		target.setName("chown");
		// The task and target must reference each other before the target is added to the project,
		// or executeTarget will not find the task.
		target.addTask(task);
		task.setOwningTarget(target);
		antProject.addTarget(target);

		// Project Execute
		log.debug("Performing Chown action...");
		try {
			antProject.executeTarget(target.getName());
			antProject.fireBuildFinished(null);
		} catch (Exception e) {
			log.error("Chown failed", e);
			// The error property holds the command's stderr and may be null if the command never
			// ran.
			log.error("Task Error: " + antProject.getProperty(errorProperty));
			antProject.fireBuildFinished(e);
			// Any failure, checked or not, is rethrown wrapped in RapidDeployException.
			throw new RapidDeployException(e);
		}
		String result = antProject.getProperty(outProperty);
		log.debug("Action result..." + result);

		// END result
		log.debug("Action result...END");
	}
}
