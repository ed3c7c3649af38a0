/*
 * JPA static metamodel for JobRequest, used to build type-checked criteria queries over its
 * persistent fields. The persistence provider fills the volatile attribute fields when it starts,
 * so they are null before that. The String constants hold the same attribute names for
 * string-based lookups. The transient approval field has no entry.
 */
package com.jalvilia.rapiddeploy.domain.job;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.util.Date;

@StaticMetamodel(JobRequest.class)
public abstract class JobRequest_ {

	public static volatile SingularAttribute<JobRequest, String> logfile;
	public static volatile SingularAttribute<JobRequest, Integer> parentJobId;
	/**
	 * Typed Integer because the entity stores the status code, so criteria must compare against
	 * JobStatus.getValue() rather than the enum.
	 */
	public static volatile SingularAttribute<JobRequest, Integer> status;
	public static volatile SingularAttribute<JobRequest, String> note;
	public static volatile SingularAttribute<JobRequest, String> cronValue;
	public static volatile SingularAttribute<JobRequest, Boolean> continueOnFailure;
	public static volatile SingularAttribute<JobRequest, Boolean> manualExecution;
	public static volatile SingularAttribute<JobRequest, Date> startDate;
	public static volatile SingularAttribute<JobRequest, Date> requestDate;
	public static volatile SingularAttribute<JobRequest, String> authUserName;
	public static volatile SingularAttribute<JobRequest, Integer> manualTimeout;
	public static volatile SingularAttribute<JobRequest, JobData> jobData;
	public static volatile SingularAttribute<JobRequest, Date> authDate;
	public static volatile SingularAttribute<JobRequest, Date> endDate;
	public static volatile SingularAttribute<JobRequest, Float> progressValue;
	public static volatile SingularAttribute<JobRequest, Boolean> continueOnTimeout;
	public static volatile SingularAttribute<JobRequest, Date> scheduledDate;
	public static volatile SingularAttribute<JobRequest, Date> cronEndDate;
	public static volatile SingularAttribute<JobRequest, Integer> id;
	public static volatile SingularAttribute<JobRequest, String> userName;

	/**
	 * The managed-type descriptor for JobRequest, set by the provider along with the attributes.
	 */
	public static volatile EntityType<JobRequest> class_;

	/**
	 * Each constant must match its entity field name exactly, or string-based queries will not
	 * find the attribute.
	 */
	public static final String CRON_VALUE = "cronValue";
	public static final String REQUEST_DATE = "requestDate";
	public static final String CRON_END_DATE = "cronEndDate";
	public static final String STATUS = "status";
	public static final String AUTH_USER_NAME = "authUserName";
	public static final String CONTINUE_ON_TIMEOUT = "continueOnTimeout";
	public static final String MANUAL_TIMEOUT = "manualTimeout";
	public static final String ID = "id";
	public static final String START_DATE = "startDate";
	public static final String JOB_DATA = "jobData";
	public static final String AUTH_DATE = "authDate";
	public static final String END_DATE = "endDate";
	public static final String PROGRESS_VALUE = "progressValue";
	public static final String LOGFILE = "logfile";
	public static final String MANUAL_EXECUTION = "manualExecution";
	public static final String CONTINUE_ON_FAILURE = "continueOnFailure";
	public static final String SCHEDULED_DATE = "scheduledDate";
	public static final String PARENT_JOB_ID = "parentJobId";
	public static final String NOTE = "note";
	public static final String USER_NAME = "userName";

}
