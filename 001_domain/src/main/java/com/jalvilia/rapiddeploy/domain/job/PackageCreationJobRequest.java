/*
 * Persistent job request for building a deployment package, storing the project name, version and
 * serialised package name in their own columns. The constructor derives the serialised package
 * name from the package name and archive type, and getDescription combines the three fields into
 * one line.
 */
package com.jalvilia.rapiddeploy.domain.job;

import com.jalvilia.rapiddeploy.domain.deploy.ArchiveType;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.DeploymentPackage;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * The discriminator value "PACKAGE", which getJobType also returns, marks persisted rows that
 * belong to this subclass.
 */
@XmlRootElement(name = "PackageCreationJobRequest")
@Entity
@Cacheable
@DiscriminatorValue(value = PackageCreationJobRequest.TYPE)
public class PackageCreationJobRequest extends JobRequest {
	public static final String TYPE = "PACKAGE";

	private static final long serialVersionUID = -681259926213321113L;

	@Column(name = "PROJECT_NAME")
	private String projectName;

	@Column(name = "VERSION")
	protected String version;

	@Column(name = "JOB_PACKAGE")
	private String jobPackageName;

	public PackageCreationJobRequest() {
	}

	/**
	 * The package name is stored twice: as-is in version, and in the serialised form that
	 * DeploymentPackage.toStringSerialised builds from it together with the archive type.
	 */
	public PackageCreationJobRequest(String projectName, final String packagename, final ArchiveType archiveType,
			String userName) {
		setProjectName(projectName);
		setVersion(packagename);
		setJobPackageName(DeploymentPackage.toStringSerialised(packagename, archiveType));
		setUserName(userName);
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
	@XmlTransient
	public String getDescription() {
		StringBuilder sb = new StringBuilder();
		sb.append("Project: [" + getProjectName() + "]").append(" - ");
		sb.append("Version: [" + getVersion() + "]").append(" - ");
		sb.append("Pkg: [" + getJobPackageName() + "]");
		return sb.toString();
	}

	@Override
	@XmlTransient
	public String getJobType() {
		return PackageCreationJobRequest.TYPE;
	}

}
