/*
 * Flat, public-field XML view of one JobRequest. Its constructor copies the job's type, status,
 * id, requester, dates, description and progress so a queue listing can be marshalled.
 */
package com.jalvilia.rapiddeploy.domain.job;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;

@XmlRootElement(name = "QueuedJob")
public class QueuedJob {

	public String type;
	public String status;
	public Integer id;
	public String requester;
	public Date requestDate;
	public Date startDate;
	public Date endDate;
	public String description;
	public Float progress;

	public QueuedJob() {

	}

	/**
	 * job must be non-null and have a non-null status, since getStatus().name() is called. The
	 * description is produced by the subclass's getDescription.
	 */
	public QueuedJob(JobRequest job) {

		this.type = job.getJobType();
		this.status = job.getStatus().name();
		this.id = job.getId();
		this.requester = job.getUserName();
		this.requestDate = job.getRequestDate();
		this.startDate = job.getStartDate();
		this.endDate = job.getEndDate();
		this.description = job.getDescription();
		this.progress = job.getProgressValue();
	}

}
