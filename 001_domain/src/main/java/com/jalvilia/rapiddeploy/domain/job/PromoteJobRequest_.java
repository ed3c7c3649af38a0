/*
 * JPA static metamodel for PromoteJobRequest. The provider populates the volatile attributes for
 * criteria queries, and the constants spell the same attribute names as strings.
 */
package com.jalvilia.rapiddeploy.domain.job;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PromoteJobRequest.class)
public abstract class PromoteJobRequest_ extends JobRequest_ {

	public static final String PROJECT_NAME = "projectName";
	public static final String VERSION = "version";
	/**
	 * Names the Java attribute jobPackageName, not the JOB_PACKAGE column.
	 */
	public static final String JOB_PACKAGE_NAME = "jobPackageName";
	public static volatile EntityType<PromoteJobRequest> class_;
	public static volatile SingularAttribute<PromoteJobRequest, String> projectName;
	public static volatile SingularAttribute<PromoteJobRequest, String> version;
	public static volatile SingularAttribute<PromoteJobRequest, String> jobPackageName;

}
