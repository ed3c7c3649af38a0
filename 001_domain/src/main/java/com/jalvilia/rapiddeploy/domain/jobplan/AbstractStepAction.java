/*
 * Base type for serializable step actions. Its string constants name the units a polling interval
 * can be given in, and FileCheckStepAction uses one of them as its default.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import java.io.Serializable;

public abstract class AbstractStepAction implements Serializable {
	
	
	public static final String POLLING_INTERVAL_MODE_SECONDS = "seconds";
	public static final String POLLING_INTERVAL_MODE_MINUTES = "minutes";
	public static final String POLLING_INTERVAL_MODE_HOURS = "hours";
	public static final String POLLING_INTERVAL_MODE_DAYS = "days";
	
	
	private static final long serialVersionUID = -4001614611142949768L;
	
}
