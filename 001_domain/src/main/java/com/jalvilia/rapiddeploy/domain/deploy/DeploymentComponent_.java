/*
 * Provides the JPA static metamodel for DeploymentComponent, with typed handles for criteria
 * queries over id and the three many-to-one links. Transient fields such as enabled and parent
 * have no entry here. The string constants give the attribute names as text, and the persistence
 * provider assigns the volatile handles when it initialises the metamodel.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DeploymentComponent.class)
public abstract class DeploymentComponent_
{
	public static final String ID = "id";
	public static final String PROJECT = "project";
	public static final String DEPLOYABLE_COMPONENT = "deployableComponent";
	public static final String ENVIRONMENT = "environment";

	public static volatile EntityType<DeploymentComponent> class_;
	public static volatile SingularAttribute<DeploymentComponent, Integer> id;
	public static volatile SingularAttribute<DeploymentComponent, Project> project;
	public static volatile SingularAttribute<DeploymentComponent, DeployableComponent> deployableComponent;
	public static volatile SingularAttribute<DeploymentComponent, Environment> environment;
}
