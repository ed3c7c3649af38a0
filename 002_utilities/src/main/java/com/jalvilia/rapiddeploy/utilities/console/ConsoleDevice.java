package com.jalvilia.rapiddeploy.utilities.console;

import java.io.Console;
import java.io.PrintWriter;
import java.io.Reader;

/**
 * This is an adapter class intended to provide method forwarding to the
 * {@link Console} device for use in the {@link TextDevice} class.
 * 
 */
class ConsoleDevice extends TextDevice {

	private final Console console;

	/**
	 * Every call is forwarded to this Console; it is expected to be non-null because no method
	 * here checks it.
	 */
	public ConsoleDevice(Console console) {
		this.console = console;
	}

	@Override
	public TextDevice printf(String fmt, Object... params) throws Exception {
		console.format(fmt, params);
		return this;
	}

	@Override
	public Reader reader() throws Exception {
		return console.reader();
	}

	@Override
	public String readLine() throws Exception {
		return console.readLine();
	}

	@Override
	public char[] readPassword() throws Exception {
		return console.readPassword();
	}

	@Override
	public PrintWriter writer() throws Exception {
		return console.writer();
	}

}
