package com.jalvilia.rapiddeploy.utilities.console;

import java.io.BufferedReader;
import java.io.Console;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;

/**
 * Gives the text device of this process.
 */
public class TextDevices {

	/**
	 * Created on the first call; guarded by the class lock of the synchronized method.
	 */
	private static TextDevice defaultTextDevice;

	/**
	 * The system console when there is one, otherwise a device over standard in and out (where a
	 * password is read as a plain, echoed line). The same device is returned on every call, so
	 * input read ahead by one call is not lost to the next.
	 */
	public static synchronized TextDevice defaultTextDevice() {
		if (defaultTextDevice == null) {
			// Null when the process has no interactive console, for example when input is
			// redirected.
			Console console = System.console();
			if (console != null) {
				defaultTextDevice = new ConsoleDevice(console);
			} else {
				// Auto-flush makes printf flush at once, so a prompt appears before the read that
				// waits for its answer. The reader uses the platform default charset.
				defaultTextDevice = new CharacterDevice(new BufferedReader(new InputStreamReader(System.in)),
						new PrintWriter(System.out, true));
			}
		}
		return defaultTextDevice;
	}

	/** Device over a reader and a writer. */
	private static class CharacterDevice extends TextDevice {

		private final BufferedReader reader;
		private final PrintWriter writer;

		CharacterDevice(BufferedReader reader, PrintWriter writer) {
			this.reader = reader;
			this.writer = writer;
		}

		@Override
		public TextDevice printf(String fmt, Object... params) throws Exception {
			writer.printf(fmt, params);
			return this;
		}

		@Override
		public Reader reader() throws Exception {
			return reader;
		}

		@Override
		public String readLine() throws Exception {
			return reader.readLine();
		}

		@Override
		public char[] readPassword() throws Exception {
			// The line is echoed, and null at the end of the input is passed on.
			String line = readLine();
			return line == null ? null : line.toCharArray();
		}

		@Override
		public PrintWriter writer() throws Exception {
			return writer;
		}
	}
}
