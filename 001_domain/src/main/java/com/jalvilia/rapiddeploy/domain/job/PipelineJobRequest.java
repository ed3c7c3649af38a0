/*
 * Persistent job request that runs a pipeline from a job plan. The constructor stores the main
 * pipeline and any failure pipelines, variables, user, note and parent job in the inherited job
 * data and fields, and copies cron settings from the pipeline when it has a cron start date.
 * Several getters read through getJobData, so the pipeline lives there rather than in this class's
 * columns. getDescription and the step and job counters derive a summary from that stored
 * pipeline.
 */
package com.jalvilia.rapiddeploy.domain.job;

import com.jalvilia.rapiddeploy.domain.jobplan.Pipeline;
import com.jalvilia.rapiddeploy.domain.jobplan.PipelineStep;
import com.jalvilia.rapiddeploy.utilities.io.DeepCopy;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@XmlRootElement(name = "PipelineJobRequest")
@Entity
@Cacheable
@DiscriminatorValue(value = PipelineJobRequest.TYPE)
public class PipelineJobRequest extends JobRequest {

	public static final String TYPE = "PIPELINE";

	private static final long serialVersionUID = -681259926213321113L;

	/**
	 * The plan id, plan name and failure pipeline name reuse the column names PROJECT_NAME,
	 * VERSION and SERVER_NAME; PackageCreationJobRequest maps its project name and version to the
	 * first two of these.
	 */
	@Column(name = "PROJECT_NAME")
	private String jobPlanId;

	@Column(name = "VERSION")
	private String jobPlanName;

	@Column(name = "SERVER_NAME")
	private String failurePipelineName;

	public PipelineJobRequest() {
	}

	/**
	 * The pipeline argument must not be null, since isFailure is called on it first. A blank plan
	 * id or plan name leaves that field null. The failure pipeline name is recorded only when the
	 * main pipeline is itself a failure pipeline. From failurePipelines, only entries whose
	 * isFailure is true are added, and a null or empty list adds none. setPipeline must run before
	 * the cron block, because that block reads the pipeline back through getPipeline.
	 */
	public PipelineJobRequest(final String jobPlanId, final String jobPlanName, final Pipeline pipeline,
			final List<Pipeline> failurePipelines, final Set<JobVariable> variables, final String userName,
			final String note, final Integer parentJobId, final boolean continueOnFailure) {

		if (StringUtils.isNotBlank(jobPlanId)) {
			setJobPlanId(jobPlanId);
		}
		if (StringUtils.isNotBlank(jobPlanName)) {
			setJobPlanName(jobPlanName);
		}

		if (pipeline.isFailure()) {
			setFailurePipelineName(pipeline.getFailureName());
		}
		setPipeline((Pipeline) DeepCopy.copyQuietly(pipeline));

		if (CollectionUtils.isNotEmpty(failurePipelines)) {
			for (Pipeline failurePipeline : failurePipelines) {
				if (failurePipeline.isFailure()) {
					addFailurePipeline((Pipeline) DeepCopy.copyQuietly(failurePipeline));
				}
			}
		}
		setJobVariables(variables);
		setUserName(userName);
		setNote(note);

		// With a cron start date, that date becomes the scheduled date and the cron value and end
		// date are copied too; without one, none of the three is set here.
		if (getPipeline().getCronStartDate() != null) {
			setScheduledDate(getPipeline().getCronStartDate());
			setCronValue(getPipeline().getCronValue());
			setCronEndDate(getPipeline().getCronEndDate());
		}

		setParentJobId(parentJobId);
		setContinueOnFailure(continueOnFailure);
	}

	public void setJobPlanId(String jobPlanId) {
		this.jobPlanId = jobPlanId;
	}

	public String getJobPlanId() {
		return jobPlanId;
	}

	public void setJobPlanName(String jobPlanName) {
		this.jobPlanName = jobPlanName;
	}

	public String getJobPlanName() {
		return jobPlanName;
	}

