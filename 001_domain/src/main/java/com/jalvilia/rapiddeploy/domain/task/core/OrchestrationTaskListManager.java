package com.jalvilia.rapiddeploy.domain.task.core;

import com.jalvilia.rapiddeploy.domain.task.xml.OrchestrationTaskEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the runnable task list from orchestration entries, and turns each entry into a
 * RunnableTask by reflection.
 */
public class OrchestrationTaskListManager {

	/**
	 * Given an Map of tasks from the orchestration XML file, find the task that
	 * has a task order = the order value you pass in. The first task order = 1,
	 * 2nd = 2, etc.
	 * 
	 * @param tasks
	 * @param orderValue
	 *            - Order value of the task to find
	 * @return The Orchestration task Entry or null
	 */
	public OrchestrationTaskEntry findTaskByItsOrder( Map<String, OrchestrationTaskEntry> tasks, int orderValue ) {
		// Map keys are ignored; only the entries' own order values count.
		return findTaskByItsOrder( tasks.values(), orderValue );
	}


	/**
	 * Given an collection of tasks from the orchestration XML file, find the task that
	 * has a task order = the order value you pass in. The first task order = 1,
	 * 2nd = 2, etc.
	 * 
	 * @param tasks
	 * @param orderValue
	 *            - Order value of the task to find
	 * @return The Orchestration task Entry or null
	 */
	public OrchestrationTaskEntry findTaskByItsOrder( Collection<OrchestrationTaskEntry> tasks, int orderValue ) {

		for( final OrchestrationTaskEntry task : tasks ) {
			try {
				// Every entry's order must parse as an int, even those visited before a match, or
				// the whole lookup fails.
				final int taskOrder = Integer.parseInt( task.getOrder() );
				if( taskOrder == orderValue ) {
					return task;
				}
			} catch( final NumberFormatException e ) {
				// A blank or non-numeric order on any entry aborts the lookup rather than skipping
				// that entry.
				throw new RuntimeException( "Order value for task" + task.getTaskName() + " is invalid", e );
			}
		}
		// Null when no entry has this order, e.g. orders 1, 2, 4 in a map of size 3 leave order 3
		// unmatched.
		return null;
	}

	/**
	 * Prepares the list of ordered tasks to be run for this target
	 * This goes through the tasks and
	 * pulls the appropriate implementation class ( or
	 * task class )
	 * and subtasks classes and adds them to the
	 * orderedOrchestrationTaskList
	 * in order to run this task it finds the java class with the task name,
	 * then sets the
	 * variables, then it will run each item in the orderedOrchestrationTaskList
	 * - in
	 * the order which they are found
	 * Now it will use subtasks if specified to create a sequence of tasks
	 * (distributed
	 * targets will require a sequence of tasks)
	 */
	public List<RunnableTask> prepareOrderedOrchestrationTaskList( final Map<String, OrchestrationTaskEntry> tasks, String currentTarget, Map<String, Map<String, OrchestrationTaskEntry>> branchesMap ) throws Exception {
		final List<RunnableTask> orderedOrchestrationTaskList = new ArrayList<RunnableTask>();

		// Orders are looked up as 1..size, so an entry whose order exceeds the map size is never
		// run; with 3 entries, order 5 is silently dropped.
		for( int intIdx = 0; intIdx < tasks.size(); intIdx++ ) {
			final OrchestrationTaskEntry orchestrationTaskEntry = findTaskByItsOrder( tasks.values(), intIdx + 1 );
			// Inactive entries and gaps in the numbering are skipped without error.
			if( orchestrationTaskEntry != null && orchestrationTaskEntry.isActive() ) {
				if( orchestrationTaskEntry.getSubTasks() == null || orchestrationTaskEntry.getSubTasks().isEmpty() ) {
					orderedOrchestrationTaskList.add( getTaskForOrchestrationList( orchestrationTaskEntry, currentTarget, branchesMap ) );
				} else {
					//check if it is a conditional statement
					if ( orchestrationTaskEntry.isConditional() ) {
						// A conditional entry is added as a single task; its branch subtasks are
						// built inside getTaskForOrchestrationList, not flattened here.
						orderedOrchestrationTaskList.add(getTaskForOrchestrationList(orchestrationTaskEntry, currentTarget, branchesMap));
					}
					else if( orchestrationTaskEntry.getSubTasks().get( currentTarget ) != null && !orchestrationTaskEntry.getSubTasks().get( currentTarget ).isEmpty() ) {

						// Non-conditional subtasks are keyed by target, and their tasks are
						// inlined at this point; targets with no subtasks contribute nothing.
						final Map<String, OrchestrationTaskEntry> subTasks = orchestrationTaskEntry.getSubTasks().get( currentTarget );

						//recursively add subTasks
						orderedOrchestrationTaskList.addAll( prepareOrderedOrchestrationTaskList( subTasks, currentTarget, branchesMap ) );
					}
				}
			}
		}
		return orderedOrchestrationTaskList;
	}

