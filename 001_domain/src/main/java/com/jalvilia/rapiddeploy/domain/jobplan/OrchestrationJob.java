/*
 * Describes a job that runs a project against one target. The server, environment and application
 * names are all parsed from that single target name by the parse helpers of Server, Environment
 * and DeploymentComponent. It also carries the environment type, the transport credentials, and
 * late properties with two flags about them. Those flags are nullable Booleans read through
 * BooleanUtils.isTrue, so an unset value counts as false.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import com.jalvilia.rapiddeploy.domain.deploy.DeploymentComponent;
import com.jalvilia.rapiddeploy.domain.deploy.Environment;
import com.jalvilia.rapiddeploy.domain.deploy.Server;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;
import com.jalvilia.rapiddeploy.domain.security.xml.EnvType;
import com.jalvilia.rapiddeploy.domain.transport.TransportCredentials;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

import org.apache.commons.lang3.BooleanUtils;

@XmlRootElement(name = "OrchestrationJob")
@XmlAccessorType(XmlAccessType.FIELD)
public class OrchestrationJob extends AbstractJob {

	private static final long serialVersionUID = -7429827465326137349L;

	private String targetName;
	private EnvType envType;
	private TransportCredentials credentials;
	private Boolean allowEmptyLateProperties;
	/**
	 * Starts as TRUE, so a job whose flag is never set still reports that late properties are
	 * saved. Only an explicit false turns this off.
	 */
	private Boolean saveLateProperties = Boolean.TRUE;//By Default, we will save the late properties.
	private List<EnvironmentProperty> lateProperties;

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTargetName() {
		return targetName;
	}
	
	public String getServerName() {
		return Server.parseDisplayName(targetName);
	}
	
	public String getEnvironmentName() {
		return Environment.parseName(targetName);
	}
	
	public String getApplicationName() {
		return DeploymentComponent.parseName(targetName);
	}
	
	/**
	 * With no environment type set, this falls back to the name of EnvType.DEFAULT instead of
	 * returning null.
	 */
	public String getEnvTypeName() {
		if (getEnvType()!= null) {
			return getEnvType().getName();
		}
		return EnvType.DEFAULT.getName();
	}
	
	/**
	 * A job with no environment type counts as not live.
	 */
	public boolean isEnvTypeLive() {
		if (getEnvType()!= null) {
			return getEnvType().isLive();
		}
		return false;
	}

	public EnvType getEnvType() {
		return envType;
	}

	public void setEnvType(EnvType envType) {
		this.envType = envType;
	}

	public TransportCredentials getCredentials() {
		return credentials;
	}

	public void setCredentials(TransportCredentials credentials) {
		this.credentials = credentials;
	}

	public boolean isAllowEmptyLateProperties() {
		return BooleanUtils.isTrue(allowEmptyLateProperties);
	}

	public void setAllowEmptyLateProperties(boolean allowEmptyLateProperties) {
		this.allowEmptyLateProperties = allowEmptyLateProperties;
	}

	public boolean isSaveLateProperties() {
		return BooleanUtils.isTrue(saveLateProperties);
	}

	public void setSaveLateProperties(boolean saveLateProperties) {
		this.saveLateProperties = saveLateProperties;
	}

	public List<EnvironmentProperty> getLateProperties() {
		return lateProperties;
	}

	public void setLateProperties(List<EnvironmentProperty> lateProperties) {
		this.lateProperties = lateProperties;
	}

	@Override
	public String toString() {
		try {
			// Project P, target T and version 1 give "Project Job: Project [P] Target [T] Version
			// [1] ", with a trailing space. A null value prints as null.
			StringBuilder sb = new StringBuilder("Project Job: ");
			sb.append("Project [" + getProjectName() + "] ");
			sb.append("Target [" + getTargetName() + "] ");
			sb.append("Version ["+ getVersion() + "] ");
			return sb.toString();
		} catch (Exception e) {
			return super.toString();
		}
	}

}
