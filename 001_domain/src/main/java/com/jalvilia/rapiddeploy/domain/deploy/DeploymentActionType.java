/*
 * Enumerates the thirteen kinds of deployment action, from START to CANCEL.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

public enum DeploymentActionType {

	START, RUN, COMPLETE, REQUEST_APROVAL, SCHEDULE, BATCH, HALT, REJECT, FAILURE, TIME_OUT, UNEXECUTABLE, HALT_TASK, CANCEL

}
