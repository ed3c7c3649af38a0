/*
 * Persists the placement of one deployable component within a project and environment, and also
 * serves as a leaf in a selectable tree whose parent is an Environment. The persisted environment
 * link and the transient parent are separate fields: names, the deployment path and equality all
 * go through parent, which only the two-argument constructor or setParent sets. The node name
 * falls back to the linked DeployableComponent's name. getDeploymentPath builds a dotted string
 * whose last segment parseName extracts again.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import com.jalvilia.rapiddeploy.domain.deploy.pojo.Deployable;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.Selectable;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.SelectableNode;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Entity
@Cacheable
@Table(name = "DEPLOYMENT_COMPONENT")
public class DeploymentComponent extends SelectableNode implements
		Selectable<Object, Environment>, Deployable {

	/**
	 * Records the exceptions that equals catches.
	 */
	private static final Log log = LogFactory
			.getLog(DeploymentComponent.class);

	// ======================================
	// = Attributes =
	// ======================================

	private static final long serialVersionUID = -3555073145020582627L;

	/**
	 * Ids come from deployment_component_sequence starting at 1000 and stay null until the entity
	 * is persisted.
	 */
	@SequenceGenerator(name = "DeploymentComponent_Gen", sequenceName = "deployment_component_sequence", initialValue = 1000)
	@Id
	@GeneratedValue(generator = "DeploymentComponent_Gen", strategy = GenerationType.AUTO)
	@Column(name = "ID")
	private Integer id;

	/**
	 * Joined through the PROJECT_ID column to the Project's NAME column rather than to an id
	 * column, and loaded lazily.
	 */
	@JoinColumn(name = "PROJECT_ID", referencedColumnName = "NAME")
	@ManyToOne(fetch = FetchType.LAZY)
	private Project project;

	@JoinColumn(name = "DEPLOYABLE_COMPONENT_ID", referencedColumnName = "ID")
	@ManyToOne(fetch = FetchType.LAZY)
	private DeployableComponent deployableComponent;

	@JoinColumn(name = "ENVIRONMENT_ID", referencedColumnName = "ID")
	@ManyToOne(fetch = FetchType.LAZY)
	private Environment environment;

	/**
	 * Not persisted, so every new or loaded instance starts enabled.
	 */
	@Transient
	private boolean enabled = true;

	// ======================================
	// = Transient Non-Persisted Fields =
	// ======================================

	@Transient
	private Environment parent = null;

	// ======================================
	// = Constructors =
	// ======================================

	public DeploymentComponent() {
	}

	/**
	 * Sets the node name through SelectableNode and sets the transient parent, not the persisted
	 * environment field.
	 */
	public DeploymentComponent(String name, Environment environment) {
		super(name);
		parent = environment;
	}

	/**
	 * Uses the name held by SelectableNode and falls back to the deployable component's name only
	 * when that is null and the component's name is non-empty. An empty own name is kept rather
	 * than replaced.
	 */
	@Override
	public String getSelectableNodeName() {

		String nodeName = super.getSelectableNodeName();

		if (nodeName == null && deployableComponent != null
				&& StringUtils.isNotEmpty(deployableComponent.getName())) {

			nodeName = deployableComponent.getName();
		}

		return nodeName;
	}

	public void setParent(Environment environment) {
		parent = environment;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public DeployableComponent getDeployableComponent() {
		return deployableComponent;
	}

	public void setDeployableComponent(
			DeployableComponent deployableComponent) {
		this.deployableComponent = deployableComponent;
	}

	// ======================================
	// = Abstract Methods =
	// ======================================

	@Override
	public Object addChild(Object c) {
		// No Sub Delegates
		return null;
	}

	/**
	 * This is a leaf, so callers receive null rather than an empty list and must check for it.
	 */
	@Override
	public List<SelectableNode> getChildren() {
		// No Sub Delegates
		return null;
	}

	@Override
	public Environment getParent() {

		return parent;
	}

	/**
	 * Returns the parent's node name, or an empty string when no parent is set.
	 */
	public String getEnvironmentName() {

		if (getParent() != null)
			return getParent().getSelectableNodeName();
		else
			return new String();
	}

	/**
	 * Renames the parent Environment node itself rather than storing anything here, and throws
	 * NullPointerException when no parent is set.
	 */
	public void setEnvironmentName(String environmentName) {
		getParent().setSelectableNodeName(environmentName);

	}

	/**
	 * Reads the name two levels up, from the parent's parent, and returns an empty string if
	 * either level is missing.
	 */
	public String getServerName() {

		if (getParent() != null && getParent().getParent() != null)
			return getParent().getParent().getSelectableNodeName();
		else
			return new String();
	}

	/**
	 * Both parent and grandparent must be set, otherwise a NullPointerException is thrown.
	 */
	public void setServerName(String serverName) {
		getParent().getParent().setSelectableNodeName(serverName);
	}

	public String toString() {
		try {
			return BeanAuditer.toText(this);
		} catch (Exception e) {
		}

		return super.toString();
	}

	/**
	 * Joins server, environment and node name with dots. For example, server "web01", environment
	 * "QA" and component "orders" give "web01.QA.orders". Missing parents leave empty segments, so
	 * a component with no parent gives "..orders", and a null node name is appended as "null".
	 */
	public String getDeploymentPath() {

		StringBuffer sb = new StringBuffer();

		sb.append(getServerName()).append(".");
		sb.append(getEnvironmentName()).append(".");
		sb.append(getSelectableNodeName());

		return sb.toString();

	}

	/**
	 * All four parts must match: id, node name, environment name and server name. The node name
	 * goes through getSelectableNodeName, so a component without its own name is compared on its
	 * deployable component's name.
	 */
	@Override
	public boolean equals(Object obj) {

		try {
			if (this == obj)
				return true;
			if (obj == null)
				return false;

			if (!this.getClass().isAssignableFrom(obj.getClass()))
				return false;

			DeploymentComponent other = (DeploymentComponent) obj;

			// Ids must both be null or be equal.
			if (id == null) {
				if (other.id != null)
					return false;
			} else if (!id.equals(other.id)) {
				return false;
			}

			// Deployable - Component - Should Match
			if (this.getSelectableNodeName() == null) {
				if (other.getSelectableNodeName() != null)
					return false;
			} else if (!this.getSelectableNodeName().equals(
					other.getSelectableNodeName())) {
				return false;
			}

			// getEnvironmentName never returns null, so the names are compared in the else branch.
			if (this.getEnvironmentName() == null) {
				if (other.getEnvironmentName() != null)
					return false;
			} else if (!this.getEnvironmentName().equals(
					other.getEnvironmentName())) {
				return false;
			}

			// Server names must both be null or be equal.
			if (this.getServerName() == null)
				return other.getServerName() == null;

			// getServerName returns an empty string rather than null, so server names are in
			// practice decided by the string comparison that follows.
			if (other.getServerName() == null)
				return false;

			if (other.getServerName() != null
					&& other.getServerName().equals(this.getServerName()))
				return true;

			// Reached when both server names are present but differ.
			return false;

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		// This fallback is reached only after a logged exception, and uses the inherited equals.
		return super.equals(obj);

	}

	/**
	 * Returns the text after the last dot, so "web01.QA.orders" gives "orders". A trailing dot
	 * gives an empty string, and blank input or input with no dot gives null.
	 */
	public static String parseName(String targetName) {
		if (StringUtils.isNotBlank(targetName)) {
			int endIndex = targetName.lastIndexOf(".");
			if (endIndex != -1)
				return targetName.substring(endIndex + 1);
		}

		return null;
	}

	/**
	 * The flag is held in memory only and is lost when the entity is reloaded.
	 */
	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