	/**
	 * Get Task For Orchestration
	 * 
	 * @param orchestrationTaskEntry
	 * @param currentTarget
	 * @param branchesMap
	 * 
	 * @return the Task object for Orchestration Tasks
	 * @throws Exception
	 */
	protected RunnableTask getTaskForOrchestrationList( OrchestrationTaskEntry orchestrationTaskEntry, String currentTarget, Map<String, Map<String, OrchestrationTaskEntry>> branchesMap ) throws Exception {

		// Builds one RunnableTask from an entry; the class named in the entry needs a public
		// no-argument constructor.
		RunnableTask runnableTask = null;

		try {
			//Add implementation for Running a task
			runnableTask = ( RunnableTask ) Class.forName( orchestrationTaskEntry.getClassName() ).getDeclaredConstructor().newInstance();

			//Add Task Name
			runnableTask.setTaskName( orchestrationTaskEntry.getTaskName() );

			//Add Task Parameters
			if( orchestrationTaskEntry.getParams() != null ) {
				runnableTask.setTaskParams( orchestrationTaskEntry.getParams() );
			}
			//Add Task Entries
			if( orchestrationTaskEntry.getEntries() != null ) {
				runnableTask.setTaskEntries( orchestrationTaskEntry.getEntries() );
			}
			
			//Add conditional branch sub tasks
			if (orchestrationTaskEntry.isConditional()) {
				// Branch keys "true", "false" and "hasNext?" are each built with that key as the
				// target, so any nested target-keyed subtasks must use the same key.
				Map<String, List<RunnableTask>> conditionalTasks = new HashMap<String, List<RunnableTask>>();
				if (orchestrationTaskEntry.getSubTasks().get("true") != null) {
					List<RunnableTask> trueStatementConditionTasks = prepareOrderedOrchestrationTaskList(orchestrationTaskEntry.getSubTasks().get("true"), "true", branchesMap);
					conditionalTasks.put("true", trueStatementConditionTasks);
				}
				if (orchestrationTaskEntry.getSubTasks().get("false") != null) {
					List<RunnableTask> falseStatementConditionTasks = prepareOrderedOrchestrationTaskList(orchestrationTaskEntry.getSubTasks().get("false"), "false", branchesMap);
					conditionalTasks.put("false", falseStatementConditionTasks);
				}
				if (orchestrationTaskEntry.getSubTasks().get("hasNext?") != null) {
					List<RunnableTask> loopConditionTasks = prepareOrderedOrchestrationTaskList(orchestrationTaskEntry.getSubTasks().get("hasNext?"), "hasNext?", branchesMap);
					conditionalTasks.put("hasNext?", loopConditionTasks);
				}
				// Set even when no branch key is present, giving the task an empty map rather than
				// null.
				runnableTask.setConditionalTasks(conditionalTasks);
			}
			
			// A failure branch is attached only when its name is non-blank and present in
			// branchesMap; an unknown name is ignored.
			if( StringUtils.isNotBlank( orchestrationTaskEntry.getFailureBranch() ) && branchesMap != null && branchesMap.get( orchestrationTaskEntry.getFailureBranch() ) != null ) {
				Map<String, OrchestrationTaskEntry> failureTasks = branchesMap.get( orchestrationTaskEntry.getFailureBranch() );
				// Passing null for branchesMap stops failure tasks from having failure branches of
				// their own, which also blocks endless recursion between branches.
				runnableTask.setFailureBranch( orchestrationTaskEntry.getFailureBranch(), prepareOrderedOrchestrationTaskList( failureTasks, currentTarget, null ) );
			}

			return runnableTask;
		} catch( ClassNotFoundException classNotFoundException ) {
			throw new Exception( "Could not find the Task [ " + orchestrationTaskEntry.getClassName() + " ].  Please verify that this task is present in the set of jar files included in this job, either in the orchestration jar or one of the plugin jars.  Check your projects list of selected plugins is correct in the 'Plugin file transfer' panel on this projects 'General' tab (or check the classpath.xml).  If the plugin is not selected in 'Project Plugin Entries', select with the 'right arrow' key from 'Available Plugin Entries', save the project and rerun the job.  If it is selected, deselect with the 'left arrow' key and then reselet with the 'right arrow' key, save the project and rerun the job." );

		} catch( InstantiationException notStartedException ) {
			throw new Exception( "Could not instantiate the Task [ " + orchestrationTaskEntry.getClassName() + " ].  If this is a custom task, please verify that it conforms to the API specification." );

		} catch( IllegalAccessException notStartableException ) {
			throw new Exception( "Could not access the Task [ " + orchestrationTaskEntry.getClassName() + " ].  If this is a custom task, please verify that it conforms to the API specification." );
		}

	}

}
