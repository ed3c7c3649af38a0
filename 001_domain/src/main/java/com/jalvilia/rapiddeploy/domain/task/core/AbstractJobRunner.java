package com.jalvilia.rapiddeploy.domain.task.core;

import com.jalvilia.rapiddeploy.domain.deploy.ArchiveType;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;
import com.jalvilia.rapiddeploy.domain.job.JobTransferObject;
import com.jalvilia.rapiddeploy.domain.job.JobVariable;
import com.jalvilia.rapiddeploy.domain.task.util.OrchestrationOnlyEmailApi;
import com.jalvilia.rapiddeploy.domain.task.util.OrchestrationOnlyEmailRecipient;
import com.jalvilia.rapiddeploy.domain.task.xml.MvBatchDefinition;
import com.jalvilia.rapiddeploy.domain.task.xml.OrchestrationFileXmlParser;
import com.jalvilia.rapiddeploy.domain.xml.dictionary.DataDictionary;
import com.jalvilia.rapiddeploy.domain.xml.dictionary.DictionaryEntry;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;
import com.jalvilia.rapiddeploy.utilities.bool.BooleanUtils;
import com.jalvilia.rapiddeploy.utilities.compress.GenericArchiveFileHelper;
import com.jalvilia.rapiddeploy.utilities.io.FileServices;
import com.jalvilia.rapiddeploy.utilities.io.sed;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import jakarta.mail.PasswordAuthentication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Appender;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Base runner for an orchestration job: it loads the definition file, builds the ordered task
 * list, runs every task in turn, keeps job variables across runs and sends success or failure
 * emails.
 */
public abstract class AbstractJobRunner {

	private MvBatchDefinition				orchJobTaskList;
	private final String					orchJobName;
	private final String					orchLog4jFile;

	protected Map<String, Object>			mjobStack;
	protected List<RunnableTask>			mjobTasks;
	private List<EnvironmentProperty>		environmentProperties;

	// Generic key-value map to share data between tasks running within the same vm execution. 
	private Map<String, String>				variables;

	private OrchestrationTaskListManager	taskListManager;

	/**
	 * Construct the abstract task batch manager.
	 * 
	 * @param jobName
	 */
	public AbstractJobRunner(String jobName, String log4jFile) {
		orchJobName = jobName;
		orchLog4jFile = log4jFile;
		mjobTasks = new ArrayList<RunnableTask>();
		variables = new HashMap<String, String>();
		environmentProperties = new ArrayList<EnvironmentProperty>();

		// Logging is configured here only for the remote agent server job; other jobs leave log4j
		// setup to someone else. Without a readable config file it falls back to basic console
		// logging.
		if ("jalvilia-remoting-server".equals(orchJobName)) {
			if (StringUtils.isNotBlank(log4jFile) && new File(FilenameUtils.separatorsToSystem(log4jFile)).exists()) {
				PropertyConfigurator.configure(FilenameUtils.separatorsToSystem(log4jFile));
				try {
					Enumeration<Appender> appenders = Logger.getRootLogger().getAllAppenders();
					Appender appender;
					while (appenders.hasMoreElements()) {
						appender = appenders.nextElement();
						// Only the first file appender is reported; the lookup is informational,
						// so its errors are ignored.
						if (appender instanceof FileAppender) {
							System.out.println("RapidDeploy Remote Agent Server logging will be written to this file: " + FilenameUtils.separatorsToSystem(new File(((FileAppender) appender).getFile()).getCanonicalPath()));
							break;
						}
					}
				} catch (Exception exception) {
					// Ignore;
				}
			} else {
				BasicConfigurator.configure();
			}
		}
	}

	/**
	 * Orchestration log4j implementations.
	 * 
	 * @return The Log implementation.
	 */
	protected abstract Log getLog();

	/**
	 * Batch initialization. 
	 */
	public void initBatch() throws Throwable {
		// The task list is rebuilt for the current target, which replaces any tasks added earlier
		// through addTask.
		mjobTasks = getOrchestrationTaskListManager().prepareOrderedOrchestrationTaskList(getDefinition().getTasks(), getCurrentTarget(), getDefinition().getBranchesMap());

		Map<String, String> envMap = System.getenv();
		Iterator<Entry<String, String>> envList = envMap.entrySet().iterator();
		while (envList.hasNext()) {
			Entry<String, String> entry = envList.next();
			// Any variable with "MV" anywhere in its name is copied, for example "MV_HOME" and
			// also "XMVY". Copied values overwrite job parameters of the same name.
			if (entry.getKey().indexOf("MV") > -1) {
				getParameters().put(entry.getKey(), entry.getValue());
				getLog().debug("ENV [" + entry.getKey() + "] == [" + entry.getValue() + "]");
			}
		}
	}

