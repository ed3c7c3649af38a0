/*
 * Declares the JPA static metamodel for DeploymentJobRequest, adding its own string attributes to
 * those inherited from JobRequest_ so criteria queries can refer to them in a type-checked way.
 */
package com.jalvilia.rapiddeploy.domain.job;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DeploymentJobRequest.class)
public abstract class DeploymentJobRequest_ extends JobRequest_ {

	/**
	 * Each constant equals the Java field name of the matching attribute, for string-based
	 * lookups; renaming a field in DeploymentJobRequest means updating both.
	 */
	public static final String PROJECT_NAME = "projectName";
	public static final String NODE_NAME = "nodeName";
	public static final String ENVIRONMENT_NAME = "environmentName";
	public static final String APPLICATION_NAME = "applicationName";
	public static final String VERSION = "version";
	public static final String JOB_PACKAGE_NAME = "jobPackageName";
	public static final String ENV_TYPE_NAME = "envTypeName";

	/**
	 * The persistence provider fills these static fields when it initializes the metamodel; they
	 * stay null before that.
	 */
	public static volatile EntityType<DeploymentJobRequest> class_;

	public static volatile SingularAttribute<DeploymentJobRequest, String> projectName;
	public static volatile SingularAttribute<DeploymentJobRequest, String> nodeName;
	public static volatile SingularAttribute<DeploymentJobRequest, String> environmentName;
	public static volatile SingularAttribute<DeploymentJobRequest, String> applicationName;
	public static volatile SingularAttribute<DeploymentJobRequest, String> version;
	public static volatile SingularAttribute<DeploymentJobRequest, String> jobPackageName;
    public static volatile SingularAttribute<DeploymentJobRequest, String> envTypeName;

}
