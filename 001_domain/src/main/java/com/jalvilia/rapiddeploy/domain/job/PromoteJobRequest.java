/*
 * Models a request to promote a given version of a project as a persisted job, serialised to XML
 * under the root PromoteJobRequest. An optional job package name can be set after construction.
 * getDescription summarises the request, and getJobType returns the discriminator TYPE.
 */
package com.jalvilia.rapiddeploy.domain.job;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang3.StringUtils;

@XmlRootElement(name = "PromoteJobRequest")
@Entity
@Cacheable
@DiscriminatorValue(value = PromoteJobRequest.TYPE)
public class PromoteJobRequest extends JobRequest {

	private static final long serialVersionUID = -681259926213321113L;
	static final public String TYPE = "PROMOTE";

	@Column(name = "PROJECT_NAME")
	private String projectName;

	/**
	 * Protected, unlike the other fields, so subclasses and classes in this package can read and
	 * write it directly.
	 */
	@Column(name = "VERSION")
	protected String version;

	@Column(name = "JOB_PACKAGE")
	private String jobPackageName;

	public PromoteJobRequest() {
		super();
	}

	/**
	 * Leaves jobPackageName null; it can only be set through setJobPackageName.
	 */
	public PromoteJobRequest(String projectName, String version, String userName) {
		super();
		this.setProjectName(projectName);
		this.setVersion(version);
		this.setUserName(userName);
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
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

	public void setJobPackageName(String jobPackageSerialised) {
		this.jobPackageName = jobPackageSerialised;
	}

	@Override
	public @XmlTransient String getDescription() {

		StringBuilder sb = new StringBuilder();

		// Project and version are always printed. The package part is added only when non-blank.
		// For project app and version 1.0 with no package, the result is "Project: [app] -
		// Version: [1.0]", and a package p1 appends " - Pkg: [p1]".
		sb.append("Project: [" + this.getProjectName() + "]")
				.append(" - ");

		sb.append("Version: [" + this.getVersion() + "]");
		
		if (StringUtils.isNotBlank(this.getJobPackageName())){
			sb.append(" - ").append("Pkg: [" + this.getJobPackageName() + "]");	
		}

		return sb.toString();
	}

	@Override
	public @XmlTransient String getJobType() {
		return TYPE;
	}

}