	/**
	 * Starting method for Orchestration sub-projects (JalviLia and custom projects).
	 * 
	 * This method shall be the start method of Java Virtual Machine execution. 
	 * It will take arguments and bootstrap this abstract batch runner.
	 * After bootstrap and processes are started, 
	 * it will then call the internal {@link AbstractJobRunner#_runBatch(Map, boolean)} method.
	 * 
	 * @param args 
	 * 				the command line arguments supplied in the form: key=value.
	 */
	public void _main(String[] args) {
		try {
			Map<String, Object> paramsMap = getCommandArguments(args);
			if (paramsMap == null) {
				throw new Exception("All jobs require a set of command line parameters to be passed to the job, that define the job and job and tasks parameters.  Please check your project configuration or supply command line arguments including at least the following: definition=/path/to/jalvilia-deploy-orchestration.xml as a command line parameter, if running from the command line.");
			}
			if (!paramsMap.containsKey("definition")) {
				throw new Exception("All jobs require a jalvilia-deploy-orchestration.xml file (may be named differently in certain cases) that defines the job and job and tasks parameters.  Please check your project configuration  (orchestration tab) to ensure you have at least one task entry.");
			}
			setDefinition(paramsMap);
			// The parsed definition is also put in the job stack under its ID key, so tasks can
			// reach it.
			paramsMap.put(MvBatchDefinition.ID, getDefinition());

			_runBatch(paramsMap, false);
		} catch (Throwable e) {
			if (getLog() != null) {
				getLog().fatal("The following exception occurred: " + e.getMessage(), e);
			} else {
				System.err.println(e.getMessage());
				e.printStackTrace();
			}
			// Any failure ends the JVM with exit status 255.
			System.exit(255);
		}
	}

	/**
	 * It will run tasks sequentially passing the job-stack map and the async flag.
	 * 
	 * @param jobHash
	 * 				the preInitialized job-stack.
	 * @param asyncFailureEmail
	 * 				true should send failure email in an asynchronized way, false otherwise.
	 * 
	 * @throws Throwable
	 * 				any exception or error from running tasks during orchestration.
	 */
	public void _runBatch(Map<String, Object> jobHash, boolean asyncFailureEmail) throws Throwable {
		this.mjobStack = jobHash;
		try {
			// The attachment list goes in before any task runs, so tasks can add file paths that
			// the success email later attaches.
			getParameters().put("email-attachments", new ArrayList<String>());

			// Show system info prior to running the batch job.
			showSystemInfo();

			this.initBatch();

			this.runBatch();

			// Save Job Data after all tasks have successfully run
			saveJobData(jobHash);

			if (getDefinition().isEmailEnabled()) {
				sendSuccessEmails((List<String>) getParameters().get("email-attachments"));
			}

		} catch (Throwable e) {
			if (getLog() != null) {
				getLog().fatal("The following exception occurred: " + e.getMessage(), e);
			} else {
				System.err.println(e.getMessage());
				e.printStackTrace();
			}
			// No failure email is possible without a parsed definition, since the email settings
			// live in it.
			if (getDefinition() == null) {
				/* If definition is null and only the Execution Engine process failed somehow. */
			} else if (getDefinition().isEmailEnabled()) {
				try {
					sendFailureEmails(e, asyncFailureEmail);
				} catch (Exception e1) {
					if (getLog() != null) {
						getLog().fatal("The following exception occurred: " + e1.getMessage(), e1);
					} else {
						System.err.println(e1.getMessage());
						e1.printStackTrace();
					}
				}
			}
			// The original error is rethrown after the emails, so callers such as _main still see
			// the failure.
			throw e;
		}
	}

	private void showSystemInfo() {
		getLog().info("--------------------------------------------");
		getLog().info(" System Information");
		getLog().info("--------------------------------------------");
		getLog().info("Java Version:" + OsUtils.getJavaVersion());
		getLog().info("Java VM Name:" + OsUtils.getJavaVMName());
		getLog().info("Java Home:" + OsUtils.getJavaHome());
		getLog().info("Java Vendor:" + OsUtils.getJavaVendor());
		getLog().info("Java Library Path:" + OsUtils.getJavaLibraryPath());
		getLog().info("Os Arch:" + OsUtils.getOsArch());
		getLog().info("Os Name:" + OsUtils.getOsName());
		getLog().info("Os Version:" + OsUtils.getOsVersion());
		getLog().info("Temp Directory:" + OsUtils.getTmpDir());
		getLog().info("Running under Process Id:" + OsUtils.getCurrentProcessId());
		getLog().info("Running under User Id:" + OsUtils.getUserName());
		getLog().info("Running from Directory:" + OsUtils.getUserDir());
		getLog().info("Running Version: " + OsUtils.getOrchestrationVersion());
		try {
			getLog().info("Storage Available Space:" + com.jalvilia.rapiddeploy.utilities.lang.StringUtils.readableFileSize(OsUtils.getStorageAvailableSpace()));
			getLog().info("Storage Total Space:" + com.jalvilia.rapiddeploy.utilities.lang.StringUtils.readableFileSize(OsUtils.getStorageTotalSpace()));
		} catch (IOException e) {
			getLog().info("Storage Available Space: Not Available");
			getLog().info("Storage Total Space: Not Available");
		}
		try {
			getLog().info("Host Name:" + OsUtils.getHostname());
			getLog().info("Host Address:" + OsUtils.getHostAddress());
		} catch (UnknownHostException e) {
			getLog().info("Host Name: Not Resolvable");
			getLog().info("Host Address: Not Resolvable");
		}
		getLog().info("--------------------------------------------");
	}

