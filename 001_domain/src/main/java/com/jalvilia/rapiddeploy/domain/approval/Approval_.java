/*
 * Static JPA metamodel for Approval, extending the inherited id attribute with the request's own
 * fields. String constants name each attribute for string-based queries. The JPA provider fills
 * the volatile fields at startup for typed criteria queries.
 */
package com.jalvilia.rapiddeploy.domain.approval;

import com.jalvilia.rapiddeploy.domain.RapidDeployObject_;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.ListAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.util.Date;

/**
 * This class is a static metamodel for Approval.
 * 
 */
@StaticMetamodel(Approval.class)
public abstract class Approval_
   extends RapidDeployObject_
{

   /**
    * These names must stay equal to the entity's field names, including approvalType for the
    * discriminator-backed field.
    */
   public static final String REF_ID = "refId";

   public static final String REQUESTER_NAME = "requesterName";

   public static final String REQUESTER_REASON = "requesterReason";

   public static final String TIMESTAMP = "timestamp";

   public static final String CHANGE_LOG = "changeLog";

   public static final String APPROVAL_DECISIONS = "approvalDecisions";

   public static final String APPROVAL_TYPE = "approvalType";

   public static volatile EntityType<Approval> class_;
   public static volatile SingularAttribute<Approval, String> refId;
   public static volatile SingularAttribute<Approval, String> requesterName;
   public static volatile SingularAttribute<Approval, String> requesterReason;
   public static volatile SingularAttribute<Approval, Date> timestamp;
   public static volatile SingularAttribute<Approval, String> changeLog;
   /**
    * A list attribute that lets criteria queries join from an approval to its decisions.
    */
   public static volatile ListAttribute<Approval, ApprovalDecision> approvalDecisions;
   public static volatile SingularAttribute<Approval, ApprovalType> approvalType;

}
