/*
 * Checks jar signatures with Ant's VerifyJar task, either on a single .jar file or on the jars a
 * fileset selects under a directory. The inputs are validated first and then a one-target Ant
 * project is built, always with a Log4jListener attached. The target is then executed. A
 * verification failure is reported to listeners as the finishing error and reaches the caller as
 * RapidDeployException.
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
import org.apache.tools.ant.taskdefs.VerifyJar;
import org.apache.tools.ant.types.FileSet;

public class AntBasedVerifyJar {

	private static final Log log = LogFactory.getLog(AntBasedVerifyJar.class);

	/**
	 * Exactly one of targetFile and targetDir may be set. targetFile must be an existing file
	 * whose name ends in .jar, and targetDir an existing directory, or
	 * RapidDeployBusinessException is thrown before anything runs. For example, "lib/app.zip"
	 * fails the suffix test.
	 */
	public void doVerify(String targetDir, String targetFile, Boolean failOnError, String filesetIncludes, String filesetExcludes) throws RapidDeployBusinessException {
		
		// check parameters
		if (!StringUtils.isBlank(targetFile) && !StringUtils.isBlank(targetDir)) {
			throw new RapidDeployBusinessException("Only one of targetFile or targetDir should be included.");
		}
		if (StringUtils.isBlank(targetFile) && StringUtils.isBlank(targetDir)) {
			throw new RapidDeployBusinessException("One of targetFile or targetDir must be set.");
		}
		
		String outputMsg = "Running...";
		log.info("Verify dir:"+ targetDir+ " or file: " + targetFile);
		VerifyJar task = new VerifyJar();
		Project antProject = new Project();
		Target target = new Target();
			
		ProjectHelper helper = ProjectHelper.getProjectHelper();

		antProject.addReference("ant.projectHelper", helper);
		
		
		// Setup the logging
		log.info("Setting logger...");
		// Unlike the SQL and sleep wrappers, logging is not optional here. The listener is added
		// before fireBuildStarted so it receives the start event.
		final Log4jListener consoleLogger = new Log4jListener();
		antProject.addBuildListener(consoleLogger);
		antProject.fireBuildStarted();
		

		antProject.init();
		log.info("Setting task parameters...");
		task.setProject(antProject);
		task.setTaskType("verifyJar");
		task.setTaskName("verifyJar");
		
		task.setAlias("verifyJar");
		
		task.setStorepass("verifyJar");
		
		// prepare source
		File targetFileFile = null;
		if (!StringUtils.isBlank(targetFile)) {
			targetFileFile = new File(targetFile);
			if(targetFileFile.isFile() && targetFileFile.getName().endsWith(".jar")){
				task.setJar(targetFileFile);
			}else{
				throw new RapidDeployBusinessException("The referenced target file does not exist or is not a jar file:" + targetFileFile.getAbsolutePath());
			}
		}
		File targetDirFile = null;
		if (!StringUtils.isBlank(targetDir)) {
			targetDirFile = new File(targetDir);
			if(! targetDirFile.isDirectory()){
				throw new RapidDeployBusinessException("The referenced target directory does not exist or is not a directory:" + targetDirFile.getAbsolutePath());
			}
		}
		// With a directory but empty includes, no fileset is added, and no jar was set either, so
		// the task is given nothing to check.
		if (targetDirFile != null && targetDirFile.isDirectory() && !StringUtils.isEmpty(filesetIncludes)) {

			FileSet fs = FileServices.createFileSet(targetDirFile, filesetIncludes, filesetExcludes);
			task.addFileset(fs);
		}
		
		// These options make the underlying jarsigner verification print per-entry details,
		// including certificate information.
		task.setVerbose(true);
		task.setCertificates(true);

		target.setName("verifyJar");
		target.addTask(task);
		task.setOwningTarget(target);
		antProject.addTarget(target);

		// Perform the verifying action
		log.info("Init project...");

		log.debug("Performing Verify action on project...");

		try {
			task.log(outputMsg);
			// executeTarget runs the single task and throws if verification fails; the catch then
			// reports the exception as the finishing error.
			antProject.executeTarget(target.getName());
			antProject.fireBuildFinished(null);
		} catch (Exception e) {
			log.error("Verify failed", e);
			log.error("Task Error: " + outputMsg);
			antProject.fireBuildFinished(e);
			throw new RapidDeployException(e);
		}
		log.info("Action result..." + outputMsg);
		log.info("Action result...END");
		
		
	}

}