	/**
	 * Run orchestration tasks sequentially.
	 */
	public void runBatch() throws Throwable {
		getLog().info("Orchestration Job  " + orchJobName + " [Starting] ...");

		for (int i = 0; i < mjobTasks.size(); i++) {
			runTask(mjobTasks.get(i), mjobStack, variables, environmentProperties);
		}

		getLog().info("Orchestration Job " + orchJobName + " [Completed].");
	}

	/**
	 * Run a RunnableTask and its {@link RunnableTask#runTask(Map)} method once: 
	 * It will call the tasks {@link RunnableTask#initTask(Map)} method first,
	 * after that, it will run the {@link RunnableTask#runTask(Map)} and 
	 * finally it will run the {@link RunnableTask#postTask(Map)}.
	 * 
	 * @param task
	 * 				the task reference.
	 * @param jobParameters
	 * 				the map of parameters to be handled by this task.
	 * @param variables
	 * 				generic key-values of data throughout job runs.
	 * 
	 * @throws Throwable
	 * 				an unhandled exception during the task process.
	 */
	public static void runTask(RunnableTask task, Map<String, Object> jobParameters, Map<String, String> variables, List<EnvironmentProperty> environmentProperties) throws Throwable {
		// The same variables map and property list are handed to every task, which is how tasks
		// share data within one run.
		task.setVariables(variables);
		task.setEnvironmentProperties(environmentProperties);
		Log log = task.getLogger();
		if (log == null) {
			log = LogFactory.getLog(AbstractJobRunner.class);
		}
		log.info("");
		log.info("--------------------------------------------");
		log.info("Task: " + task.getTaskName());
		log.info("--------------------------------------------");
		log.info("");
		log.info("");
		log.info("Job Task [Starting] ..." + task.getClass());
		// Order is initTask, preTask, runTask, postTask. A throw from any of them skips the later
		// steps and goes to handleTaskError, and whether the job stops then depends on that task.
		try {
			task.initTask(jobParameters);
			task.preTask(jobParameters);
			task.runTask(jobParameters);
			task.postTask(jobParameters);
		} catch (Throwable e) {
			task.handleTaskError(jobParameters, e);
		}
		log.info("Job Task [Completed].");
	}

	/**
	 * Add external {@link RunnableTask}s in order to be processed in the proper occasion during the batch prepare and start.
	 * 
	 * @param task
	 * 				a reference to the task to be added.
	 */
	public void addTask(RunnableTask task) {
		mjobTasks.add(task);
	}

	/**
	 * Parse the command line arguments into a map.
	 * Arguments are parsed in the form: key=value.
	 * 
	 * @param args
	 * 				the set of arguments.
	 * 
	 * @return 
	 * 				the map of arguments with respective key and value.
	 */
	public Map<String, Object> getCommandArguments(String[] args) {
		Map<String, Object> paramMap = new HashMap<String, Object>(args.length);

		String[] splitArgsList = null;

		for (String arg : args) {
			// Only the first two pieces of the split are kept, so "a=b=c" stores "b" for key "a".
			// An argument with no value, such as "a=" or "a", is logged and skipped. The map is
			// never null.
			splitArgsList = arg.split("=");
			if (splitArgsList != null && splitArgsList.length > 1) {
				paramMap.put(splitArgsList[0], splitArgsList[1]);
			} else {
				getLog().warn("Wrong format of an argument: " + arg + " - Orchestration expects arguments: arg=value");
			}
		}

		return paramMap;
	}

	public String getJobName() {
		return orchJobName;
	}

	public String getLog4jFile() {
		return orchLog4jFile;
	}

