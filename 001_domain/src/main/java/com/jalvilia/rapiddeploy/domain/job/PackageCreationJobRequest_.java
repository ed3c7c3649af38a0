/*
 * Static JPA metamodel for PackageCreationJobRequest. The persistence provider fills the volatile
 * attribute fields for type-safe Criteria queries, and the String constants repeat the entity
 * field names for lookups by name.
 */
package com.jalvilia.rapiddeploy.domain.job;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PackageCreationJobRequest.class)
public abstract class PackageCreationJobRequest_ extends JobRequest_ {

	/**
	 * These values must stay equal to the entity's field names, because a rename of a field would
	 * otherwise leave string-based queries pointing at an attribute that no longer exists.
	 */
	public static final String PROJECT_NAME = "projectName";
	public static final String VERSION = "version";
	public static final String JOB_PACKAGE_NAME = "jobPackageName";

	public static volatile EntityType<PackageCreationJobRequest> class_;

	public static volatile SingularAttribute<PackageCreationJobRequest, String> projectName;
	public static volatile SingularAttribute<PackageCreationJobRequest, String> version;
	public static volatile SingularAttribute<PackageCreationJobRequest, String> jobPackageName;

}
