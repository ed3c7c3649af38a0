/*
 * JPA static metamodel for ConfigurationApproval. The persistence provider fills the volatile
 * attribute fields for type-safe criteria queries, and the string constants give the same
 * attribute names for string-based paths.
 */
package com.jalvilia.rapiddeploy.domain.approval;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ConfigurationApproval.class)
public abstract class ConfigurationApproval_ extends Approval_ {

	/**
	 * Assigned by the persistence provider, so it stays null until the persistence unit is
	 * initialized.
	 */
	public static volatile EntityType<ConfigurationApproval> class_;
	public static volatile SingularAttribute<ConfigurationApproval, String> projectName;
	public static volatile SingularAttribute<ConfigurationApproval, String> nodeName;
	public static volatile SingularAttribute<ConfigurationApproval, String> environmentName;
	public static volatile SingularAttribute<ConfigurationApproval, String> applicationName;

	public static final String PROJECT_NAME = "projectName";
	public static final String NODE_NAME = "nodeName";
	public static final String ENVIRONMENT_NAME = "environmentName";
	public static final String APPLICATION_NAME = "applicationName";


}
