/*
 * Abstract persisted and XML-bound approval request. All subtypes share the APPROVALS table and
 * are told apart by the APPROVAL_TYPE discriminator. Each request holds one ApprovalDecision per
 * approving group, and the overall status comes from those decisions: approved only when all of
 * them are approved, rejected as soon as any one is rejected, and requested otherwise. addApproval
 * and addRejection send a verdict to the decision whose group name matches. Equality and hashing
 * depend only on the id. toDetails builds a plain-text report that includes each decision's own
 * report.
 */
package com.jalvilia.rapiddeploy.domain.approval;

import com.jalvilia.rapiddeploy.domain.RapidDeployObject;
import com.jalvilia.rapiddeploy.domain.security.UserDetail;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployBusinessException;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;
import com.jalvilia.rapiddeploy.utilities.xml.XMLFileToObjectReader;

import jakarta.persistence.Cacheable;
import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorColumn;
import jakarta.persistence.DiscriminatorType;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.OneToMany;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents an approval.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "refId",
                                 "requesterName",
                                 "requesterReason",
                                 "timestamp",
                                 "approvalDecisions",
                                 "changeLog",
                                 "approvalType" })
@XmlRootElement(name = "Approval")
@Entity
@Cacheable
@Table(name = "APPROVALS")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(discriminatorType = DiscriminatorType.STRING, name = "APPROVAL_TYPE")
@SequenceGenerator(name = "RapidDeployObject_Gen", sequenceName = "approval_seq",
   initialValue = 1000)