	public Level getLog4JLevel() {
		String log4jLevel = null;
		if (StringUtils.isNotBlank(getLog4jFile())) {
			File log4JFile = new File(getLog4jFile());
			if (log4JFile.exists()) {
				String origContents = FileServices.readFileAsString(log4JFile);
				// Reads the level from a line such as "log4j.category.com.jalvilia= INFO, FILE",
				// giving "INFO"; without a comma the rest of the file after the "=" is used.
				if (StringUtils.isNotBlank(origContents) && origContents.contains("log4j.category.com.jalvilia=")) {
					int index = origContents.indexOf("log4j.category.com.jalvilia=");
					String contents = origContents.substring(index);
					if (contents.contains(",")) {
						log4jLevel = contents.substring("log4j.category.com.jalvilia=".length(), contents.indexOf(",")).trim();
					} else {
						log4jLevel = contents.substring("log4j.category.com.jalvilia=".length()).trim();
					}
				}
			}
		}

		if (StringUtils.isNotBlank(log4jLevel)) {
			try {
				// Level.toLevel returns DEBUG for a name it does not know, the same as the default
				// below.
				return Level.toLevel(log4jLevel);
			} catch (Exception e) {
				getLog().error(e.getMessage(), e);
			}
		}
		return Level.DEBUG;
	}

	/**
	 * Initialize abstract batch runner definition.
	 * 
	 * Definition is normally received from external command line arguments defined via:
	 * definition=/full/path/of.xml
	 * 
	 * Definition should be an xml file resembling the tool schema.
	 * 
	 * @param argsMap
	 * 				the map of arguments.
	 * 
	 * @throws Exception
	 * 				any error or exception while input stream was parsed into the object.
	 */
	public void setDefinition(Map<String, Object> argsMap) throws Exception {
		// Placeholders are replaced in the definition file itself before it is parsed, so the
		// parsed definition holds the substituted values and the file on disk stays rewritten.
		prepareDefinition(argsMap);
		loadJobData(argsMap);
		if (getDefinition() != null) {
			orchJobTaskList = null;
		}
		try {
			// Wait three seconds before reading the definition file.
			Thread.sleep(3000);

			OrchestrationFileXmlParser orchestrationFileXmlParser = new OrchestrationFileXmlParser();
			orchJobTaskList = orchestrationFileXmlParser.parseFile(orchJobName, (String) argsMap.get("definition"));
		} catch (Exception exception) {
			throw exception;
		}
	}

	private void prepareDefinition(Map<String, Object> argsMap) throws Exception {
		if (getLog().isDebugEnabled()) {
			getLog().debug("prepareDefinitionFile");
		}

		// Retrieve all the parameters from argument map.
		String definition = (String) argsMap.get("definition");
		String dictionary = (String) argsMap.get("dictionary");
		String deployFile = (String) argsMap.get("deployFile");
		String server = (String) argsMap.get("server");
		String environment = (String) argsMap.get("environment");
		String application = (String) argsMap.get("application");
		String deployDir = (String) argsMap.get("deployDir");
		String jobId = (String) argsMap.get("job-id");
		String jobUser = (String) argsMap.get("job-user");
		boolean zippedDeploymentSources = (StringUtils.isBlank(deployDir));

		if (getLog().isDebugEnabled()) {
			getLog().debug("jod-id [" + jobId + "] job-user [" + jobUser + "] project [" + orchJobName + "] definition [" + definition + "] server [" + server + "] environment [" + environment + "] application [" + application + "]");
			if (zippedDeploymentSources) {
				getLog().debug("deployFile [" + deployFile + "] ");
			} else {
				getLog().debug("deployDir [" + deployDir + "] ");
			}
		}

		// Check the argument for null or empty.
		if ((StringUtils.isBlank(deployFile) && StringUtils.isBlank(deployDir)) || StringUtils.isBlank(server) || StringUtils.isBlank(environment) || StringUtils.isBlank(application)) {
			if (getLog().isDebugEnabled()) {
				getLog().debug("Empty argument found.");
			}
			return;
		}

		File definitionFile = new File(definition);

		// Check if definition file can be read.
		if ((definitionFile.exists() && definitionFile.canRead())) {
			// Dictionary values are chosen per target, for example "srv1.dev.app" for server srv1,
			// environment dev and application app.
			String environmentName = server + "." + environment + "." + application;

			new File(OsUtils.getTmpDir()).mkdirs();

			/* Either get the variables from the provided dictionary.
			 * Or it could also be loaded from within an archive file or within
			 * the a deployment directory (it depends on how null is the deployDir) aka uncompressed sources. 
			 */
			DataDictionary dataDictionary = null;

			// Check if dictionary was provided.
			if (StringUtils.isNotBlank(dictionary)) {
				dataDictionary = getDictionaryFromFile(dictionary);
			}

			// The explicit dictionary file comes first; only when it yields nothing is the
			// deployment directory, or the archive when no deployDir is given, searched.
			if (dataDictionary == null) {
				if (!zippedDeploymentSources) {
					dataDictionary = getDictionaryFromDirectory(deployDir);
				} else {
					dataDictionary = getDictionaryFromArchive(deployFile);
				}
			}

			if (dataDictionary == null) {
				getLog().warn("Dictionary items can not be loaded or are empty.");
				return;
			}

			// Register all values that will be masked before making any replacement.
			dataDictionary.registerMaskedValues(environmentName);

			// From all entries variables that will be replaced in definition file.
			Iterator<DictionaryEntry> iterator = dataDictionary.getEntries().iterator();
			String key = null;
			String value = null;
			String logSafeValue = null;
			DictionaryEntry entry = null;
			while (iterator.hasNext()) {
				entry = iterator.next();
				key = entry.getKey();
				value = entry.getPopulatedValue(environmentName);
				// A missing value for this target becomes an empty string, which removes the
				// placeholder from the file instead of leaving it.
				if (value == null) {
					value = "";
				}
				logSafeValue = DictionaryEntry.toSafeLog(entry, value, environmentName);

				if (getLog().isDebugEnabled()) {
					getLog().debug("Replacing operation [" + key + "] -> [" + logSafeValue + "]");
				}

				// Plain text replacement, so keys with regex characters match literally. Entries
				// are applied in turn, so a value containing a later key is replaced again.
				sed.replaceAllNoRegEx(definitionFile, definitionFile, key, value, logSafeValue);
			}
		} else {
			if (getLog().isDebugEnabled()) {
				getLog().debug("Definition file cannot be read or does not exist.");
			}
		}
	}

