/*
 * Runs operating-system commands in a child process, collects their output as a list of text
 * chunks, and turns exit codes and error output into exceptions. The many public run variants only
 * fill defaults and delegate, ending in either the ProcessBuilder path (runcmdWithanswer, which
 * can set the environment and working directory, feed an input file, answer a prompt and stop
 * early on an exit string) or the Runtime.exec path (the private runcmd taking a command string).
 * Both paths finish in handleReturnCodes, which decides between returning the output and throwing.
 * Command strings with double quotes are split by separateQuotedString; the rest are split on
 * single spaces. The static failOnStdErr flag is shared by every instance and decides whether any
 * error output alone is a failure.
 */
package com.jalvilia.rapiddeploy.utilities.exec;

import com.jalvilia.rapiddeploy.exceptions.CommandExecutionException;
import com.jalvilia.rapiddeploy.exceptions.CommandInvocationException;
import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;
import com.jalvilia.rapiddeploy.utilities.config.PropertyUtils;
import com.jalvilia.rapiddeploy.utilities.log.LogMasker;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LocalScriptRunner {

	static {
		if (PropertyCache.getProperties() != null) {
			try {
				failOnStdErr = PropertyUtils.getBoolean(
						"fail.on.sterr.output", PropertyCache.getProperties());
			} catch (Exception e) {
				failOnStdErr = true;
			}
		} else {
			failOnStdErr = true;
		}
	}

	public static final String SUDO_PROMPT_PASSWORD = "[sudo] password for";
	private final Log log;
	/**
	 * Only reporting calls use this: with reportErrors set, it makes handleReturnCodes throw
	 * whenever error output exists, even if the exit code matched.
	 */
	private static boolean failOnStdErr;

	/**
	 * Gets an instance of the LocalScriptRunner.
	 * 
	 * @return A LocalScriptRunner instance.
	 */
	public static LocalScriptRunner getInstance() {
		// Passing null makes the constructor fall back to the class's own logger.
		return getInstance(null);
	}

	/**
	 * Gets an instance of the LocalScriptRunner.
	 * 
	 * @param log
	 *            The log to use.
	 * @return A LocalScriptRunner instance.
	 */
	public static LocalScriptRunner getInstance(final Log log) {
		return new LocalScriptRunner(log);
	}

	/**
	 * Private, so instances come only from getInstance; each call builds a new runner and nothing
	 * is cached.
	 */
	private LocalScriptRunner(final Log log) {

		if (log != null) {
			this.log = log;
		} else {
			this.log = LogFactory.getLog(LocalScriptRunner.class);
		}

	}

	/**
	 * Running OS Command from String Input Doesn't escape the response
	 * 
	 * @param commandString
	 * @return
	 */
	public ArrayList<String> runcmd(String commandString) {
		ArrayList<String> returnValue;
		try {
			// reportErrors is false, so error output is appended to the result rather than thrown;
			// any exception that still escapes becomes a one-element list holding its text.
			returnValue = runcmd(commandString, false, null);
		} catch (Exception e) {
			returnValue = new ArrayList<String>();
			returnValue.add(e.toString());
		}
		return returnValue;
	}

	/**
	 * Runs the command.
	 * 
	 * @param commandString
	 *            The command to run.
	 * @return The command output, or the error message if an error occurred.
	 */
	public String run(String commandString) {
		String returnValue;
		try {
			ArrayList<String> ret = runcmd(commandString, false, null);
			if (ret == null) {
				returnValue = null;
			} else {
				// ArrayList.toString gives a bracketed, comma-separated form, so chunks "a" and
				// "b" come back as "[a, b]".
				returnValue = ret.toString();
			}
		} catch (Exception e) {
			returnValue = e.toString();
		}

		return returnValue;
	}

	public String run(String commandString, boolean reportErrors)
			throws CommandExecutionException, CommandInvocationException {
		ArrayList<String> ret = runcmd(commandString, reportErrors, null);
		String returnValue;
		if (ret == null) {
			returnValue = null;
		} else {
			returnValue = ret.toString();
		}
		return returnValue;
	}

	public String run(String commandString, boolean reportErrors,
			String exitString) throws CommandExecutionException,
			CommandInvocationException {
		ArrayList<String> ret = runcmd(commandString, reportErrors, exitString);
		String returnValue;
		if (ret == null) {
			returnValue = null;
		} else {
			returnValue = ret.toString();
		}
		return returnValue;
	}

	public String run(String commandString, boolean reportErrors,
			Map<String, String> env, String startingDirectory)
			throws CommandExecutionException, CommandInvocationException {
		// A null successCode is turned into 0 further down, but this overload passes 0 directly.
		return run(commandString, reportErrors, env, startingDirectory, 0);
	}

	public String run(String commandString, boolean reportErrors,
			Map<String, String> env, String startingDirectory,
			Integer successCode) throws CommandExecutionException,
			CommandInvocationException {
		// Only the masked form of the command goes to the log, so sensitive values in it are not
		// written out.
		log.info("Running OS Command: "
				+ LogMasker.maskCommandLine(commandString));
		return runNoLogging(commandString, reportErrors, env,
				startingDirectory, successCode);

	}
	
	public String runWithAnswer(String commandString, boolean reportErrors,
			Map<String, String> env, String startingDirectory,
			Integer successCode, String runasUserName, String runasPassword, boolean runasUserProfile) throws CommandExecutionException,
			CommandInvocationException {
		log.info("Running OS Command: "
				+ LogMasker.maskCommandLine(commandString));
		// The run-as user, password and profile arguments are passed on to runNoLoggingWithanswer
		// together with the rest.
		return runNoLoggingWithanswer(commandString, reportErrors, env,
				startingDirectory, successCode, runasUserName, runasPassword, runasUserProfile);

	}

	public String runNoLogging(String commandString, boolean reportErrors,
			Map<String, String> env, String startingDirectory,
			Integer successCode) throws CommandExecutionException,
			CommandInvocationException {
		return runNoLoggingWithanswer(commandString, reportErrors, env,
				startingDirectory, successCode, null, null, false);
	}

	/**
	 * Calls with logParameters false, so debug logging leaves out the argument list and the
	 * environment.
	 */
	public ArrayList<String> runNoArgsLogging(String[] args,
			boolean reportErrors, Map<String, String> env,
			String startingDirectory, String exitString, String inputFile,
			Integer successCode) throws CommandExecutionException,
			CommandInvocationException {
		return runcmdWithanswer(args, reportErrors, env, startingDirectory,
				exitString, null, inputFile, successCode, null, null, false);
	}

	public ArrayList<String> runNoArgsLogging(String commandString,
			boolean reportErrors, Map<String, String> env,
			String startingDirectory, Integer successCode)
			throws CommandExecutionException, CommandInvocationException {
		String[] args;
		if (commandString.contains("\"")) {
			args = separateQuotedString(commandString);
		} else {
			args = commandString.split(" ");
		}

		return runcmdWithanswer(args, reportErrors, env, startingDirectory,
				null, null, null, successCode, null, null, false);
	}

	public String runNoLoggingWithanswer(String commandString,
			boolean reportErrors, Map<String, String> env,
			String startingDirectory, Integer successCode, String runasUserName, String runasPassword, boolean runasUserProfile)
			throws CommandExecutionException, CommandInvocationException {

		// The string is split into an argument array here, so this goes through ProcessBuilder
		// rather than Runtime.exec.
		String[] args = prepareCommandArgs(commandString);
		ArrayList<String> ret = runcmd(args, reportErrors, env,
				startingDirectory, null, successCode);
		String returnValue;
		if (ret == null) {
			returnValue = null;
		} else {
			returnValue = ret.toString();
		}
		return returnValue;
	}

	public String[] prepareCommandArgs(String commandString) {
		String[] args;
		// Any double quote sends the string through separateQuotedString; otherwise every single
		// space separates two arguments.
		if (commandString.contains("\"")) {
			args = separateQuotedString(commandString);
		} else {
			args = commandString.split(" ");
		}
		return args;
	}

	public String run(String[] args, boolean reportErrors,
			Map<String, String> env, String startingDirectory)
			throws CommandExecutionException, CommandInvocationException {
		ArrayList<String> ret = runcmd(args, reportErrors, env,
				startingDirectory, null);
		String returnValue;
		if (ret == null) {
			returnValue = null;
		} else {
			returnValue = ret.toString();
		}
		return returnValue;
	}

	public String run(String[] args, boolean reportErrors,
			String startingDirectory) throws CommandExecutionException,
			CommandInvocationException {
		// A fresh empty map means no variables are added to the inherited environment.
		return run(args, reportErrors, new HashMap<String, String>(),
				startingDirectory);
	}

	/**
	 * Runs the command, feeding it the given input file and stopping the
	 * output reading once the exit string is found.
	 */
	public String run(String[] args, boolean reportErrors,
			Map<String, String> env, String startingDirectory,
			String exitString, String inputFile)
			throws CommandExecutionException, CommandInvocationException {
		// successCode 0 means any other exit code counts as a failure when reportErrors is set.
		ArrayList<String> ret = runcmd(args, reportErrors, env,
				startingDirectory, exitString, inputFile, 0);
		String returnValue;
		if (ret == null) {
			returnValue = null;
		} else {
			returnValue = ret.toString();
		}
		return returnValue;
	}

	/**
	 * Runs the command, stopping the output reading once the exit string is
	 * found.
	 */
	public String run(String[] args, boolean reportErrors,
			Map<String, String> env, String startingDirectory, String exitString)
			throws CommandExecutionException, CommandInvocationException {
		// The trailing true turns on debug logging of arguments and environment.
		return listToString(runcmdWithanswer(args, reportErrors, env,
				startingDirectory, exitString, null, null, 0, null, null, true));
	}

	/**
	 * Runs the command, stopping the output reading once the exit string is
	 * found, and returns the output joined and trimmed.
	 */
	public String runEscapeResponse(String[] args, boolean reportErrors,
			Map<String, String> env, String startingDirectory, String exitString)
			throws CommandExecutionException, CommandInvocationException {
		return runEscapeResponse(args, reportErrors, env, startingDirectory,
				exitString, 0);
	}

	/**
	 * Runs the command, stopping the output reading once the exit string is
	 * found, and returns the output joined and trimmed.
	 */
	public String runEscapeResponse(String[] args, boolean reportErrors,
			Map<String, String> env, String startingDirectory,
			String exitString, Integer successCode)
			throws CommandExecutionException, CommandInvocationException {
		// Unlike listToString, the chunks are concatenated with no brackets or commas, so the
		// result reads as the raw output.
		return listToStringEscapeValues(runcmdWithanswer(args, reportErrors,
				env, startingDirectory, exitString, null, null, successCode,
				null, null, true));
	}

	/**
	 * Runs the command, writing the answer to its input whenever the expected
	 * string appears in the output.
	 */
	public String runWithAnswer(String[] args, boolean reportErrors,
			Map<String, String> env, String startingDirectory,
			String exitString, String expectString, String answer)
			throws CommandExecutionException, CommandInvocationException {
		// No error string, no input file and success code 0 are the defaults here.
		return runWithAnswer(args, reportErrors, env, startingDirectory,
				exitString, null, 0, expectString, answer);
	}

	public String run(String[] args, boolean reportErrors,
			Map<String, String> env, String startingDirectory,
			String exitString, Integer successCode)
			throws CommandExecutionException, CommandInvocationException {
		return runWithAnswer(args, reportErrors, env, startingDirectory,
				exitString, null, successCode, null, null);
	}

	public String runWithAnswer(String[] args, boolean reportErrors,
			Map<String, String> env, String startingDirectory,
			String exitString, String errorString, Integer successCode,
			String expectString, String answer) throws CommandExecutionException,
			CommandInvocationException {
		ArrayList<String> ret = runcmdWithanswer(args, reportErrors, env,
				startingDirectory, exitString, errorString, successCode,
				expectString, answer);
		return listToString(ret);
	}

	public String listToString(List<String> list) {
		String returnValue;
		if (list == null) {
			returnValue = null;
		} else {
			returnValue = list.toString();
		}
		return returnValue;
	}

	/**
	 * Joins chunks directly and trims the end result, so ["ab", "c\n"] becomes "abc"; a null list
	 * gives null and an empty list gives "".
	 */
	public String listToStringEscapeValues(List<String> list) {
		String returnValue;
		if (list == null) {
			returnValue = null;
		} else {
			returnValue = "";
			for (String string : list) {
				returnValue += string;
			}
			returnValue = returnValue.trim();
		}
		return returnValue;
	}

	/**
	 * Always reports errors, so stderr output or a wrong exit code throws instead of being
	 * returned.
	 */
	public ArrayList<String> run(String commandString,
			Map<String, String> env, String startingDirectory)
			throws CommandExecutionException, CommandInvocationException {
		log.info("Running OS Command: "
				+ LogMasker.maskCommandLine(commandString));

		String[] args;
		if (commandString.contains("\"")) {
			args = separateQuotedString(commandString);
		} else {
			args = commandString.split(" ");
		}

		return runcmd(args, true, env, startingDirectory, null);
	}

	public ArrayList<String> run(String commandString, String startingDirectory)
			throws CommandExecutionException, CommandInvocationException {

		log.info("Running OS Command: "
				+ LogMasker.maskCommandLine(commandString));

		String[] args;
		if (commandString.contains("\"")) {
			args = separateQuotedString(commandString);
		} else {
			args = commandString.split(" ");
		}
		// A null environment is later replaced by an empty map, so the child inherits this
		// process's environment unchanged.
		Map<String, String> env = null;
		return runcmd(args, true, env, startingDirectory, null);
	}

	/**
	 * Splits the command line into arguments, keeping double-quoted parts as
	 * single arguments.
	 */
	protected String[] separateQuotedString(String commandString) {

		boolean inAquote = false;
		ArrayList<String> argList = new ArrayList<String>();

		// process remaining elements
		int i = 0;
		int qPos = 0;
		int sizeOfString = commandString.length();

		while (i < sizeOfString) {

			// The search starts at i, just after the last quote handled, so each quote is met
			// exactly once.
			qPos = commandString.indexOf("\"", i);

			if (qPos >= 0) {
				String subCommand = commandString.substring(i, qPos);
				if (StringUtils.isNotBlank(subCommand)) {
					log.debug("SubCommand(qpos):>"
							+ LogMasker.maskCommandLine(subCommand) + "<");
					// The text between an opening and a closing quote is kept as it is, with no
					// trimming.
					if (inAquote) {
						argList.add(subCommand);
						inAquote = !inAquote;
					} else {
						addCommands(subCommand.trim(), argList);
						inAquote = !inAquote;
					}
				} else {
					// A blank segment still flips the state, so an empty pair of quotes yields no
					// argument at all.
					inAquote = !inAquote;
				}
				i = qPos + 1;

			} else {
				// With no quote left, the rest of the string is the last segment; if a quote was
				// still open, everything after it forms one argument.
				String subCommand = commandString.substring(i, sizeOfString);
				log.debug("SubCommand:>"
						+ LogMasker.maskCommandLine(subCommand) + "<");
				if (inAquote) {
					argList.add(subCommand);
					inAquote = false;
				} else {
					argList = addCommands(subCommand, argList);
				}

				// Setting i to the length ends the loop after this final segment.
				i = sizeOfString;
			}

		}

		String[] quotedargs = new String[argList.size()];
		quotedargs = argList.toArray(quotedargs);

		return quotedargs;
	}

	/**
	 * Adds to the given list in place and also returns it, so the caller may ignore the return
	 * value.
	 */
	private ArrayList<String> addCommands(String subCommand,
			ArrayList<String> argList) {
		String[] args = subCommand.trim().split(" ");
		for (String arg : args) {
			argList.add(arg);
		}
		return argList;
	}

	public ArrayList<String> run(String[] args, String startingDirectory)
			throws CommandExecutionException, CommandInvocationException {
		// The cast picks the overload taking a Map, since a bare null would also match other
		// parameter types.
		return runcmd(args, true, (Map<String, String>) null,
				startingDirectory, null);
	}

	public ArrayList<String> runcmd(String[] args, boolean reportErrors,
			Map<String, String> env, String startingDirectory, String exitString)
			throws CommandExecutionException, CommandInvocationException {
		// No input file and success code 0 are filled in here.
		return runcmd(args, reportErrors, env, startingDirectory, exitString,
				null, 0);
	}

	private ArrayList<String> runcmd(String[] args, boolean reportErrors,
			Map<String, String> env, String startingDirectory,
			String exitString, Integer successCode)
			throws CommandExecutionException, CommandInvocationException {

		return runcmd(args, reportErrors, env, startingDirectory, exitString,
				null, successCode);

	}

	private ArrayList<String> runcmdWithanswer(String[] args,
			boolean reportErrors, Map<String, String> env,
			String startingDirectory, String exitString, String errorString,
			Integer successCode, String expectString, String answer)
			throws CommandExecutionException, CommandInvocationException {

		// The null fills the inputFile slot of the longer overload.
		return runcmdWithanswer(args, reportErrors, env, startingDirectory,
				exitString, errorString, null, successCode, expectString,
				answer);

	}

	/**
	 * Running OS Command from an argument array
	 */
	private ArrayList<String> runcmd(String[] args, boolean reportErrors,
			Map<String, String> env, String startingDirectory,
			String exitString, String inputFile, Integer successCode)
			throws CommandExecutionException, CommandInvocationException {
		return runcmdWithanswer(args, reportErrors, env, startingDirectory,
				exitString, null, inputFile, successCode, null, null);
	}

	/**
	 * Running OS Command from an argument array
	 */
	private ArrayList<String> runcmdWithanswer(String[] args,
			boolean reportErrors, Map<String, String> env,
			String startingDirectory, String exitString, String errorString,
			String inputFile, Integer successCode, String expectString,
			String answer) throws CommandExecutionException,
			CommandInvocationException {
		// Parameter logging is on by default; only the runNoArgsLogging calls switch it off.
		return runcmdWithanswer(args, reportErrors, env, startingDirectory,
				exitString, errorString, inputFile, successCode, expectString,
				answer, true);
	}

	/**
	 * Running OS Command from an argument array
	 */
	private ArrayList<String> runcmdWithanswer(String[] args,
			boolean reportErrors, Map<String, String> env,
			String startingDirectory, String exitString, String errorString,
			String inputFile, Integer successCode, String expectString,
			String answer, boolean logParameters)
			throws CommandExecutionException, CommandInvocationException {

		ArrayList<String> ret = new ArrayList<String>();
		ArrayList<String> err = new ArrayList<String>();
		Integer retCode = 0;
		File startingDir = null;
		// Lets callers pass null for the usual meaning that only exit code 0 is success.
		if (successCode == null) {
			successCode = 0;
		}
		// Checked before the try, so a missing directory throws CommandInvocationException
		// directly instead of being wrapped in CommandExecutionException.
		if (startingDirectory != null) {
			startingDir = new File(startingDirectory);
			if (!startingDir.isDirectory()) {
				throw new CommandInvocationException("The starting directory: "
						+ startingDir + " could not be found");
			}
		}
		try {
			ProcessBuilder pb = new ProcessBuilder(args);

			// ProcessBuilder's environment starts as a copy of this process's environment, so
			// entries from env are added on top and replace variables with the same name.
			Map<String, String> newenv = pb.environment();

			// Merges stderr into stdout, so the stderr loop below reads nothing, err stays empty,
			// and handleReturnCodes judges this path by exit code alone.
			pb.redirectErrorStream(true);

			// A null directory makes the child start in the current working directory of this
			// process.
			pb = pb.directory(startingDir);

			if (env == null) {
				env = new HashMap<String, String>();
			}

			Set<Map.Entry<String, String>> myObjSet = env.entrySet();
			Iterator<Map.Entry<String, String>> it = myObjSet.iterator();

			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				newenv.put(entry.getKey(), entry.getValue());
			}

			if (log.isDebugEnabled()) {
				log.debug("Starting dir: " + startingDirectory);
				List<String> command = pb.command();
				Map<String, String> newenv1 = pb.environment();
				if (logParameters) {
					// Masking uses the argument before each value, so for the pair -password
					// secret the second argument is masked as the value of that key.
					String previousArg = null;
					for (String cmd : command) {
						log.debug("Command arg: "
								+ (LogMasker.isSensitiveKey(previousArg) ? LogMasker
										.maskValueForKey(previousArg, cmd)
										: LogMasker.maskCommandLine(cmd)));
						previousArg = cmd;
					}
				}
				Set<Map.Entry<String, String>> myObjSet1 = newenv1.entrySet();
				Iterator<Map.Entry<String, String>> it1 = myObjSet1.iterator();
				if (logParameters) {
					while (it1.hasNext()) {
						Map.Entry<String, String> entry = it1.next();
						log.debug("Command environment variable: "
								+ entry.getKey()
								+ " "
								+ LogMasker.maskValueForKey(entry.getKey(),
										entry.getValue()));
					}
				}
				if (pb.directory() != null) {
					log.debug("Starting dir (from ProcessBuilder): "
							+ pb.directory().getAbsolutePath());
				}
			}

			Process proc = pb.start();

			OutputStream pos = proc.getOutputStream();

			// The whole file goes to the child's stdin before any output is read; stdin is only
			// closed in the finally block, after reading ends.
			if (inputFile != null) {
				InputStream fis = null;
				try {
					fis = new FileInputStream(inputFile);
					byte[] buffer = new byte[1024];
					int read = 0;
					while ((read = fis.read(buffer)) != -1) {
						pos.write(buffer, 0, read);
					}
					pos.flush();
				} finally {
					IOUtils.closeQuietly(fis);
				}
			}

			int nread;
			byte[] buf = new byte[1024];
			boolean gotExitString = false;

			InputStream stdOut = proc.getInputStream();
			InputStream stdErr = proc.getErrorStream();

			// Prompt answering is enabled only when both the expected string and the answer are
			// non-blank.
			boolean hasAnswer = StringUtils.isNotBlank(expectString)
					&& StringUtils.isNotBlank(answer);

			try {
				// Each read returns a chunk of up to 1024 bytes, not a line, so the expected,
				// error and exit strings are matched only when they fall entirely inside one
				// chunk.
				while ((nread = stdOut.read(buf)) > 0) {
					String line = new String(buf, 0, nread);

					log.info(line);

					ret.add(line);

					// Answer the prompt when the expected string shows up
					if (hasAnswer && StringUtils.isNotBlank(line)
							&& line.contains(expectString)) {
						log.info("Found expected string \"" + expectString
								+ "\" in " + line);
						if (StringUtils.isBlank(answer)) {
							throw new CommandInvocationException("Answer for "
									+ expectString + " has not been found!");
						}
						// The answer is written with a carriage return and flushed at once, so the
						// child can read it while still running.
						pos.write(answer.getBytes());
						pos.write("\r".getBytes());
						pos.flush();
					}
					// This exception is caught by the outer catch and thrown again wrapped in a
					// CommandExecutionException.
					if (StringUtils.isNotBlank(errorString)
							&& line.contains(errorString)) {
						throw new CommandExecutionException("Error string found ["
								+ errorString + "] in normal execution!");
					}
					// Stopping here leaves the child running; the finally block then skips waiting
					// for it.
					if (StringUtils.isNotBlank(exitString)
							&& line.contains(exitString)) {
						log.debug("Got Exit string ...");
						gotExitString = true;
						break;
					}
				}
				while ((nread = stdErr.read(buf)) > 0) {
					String line = new String(buf, 0, nread);
					log.error(line);

					err.add(line);
				}
			} finally {
				if (log.isDebugEnabled()) {
					log.debug("Closing streams...");
				}

				IOUtils.closeQuietly(pos);
				IOUtils.closeQuietly(stdOut);
				IOUtils.closeQuietly(stdErr);

				// When the exit string was found, waitFor is skipped, retCode keeps its starting
				// value 0, and the child is destroyed right after.
				if (StringUtils.isBlank(exitString) || !gotExitString) {
					proc.waitFor();
					retCode = proc.exitValue();
				}

				log.info("Execution finished, exit code " + retCode);
				proc.destroy();
			}

		} catch (Exception e) {

			String errMessage = e.toString();
			throw new CommandExecutionException(errMessage, e);
		}
		// Reached only when the process ran without an exception; the exit code and collected
		// output then decide whether this returns or throws.
		return handleReturnCodes(reportErrors, successCode, ret, err, retCode);
	}

	/**
	 * Handles stderr and retcodes.
	 * 
	 * @param reportErrors
	 * @param successCode
	 * @param ret
	 * @param err
	 * @param retCode
	 * @return
	 * @throws CommandExecutionException
	 *             Exception specifying the reason in detail.
	 */
	private ArrayList<String> handleReturnCodes(boolean reportErrors,
			Integer successCode, ArrayList<String> ret, ArrayList<String> err,
			Integer retCode) throws CommandExecutionException {
		// Debug logs the mismatch and any error output even when reportErrors is false and nothing
		// is thrown.
		if (log.isDebugEnabled() && (retCode.intValue() != successCode)) {
			log.debug("Expected success code from command: "
					+ successCode.toString());
			log.debug("Actual return code from command: " + retCode.toString());

			if (!err.isEmpty()) {
				log.debug("Swallowed stderr output from OS Command: "
						+ LogMasker.mask(StringUtils.join(err, "\n")));
			}
		}

		// Checked first, so with the flag on any error output throws regardless of the exit code.
		if (reportErrors && !err.isEmpty() && failOnStdErr) {
			log.error("Throwing stderr output from OS Command: "
					+ LogMasker.mask(StringUtils.join(err, "\n")));
			throw new CommandExecutionException(err.toString());
		}
		// Reached with error output only when failOnStdErr is off; the exit code must also differ
		// from successCode.
		if ((retCode.intValue() != successCode) && reportErrors
				&& !err.isEmpty()) {
			log.error("Throwing return code and stderr error from OS Command: "
					+ retCode);
			throw new CommandExecutionException(err.toString());
		}
		// With no error output the stdout chunks become the message, so with successCode 0 an exit
		// code 2 throws with the text of ret.
		if ((retCode.intValue() != successCode) && reportErrors && err.isEmpty()) {
			log.error("Throwing return code error from OS Command: " + retCode);
			throw new CommandExecutionException(ret.toString());
		}
		// Without reportErrors this always returns the output, whatever the exit code.
		return ret;
	}

	/**
	 * Running OS Command from String Input
	 * 
	 * @param commandString
	 * @return
	 * @throws CommandInvocationException
	 */
	private ArrayList<String> runcmd(String commandString, boolean reportErrors,
			String exitString) throws CommandExecutionException,
			CommandInvocationException {
		log.debug("Running OS Command: "
				+ LogMasker.maskCommandLine(commandString));

		Integer retCode = 0;
		String message = "";
		Runtime runtime = Runtime.getRuntime();

		ArrayList<String> ret = new ArrayList<String>();
		ArrayList<String> err = new ArrayList<String>();

		try {
			Process proc = runtime.exec(commandString);

			int nread;
			byte[] buf = new byte[1024];

			InputStream stdOut = proc.getInputStream();
			InputStream stdErr = proc.getErrorStream();

			// stderr is drained beside stdout, so a child that fills the stderr pipe before it
			// closes stdout is not blocked while stdout is read.
			FutureTask<ArrayList<String>> errChunks = new FutureTask<ArrayList<String>>(() -> {
				ArrayList<String> chunks = new ArrayList<String>();
				byte[] errBuf = new byte[1024];
				int errRead;
				while ((errRead = stdErr.read(errBuf)) > 0) {
					chunks.add(new String(errBuf, 0, errRead));
				}
				return chunks;
			});
			new Thread(errChunks).start();

			try {
				while ((nread = stdOut.read(buf)) > 0) {
					String line = new String(buf, 0, nread);

					log.info(line);

					ret.add(line);

					// A null exit string disables the early stop; an empty one would match every
					// chunk.
					if (exitString != null && line.contains(exitString)) {
						log.debug("Got Exit string ...");
						break;
					}
				}
				// get blocks until the stderr reader has reached the end of the stream.
				for (String line : errChunks.get()) {
					log.error(line);

					// With reportErrors the chunks go to err, where handleReturnCodes may throw on
					// them; otherwise they are appended after the stdout chunks in the result.
					if (reportErrors) {
						err.add(line);
					} else {
						ret.add(line);
					}
				}
			} finally {
				if (log.isDebugEnabled()) {
					log.debug("Closing streams...");
				}

				IOUtils.closeQuietly(stdOut);
				IOUtils.closeQuietly(stdErr);

				// Unlike the ProcessBuilder path, this always waits for the process, even after
				// the exit string was found.
				proc.waitFor();
				retCode = proc.exitValue();
				message = "Execution finished, exit code " + retCode;
				log.info(message);
				proc.destroy();
			}

		} catch (Exception e) {

			String errMessage = e.toString();
			// Only reporting calls throw on a failed start or read; otherwise the exception text
			// is added to the output and checks go on with the exit code read so far.
			if (reportErrors) {
				throw new CommandInvocationException(errMessage);
			}

			ret.add(e.toString());
		}

		// The success code is fixed at 0 on this path.
		return handleReturnCodes(reportErrors, 0, ret, err, retCode);
	}

}
