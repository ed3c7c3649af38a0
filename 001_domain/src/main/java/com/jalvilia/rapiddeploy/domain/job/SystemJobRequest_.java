/*
 * JPA static metamodel for SystemJobRequest, with provider-filled attributes for criteria queries
 * and matching string constants for the operation type and the five arguments.
 */
package com.jalvilia.rapiddeploy.domain.job;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(SystemJobRequest.class)
public abstract class SystemJobRequest_ extends JobRequest_ {

	public static final String OPERATION_TYPE = "operationType";
	public static final String ARGUMENT_A = "argumentA";
	public static final String ARGUMENT_B = "argumentB";
	public static final String ARGUMENT_C = "argumentC";
	public static final String ARGUMENT_D = "argumentD";
	public static final String ARGUMENT_E = "argumentE";
	public static volatile EntityType<SystemJobRequest> class_;
	/**
	 * Typed String because the entity stores the SystemOperationType name.
	 */
	public static volatile SingularAttribute<SystemJobRequest, String> operationType;
	/**
	 * Each argument attribute maps to one of the shared generic columns, so a query on argumentA
	 * filters the PROJECT_NAME column for SYSTEM rows.
	 */
	public static volatile SingularAttribute<SystemJobRequest, String> argumentA;
	public static volatile SingularAttribute<SystemJobRequest, String> argumentB;
	public static volatile SingularAttribute<SystemJobRequest, String> argumentC;
	public static volatile SingularAttribute<SystemJobRequest, String> argumentD;
	public static volatile SingularAttribute<SystemJobRequest, String> argumentE;

}
