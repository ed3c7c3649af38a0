/*
 * Static JPA metamodel for ApprovalDecision, adding its own attributes to the inherited id. The
 * string constants give the attribute names for string-based queries. The JPA provider fills the
 * volatile fields at startup for typed criteria queries.
 */
package com.jalvilia.rapiddeploy.domain.approval;

import com.jalvilia.rapiddeploy.domain.RapidDeployObject_;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.util.Date;

/**
 * Provides a static metamodel for the ApprovalDecision class.
 * 
 */
@StaticMetamodel(ApprovalDecision.class)
public abstract class ApprovalDecision_
   extends RapidDeployObject_
{

   /**
    * Each constant must match its entity field name exactly, or queries built from it fail to
    * resolve the attribute.
    */
   public static final String APPROVAL = "approval";

   public static final String APPROVER_NAME = "approverName";

   public static final String GROUP_NAME = "groupName";

   public static final String TIMESTAMP = "timestamp";

   public static final String APPROVAL_STATUS = "approvalStatus";

   public static final String APPROVAL_REASON = "approvalReason";

   public static volatile EntityType<ApprovalDecision> class_;
   /**
    * A singular attribute typed to the parent Approval, usable for joining from a decision to its
    * request.
    */
   public static volatile SingularAttribute<ApprovalDecision, Approval> approval;
   public static volatile SingularAttribute<ApprovalDecision, String> approverName;
   public static volatile SingularAttribute<ApprovalDecision, String> groupName;
   public static volatile SingularAttribute<ApprovalDecision, Date> timestamp;
   public static volatile SingularAttribute<ApprovalDecision, ApprovalStatus> approvalStatus;
   public static volatile SingularAttribute<ApprovalDecision, String> approvalReason;

}
