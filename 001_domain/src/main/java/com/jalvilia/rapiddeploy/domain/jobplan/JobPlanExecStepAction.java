/*
 * Step action that runs a job plan, identified by the inherited name plus an id, either
 * synchronously or asynchronously. The constructor turns asynchronous execution off, so JAXB-built
 * instances stay synchronous unless the XML says otherwise.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "JobPlanExecStepAction")
@XmlAccessorType(XmlAccessType.FIELD)
public class JobPlanExecStepAction extends AbtractJobPlanStepAction {
	
	private static final long serialVersionUID = -3559832249277570383L;

	private Integer jobPlanId;
	private boolean asyncExecution;
	
	public JobPlanExecStepAction() {
		setAsyncExecution(false);
	}

	public Integer getJobPlanId() {
		return jobPlanId;
	}

	public void setJobPlanId(Integer jobPlanId) {
		this.jobPlanId = jobPlanId;
	}
	
	public boolean isAsyncExecution() {
		return asyncExecution;
	}

	public void setAsyncExecution(boolean asyncExecution) {
		this.asyncExecution = asyncExecution;
	}
	
	/**
	 * For example, name Deploy, id 5 and async on give "Execute Async Job Plan = Deploy (Id=5) ",
	 * while a null id prints as "Id=null".
	 */
	@Override
	public String toString() {
		try {
			StringBuilder sb = new StringBuilder();
			
			sb.append("Execute ");
			if (isAsyncExecution()) {
				sb.append("Async ");
			}
			sb.append("Job Plan = ").append(getJobPlanName()).append(" (Id=" + getJobPlanId() + ") ");
			
			return sb.toString();
		} catch (Exception e) {
			// Do Nothing
		}
		return super.toString();
	}
}
