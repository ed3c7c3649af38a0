/*
 * Models a request to run a plugin operation on a host as a persisted job, serialised to XML under
 * the root PluginJobRequest. The operation type is held as the enum constant's name and turned
 * back into an OperationType on read. getDescription joins the host, operation and plugin name and
 * version into one line, and getJobType reports the same TYPE value used as the entity
 * discriminator.
 */
package com.jalvilia.rapiddeploy.domain.job;

import com.jalvilia.rapiddeploy.domain.control.OperationType;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "PluginJobRequest")
@Entity
@Cacheable
@DiscriminatorValue(value = PluginJobRequest.TYPE)
public class PluginJobRequest extends JobRequest {

	/**
	 * Serves as both the discriminator value and the getJobType result, so changing it changes how
	 * new rows are tagged and which stored rows load as this class.
	 */
	static final public String TYPE = "PLUGIN";

	private static final long serialVersionUID = -681259926213321113L;

	@Column(name = "SERVER_NAME")
	private String hostName;

	@Column(name = "JOB_PACKAGE")
	private String operationType;

	@Column(name = "APPLICATION")
	private String pluginName;

	@Column(name = "VERSION")
	private String pluginVersion;

	public PluginJobRequest() {
		super();
	}

	/**
	 * setOperationType is called here, so a null operationType throws NullPointerException during
	 * construction.
	 */
	public PluginJobRequest(final String hostName, String userName,
			final OperationType operationType, final String pluginName,
			final String pluginVersion) {
		super();
		this.setHostName(hostName);
		this.setUserName(userName);
		this.setOperationType(operationType);
		this.setPluginName(pluginName);
		this.setPluginVersion(pluginVersion);
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * Returns null when nothing was stored. A stored name that matches no OperationType constant
	 * makes valueOf throw IllegalArgumentException.
	 */
	public OperationType getOperationType() {
		if (operationType!=null){
			return OperationType.valueOf(operationType);
		}
		return null;
	}

	public void setOperationType(OperationType operationType) {
		// Calls name() on the argument, so passing null throws NullPointerException instead of
		// clearing the field.
		this.operationType = operationType.name();
	}

	public String getPluginName() {
		return pluginName;
	}

	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}

	public String getPluginVersion() {
		return pluginVersion;
	}

	public void setPluginVersion(String pluginVersion) {
		this.pluginVersion = pluginVersion;
	}

	@Override
	public @XmlTransient String getDescription() {

		// Builds the text by concatenation, so a null field shows as null inside its brackets,
		// e.g. Plugin: [null(null)].
		StringBuilder sb = new StringBuilder();

		sb.append("Hostname: [" + this.getHostName() + "] ");

		sb.append("Operation: [" + this.getOperationType() + "] ");

		sb.append("Plugin: [" + this.getPluginName() + "("
				+ this.getPluginVersion() + ")]");

		return sb.toString();
	}

	@Override
	public @XmlTransient String getJobType() {
		return TYPE;
	}
}
