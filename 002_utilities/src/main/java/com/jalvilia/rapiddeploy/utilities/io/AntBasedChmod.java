/*
 * Applies a permission mode to one file, or to a directory or files under it, by building a
 * throwaway Ant project in code and running Ant's chmod task in one target. The two shorter
 * overloads fill in defaults (maxParallel 0, then operation type "file") and delegate to the full
 * method. That method checks the platform and arguments, configures the task, attaches it to a
 * Target in a fresh Project, executes it and logs the captured output. Argument and path problems
 * raise RapidDeployBusinessException; execution failures are wrapped in RapidDeployException.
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
import org.apache.tools.ant.taskdefs.Chmod;
import org.apache.tools.ant.taskdefs.ExecuteOn;
import org.apache.tools.ant.types.FileSet;

public class AntBasedChmod {
	

	private static final Log log = LogFactory.getLog(AntBasedChmod.class);

	public void doChmod(String targetDir, String targetFile, Boolean failOnError, final String perm, final String filesetIncludes, final String filesetExcludes, Boolean verbose)
			throws RapidDeployBusinessException {
		// A maxParallel of 0 means Ant does not cap how many files go into a single chmod command.
		doChmod(targetDir, targetFile, failOnError, perm, filesetIncludes, filesetExcludes, verbose, 0);
	}


	public void doChmod(String targetDir, String targetFile, Boolean failOnError, final String perm, final String filesetIncludes, final String filesetExcludes, Boolean verbose, Integer maxParallel)
			throws RapidDeployBusinessException {
		// "file" is a value accepted by Ant's FileDirBoth (alongside "dir" and "both") and makes
		// the task act on files only.
		doChmod(targetDir, targetFile, failOnError, perm, filesetIncludes, filesetExcludes, verbose, maxParallel, "file");
	}



	public void doChmod(String targetDir, String targetFile, Boolean failOnError, final String perm, final String filesetIncludes, final String filesetExcludes, Boolean verbose, Integer maxParallel, String operationType)
			throws RapidDeployBusinessException {
		// Ant stores the command's stderr and stdout under these property names; the error text is
		// logged on failure and the output is logged after success.
		final String errorProperty = new String("Error");
		final String outProperty = new String("Output");
		ExecuteOn.FileDirBoth type = new ExecuteOn.FileDirBoth();
		// An operationType outside Ant's allowed values makes setValue throw a BuildException
		// here, ahead of any other check.
		type.setValue(operationType);

		// On Windows the method warns and returns before validating anything, so bad arguments go
		// unnoticed there.
		if (OsUtils.isWindows()) {
			log.warn("Not running the chmod task on a windows platform");
			return;
		}
		
		// Exactly one of targetFile and targetDir must be non-blank and perm must be non-blank;
		// perm is handed to chmod unchanged, e.g. "755" or "u+x".
		if (!StringUtils.isBlank(targetFile) && !StringUtils.isBlank(targetDir) ) {
			throw new RapidDeployBusinessException("Only one of targetFile or targetDir should be included.");
		} else if (StringUtils.isBlank(targetFile) && StringUtils.isBlank(targetDir) ) {
			throw new RapidDeployBusinessException("One of targetFile or targetDir must be set.");
		} else if (StringUtils.isBlank(perm) ) {
			throw new RapidDeployBusinessException("The perm variable must be set.");
		}
		log.info("Chmod dir:" + targetDir + " or file: " + targetFile);


		Chmod task = new Chmod();

		// Every call gets its own Project and Target, so calls share no Ant state.
		Project antProject = new Project();
		Target target = new Target();
		ProjectHelper helper = ProjectHelper.getProjectHelper();
		antProject.addReference("ant.projectHelper", helper);
		// Boolean arguments are unboxed when used, so a null verbose, failOnError or maxParallel
		// throws NullPointerException.
		if (verbose) {
			log.info("Setting logger...");
			Log4jListener consoleLogger= new Log4jListener();
			antProject.addBuildListener(consoleLogger);
		}
		// The build-started event precedes init so a verbose listener sees the full lifecycle;
		// fireBuildFinished below is called on both outcomes.
		antProject.fireBuildStarted();
		antProject.init();



		log.info("Setting task parameters...");
		task.setProject(antProject);
		task.setTaskType("chmod");
		task.setTaskName("chmod");
		task.setPerm(perm);
		task.setType(type);

		File targetFileFile = null;
		if (!StringUtils.isBlank(targetFile) ) {
			targetFileFile = new File(targetFile);
			// An existing directory given as targetFile is rejected with the same "does not exist"
			// message as a missing path.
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

		// With includes, chmod applies only to matching files under targetDir, with
		// filesetExcludes passed on to FileServices.createFileSet.
		if (StringUtils.isNotBlank(targetDir) && targetDirFile.isDirectory() && !StringUtils.isBlank(filesetIncludes) ){ 
			FileSet fs = FileServices.createFileSet(targetDirFile, filesetIncludes, filesetExcludes);
			task.addFileset(fs);
			task.add(fs);
		} else if (StringUtils.isNotBlank(targetDir) && targetDirFile.isDirectory() ){
			task.setDir(targetDirFile);
		}else {
			// Only a targetFile can reach this branch, since validation left exactly one of the
			// two paths set.
			task.setFile(targetFileFile);
		}
		// When failOnError is false, Ant logs a non-zero chmod exit rather than throwing it.
		task.setFailonerror(failOnError);
		task.setLogError(true);
		task.setErrorProperty(errorProperty);
		task.setOutputproperty(outProperty);
		task.setVerbose(verbose);
		task.setMaxParallel(maxParallel);


		// The target must be registered under this name, because executeTarget finds it by name.
		target.setName("chmod");
		target.addTask(task);
		task.setOwningTarget(target);

		antProject.addTarget(target);

		log.debug("Performing Chmod action...");
		try {
			antProject.executeTarget(target.getName());
			antProject.fireBuildFinished(null);
		} catch (Exception e) {
			log.error("Chmod failed",e);
			log.error("Task Error: "+ antProject.getProperty(errorProperty));
			antProject.fireBuildFinished(e);
			// The failure is reported to the listener before the Ant exception is wrapped and
			// rethrown.
			throw new RapidDeployException(e);
		}
		// The captured output is only debug-logged and nothing is returned, so success is
		// signalled simply by no exception.
		String result = antProject.getProperty(outProperty);
		log.debug("Action result..." + result);			
		log.debug("Action result...END");
	}

}
