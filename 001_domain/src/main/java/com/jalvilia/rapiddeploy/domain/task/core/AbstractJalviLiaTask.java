package com.jalvilia.rapiddeploy.domain.task.core;

import com.jalvilia.rapiddeploy.domain.deploy.Server;
import com.jalvilia.rapiddeploy.domain.task.util.OrchestrationOnlyEmailApi;
import com.jalvilia.rapiddeploy.domain.task.util.OrchestrationOnlyEmailRecipient;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.exceptions.SkipOnFailureTaskException;
import com.jalvilia.rapiddeploy.utilities.bean.ExceptionHelper;
import com.jalvilia.rapiddeploy.utilities.bool.BooleanUtils;
import com.jalvilia.rapiddeploy.utilities.crypto.EncryptionUtils;
import com.jalvilia.rapiddeploy.utilities.exec.ClassPathHacker;
import com.jalvilia.rapiddeploy.utilities.exec.ShutdownHook;
import com.jalvilia.rapiddeploy.utilities.io.FileServices;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import jakarta.mail.PasswordAuthentication;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractJalviLiaTask extends AbstractTask {

	private static final String EAR_OPERATION_DIR = "earOperationDir";
	private static final String DEPLOYMENT_MANAGER_SERVER = "dmserver";

	/**
	 * Fixed when the class loads, from the operating system the JVM runs on.
	 */
	public static final String SCRIPT_SUFFIX = (isWindows() ? "bat" : "sh");

	protected static final String CLEAN_ON_FAIL = "cleanOnFail";
	protected static final String FORCE_CLEAN = "forceClean";
	protected static final String FAIL_ON_ERROR = "failOnError";
	
	protected static final String SKIP_ON_FAILURE = "skipOnFailure";
	
	protected static final String PARAMETER = "Parameter";
	protected static final String TMP_DIR = "tmpDir";

	static final protected String sep = AbstractJalviLiaTask.getSep();

	static final protected String nl = AbstractJalviLiaTask.getLineSep();

	private static boolean shutdownHookEnabled = false;
	
	private static final String FAILED_TASK_NAMES = "failedTaskNames";
	
	private String taskName;
	
	private String failureBranchName;

	private TaskParameterReplacementManager taskParameterReplacementManager;
	
	public AbstractJalviLiaTask() {
		super();
		// failOnError is required on every task. hasRequiredTaskParams throws, naming the first
		// parameter that is missing.
		getRequiredTaskParams().add(FAIL_ON_ERROR);
	}

	@Override
	public boolean hasRequiredTaskParams() throws Exception {
		boolean result = super.hasRequiredTaskParams();

		if (result) {
			for (String requiredParameter : getRequiredTaskParams()) {
				if (!hasTaskParam(requiredParameter)) {
					throw new Exception("Required parameter: "
							+ requiredParameter
							+ " was not set in your orchestration file");
				}
			}
		}

		return result;
	}

	/**
	 * 
	 * Returns the value archiveRoot which is the root directory of the
	 * deployment archive
	 * 
	 * @return archive root directory
	 */
	public String getArchiveRoot() {
		return (String) getJobParams().get("archiveRoot");
	}

	/**
	 * 
	 * Returns the defaultUser job parameter
	 * 
	 * @return default user
	 */
	public String getDefaultUser() {
		return (String) getJobParams().get("defaultUser");
	}

	/**
	 * 
	 * Returns the deployment file
	 * 
	 * @return deployment file (archive)
	 */
	public String getDeploymentArchiveFile() {
		return (String) getJobParams().get("deployFile");
	}

	public String getBuildStore() {
		if (StringUtils.isNotBlank((String) getJobParams().get("deployFile"))) {
			File file = new File((String) getJobParams().get("deployFile"));
			return file.getParent();
		}
		return null;
	}

	/**
	 * 
	 * Returns the deployment file name without its extension
	 * 
	 * @return deployment archive name
	 */
	public String getDeploymentArchiveName() {
		String archiveFile = getDeploymentArchiveFile();
		if (StringUtils.isNotBlank(archiveFile)) {
			File file = new File(getDeploymentArchiveFile());
			if (file.exists()) {
				// The extension is everything after the last dot, so "app.1.0.ear" gives
				// "app.1.0". A name without a dot is returned whole. This returns null if the file
				// does not exist on disk.
				int extensionIndex = file.getName().lastIndexOf(".");
				if (extensionIndex < 0) {
					return file.getName();
				}
				return (file.getName().substring(0, extensionIndex));
			}
		}
		return null;
	}

	public Server getDeploymentManagerServer() {
		// A blank Server is created and stored on first access, so this never returns null and
		// later calls share the same instance.
		if (getJobParams().get(DEPLOYMENT_MANAGER_SERVER) == null) {
			Server server = new Server();
			setDeploymentManagerServer(server);
		}
		return (Server) getJobParams().get(DEPLOYMENT_MANAGER_SERVER);
	}

	public void setDeploymentManagerServer(Server deploymentManagerServer) {
		getJobParams().put(DEPLOYMENT_MANAGER_SERVER, deploymentManagerServer);
	}

	/**
	 * Returns OS File Separator
	 * 
	 * @return String
	 */
	public static String getSep() {
		return OsUtils.getFileSep();
	}

	/**
	 * Returns OS Line Separator
	 * 
	 * @return String
	 */
	public static String getLineSep() {
		return OsUtils.getLineSep();
	}

	/**
	 * Returns OS Name Java System property
	 * 
	 * @return String
	 */
	public static String getOsName() {
		return OsUtils.getOsName();
	}

	/**
	 * Returns OS Architecture Java System property
	 * 
	 * @return String
	 */
	public static String getOsArch() {
		return OsUtils.getOsArch();
	}

	/**
	 * Returns OS Version Java System property
	 * 
	 * @return String
	 */
	public static String getOsVersion() {
		return OsUtils.getOsVersion();
	}

	/**
	 * Returns whether the OS is Windows
	 * 
	 * @return boolean
	 */
	public static boolean isWindows() {
		return OsUtils.isWindows();
	}

	public static boolean isNotWindows() {
		return !isWindows();
	}

	/**
	 * Returns whether the OS is Unix
	 * 
	 * @return boolean
	 */
	public static boolean isUnix() {
		return OsUtils.isUnix();
	}

	/**
	 * Returns whether the OS is Linux
	 * 
	 * @return boolean
	 */
	public static boolean isLinux() {
		return OsUtils.isLinux();
	}

	public static boolean isAix() {
		return OsUtils.isAix();
	}

	public static boolean isSolaris() {
		return OsUtils.isSolaris();
	}

	public static boolean isHP() {
		return OsUtils.isHP();
	}

	public static boolean isMac() {
		return OsUtils.isMac();
	}

	/**
	 * Returns OS current user id
	 * 
	 * @return String
	 */
	public static String getUserName() {
		return OsUtils.getUserName();
	}

	/**
	 * Returns OS user directory
	 * 
	 * @return String
	 */
	public static String getUserHome() {
		return OsUtils.getUserHome();
	}

	/**
	 * Returns OS user directory
	 * 
	 * @return String
	 */
	public static String getHomeDirectory() {
		return getUserHome();
	}

	/**
	 * Returns OS Java Home Java System property
	 * 
	 * @return String
	 */
	public static String getJavaHome() {
		return OsUtils.getJavaHome();
	}

	/**
	 * Returns OS Java Executable Java System property
	 * 
	 * @return String
	 */
	public static String getJavaExecutable() {
		return OsUtils.getJavaExecutable();
	}

	/**
	 * Returns OS command separator
	 * 
	 * @return String
	 */
	public static String getCommandSeparator() {
		return OsUtils.getCommandSeparator();
	}
	
	/**
	 * Returns OS path separator
	 * 
	 * @return String
	 */
	public static String getPathSeparator() {
		return OsUtils.getPathSeparator();
	}

	/**
	 * Returns server hostname of current host
	 * 
	 * @return String
	 */

	public String getHostname() throws UnknownHostException {
		try {
			String hostname = InetAddress.getLocalHost().getHostName();
			getJobParams().put("hostname", hostname);
			getLog().info("Hostname found\t\t\t\t: " + hostname);
			return hostname;
		} catch (UnknownHostException e) {
			getLog().error(
					"The hostname could not be determined on this machine.");
			getLog().error("Processing Exception:", e);
			throw e;
		}
	}

	/**
	 * Returns OS current temp directory
	 * 
	 * @return String
	 */
	public String getServerTmpDir() throws Exception {

		String tmpDir = getTmpDir();
		// A trailing separator is added so that callers can append file names directly, for
		// example "/tmp" becomes "/tmp/".
		if (!tmpDir.endsWith(String.valueOf(getSep()))) {
			tmpDir = (tmpDir.concat(String.valueOf(getSep())));
		}
		getJobParams().put(TMP_DIR, tmpDir);
		getLog().info("OS current temporary directory is: " + tmpDir);

		File tmpDirectory = new File(tmpDir);
		// The normalised path is published to the job parameters before the directory check, so it
		// stays set even when this throws.
		if (!tmpDirectory.isDirectory()) {
			getLog().error(
					"The temporary directory could not be determined on this machine: "
							+ tmpDir);
			throw new Exception(
					"The temporary directory could not be determined on this machine: "
							+ tmpDir);
		}
		return tmpDir;
	}

	/**
	 * Returns OS current temp directory
	 * 
	 * @return String
	 */
	public static String getTmpDir() {
		return OsUtils.getTmpDir();
	}

	/**
	 * Returns JalviLia home directory
	 * 
	 * @return String
	 */
	public static String getMvHome() {
		return OsUtils.getMvHome();
	}

	/**
	 * Returns OS current process id
	 * 
	 * @return String
	 */
	public String getCurrentProcessId() {
		String processId = OsUtils.getCurrentProcessId();
		getJobParams().put("processId", processId);
		getLog().info("OS current Process Id\t\t\t: " + processId);
		return processId;
	}

	/**
	 * Returns OS current process id
	 * 
	 * @return String
	 */
	public String getProcessId() {
		// The process id is looked up once, then cached in the job parameters.
		if ((String) getJobParams().get("processId") == null) {
			return getCurrentProcessId();
		}
		return (String) getJobParams().get("processId");
	}

	/**
	 * Determine whether the given port is in use on the given host
	 * 
	 * @param host
	 *            host name
	 * @param port
	 *            port number
	 * @return boolean true if open (used)
	 */
	public static boolean isPortInUse(String host, Integer port)
			throws UnknownHostException {
		return OsUtils.isPortInUse(host, port);
	}

	@Override
	public void handleTaskError(Map<String, Object> jobParameterMap,
			Throwable e) throws Throwable {

		// A task skipped through skipOnFailure is not a failure. It is not added to the failed
		// task names, does not run the failure branch or clean up, and does not rethrow, so the
		// job continues with the next task.
		if (e instanceof SkipOnFailureTaskException) {
			
			String skipOnFailure = getTaskParameter(SKIP_ON_FAILURE, "Unknown Name");
			
			getLog().warn("Task [ " + getTaskName()
					+ " ]...SKIPPED... " + "Previous Task [" + skipOnFailure + "] has FAILED..");
			getLog().info("Skipped Task as skipOnFailure: " + skipOnFailure);

			postTask(jobParameterMap);

			return;
		}
		
		// The task is recorded as failed before failOnError is checked. Later tasks whose
		// skipOnFailure names this task are then skipped, even when this failure does not stop the
		// job.
		attachFailedTask(getTaskName());
		
		boolean failOnError = getFailOnError();

		// failOnError defaults to true when the parameter is blank. Only the exact text "true", in
		// any case, keeps it on; any other non-blank value turns it off.
		if (failOnError) {
			// Errors from the failure branch or from clean up are logged and swallowed. This way
			// the original task exception is always the one rethrown below.
			try {		
				//
				// Run the failure branch if necessary...
				//
				if (CollectionUtils.isNotEmpty(getFailureBranchTasks())) {
					getLog().info("");
					getLog().info("");
					getLog().info("#*********************************************************#");
					getLog().info("Failure Branch [Starting] -> "+getFailureBranchName());
					getLog().info("#*********************************************************#");
					getLog().info("");
						
					// Failure branch tasks run in order with the same job parameters, variables
					// and environment properties. The first one that throws stops the remaining
					// branch tasks.
					int i=0;
					try {							
						for (i=0;i<getFailureBranchTasks().size();i++) {
							AbstractJobRunner.runTask(getFailureBranchTasks().get(i), getJobParams(), getVariables(), getEnvironmentProperties());
						}
						
						getLog().info("");
						getLog().info("#*********************************************************#");
						getLog().info("Failure Branch [Completed] -> "+getFailureBranchName());
						getLog().info("#*********************************************************#");
						getLog().info("");
					} catch (Throwable t) {
						getLog().fatal("Processing Exception", t);

						getLog().info("");
						getLog().info("#*********************************************************#");
						getLog().info("Failure Branch [FAILED] -> "+getFailureBranchName());
						getLog().info("#*********************************************************#");
						getLog().info("");

						// Ignore the exception.
					}
				}

				cleanUp(jobParameterMap, e);
			} catch (Throwable t) {
				getLog().error(t.getMessage(), t);
			}
			// The original error is rethrown so the job runner stops the job. postTask is not
			// called on this path.
			throw e;
		} else {
			getLog().error(
					"Task [ " + getTaskName() + " ]...FAILED..."
							+ " With the following exception.");
			getLog().error("Processing Exception:", ExceptionHelper.getOriginalCause(e));
			getLog().info("Continuing as failOnError: " + failOnError);
			// With failOnError off, the task still ends through postTask and the job continues.
			// Only the original cause of the error is logged.
			postTask(jobParameterMap);
		}
	}

	private void attachFailedTask(String taskName) {
		getLog().info("Attaching failed task: "+taskName);
		List<String> failedTasks = getFailedTaskNames();		
		failedTasks.add(taskName);
	}

	@SuppressWarnings("unchecked")
	private List<String> getFailedTaskNames() {
		// The failed task list lives in the shared job parameters rather than on the task. This
		// lets every task in the job see failures from earlier tasks. It is created lazily on
		// first access.
		List<String> failedTasks = (List<String>) getJobParams().get(FAILED_TASK_NAMES);
		
		if (failedTasks==null) {
			failedTasks = new ArrayList<String>();		
			getJobParams().put(FAILED_TASK_NAMES, failedTasks);
		}
		
		return failedTasks;
	}

	@Override
	public void preTask(Map<String, Object> jobParameterMap) throws Throwable {
		getLog().info("Task [ " + getTaskName() + " ]...Starting...");
				
		String skipOnFailureTaskName = getTaskParameter(SKIP_ON_FAILURE);
		// The skip is raised as an exception so that it goes through handleTaskError, which
		// recognises it and completes the task without marking it failed.
		if (StringUtils.isNotBlank(skipOnFailureTaskName) && getFailedTaskNames().contains(skipOnFailureTaskName)) {
			throw new SkipOnFailureTaskException("Task ["+skipOnFailureTaskName+"] has failed.");
		}
	}

	@Override
	public void postTask(Map<String, Object> jobParameterMap) throws Throwable {
		getLog().info("Task [ " + getTaskName() + " ]...Complete...");
	}

	protected void cleanUp(Map<String, Object> jobParameterMap, Throwable error) {

		// Delete any leftover content
		if (isCleanOnFail()
				|| BooleanUtils.getSafeValue(getJobParams().remove(FORCE_CLEAN))) {

			// Each delete below is independent. A blank path or a missing file is skipped, and a
			// failed delete is only logged, so one failure does not stop the remaining deletes.
			String archiveRoot = getArchiveRoot();
			if (StringUtils.isNotBlank(archiveRoot)) {

				getLog().info("Deleting archive at: " + archiveRoot);
				// Delete archive root
				File archiveRootFile = new File(archiveRoot);

				// Delete only if the archive exists
				if (archiveRootFile.exists()) {

					try {
						FileServices.delete(archiveRootFile);
					} catch (Exception e) {
						getLog().error("Delete failed: " + archiveRootFile, e);
					}
				}
			}

			String expandedWarOrEar = getExpandedWarOrEar();
			if (StringUtils.isNotBlank(expandedWarOrEar)) {

				// Delete expanded war/ear
				File expandedArchive = new File(expandedWarOrEar);
				getLog().info(
						"Deleting expanded archive at: "
								+ expandedArchive.getAbsolutePath());

				// Delete only if the expanded archive exists
				if (expandedArchive.exists()) {

					try {
						FileServices.delete(expandedArchive);
					} catch (Exception e) {
						getLog().error("Delete failed: " + expandedArchive, e);
					}
				}
			}

			// Remove the orchestration file if present
			String definition = (String) getJobParams().get("definition");
			if (StringUtils.isNotBlank(definition)) {

				File definitionFile = new File(definition);
				getLog().debug("Removing Orchestration file at: " + definition);
				// Delete only if the orchestration exists
				if (definitionFile.exists()) {

					try {
						FileServices.delete(definitionFile);
					} catch (Exception e) {
						getLog()
								.error("Delete failed: " + definitionFile, e);
					}
				}
			}

			// Remove the dictionary file if present
			String dictionary = (String) getJobParams().get("dictionary");
			if (StringUtils.isNotBlank(dictionary)) {

				File dictionaryFile = new File(dictionary);
				getLog().debug("Removing Dictionary file at: " + dictionary);

				// Delete only if the dictionary exists
				if (dictionaryFile.exists()) {

					try {
						FileServices.delete(dictionaryFile);
					} catch (Exception e) {
						getLog().error("Delete failed: " + dictionaryFile, e);
					}
				}
			}

			// Remove the log4j file if present
			String log4j = (String) getJobParams().get("log4j");
			if (StringUtils.isNotBlank(log4j)) {

				File log4JFile = new File(log4j);
				getLog().debug("Removing log4j file at: " + log4j);

				// Delete only if the log4j file exists
				if (log4JFile.exists()) {

					try {
						FileServices.delete(log4JFile);
					} catch (Exception e) {
						getLog().error("Delete failed: " + log4JFile, e);
					}
				}
			}
		}
	}

	protected boolean isCleanOnFail() {
		return BooleanUtils.getSafeValue(getJobParams().get(CLEAN_ON_FAIL));
	}

	protected void setCleanOnFail(Object value) {
		// A null is ignored, so the existing cleanOnFail value is kept.
		if (value != null) {
			getJobParams().put(CLEAN_ON_FAIL, value);
		}
	}

	public String getExpandedWarOrEar() {
		return (String) getJobParams().get(EAR_OPERATION_DIR);
	}

	public void setExpandedWarOrEar(String operationDir) {
		getJobParams().put(EAR_OPERATION_DIR, operationDir);
	}

	/**
	 * 
	 * Method getUuid.
	 * 
	 * @return UUID
	 */
	public static UUID getUuid() {
		return UUID.randomUUID();
	}

	/**
	 * 
	 * Returns the retrieved job safely.
	 * 
	 * @param keyName
	 * @return String
	 * @throws RapidDeployException
	 */
	public String getJobParameterSafely(String keyName)
			throws RapidDeployException {
		String tmpString = (String) getJobParams().get(keyName);

		if (StringUtils.isEmpty(tmpString)) {
			throw new RapidDeployException("Required parameter " + keyName
					+ " has not been supplied to this task");
		}

		return tmpString;
	}

	/**
	 * 
	 * Returns the retrieved task Parameter safely.
	 * 
	 * @param keyName
	 * @return String
	 * @throws RapidDeployException
	 */
	public String getTaskParameterSafely(String keyName)
			throws RapidDeployException {
		String tmpString = getTaskParameterAsString(keyName);

		if (StringUtils.isEmpty(tmpString)) {
			throw new RapidDeployException("Required parameter " + keyName
					+ " has not been supplied to this task");
		}

		return tmpString;
	}

	/**
	 * Returns the shutdownHookEnabled.
	 * 
	 * @return boolean
	 */
	public static boolean isShutdownHookEnabled() {
		return shutdownHookEnabled;
	}

	/**
	 * Sets the shutdownHookEnabled.
	 */
	public static void setShutdownHookEnabled() {
		// The hook is registered at most once per JVM, as long as calls do not overlap. The check
		// and the set are not synchronized.
		if (AbstractJalviLiaTask.isShutdownHookEnabled() == false) {
			Runtime.getRuntime().addShutdownHook(new ShutdownHook());
			shutdownHookEnabled = true;
		}
	}

	public static void recursiveOverwrite(File srcDir, File destDir,
			boolean onlyIfNewer) throws IOException {
		FileServices.recursiveOverwrite(srcDir, destDir, onlyIfNewer);
	}

	@Override
	public String getTaskName() {
		// A blank task name falls back to the simple class name, so this never returns null.
		if (StringUtils.isBlank(taskName)) {
			return this.getClass().getSimpleName();
		} else {
			return taskName;
		}
	}

	@Override
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	
	
	@Override
	public String getFailureBranchName() {
		return failureBranchName;
	}

	public void setFailureBranchName(String failureBranchName) {
		this.failureBranchName = failureBranchName;
	}

	@Override
	public void setFailureBranch(String branchName, List<RunnableTask> branchTasks) {
		setFailureBranchName(branchName);
		setFailureBranchTasks(branchTasks);
	}    

	protected boolean loadClientJarOntoClassPath(String absolutePathToJar)
			throws IOException {
		if (StringUtils.isNotBlank(absolutePathToJar)) {

			File clientJar = new File(absolutePathToJar);
			if (clientJar.exists()) {
				getLog().info(
						"Task [ " + getTaskName()
								+ " ]...Loading client Jar file from path "
								+ clientJar.getAbsolutePath() + "...");
				ClassPathHacker.addFile(clientJar);
				return true;
			} else {
				getLog().error(
						"Task [ " + getTaskName()
								+ " ]...Could not load client Jar file from path "
								+ clientJar.getAbsolutePath() + "...");
			}
		}

		return false;
	}

	/**
	 * The jar is loaded only when the test class cannot be found. This returns true if the class
	 * is already visible or the jar was added, and false for a blank or missing jar path.
	 */
	protected boolean loadClientJarOntoClassPath(String classToTest,
			String absolutePathToJar) throws IOException {
		try {
			Class.forName(classToTest);
		} catch (ClassNotFoundException e) {
			return loadClientJarOntoClassPath(absolutePathToJar);
		}
		return true;
	}

	private String logValue(String type, String name, String value) {
		if (StringUtils.isBlank(value)) {
			getLog().debug(type + " [" + name + "] has not been set.");
		} else if (isSensitiveParameterName(name)) {
			getLog().debug(
					type + " [" + name + "] has been set to [********].");
		} else {
			getLog().debug(
					type + " [" + name + "] has been set to [" + value
							+ "].");
		}
		// The value is returned unchanged; this method only writes it to the debug log, masking
		// sensitive names.
		return value;
	}

	protected String getTaskParameter(String name) {
		// Sensitive parameters are returned exactly as stored, with no placeholder replacement,
		// and are masked in the debug log.
		if (isSensitiveParameterName(name)) {
			return logValue(PARAMETER, name, getTaskParameterAsString(name));
		} else {
			return logValue(PARAMETER, name, replacePlaceHolders(getTaskParameterAsString(name)));
		}
	}

	protected String getTaskParameter(String name, String defaultValue) {
		String parameter = getTaskParameter(name);			

		// A blank value, not just null, triggers the default.
		if (StringUtils.isBlank(parameter)) {
			parameter = defaultValue;
			if (isSensitiveParameterName(name)) {
				getLog().debug(
						"Parameter [" + name
								+ "] has not been set, using default value [*******].");
			} else {
				getLog().debug(
						"Parameter [" + name
								+ "] has not been set, using default value ["
								+ defaultValue + "].");
			}
		}

		return parameter;
	}

	protected void addJobParameter(String name, String value) {
		getJobParams().put(name, logValue(PARAMETER, name, value));
	}

	protected String getJobParameter(String name) {
		return logValue(PARAMETER, name, (String) getJobParams().get(name));
	}

	protected String getJobParameter(String name, String defaultValue) {
		String parameter = getJobParameter(name);
		if (StringUtils.isBlank(parameter)) {
			parameter = defaultValue;
			if (isSensitiveParameterName(name)) {
				getLog().debug(
						"Parameter [" + name
								+ "] has not been set, using default value [*******].");
			} else {
				getLog().debug(
						"Parameter [" + name
								+ "] has not been set, using default value ["
								+ defaultValue + "].");
			}
		}
		return parameter;
	}

	
	/**
	 * Searches the JobScope and then the TaskScope for the parameter and
	 * returns it, or null if it is not set in either.
	 * 
	 * @param name
	 * @return
	 */
	protected String getValueFromScope(String name) {
		// An empty string is the default here so that "not set" can be told apart and turned into
		// null for the caller.
		String result = getValueFromScope(name, "", true);
		if (result.equals("")) {
			return null;
		} else {
			return result;
		}
	}

	/**
	 * This method does the following... Search the JobScope for the parameter.
	 * If it exists return it If not, search the TaskScope for the parameter. If
	 * it exists return it If not throw RapidDeployException indicating the
	 * orchestration definition is not properly set or allow a default value to
	 * be set.
	 * 
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	protected String getValueFromScope(String name, String defaultValue,
			boolean optional) {
		// Job scope wins over task scope. A blank value in either scope counts as unset and falls
		// through to the next.
		String value = getJobParameter(name);
		if (StringUtils.isNotBlank(value)) {
			// Values carrying an encryption prefix are decrypted; any other value has its
			// placeholders replaced.
			return decryptValue(value, name);
		}
		value = getTaskParameter(name);
		if (StringUtils.isNotBlank(value)) {
			return decryptValue(value, name);
		}
		// With optional set, the default is returned even when it is null. When optional is false,
		// a missing value always throws, whatever the default.
		if (optional) {
			if (defaultValue != null) {
				if (isSensitiveParameterName(name)) {
					getLog().debug(
							"Parameter with the name [" + name
									+ "] has not been set, using default value [********].");
				} else {
					getLog().debug(
							"Parameter with the name [" + name
									+ "] has not been set, using default value ["
									+ defaultValue + "].");
				}
			}
			return defaultValue;
		} else {
			throw new RapidDeployException("Required parameter [" + name
					+ "] has not been supplied to this task.  "
					+ "\nPlease check orchestration definition.");
		}
	}

	/**
	 * This method does the following... Search the JobScope for the parameter.
	 * If it exists return it If not, search the TaskScope for the parameter. If
	 * it exists return it If not throw RapidDeployException indicating the
	 * orchestration definition is not properly set or allow a default value to
	 * be set. An invalid number falls back to the default value.
	 * 
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	protected Integer getValueFromScope(String name, Integer defaultValue,
			boolean optional) {
		String value = null;
		if (defaultValue == null) {
			// The cast picks the String overload. Without it the call would recurse into this
			// Integer overload.
			value = getValueFromScope(name, (String) null, optional);
		} else {
			value = getValueFromScope(name, defaultValue.toString(), optional);
		}
		// A blank result, including an optional parameter that has no default, returns the
		// default. That default may be null.
		if (StringUtils.isNotBlank(value)) {
			try {
				return Integer.valueOf(value);
			} catch (NumberFormatException n) {
				//Bad number assume default
				if (isSensitiveParameterName(name)) {
					getLog().info(
							"Parameter with the name [" + name
									+ "] has been set to and invalid number ["
									+ value
									+ "], using default value [********].");					
				} else {
					getLog().info(
							"Parameter with the name [" + name
									+ "] has been set to and invalid number ["
									+ value
									+ "], using default value ["
									+ defaultValue + "].");
				}
				// A non-numeric value such as "12s" quietly becomes the default instead of raising
				// an error.
				return defaultValue;
			}
		} else {
			return defaultValue;
		}
	}

	/**
	 * This method does the following... Search the JobScope for the parameter.
	 * If it exists return it If not, search the TaskScope for the parameter. If
	 * it exists return it If not throw RapidDeployException indicating the
	 * orchestration definition is not properly set or allow a default value to
	 * be set.
	 * 
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	protected Boolean getValueFromScope(String name, Boolean defaultValue,
			boolean optional) {
		if (defaultValue == null) {
			// Boolean.valueOf(null) is false, so a missing optional value with no default reads as
			// false rather than null.
			return Boolean.valueOf(getValueFromScope(name, (String) null,
					optional));
		} else {
			return Boolean.valueOf(getValueFromScope(name, defaultValue
					.toString(), optional));
		}
	}

	protected Boolean getFailOnError() {
		return getFailOnError(Boolean.TRUE);
	}

	protected Boolean getFailOnError(Boolean defaultValue) {
		return Boolean.valueOf(getTaskParameter(FAIL_ON_ERROR, defaultValue
				.toString()));
	}

	protected void setFailOnError(Boolean failOnError) {
		if (failOnError != null) {
			putTaskParamAsString(FAIL_ON_ERROR, failOnError.toString());
		}
	}	

	protected String getTaskParameterAsFilePath(String name) {
		getLog().debug("Getting a file path parameter named: " + name);

		String parameter = getTaskParameterAsString(name);
		// Environment and system property expansion runs only when the value looks like it
		// contains a ${...} token. Either way, backslashes are turned into forward slashes, so
		// "C:\\a\\b" becomes "C:/a/b".
		if (StringUtils.isNotBlank(parameter) && parameter.contains("${")
				&& parameter.contains("}")) {
			String propParameter = FilenameUtils.separatorsToUnix(OsUtils
					.replaceEnvironmentVariables(parameter));
			getLog().debug(
					"Parameter named [" + name + "] has a value [" + parameter
							+ "] which may contain a system or environment "
							+ "property, after conversion [" + propParameter + "].");
			return propParameter;
		} else {
			return FilenameUtils.separatorsToUnix(parameter);
		}

	}
	
	/**
	 * Decrypts a value starting with an encryption prefix, otherwise replaces
	 * its placeholders
	 * 
	 * @param value
	 * @param propKey
	 * @return
	 */
	private String decryptValue(String value, String propKey) {
		if (StringUtils.isNotEmpty(value)) {
			try {
				// The prefix is checked for emptiness first because every string starts with the
				// empty string. Without this check, an empty prefix would send every value down
				// the decryption path.
				if ((StringUtils.isNotEmpty(EncryptionUtils.PREFIX_ENC)) && (value.startsWith(EncryptionUtils.PREFIX_ENC))) {
						// The key is the shared encryption key with the property name appended. A
						// value encrypted under one parameter name therefore only decrypts under
						// that same name.
						return EncryptionUtils.decryptValue((EncryptionUtils.ENCRYPTION_KEY+propKey), value.substring(EncryptionUtils.PREFIX_ENC.length()));
				} else if ((StringUtils.isNotEmpty(EncryptionUtils.PREFIX_PWD)) && (value.startsWith(EncryptionUtils.PREFIX_PWD))) {
					return EncryptionUtils.decryptValue((EncryptionUtils.ENCRYPTION_KEY+propKey), value.substring(EncryptionUtils.PREFIX_PWD.length()));
				} else {
					return replacePlaceHolders(value);
				}
			} catch (Exception e) {
				// On any failure a fixed marker string is returned in place of the value, and no
				// exception is raised. Callers cannot tell this from a real value except by
				// comparing against the marker.
				return "!Error on decryption operation!";
			}
		}
		return value;
	}

	/**
	 * @return the server
	 */
	public String getServer() {
		return (String) getJobParams().get("server");
	}

	/**
	 * @return the target hostname
	 */
	public String getTargetHostname() {
		return (String) getJobParams().get("targetHostname");
	}

	/**
	 * @return the environment
	 */
	public String getEnvironment() {
		return (String) getJobParams().get("environment");
	}

	/**
	 * @return the application
	 */
	public String getApplication() {
		return (String) getJobParams().get("application");
	}

	public File getLog4JFile() {
		if (StringUtils.isNotBlank((String) getJobParams().get("log4j"))) {
			return new File((String) getJobParams().get("log4j"));
		}
		return null;
	}

	@Override
	public Object getReplacedParam(Object value) {
		// A null value matches neither branch and is returned as is. A collection comes back as a
		// new list, with each element replaced recursively, so nested collections are rebuilt as
		// lists too. Any other type is returned unchanged.
		if (value instanceof String && value != null) {
			try {
				// The original text is kept so the debug line is written only when a replacement
				// actually changed something.
				String origValue = new String((String) value);
				value = replacePlaceHolders((String) value);

				if (!origValue.equals(value)) {
					getLog().debug("Replaced placeholders in: [" + origValue + "] with [" + value + "]");
				}
			} catch (Exception e) {
				// Replacement can fail before the job parameters are populated. The value is then
				// returned unreplaced with a warning, and no exception is raised.
				getLog().warn("Could not replace placeholder for: [" + value
						+ "]. This message is expected on startup.");
			}
		}else if (value instanceof Collection && value != null) {
			List<Object> replacedValues = new ArrayList<Object>();
			for (Object item : ((Collection<?>) value)) {
				item = getReplacedParam(item);
				replacedValues.add(item);
			}
			return replacedValues;
		}
		return value;
	}


	public String replacePlaceHolders(String string) {
		// Blank input, including null, is returned untouched.
		if (StringUtils.isBlank(string)) return string;
		
		String returnString = string;

		// Each token is replaced only when its source value is non-null. Tokens with no value stay
		// in the text for the later system, output parameter and environment variable passes.
		if (getServer() != null) {
			returnString = returnString.replace("${SERVER}", getServer());
		}
		if (getEnvironment() != null) {
			// ${INSTALLATION} is an alternative token for the environment, and ${CONFIGURATION}
			// one for the application.
			returnString = returnString.replace("${ENVIRONMENT}", getEnvironment());
			returnString = returnString.replace("${INSTALLATION}", getEnvironment());
		}
		if (getApplication() != null) {
			returnString = returnString.replace("${APPLICATION}", getApplication());
			returnString = returnString.replace("${CONFIGURATION}", getApplication());
		}
		if (getBuildStore() != null) {
			returnString = returnString.replace("${BUILD_STORE}", getBuildStore());
		}
		if (getDeploymentArchiveName() != null) {
			returnString = returnString.replace("${ARCHIVE_NAME}", getDeploymentArchiveName());
		}
		if (getDeploymentArchiveFile() != null) {
			returnString = returnString.replace("${ARCHIVE_FILE}", getDeploymentArchiveFile());
		}
		if (getArchiveRoot() != null) {
			returnString = returnString.replace("${ARCHIVE_ROOT}", getArchiveRoot());
		}

		if (getTaskName() != null) {
			returnString = returnString.replace("${TASK_NAME}", getTaskName());
		}

		if (getJobParams().get("name") != null) {
			returnString = returnString.replace("${PROJECT_NAME}", ((String) getJobParams().get("name")));
		}

		if (getJobParams().get("job-id") != null) {
			returnString = returnString.replace("${JOB_ID}", (String) getJobParams().get("job-id"));
		}

		if (getJobParams().get("job-user") != null) {
			returnString = returnString.replace("${JOB_USER}", ((String) getJobParams().get("job-user")));
		}
		
		if (FileServices.createDateForFileName() != null) {
			returnString = returnString.replace("${MV_DATE_MILLIS}", FileServices.createDateForFileName());
		}
		
		if (UUID.randomUUID() != null) {
			// A fresh UUID is generated for the replacement. A second call on the same text gives
			// a different value.
			returnString = returnString.replace("${MV_UUID}", UUID.randomUUID().toString());
		}
		
		try {
			if (OsUtils.getHostname() != null) {
				returnString = returnString.replace("${MV_HOSTNAME}", OsUtils.getHostname());
			}
		} catch (UnknownHostException e) {
			getLog().error("Hostname could not be resolved");
		}
		
		// The replacement order matters. Built-in tokens go first, then system placeholders, then
		// task output parameters, and environment variables last. Text produced by an earlier step
		// can therefore be expanded by a later one.
		returnString = OsUtils.replaceSystemPlaceHolders(returnString);
		
		returnString = getTaskParameterReplacementManager().replaceOutputParameters(returnString, getJobParams());

		// The false argument is passed through to the environment variable replacement, unlike the
		// one-argument form used for file paths.
		returnString = OsUtils.replaceEnvironmentVariables(returnString, false);
		
		return returnString;
	}
	
	
	/**
	 * Sends the emails notifying that the task is halted
	 * 
	 */
	public void sendHaltedEmails(String timeoutValue, String continueExecutionValue, String notificationMessage) throws Exception {
		List<OrchestrationEmail> emailList = new ArrayList<OrchestrationEmail>();
		String emailSubject = getDefinition().getName() + "@"
				+ InetAddress.getLocalHost().getHostName() + " Halted...";
		StringBuffer emailBody = new StringBuffer();
		// Nothing is built or sent unless both the sender and the host are set.
		if (hasEmailInfo()) {
			OrchestrationEmail email = null;
			if (getDefinition().getEmailHalted() != null) {
				emailBody.append(getDefinition().getEmailHalted().getMessage());
				emailBody.append(nl);
			}
			emailBody.append(nl);
			emailBody.append("Message: ");
			emailBody.append(nl);
			
			if (StringUtils.isNotBlank(notificationMessage)) {
				emailBody.append(notificationMessage);
			} else {
				emailBody.append("The task ["+getTaskName()+"] is halted.");
			}
			emailBody.append(nl); 
			
			if (StringUtils.isNotBlank(timeoutValue)) {
				emailBody.append("Timeout (secs): "+timeoutValue);
				emailBody.append(nl);
			}
			if (StringUtils.isNotBlank(continueExecutionValue)) {
				emailBody.append("Continue Execution after timeout: "+continueExecutionValue);
				emailBody.append(nl);
			}
			
			if (getDefinition().getEmailHalted() != null) {
				email = new OrchestrationEmail();
				email.setFrom(getDefinition().getEmailSender());
				email.setSubject(emailSubject);
				email.setBody(emailBody);
				email.setTo(getDefinition().getEmailHalted().getEmail());
				emailList.add(email);
			}
			
			// Notify recipients get the same subject and body, as one message addressed to all of
			// them.
			if (getDefinition().getEmailNotifies() != null && getDefinition().getEmailNotifies().size()>0) {
				email = new OrchestrationEmail();
				email.setFrom(getDefinition().getEmailSender());
				email.setSubject(emailSubject);
				email.setBody(emailBody);
				email.setTo(getEmailBusinessRecipients(getDefinition().getEmailNotifies()));
				emailList.add(email);
			}

			sendEmails(emailList);
		}

	}

	/**
	 * Sends the emails on a separate thread
	 * 
	 * @param emailItems
	 * @throws Exception
	 */
	private void sendEmails(final List<OrchestrationEmail> emailItems)
			throws Exception {

		// Sending happens on a separate, unjoined thread, so this method returns before any mail
		// is sent. Send failures are only logged and never reach the caller.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OrchestrationOnlyEmailApi emailApi = new OrchestrationOnlyEmailApi();
					// The email information is checked again on the sending thread. Without a
					// sender and host no session is opened, and the whole batch is dropped with a
					// logged error.
					if (hasEmailInfo()) {
						PasswordAuthentication passwordAuthentication = null;
						if (StringUtils.isNotBlank(getDefinition().getEmailCredentials())) {
							passwordAuthentication = new PasswordAuthentication(getDefinition().getEmailSender(), getDefinition().getEmailCredentials());
						}
						emailApi.openSession(getDefinition().getEmailHost(), getDefinition().getEmailPort(), BooleanUtils.getSafeValue(getDefinition().getEmailTls()), passwordAuthentication);
					} else
						throw new Exception(
								"Cannot send email due to missing information.  Please check the Batch Definition file for all required <email> elements.");
					OrchestrationEmail email = null;
					for (int i = 0; i < emailItems.size(); i++) {
						// One failing recipient does not stop the remaining emails.
						try {
							email = emailItems.get(i);
							emailApi.sendEmail(email);
						} catch (Exception itemException) {
							// Give a warning, but do not throw the error
							getLog().warn(
									"Email Item failed : " + email.getTo());
							getLog().warn(itemException);
						}
					}

				} catch (Exception e) {
					getLog().error(e.getMessage(), e);
				}
			}
		}, "JalviLiaTask-sendEmails").start();
	}

	/**
	 * Gets the tokenized email list string from the populated elements in a
	 * Map<String, OrchestrationOnlyEmailRecipient> object.
	 * 
	 * @param developerEmailList
	 * @return
	 */
	public String getEmailDevelopmentRecipients(
			Map<String, OrchestrationOnlyEmailRecipient> developerEmailList) {

		return getTokenizedEmailList(developerEmailList);
	}

	/**
	 * Gets the tokenized email list string from the populated elements in a
	 * Map<String, OrchestrationOnlyEmailRecipient> object.
	 * 
	 * @param businessEmailList
	 * @return
	 */
	public String getEmailBusinessRecipients(
			Map<String, OrchestrationOnlyEmailRecipient> businessEmailList) {

		return getTokenizedEmailList(businessEmailList);
	}

	/**
	 * Gets the tokenized email list string from the populated elements in a
	 * Map<String, OrchestrationOnlyEmailRecipient> object.
	 * 
	 * @param emailList
	 * @return A list of tokenized email addresses
	 */
	public String getTokenizedEmailList(
			Map<String, OrchestrationOnlyEmailRecipient> emailList) {
		String returnString = "";
		String separatorString = "";

		// Addresses are joined with ";" and no trailing separator, for example "a;b;c". An empty
		// map gives "", and the order follows the map's iteration order.
		for (OrchestrationOnlyEmailRecipient recipient : emailList.values()) {
			String recipientAddress = recipient.getEmailAddress();
			returnString += separatorString + recipientAddress;
			separatorString = ";";
		}

		return returnString;
	}

	/**
	 * Inspects the definition file object and ensures the <email> elements are
	 * populated
	 * 
	 * @return boolean true if elements are present, false otherwise
	 */
	public boolean hasEmailInfo() {
		if (StringUtils.isNotBlank(getDefinition().getEmailSender()) && StringUtils.isNotBlank(getDefinition().getEmailHost())) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Gets the value of taskParameterReplacementManager
	 *
	 * @return the taskParameterReplacementManager
	 */
	public TaskParameterReplacementManager getTaskParameterReplacementManager() {
		if (taskParameterReplacementManager==null) {
			taskParameterReplacementManager = new TaskParameterReplacementManager();
		}
		return taskParameterReplacementManager;
	}

}
