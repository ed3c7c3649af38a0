package com.jalvilia.rapiddeploy.domain.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvilia.rapiddeploy.domain.security.UserDetail;
import com.jalvilia.rapiddeploy.domain.security.xml.EnvType;
import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

public class ApprovalTest {

    private static UserDetail user(String name) {
        UserDetail user = new UserDetail();
        user.setUsername(name);
        return user;
    }

    private static EnvType envType(String... groups) {
        EnvType envType = new EnvType("Production", true);
        envType.setDeploymentApprovalGroups(new TreeSet<>(Arrays.asList(groups)));
        envType.setConfigurationApprovalGroups(new TreeSet<>(Arrays.asList(groups)));
        return envType;
    }

    @Test
    public void deploymentIsApprovedOnceEveryGroupHasApproved() {
        DeploymentApproval approval = DeploymentApproval.createApprovalRequest(user("alice"), "release", envType("ops", "qa"),
                42, "shop", "web <host1>", "PROD", "app", "1.0");
        // The deployment description splits "web <host1>" into server web and Hostname host1. The
        // configuration description below keeps it whole.
        assertEquals("Target: shop.web.PROD.app, Hostname: host1, Version: 1.0", approval.getDescription());
        // One decision per approval group, so two groups give two decisions.
        assertEquals(2, approval.getApprovalDecisions().size());
        assertEquals(ApprovalStatus.requested, approval.getStatus());

        approval.addApproval("ops", user("bob"), "fine");
        assertTrue(approval.isWaitingForApproval());
        approval.addApproval("qa", user("carol"), "tested");
        assertEquals(ApprovalStatus.approved, approval.getStatus());
        // A rejection that comes after full approval leaves the status approved.
        approval.addRejection("qa", user("dave"), "too late");
        assertEquals(ApprovalStatus.approved, approval.getStatus());
        assertTrue(approval.toDetails().contains("Approver: carol"));
        String xml = ObjectToXMLFileWriter.objectToXml(approval);
        // The decisions survive a round trip through XML with their statuses.
        assertEquals(ApprovalStatus.approved, approval.toObject(xml).getApprovalDecisions().get(1).getApprovalStatus());
    }

    @Test
    public void oneRejectionRejectsAConfigurationChange() {
        ConfigurationApproval approval = ConfigurationApproval.createApprovalRequest(user("alice"), "fix", envType("ops", "qa"),
                7L, "shop", "web <host1>", "PROD", "app", "port 80 -> 8080");
        assertEquals("Target: shop.web <host1>.PROD.app", approval.getDescription());
        approval.addApproval("ops", user("bob"), null);
        // A single rejection outweighs the other group's approval.
        approval.addRejection("qa", user("carol"), "no");
        assertEquals(ApprovalStatus.rejected, approval.getStatus());
        assertFalse(approval.isWaitingForApproval());
        assertTrue(approval.toDetails().contains("Change Log:port 80 -> 8080"));
    }

    @Test
    public void pipelineApprovalBelongsToItsOwnGroup() {
        PipelineApproval approval = PipelineApproval.createApprovalRequest(user("alice"), "go", "Deploy", "step 1", 9L,
                "Nightly", "ops");
        // The description starts with a space before the approval type, and the assertion pins
        // that exact text.
        assertEquals(" Deploy: alice, Security Group: ops, Job Plan: Nightly", approval.getDescription());
        // An approval from a group other than the request's own group leaves it pending.
        approval.addApproval("qa", user("bob"), null);
        assertEquals(ApprovalStatus.requested, approval.getStatus());
        approval.addRejection("ops", user("bob"), "not now");
        assertEquals(ApprovalStatus.rejected, approval.getStatus());
        assertEquals("not now", approval.getApprovalDecisions().get(0).getApprovalReason());
    }

    @Test
    public void withoutApprovalGroupsNothingIsEverApproved() {
        DeploymentApproval approval = DeploymentApproval.createApprovalRequest(user("alice"), null, envType(), 1, "shop",
                "web", "DEV", "app", null);
        // With no approval groups there is no decision that could complete the request.
        assertTrue(approval.getApprovalDecisions().isEmpty());
        assertFalse(approval.isApproved());
        assertEquals(ApprovalStatus.requested, approval.getStatus());
    }
}
