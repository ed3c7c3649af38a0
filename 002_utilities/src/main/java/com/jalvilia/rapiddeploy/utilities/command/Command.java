package com.jalvilia.rapiddeploy.utilities.command;

import com.jalvilia.rapiddeploy.utilities.exec.ArgumentListBuilder;

import java.util.Map;

/**
 * Implementations describe how to launch a sub process: its arguments, the input that makes it
 * exit, and extra environment variables added to the inherited ones.
 */
public interface Command {

    /**
     * Builds an {@link ArgumentListBuilder arguments} for the sub process command to execute.
     *
     * @return built {@link ArgumentListBuilder arguments}
     * @throws Exception in case of a problem building arguments
     */
    ArgumentListBuilder getArguments() throws Exception;

    /**
     * Responsible for forcefully exiting a sub process. Examples: "q", "exit".
     *
     * @return the {@link String} used to forcefully exit the process
     */
    String getExitString();

    /**
     * Retrieves the environment variables to add to the current environment of the command
     *
     * @return environment variables map for the command
     */
    Map<String, String> getEnvironmentVariables();
}
