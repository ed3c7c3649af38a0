/*
 * Models one job in a pipeline step as a link in a singly linked chain. Each job holds only its
 * nextJob, and the owning PipelineStep, set through setStep, lets a job find its predecessor by
 * rescanning the step's first-job chains. getFirstJob walks backward with repeated getPreviousJob
 * calls, and getLastJob walks forward. Nullable Boolean flags read as false unless they are
 * explicitly true, and jobIds is created lazily so callers can add to it directly.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import com.jalvilia.rapiddeploy.domain.security.xml.EnvType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

@XmlAccessorType(XmlAccessType.FIELD)

public abstract class AbstractJob implements Serializable{
	
	private static final long serialVersionUID = -7429827465326137349L;
	public static final String ROLLBACK = "ROLLBACK";
	public static final String NEW_VERSION = "NEW VERSION";
	public static final String LATEST_VERSION = "LATEST VERSION";
	
	private String projectName;
	private String version;
	private Boolean continueOnFailure;
	private Boolean manualExecution;
	private Integer manualTimeout;
	private Boolean continueOnTimeout;
	private String note; 
	private List<Integer> jobIds;
	private String failurePipelineName;
	private Integer failurePipelineId;
	
	/**
	 * The XML element name, OrchestrationJob or PromotionJob, selects which subclass is created
	 * for the next link when the chain is unmarshalled.
	 */
	@XmlElements({ @XmlElement(name = "OrchestrationJob", type = OrchestrationJob.class), @XmlElement(name = "PromotionJob", type = PromotionJob.class) })
	private AbstractJob nextJob;
	
	/**
	 * Kept out of the XML, so it holds its default of false after unmarshalling.
	 */
	@XmlTransient
	private boolean readOnly = false;
	
	/**
	 * Not written to XML, so an unmarshalled job has no step and getPreviousJob returns null until
	 * setStep is called.
	 */
	@XmlTransient
	private PipelineStep step;

	public void setJobIds(List<Integer> jobIds) {
		this.jobIds = jobIds;
	}

	/**
	 * Creates an empty list on first use so the result is never null; clear relies on this.
	 */
	public List<Integer> getJobIds() {
		if(jobIds == null){
			jobIds = new ArrayList<Integer>();
		}
		return jobIds;
	}

	public void setStep(PipelineStep step) {
		this.step = step;
	}

	public PipelineStep getStep() {
		return step;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	public void setContinueOnFailure(boolean continueOnFailure) {
		this.continueOnFailure = continueOnFailure;
	}
	
	/**
	 * BooleanUtils.isTrue maps a null field to false, for example when the XML omits the element;
	 * the other two boolean getters work the same way.
	 */
	public boolean isContinueOnFailure() {
		return BooleanUtils.isTrue(continueOnFailure);
	}
	
	public void setManualExecution(Boolean manualExecution) {
		this.manualExecution = manualExecution;
	}
	
	public boolean isManualExecution() {
		return BooleanUtils.isTrue(manualExecution);
	}
	
	public void setManualTimeout(Integer manualTimeout) {
		this.manualTimeout = manualTimeout;
	}
	
	public Integer getManualTimeout() {
		return manualTimeout;
	}
	
	public void setContinueOnTimeout(boolean continueOnTimeout) {
		this.continueOnTimeout = continueOnTimeout;
	}
	
	public boolean isContinueOnTimeout() {
		return BooleanUtils.isTrue(continueOnTimeout);
	}
	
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
	
	/**
	 * A blank name such as "" or "  " counts as no failure pipeline, even if failurePipelineId is
	 * set.
	 */
	public boolean hasFailurePipeline() {
		return StringUtils.isNotBlank(getFailurePipelineName());
	}
	
	public boolean hasPreviousJob() {
		return getPreviousJob() != null;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
	
	/**
	 * Scans every chain that starts at one of the step's first jobs and returns the job whose
	 * nextJob is this instance, compared by identity. A job that is itself a first job, or whose
	 * step is unset, gets null. Example: for the chain A→B→C, calling this on C checks A (next is
	 * B), then B (next is C), and returns B.
	 */
	public AbstractJob getPreviousJob() {
		if (getStep() != null && CollectionUtils.isNotEmpty(getStep().getFirstJobs())) {
			for (AbstractJob firstJob : getStep().getFirstJobs()) {
				AbstractJob nextJob = firstJob;
				while(nextJob.hasNextJob()) {
					if (nextJob.getNextJob() == this) {
						return nextJob;
					}
					nextJob = nextJob.getNextJob();
				}
			}
		}
		return null;
	}
	
	/**
	 * Each step back calls getPreviousJob, which rescans the step's chains, so a chain of n jobs
	 * costs about n squared link visits.
	 */
	public AbstractJob getFirstJob() {
		AbstractJob current = this;
		AbstractJob previous = null;
		while((previous = current.getPreviousJob()) != null) {
			current = previous;
		}
		return current;
	}
	
	public AbstractJob getLastJob() {
		AbstractJob current = this;
		while(current.hasNextJob()) {
			current = current.getNextJob();
		}
		return current;
	}
	
	public AbstractJob getNextJob() {
		return nextJob;
	}

	public void setNextJob(AbstractJob nextJob) {
		this.nextJob = nextJob;
	}
	
	public boolean hasNextJob() {
		return getNextJob() != null;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isReadOnly() {
		return readOnly;
	}
	
	/**
	 * Returns null both for a null job and for any job that is not an OrchestrationJob, because
	 * instanceof is false for null; getEnvType below behaves the same way.
	 */
	public static String getTargetName(AbstractJob job) {
		if (job instanceof OrchestrationJob) {
			return ((OrchestrationJob)job).getTargetName();
		}
		return null;
	}

	
	public static EnvType getEnvType(AbstractJob job) {
		if (job instanceof OrchestrationJob) {
			return ((OrchestrationJob)job).getEnvType();
		}
		return null;
	}
	
	/**
	 * Empties the job id list in place and drops the failure pipeline id, but keeps
	 * failurePipelineName and every other field.
	 */
	public void clear() {
		getJobIds().clear();
		setFailurePipelineId(null);
	}
	
}
