package com.jalvilia.rapiddeploy.domain.plugin;

import com.jalvilia.rapiddeploy.domain.Message;
import com.jalvilia.rapiddeploy.domain.deploy.Project;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import java.util.List;

/**
 * An interface for any plugin to be included for the purpose of
 * integrating with another open source or commercial product.
 *
 */
public interface IPluginIntegration extends IPluginFunction {

	/**
	 * Full integration with the configuration of users, organizations, projects and
	 * potentially resource definitions will be done.
	 * 
	 * @return A list of {@link Message} indicating successes or errors that occurred.
	 * @throws RapidDeployException
	 */
	List<Message> integrate() throws RapidDeployException;

	/**
	 * Determines if full integration is enabled.
	 * 
	 * @return <code>true</code> if so, <code>false</code> otherwise.
	 */
	Boolean isIntegrateEnabled();

	/**
	 * Saves the configuration for the specified plugin or clients associated to the
	 * said plugin.
	 *
	 * @return
	 * @throws RapidDeployException
	 */
	List<Message> saveIntegrationConfiguration() throws RapidDeployException;

	/**
	 * Determines if the save function is enabled.
	 * 
	 * @return <code>true</code> if so, <code>false</code> otherwise.
	 */
	Boolean isSaveEnabled();

	/**
	 * Deploys an action specific to the plugin.
	 * 
	 * @return The list of messages indicating success/failures.
	 * @throws RapidDeployException
	 */
	List<Message> deployActions() throws RapidDeployException;

	/**
	 * Determines if the deploy function is enabled.
	 * 
	 * @return <code>true</code> if so, <code>false</code> otherwise.
	 */
	Boolean isDeployEnabled();

	/**
	 * Creates or updates a project to start the process of an integration with 
	 * another third party tool.
	 * 
	 * @param xml The XML representing the data to be created or updated
	 * @return The messages resulting from the operation.
	 * @throws RapidDeployException 
	 */
	List<Message> createOrUpdateProject(String xml, Project project, List<Message> messages) throws RapidDeployException;

	/**
	 * Generates a json representing the dependencies required for a Rapid Deploy project.
	 * 
	 * @return The JSON string representing the dependencies.
	 */
	String buildDependencies();

	/**
	 * Determines if the build dependencies function is enabled.
	 * 
	 * @return <code>true</code> if so, <code>false</code> otherwise.
	 */
	Boolean isBuildDependenciesEnabled();
	
	/**
	 * Builds the recipes for the specified project and job plan.
	 * 
	 * @return
	 */
	String buildRecipes(Project originProject, List<String> planNames, Integer jobPlanId, String jobAction, String typeValue, String taskValue);

	/**
	 * Determines if the build recipes function is enabled.
	 * 
	 * @return <code>true</code> if so, <code>false</code> otherwise.
	 */
	Boolean isBuildRecipesEnabled();

	/**
	 * Determines if the plugin is one that integrates with RAF.
	 * 
	 * @return
	 */
	Boolean isRafIntegration();

	/**
	 * Determines if the plugin integrates with Chef.
	 * 
	 * @return
	 */
	Boolean isChefIntegration();

	/**
	 * Determines if the plugin integrates with AWS.
	 * 
	 * @return
	 */
	Boolean isAwsIntegration();

	/**
	 * Downloads/imports all dependencies.
	 * 
	 * @return A list of {@link Message} indicating successes or errors that may have occurred.
	 * @throws RapidDeployException
	 */
	List<Message> integrateAll() throws RapidDeployException;
	
	/**
	 * Says whether integrateAll is enabled; it may return null.
	 */
	Boolean isIntegrateAllEnabled();
	
}
