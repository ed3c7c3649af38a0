/*
 * Holds the deployment state of one package for one project, which JAXB reads and writes as a
 * packageInfo element. It has identity fields (project, package name, archive type, live flag) and
 * the state of the last job against a target. The constructor copies the identity from a
 * DeploymentPackage. clear() resets only the job and target state. Equality and hashing use only
 * the four identity fields, so two records that differ only in job state count as equal.
 */
package com.jalvilia.rapiddeploy.domain.xml.deploy;

import com.jalvilia.rapiddeploy.domain.deploy.pojo.DeploymentPackage;
import com.jalvilia.rapiddeploy.domain.job.JobStatus;
import com.jalvilia.rapiddeploy.domain.xml.AbstractXmlObject;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * JAXB binds the fields directly rather than the getters, and propOrder fixes the order of the
 * child elements in the XML.
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"projectName", "packageName", "archiveType",
		"targetType", "targetReady", "lastJobId", "lastJobStatus",
		"lastJobErrorMsg", "live"})
@XmlRootElement(name = "packageInfo")
public class PackageInfo extends AbstractXmlObject<PackageInfo> {

	private static final long serialVersionUID = 3185205927373414554L;
	
	private String projectName;
	private String packageName;
	private String archiveType;
	// These defaults describe a package with no job yet: empty strings rather than null, status
	// UNKNOWN and the target marked ready.
	private String targetType = "";
	private boolean targetReady = true;
	private String lastJobId = "";
	private JobStatus lastJobStatus = JobStatus.UNKNOWN;
	private String lastJobErrorMsg = "";
	private boolean live = false;

	public PackageInfo() {
	}
	
	// Job and target fields keep their defaults here. The archive type is stored as the enum
	// constant's name and stays null when the package has none.
	public PackageInfo(DeploymentPackage deploymentPackage, String projectName) {
		setProjectName(projectName);
		setPackageName(deploymentPackage.getPackagename());
		if (deploymentPackage.getArchiveType() != null) {
			setArchiveType(deploymentPackage.getArchiveType().name());
		}
		setLive(deploymentPackage.isLive());
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getArchiveType() {
		return archiveType;
	}

	public void setArchiveType(String archiveType) {
		this.archiveType = archiveType;
	}

	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public boolean isTargetReady() {
		return targetReady;
	}

	public void setTargetReady(boolean targetReady) {
		this.targetReady = targetReady;
	}

	public String getLastJobId() {
		return lastJobId;
	}

	public void setLastJobId(String lastJobId) {
		this.lastJobId = lastJobId;
	}

	public JobStatus getLastJobStatus() {
		return lastJobStatus;
	}

	public void setLastJobStatus(JobStatus lastJobStatus) {
		this.lastJobStatus = lastJobStatus;
	}

	public String getLastJobErrorMsg() {
		return lastJobErrorMsg;
	}

	public void setLastJobErrorMsg(String lastJobErrorMsg) {
		this.lastJobErrorMsg = lastJobErrorMsg;
	}
	
	public boolean isLive() {
		return live;
	}

	public void setLive(boolean live) {
		this.live = live;
	}

	// Identity fields and the live flag are untouched. targetReady becomes false here, while a
	// newly built object starts with true.
	public void clear() {
		setTargetType("");
		setTargetReady(false);
		setLastJobId("");
		setLastJobStatus(JobStatus.UNKNOWN);
		setLastJobErrorMsg("");
	}

	// Mixes the same four fields that equals compares, with the usual multiply-by-31 step; a null
	// field adds 0. Job fields are left out, so updating a job's status does not change the hash.
	@Override
	public int hashCode() {
		try {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((projectName == null) ? 0 : projectName.hashCode());
			result = prime * result
					+ ((packageName == null) ? 0 : packageName.hashCode());
			result = prime * result
					+ ((archiveType == null) ? 0 : archiveType.hashCode());
			result = prime * result
					+ Boolean.valueOf(live).hashCode();
			return result;
		} catch (Exception e) {
			// Falls back to the identity hash if computing the field-based hash throws.
			return super.hashCode();
		}
	}

	@Override
	public boolean equals(Object obj) {
		try {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Accepts an obj whose runtime class is this object's class or a subclass of it.
			if (!this.getClass().isAssignableFrom(obj.getClass()))
				return false;
			PackageInfo other = (PackageInfo) obj;
			if (projectName == null) {
				if (other.projectName != null)
					return false;
			} else if (other.projectName == null) {
				return false;
			} else if (!projectName.equals(other.projectName))
				return false;
			if (packageName == null) {
				if (other.packageName != null)
					return false;
			} else if (other.packageName == null) {
				return false;
			} else if (!packageName.equals(other.packageName))
				return false;
			if (archiveType == null) {
				if (other.archiveType != null)
					return false;
			} else if (other.archiveType == null) {
				return false;
			} else if (!archiveType.equals(other.archiveType))
				return false;
			if (live != other.live)
				return false;
			return true;
		} catch (Exception e) {
			return super.equals(obj);
		}
	}
	
}
