/*
 * Static JPA metamodel for PipelineJobRequest. The provider fills the volatile attribute fields
 * for type-safe Criteria queries, and the String constants give the same attribute names for
 * string-based lookups.
 */
package com.jalvilia.rapiddeploy.domain.job;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PipelineJobRequest.class)
public abstract class PipelineJobRequest_ extends JobRequest_ {
	
	/**
	 * These are entity field names, not column names; they map to the PROJECT_NAME, VERSION and
	 * SERVER_NAME columns.
	 */
	public static final String JOB_PLAN_ID = "jobPlanId";
	public static final String JOB_PLAN_NAME = "jobPlanName";
	public static final String FAILURE_PIPELINE_NAME = "failurePipelineName";

	public static volatile EntityType<PipelineJobRequest> class_;
	
	public static volatile SingularAttribute<PipelineJobRequest,String> jobPlanId;
	public static volatile SingularAttribute<PipelineJobRequest,String> jobPlanName;
	public static volatile SingularAttribute<PipelineJobRequest,String> failurePipelineName;
	
	
}