	private void loadJobData(Map<String, Object> argsMap) {
		if (getLog().isDebugEnabled()) {
			getLog().debug("loadJobData");
		}

		String jobDataFilePath = (String) argsMap.get("job-data");

		if (getLog().isDebugEnabled()) {
			getLog().debug("Job Data File path: [" + jobDataFilePath + "]");
		}

		if (StringUtils.isNotBlank(jobDataFilePath)) {
			File jobDataFile = new File(jobDataFilePath);

			if (jobDataFile.exists() && jobDataFile.canRead()) {
				// Got it! Deserialize it from file.
				try {
					Object readObj = FileServices.readObject(jobDataFile);
					// Anything that is not a JobTransferObject is ignored without loading any
					// variables.
					if (readObj instanceof JobTransferObject) {
						JobTransferObject jobTO = (JobTransferObject) readObj;
						if (CollectionUtils.isNotEmpty(jobTO.getJobVariables())) {
							for (JobVariable jobVariable : jobTO.getJobVariables()) {
								// Loaded variables are put into the shared map before any task
								// runs, and a later duplicate key overwrites an earlier one.
								variables.put(jobVariable.getKey(), jobVariable.getValue());
								if (getLog().isDebugEnabled()) {
									getLog().debug("Variable: Key[" + jobVariable.getKey() + "] Value[" + jobVariable.getValue() + "] was loaded.");
								}
							}
						} else if (getLog().isDebugEnabled()) {
							getLog().debug("There are no variables defined.");
						}
					}

					if (getLog().isDebugEnabled()) {
						getLog().debug("Job Data were loaded successfully.");
					}
				} catch (Exception e) {
					getLog().error(e.getMessage(), e);
				}
			}
		}
	}

	private void saveJobData(Map<String, Object> argsMap) {
		if (getLog().isDebugEnabled()) {
			getLog().debug("saveJobData");
		}

		String jobDataFilePath = (String) argsMap.get("job-data");

		if (getLog().isDebugEnabled()) {
			getLog().debug("Job Data file path: [" + jobDataFilePath + "]");
		}

		if (StringUtils.isNotBlank(jobDataFilePath)) {
			File jobDataFile = new File(jobDataFilePath);

			// Make sure the file does not exist before saving the variables.
			jobDataFile.delete();

			if (jobDataFile.getParentFile() != null) {
				jobDataFile.getParentFile().mkdirs();
			}

			try {
				JobTransferObject jobTO = new JobTransferObject();
				for (String key : variables.keySet()) {
					String value = variables.get(key);
					jobTO.getJobVariables().add(new JobVariable(key, value));
					if (getLog().isDebugEnabled()) {
						getLog().debug("Variable: Key[" + key + "] Value[" + value + "] was added.");
					}
				}
				FileServices.writeObject(jobDataFile, jobTO);
				if (getLog().isDebugEnabled()) {
					getLog().debug("Job Data were saved successfully.");
				}
			} catch (Exception e) {
				getLog().error(e.getMessage(), e);
			}
		}
	}

