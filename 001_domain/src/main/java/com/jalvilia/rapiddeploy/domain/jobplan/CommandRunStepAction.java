/*
 * Describes running a command on a server and matching its output against optional success, error
 * and skip strings. Setters store values as given, while every getter trims them, so whitespace
 * from XML or input never reaches callers. toString builds a readable summary from the trimmed
 * values.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;

@XmlRootElement(name = "CommandRunStepAction")
@XmlAccessorType(XmlAccessType.FIELD)
public class CommandRunStepAction extends AbstractServerStepAction {

	private static final long serialVersionUID = -6487558983685553382L;
	
	private String commandAndArgs;
	private String successString;
	private String errorString;
	private String skipString;
	
	/**
	 * StringUtils.trim returns null for a null field, so callers must still handle null.
	 */
	public String getCommandAndArgs() {
		return StringUtils.trim(commandAndArgs);
	}
	
	public void setCommandAndArgs(String commandAndArgs) {
		this.commandAndArgs = commandAndArgs;
	}
	
	public String getSuccessString() {
		return StringUtils.trim(successString);
	}
	
	public void setSuccessString(String successString) {
		this.successString = successString;
	}
	
	public String getErrorString() {
		return StringUtils.trim(errorString);
	}
	
	public void setErrorString(String errorString) {
		this.errorString = errorString;
	}
	
	public String getSkipString() {
		return StringUtils.trim(skipString);
	}
	
	public void setSkipString(String skipString) {
		this.skipString = skipString;
	}
	
	/**
	 * Each match string is appended only when it is non-blank after trimming. For example, command
	 * "ls", server s1 and success "OK" give "Running command = [ls] on server = [s1] with success
	 * string [OK]".
	 */
	@Override
	public String toString() {
		try {
			StringBuilder sb = new StringBuilder("Running command = [").append(getCommandAndArgs()).append("] on server = [").append(getServerName()).append("]");
			if (StringUtils.isNotBlank(getSuccessString())) {
				sb.append(" with success string [").append(getSuccessString()).append("]");
			}
			if (StringUtils.isNotBlank(getErrorString())) {
				sb.append(" with error string [").append(getErrorString()).append("]");
			}
			if (StringUtils.isNotBlank(getSkipString())) {
				sb.append(" with skip string [").append(getSkipString()).append("]");
			}
			return sb.toString();
		} catch (Exception e) {
			// Do Nothing
		}
		return super.toString();
	}
}
