package com.jalvilia.rapiddeploy.utilities.io;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployBusinessException;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.types.FileSet;

/**
 * This performs ant copy tasks.
 * 
 */
public class AntBasedCopy {
	/** The commons-log log instance */
	private static final Log log = LogFactory.getLog(AntBasedCopy.class);

	/**
	 * An extension of the Copy class that sets up its own project and target
	 * so it can be executed standalone.
	 * 
	 */
	final class Copier extends Copy {

		/**
		 * Create an instance of this, setting up the values so the
		 * task.execute() works.
		 */
		public Copier() {
			// Copy.execute() is called directly rather than through a target, so the task needs
			// its own initialised project, type, name and target.
			project = new Project();
			project.init();
			taskType = "copy";
			taskName = "copy";
			target = new Target();
		}
	}

	/**
	 * Perform the copy operation.
	 * 
	 * @param sourceFilePath
	 * @param destinationFile
	 * @param destinationDirectory
	 * @param failOnError
	 * @param overwrite
	 * @param filesetIncludesPattern
	 * @param filesetExcludesPattern
	 * @throws RapidDeployBusinessException
	 */
	public void doCopy(final String sourceFilePath, final String destinationFile,
			final String destinationDirectory, final Boolean failOnError,
			final Boolean overwrite, final String filesetIncludesPattern,
			final String filesetExcludesPattern)
			throws RapidDeployBusinessException {
		// Validation
		if (!StringUtils.isBlank(destinationFile)
				&& !StringUtils.isBlank(destinationDirectory)) {
			// Unlike the other tasks, copy checks that the source is given and accepts a target
			// file or directory that does not exist yet.
			throw new RapidDeployBusinessException(
					"Only one of targetFile or targetDir should be included.");
		} else if (StringUtils.isBlank(sourceFilePath)) {
			throw new RapidDeployBusinessException(
					"The source cannot be null.");
		} else if (StringUtils.isBlank(destinationFile)
				&& StringUtils.isBlank(destinationDirectory)) {
			throw new RapidDeployBusinessException(
					"One of targetFile or targetDir must be set.");
		}

		log.info("Copying source: " + sourceFilePath + " to target dir:"
				+ destinationDirectory + " or file: " + destinationFile);
		Copier copier = new Copier();
		File sourceFile = new File(sourceFilePath);

		// Get the target file if given
		File targetFileFile = null;
		if (!StringUtils.isBlank(destinationFile)) {
			targetFileFile = new File(destinationFile);
		}
		// Get the target directory if given
		File targetDirFile = null;
		if (!StringUtils.isBlank(destinationDirectory)) {
			targetDirFile = new File(destinationDirectory);
		}

		// Source file or directory
		if (OsUtils.isDirectory(sourceFile, true, null)) {
			// A directory source is copied through a fileset; with a blank include pattern, the
			// effect depends on how FileServices.createFileSet treats it.
			FileSet fs = FileServices.createFileSet(sourceFile,
					filesetIncludesPattern, filesetExcludesPattern);
			copier.addFileset(fs);
			copier.add(fs);
		} else {
			copier.setFile(sourceFile);
		}

		// destination file or directory
		if (targetFileFile != null
				&& OsUtils.isFile(targetFileFile, true, null)) {
			// The targetFile already exists
			log.info("[ CopyTask ]...ToFile is existing: "
					+ targetFileFile.getAbsolutePath());
			// An existing target file takes precedence over the directory; otherwise the target
			// kind is taken from whichever argument was given.
			copier.setTofile(targetFileFile);
		} else if (targetDirFile != null
				&& OsUtils.isDirectory(targetDirFile, true, null)) {
			log.info("[ CopyTask ]...ToDir is existing: "
					+ targetDirFile.getAbsolutePath());
			copier.setTodir(targetDirFile);
		} else if (targetFileFile != null) {
			// Neither exist, determine the type from the target file
			log.info("[ CopyTask ]...ToFile is new: "
					+ targetFileFile.getAbsolutePath());
			copier.setTofile(targetFileFile);
		} else {
			log.info("[ CopyTask ]...ToDir is new: "
					+ targetDirFile.getAbsolutePath());
			// Reached only when the directory argument was given, because validation rules out
			// both being blank.
			copier.setTodir(targetDirFile);
		}

		copier.setFailOnError(failOnError);
		copier.setOverwrite(overwrite);

		// No exception wrapping is done here, so Ant's BuildException reaches the caller
		// unchanged.
		copier.execute();
	}
}