	private DataDictionary getDictionaryFromArchive(String deployFile) throws IOException {
		File deployPkgFile = new File(deployFile);

		// Check if package can be read.
		if (!deployPkgFile.exists() || !deployPkgFile.canRead()) {
			if (getLog().isDebugEnabled()) {
				getLog().debug("Deployment File cannot be read or does not exist.");
			}
			return null;
		}

		if (getLog().isDebugEnabled()) {
			getLog().debug("Looking package entry [data-dictionary.xml]");
		}

		// The file extension chooses the archive reader: "tar" reads as tar and any other known
		// type reads as zip. An extension that is not an ArchiveType constant makes valueOf throw
		// IllegalArgumentException.
		ArchiveType type = ArchiveType.valueOf(deployFile.substring(deployFile.lastIndexOf(".") + 1));
		FileInputStream fis = null;
		ArchiveInputStream archiveStream = null;

		File tmpFolder = new File(OsUtils.getTmpDir() + File.separator + UUID.randomUUID().toString());
		tmpFolder.mkdirs();

		try {
			fis = new FileInputStream(deployPkgFile);
			if (type.equals(ArchiveType.tar)) {
				archiveStream = new TarArchiveInputStream(fis);
			} else {
				archiveStream = new ZipArchiveInputStream(fis);
			}

			byte[] dictionaryContent = GenericArchiveFileHelper.readArchiveEntry(archiveStream, "data-dictionary.xml");

			if (dictionaryContent != null) {
				getLog().debug("Dictionary content found in archive file!");
				File dictFile = new File(tmpFolder.getPath() + File.separator + "data-dictionary.xml");
				FileUtils.writeByteArrayToFile(dictFile, dictionaryContent);
				if (dictFile.exists() && dictFile.canRead()) {
					// The temporary folder is deleted in the finally block, so the dictionary has
					// to be fully loaded before this return completes.
					return DataDictionary.load(tmpFolder.getAbsolutePath());
				} else {
					getLog().debug("Dictionary file cannot be read or does not exist.");
				}
			} else {
				return null;
			}
		} finally {
			IOUtils.closeQuietly(archiveStream);
			IOUtils.closeQuietly(fis);
			FileServices.delete(tmpFolder, false);
		}
		return null;
	}

	private DataDictionary getDictionaryFromDirectory(String deployFolder) throws IOException {
		// Check if Dictionary file exists.
		File dictFile = new File(deployFolder + OsUtils.getFileSep() + "data-dictionary.xml");
		if (dictFile.exists() && dictFile.canRead()) {
			return DataDictionary.load(deployFolder);
		} else {
			getLog().debug("Dictionary file [" + dictFile + "]cannot be read or does not exist.");
		}
		return null;
	}

	private DataDictionary getDictionaryFromFile(String dictFilePath) {
		if (StringUtils.isNotBlank(dictFilePath)) {
			File dictFile = new File(dictFilePath);

			if (dictFile.exists() && dictFile.isFile() && dictFile.canRead()) {
				return DataDictionary.load(dictFile.getAbsolutePath());
			} else {
				getLog().debug("Dictionary file [" + dictFilePath + "]cannot be read or does not exist.");
			}
		}
		return null;
	}

	/**
	 * Retrieve the loaded batch definitions.
	 * 
	 * @return
	 * 				the batch definition bean.
	 */
	public MvBatchDefinition getDefinition() {
		return orchJobTaskList;
	}

	/**
	 * Retrieve job stack parameters.
	 * 
	 * @return
	 * 				all the parameter entries in stack.
	 */
	public Map<String, Object> getParameters() {
		return mjobStack;
	}

	/**
	 * Initialize the stack map of parameters.
	 * 
	 * @param theStack
	 * 				the map of job parameters received from starting point main method, plus any other that the user wants to maintain from there on.
	 */
	public void setParameters(Map<String, Object> theStack) {
		mjobStack = theStack;
	}

	/**
	 * Shortcut method to fetch the code of status of last tasks execution. 
	 * 
	 * @return
	 * 				the status code.
	 */
	public String getStatusCode() {
		return (String) getParameters().get("task-status-code");
	}

	/**
	 * Fetch a specific argument by its name.
	 * 
	 * @param stringArgs
	 * 				the arguments array.
	 * @param stringArg
	 * 				the name of argument.
	 * 
	 * @return
	 * 				the value of arguments matching the name.
	 */
	public static String fetchArgument(String[] stringArgs, String stringArg) {
		String returnString = null;
		int index = 0;
		boolean completed = false;

		while ((index < stringArgs.length) && !completed) {
			// The first argument whose name matches, ignoring case, wins; later duplicates are
			// never read.
			String[] arguments = stringArgs[index].split("=");
			if (arguments[0].equalsIgnoreCase(stringArg)) {
				returnString = arguments[1];
				completed = true;
			}
			index++;
		}
		return returnString;
	}

