/*
 * Changes the group of one file, or of files under one directory, by building a throwaway Ant
 * project in code and running Ant's chgrp task inside a single target. The two shorter overloads
 * supply defaults (maxParallel 0, then operation type "file") and delegate to the full method.
 * That method validates the arguments, configures project and task, wires them through a Target,
 * executes it and logs the captured output. On Windows it only logs a warning and returns.
 * Argument and path problems raise RapidDeployBusinessException, while failures during execution
 * are wrapped in RapidDeployException.
 */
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
import org.apache.tools.ant.taskdefs.optional.unix.Chgrp;
import org.apache.tools.ant.types.FileSet;

public class AntBasedChgrp {
	

	private static final Log log = LogFactory.getLog(AntBasedChgrp.class);



	public void doChgrp(String targetDir, String targetFile, Boolean failOnError, final String group, final String filesetIncludes, final String filesetExcludes, Boolean verbose)
			throws RapidDeployBusinessException {
		// maxParallel 0 lets Ant pass any number of files to each chgrp command, since Ant treats
		// values of 0 or less as unlimited.
		doChgrp(targetDir, targetFile, failOnError, group, filesetIncludes, filesetExcludes, verbose, 0);
	}

	public void doChgrp(String targetDir, String targetFile, Boolean failOnError, final String group, final String filesetIncludes, final String filesetExcludes, Boolean verbose, Integer maxParallel)
			throws RapidDeployBusinessException {
		// "file" is one of the values Ant's FileDirBoth accepts, along with "dir" and "both", and
		// restricts the task to files rather than directories.
		doChgrp(targetDir, targetFile, failOnError, group, filesetIncludes, filesetExcludes, verbose, maxParallel, "file");
	}



	public void doChgrp(String targetDir, String targetFile, Boolean failOnError, final String group, final String filesetIncludes, final String filesetExcludes, Boolean verbose, Integer maxParallel, String operationType)
			throws RapidDeployBusinessException {
		// Names of the Ant properties that receive the command's stderr and stdout; the first is
		// logged on failure and the second is read back after a successful run.
		final String errorProperty = new String("Error");
		final String outProperty = new String("Output");
		ExecuteOn.FileDirBoth type = new ExecuteOn.FileDirBoth();
		// setValue checks operationType against the allowed values, so an unknown type fails with
		// an Ant BuildException even before the Windows check.
		type.setValue(operationType);

		// This check precedes validation, so on Windows even invalid arguments just produce the
		// warning and a return.
		if (OsUtils.isWindows()) {
			log.warn("Not running the chown task on a windows platform");
			return;
		}
		
		// Exactly one of targetFile and targetDir must be non-blank, and group must be non-blank;
		// whitespace-only strings count as blank.
		if (!StringUtils.isBlank(targetFile) && !StringUtils.isBlank(targetDir) ) {
			throw new RapidDeployBusinessException("Only one of targetFile or targetDir should be included.");
		} else if (StringUtils.isBlank(targetFile) && StringUtils.isBlank(targetDir) ) {
			throw new RapidDeployBusinessException("One of targetFile or targetDir must be set.");
		} else if (StringUtils.isBlank(group) ) {
			throw new RapidDeployBusinessException("The group variable must be set.");
		}
		log.info("Chgrp dir:" + targetDir + " or file: " + targetFile);


		Chgrp task = new Chgrp();

		// A new Project and Target are built on every call, so no Ant state carries over between
		// calls.
		Project antProject = new Project();
		Target target = new Target();
		ProjectHelper helper = ProjectHelper.getProjectHelper();
		antProject.addReference("ant.projectHelper", helper);
		// verbose, failOnError and maxParallel are unboxed where they are used, so a null value
		// for any of them throws NullPointerException.
		if (verbose) {
			log.info("Setting logger...");
			Log4jListener consoleLogger= new Log4jListener();
			antProject.addBuildListener(consoleLogger);
		}
		// Firing build-started before init lets an attached listener see the whole lifecycle;
		// fireBuildFinished below closes it on both the success and failure paths.
		antProject.fireBuildStarted();
		antProject.init();



		log.info("Setting task parameters...");
		task.setProject(antProject);
		task.setTaskType("chgrp");
		task.setTaskName("chgrp");
		task.setGroup(group);
		task.setType(type);

		File targetFileFile = null;
		if (!StringUtils.isBlank(targetFile) ) {
			targetFileFile = new File(targetFile);
			// A path that exists but is the wrong kind, such as a directory passed as targetFile,
			// gets the same "does not exist" message.
			if (!targetFileFile.isFile()) {
				throw new RapidDeployBusinessException("The referenced target file does not exist:" + targetFileFile.getAbsolutePath());		
			}				
		}

		File targetDirFile = null;
		if (!StringUtils.isBlank(targetDir) ) {
			targetDirFile = new File(targetDir);
			if (!targetDirFile.isDirectory()) {
				throw new RapidDeployBusinessException("The referenced target directory does not exist:" + targetDirFile.getAbsolutePath());							
			}
		} 

		// With includes given, only the matching files under targetDir are changed;
		// filesetExcludes is passed through to FileServices.createFileSet.
		if (StringUtils.isNotBlank(targetDir) && targetDirFile.isDirectory() && !StringUtils.isBlank(filesetIncludes) ){ 
			FileSet fs = FileServices.createFileSet(targetDirFile, filesetIncludes, filesetExcludes);
			task.addFileset(fs);
			task.add(fs);
		} else if (StringUtils.isNotBlank(targetDir) && targetDirFile.isDirectory() ){
			task.setDir(targetDirFile);
			FileSet dirFs = new FileSet();
			dirFs.setProject(antProject);
			dirFs.setDir(targetDirFile);
			task.addFileset(dirFs);
		} else {
			// Reached only when targetFile was given, because validation guarantees that exactly
			// one path is set.
			task.setFile(targetFileFile);
		}
		// With failOnError false, Ant logs a non-zero chgrp exit instead of throwing, so the catch
		// below sees fewer failures.
		task.setFailonerror(failOnError);
		task.setLogError(true);
		task.setErrorProperty(errorProperty);
		task.setOutputproperty(outProperty);
		task.setVerbose(verbose);
		task.setMaxParallel(maxParallel);


		// executeTarget looks the target up by this name, so the task must sit in a target that
		// has been added to the project.
		target.setName("chgrp");
		target.addTask(task);
		task.setOwningTarget(target);

		antProject.addTarget(target);

		log.debug("Performing Chgrp action...");
		try {
			antProject.executeTarget(target.getName());
			antProject.fireBuildFinished(null);
		} catch (Exception e) {
			log.error("Chgrp failed",e);
			log.error("Task Error: "+ antProject.getProperty(errorProperty));
			antProject.fireBuildFinished(e);
			// The listener is told the build failed before the Ant exception is wrapped and
			// rethrown.
			throw new RapidDeployException(e);
		}
		// The output only reaches the debug log; the method returns nothing, so callers learn of
		// failure only through exceptions.
		String result = antProject.getProperty(outProperty);
		log.debug("Action result..." + result);			
		log.debug("Action result...END");
	}

}
