/*
 * Describes one step of a pipeline: an optional action, where none means automatic execution, plus
 * jobs stored as chains. The jobs list holds only the head of each chain, and each job links to
 * the next through nextJob. getFirstJobs returns the live list of heads, while getAllJobs flattens
 * every chain into a new list, and both reset each job's step back-reference. Adding and removing
 * jobs splices these links. The step's own failure pipeline name is gathered together with those
 * of its jobs.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@XmlRootElement(name="PipelineStep")
@XmlAccessorType(XmlAccessType.FIELD)
public class PipelineStep implements Serializable {

	private static final long serialVersionUID = -932935392588217083L;
	
	/**
	 * Holds only chain heads. The XML element name selects the job subclass.
	 */
	@XmlElements({
		@XmlElement(name = "OrchestrationJob", type = OrchestrationJob.class),
		@XmlElement(name = "PromotionJob", type = PromotionJob.class)
	})
	private List<AbstractJob> jobs = new ArrayList<AbstractJob>();
	
	/**
	 * The element name picks the action subclass. A null action is shown as automatic execution.
	 */
	@XmlElements(
			{
				 @XmlElement(name="ManualStepAction", type=ManualStepAction.class)
				,@XmlElement(name="ApprovalStepAction", type=ApprovalStepAction.class)
				,@XmlElement(name="RestCallStepAction", type=RestCallStepAction.class)
				,@XmlElement(name="FileCheckStepAction", type=FileCheckStepAction.class)
				,@XmlElement(name="JobPlanExecStepAction", type=JobPlanExecStepAction.class)
				,@XmlElement(name="DeployJavaStepAction", type=DeployJavaStepAction.class)
				,@XmlElement(name="DeployAgentStepAction", type=DeployAgentStepAction.class)
				,@XmlElement(name="ServerRestartStepAction", type=ServerRestartStepAction.class)
				,@XmlElement(name="CommandRunStepAction", type=CommandRunStepAction.class)
				,@XmlElement(name="VariableCheckStepAction", type=VariableCheckStepAction.class)
				,@XmlElement(name="TaskStepAction", type=TaskStepAction.class)
			}
			)
	private AbstractStepAction action;
	private String failurePipelineName;
	/**
	 * Run state that clear() resets, while the failure pipeline name is kept.
	 */
	private Integer failurePipelineId;
	private boolean skipped = false;
	
	@XmlTransient
	private boolean readOnly = false;
	
	@XmlTransient
	private Pipeline pipeline;

	public void setFailurePipelineName(String failurePipelineName) {
		this.failurePipelineName = failurePipelineName;
	}

	public String getFailurePipelineName() {
		return failurePipelineName;
	}
	
	public void setFailurePipelineId(Integer failurePipelineId) {
		this.failurePipelineId = failurePipelineId;
	}

	public Integer getFailurePipelineId() {
		return failurePipelineId;
	}

	public boolean hasFailurePipeline() {
		return StringUtils.isNotBlank(getFailurePipelineName());
	}

	public List<AbstractJob> getFirstJobs() {
		if (CollectionUtils.isNotEmpty(jobs)) {
			for (AbstractJob job : jobs) {
				job.setStep(this);
			}
		}
		return jobs;
	}

	/**
	 * Heads [A, C], with A linking to B, give [A, B, C].
	 */
	public List<AbstractJob> getAllJobs() {
		List<AbstractJob> allJobs = new ArrayList<AbstractJob>();
		if (CollectionUtils.isNotEmpty(jobs)) {
			for (AbstractJob job : jobs) {
				while (job != null) {
					job.setStep(this);
					allJobs.add(job);
					job = job.getNextJob();
				}
			}
		}
		return allJobs;
	}

	public void setJobs(List<AbstractJob> jobs) {
		if (jobs != null) {
			this.jobs = jobs;
		} else {
			this.jobs = new ArrayList<AbstractJob>();
		}
	}
	
	/**
	 * Checks for duplicates among the heads only, not among jobs further down a chain.
	 */
	public boolean addFirstJob(AbstractJob newJob) {
		if (newJob != null && !getFirstJobs().contains(newJob)) {
			if (getFirstJobs().add(newJob)) {
				newJob.setStep(this);
				return true;
			}
		}
		return false;
	}

	/**
	 * Refuses null or any job already in a chain. The new job's own link is cut first, then it is
	 * spliced after previousJob: with A→B, adding N after A gives A→N→B. If previousJob is null or
	 * not found, the job becomes a new chain head.
	 */
	public boolean addJob(AbstractJob previousJob, AbstractJob newJob) {
		if (newJob != null && !getAllJobs().contains(newJob)) {
			newJob.setStep(this);
			newJob.setNextJob(null);
			if (previousJob != null) {
				for (AbstractJob job : getFirstJobs()) {
					while (job != null) {
						if (job == previousJob) {
							if (job.hasNextJob()) {
								newJob.setNextJob(job.getNextJob());
							}
							job.setNextJob(newJob);
							return true;
						}
						job = job.getNextJob();
					}
				}
			}
			addFirstJob(newJob);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlinks the job and returns the neighbour left in its place. A head with a successor is
	 * replaced at the same index, and that successor is returned. A lone head is removed and the
	 * previous head is returned, or null at index 0. An inner job is bridged over and its
	 * predecessor is returned. The step reference is cleared even if the job is not found.
	 */
	public AbstractJob removeJob(AbstractJob deletedJob) {
		if (deletedJob != null) {
			deletedJob.setStep(null);
			int index = getFirstJobs().indexOf(deletedJob);
			if (index != -1) {
				if (deletedJob.hasNextJob()) {
					AbstractJob nextJob = deletedJob.getNextJob();
					getFirstJobs().set(index, nextJob);
					deletedJob.setNextJob(null);
					return nextJob;
				} else {
					getFirstJobs().remove(index);
					if (index > 0) {
						return getFirstJobs().get(index - 1);
					}
				}
			} else {
				for (AbstractJob firstJob: getFirstJobs()) {
					AbstractJob previousJob = firstJob;
					AbstractJob currentJob = firstJob.getNextJob();
					while (currentJob != null) {
						if (currentJob == deletedJob) {
							previousJob.setNextJob(currentJob.getNextJob());
							deletedJob.setNextJob(null);
							return previousJob;
						}
						previousJob = currentJob;
						currentJob = currentJob.getNextJob();
					}
				}
			}
		}
		return null;
	}

	public void setAction(AbstractStepAction action) {
		this.action = action;
	}

	public AbstractStepAction getAction() {
		return action;
	}

	public void setPipeline(Pipeline pipeline) {
		this.pipeline = pipeline;
	}

	public Pipeline getPipeline() {
		return pipeline;
	}

	public boolean isSkipped() {
		return skipped;
	}

	public void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public Collection<String> findAllFailurePipelineNames() {
		Set<String> failurePipelineNames = new HashSet<String>();
		if (hasFailurePipeline()) {
			failurePipelineNames.add(getFailurePipelineName());
		}
		for (AbstractJob job : getAllJobs()) {
			if (job.hasFailurePipeline()) {
				failurePipelineNames.add(job.getFailurePipelineName());
			}
		}
		return failurePipelineNames;
	}
	
	/**
	 * Resets run state for the step and for every chained job.
	 */
	public void clear() {
		setFailurePipelineId(null);
		setSkipped(false);
		for (AbstractJob job : getAllJobs()) {
			job.clear();
		}
	}

	@Override
	public String toString() {
		try {
			StringBuilder sb = new StringBuilder("Pipeline Step: ");
			if(getAction() != null){
				sb.append(getAction().toString());
			}else {
				sb.append("Auto Execution");
			}
			return sb.toString();
		} catch (Exception e) {
			return super.toString();
		}
	}

}
