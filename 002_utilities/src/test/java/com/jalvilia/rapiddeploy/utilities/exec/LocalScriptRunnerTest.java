/*
 * Runs real shell commands through LocalScriptRunner, on Unix only, since setUp skips other
 * systems, and checks exit codes, environment and working directory, prompt answers, input files,
 * error and exit strings, standard error handling and masking of secrets in logged lines. A proxy
 * Log records each message in messages. Results come back as the list form of output lines, e.g.
 * "[out\n, oops\n]".
 */
package com.jalvilia.rapiddeploy.utilities.exec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvilia.rapiddeploy.exceptions.CommandExecutionException;
import com.jalvilia.rapiddeploy.exceptions.CommandInvocationException;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalScriptRunnerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A synchronized list, so log calls made from other threads are all recorded.
	 */
	private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	private LocalScriptRunner runner;
	private String dir;

	@Before
	public void setUp() {
		Assume.assumeTrue(OsUtils.isUnix());
		// a log with every level on that records what the runner writes
		Log log = (Log) Proxy.newProxyInstance(Log.class.getClassLoader(), new Class<?>[] { Log.class }, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				return method.getName().equals("equals") ? proxy == args[0]
						: method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "log";
			}
			if (method.getName().startsWith("is")) {
				return true;
			}
			messages.add(String.valueOf(args[0]));
			return null;
		});
		runner = LocalScriptRunner.getInstance(log);
		dir = tmp.getRoot().getPath();
	}

	/**
	 * Runs the script through sh -c so variables, $(...) and redirection work.
	 */
	private static String[] sh(String script) {
		return new String[] { "sh", "-c", script };
	}

	@Test
	public void runsCommandAndChecksTheExitCode() throws Exception {
		Map<String, String> env = Collections.singletonMap("GREETING", "hello");
		// pwd -P resolves links, hence the canonical path; exit 3 passes only when 3 is the
		// success code given.
		assertEquals("[hello " + tmp.getRoot().getCanonicalPath() + "\n]",
				runner.run(sh("echo $GREETING $(pwd -P); exit 3"), true, env, dir, null, 3));
		try {
			// With the boolean true, exit 3 against success code 0 throws with the output in the
			// message; with false the output is returned anyway.
			runner.run(sh("echo failing; exit 3"), true, env, dir, null, 0);
			fail("exit code 3 is not the success code");
		} catch (CommandExecutionException e) {
			assertTrue(e.getMessage().contains("failing"));
		}
		assertEquals("[failing\n]", runner.run(sh("echo failing; exit 3"), false, env, dir, null, 0));
		try {
			// A starting directory that does not exist fails before running, as
			// CommandInvocationException.
			runner.run(sh("true"), true, env, new File(dir, "missing").getPath(), null, 0);
			fail("missing starting directory");
		} catch (CommandInvocationException expected) {
		}
		// runcmd reports a command that cannot start in its returned lines rather than throwing.
		assertTrue(runner.runcmd("no-such-command-xyz").get(0).contains("IOException"));
		// Splits on spaces but keeps quoted text as one argument, quotes removed.
		assertArrayEquals(new String[] { "a", "b c", "d" }, runner.prepareCommandArgs("a \"b c\" d"));
	}

	@Test(timeout = 30000)
	public void answersAPromptAndFeedsAnInputFile() throws Exception {
		// The prompt is printed without a line end; the runner must spot "Password:" and write the
		// answer, and the timeout stops the test if it never does.
		String out = runner.runWithAnswer(sh("printf 'Password: '; p=$(head -c 7); echo \"got $p\""), true, null, dir, null,
				"Password:", "s3cret");
		assertTrue(out, out.contains("got s3cret"));

		// the input file reaches the process before its output is read
		File input = tmp.newFile("input.txt");
		Files.write(input.toPath(), "first\nsecond\n".getBytes(StandardCharsets.UTF_8));
		// head prints only the first line of the input file passed as the last argument.
		assertEquals("[first\n]", runner.run(new String[] { "head", "-n", "1" }, true, null, dir, null, input.getPath()));
	}

	@Test(timeout = 30000)
	public void exitAndErrorStringsAndStandardError() throws Exception {
		try {
			runner.runWithAnswer(sh("echo step; echo 'FATAL: disk full'; echo done"), true, null, dir, null, "FATAL", 0, null, null);
			fail("error string in the output");
		} catch (CommandExecutionException e) {
			assertTrue(e.getMessage().contains("FATAL"));
		}

		// reading stops at the exit string and the process is not waited for
		long start = System.currentTimeMillis();
		// exec keeps the process alive for 20 s; with exit string READY the run must return well
		// under 15 s.
		String out = runner.run(sh("echo READY; exec sleep 20"), true, null, dir, "READY", 0);
		assertTrue(out.contains("READY"));
		assertTrue(System.currentTimeMillis() - start < 15000);

		// the string form keeps stderr apart: an error when reported (fail.on.sterr.output), output otherwise
		File script = tmp.newFile("err.sh");
		Files.write(script.toPath(), "#!/bin/sh\necho out\necho oops >&2\n".getBytes(StandardCharsets.UTF_8));
		try {
			// With true, stderr output fails the run with its text in the message; with false
			// stdout lines come first, then stderr lines.
			runner.run("sh " + script.getPath(), true);
			fail("stderr output is an error");
		} catch (CommandExecutionException e) {
			assertTrue(e.getMessage().contains("oops"));
		}
		assertEquals("[out\n, oops\n]", runner.run("sh " + script.getPath(), false));

		// more stderr than a pipe holds, written before stdout closes, does not stall the run
		Files.write(script.toPath(), "#!/bin/sh\nyes oops | head -n 40000 >&2\necho out\n".getBytes(StandardCharsets.UTF_8));
		assertTrue(runner.run("sh " + script.getPath(), false).startsWith("[out\n, oops\n"));
	}

	@Test
	public void secretsAreMaskedInTheLoggedCommand() throws Exception {
		Map<String, String> env = Collections.singletonMap("DB_PASSWORD", "env-pass-1");
		// The value after -password and the value of DB_PASSWORD must appear only as ******** in
		// logged command lines; the loop checks no such line holds either secret.
		runner.run("echo -password hunter2x", false, env, dir);

		assertTrue(messages.contains("Running OS Command: echo -password ********"));
		assertTrue(messages.contains("Command environment variable: DB_PASSWORD ********"));
		for (String message : messages) {
			if (message.startsWith("Running OS Command") || message.startsWith("Command ")) {
				assertFalse(message, message.contains("hunter2x") || message.contains("env-pass-1"));
			}
		}
	}
}
