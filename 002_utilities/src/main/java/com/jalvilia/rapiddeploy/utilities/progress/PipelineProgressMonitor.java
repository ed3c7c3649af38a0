/*
 * Progress monitor for a pipeline or job that layers state flags over the percentage kept by
 * ProgressMonitor. It is identified by an optional job id, a name and one of the type constants
 * below. The flags change only through their setters, except failed and cancelled, which getColour
 * recomputes from the child pipeline monitors. progress, progressAsString and getColour each check
 * the flags in a fixed order before falling back to the base percentage or colour.
 */
package com.jalvilia.rapiddeploy.utilities.progress;

import org.apache.commons.collections.CollectionUtils;

public class PipelineProgressMonitor extends ProgressMonitor {

	private static final long serialVersionUID = 4719278195473905967L;
	public static final String FAILURE_PIPELINE = "FAILURE_PIPELINE";
	public static final String PIPELINE_STEP = "PIPELINE_STEP";
	public static final String ORCHESTRATION_JOB = "ORCHESTRATION_JOB";
	public static final String PROMOTION_JOB = "PROMOTION_JOB";

	private Integer jobId;
	private String name;
	private String type;
	private boolean halted = false;
	private boolean failed = false;
	private boolean cancelled = false;
	private boolean approval = false;
	private boolean rejected = false;
	private boolean batched = false;
	private boolean skipped = false;

	public PipelineProgressMonitor(String name, String type) {
		super();
		this.name = name;
		this.type = type;
	}

	public PipelineProgressMonitor(Integer jobId, String name, String type) {
		super();
		this.jobId = jobId;
		this.name = name;
		this.type = type;
	}

	public void setJobId(Integer jobId) {
		this.jobId = jobId;
	}

	public Integer getJobId() {
		return this.jobId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public String getType() {
		return this.type;
	}

	public void setHalted(boolean halted) {
		this.halted = halted;
	}

	public boolean isHalted() {
		return this.halted;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	public boolean isFailed() {
		return this.failed;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

	public boolean isApproval() {
		return this.approval;
	}

	public void setApproval(boolean approval) {
		this.approval = approval;
	}

	public boolean isRejected() {
		return this.rejected;
	}

	public void setRejected(boolean rejected) {
		this.rejected = rejected;
	}

	public boolean isBatched() {
		return this.batched;
	}

	public void setBatched(boolean batched) {
		this.batched = batched;
	}

	public boolean isSkipped() {
		return this.skipped;
	}

	public void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}

	/**
	 * Halted, approval and rejected report 100 so that they read as finished. Skipped is not among
	 * them here; it takes effect only in progressAsString and getColour. The stored done value and
	 * the parent's total are left unchanged.
	 */
	@Override
	public synchronized float progress() {
		if (isHalted() || isApproval() || isRejected()) {
			return 100;
		} else {
			return super.progress();
		}
	}

	@Override
	public String progressAsString() {
		if (isHalted()) {
			return "HALTED";
		} else if (isApproval()) {
			return "APPROVAL";
		} else if (isRejected()) {
			return "REJECTED";
		} else if (isSkipped()) {
			return "SKIPPED";
		} else {
			return super.progressAsString();
		}
	}

	/**
	 * When there are children, the failed and cancelled flags are overwritten by whether any
	 * direct PipelineProgressMonitor child has them set. A value set by hand is therefore lost on
	 * the next call, and children of other monitor types are ignored. For a child A that failed
	 * and a child B that was cancelled, both flags become true and the result is RED, because
	 * failed is checked before cancelled.
	 */
	@Override
	public String getColour() {
		if (CollectionUtils.isNotEmpty(getChildMonitors())) {
			boolean hasFailed = false;
			boolean hasCancelled = false;
			for (ProgressMonitor childMonitor : getChildMonitors()) {
				if (childMonitor instanceof PipelineProgressMonitor) {
					PipelineProgressMonitor pipelineChildMonitor = (PipelineProgressMonitor) childMonitor;
					if (pipelineChildMonitor.isCancelled()) {
						hasCancelled = true;
					}
					if (pipelineChildMonitor.isFailed()) {
						hasFailed = true;
					}
				}
			}
			this.setFailed(hasFailed);
			this.setCancelled(hasCancelled);
		}
		if (isHalted()) {
			return ProgressColours.YELLOW;
		} else if (isApproval()) {
			return ProgressColours.VIOLET;
		} else if (isFailed() || isRejected()) {
			return ProgressColours.RED;
		} else if (isCancelled()) {
			return ProgressColours.ORANGE;
		} else if (isSkipped()) {
			return ProgressColours.GREY;
		} else if (super.isCompleted()) {
			return ProgressColours.GREEN;
		} else {
			return super.getColour();
		}
	}

}
