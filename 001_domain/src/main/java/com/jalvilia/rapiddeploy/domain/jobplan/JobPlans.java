/*
 * Wraps a list of job plans as the JAXB root element jobPlans, with each entry written as a
 * JobPlan element.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@XmlRootElement(name="jobPlans")
public class JobPlans {
	
	private List<JobPlan> jobPlan;

	public JobPlans() {
		jobPlan = new ArrayList<JobPlan>();
	}

	public JobPlans(Collection<JobPlan> jobPlans) {
		// The given collection is copied, so later changes to it do not reach this list, and null
		// gives an empty list.
		jobPlan = jobPlans != null ? new ArrayList<JobPlan>(jobPlans) : new ArrayList<JobPlan>();
	}

	@XmlElement(name="JobPlan")
	public List<JobPlan> getJobPlan() {
		return jobPlan;
	}

	public void setJobPlan(List<JobPlan> jobPlan) {
		this.jobPlan = jobPlan;
	}
	
}