	public void sendSuccessEmails(List<String> jobStackAttachments) throws Exception {
		List<OrchestrationEmail> emailItems = new ArrayList<OrchestrationEmail>();
		String emailSubject = getDefinition().getName() + "@" + InetAddress.getLocalHost().getHostName() + " Finished Successfully...";
		StringBuffer emailBody = new StringBuffer();

		if (hasEmailInfo()) {
			OrchestrationEmail orchestrationEmail = null;

			// Finished successfully..Send email to business users or what ever else is defined.
			if (getDefinition().getEmailSuccess() != null) {
				emailBody.append(getDefinition().getEmailSuccess().getMessage());
				emailBody.append(System.getProperty("line.separator"));

				// Send from
				orchestrationEmail = new OrchestrationEmail();
				orchestrationEmail.setFrom(getDefinition().getEmailSender());
				orchestrationEmail.setSubject(emailSubject);
				// The same body buffer is given to both messages, so the notify email carries the
				// same text as the success email.
				orchestrationEmail.setBody(emailBody);
				orchestrationEmail.setTo(getDefinition().getEmailSuccess().getEmail());
				emailItems.add(orchestrationEmail);
			} else {
				emailBody.append("Job completed with no exceptions");
				emailBody.append(System.getProperty("line.separator"));
			}

			// Send notify
			if (getDefinition().getEmailNotifies() != null) {
				orchestrationEmail = new OrchestrationEmail();
				orchestrationEmail.setFrom(getDefinition().getEmailSender());
				orchestrationEmail.setSubject(emailSubject);
				orchestrationEmail.setBody(emailBody);

				// Only notify recipients get the job's attachments; an empty notify map sends no
				// notify email.
				if (getDefinition().getEmailNotifies().size() > 0) {
					orchestrationEmail.setTo(getEmailBusinessRecipients(getDefinition().getEmailNotifies()));
					for (int i = 0; i < jobStackAttachments.size(); i++) {
						orchestrationEmail.addAttachment(jobStackAttachments.get(i));
					}
					emailItems.add(orchestrationEmail);
				}
			}
			sendEmails(emailItems, false);
		} else {
			// Unlike the failure path, a missing sender or host here throws, and _runBatch then
			// treats the job as failed.
			throw new Exception("Error sending email. Missing email parameters. Please check the email parameters on the Project Orchestration panel Settings tab.");
		}
	}

	public void sendFailureEmails(Throwable exception, boolean async) throws Exception {
		List<OrchestrationEmail> emailItems = new ArrayList<OrchestrationEmail>();

		String emailSubject = getDefinition().getName() + "@" + InetAddress.getLocalHost().getHostName() + " Failed...";
		StringBuffer emailBody = new StringBuffer();

		if (hasEmailInfo()) {
			OrchestrationEmail emailMessage = null;

			// Failed..Send email to development team or what ever else is defined.
			if (getDefinition().getEmailFailure() != null) {
				emailBody.append(getDefinition().getEmailFailure().getMessage());
				emailBody.append(System.getProperty("line.separator"));
			}
			emailBody.append(System.getProperty("line.separator"));
			emailBody.append("Message: ");
			emailBody.append(System.getProperty("line.separator"));
			emailBody.append(exception.getMessage());

			emailBody.append(System.getProperty("line.separator"));
			emailBody.append("Exception: ");
			emailBody.append(System.getProperty("line.separator"));
			emailBody.append(exception.toString());

			emailBody.append(System.getProperty("line.separator"));
			emailBody.append("Stack Trace: ");
			emailBody.append(System.getProperty("line.separator"));
			// The body holds the exception text and stack trace, plus one level of cause when
			// there is one.
			for (int i = 0; i < exception.getStackTrace().length; i++) {
				emailBody.append(exception.getStackTrace()[i]);
				emailBody.append(System.getProperty("line.separator"));
			}

			if (exception.getCause() != null) {
				emailBody.append(System.getProperty("line.separator"));
				emailBody.append("Root Cause: ");
				emailBody.append(System.getProperty("line.separator"));
				emailBody.append("Message: ");
				emailBody.append(System.getProperty("line.separator"));
				emailBody.append(exception.getCause().getMessage());
				emailBody.append(System.getProperty("line.separator"));
				emailBody.append("Exception: ");
				emailBody.append(System.getProperty("line.separator"));
				emailBody.append(exception.getCause().toString());
				emailBody.append(System.getProperty("line.separator"));
				emailBody.append("Stack Trace: ");
				emailBody.append(System.getProperty("line.separator"));
				for (int i = 0; i < exception.getCause().getStackTrace().length; i++) {
					emailBody.append(exception.getCause().getStackTrace()[i]);
					emailBody.append(System.getProperty("line.separator"));
				}
			}

			if (getDefinition().getEmailFailure() != null) {
				emailMessage = new OrchestrationEmail();
				emailMessage.setFrom(getDefinition().getEmailSender());
				emailMessage.setSubject(emailSubject);
				emailMessage.setBody(emailBody);
				emailMessage.setTo(getDefinition().getEmailFailure().getEmail());
				emailItems.add(emailMessage);
			}

			// The notify message is added only when there are recipients; with no failure or
			// notify entries an empty list is passed on to sendEmails.
			if (getDefinition().getEmailNotifies() != null && getDefinition().getEmailNotifies().size() > 0) {
				emailMessage = new OrchestrationEmail();
				emailMessage.setFrom(getDefinition().getEmailSender());
				emailMessage.setSubject(emailSubject);
				emailMessage.setBody(emailBody);
				emailMessage.setTo(getEmailBusinessRecipients(getDefinition().getEmailNotifies()));
				emailItems.add(emailMessage);
			}
			sendEmails(emailItems, async);
		}
	}

