/*
 * JPA static metamodel for DeploymentApproval, adding version to the inherited Approval
 * attributes. The persistence provider assigns the volatile attribute fields when the persistence
 * unit starts, for type-safe criteria queries. The string constants name the same attributes for
 * string-based paths and must match the entity's field names.
 */
package com.jalvilia.rapiddeploy.domain.approval;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DeploymentApproval.class)
public abstract class DeploymentApproval_ extends Approval_ {

	public final static String PROJECT_NAME = "projectName";
	public final static String NODE_NAME = "nodeName";
	public final static String ENVIRONMENT_NAME = "environmentName";
	public final static String APPLICATION_NAME = "applicationName";
	public final static String VERSION = "version";

	public static volatile EntityType<DeploymentApproval> class_;
	public static volatile SingularAttribute<DeploymentApproval, String> projectName;
	public static volatile SingularAttribute<DeploymentApproval, String> nodeName;
	public static volatile SingularAttribute<DeploymentApproval, String> environmentName;
	public static volatile SingularAttribute<DeploymentApproval, String> applicationName;
	public static volatile SingularAttribute<DeploymentApproval, String> version;
}
