/*
 * Updates the modification time of one file, or of the files a fileset selects under a directory,
 * using Ant's Touch task. The task is run directly through execute() on a bare, initialised
 * project, with no target and no build events. Exactly one of targetFile and targetDir must be
 * given, and the timestamp defaults to the current time when none is supplied. Any exception from
 * the task is wrapped in RapidDeployException.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployBusinessException;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Touch;
import org.apache.tools.ant.types.FileSet;

public class AntBasedTouch {

	private static final Log log = LogFactory.getLog(AntBasedTouch.class);
	/**
	 * Passed to the task as its datetime when the caller supplies none.
	 */
	private static final String CURRENT_DATE_TIME = "now";

	public void doTouch(String targetDir, String targetFile, String dateTime, String filesetIncludes, String filesetExcludes, boolean createDirs, boolean verbose) throws RapidDeployBusinessException {
		String errorProperty = new String("Error");
		String outProperty = new String("Output");
		
		// check parameters
		if (!StringUtils.isBlank(targetFile) && !StringUtils.isBlank(targetDir)) {
			throw new RapidDeployBusinessException("Only one of targetFile or targetDir should be included.");
		}
		if (StringUtils.isBlank(targetFile) && StringUtils.isBlank(targetDir)) {
			throw new RapidDeployBusinessException("One of targetFile or targetDir must be set.");
		}
		
		// check value otherwise default to 'now'
		if(StringUtils.isEmpty(dateTime)){
			dateTime = CURRENT_DATE_TIME;
		}
		
		Touch task = new Touch();

		Project antProject = new Project();
		antProject.init();

		task.setProject(antProject);

		// Prepare the date time selection
		task.setDatetime(dateTime);

		// prepare source
		File targetFileFile = null;
		File targetDirFile = null;
		if (!StringUtils.isBlank(targetFile)) {
			targetFileFile = new File(targetFile);
		}
		if (!StringUtils.isBlank(targetDir)) {
			targetDirFile = new File(targetDir);
		}
		// isNotBlank(targetDir) guarantees targetDirFile was created before isDirectory is called.
		// If targetDir names a missing directory, targetFile must be blank by the earlier checks,
		// so the final else throws.
		if (StringUtils.isNotBlank(targetDir) && targetDirFile.isDirectory() && !StringUtils.isEmpty(filesetIncludes)) {

			FileSet fs = FileServices.createFileSet(targetDirFile, filesetIncludes, filesetExcludes);
			task.addFileset(fs);
			task.add(fs);
		} else if (!StringUtils.isBlank(targetFile)) {
			// set file
			task.setFile(targetFileFile);
		}else{
			throw new RapidDeployBusinessException("One of targetFile or targetDir must be set. If targetDir is set, it must exist and you must include a fileset.");
		}

		// Prepare the creation of directories if not found
		task.setMkdirs(createDirs);
		
		// createDirs lets Touch create missing parent directories when it creates a new file.
		// verbose makes the task log the files it touches.
		task.setVerbose(verbose);
		
		// Perform the action
		log.debug("Performing Touch action...");
		
		try {
			// Because execute() is called directly, no target runs and no build listener receives
			// events.
			task.execute();
		} catch (Exception e) {
			log.error("Touch failed", e);
			log.error("Task Error: " + antProject.getProperty(errorProperty) );
			throw new RapidDeployException(e);
		}
		
		String result = antProject.getProperty(outProperty);
		log.debug("Action result..." + result);
		log.debug("Action result...END");
	}

}
