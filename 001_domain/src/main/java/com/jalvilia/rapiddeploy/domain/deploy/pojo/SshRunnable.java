/*
 * Contract for a command run over SSH, shaped like RemoteRunnable. Here the building step,
 * createSshCommand, can itself throw CommandInvocationException. Execute reports to a progress
 * monitor and can fail with four kinds of command exception.
 */
package com.jalvilia.rapiddeploy.domain.deploy.pojo;

import com.jalvilia.rapiddeploy.exceptions.CommandExecutionException;
import com.jalvilia.rapiddeploy.exceptions.CommandInvocationException;
import com.jalvilia.rapiddeploy.exceptions.CommandTerminationException;
import com.jalvilia.rapiddeploy.exceptions.CommandTimeoutException;
import com.jalvilia.rapiddeploy.utilities.progress.ProgressMonitor;

public interface SshRunnable
{

    public void execute(ProgressMonitor monitor) throws CommandInvocationException, CommandExecutionException, CommandTerminationException, CommandTimeoutException;

    public void createSshCommand() throws CommandInvocationException;
}