public abstract class Approval
   extends RapidDeployObject<Approval>
   implements Cloneable, Serializable
{

   /**
    * ---- <strong>Private Constants</strong>-------------------------------------------------------
    */
   private static final Log log = LogFactory.getLog(Approval.class);

   private static final long serialVersionUID = -8837882048583276080L;

   private static final String LINE_SEPARATOR = System.lineSeparator();

   /**
    * ---- <strong>Member Variables</strong>------------------------------------------------------
    */

   /**
    * an identifier of the item being requested such as a Release identifier.
    */
   @XmlAttribute(required = true)
   @Column(name = "REF_ID", nullable = false)
   protected String refId;

   // Field access means JAXB maps this as an element even though it has no XML annotation of its
   // own.
   @Column(name = "REQUESTER_NAME")
   protected String requesterName;

   @XmlElement(required = false)
   @Column(name = "REQUESTER_REASON")
   protected String requesterReason;

   /**
    * the date/time when the approval was requested.
    */
   @XmlAttribute(required = true)
   @Temporal(TemporalType.TIMESTAMP)
   @Column(name = "REQUEST_DATE", nullable = false)
   protected Date timestamp;

   @XmlElement(required = false)
   @Column(name = "CHANGE_LOG")
   protected String changeLog;

   // The decision's approval field owns the foreign key through mappedBy. A decision added here is
   // saved by the cascade, but its approval link must also be set or the join column stays empty.
   // The list starts empty so that loops never meet null.
   @XmlElement(required = true)
   @OneToMany(
      cascade = { CascadeType.ALL },
      mappedBy = "approval",
      targetEntity = ApprovalDecision.class,
      fetch = FetchType.LAZY)
   protected List<ApprovalDecision> approvalDecisions = new ArrayList<ApprovalDecision>();

   /**
    * Do NOT allow setters or getters for this property. This is private property that exists for
    * presentation at the persistence layer while getApprovalType() returns the type of approval at
    * the application layer.
    */
   @Enumerated(EnumType.STRING)
   @Column(name = "APPROVAL_TYPE", insertable = false, updatable = false)
   private ApprovalType approvalType;

   /**
    * ---- <strong>Constructor</strong>-----------------------------------------------------------
    */

   public Approval()
   {

   }

   // Creates no decisions; callers must add one per approving group before the request can be
   // approved.
   public Approval(String refId,
      String requesterName,
      String requesterReason,
      Date timestamp,
      String changeLog)
   {
      this.refId = refId;
      this.requesterName = requesterName;
      this.requesterReason = requesterReason;
      this.timestamp = timestamp;
      this.changeLog = changeLog;
   }

   /**
    * ---- <strong>Getters</strong>----------------------------------------- ----
    * <strong>Setters</strong>----------------------------------------- ---- <strong>Public
    * Methods</strong>----------------------------------------
    */

   public String getRefId()
   {
      return refId;
   }

   public void setRefId(String refId)
   {
      this.refId = refId;
   }

   public String getRequesterName()
   {
      return requesterName;
   }

   public void setRequesterName(String requesterName)
   {
      this.requesterName = requesterName;
   }

   public String getRequesterReason()
   {
      return requesterReason;
   }

   public void setRequesterReason(String reason)
   {
      this.requesterReason = reason;
   }

   public Date getTimestamp()
   {
      return timestamp;
   }

   public void setTimestamp(Date timestamp)
   {
      this.timestamp = timestamp;
   }

   // Each concrete subclass reports its own type. This stands apart from the private approvalType
   // field, which only mirrors the discriminator column.
   public abstract ApprovalType getApprovalType();

   public String getChangeLog()
   {
      return changeLog;
   }

   public void setChangeLog(String changeLog)
   {
      this.changeLog = changeLog;
   }

   public List<ApprovalDecision> getApprovalDecisions()
   {
      return approvalDecisions;
   }

   public void setApprovalDecisions(List<ApprovalDecision> approvalDecisions)
   {
      // Replaces the list wholesale and does not set the approval back-reference on the new
      // decisions.
      this.approvalDecisions = approvalDecisions;
   }

   /**
    * Provides a description of the the approval request.
    * 
    * @return
    */
   public abstract String getDescription();

   /**
    * Indicates if the approval request has been approved.
    * 
    * @return
    */
   public boolean isApproved()
   {
      // With no decisions a request can never count as approved. For example, three decisions with
      // two approved and one still requested give false.
      if (CollectionUtils.isEmpty(approvalDecisions))
         return false;
      for (ApprovalDecision approvalDecision : this.approvalDecisions)
      {
         if (!approvalDecision.isApproved())
            return false;
      }
      return true;
   }

   /**
    * Indicates if the approval request has been rejected by any of the approvers.
    * 
    * @return
    */
   public boolean isRejected()
   {
      // One rejection is enough, whatever the other decisions say.
      if (CollectionUtils.isEmpty(approvalDecisions))
         return false;
      for (ApprovalDecision approvalDecision : this.approvalDecisions)
      {
         if (approvalDecision.isRejected())
            return true;
      }
      return false;
   }

   public boolean isWaitingForApproval()
   {
      // True while at least one decision is still requested and none is rejected, or while there
      // are no decisions at all.
      return !isRejected() && !isApproved();
   }

   public ApprovalStatus getStatus()
   {
      // Approved requires every decision to be approved, so it cannot overlap rejected, and the
      // order of these checks does not change the result.
      if (isApproved())
         return ApprovalStatus.approved;
      else if (isRejected())
         return ApprovalStatus.rejected;
      else
         return ApprovalStatus.requested;
   }

   public void addApproval(String groupName, UserDetail approver, String reason)
   {
      // Only the first decision with an equal group name is changed, and an unknown group name
      // changes nothing without any signal. Each decision must have a non-null group name, as its
      // column requires. A decision that is already decided ignores the call.
      for (ApprovalDecision approvalDecision : this.approvalDecisions)
      {
         if (approvalDecision.getGroupName()
            .equals(groupName))
         {
            approvalDecision.approve(approver, reason);
            break;
         }
      }
   }

   public void addRejection(String groupName, UserDetail approver, String reason)
   {
      // Routes the rejection the same way as addApproval: first matching group only, and unknown
      // groups are ignored.
      for (ApprovalDecision approvalDecision : this.approvalDecisions)
      {
         if (approvalDecision.getGroupName()
            .equals(groupName))
         {
            approvalDecision.reject(approver, reason);
            break;
         }
      }
   }

   @Override
   public int hashCode()
   {
      try
      {
         final int prime = 31;
         int result = 1;
         // The hash depends only on id. Every unsaved approval with a null id hashes to 31 (31 * 1
         // + 0).
         result = prime * result + ((id == null) ? 0 : id.hashCode());
         return result;
      }
      catch (Exception e)
      {
         log.error(e.getMessage(), e);
      }
      return super.hashCode();
   }

   @Override
   public boolean equals(Object obj)
   {
      try
      {
         if (this == obj)
            return true;
         if (obj == null)
            return false;
         // Accepts obj when it is the same class as this or a subclass of it.
         if (!getClass().isAssignableFrom(obj.getClass()))
            return false;
         Approval other = (Approval) obj;
         // Two approvals that both have a null id compare equal here.
         if (id == null)
         {
            if (other.id != null)
               return false;
         }
         else if (!id.equals(other.id))
            return false;
         return true;
      }
      catch (Exception e)
      {
         log.error(e.getMessage(), e);
      }
      return super.equals(obj);
   }

   @Override
   public String toString()
   {
      try
      {
         // If the bean text conversion throws, the error is logged and the default Object text is
         // returned.
         return BeanAuditer.toText(this);
      }
      catch (Exception e)
      {
         log.error(e.getMessage(), e);
      }
      return super.toString();
   }

   public Approval toObject(String xml)
   {
      try
      {
         // Unmarshals into the runtime subclass of this instance. A business exception is rethrown
         // as an unchecked RapidDeployException.
         return (Approval) XMLFileToObjectReader.xmlToObject(getClass(), xml, true);
      }
      catch (RapidDeployBusinessException e)
      {
         throw new RapidDeployException(e.getMessage(), e);
      }
   }

   /**
    * Provides a detailed description of the request.
    * 
    * @return
    */
   public String toDetails()
   {
      // Fields that are null print as "null". The change log appears only when it is not blank,
      // and each decision's report is framed by dashed lines.
      StringBuilder sb = new StringBuilder();
      sb.append("Approval Request")
         .append(LINE_SEPARATOR);
      sb.append("Ref. ID: ")
         .append(getRefId())
         .append(LINE_SEPARATOR);
      sb.append("Requester: ")
         .append(getRequesterName())
         .append(LINE_SEPARATOR);
      sb.append("Reason: ")
         .append(getRequesterReason())
         .append(LINE_SEPARATOR);
      sb.append("Date: ")
         .append(getTimestamp())
         .append(LINE_SEPARATOR);
      sb.append("Description: ")
         .append(getDescription())
         .append(LINE_SEPARATOR);
      sb.append("Approval Type:")
         .append(getApprovalType())
         .append(LINE_SEPARATOR);
      if (StringUtils.isNotBlank(getChangeLog()))
         sb.append("Change Log:")
            .append(getChangeLog())
            .append(LINE_SEPARATOR);
      for (ApprovalDecision decision : getApprovalDecisions())
      {
         sb.append("--------------------------------------------")
            .append(LINE_SEPARATOR);
         sb.append(decision.toDetails());
         sb.append("--------------------------------------------")
            .append(LINE_SEPARATOR);
      }
      return sb.toString();
   }

}