	public String getFailurePipelineName() {
		return failurePipelineName;
	}

	public void setFailurePipelineName(String failurePipelineName) {
		this.failurePipelineName = failurePipelineName;
	}

	@XmlTransient
	public boolean isFailure() {
		return StringUtils.isNotBlank(getFailurePipelineName());
	}

	@XmlTransient
	public boolean isRollback() {
		return getPipeline().isRollback();
	}

	/**
	 * Example: a scheduled date with cron value set, plan "Nightly" with id "12", 3 steps holding
	 * 5 jobs, no failure and no parent gives "Cron Pipeline Job - Plan: Nightly(Id=12)  - Steps: 3
	 * - Jobs: 5". A parent job id then appends "- Rollback Execution of Job [n]" or "- Execution
	 * depends on Job [n]" directly after the job count.
	 */
	@Override
	@XmlTransient
	public String getDescription() {
		StringBuilder sb = new StringBuilder();
		if (getScheduledDate() != null) {
			if (StringUtils.isNotBlank(getCronValue())) {
				sb.append("Cron ");
			} else {
				sb.append("Scheduled ");
			}
		}
		sb.append("Pipeline Job");
		if (StringUtils.isNotBlank(getJobPlanName())) {
			sb.append(" - Plan: ").append(getJobPlanName());
			if (StringUtils.isNotBlank(getJobPlanId())) {
				sb.append("(Id=" + getJobPlanId() + ") ");
			}
		}
		if (isFailure()) {
			sb.append(" - Pipeline: ").append(getFailurePipelineName());
		}
		sb.append(" - Steps: ").append(getStepsCount());
		sb.append(" - Jobs: ").append(getJobsCount());

		if (getParentJobId() != null) {
			if (isRollback()) {
				sb.append("- Rollback Execution of Job [" + getParentJobId() + "]");
			} else {
				sb.append("- Execution depends on Job [" + getParentJobId() + "]");
			}
		}

		return sb.toString();
	}

	@Override
	@XmlTransient
	public String getJobType() {
		return PipelineJobRequest.TYPE;
	}

	@XmlTransient
	public Pipeline getPipeline() {
		return getJobData().getPipeline();
	}

	public void setPipeline(final Pipeline pipeline) {
		getJobData().setPipeline(pipeline);
	}

	@XmlTransient
	public List<Pipeline> getFailurePipelines() {
		return getJobData().getFailurePipelines();
	}

	public boolean addFailurePipeline(final Pipeline pipeline) {
		return getJobData().addFailurePipeline(pipeline);
	}

	public boolean removeFailurePipeline(final Pipeline pipeline) {
		return getJobData().removeFailurePipeline(pipeline);
	}

	/**
	 * Returns 0 when no pipeline is stored or it has no steps.
	 */
	public int getStepsCount() {
		final Pipeline pipeline = getPipeline();
		if (pipeline != null && CollectionUtils.isNotEmpty(pipeline.getSteps())) {
			return pipeline.getSteps().size();
		}

		return 0;
	}

	/**
	 * Retrieve the total number of Jobs in this Pipeline
	 */
	public int getJobsCount() {
		int jobsCounter = 0;
		final Pipeline pipeline = getPipeline();
		if (pipeline != null && CollectionUtils.isNotEmpty(pipeline.getSteps())) {
			for (PipelineStep step : pipeline.getSteps()) {
				if (step != null && CollectionUtils.isNotEmpty(step.getAllJobs())) {
					jobsCounter += step.getAllJobs().size();
				}
			}

		}

		return jobsCounter;
	}

	/**
	 * Takes a Set, and getJobVariables returns one from the job data where the variables are
	 * stored.
	 */
	public void setJobVariables(final Set<JobVariable> variables) {
		getJobData().setVariables(variables);
	}

	@XmlTransient
	public Set<JobVariable> getJobVariables() {
		return getJobData().getVariables();
	}
}