	public void sendEmails(final List<OrchestrationEmail> emailItems, boolean async) throws Exception {
		// The whole body catches its own exceptions, so sending never throws to the caller in
		// either mode; failures only reach the log.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OrchestrationOnlyEmailApi orchestrationOnlyEmailApi = new OrchestrationOnlyEmailApi();
					if (hasEmailInfo()) {
						PasswordAuthentication authentication = null;
						// Without credentials the session is opened with no authentication.
						if (StringUtils.isNotBlank(getDefinition().getEmailCredentials())) {
							authentication = new PasswordAuthentication(getDefinition().getEmailSender(), getDefinition().getEmailCredentials());
						}
						orchestrationOnlyEmailApi.openSession(getDefinition().getEmailHost(), getDefinition().getEmailPort(), BooleanUtils.getSafeValue(getDefinition().getEmailTls()), authentication);

						OrchestrationEmail emailMessage = null;
						// Process all items
						for (int i = 0; i < emailItems.size(); i++) {
							// Each message is sent on its own, so one failed recipient is logged
							// and the remaining messages are still sent.
							try {
								emailMessage = emailItems.get(i);
								orchestrationOnlyEmailApi.sendEmail(emailMessage);
							} catch (Exception exception) {
								getLog().warn("Email Item failed : " + emailMessage.getTo());
								getLog().warn(exception);
							}
						}
					} else {
						throw new Exception("Error sending email. Missing email parameters. Please check the email parameters on the Project Orchestration panel Settings tab.");
					}
				} catch (Exception e) {
					getLog().error(e.getMessage(), e);
				}
			}
		}, "JobRunner-sendEmails");
		if (async) {
			thread.start();
		} else {
			// run() rather than start() runs the body on the calling thread, so a synchronous send
			// has finished before this method returns.
			thread.run();
		}
	}

	public String getEmailDevelopmentRecipients(Map<String, OrchestrationOnlyEmailRecipient> developerEmailList) {
		return getTokenizedEmailList(developerEmailList);

	}

	public String getEmailBusinessRecipients(Map<String, OrchestrationOnlyEmailRecipient> businessEmailList) {
		return getTokenizedEmailList(businessEmailList);

	}

	public String getTokenizedEmailList(Map<String, OrchestrationOnlyEmailRecipient> emailList) {
		String output = "";
		String separator = "";
		Iterator<Entry<String, OrchestrationOnlyEmailRecipient>> iterator = emailList.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, OrchestrationOnlyEmailRecipient> entry = iterator.next();
			OrchestrationOnlyEmailRecipient emailRecipient = entry.getValue();
			String emailAddress = emailRecipient.getEmailAddress();
			output = output + separator + emailAddress;
			separator = ";";
		}
		return output;
	}

	public boolean hasEmailInfo() {
		// Both a sender and a host are required; credentials are optional and, when given, are
		// paired with the sender as the user name.
		if (StringUtils.isNotBlank(getDefinition().getEmailSender()) && StringUtils.isNotBlank(getDefinition().getEmailHost())) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		try {
			// Reflective dump of this runner; on failure the default Object text is returned.
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			getLog().error(e.getMessage(), e);
		}
		return super.toString();
	}

	public OrchestrationTaskListManager getOrchestrationTaskListManager() {
		// Created lazily on first use and kept for the life of this runner.
		if (taskListManager == null) {
			taskListManager = new OrchestrationTaskListManager();
		}
		return taskListManager;
	}

	protected String getCurrentTarget() {
		String server = (String) mjobStack.get("server");
		String environment = (String) mjobStack.get("environment");
		String application = (String) mjobStack.get("application");

		// Gives "server.environment.application" from the job stack; a missing entry is appended
		// as the text "null".
		StringBuffer targetBuffer = new StringBuffer()//
			.append(server).append(".")//
			.append(environment).append(".")//
			.append(application);
		return targetBuffer.toString();
	}

}
