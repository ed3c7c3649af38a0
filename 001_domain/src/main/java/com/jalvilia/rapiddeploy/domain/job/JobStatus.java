/*
 * Defines the lifecycle states of a job, each with a fixed integer code that is used for lookup
 * and as its XML form. Constants that override possibleNextStatus form a transition table, and
 * validateNextStatus checks a proposed change against it. Constants without an override fall back
 * to an empty set, so they accept no further change. The is* predicates group states into families
 * such as future, queued, running, halted and finished, and the getAllFor* methods return arrays
 * of similar groupings for callers that need lists of states.
 */
package com.jalvilia.rapiddeploy.domain.job;

import com.jalvilia.rapiddeploy.exceptions.InvalidJobStatusException;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

@XmlType(name = "Status")
@XmlEnum
public enum JobStatus {
	// @formatter:off
	@XmlEnumValue("-4")
	UNKNOWN(-4),

	/**
	 * REJECTED has no body, and neither do UNKNOWN, COMPLETED, CANCELLED, FAILED, UNEXECUTABLE and
	 * TIMED_OUT, so they inherit the empty transition set and validateNextStatus throws for any
	 * target; apart from UNKNOWN these are exactly the states isFinished accepts.
	 */
	@XmlEnumValue("-3")
	REJECTED(-3),

	@XmlEnumValue("-2")
	SUBMITTED(-2) {
		// A constant with a body is its own anonymous subclass, and this override is its list of
		// allowed next states; SUBMITTED can move into any future state or go straight to
		// STARTING.
		@Override
		public Set<JobStatus> possibleNextStatus() {
			return EnumSet.of(STARTING, BATCHED, REQUESTED, REQUESTED_SCHEDULED, SCHEDULED, UNEXECUTABLE);
		}
	},

	@XmlEnumValue("-1")
	STARTING(-1) {
		@Override
		public Set<JobStatus> possibleNextStatus() {
			return EnumSet.of(EXECUTING, JOB_HALTED, CANCELLED, UNEXECUTABLE);
		}
	},

	@XmlEnumValue("0")
	EXECUTING(0) {
		@Override
		public Set<JobStatus> possibleNextStatus() {
			// Only EXECUTING can enter STEP_HALTED or REQUESTED_EXECUTING, and it is the only
			// non-halted state that can finish as COMPLETED, FAILED or TIMED_OUT.
			return EnumSet.of(JOB_HALTED, STEP_HALTED, TASK_HALTED, REQUESTED_EXECUTING, COMPLETED, FAILED, TIMED_OUT,
					CANCELLED, UNEXECUTABLE);
		}
	},

	@XmlEnumValue("1")
	COMPLETED(1),

	@XmlEnumValue("2")
	CANCELLED(2),

	@XmlEnumValue("3")
	FAILED(3),

	@XmlEnumValue("4")
	UNEXECUTABLE(4),

	@XmlEnumValue("5")
	TIMED_OUT(5),

	// Request_Job
	@XmlEnumValue("6")
	REQUESTED(6) {
		@Override
		public Set<JobStatus> possibleNextStatus() {
			return EnumSet.of(STARTING, SCHEDULED, REJECTED, CANCELLED, UNEXECUTABLE);
		}
	},

	// Future or Scheduled_Job
	@XmlEnumValue("7")
	SCHEDULED(7) {
		@Override
		public Set<JobStatus> possibleNextStatus() {
			return EnumSet.of(STARTING, COMPLETED, CANCELLED, UNEXECUTABLE);
		}
	},

	@XmlEnumValue("8")
	BATCHED(8) {
		@Override
		public Set<JobStatus> possibleNextStatus() {
			return EnumSet.of(STARTING, REQUESTED, REQUESTED_SCHEDULED, SCHEDULED, CANCELLED, UNEXECUTABLE);
		}
	},

	@XmlEnumValue("9")
	JOB_HALTED(9) {
		@Override
		public Set<JobStatus> possibleNextStatus() {
			// Among the halted states only JOB_HALTED can move to TIMED_OUT, and only TASK_HALTED
			// (below) can return straight to EXECUTING without passing through RESUMING.
			return EnumSet.of(RESUMING, SKIPPING, TIMED_OUT, FAILED, CANCELLED, UNEXECUTABLE);
		}
	},

