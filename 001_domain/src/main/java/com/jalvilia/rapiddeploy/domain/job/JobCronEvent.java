package com.jalvilia.rapiddeploy.domain.job;

import java.util.Date;

/**
 * One occurrence of a cron schedule, from its start to its end.
 */
public class JobCronEvent {

	private final Date startDate;
	private final Date endDate;

	/**
	 * The Dates are kept as given, not copied, so changing them later changes this event.
	 */
	public JobCronEvent(final Date startDate, final Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}
}
