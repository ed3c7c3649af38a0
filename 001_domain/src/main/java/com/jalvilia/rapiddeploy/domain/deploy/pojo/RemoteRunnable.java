/*
 * Contract for a remotely run command with two operations: createRemoteCommand builds the command,
 * and execute runs it while reporting to a progress monitor. Execute can fail with invocation,
 * execution, termination or timeout exceptions.
 */
package com.jalvilia.rapiddeploy.domain.deploy.pojo;

import com.jalvilia.rapiddeploy.exceptions.CommandExecutionException;
import com.jalvilia.rapiddeploy.exceptions.CommandInvocationException;
import com.jalvilia.rapiddeploy.exceptions.CommandTerminationException;
import com.jalvilia.rapiddeploy.exceptions.CommandTimeoutException;
import com.jalvilia.rapiddeploy.utilities.progress.ProgressMonitor;

public interface RemoteRunnable
{
    public void execute(ProgressMonitor monitor) throws CommandInvocationException, CommandExecutionException, CommandTerminationException, CommandTimeoutException;
    public void createRemoteCommand();
}
