/*
 * Configures a check on one file on a server: which attributes (date, size, content) count as a
 * change, how many tries to make, and the wait between them, with the unit held as one of the
 * AbstractStepAction mode strings. The no-arg constructor, which JAXB also uses, sets defaults
 * that any values present in the XML then overwrite. toString lists the checks that are turned on.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "FileCheckStepAction")
@XmlAccessorType(XmlAccessType.FIELD)
public class FileCheckStepAction extends AbstractServerStepAction {

	private static final long serialVersionUID = -5037357651652000986L;
	
	private boolean checkDateChange;
	private boolean checkSizeChange;
	private boolean checkContentChange;
	private String fullPath;
	private Integer numberOfTries;
	private Integer pollingInterval;
	private String pollingIntervalMode;
	
	/**
	 * Defaults are date and size checks on, content off, zero tries, and a polling interval of 60
	 * seconds.
	 */
	public FileCheckStepAction() {
		setCheckDateChange(true);
		setCheckSizeChange(true);
		setCheckContentChange(false);
		setNumberOfTries(0);
		setPollingInterval(60);
		setPollingIntervalMode(POLLING_INTERVAL_MODE_SECONDS);
	}

	public boolean isCheckDateChange() {
		return checkDateChange;
	}

	public void setCheckDateChange(boolean checkDateChange) {
		this.checkDateChange = checkDateChange;
	}

	public boolean isCheckSizeChange() {
		return checkSizeChange;
	}

	public void setCheckSizeChange(boolean checkSizeChange) {
		this.checkSizeChange = checkSizeChange;
	}

	public boolean isCheckContentChange() {
		return checkContentChange;
	}

	public void setCheckContentChange(boolean checkContentChange) {
		this.checkContentChange = checkContentChange;
	}
	
	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public Integer getNumberOfTries() {
		return numberOfTries;
	}

	public void setNumberOfTries(Integer numberOfTries) {
		this.numberOfTries = numberOfTries;
	}

	public Integer getPollingInterval() {
		return pollingInterval;
	}

	public void setPollingInterval(Integer pollingInterval) {
		this.pollingInterval = pollingInterval;
	}

	public String getPollingIntervalMode() {
		return pollingIntervalMode;
	}

	/**
	 * Any string is accepted; nothing here checks it against the mode constants.
	 */
	public void setPollingIntervalMode(String pollingIntervalMode) {
		this.pollingIntervalMode = pollingIntervalMode;
	}

	/**
	 * Each enabled check is followed by a space, so the defaults give "File Check - Server = [s1]
	 * File Path [/tmp/a] Detecting change on [date size ]".
	 */
	@Override
	public String toString() {
		try {
			StringBuilder sb = new StringBuilder();		
			sb.append("File Check")
					.append(" - Server = [").append(getServerName()).append("] ")
					.append("File Path [").append(getFullPath()).append("] Detecting change on [");
			
			if (isCheckDateChange()) {
				sb.append("date ");
			}
			
			if (isCheckSizeChange()) {
				sb.append("size ");
			}
			
			if (isCheckContentChange()) {
				sb.append("content ");
			}
			
			sb.append("]");
			return sb.toString();
		} catch (Exception e) {
			// Do Nothing
		}
		return super.toString();
	}
}
