/*
 * Approval request for a pipeline step of a job plan, addressed to exactly one security group
 * rather than to environment-type groups. The factory stamps the current time, uses the job id as
 * the reference and opens a single pending ApprovalDecision for groupName. Its fields reuse the
 * column names of the other approval subtypes with different meanings, so queries on this subtype
 * must map fields to columns as declared below.
 */
package com.jalvilia.rapiddeploy.domain.approval;

import com.jalvilia.rapiddeploy.domain.security.UserDetail;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"jobPlanName", "groupName", "requestType", "requestName"})
@XmlRootElement(name = "PipelineApproval")
@Entity
@Cacheable
@DiscriminatorValue(value = "pipeline")
public class PipelineApproval extends Approval {

    private static final long serialVersionUID = -8837882048583276080L;

    // Fields map onto the shared columns: jobPlanName to PROJECT_NAME, groupName to
    // ENVIRONMENT_NAME, requestType to SERVER_NAME and requestName to APPLICATION_NAME.
    @XmlAttribute(required = true)
    @Column(name = "PROJECT_NAME", nullable = false)
    private String jobPlanName;

    @XmlAttribute(required = true)
    @Column(name = "ENVIRONMENT_NAME", nullable = false)
    private String groupName;

    @XmlAttribute(required = true)
    @Column(name = "SERVER_NAME", nullable = false)
    private String requestType;

    // Has no XmlAttribute, so with field access it is marshalled as a child element rather than as
    // an attribute.
    @Column(name = "APPLICATION_NAME", nullable = false)
    private String requestName;

    public PipelineApproval() {
    }

    public PipelineApproval(String refId, String requesterName, String requesterReason, String requestType, String requestName, Date timestamp, String jobPlanName, String groupName) {
        super(refId, requesterName, requesterReason, timestamp, "-");
        this.jobPlanName = jobPlanName;
        this.groupName = groupName;
        this.requestType = requestType;
        this.requestName = requestName;
    }

    // requester and jobId must not be null. The decision list always holds exactly one entry, for
    // groupName.
    public static PipelineApproval createApprovalRequest(UserDetail requester, String requesterReason, String requestType, String requestName, Number jobId, String jobPlanName, String groupName) {
        Date timestamp = Calendar.getInstance().getTime();
        PipelineApproval approval = new PipelineApproval(jobId.toString(), requester.getUsername(), requesterReason, requestType, requestName, timestamp, jobPlanName, groupName);
        List<ApprovalDecision> approvalDecisions = new ArrayList<ApprovalDecision>();
        approvalDecisions.add(new ApprovalDecision(approval, groupName));
        approval.setApprovalDecisions(approvalDecisions);
        return approval;
    }

    public String getJobPlanName() {
        return jobPlanName;
    }

    public void setJobPlanName(String jobPlanName) {
        this.jobPlanName = jobPlanName;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String securityGroup) {
        this.groupName = securityGroup;
    }

    @Override
    public ApprovalType getApprovalType() {
        return ApprovalType.pipeline;
    }

    // Starts with a space and uses the requester's name. For example, requestType Promote,
    // requester u1, group G and plan J give " Promote: u1, Security Group: G, Job Plan: J".
    @Override
    public String getDescription() {
        StringBuilder sb = new StringBuilder();
        sb.append(" " + getRequestType() + ": ").append(getRequesterName())
                .append(", Security Group: ").append(getGroupName())
                .append(", Job Plan: ").append(getJobPlanName());
        return sb.toString();
    }

}
