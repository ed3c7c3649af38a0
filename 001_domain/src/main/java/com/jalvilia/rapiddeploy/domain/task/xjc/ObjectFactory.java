package com.jalvilia.rapiddeploy.domain.task.xjc;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated
 * in the com.jalvilia.rapiddeploy.domain.task.xjc package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory
 * methods for a given derived interface take no arguments and return a new instance of the Java representation
 * of the xml element.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create an instance of {@link MvEmailFailure }
	 * 
	 */
	public MvEmailFailure createMvBatchDefinitionMvEmailEmailFailure() {
		// JAXB reads the @XmlRegistry factory methods to find the bound classes; the method names
		// have no effect on binding, only their return types do.
		return new MvEmailFailure();
	}

	/**
	 * Create an instance of {@link MvTasks }
	 * 
	 */
	public MvTasks createMvBatchDefinitionMvTasks() {
		return new MvTasks();
	}

	/**
	 * Create an instance of {@link MvEmail }
	 * 
	 */
	public MvEmail createMvBatchDefinitionMvEmail() {
		// Two methods below both create MvEmail; removing either one leaves binding unchanged,
		// because the return type already registers the class.
		return new MvEmail();
	}

	/**
	 * Create an instance of {@link MvJobListType }
	 * 
	 */
	public MvJobListType createJobStackType() {
		return new MvJobListType();
	}

	/**
	 * Create an instance of {@link MvJobListType.Stack }
	 * 
	 */
	public MvJobListType.Stack createJobStackTypeStack() {
		// Stack is a nested class, so it needs its own factory method in order to be registered
		// from here.
		return new MvJobListType.Stack();
	}

	/**
	 * Create an instance of {@link MvLogs }
	 * 
	 */
	public MvLogs createMvBatchDefinitionMvLogs() {
		return new MvLogs();
	}

	/**
	 * Create an instance of {@link MvDependency }
	 * 
	 */
	public MvDependency createMvBatchDefinitionMvTasksTaskDependenciesDependency() {
		return new MvDependency();
	}

	/**
	 * Create an instance of {@link MvParam }
	 * 
	 */
	public MvParam createMvParam() {
		return new MvParam();
	}

	/**
	 * Create an instance of {@link MvParameters }
	 * 
	 */
	public MvParameters createMvBatchDefinitionMvParameters() {
		return new MvParameters();
	}

	/**
	 * Create an instance of {@link MvEmailSuccess }
	 * 
	 */
	public MvEmailSuccess createMvBatchDefinitionMvEmailEmailSuccess() {
		return new MvEmailSuccess();
	}

	/**
	 * Create an instance of {@link MvBatchDefinition }
	 * 
	 */
	public MvBatchDefinition createMvBatchDefinition() {
		return new MvBatchDefinition();
	}

	/**
	 * Create an instance of {@link MvDependencies }
	 * 
	 */
	public MvDependencies createMvBatchDefinitionMvTasksTaskDependencies() {
		return new MvDependencies();
	}

	/**
	 * Create an instance of {@link MvEmail }
	 * 
	 */
	public MvEmail createMvBatchDefinitionMvEmailNotificationsEmail() {
		return new MvEmail();
	}

	/**
	 * Create an instance of {@link MvTask }
	 * 
	 */
	public MvTask createMvBatchDefinitionMvTasksTask() {
		return new MvTask();
	}

	/**
	 * Create an instance of {@link MvLog4J }
	 * 
	 */
	public MvLog4J createMvBatchDefinitionMvLogsLogDefinitionLog4J() {
		return new MvLog4J();
	}

	/**
	 * Create an instance of {@link MvEmailAitem }
	 * 
	 */
	public MvEmailAitem createMvBatchDefinitionMvEmailAitem() {
		return new MvEmailAitem();
	}

	/**
	 * Create an instance of {@link MvLogDefinition }
	 * 
	 */
	public MvLogDefinition createMvBatchDefinitionMvLogsLogDefinition() {
		return new MvLogDefinition();
	}

	/**
	 * Create an instance of {@link MvNotifications }
	 * 
	 */
	public MvNotifications createMvBatchDefinitionMvEmailNotifications() {
		return new MvNotifications();
	}
}
