/*
 * XML wrapper that marshals a list of QueuedJob entries, each as a QueuedJob element under a
 * queuedJobs root.
 */
package com.jalvilia.rapiddeploy.domain.job;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@XmlRootElement(name = "queuedJobs")
public class QueuedJobs {

	private List<QueuedJob> queuedJob;

	public QueuedJobs() {
		// Starts with an empty list so getQueuedJob returns a list, not null, after default
		// construction or unmarshalling.
		queuedJob = new ArrayList<QueuedJob>();
	}

	/**
	 * Copies the given collection, so later changes to it do not reach this wrapper. A null
	 * argument yields an empty list.
	 */
	public QueuedJobs(Collection<QueuedJob> queuedJobs) {
		this.queuedJob = queuedJobs != null ? new ArrayList<QueuedJob>(
				queuedJobs) : new ArrayList<QueuedJob>();
	}

	@XmlElement(name = "QueuedJob")
	public List<QueuedJob> getQueuedJob() {
		return queuedJob;
	}

	/**
	 * Stores the given list as is, without copying, and accepts null.
	 */
	public void setQueuedJob(List<QueuedJob> queuedJob) {
		this.queuedJob = queuedJob;
	}

}
