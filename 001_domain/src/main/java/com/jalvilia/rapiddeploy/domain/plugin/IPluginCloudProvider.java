package com.jalvilia.rapiddeploy.domain.plugin;

import com.jalvilia.rapiddeploy.exceptions.CloudProviderException;

import java.util.List;
import java.util.Map;

/**
 * Cloud operations come as can/do pairs. Callers should check each can* method before calling its
 * operation, and parameters go by string key.
 */
public interface IPluginCloudProvider extends IPluginFunction {

	/**
	 * Determines if the cloud provider supports creating instances.
	 * 
	 * @return <code>true</code> if creation is supported and <code>false</code>
	 *         otherwise.
	 */
	boolean canCreateInstance();

	/**
	 * Creates a server within a cloud environment with the specified parameters.
	 * 
	 * @param params
	 * @throws CloudProviderException
	 */
	void createInstance(Map<String, String> params) throws CloudProviderException;

	/**
	 * Determines if the instance may be deleted from within the cloud.
	 * 
	 * @return <code>true</code> if the instance can be deleted,
	 *         <code>false</code> otherwise.
	 */
	boolean canTerminateInstance();

	/**
	 * Deletes/terminates a server within a cloud environment with the specified
	 * parameters.
	 * 
	 * @param params
	 *            The parameters to pass along.
	 * @throws CloudProviderException
	 */
	void terminateInstance(Map<String, String> params) throws CloudProviderException;

	/**
	 * Determines if the instance can be started.
	 * 
	 * @return <code>true</code> if starting a node is supported,
	 *         <code>false</code> otherwise.
	 */
	boolean canStartInstance();

	/**
	 * Starts a server within a cloud environment with the specified parameters.
	 * 
	 * @param params
	 *            The parameters to pass along.
	 * @throws CloudProviderException
	 */
	void startInstance(Map<String, String> params) throws CloudProviderException;

	/**
	 * Determines if the instance can be restarted.
	 * 
	 * @return <code>true</code> if restarting a node is supported,
	 *         <code>false</code> otherwise.
	 */
	boolean canRestartInstance();

	/**
	 * Restarts a server within a cloud environment with the specified parameters.
	 * 
	 * @param params
	 *            The parameters to pass along.
	 * @throws CloudProviderException
	 */
	void restartInstance(Map<String, String> params) throws CloudProviderException;

	/**
	 * Determines if the node may be stopped.
	 * 
	 * @return <code>true</code> if stopping a node is supported, <code>false</code>
	 *         otherwise.
	 */
	boolean canStopInstance();

	/**
	 * Attempts to stop an instance of execution.
	 * 
	 * @param params
	 *            The parameters to pass along.
	 * @throws CloudProviderException
	 */
	void stopInstance(Map<String, String> params) throws CloudProviderException;

	/**
	 * Determines if the provider supports the synchronization of data.
	 * 
	 * @return <code>true</code> if changes to data can be synchronized,
	 *         <code>false</code> otherwise.
	 */
	boolean canSynchronizeData();

	/**
	 * Attempts to synchronize data of an instance based upon the attributes
	 * supplied.
	 * 
	 * @param params
	 *            The parameters to set.
	 * @throws CloudProviderException
	 */
	void synchronizeData(Map<String, String> params) throws CloudProviderException;

	/**
	 * Determines if it is possible to retrieve an instance from the provider.
	 * 
	 * @return <code>true</code> if a cloud instance can be retrieved from the
	 *         remote provider, <code>false</code> otherwise.
	 */
	boolean canRetrieveInstance();

	/**
	 * Attempts to retrieve an instance from a provider and returns its information.
	 * 
	 * @param params
	 * @throws CloudProviderException
	 */
	Map<String, String> retrieveInstanceData(Map<String, String> params) throws CloudProviderException;

	/**
	 * Retrieves the host name of a cloud instance.
	 * 
	 * @param instanceName
	 *            The name of the instance to check for.
	 * 
	 * @return the HostName of the cloud server/node.
	 * 
	 * @throws CloudProviderException
	 */
	String getCloudHostName(String instanceName) throws CloudProviderException;

	/**
	 * Finds all the nodes/instances within a cloud provider.
	 *
	 * @return
	 * @throws CloudProviderException
	 */
	List<String> getCloudInstanceNames() throws CloudProviderException;

