/*
 * An ordered list of steps forming one pipeline of a job plan, with optional cron scheduling, an
 * optional rollback pipeline, and a failure name that marks it as a failure pipeline. The getters
 * and the add and remove methods keep each step's back-reference pointing here. The owning job
 * plan is handed down to the rollback pipeline. The search methods walk every job chain of every
 * step through PipelineStep.getAllJobs. The read-only flag and the job plan link are XmlTransient,
 * so they are not written to XML.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;

@XmlRootElement(name="Pipeline")
@XmlAccessorType(XmlAccessType.FIELD)
public class Pipeline implements Serializable {
	
	/**
	 * Failure names are this prefix followed by a number, such as Failure2. setFailure parses that
	 * number.
	 */
	public static final String FAILURE_NAME_PREFIX = "Failure";

	private static final long serialVersionUID = -2685051094015373445L;
	
	@XmlElement(name="PipelineStep")
	private List<PipelineStep> steps = new ArrayList<PipelineStep>();
		
	private Date cronStartDate;
	private String cronValue;
	private Date cronEndDate;
	private String failureName;
	private boolean retryEnabled = true;
	private Pipeline rollbackPipeline;
	private boolean rollback = false;
	private Boolean continueOnFailure = false;

	@XmlTransient
	private boolean readOnly = false;

	@XmlTransient
	private JobPlanData jobPlan;
	
	/**
	 * Resets the pipeline back-reference of every step on each call. Step back-references are
	 * XmlTransient, so steps read from XML point here only after this runs.
	 */
	public List<PipelineStep> getSteps() {
		if (CollectionUtils.isNotEmpty(steps)) {
			for (PipelineStep step : steps) {
				step.setPipeline(this);
			}
		}
		return steps;
	}

	public void setSteps(List<PipelineStep> steps) {
		if (steps != null) {
			this.steps = steps;
		} else {
			this.steps = new ArrayList<PipelineStep>();
		}
	}
	
	public JobPlanData getJobPlan() {
		return jobPlan;
	}

	public void setJobPlan(JobPlanData jobPlan) {
		this.jobPlan = jobPlan;
	}

	/**
	 * The new step is inserted after currentStep. A found index is always below size, so index + 1
	 * is a valid position. A null or absent currentStep appends instead. A null or already present
	 * step returns false.
	 */
	public boolean addStep(PipelineStep currentStep, PipelineStep newStep) {
		if (newStep != null && !getSteps().contains(newStep)) {
			int index = getSteps().indexOf(currentStep);
			if (index >= 0 && index <= getSteps().size()) {
				getSteps().add(index + 1, newStep);
				newStep.setPipeline(this);
				return true;
			} else {
				return addStep(newStep);
			}
		} else {
			return false;
		}
	}
	
	/**
	 * An index outside 0..size appends at the end instead of throwing.
	 */
	public boolean addStep(int index, PipelineStep newStep) {
		if (newStep != null && !getSteps().contains(newStep)) {
			if (index >= 0 && index <= getSteps().size()) {
				getSteps().add(index, newStep);
				newStep.setPipeline(this);
				return true;
			} else {
				return addStep(newStep);
			}
		} else {
			return false;
		}
	}
	
	public boolean addStep(PipelineStep newStep) {
		if (newStep != null && !getSteps().contains(newStep)) {
			if (getSteps().add(newStep)) {
				newStep.setPipeline(this);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the index the step had, or -1 when the step is null or absent. A removed step loses
	 * its back-reference.
	 */
	public int removeStep(PipelineStep step) {
		if (step != null) {
			int index = getSteps().indexOf(step);
			if (index != -1) {
				getSteps().remove(index).setPipeline(null);
			}
			return index;
		}
		return -1;
	}

	public Date getCronStartDate() {
		return cronStartDate;
	}

	public void setCronStartDate(Date cronStartDate) {
		this.cronStartDate = cronStartDate;
	}

	public String getCronValue() {
		return cronValue;
	}

	public void setCronValue(String cronValue) {
		this.cronValue = cronValue;
	}
	
	public Date getCronEndDate() {
		return cronEndDate;
	}

	public void setCronEndDate(Date cronEndDate) {
		this.cronEndDate = cronEndDate;
	}

	public String getFailureName() {
		return failureName;
	}

	/**
	 * Clears the name first. When failure is true, this pipeline is then numbered one past the
	 * highest failure number among the job plan's pipelines. For example, Failure1 and Failure3
	 * give Failure4, and with no job plan or no failures it becomes Failure1. A failure name whose
	 * suffix is not an integer makes parseInt throw.
	 */
	public void setFailure(boolean failure) {
		failureName = null;
		if (failure) {
			int index = 0;
			if (getJobPlan() != null && CollectionUtils.isNotEmpty(getJobPlan().getPipelines())) {
				for (Pipeline pipeline : getJobPlan().getPipelines()) {
					if (pipeline.isFailure()) {
						int auxIdx = Integer.parseInt(pipeline.failureName.substring(FAILURE_NAME_PREFIX.length()));
						index = Math.max(index, auxIdx);
					}
				}
			}
			failureName = FAILURE_NAME_PREFIX + (index + 1);
		}
	}
	
	public boolean isFailure() {
		return StringUtils.isNotBlank(failureName);
	}

	public boolean isRetryEnabled() {
		return retryEnabled;
	}

	public void setRetryEnabled(boolean retryEnabled) {
		this.retryEnabled = retryEnabled;
	}

	/**
	 * Lazily marks the rollback pipeline as rollback and gives it this job plan if it has none.
	 * This covers a rollback pipeline whose field JAXB set without calling the setter.
	 */
	public Pipeline getRollbackPipeline() {
		if(rollbackPipeline != null){
			if(!rollbackPipeline.isRollback()) {
				rollbackPipeline.setRollback(true);
			}
			if (rollbackPipeline.getJobPlan() == null) {
				rollbackPipeline.setJobPlan(getJobPlan());
			}
		}
		return rollbackPipeline;
	}

	/**
	 * Unlike the getter, this always overwrites the rollback pipeline's job plan, even with null.
	 */
	public void setRollbackPipeline(Pipeline rollbackPipeline) {
		this.rollbackPipeline = rollbackPipeline;
		if(rollbackPipeline != null){
			rollbackPipeline.setJobPlan(getJobPlan());
			rollbackPipeline.setRollback(true);
		}
	}
	
	public boolean hasRollbackPipeline() {
		return getRollbackPipeline() != null;
	}

	public void setRollback(boolean rollback) {
		this.rollback = rollback;
	}

	public boolean isRollback() {
		return rollback;
	}
	
	public void setContinueOnFailure(boolean continueOnFailure) {
		this.continueOnFailure = continueOnFailure;
	}

	public boolean isContinueOnFailure() {
		return BooleanUtils.isTrue(continueOnFailure);
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void clear() {
		for (PipelineStep step : getSteps()) {
			step.clear();
		}
	}
	
	/**
	 * Returns true when selectedJob itself is already present. It also returns true when a job of
	 * the same class or a superclass has the same project name and, for an orchestration job, the
	 * same case-sensitive target name, or otherwise an equal non-null version. For example,
	 * promotion jobs for P at version 2 match, but versions 2 and 3 do not.
	 */
	public boolean checkDuplication(AbstractJob selectedJob) {
		if (selectedJob == null || StringUtils.isBlank(selectedJob.getProjectName())) {
			return false;
		}
		for (PipelineStep step : getSteps()) {
			for (AbstractJob job : step.getAllJobs()) {
				if (job == selectedJob) {
					return true;
				}else if(job.getClass().isAssignableFrom(selectedJob.getClass()) && job.getProjectName() != null && selectedJob.getProjectName() != null && job.getProjectName().equals(selectedJob.getProjectName())){
					if (job instanceof OrchestrationJob) {
						if (Strings.CS.equals(AbstractJob.getTargetName(job), AbstractJob.getTargetName(selectedJob))) {
							return true;
						}
					} else if(job.getVersion() != null && job.getVersion().equals(selectedJob.getVersion())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the version of the first job with this project name, searching in step order and
	 * then chain order. Returns null when no job matches or the name is blank.
	 */
	public String findVersion(String projectName) {
		if (StringUtils.isNotBlank(projectName)) {
			for (PipelineStep step : getSteps()) {
				for (AbstractJob job : step.getAllJobs()) {
					if (job.getProjectName() != null && job.getProjectName().equals(projectName)) {
						return job.getVersion();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Gathers names from the steps and their jobs, and recursively from the rollback pipeline. The
	 * set drops duplicates.
	 */
	public Collection<String> findAllFailurePipelineNames() {
		Set<String> failurePipelineNames = new HashSet<String>();
		for (PipelineStep step : getSteps()) {
			failurePipelineNames.addAll(step.findAllFailurePipelineNames());
		}
		if (hasRollbackPipeline()) {
			failurePipelineNames.addAll(getRollbackPipeline().findAllFailurePipelineNames());
		}
		return failurePipelineNames;
	}

}
