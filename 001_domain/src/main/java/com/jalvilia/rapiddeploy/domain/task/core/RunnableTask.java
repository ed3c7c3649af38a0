/*
 * Contract for a deployment step: the task list builder creates implementations by reflection
 * through a no-argument constructor, then fills in name, params, entries, conditional branches and
 * failure branch through these setters.
 */
package com.jalvilia.rapiddeploy.domain.task.core;

import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

public interface RunnableTask {

	void setVariables( Map<String, String> variableMap );
	
	/**
	 * The list builder fills this only for conditional entries, keyed "true", "false" or
	 * "hasNext?", each key holding a task list already ordered by the entries' order values.
	 */
	void setConditionalTasks(Map<String, List<RunnableTask>> conditionalTasks);

	/**
	 * Setter
	 * @param environmentProperties
	 */
	void setEnvironmentProperties( List<EnvironmentProperty> environmentProperties );

	void setTaskParams( Map<String, Object> taskParamsMap );

	void setTaskEntries( Map<String, Map<String, String>> taskEntries );

	void setTaskName( String taskName );

	void setFailureBranch( String failureBranchName, List<RunnableTask> failureTasks );
	
	//Returns the logger used by the task
	Log getLogger();

	//Runs the actual task
	void runTask( Map<String, Object> optionMap ) throws Throwable;

	void initTask( Map<String, Object> optionMap ) throws Throwable;

	void preTask( Map<String, Object> optionMap ) throws Throwable;

	void postTask( Map<String, Object> optionMap ) throws Throwable;

	void handleTaskError( Map<String, Object> optionMap, Throwable t ) throws Throwable;

	/**
	 * @return the Task Name/key
	 */
	String getTaskName();

	String getFailureBranchName();

}
