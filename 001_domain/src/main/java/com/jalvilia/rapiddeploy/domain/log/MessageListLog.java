/*
 * Collects warn, info, error and fatal calls as Message objects in a list, each tagged with the
 * summary given at construction and a level-prefixed text. Trace and debug calls are sent to the
 * class's commons-logging logger and never enter the list. A list passed to the constructor is
 * kept by reference, so its owner sees every entry added afterwards. logMessage and logMessages
 * append ready-made Message objects unchanged.
 */
package com.jalvilia.rapiddeploy.domain.log;

import com.jalvilia.rapiddeploy.domain.Message;
import com.jalvilia.rapiddeploy.domain.Severity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Custom Log Implementation that routes logging messages to a list
 * 
 */
public class MessageListLog implements RapidDeployLog {

	private static final Log log = LogFactory.getLog(MessageListLog.class);

	/**
	 * Attached as the summary of every Message this log creates itself.
	 */
	private String summary;
	private List<Message> msgs = new ArrayList<Message>();

	public MessageListLog(String summary, List<Message> msgs) {
		this.summary = summary;
		// With a null argument the new ArrayList stays, so later adds never meet a null list.
		if (msgs != null)
			this.msgs = msgs;
	}

	@Override
	public boolean isWarnEnabled() {
		return true;
	}

	@Override
	public boolean isTraceEnabled() {
		// Trace is reported as disabled; trace calls still go to the commons logger, not into the
		// list.
		return false;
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
		log(Severity.WARNING, "WARN: " + message, t);
	}

	@Override
	public void warn(Object message) {
		log(Severity.WARNING, "WARN: " + message);
	}

	@Override
	public void trace(Object message, Throwable t) {
		// Forwarded to the commons logger; nothing is added to the list.
		log.trace(message, t);
	}

	@Override
	public void trace(Object message) {
		log.trace("TRACE: " + message);
	}

	@Override
	public void info(Object message, Throwable t) {
		log(Severity.INFO, "INFO: " + message, t);
	}

	@Override
	public void info(Object message) {
		log(Severity.INFO, "INFO: " + message);
	}

	@Override
	public void fatal(Object message, Throwable t) {
		log(Severity.FATAL, "FATAL: " + message, t);
	}

	@Override
	public void fatal(Object message) {
		log(Severity.FATAL, "FATAL: " + message);
	}

	@Override
	public void error(Object message, Throwable t) {
		log(Severity.ERROR, "ERROR: " + message, t);
	}

	@Override
	public void error(Object message) {
		log(Severity.ERROR, "ERROR: " + message);
	}

	@Override
	public void debug(Object message, Throwable t) {
		log.debug("DEBUG: " + message, t);
	}

	@Override
	public void debug(Object message) {
		log.debug("DEBUG: " + message);
	}

	private void log(Severity severity, String message, Throwable t) {
		// The severity comes from the calling level method, e.g. error("x") stores ERROR with text
		// "ERROR: x".
		msgs.add(new Message(severity, summary, message, t));
	}

	private void log(Severity severity, String message) {
		msgs.add(new Message(severity, summary, message));
	}

	@Override
	public void logMessages(List<Message> msgs) {
		// Appended as given, with no prefix and without this log's summary.
		this.msgs.addAll(msgs);
	}

	@Override
	public void logMessage(Message msg) {
		msgs.add(msg);
	}
}
