package com.jalvilia.rapiddeploy.domain.plugin;

import com.jalvilia.rapiddeploy.domain.Message;
import com.jalvilia.rapiddeploy.domain.jobplan.AbstractStepAction;

import java.util.List;

/**
 * An interface for any plugin to be included for the purpose of adding
 * functionality while running a pipeline.
 * 
 *
 */
public interface IPluginPipelineStep extends IPluginFunction {

	/**
	 * Converts the AbstractStepAction into a configured plugin.
	 * 
	 * @param action
	 * @return
	 */
	PluginData convertStepActionToPluginData(AbstractStepAction action);

	/**
	 * Converts the configured plugin into an AbstractStepAction.
	 * 
	 * @param data
	 * @return
	 */
	AbstractStepAction convertPluginDataToStepAction(PluginData data);

	/**
	 * Retrieves the short name of the plugin, which is used for displaying the Job
	 * Plan step.
	 * 
	 * @return
	 */
	String getShortName();

	/**
	 * Retrieves a short string description of the plugin step.
	 * 
	 * @param stepAction
	 * @return
	 */
	String getShortInfo(AbstractStepAction stepAction);

	/**
	 * Retrieves the style class name to be used for "CSS" customizations.
	 * 
	 * @return
	 */
	String getStyleClass();

	/**
	 * Determines if the specified {@link AbstractStepAction} pertains to the
	 * calling plugin.
	 * 
	 * @param stepAction
	 * @return <code>true</code> if the action is of specified type, false
	 *         otherwise.
	 */
	boolean isPluginType(AbstractStepAction stepAction);

	/**
	 * Validates an {@link AbstractStepAction} of the given plugin type.
	 * 
	 * @param stepAction
	 * @return the {@link Message} entities to indicate success or failure.
	 */
	List<Message> validateAction(AbstractStepAction stepAction);

}
