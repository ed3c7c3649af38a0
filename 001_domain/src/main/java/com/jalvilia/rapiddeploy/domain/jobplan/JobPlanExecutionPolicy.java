/*
 * Two ways to run a job plan's pipelines, each with a display label and a fixed description. The
 * XML values "Individual" and "Batch" map to the constants of the same names.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "ExecutionPolicy")
@XmlEnum
public enum JobPlanExecutionPolicy {
	
	@XmlEnumValue("Individual")
	Individual("Individual Pipelines"), @XmlEnumValue("Batch") Batch("Batched Pipelines");
	
	private String label;

	JobPlanExecutionPolicy(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
	
	/**
	 * Returns null for a null policy, so callers must handle a missing description.
	 */
	public static String getPolicyDescription(JobPlanExecutionPolicy executionPolicy) {
		if (executionPolicy != null) {
			if (Individual.equals(executionPolicy)) {
				return "This policy executes all pipelines defined in the job plan in parallel with no dependency from each other.";
			} else if (Batch.equals(executionPolicy)) {
				return "This policy executes all pipelines defined in the job plan sequentially one after the other from top to bottom where the execution depends on the execution of the previous one.";
			}
		}
		return null;
	}
}
