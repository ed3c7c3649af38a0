/*
 * Serializable carrier for a collection of job variables.
 */
package com.jalvilia.rapiddeploy.domain.job;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

/**
 * Object used for transferring job information
 */
public class JobTransferObject implements Serializable {

	private static final long serialVersionUID = -3108387034118289624L;

	/**
	 * Starts as an empty HashSet, so the getter returns null only if the setter was given null;
	 * the setter stores the given collection reference itself.
	 */
	Collection<JobVariable> jobVariables = new HashSet<>();

	public Collection<JobVariable> getJobVariables() {
		return jobVariables;
	}

	public void setJobVariables(Collection<JobVariable> jobVariables) {
		this.jobVariables = jobVariables;
	}

}
