/*
 * A JPA entity recording a requested change to an environment configuration that is waiting for
 * approval. It holds who asked and when, the project, deployment component and environment it
 * targets, the configuration text and its class name, a note, and the kind of change. The related
 * entities load lazily, and the approval lives only in memory. Equality and hashing add the
 * configuration text and note to what the base class compares. If either throws, it falls back to
 * the base behaviour.
 */
package com.jalvilia.rapiddeploy.domain.deploy.environment;

import com.jalvilia.rapiddeploy.domain.RapidDeployObject;
import com.jalvilia.rapiddeploy.domain.approval.Approval;
import com.jalvilia.rapiddeploy.domain.deploy.DeploymentComponent;
import com.jalvilia.rapiddeploy.domain.deploy.Environment;
import com.jalvilia.rapiddeploy.domain.deploy.Project;
import com.jalvilia.rapiddeploy.domain.security.UserDetail;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.Lob;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.persistence.Transient;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cacheable lets the persistence provider keep instances in its shared second-level cache when
 * that cache is enabled.
 */
@Entity
@Cacheable
@Table(name = "ENV_CONFIG_PENDING_CHANGE")
@SequenceGenerator(name="RapidDeployObject_Gen", sequenceName = "env_config_pending_change_seq")
public class EnvConfigPendingChange extends RapidDeployObject<EnvConfigPendingChange> implements Serializable,
		Cloneable {

	private static final long serialVersionUID = -4871988680244392804L;

	private static final Log log = LogFactory.getLog(EnvConfigPendingChange.class);

	// ---- Persisted ----
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "USER_DETAIL_ID", nullable = false)
	private UserDetail requester;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "REQUEST_DATE", nullable = false)
	private Date requestDate;

	/**
	 * The join goes through the project's NAME column rather than an id, so the stored value is
	 * the project name.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PROJECT_NAME", referencedColumnName = "NAME")
	private Project project;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "DEPLOYMENT_COMPONENT_ID", referencedColumnName = "ID")
	private DeploymentComponent deploymentComponent;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ENVIRONMENT_ID", referencedColumnName = "ID")
	private Environment environment;

	/**
	 * Mapped as a large object with no length limit, unlike envClass (256) and note (1000), and it
	 * must be non-null when flushed.
	 */
	@Lob
	@Column(name = "ENV_CONFIG", nullable = false)
	private String envConfig;

	@Column(name = "ENV_CLASS", nullable = false, length = 256)
	private String envClass;

	@Column(name = "NOTE", length = 1000)
	private String note;

	/**
	 * Stored as the constant's declaration position, not getValue(), so reordering the constants
	 * in EnvConfigPendingChangeType changes the meaning of stored rows. The two happen to match
	 * today, NEW 0 through PROMOTE 4.
	 */
	@Enumerated(EnumType.ORDINAL)
	@Column(name = "CHANGE_TYPE", nullable = false)
	private EnvConfigPendingChangeType envConfigPendingChangeType;

	/**
	 * Not persisted, so an instance read from the database has a null approval until setApproval
	 * is called.
	 */
	@Transient
	private Approval approval;

	// ---- Constructor ----

	public EnvConfigPendingChange() {
		super();
	}

	// ---- Getters/Setters ----

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public DeploymentComponent getDeploymentComponent() {
		return deploymentComponent;
	}

	public void setDeploymentComponent(DeploymentComponent deploymentComponent) {
		this.deploymentComponent = deploymentComponent;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	/**
	 * The accessor names differ from the field names, and queries and the metamodel must use the
	 * field name envConfig.
	 */
	public String getEnvironmentConfiguration() {
		return envConfig;
	}

	public void setEnvironmentConfiguration(String environmentConfiguration) {
		this.envConfig = environmentConfiguration;
	}

	public String getEnvironmentClass() {
		return envClass;
	}

	public void setEnvironmentClass(String environmentClass) {
		this.envClass = environmentClass;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public EnvConfigPendingChangeType getEnvConfigPendingChangeType() {
		return envConfigPendingChangeType;
	}

	public void setEnvConfigPendingChangeType(
			EnvConfigPendingChangeType envConfigPendingChangeType) {
		this.envConfigPendingChangeType = envConfigPendingChangeType;
	}

	public UserDetail getRequester() {
		return requester;
	}

	public void setRequester(UserDetail requester) {
		this.requester = requester;
	}

	public Date getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(Date requestDate) {
		this.requestDate = requestDate;
	}

	// ---- Utility Methods ----

	@Override
	public int hashCode() {
		try {
			final int prime = 31;
			// Folds envConfig and note into the base hash. For example, a base hash of 7 with both
			// fields null gives 31*(31*7+0)+0 = 6727.
			int result = super.hashCode();
			result = prime * result + ((envConfig == null) ? 0 : envConfig.hashCode());
			result = prime * result + ((note == null) ? 0 : note.hashCode());
			return result;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		try {
			// The base class comparison runs first, and only then are the two own fields compared.
			if (!super.equals(obj))
				return false;
			// Accepts obj when it is of this class or a subclass of it.
			if (!(this.getClass().isAssignableFrom(obj.getClass())))
				return false;
			EnvConfigPendingChange other = (EnvConfigPendingChange) obj;
			if (this.envConfig == null) {
				if (other.envConfig != null)
					return false;
			} else if (!this.envConfig.equals(other.envConfig))
				return false;
			if (this.note == null) {
				if (other.note != null)
					return false;
			} else if (!this.note.equals(other.note))
				return false;
			return true;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		// Reached only after an exception, so the result is then decided by the base class alone.
		return super.equals(obj);
	}

	@Override
	public String toString() {
		try {
			// Failure to render the bean as text is logged, and the base class's toString is used
			// instead.
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return super.toString();
	}


	/**
	 * With a null change type, this and the three predicates below all return false. None of them
	 * tests for PROMOTE.
	 */
	public boolean isNew(){
		return EnvConfigPendingChangeType.NEW.equals(this.getEnvConfigPendingChangeType());
	}

	public boolean isEdit(){
		return EnvConfigPendingChangeType.EDIT.equals(this.getEnvConfigPendingChangeType());
	}

	public boolean isDelete(){
		return EnvConfigPendingChangeType.DELETE.equals(this.getEnvConfigPendingChangeType());
	}

	public boolean isAssociate(){
		return EnvConfigPendingChangeType.ASSOCIATE.equals(this.getEnvConfigPendingChangeType());
	}

	public void setApproval(Approval approval) {
		this.approval = approval;
	}

	public Approval getApproval() {
		return approval;
	}
}
