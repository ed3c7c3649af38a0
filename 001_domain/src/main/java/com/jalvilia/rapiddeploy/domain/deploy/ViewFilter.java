/*
 * Holds up to six optional filter terms for a view. For each term there is a test that says
 * whether a candidate value should be hidden. A term that is null, empty or whitespace only hides
 * nothing. Otherwise a candidate is hidden unless it contains the term as a substring, ignoring
 * case. Callers set the terms through the setters and then pass each row's matching value to the
 * test for that field.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;

public class ViewFilter implements Serializable {

	private static final long serialVersionUID = -1637568622592412597L;
	
	/**
	 * Terms are stored exactly as given; the blank check happens only when a test runs.
	 */
	private String projectName;
	private String serverDisplayName;
	private String serverHostName;
	private String environmentName;
	private String applicationName;
	private String version;
	
	
	/**
	 * @return the projectName
	 */
	public String getProjectName() {
		return projectName;
	}
	/**
	 * @param projectName the projectName to set
	 */
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/**
	 * Example: with the term "pay", the candidate "PayRoll" contains it, so the result is false
	 * and the row is kept. The candidate "hr" returns true and is hidden.
	 */
	public boolean isProjectNameFiltered(String projectName) {
		if (StringUtils.isNotBlank(this.getProjectName())) {
			// The candidate is searched for the term, not the reverse. A null candidate never
			// contains anything, so it is hidden whenever a term is set.
			return !Strings.CI.contains(projectName, this.getProjectName());
		}

		return false;
	}
	/**
	 * @return the serverDisplayName
	 */
	public String getServerDisplayName() {
		return serverDisplayName;
	}
	/**
	 * @param serverDisplayName the serverDisplayName to set
	 */
	public void setServerDisplayName(String serverDisplayName) {
		this.serverDisplayName = serverDisplayName;
	}

	public boolean isServerDisplayNameFiltered(String serverDisplayName) {
		if (StringUtils.isNotBlank(this.getServerDisplayName())) {
			// Same rule as the project test. The term "web" keeps a display name such as "Web-01"
			// because case is ignored.
			return !Strings.CI.contains(serverDisplayName, this.getServerDisplayName());
		}

		return false;
	}
	/**
	 * @return the serverHostName
	 */
	public String getServerHostName() {
		return serverHostName;
	}
	/**
	 * @param serverHostName the serverHostName to set
	 */
	public void setServerHostName(String serverHostName) {
		this.serverHostName = serverHostName;
	}

	public boolean isServerHostNameFiltered(String serverHostName) {
		if (StringUtils.isNotBlank(this.getServerHostName())) {
			return !Strings.CI.contains(serverHostName, this.getServerHostName());
		}

		return false;
	}
	/**
	 * @return the environmentName
	 */
	public String getEnvironmentName() {
		return environmentName;
	}
	/**
	 * @param environmentName the environmentName to set
	 */
	public void setEnvironmentName(String environmentName) {
		this.environmentName = environmentName;
	}

	public boolean isEnvironmentNameFiltered(String environmentName) {
		if (StringUtils.isNotBlank(this.getEnvironmentName())) {
			return !Strings.CI.contains(environmentName, this.getEnvironmentName());
		}

		return false;
	}
	/**
	 * @return the applicationName
	 */
	public String getApplicationName() {
		return applicationName;
	}
	/**
	 * @param applicationName the applicationName to set
	 */
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public boolean isApplicationNameFiltered(String applicationName) {
		if (StringUtils.isNotBlank(this.getApplicationName())) {
			return !Strings.CI.contains(applicationName, this.getApplicationName());
		}

		return false;
	}
	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Versions are matched as text, not compared by number. For example, the term "1.2" keeps both
	 * "1.2.0" and "11.2" because each contains "1.2".
	 */
	public boolean isVersionFiltered(String version) {
		if (StringUtils.isNotBlank(this.getVersion())) {
			return !Strings.CI.contains(version, this.getVersion());
		}

		return false;
	}
}
