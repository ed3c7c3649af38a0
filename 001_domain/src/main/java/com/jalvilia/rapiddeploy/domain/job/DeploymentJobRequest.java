/*
 * Defines a persisted, XML-bound deployment job request whose own columns hold project, node,
 * environment, application, version, package and environment type names. Credentials, data
 * dictionary, variables, the latest-config flag and the batch definition are read and written
 * through the inherited job data. The node name is built from a display name and a host name, so
 * the server display and host accessors parse it and rebuild it with inherited helpers.
 * getDescription turns the values into a one-line summary.
 */
package com.jalvilia.rapiddeploy.domain.job;

import com.jalvilia.rapiddeploy.domain.orchestration.BatchDefinition;
import com.jalvilia.rapiddeploy.domain.security.xml.EnvType;
import com.jalvilia.rapiddeploy.domain.task.xjc.MvBatchDefinition;
import com.jalvilia.rapiddeploy.domain.transport.TransportCredentials;
import com.jalvilia.rapiddeploy.domain.xml.dictionary.DataDictionary;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Encapsulation of a Job request to carry out deployments to a target environment
 * belonging to a particular project.
 */
@XmlRootElement(name="DeploymentJobRequest")
@Entity
@Cacheable
@DiscriminatorValue(value=DeploymentJobRequest.TYPE)
public class DeploymentJobRequest extends JobRequest {
	
	/**
	 * Read-only global value to indicate this is a deployment job
	 */
	public static final String TYPE = "DEPLOYMENT";

	@Column(name="PROJECT_NAME")
	private String projectName;
	
	@Column(name="SERVER_NAME")
	private String nodeName;

	@Column(name="ENVIRONMENT_NAME")
	private String environmentName;

	@Column(name="APPLICATION")
	private String applicationName;

	@Column(name="VERSION")
	protected String version;

	@Column(name="JOB_PACKAGE")
	private String jobPackageName;
	
	/**
	 * Requests built with the no-argument constructor keep the default environment type name; the
	 * business constructor always overwrites it, even with null.
	 */
	@Column(name="ENV_TYPE_NAME")
	private String envTypeName = EnvType.DEFAULT.getName();

	/**
	 * Not mapped to a column; it caches the wrapper around the MvBatchDefinition held in the job
	 * data, and getBatchDefinition rebuilds it lazily.
	 */
	@Transient
	private BatchDefinition batchDefinition;

	private static final long serialVersionUID = -681259926213321113L;

	public DeploymentJobRequest() {
	}
	
	/**
	 * Common business constructor taking the minimum parameters employed to qualifying a Job request for deployments to a target application.
	 * 
	 * @param projectName
	 * @param serverDisplayname
	 * @param serverHostname
	 * @param environmentName
	 * @param envTypeName
	 * @param applicationName
	 * @param version
	 * @param userName
	 * @param batchDefinition
	 * @param dataDictionary
	 * @param variables
	 * @param latestConfig
	 */
	public DeploymentJobRequest(String projectName, String serverDisplayname, String serverHostname,
			String environmentName, String envTypeName, String applicationName, String version, String userName,
			BatchDefinition batchDefinition, DataDictionary dataDictionary, Set<JobVariable> variables,
			boolean latestConfig) {
		setProjectName(projectName);
		// The node name must be set before setServerHostName runs, because that setter reads the
		// display name back out of the current node name and rebuilds it with the given host.
		setNodeName(createNodeName(serverDisplayname, serverHostname));
		setServerHostName(serverHostname);
		setEnvironmentName(environmentName);
		setEnvTypeName(envTypeName);
		setApplicationName(applicationName);
		setVersion(version);
		setBatchDefinition(batchDefinition);
		setDataDictionary(dataDictionary);
		setJobVariables(variables);
		setLatestConfig(latestConfig);
		super.setUserName(userName);
	}
	
	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	
	/**
	 * Sets the display name on the nodeName, while leaving the host name.
	 * 
	 * @param displayname
	 */
	public void setServerDisplayName(String displayname) {
		// Keeps the current host by parsing it from nodeName, then rebuilds nodeName with the new
		// display name.
		setNodeName(createNodeName(displayname, getServerHostName()));
	}

	public String getServerDisplayName() {
		return getServerDisplayName(getNodeName());
	}

