/*
 * Carries a job plan in XML form. The constructor copies the name, description and security name
 * from a JobPlan, and the execution policy and pipelines from JobPlanData; nested plans and server
 * steps go into their own lists. The pipelines' cron schedule is cleared in both the constructor
 * and getPipelines, so any read of the list, including JAXB marshalling through that getter, sees
 * pipelines without their schedule. With no accessor type set, JAXB binds the public getter and
 * setter pairs.
 */
package com.jalvilia.rapiddeploy.domain.jobplan.xml;

import com.jalvilia.rapiddeploy.domain.deploy.xml.XmlServer;
import com.jalvilia.rapiddeploy.domain.jobplan.JobPlan;
import com.jalvilia.rapiddeploy.domain.jobplan.JobPlanData;
import com.jalvilia.rapiddeploy.domain.jobplan.JobPlanExecutionPolicy;
import com.jalvilia.rapiddeploy.domain.jobplan.Pipeline;
import com.jalvilia.rapiddeploy.domain.xml.blueprint.BlueprintData;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

@XmlRootElement(name = "JobPlan")
public class XmlJobPlan {
	
	private String name;
    private String description;
	private String securityName;
	private JobPlanExecutionPolicy executionPolicy;
	private BlueprintData blueprintData;
    private List<Pipeline> pipelines = new ArrayList<>();
    /**
     * This list holds nested plans of the same type, so a plan can contain further plans to any
     * depth. Both step lists start empty, and the constructor fills neither.
     */
    private List<XmlJobPlan> jobPlanSteps = new ArrayList<>();
    private List<XmlServer> serverSteps = new ArrayList<>();

    public XmlJobPlan() {
    }
    
    /**
     * The constructor does not set blueprintData, so it stays null until setBlueprintData is
     * called.
     */
    public XmlJobPlan(JobPlan jobPlan, JobPlanData jobPlanData){
    	this.setName(jobPlan.getName());
        this.setDescription(jobPlan.getDescription());
        this.setSecurityName(jobPlan.getSecurityName());
        this.setExecutionPolicy(jobPlanData.getExecutionPolicy());
    	this.setPipelines(jobPlanData.getPipelines());
    	if(CollectionUtils.isNotEmpty(this.getPipelines())){
    		for(Pipeline pipeline: this.getPipelines()){
    			// The cron fields are cleared only when a start date is present, so a pipeline
    			// with a cron value but no start date keeps that value.
    			if(pipeline.getCronStartDate() != null){
    				pipeline.setCronStartDate(null);
    				pipeline.setCronValue(null);
    				pipeline.setCronEndDate(null);
    			}
    		}
    	}
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

	public String getSecurityName() {
		return securityName;
	}

	public void setSecurityName(String securityName) {
		this.securityName = securityName;
	}
	
    public JobPlanExecutionPolicy getExecutionPolicy() {
		return executionPolicy;
	}

	public void setExecutionPolicy(JobPlanExecutionPolicy executionPolicy) {
		this.executionPolicy = executionPolicy;
	}

	public BlueprintData getBlueprintData() {
		return blueprintData;
	}

	public void setBlueprintData(BlueprintData blueprintData) {
		this.blueprintData = blueprintData;
	}

	@XmlElement(name = "Pipeline")
    public List<Pipeline> getPipelines() {
    	// This clears the same fields as the constructor on every call and changes the Pipeline
    	// objects themselves, so pipelines set after construction are also stripped when read.
    	if(CollectionUtils.isNotEmpty(pipelines)){
    		for(Pipeline pipeline: pipelines){
    			if(pipeline.getCronStartDate() != null){
    				pipeline.setCronStartDate(null);
    				pipeline.setCronValue(null);
    				pipeline.setCronEndDate(null);
    			}
    		}
    	}
		return pipelines;
	}

	public void setPipelines(List<Pipeline> pipelines) {
		this.pipelines = pipelines;
	}

	public List<XmlJobPlan> getJobPlanSteps() {
		return jobPlanSteps;
	}

	public void setJobPlanSteps(List<XmlJobPlan> jobPlanSteps) {
		this.jobPlanSteps = jobPlanSteps;
	}

	public List<XmlServer> getServerSteps() {
		return serverSteps;
	}

	public void setServerSteps(List<XmlServer> serverSteps) {
		this.serverSteps = serverSteps;
	}
	
}
