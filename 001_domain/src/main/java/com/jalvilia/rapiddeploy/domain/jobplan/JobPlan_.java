/*
 * JPA static metamodel for the JobPlan entity. The string constants give attribute names for query
 * code. The volatile typed attributes are filled in by the persistence provider when the
 * persistence unit starts, so they are null before then.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(JobPlan.class)
public abstract class JobPlan_ {

	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String PLAN_DATA = "planData";
	public static final String SECURITY_NAME = "securityName";

	public static volatile EntityType<JobPlan> class_;

    public static volatile SingularAttribute<JobPlan, Integer> id;
    public static volatile SingularAttribute<JobPlan, String> name;
    public static volatile SingularAttribute<JobPlan, String> description;
    public static volatile SingularAttribute<JobPlan, String> planData;
    public static volatile SingularAttribute<JobPlan, String> securityName;
}
