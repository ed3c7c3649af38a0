/*
 * Runs SQL against a JDBC database through Ant's SQLExec task, set up in code instead of a build
 * file, and returns what the task printed. doSQL first checks that exactly one source (inline text
 * or a directory) and every connection setting is present. It then builds a throwaway Ant project
 * with a single target holding the task, executes that target, and reads the result back from a
 * temporary output file. Any exception during execution is reported to build listeners as the
 * build's finishing error and rethrown wrapped in RapidDeployException.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployBusinessException;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.listener.Log4jListener;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.taskdefs.SQLExec;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;

public class AntBasedSQL {

	private static final Log log = LogFactory.getLog(AntBasedSQL.class);

	/**
	 * The checks use StringUtils.isBlank, so whitespace-only strings count as unset. For example,
	 * sqlText "select 1" with targetDir "  " passes the first check and runs as inline SQL.
	 */
	public String doSQL(String targetDir, String sqlText, String filesetIncludes, String filesetExcludes, String connectionUrl, String username, String password, String driver, String classpath, boolean verbose, String action) throws RapidDeployBusinessException, IOException {
		String outputMsg = "Running...";
		
		// check parameters
		if (!StringUtils.isBlank(sqlText) && !StringUtils.isBlank(targetDir)) {
			throw new RapidDeployBusinessException("Only one of sqlText or targetDir should be included.");
		}
		if (StringUtils.isBlank(sqlText) && StringUtils.isBlank(targetDir)) {
			throw new RapidDeployBusinessException("One of sqlText or targetDir must be set.");
		}
		if(StringUtils.isBlank(username)){
			throw new RapidDeployBusinessException("A username must be set.");			
		}
		if(StringUtils.isBlank(password)){
			throw new RapidDeployBusinessException("A password must be set.");			
		}
		if(StringUtils.isBlank(connectionUrl)){
			throw new RapidDeployBusinessException("A connection URL must be set.");			
		}
		if(StringUtils.isBlank(driver)){
			throw new RapidDeployBusinessException("A driver class name must be set.");			
		}
		if(StringUtils.isBlank(classpath)){
			throw new RapidDeployBusinessException("A driver classpath must be set.");			
		}

		
		// handle onerror
        SQLExec.OnError onError = new SQLExec.OnError();
        // A blank action falls back to "abort". Any other value goes to OnError.setValue, an Ant
        // enumerated attribute that accepts only continue, stop or abort and throws BuildException
        // otherwise, before any project is built.
        if(StringUtils.isBlank(action)){ 
        	onError.setValue("abort");
        }else{
        	onError.setValue(action);
        }
		
		
		SQLExec task = new SQLExec();

		Project antProject = new Project();
		Target target = new Target();
		ProjectHelper helper = ProjectHelper.getProjectHelper();

		antProject.addReference("ant.projectHelper", helper);
		// The optional listener is attached before fireBuildStarted, so it receives the
		// build-started event and every later task message.
		if (verbose) {
			log.info("Setting logger...");
			final Log4jListener consoleLogger = new Log4jListener();
			antProject.addBuildListener(consoleLogger);
		}
		antProject.fireBuildStarted();
		antProject.init();

		log.info("Setting task parameters...");
		task.setProject(antProject);
		task.setTaskType("sqlexec");
		task.setTaskName("sqlexec");
		
		// prepare the source
		File targetDirFile = null;
		if (!StringUtils.isBlank(targetDir)) {
			targetDirFile = new File(targetDir);
		}
		// The directory source is used only when the path is an existing directory and includes is
		// non-empty. Otherwise sqlText is tried, and if that is blank too (for example, targetDir
		// names a missing folder), the method throws.
		if (targetDirFile != null && targetDirFile.isDirectory() && !StringUtils.isEmpty(filesetIncludes)) {

			FileSet fs = FileServices.createFileSet(targetDirFile, filesetIncludes, filesetExcludes);
			task.addFileset(fs);
			task.add(fs);
		} else if (!StringUtils.isBlank(sqlText)) {
			task.addText(sqlText);			
		}else{
			throw new RapidDeployBusinessException("One of sqlText or targetDir must be set. If targetDir is set, it must exist and you must include a fileset.");
		}

		// Add and configure the path for jdbc jars, driver and credentials required to execute the SQL
		Path driverClassPath = new Path(antProject, classpath);
		
		// prepare output file
		File outputFile = File.createTempFile("sql", ".out");

		// configure the task
		task.setFailOnConnectionError(true);
		// Because print is on and output points at the temp file, result sets are written there.
		// Fail-on-connection-error makes a connection problem abort the target.
		task.setPassword(password);
		task.setUserid(username);
		task.setDriver(driver);
		task.setClasspath(driverClassPath);
		task.setUrl(connectionUrl);
		task.setPrint(true);
		task.setOnerror(onError);
		task.setOutput(outputFile);

		// The target name must match the name later passed to executeTarget, and setOwningTarget
		// links the task back to its target.
		target.setName("sqlexec");
		target.addTask(task);
		task.setOwningTarget(target);
		antProject.addTarget(target);
		
		// Perform the action
		log.info("Init project...");

		log.debug("Performing SQLExec action...");

		try {
			task.log(outputMsg);
			antProject.executeTarget(target.getName());
			// A null argument tells listeners the build ended normally; the catch passes the
			// exception instead.
			antProject.fireBuildFinished(null);
		} catch (Exception e) {
			log.error("SQLEXEC failed", e);
			log.error("Task Error: " + outputMsg);
			antProject.fireBuildFinished(e);
			throw new RapidDeployException(e);
		}

		log.info("Action result..." + outputMsg);
		log.info("Action result...END");
		
		// The whole printed output is returned as one string after the temporary file has been
		// read and removed.
		String output = FileServices.readFileAsString(outputFile);
		FileServices.delete(outputFile);
		return output;
	}

}
