/*
 * Root of a job plan's XML document, holding an ordered list of pipelines, an execution policy and
 * blueprint data. Pipelines keep a back-reference to this plan: getPipelines sets it again on
 * every call, and the add and remove methods set or clear it as they change the list. Failure
 * pipelines live in the same list, marked by isFailure, and are looked up by failure name.
 * renameFailurePipelineRefs rewrites the references that steps and jobs hold to them.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import com.jalvilia.rapiddeploy.domain.xml.blueprint.BlueprintData;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.Strings;

@XmlRootElement(name = "JobPlanData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JobPlanData implements Serializable {
	
	private static final long serialVersionUID = -7112069991350240035L;
	
	@XmlElement(name = "Pipeline")
	private List<Pipeline> pipelines;
	private JobPlanExecutionPolicy executionPolicy; 
	private BlueprintData blueprintData;
	
	public JobPlanData() {
		pipelines = new ArrayList<Pipeline>();
		executionPolicy = JobPlanExecutionPolicy.Individual;
	}
	
	/**
	 * Setting the link again here covers lists that arrived through unmarshalling or setPipelines,
	 * neither of which sets a back-reference.
	 */
	public List<Pipeline> getPipelines() {
		if (CollectionUtils.isNotEmpty(pipelines)) {
			for (Pipeline pipeline : pipelines) {
				pipeline.setJobPlan(this);
			}
		}
		return pipelines;
	}
	
	/**
	 * A null argument becomes an empty list, so getPipelines never returns null.
	 */
	public void setPipelines(List<Pipeline> pipelines) {
		if (pipelines != null) {
			this.pipelines = pipelines;
		} else {
			this.pipelines = new ArrayList<Pipeline>();
		}
	}

	/**
	 * Falls back to Individual when unset, for example when the XML has no executionPolicy
	 * element.
	 */
	public JobPlanExecutionPolicy getExecutionPolicy() {
		if (executionPolicy == null) {
			executionPolicy = JobPlanExecutionPolicy.Individual;
		}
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
	
	/**
	 * Inserts newPipeline just after currentPipeline; for example, [A, B, C] with B as current
	 * gives [A, B, N, C]. When currentPipeline is not in the list, indexOf returns -1 and the
	 * pipeline is appended instead. A null pipeline, or one already in the list by
	 * Pipeline.equals, returns false and changes nothing. In all three add methods, the failure
	 * flag is cleared before indexing and adding and is restored only after setJobPlan.
	 */
	public boolean addPipeline(Pipeline currentPipeline, Pipeline newPipeline) {
		if (newPipeline != null && ! getPipelines().contains(newPipeline)) {
			boolean failure = newPipeline.isFailure();
			if (failure) {
				newPipeline.setFailure(false);
			}
			int index = getPipelines().indexOf(currentPipeline);
			if (index >= 0 && index <= getPipelines().size()) {
				getPipelines().add(index + 1, newPipeline);
				newPipeline.setJobPlan(this);
				newPipeline.setFailure(failure);
				return true;
			} else {
				newPipeline.setFailure(failure);
				return addPipeline(newPipeline);
			}
		}
		return false;
	}
	
	/**
	 * An index outside 0..size falls back to appending; for example, index 7 on a list of three
	 * adds at position 3.
	 */
	public boolean addPipeline(int index, Pipeline newPipeline) {
		if (newPipeline != null && ! getPipelines().contains(newPipeline)) {
			boolean failure = newPipeline.isFailure();
			if (failure) {
				newPipeline.setFailure(false);
			}
			if (index >= 0 && index <= getPipelines().size()) {
				getPipelines().add(index, newPipeline);
				newPipeline.setJobPlan(this);
				newPipeline.setFailure(failure);
				return true;
			} else {
				newPipeline.setFailure(failure);
				return addPipeline(newPipeline);
			}
		}
		return false;
	}
	
	public boolean addPipeline(Pipeline newPipeline) {
		if (newPipeline != null && ! getPipelines().contains(newPipeline)) {
			boolean failure = newPipeline.isFailure();
			if (failure) {
				newPipeline.setFailure(false);
			}
			if (getPipelines().add(newPipeline)) {
				newPipeline.setJobPlan(this);
				newPipeline.setFailure(failure);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the position the pipeline had, or -1 if it is null or absent; the removed pipeline's
	 * back-reference is cleared.
	 */
	public int removePipeLine(Pipeline pipeline) {
		if (pipeline != null) {
			int index = getPipelines().indexOf(pipeline);
			if (index != -1) {
				getPipelines().remove(index).setJobPlan(null);
			}
			return index;
		} 
		return -1;
	}
	
	/**
	 * Only non-failure pipelines and their rollback pipelines are visited, so references held
	 * inside failure pipelines keep the old name. Matching is case-sensitive and treats two nulls
	 * as equal, so a null oldFailureName renames every unset reference.
	 */
	public void renameFailurePipelineRefs(String oldFailureName, String newFailureName) {
		if (CollectionUtils.isNotEmpty(getPipelines())) {
			for (Pipeline pipeline : getPipelines()) {
				if (! pipeline.isFailure()) {
					renameFailurePipelineName(pipeline, oldFailureName, newFailureName);
					if (pipeline.getRollbackPipeline() != null) {
						renameFailurePipelineName(pipeline.getRollbackPipeline(), oldFailureName, newFailureName);
					}
				}
			}
		}
	}
	
	/**
	 * Rewrites both the step's own failure pipeline name and the name on every job returned by
	 * getAllJobs.
	 */
	private void renameFailurePipelineName(Pipeline pipeline, String oldFailureName, String newFailureName) {
		if (pipeline != null &&  CollectionUtils.isNotEmpty(pipeline.getSteps())) {
			for (PipelineStep step : pipeline.getSteps()) {
				if (Strings.CS.equals(step.getFailurePipelineName(), oldFailureName)) {
					step.setFailurePipelineName(newFailureName);
				}
				if (CollectionUtils.isNotEmpty(step.getAllJobs())) {
					for (AbstractJob job : step.getAllJobs()) {
						if (Strings.CS.equals(job.getFailurePipelineName(), oldFailureName)) {
							job.setFailurePipelineName(newFailureName);
						}
					}
				}
			}
		}
	}
	
	public List<Pipeline> findAllFailurePipelines() {
		List<Pipeline> failurePipelines = new ArrayList<Pipeline>();
		
		if (CollectionUtils.isNotEmpty(getPipelines())) {
			for (Pipeline pipeline : getPipelines()) {
				if (pipeline.isFailure()) {
					failurePipelines.add(pipeline);
				}
			}
		}
		
		return failurePipelines;
	}
	
	/**
	 * Returns the first failure pipeline whose failure name matches exactly, or null when none
	 * does.
	 */
	public Pipeline findFailurePipeline(String failurePipelineName) {
		if (CollectionUtils.isNotEmpty(getPipelines())) {
			for (Pipeline pipeline : getPipelines()) {
				if (pipeline.isFailure() && Strings.CS.equals(pipeline.getFailureName(), failurePipelineName)) {
					return pipeline;
				}
			}
		}
		return null;
	}
}
