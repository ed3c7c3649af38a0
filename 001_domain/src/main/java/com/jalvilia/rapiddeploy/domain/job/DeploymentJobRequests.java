package com.jalvilia.rapiddeploy.domain.job;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Wrapper for List of DeploymentJobRequest.
 */
@XmlRootElement(name = "deploymentJobRequests")
public class DeploymentJobRequests {

    /** The Deployment job requests. */
    private List<DeploymentJobRequest> deploymentJobRequest;

    /**
     * Instantiates a new Deployment job requests.
     */
    public DeploymentJobRequests() {
        this.deploymentJobRequest = new ArrayList<>();
    }

    /**
     * Instantiates a new Deployment job requests.
     *
     * @param deploymentJobRequests the Deployment Job Requests to copy from
     */
    public DeploymentJobRequests(final Collection<DeploymentJobRequest> deploymentJobRequests) {
        // Copies into a new list so later changes to the caller's collection are not seen here;
        // null gives an empty list.
        this.deploymentJobRequest = deploymentJobRequests != null ? new ArrayList<>(deploymentJobRequests) : new ArrayList<>();
    }

    /**
     * Gets deployment job request.
     *
     * @return the deployment job request
     */
    @XmlElement(name = "DeploymentJobRequest")
    public List<DeploymentJobRequest> getDeploymentJobRequest() {
        return deploymentJobRequest;
    }

    /**
     * Sets deployment job request.
     *
     * @param deploymentJobRequest the deployment job request
     */
    public void setDeploymentJobRequest(List<DeploymentJobRequest> deploymentJobRequest) {
        // Stores the list by reference without copying, unlike the constructor, and accepts null.
        this.deploymentJobRequest = deploymentJobRequest;
    }
}