	@XmlEnumValue("10")
	TASK_HALTED(10) {
		@Override
		public Set<JobStatus> possibleNextStatus() {
			return EnumSet.of(RESUMING, SKIPPING, EXECUTING, FAILED, CANCELLED, UNEXECUTABLE);
		}
	},

	@XmlEnumValue("11")
	REQUESTED_EXECUTING(11) {
		@Override
		public Set<JobStatus> possibleNextStatus() {
			// REQUESTED_EXECUTING cannot return to EXECUTING directly; approval continues it
			// through RESUMING.
			return EnumSet.of(JobStatus.RESUMING, REJECTED, CANCELLED, UNEXECUTABLE);
		}
	},

	@XmlEnumValue("12")
	REQUESTED_SCHEDULED(12) {
		@Override
		public Set<JobStatus> possibleNextStatus() {
			return EnumSet.of(STARTING, SCHEDULED, REJECTED, CANCELLED, UNEXECUTABLE);
		}
	},

	@XmlEnumValue("13")
	RESUMING(13) {
		@Override
		public Set<JobStatus> possibleNextStatus() {
			// RESUMING and SKIPPING are short transitional states whose only normal exit is back
			// to EXECUTING.
			return EnumSet.of(EXECUTING, CANCELLED, UNEXECUTABLE);
		}
	},

	@XmlEnumValue("14")
	STEP_HALTED(14) {
		@Override
		public Set<JobStatus> possibleNextStatus() {
			return EnumSet.of(RESUMING, SKIPPING, FAILED, CANCELLED, UNEXECUTABLE);
		}
	},

	@XmlEnumValue("15")
	SKIPPING(15) {
		@Override
		public Set<JobStatus> possibleNextStatus() {
			return EnumSet.of(EXECUTING, CANCELLED, UNEXECUTABLE);
		}
	};
	// @formatter:on

	private final int value;

	/**
	 * The code passed here is what getValue returns and getStatus searches for; each constant's
	 * code is distinct, from -4 to 15.
	 */
	private JobStatus(final int value) {
		this.value = value;
	}

	public Set<JobStatus> possibleNextStatus() {
		// Default for constants without a body; each call builds a new EnumSet, as the overrides
		// do with EnumSet.of, so a caller that changes the result does not affect later calls.
		return EnumSet.noneOf(JobStatus.class);
	}

	/**
	 * Boxed to Integer so that getStatus can compare it with equals against its Integer argument.
	 */
	public Integer getValue() {
		return value;
	}

	public static Set<JobStatus> getAll() {
		return EnumSet.allOf(JobStatus.class);
	}

	/**
	 * Linear scan over all constants in declaration order. A null value or an unmatched code both
	 * give UNKNOWN: getStatus(12) returns REQUESTED_SCHEDULED, and getStatus(99) and
	 * getStatus(null) return UNKNOWN.
	 */
	public static JobStatus getStatus(Integer value) {
		if (value != null) {
			for (JobStatus status : getAll()) {
				if (status.getValue().equals(value)) {
					return status;
				}
			}
		}
		return UNKNOWN;
	}

	/**
	 * Passes silently when nextStatus is in this state's transition set and throws otherwise.
	 * EXECUTING -> COMPLETED passes, while COMPLETED -> EXECUTING throws with "Invalid Next Job
	 * Status, [COMPLETED] -> [EXECUTING]", because toString is the constant name. A null
	 * nextStatus gives a NullPointerException when the set is non-empty.
	 */
	public void validateNextStatus(final JobStatus nextStatus) throws InvalidJobStatusException {
		for (JobStatus possibleNextStatus : possibleNextStatus()) {
			if (nextStatus.equals(possibleNextStatus)) {
				return;
			}
		}

		throw new InvalidJobStatusException("Invalid Next Job Status, [" + this + "] -> [" + nextStatus + "]");
	}