	/**
	 * Determines if the specified provider will help with starting up a server
	 * during a deployment.
	 * 
	 * @return <code>true</code> if the plugin starting instance(s) is supported,
	 *         <code>false</code> otherwise.
	 */
	boolean canStartInstanceOnDeployment();

	/**
	 * Starts an instance while performing a deployment action.
	 * 
	 * @param uniqueHostId
	 *            The unique key to identify the host within the cloud.
	 * @return <code>true</code> if the plugin started successful, <code>false</code>
	 *         otherwise.
	 * @throws CloudProviderException
	 */
	boolean startInstanceOnDeployment(String uniqueHostId) throws CloudProviderException;

	/**
	 * Determines if the specified provider will help with creating a new server
	 * during a deployment.
	 *
	 * @return <code>true</code> if the plugin creating a new instance is supported,
	 *         <code>false</code> otherwise.
	 */
	boolean canCreateNewInstanceOnDeployment();

	/**
	 * Similar to the operation, {@link #startInstanceOnDeployment(String)} with the
	 * exception of the fact that all instances during a deployment will be new.
	 *
	 * @param uniquePrefix
	 *            The prefix is used to identify the instances for this particular
	 *            set of nodes during deployment.
	 */
	boolean createNewInstanceOnDeployment(String uniquePrefix) throws CloudProviderException;
	
	/**
	 * Determines if the security rules can be viewed.
	 * 
	 * @return
	 */
	boolean canViewSecurityRules();
	
	/**
	 * Attempts to retrieve the list of security rules that will allow for inbound 
	 * traffic to enter over the specified protocol and port.
	 * 
	 * @param params
	 * @return
	 */
	Map<String, List<String>> viewSecurityRules(Map<String, String> params) throws CloudProviderException;
	
	/**
	 * Determines if the server can process switching the volume of an instance to a different snapshot.
	 * 
	 * @return
	 */
	boolean canSwitchVolume();
	
	/**
	 * Attempts to create a volume from a snapshot and then switch the instance to use that volume.
	 *  
	 * @param params
	 */
	void switchVolume(Map<String, String> params) throws CloudProviderException;
	
	/**
	 * Determines if it is possible for the receiver to be able to create a machine image.
	 * 
	 * @return <code>true</code> if a machine image is able to be created or <code>false</code> otherwise.
	 */
	boolean canCreateImage();

	/**
	 * Create a machine image of the running instance.
	 * 
	 * @param params
	 */
	void createImage(Map<String, String> params)  throws CloudProviderException;
	
	/**
	 * Determines if it is possible to return a list of machine images available.
	 * 
	 * @return
	 */
	boolean canListImages();
	
	/**
	 * Lists the available machine images and their attributes.
	 * 
	 * @param params
	 * @return
	 */
	Map<String, List<String>> listImages(Map<String, String> params) throws CloudProviderException;

	/**
	 * Determines if the specified provider has management over its addresses.
	 * 
	 * @return <code>true</code> if we can manage addresses, <code>false</code>
	 *         otherwise.
	 */
	boolean canManageAddresses();

	/**
	 * Allocates an address within a cloud environment with the specified parameters.
	 * 
	 * @param params
	 * @throws CloudProviderException
	 * @return The address that was allocated.
	 */
	String allocateAddress(Map<String, String> params) throws CloudProviderException;

	/**
	 * Releases an address previously allocated.
	 * 
	 * @param params
	 * @throws CloudProviderException
	 */
	void releaseAddress(Map<String, String> params) throws CloudProviderException;

	/**
	 * Associates an address with an instance.
	 * 
	 * @param params
	 * @throws CloudProviderException
	 */
	void associateAddress(Map<String, String> params) throws CloudProviderException;

	/**
	 * Disassociates an address from an instance.
	 * 
	 * @param params
	 * @throws CloudProviderException
	 */
	void disassociateAddress(Map<String, String> params) throws CloudProviderException;

	/**
	 * Lists all addresses.
	 * 
	 * @param params
	 * @return
	 * @throws CloudProviderException
	 */
	List<String> listAddresses(Map<String, String> params) throws CloudProviderException;
	
}
