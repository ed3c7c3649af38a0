/*
 * Maps a named deployable component to the DEPLOYABLE_COMPONENT table through JPA, with
 * second-level caching enabled. Its set of DeploymentComponent rows is owned by the
 * deployableComponent field on that class, and every persistence operation cascades to them.
 * equals and hashCode are inherited from Object, so instances compare by identity.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.persistence.Cacheable;
import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.Set;

@Entity
@Cacheable
@Table(name = "DEPLOYABLE_COMPONENT")
public class DeployableComponent implements Serializable, Cloneable {

	// ======================================
	// = Attributes =
	// ======================================

	private static final long serialVersionUID = -4132959060946668126L;

	/**
	 * Ids come from deployable_component_sequence starting at 1000 and stay null until the entity
	 * is persisted.
	 */
	@SequenceGenerator(name = "DeployableComponent_Gen", sequenceName = "deployable_component_sequence", initialValue = 1000)
	@Id
	@GeneratedValue(generator = "DeployableComponent_Gen", strategy = GenerationType.AUTO)
	@Column(name = "ID")
	private Integer id;

	/**
	 * mappedBy puts the foreign key on the DEPLOYMENT_COMPONENT side. Cascade ALL means
	 * persisting, merging or removing this entity does the same to every linked
	 * DeploymentComponent.
	 */
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "deployableComponent", targetEntity = DeploymentComponent.class)
	private Set<DeploymentComponent> deploymentComponent;

	@Column(name = "NAME")
	private String name;

	// ======================================
	// = Constructors =
	// ======================================

	public DeployableComponent() {
	}

	public DeployableComponent(String name) {
		this.name = name;
	}

	// ======================================
	// = Getters & setters =
	// ======================================

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * XmlTransient keeps the child set out of XML output.
	 */
	@XmlTransient
	public Set<DeploymentComponent> getDeploymentComponent() {
		return deploymentComponent;
	}

	public void setDeploymentComponent(
			Set<DeploymentComponent> deploymentComponent) {
		this.deploymentComponent = deploymentComponent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// ======================================
	// = Public Methods =
	// ======================================

	public String toString() {
		// BeanAuditer builds the text, and any exception it throws falls back to Object's default
		// form.
		try {
			return BeanAuditer.toText(this);
		} catch (Exception e) {
		}

		return super.toString();
	}
}
