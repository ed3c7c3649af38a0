/*
 * Appends timestamped, level-prefixed lines to one file. Every level check returns true, and each
 * level method puts its label in front of the text and hands it to one of two private log helpers.
 * These helpers join the current time, " - " and the message, then append the result through
 * FileServices.addContents; the Throwable variant also adds the stack text from ExceptionHelper.
 * logMessage maps a Message's Severity to a level method and writes nothing for any severity it
 * does not test.
 */
package com.jalvilia.rapiddeploy.domain.log;

import com.jalvilia.rapiddeploy.domain.Message;
import com.jalvilia.rapiddeploy.domain.Severity;
import com.jalvilia.rapiddeploy.utilities.bean.ExceptionHelper;
import com.jalvilia.rapiddeploy.utilities.io.FileServices;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Custom Log Implementation that routes logging messages to a file
 * 
 */
public class JobFileLog implements RapidDeployLog {

	/**
	 * Used only when appending to the file fails, so a write error is reported here rather than
	 * thrown into the caller.
	 */
	private static final Log log = LogFactory.getLog(JobFileLog.class);

	/**
	 * One formatter shared by all instances; the pattern gives a 24-hour stamp to the second, 19
	 * characters long.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Every entry goes to this file, set once at construction.
	 */
	private File fileToWriteTo;

	public JobFileLog(File fileToWriteTo) {
		this.fileToWriteTo = fileToWriteTo;
	}

	@Override
	public boolean isWarnEnabled() {
		// All levels report enabled, so callers that check a level first always reach the file.
		return true;
	}

	@Override
	public boolean isTraceEnabled() {
		return true;
	}

	@Override
	public boolean isInfoEnabled() {
		return true;
	}

	@Override
	public boolean isFatalEnabled() {
		return true;
	}

	@Override
	public boolean isErrorEnabled() {
		return true;
	}

	@Override
	public boolean isDebugEnabled() {
		return true;
	}

	@Override
	public void warn(Object message, Throwable t) {
		// Each level method only prepends its label, so a warning line reads "<stamp> - WARN:
		// <text>".
		log("WARN: " + message, t);
	}

	@Override
	public void warn(Object message) {
		log("WARN: " + message);
	}

	@Override
	public void trace(Object message, Throwable t) {
		log("TRACE: " + message, t);
	}

	@Override
	public void trace(Object message) {
		log("TRACE: " + message);
	}

	@Override
	public void info(Object message, Throwable t) {
		log("INFO: " + message, t);
	}

	@Override
	public void info(Object message) {
		log("INFO: " + message);
	}

	@Override
	public void fatal(Object message, Throwable t) {
		log("FATAL: " + message, t);
	}

	@Override
	public void fatal(Object message) {
		log("FATAL: " + message);
	}

	@Override
	public void error(Object message, Throwable t) {
		log("ERROR: " + message, t);
	}

	@Override
	public void error(Object message) {
		log("ERROR: " + message);
	}

	@Override
	public void debug(Object message, Throwable t) {
		log("DEBUG: " + message, t);
	}

	@Override
	public void debug(Object message) {
		log("DEBUG: " + message);
	}

	private void log(Object message, Throwable t) {
		try {
			// The entry is the message line followed by the stack text and a newline, so an error
			// with an exception spans several lines in the file.
			FileServices.addContents(fileToWriteTo, sdf.format(new Date()) + " - " + message + "\n"
					+ ExceptionHelper.stack2string(t) + "\n");
		} catch (Exception e) {
			// Caught so a failing log write never interrupts the job being logged.
			log.error(e.getMessage(), e);
		}
	}

	private void log(Object message) {
		try {
			FileServices.addContents(fileToWriteTo, sdf.format(new Date()) + " - " + message + "\n");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	@Override
	public void logMessages(List<Message> msgs) {
		// Messages are written in list order, one entry each.
		for (Message msg : msgs) {
			logMessage(msg);
		}
	}

	@Override
	public void logMessage(Message msg) {
		// OK maps to trace rather than info; in each branch the Throwable overload is chosen only
		// when the message carries an exception, so plain messages get no stack text.
		if (msg.getSeverity().equals(Severity.OK)) {
			if (msg.getException() != null) {
				trace(msg.toString(), msg.getException());
			} else {
				trace(msg.toString());
			}
		} else if (msg.getSeverity().equals(Severity.INFO)) {
			if (msg.getException() != null) {
				info(msg.toString(), msg.getException());
			} else {
				info(msg.toString());
			}
		} else if (msg.getSeverity().equals(Severity.WARNING)) {
			if (msg.getException() != null) {
				warn(msg.toString(), msg.getException());
			} else {
				warn(msg.toString());
			}
		} else if (msg.getSeverity().equals(Severity.ERROR)) {
			if (msg.getException() != null) {
				error(msg.toString(), msg.getException());
			} else {
				error(msg.toString());
			}
		} else if (msg.getSeverity().equals(Severity.FATAL)) {
			if (msg.getException() != null) {
				fatal(msg.toString(), msg.getException());
			} else {
				fatal(msg.toString());
			}
		}
	}
}
