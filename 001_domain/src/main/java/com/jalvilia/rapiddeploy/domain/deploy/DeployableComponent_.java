/*
 * Provides the JPA static metamodel for DeployableComponent, giving typed attribute handles for
 * criteria queries. The string constants carry the attribute names as plain text. The persistence
 * provider fills the volatile static fields when it initialises the metamodel.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DeployableComponent.class)
public abstract class DeployableComponent_ {
	public static final String ID = "id";
	public static final String DEPLOYMENT_COMPONENT = "deploymentComponent";
	public static final String NAME = "name";

	public static volatile EntityType<DeployableComponent> class_;
	public static volatile SingularAttribute<DeployableComponent, Integer> id;
	public static volatile SetAttribute<DeployableComponent, DeploymentComponent> deploymentComponent;
	public static volatile SingularAttribute<DeployableComponent, String> name;
}
