/*
 * Extends java.io.File so that a failed existence, type or permission check records why. Each
 * overriding check that gets a false result calls showDetail, which walks from this path up
 * through missing parents, builds a list of Message objects and writes them at debug level. That
 * message list is state shared by the checks and the tree builders, and each entry carries the
 * current severity. Helpers also give a one-line status string, a formatted modification time and
 * a size in kilobytes.
 */
package com.jalvilia.rapiddeploy.domain.file;

import com.jalvilia.rapiddeploy.domain.Message;
import com.jalvilia.rapiddeploy.domain.Severity;

import java.net.URI;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class File extends java.io.File {
	private static final Log log = LogFactory.getLog(File.class);

	private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	private static final DecimalFormat SIZE_FORMATTER = new DecimalFormat("0.00"); 

	private static final long serialVersionUID = 2304475338885890844L;

	public File(File parent, String child) {
		super(parent, child);
	}

	public File(String parent, String child) {
		super(parent, child);
	}

	public File(URI uri) {
		super(uri);
	}

	public File(String pathname) {
		super(pathname);
	}

	/**
	 * Stores the absolute path, so a relative path is resolved against the working directory at
	 * construction time.
	 */
	public File(java.io.File file) {
		super(file.getAbsolutePath());
	}

	/**
	 * Created lazily; entries from earlier failed checks stay in the list until setMessages or
	 * getFileTreeAsString resets it, so each showDetail call logs them again.
	 */
	private List<Message> messages;
	/**
	 * When false, failed checks still build messages but write nothing to the log.
	 */
	private boolean logDetail = true;
	/**
	 * Stamped on every Message built afterwards; showDetail itself logs at debug level whatever
	 * the severity.
	 */
	private Severity severity = Severity.WARNING;

	@Override
	public boolean isFile() {
		// Only the false path does work; a true result returns without touching messages.
		if (super.isFile())
			return true;
		
		//log
		showDetail();
		
		return false;
	}
	
	@Override
	public boolean isDirectory() {
		if (super.isDirectory())
			return true;
		
		//log
		showDetail();
		
		return false;
	}

	@Override
	public boolean exists() {
		if (super.exists())
			return true;
		
		//log
		showDetail();

		return false;
	}	

	@Override
	public boolean canRead() {
		if (super.canRead())
			return true;
		
		//log
		showDetail();

		return false;
	}		
	
	@Override
	public boolean canWrite() {
		if (super.canWrite())
			return true;
		
		//log
		showDetail();

		return false;
	}
	
	@Override
	public boolean canExecute() {
		if (super.canExecute())
			return true;
		
		//log
		showDetail();
		
		return false;
	}
	
	public List<Message> getMessages() {
		return messages;
	}

	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}

	public void addMessage(Message message) {
		if (this.messages == null)
			this.messages = new ArrayList<Message>();
		this.messages.add(message);
	}

	public boolean isLogDetail() {
		return logDetail;
	}

	public void setLogDetail(boolean logDetail) {
		this.logDetail = logDetail;
	}

	public Severity getSeverity() {
		return severity;
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	/**
	 * Recurses up the parent chain until it reaches an existing path or the root, and returns the
	 * same shared list. For example, for /a/b/c where only /a exists, it adds the Path and
	 * does-not-exist lines for /a/b/c and /a/b, then the Path line and the four flag lines for /a.
	 */
	private List<Message> logFileTree(java.io.File file) {
		if (messages == null)
			messages = new ArrayList<Message>();

		messages.add(new Message(severity, "Path: [" + file.getAbsolutePath() + "]", ""));

		if (!file.exists()) {
			messages.add(new Message(severity, "\tdoes not exist - get parent", ""));

			if (file.getParentFile() == null) {
				messages.add(new Message(severity, "\tdoes not exist - has no parent", ""));
				return messages;
			}

			messages = logFileTree(file.getParentFile());
		} else {
			// These calls go to java.io.File directly, since the argument is a plain java.io.File,
			// so they do not recurse back into showDetail.
			messages.add(new Message(severity, "\tis a file: [" + file.isFile() + "]", ""));
			messages.add(new Message(severity, "\tis readable: [" + file.canRead() + "]", ""));
			messages.add(new Message(severity, "\tis writeable: [" + file.canWrite() + "]", ""));
			messages.add(new Message(severity, "\tis executable: [" + file.canExecute() + "]", ""));
		}

		return messages;
	}

	private void showDetail() {
		// Built as a plain java.io.File so the tree walk uses the base checks and not these
		// logging overrides.
		logFileTree(new java.io.File(getAbsolutePath()));
		
		if (logDetail) {
			for (Message message : messages) {
				log.debug(message.getSummary());
			}
			
		}
	}
	
	/**
	 * Clears the list first, but the exists and flag calls below are this class's overrides, so
	 * any false result adds a fresh tree to messages and may log it. Unlike logFileTree it never
	 * visits the parent, and its parts are joined with tabs, not newlines.
	 */
	public String getFileTreeAsString() {
		setMessages(null);
		
	    StringBuilder fileTreeInfo = new StringBuilder();
	    fileTreeInfo.append("Path: [" + this.getAbsolutePath() + "]");

		if (!this.exists()) {
			fileTreeInfo.append("\tdoes not exist - get parent");

			if (this.getParentFile() == null) {
				fileTreeInfo.append("\tdoes not exist - has no parent");
				return fileTreeInfo.toString();
			}
			
		} else {
			fileTreeInfo.append("\tis a file: [" + this.isFile() + "]");
			fileTreeInfo.append("\tis readable: [" + this.canRead() + "]");
			fileTreeInfo.append("\tis writeable: [" + this.canWrite() + "]");
			fileTreeInfo.append("\tis executable: [" + this.canExecute() + "]");
		}
		
		return fileTreeInfo.toString();
	}
	
	public String getLastModified() {  
	    // A missing file gives lastModified 0, which formats as the epoch in the default time
	    // zone.
	    return DATE_FORMATTER.format(new Date(this.lastModified()));  
	}  

	public String getSizeInKB() {  
	    // Divides by 1024 in floating point and keeps two decimals, so 1536 bytes gives 1.50 KB
	    // and a missing file gives 0.00 KB.
	    return SIZE_FORMATTER.format(this.length() / 1024d) + " KB";  
	}

}