	/**
	 * Sets the hostname of the node while leaving the display name.
	 * 
	 * @param hostname
	 */
	public void setServerHostName(String hostname) {
		// The display name is parsed from the current nodeName, so only the host part changes.
		setNodeName(createNodeName(getServerDisplayName(), hostname));
	}

	public String getServerHostName() {
		return getServerHostName(getNodeName());
	}
	
	public String getEnvironmentName() {
		return environmentName;
	}

	public void setEnvironmentName(String environmentName) {
		this.environmentName = environmentName;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getJobPackageName() {
		return jobPackageName;
	}

	public void setJobPackageName(String jobPackageName) {
		this.jobPackageName = jobPackageName;
	}
	
	public String getEnvTypeName() {
		return envTypeName;
	}

	public void setEnvTypeName(String envTypeName) {
		this.envTypeName = envTypeName;
	}

	@XmlTransient
	public TransportCredentials getTransportCredentials() {
		// Credentials live only in the job data, not in a column of this entity, and are excluded
		// from XML binding here.
		return getJobData().getTransportCredentials();
	}

	public void setTransportCredentials(TransportCredentials transportCredentials) {
		getJobData().setTransportCredentials(transportCredentials);
	}

	@XmlTransient
	public BatchDefinition getBatchDefinition() {
		// The job data's MvBatchDefinition is wrapped only the first time; once the field is set,
		// later changes made directly to the job data are not picked up unless setBatchDefinition
		// is called.
		MvBatchDefinition mvBatchDefinition = getJobData().getBatchDefinition();
		if (batchDefinition == null && mvBatchDefinition != null) {
			this.batchDefinition = new BatchDefinition(mvBatchDefinition);
		}

		return this.batchDefinition;
	}
	
	public void setBatchDefinition(BatchDefinition batchDefinition) {
		// Keeps both copies in step: the wrapper is cached here and its underlying
		// MvBatchDefinition goes into the job data, and passing null clears both.
		this.batchDefinition = batchDefinition;
		if (this.batchDefinition != null)
			getJobData().setBatchDefinition(this.batchDefinition.getBatchDefinition());
		else
			getJobData().setBatchDefinition(null);
	}

	public void setDataDictionary(DataDictionary dataDictionary) {
		getJobData().setDataDictionary(dataDictionary);
	}

	@XmlTransient
	public DataDictionary getDataDictionary() {
		return getJobData().getDataDictionary();
	}
	
	public void setJobVariables(Set<JobVariable> variables) {
		getJobData().setVariables(variables);
	}
	
	@XmlTransient
	public Set<JobVariable> getJobVariables() {
		return getJobData().getVariables();
	}
	
	public void setLatestConfig(boolean latestConfig) {
		getJobData().setLatestConfig(latestConfig);
	}
	
	public boolean isLatestConfig() {
		return getJobData().isLatestConfig();
	}
	
	@Override
	@XmlTransient
	public String getDescription() {
		StringBuilder sb = new StringBuilder();

		// Example: project P, host h, display d, environment e, application a, version 1, no
		// package and latest config off give "Project: [P] - Host [h] - Target: [d.e.a] - Version:
		// [1]"; null values print as null.
		sb.append("Project: [" + getProjectName() + "]")
			.append(" - ");

		String hostname = getServerHostName();
		// A blank host name drops the whole Host segment rather than printing empty brackets.
		if (StringUtils.isNotBlank(hostname)) {
			sb.append("Host [" + hostname + "]")
				.append(" - ");
		}

		sb.append("Target: [" + getServerDisplayName() + "." + getEnvironmentName() + "." + getApplicationName() + "]")
			.append(" - ");

		sb.append("Version: [" + getVersion() + "]");

		// The package segment and the latest-configuration suffix are appended only when present,
		// and always after the version.
		if(StringUtils.isNotBlank(getJobPackageName())) {
			sb.append(" - ")
				.append("Pkg: [" + getJobPackageName() + "]");
		}

		if(isLatestConfig()) {
			sb.append(" - Using LATEST CONFIGURATION");
		}
		
		return sb.toString();
	}

	@Override
	@XmlTransient
	public String getJobType() {
		// Returns the same constant used as the entity's discriminator value, so the reported type
		// matches the stored row type.
		return TYPE;
	}

}
