package com.jalvilia.rapiddeploy.utilities.console;

import java.io.PrintWriter;
import java.io.Reader;

/**
 * Text input and output for the console tools: the system console when there is one, otherwise
 * standard in and out. Obtain one through {@link TextDevices}.
 */
public abstract class TextDevice {

	/**
	 * The implementation returns the device itself, so calls can be chained.
	 */
	public abstract TextDevice printf(String fmt, Object... params) throws Exception;

	/**
	 * Shares its input with readLine, so mixing the two reads from the same buffer.
	 */
	public abstract Reader reader() throws Exception;

	/** The next line, null at the end of the input. */
	public abstract String readLine() throws Exception;

	/** The next line without echo where the device allows it, null at the end of the input. */
	public abstract char[] readPassword() throws Exception;

	public abstract PrintWriter writer() throws Exception;
}