	public boolean isStarting() {
		return equals(STARTING);
	}

	/**
	 * True for the four states that getAllForFutureJobs lists; REQUESTED_SCHEDULED is matched
	 * twice, once directly and again through isScheduled.
	 */
	public boolean isFuture() {
		return (isRequested() || isRequestedAndScheduled() || isScheduled() || isBatched());
	}

	public boolean isHalted() {
		return (isJobHalted() || isTaskHalted() || isStepHalted());
	}

	/**
	 * Covers the six states listed by getAllForPreviousJobs, with FAILED, TIMED_OUT and
	 * UNEXECUTABLE reached through isFinishedWithError.
	 */
	public boolean isFinished() {
		return isCompleted() || isFinishedWithError() || isRejected() || isCancelled();
	}

	public boolean isFinishedWithError() {
		return isFailed() || isTimedOut() || isUnexecutable();
	}

	public boolean isRejected() {
		return equals(REJECTED);
	}

	public boolean isSubmitted() {
		return equals(SUBMITTED);
	}

	/**
	 * The three REQUESTED states, as getAllForPendingJobs lists them.
	 */
	public boolean isPending() {
		return isApprovalRequested();
	}

	/**
	 * The same eight states as getAllForQueuedJobs, i.e. started and not finished; isRunning below
	 * is this set without STARTING and the three halted states.
	 */
	public boolean isQueued() {
		return isStarting() || isExecuting() || isHalted() || isRequestedAndExecuting() || isResumming()
				|| isSkipping();
	}

	public boolean isRunning() {
		return isExecuting() || isResumming() || isRequestedAndExecuting() || isSkipping();
	}

	public boolean isExecuting() {
		return equals(EXECUTING);
	}

	public boolean isCompleted() {
		return equals(COMPLETED);
	}

	public boolean isCancelled() {
		return equals(CANCELLED);
	}

	public boolean isFailed() {
		return equals(FAILED);
	}

	public boolean isUnexecutable() {
		return equals(UNEXECUTABLE);
	}

	public boolean isTimedOut() {
		return equals(TIMED_OUT);
	}

	public boolean isRequested() {
		return equals(REQUESTED);
	}

	public boolean isApprovalRequested() {
		return isRequested() || isRequestedAndScheduled() || isRequestedAndExecuting();
	}

	public boolean isRequestedAndScheduled() {
		return equals(REQUESTED_SCHEDULED);
	}

	public boolean isRequestedAndExecuting() {
		return equals(REQUESTED_EXECUTING);
	}

	/**
	 * Also true for REQUESTED_SCHEDULED, so a requested-and-scheduled job counts both as scheduled
	 * and as approval-requested.
	 */
	public boolean isScheduled() {
		return equals(SCHEDULED) || isRequestedAndScheduled();
	}

	public boolean isBatched() {
		return equals(BATCHED);
	}

	public boolean isJobHalted() {
		return equals(JOB_HALTED);
	}

	public boolean isTaskHalted() {
		return equals(TASK_HALTED);
	}

	public boolean isStepHalted() {
		return equals(STEP_HALTED);
	}

	public boolean isResumming() {
		return equals(RESUMING);
	}

	public boolean isSkipping() {
		return equals(SKIPPING);
	}

	/**
	 * Each getAllFor* method builds a new array per call, in the order the states are added, so
	 * callers may change it freely; this one holds the same six states as isFinished.
	 */
	public static JobStatus[] getAllForPreviousJobs() {
		List<JobStatus> statuses = new ArrayList<JobStatus>();
		statuses.add(COMPLETED);
		statuses.add(FAILED);
		statuses.add(UNEXECUTABLE);
		statuses.add(REJECTED);
		statuses.add(TIMED_OUT);
		statuses.add(CANCELLED);
		return statuses.toArray(new JobStatus[statuses.size()]);
	}

	public static JobStatus[] getAllForFutureJobs() {
		List<JobStatus> statuses = new ArrayList<JobStatus>();
		statuses.add(SCHEDULED);
		statuses.add(REQUESTED_SCHEDULED);
		statuses.add(REQUESTED);
		statuses.add(BATCHED);
		return statuses.toArray(new JobStatus[statuses.size()]);
	}

