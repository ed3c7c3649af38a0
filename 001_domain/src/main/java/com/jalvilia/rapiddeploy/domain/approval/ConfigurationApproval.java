/*
 * Approval request for changing an application's configuration on one project, server node,
 * environment and application, persisted as an Approval subtype and marshalled to XML. The static
 * factory stamps the current time, uses the change id as the reference and opens one pending
 * ApprovalDecision per configuration approval group of the environment type. Server display and
 * host names are not stored on their own. They are read from and written back into the single
 * nodeName through Server's helpers.
 */
package com.jalvilia.rapiddeploy.domain.approval;

import com.jalvilia.rapiddeploy.domain.deploy.Server;
import com.jalvilia.rapiddeploy.domain.security.UserDetail;
import com.jalvilia.rapiddeploy.domain.security.xml.EnvType;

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
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Rows are told apart from other approvals by the discriminator value configuration. The four
 * target fields are required XML attributes and non-null columns.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"projectName", "nodeName", "environmentName", "applicationName" })
@XmlRootElement(name = "ConfigurationApproval")
@Entity
@Cacheable
@DiscriminatorValue(value = "configuration")
public class ConfigurationApproval extends Approval {

    private static final long serialVersionUID = -8837882048583276080L;

    @XmlAttribute(required = true)
    @Column(name = "PROJECT_NAME", nullable = false)
    private String projectName;

    // Combined server node value held in the SERVER_NAME column. The server display-name and
    // host-name accessors below parse and rebuild it rather than keeping their own fields.
    @XmlAttribute(required = true)
    @Column(name = "SERVER_NAME", nullable = false)
    private String nodeName;

    @XmlAttribute(required = true)
    @Column(name = "ENVIRONMENT_NAME", nullable = false)
    private String environmentName;

    @XmlAttribute(required = true)
    @Column(name = "APPLICATION_NAME", nullable = false)
    private String applicationName;

    public ConfigurationApproval() {
    }

    // Unlike the deployment and pipeline approvals, which pass a fixed dash, this constructor
    // hands the caller's change log to Approval.
    public ConfigurationApproval(String refId, String requesterName, String requesterReason, Date timestamp, String projectName, String nodeName, String environmentName, String applicationName, String changeLog) {
        super(refId, requesterName, requesterReason, timestamp, changeLog);
        this.projectName = projectName;
        this.nodeName = nodeName;
        this.environmentName = environmentName;
        this.applicationName = applicationName;
    }


    // requester and changeId must not be null, because getUsername and toString are called on
    // them. Each element the environment type yields from getConfigurationApprovalGroups gets its
    // own decision bound back to this approval, duplicates included. An empty collection leaves an
    // empty decision list.
    public static ConfigurationApproval createApprovalRequest(UserDetail requester, String requesterReason, EnvType envType, Long changeId, String projectName, String nodeName, String environmentName, String applicationName, String changeLog) {
        Date timestamp = Calendar.getInstance().getTime();
        ConfigurationApproval approval = new ConfigurationApproval(changeId.toString(), requester.getUsername(), requesterReason, timestamp, projectName, nodeName, environmentName, applicationName, changeLog);
        Collection<String> approvalGroups = envType.getConfigurationApprovalGroups();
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

    // Reads the current host name out of nodeName before replacing it, so only the display part
    // changes. setServerHostName keeps the display part in the same way.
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

    // Joins the raw fields with dots, so projectName P, nodeName N, environmentName E and
    // applicationName A give P.N.E.A. nodeName is used unparsed here, and getDescription prefixes
    // this value with Target:.
    public String getProjectEnvironmentName() {
        return projectName + "." + nodeName + "." + environmentName + "." + applicationName;
    }

    @Override
    public ApprovalType getApprovalType() {
        return ApprovalType.configuration;
    }

    @Override
    public String getDescription() {
        StringBuilder sb = new StringBuilder();
        sb.append("Target: ").append(getProjectEnvironmentName());
        return sb.toString();
    }

}
