/*
 * Records one group's verdict on an Approval. Each decision starts as requested. approve or reject
 * moves it once to approved or rejected and stamps the approver's username, the reason and the
 * current time; later calls change nothing. This side holds the APPROVAL_ID foreign key, and the
 * parent link is left out of XML, so a decision read from XML has no approval until one is set.
 * toDetails prints the group and status, then any approver, date and reason that are present.
 */
package com.jalvilia.rapiddeploy.domain.approval;

import com.jalvilia.rapiddeploy.domain.RapidDeployObject;
import com.jalvilia.rapiddeploy.domain.security.UserDetail;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents an approval decision.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "approverName", "groupName", "timestamp", "approvalStatus",
                                 "approvalReason" })
@XmlRootElement(name = "approvalDecision")
@Entity
@Cacheable
@Table(name = "APPROVAL_DECISIONS")
@SequenceGenerator(name = "RapidDeployObject_Gen", sequenceName = "approval_decision_seq",
   initialValue = 1000)
public class ApprovalDecision
   extends RapidDeployObject<ApprovalDecision>
   implements Cloneable, Serializable
{

   /**
    * ---- <strong>Private Constants</strong>-------------------------------------------------------
    */

   private static final long serialVersionUID = -6935929284765877609L;

   private static final String LINE_SEPARATOR = System.lineSeparator();

   /**
    * ---- <strong>Member Variables</strong>------------------------------------------------------
    */

   @XmlTransient
   @JoinColumn(name = "APPROVAL_ID", referencedColumnName = "ID")
   @ManyToOne(fetch = FetchType.LAZY)
   private Approval approval;

   // Null until the decision is approved or rejected.
   @XmlElement(required = false)
   @Column(name = "APPROVER_NAME")
   private String approverName;

   // Approval.addApproval and addRejection find a decision by matching this value exactly.
   @XmlAttribute(required = true)
   @Column(name = "GROUP_NAME", nullable = false)
   private String groupName;

   /**
    * the date/time when the approval was provided.
    */
   @XmlAttribute(required = false)
   @Temporal(TemporalType.TIMESTAMP)
   @Column(name = "APPROVAL_DATE")
   private Date timestamp;

   // Defaults to requested, so a decision built by either constructor starts out pending.
   @XmlAttribute(required = true)
   @Enumerated(EnumType.STRING)
   @Column(name = "APPROVAL_STATUS", nullable = false)
   private ApprovalStatus approvalStatus = ApprovalStatus.requested;

   @XmlElement(required = false)
   @Column(name = "REASON")
   private String approvalReason;

   /**
    * ---- <strong>Constructor</strong>-----------------------------------------------------------
    */

   public ApprovalDecision()
   {

   }

   // Setting the approval here matters because this side owns the join column; without it the
   // decision is saved unlinked.
   public ApprovalDecision(Approval approval, String groupName)
   {
      this.approval = approval;
      this.groupName = groupName;
      this.approvalStatus = ApprovalStatus.requested;
   }

   /**
    * ---- <strong>Getters</strong>----------------------------------------- ----
    * <strong>Setters</strong>----------------------------------------- ---- <strong>Public
    * Methods</strong>----------------------------------------
    */

   public void approve(UserDetail approver, String reason)
   {
      // The guard lets a decision change only once. The approver must be non-null because its
      // username is read.
      if (isRequested())
      {
         this.approverName = approver.getUsername();
         this.approvalReason = reason;
         this.timestamp = Calendar.getInstance()
            .getTime();
         this.approvalStatus = ApprovalStatus.approved;
      }
   }

   public void reject(UserDetail approver, String reason)
   {
      // Guarded the same way as approve, so a decision already approved cannot be turned into a
      // rejection.
      if (isRequested())
      {
         this.approverName = approver.getUsername();
         this.approvalReason = reason;
         this.timestamp = Calendar.getInstance()
            .getTime();
         this.approvalStatus = ApprovalStatus.rejected;
      }
   }

   public Approval getApproval()
   {
      return approval;
   }

   public void setApproval(Approval approval)
   {
      this.approval = approval;
   }

   public String getApproverName()
   {
      return approverName;
   }

   public void setApproverName(String approverComments)
   {
      this.approverName = approverComments;
   }

   public String getGroupName()
   {
      return groupName;
   }

   public void setGroupName(String groupName)
   {
      this.groupName = groupName;
   }

   public Date getTimestamp()
   {
      return timestamp;
   }

   public void setTimestamp(Date timestamp)
   {
      this.timestamp = timestamp;
   }

   public ApprovalStatus getApprovalStatus()
   {
      return approvalStatus;
   }

   public void setApprovalStatus(ApprovalStatus approvalStatus)
   {
      // Sets the status directly, without the requested-only guard that approve and reject apply.
      this.approvalStatus = approvalStatus;
   }

   public boolean isRequested()
   {
      // Putting the constant first means a null status gives false instead of throwing.
      return ApprovalStatus.requested.equals(this.approvalStatus);
   }

   public boolean isApproved()
   {
      return ApprovalStatus.approved.equals(this.approvalStatus);
   }

   public boolean isRejected()
   {
      return ApprovalStatus.rejected.equals(this.approvalStatus);
   }

   public String getApprovalReason()
   {
      return approvalReason;
   }

   public void setApprovalReason(String reason)
   {
      this.approvalReason = reason;
   }

   /**
    * Provides a detailed description of the the approval decision.
    * 
    * @return
    */
   public String toDetails()
   {
      // Group and status always print. Approver and reason print only when not blank, and the date
      // only when it is set.
      StringBuilder sb = new StringBuilder();
      sb.append("Approval Decision")
         .append(LINE_SEPARATOR);
      sb.append("Group: ")
         .append(getGroupName())
         .append(LINE_SEPARATOR);
      sb.append("Status: ")
         .append(getApprovalStatus())
         .append(LINE_SEPARATOR);
      if (StringUtils.isNotBlank(getApproverName()))
         sb.append("Approver: ")
            .append(getApproverName())
            .append(LINE_SEPARATOR);
      if (getTimestamp() != null)
         sb.append("Date: ")
            .append(getTimestamp())
            .append(LINE_SEPARATOR);
      if (StringUtils.isNotBlank(getApprovalReason()))
         sb.append("Reason: ")
            .append(getApprovalReason())
            .append(LINE_SEPARATOR);
      return sb.toString();
   }

}