	/**
	 * Unlike isScheduled, this list includes BATCHED.
	 */
	public static JobStatus[] getAllForScheduledJobs() {
		List<JobStatus> statuses = new ArrayList<JobStatus>();
		statuses.add(SCHEDULED);
		statuses.add(REQUESTED_SCHEDULED);
		statuses.add(BATCHED);
		return statuses.toArray(new JobStatus[statuses.size()]);
	}

	public static JobStatus[] getAllForPendingJobs() {
		List<JobStatus> statuses = new ArrayList<JobStatus>();
		statuses.add(REQUESTED_SCHEDULED);
		statuses.add(REQUESTED);
		statuses.add(REQUESTED_EXECUTING);
		return statuses.toArray(new JobStatus[statuses.size()]);
	}

	public static JobStatus[] getAllForRunningJobs() {
		List<JobStatus> statuses = new ArrayList<JobStatus>();
		statuses.add(EXECUTING);
		statuses.add(RESUMING);
		statuses.add(SKIPPING);
		statuses.add(REQUESTED_EXECUTING);
		return statuses.toArray(new JobStatus[statuses.size()]);
	}

	public static JobStatus[] getAllForQueuedJobs() {
		List<JobStatus> statuses = new ArrayList<JobStatus>();
		statuses.add(STARTING);
		statuses.add(EXECUTING);
		statuses.add(JOB_HALTED);
		statuses.add(STEP_HALTED);
		statuses.add(TASK_HALTED);
		statuses.add(RESUMING);
		statuses.add(SKIPPING);
		statuses.add(REQUESTED_EXECUTING);
		return statuses.toArray(new JobStatus[statuses.size()]);
	}

	public static JobStatus[] getAllForHaltedJobs() {
		List<JobStatus> statuses = new ArrayList<JobStatus>();
		statuses.add(JOB_HALTED);
		statuses.add(STEP_HALTED);
		statuses.add(TASK_HALTED);
		return statuses.toArray(new JobStatus[statuses.size()]);
	}

	public String getDisplayText() {
		return getDisplayText(this);
	}

	/**
	 * Accepts null as well as UNKNOWN and returns "Unknown" for both; for example TIMED_OUT gives
	 * "Timed Out". Each of the twenty constants has its own branch, and the final else returns the
	 * constant name for any constant that does not.
	 */
	public static String getDisplayText(final JobStatus status) {
		if (status == null || status.equals(UNKNOWN)) {
			return "Unknown";
		} else if (status.equals(REJECTED)) {
			return "Rejected";
		} else if (status.equals(SUBMITTED)) {
			return "Submitted";
		} else if (status.equals(STARTING)) {
			return "Starting";
		} else if (status.equals(EXECUTING)) {
			return "Executing";
		} else if (status.equals(COMPLETED)) {
			return "Completed";
		} else if (status.equals(CANCELLED)) {
			return "Cancelled";
		} else if (status.equals(FAILED)) {
			return "Failed";
		} else if (status.equals(UNEXECUTABLE)) {
			return "Unexecutable";
		} else if (status.equals(TIMED_OUT)) {
			return "Timed Out";
		} else if (status.equals(REQUESTED)) {
			return "Requested";
		} else if (status.equals(SCHEDULED)) {
			return "Scheduled";
		} else if (status.equals(BATCHED)) {
			return "Batched";
		} else if (status.equals(JOB_HALTED)) {
			return "Job Halted";
		} else if (status.equals(STEP_HALTED)) {
			return "Step Halted";
		} else if (status.equals(TASK_HALTED)) {
			return "Task Halted";
		} else if (status.equals(REQUESTED_EXECUTING)) {
			return "Requested And Executing";
		} else if (status.equals(REQUESTED_SCHEDULED)) {
			return "Requested And Scheduled";
		} else if (status.equals(RESUMING)) {
			return "Resuming";
		} else if (status.equals(SKIPPING)) {
			return "Skipping";
		} else {
			return status.name();
		}
	}
}
