/*
 * Approval request for deploying a version of an application to one project, server node,
 * environment and application, persisted as an Approval subtype and marshalled to XML. The factory
 * stamps the current time, uses the job id as the reference and opens one pending ApprovalDecision
 * per deployment approval group of the environment type. Server display and host names live inside
 * the single nodeName and are split and rebuilt through Server's helpers. The target name and
 * description parse nodeName through JobRequest instead.
 */
package com.jalvilia.rapiddeploy.domain.approval;

import com.jalvilia.rapiddeploy.domain.deploy.Server;
import com.jalvilia.rapiddeploy.domain.job.JobRequest;
import com.jalvilia.rapiddeploy.domain.security.UserDetail;
import com.jalvilia.rapiddeploy.domain.security.xml.EnvType;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Stored under discriminator value deployment. version is the only optional part, mapped as an XML
 * element and a nullable column, while the four target fields are required attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"projectName", "nodeName", "environmentName", "applicationName", "version"})
@XmlRootElement(name = "DeploymentApproval")
@Entity
@Cacheable
@DiscriminatorValue(value = "deployment")
public class DeploymentApproval extends Approval {

    private static final long serialVersionUID = -8837882048583276080L;

    @XmlAttribute(required = true)
    @Column(name = "PROJECT_NAME", nullable = false)
    private String projectName;

    @XmlAttribute(required = true)
    @Column(name = "SERVER_NAME", nullable = false)
    private String nodeName;

    @XmlAttribute(required = true)
    @Column(name = "ENVIRONMENT_NAME", nullable = false)
    private String environmentName;

    @XmlAttribute(required = true)
    @Column(name = "APPLICATION_NAME", nullable = false)
    private String applicationName;

    @XmlElement(required = false)
    @Column(name = "VERSION")
    private String version;

    public DeploymentApproval() {
    }

    // The change log passed to Approval is always a dash here. The deployed version is kept in its
    // own field.
    public DeploymentApproval(String refId, String requesterName, String requesterReason, Date timestamp, String projectName, String nodeName, String environmentName, String applicationName, String version) {
        super(refId, requesterName, requesterReason, timestamp, "-");
        this.projectName = projectName;
        this.nodeName = nodeName;
        this.environmentName = environmentName;
        this.applicationName = applicationName;
        this.version = version;
    }

    // jobId accepts any Number and becomes the reference id through toString, so a Long 42 yields
    // 42. requester and jobId must be non-null. One decision is added for each element of the
    // deployment approval groups, duplicates included, and none if that collection is empty.
    public static DeploymentApproval createApprovalRequest(UserDetail requester, String requesterReason, EnvType envType, Number jobId, String projectName, String nodeName, String environmentName, String applicationName, String version) {
        Date timestamp = Calendar.getInstance().getTime();
        DeploymentApproval approval = new DeploymentApproval(jobId.toString(), requester.getUsername(), requesterReason, timestamp, projectName, nodeName, environmentName, applicationName, version);
        Collection<String> approvalGroups = envType.getDeploymentApprovalGroups();
        List<ApprovalDecision> approvalDecisions = new ArrayList<ApprovalDecision>(approvalGroups.size());
        for (String approvalGroup : approvalGroups) {
            approvalDecisions.add(new ApprovalDecision(approval, approvalGroup));
        }
        approval.setApprovalDecisions(approvalDecisions);
        return approval;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    // Keeps the existing host part, because the host name is read from nodeName before the rebuilt
    // value replaces it. setServerHostName keeps the display part in the same way.
    public void setServerDisplayName(String displayname) {
        this.setNodeName(Server.createNodeName(displayname, this.getServerHostName()));
    }

    public String getServerDisplayName() {
        return Server.getServerDisplayName(this.getNodeName());
    }

    public void setServerHostName(String hostname) {
        this.setNodeName(Server.createNodeName(this.getServerDisplayName(), hostname));
    }

    public String getServerHostName() {
        return Server.getServerHostName(this.getNodeName());
    }

    public String getEnvironmentName() {
        return environmentName;
    }

    public void setEnvironmentName(String environmentName) {
        this.environmentName = environmentName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    // Unlike ConfigurationApproval, the node segment is the display name parsed by JobRequest, not
    // the raw nodeName. The host name therefore appears only in getDescription.
    public String getProjectEnvironmentName() {
        return projectName + "." + JobRequest.getServerDisplayName(nodeName) + "." + environmentName + "." + applicationName;
    }

    @Override
    public ApprovalType getApprovalType() {
        return ApprovalType.deployment;
    }

    // Example: target P.D.E.A, host H and version 1.0 give Target: P.D.E.A, Hostname: H, Version:
    // 1.0. A null version is appended as the text null by StringBuilder.
    @Override
    public String getDescription() {
        StringBuilder sb = new StringBuilder();
        sb.append("Target: ").append(getProjectEnvironmentName())
                .append(", Hostname: ").append(JobRequest.getServerHostName(nodeName))
                .append(", Version: ").append(getVersion());
        return sb.toString();
    }

}
