/*
 * JPA static metamodel for PipelineApproval. The persistence provider assigns the volatile
 * attribute fields at startup for type-safe criteria queries, and the string constants name the
 * same attributes for string-based paths.
 */
package com.jalvilia.rapiddeploy.domain.approval;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PipelineApproval.class)
public abstract class PipelineApproval_ extends Approval_ {

	/**
	 * These are attribute names, not column names; jobPlanName, for instance, is stored in
	 * PROJECT_NAME.
	 */
	public final static String JOB_PLAN_NAME = "jobPlanName";
	public final static String GROUP_NAME = "groupName";
	public final static String REQUEST_TYPE = "requestType";
	public final static String REQUEST_NAME = "requestName";

	public static volatile EntityType<PipelineApproval> class_;
	public static volatile SingularAttribute<PipelineApproval, String> jobPlanName;
	public static volatile SingularAttribute<PipelineApproval, String> groupName;
	public static volatile SingularAttribute<PipelineApproval, String> requestType;
	public static volatile SingularAttribute<PipelineApproval, String> requestName;

}
