/*
 * Adds a job plan name to the step action base for subclasses such as JobPlanExecStepAction, whose
 * toString prints it.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

public abstract class AbtractJobPlanStepAction extends AbstractStepAction {
	
	private static final long serialVersionUID = -3559832249277570383L;

	private String  jobPlanName;

	public String getJobPlanName() {
		return jobPlanName;
	}

	public void setJobPlanName(String jobPlanName) {
		this.jobPlanName = jobPlanName;
	}
}
