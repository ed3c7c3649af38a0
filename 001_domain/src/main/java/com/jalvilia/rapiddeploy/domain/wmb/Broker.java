/*
 * Holds the deployment settings for one broker target and works out which override, HTTP listener
 * and configurable service properties apply to a given execution group, bar file or broker. The
 * full constructor splits two colon-separated connection strings into queue manager, host and port
 * fields. It also maps a deployment mode word onto the DeploymentMode enum and sorts the supplied
 * property lists into a global set (broker name "*") and a local set (broker name equal to the
 * alias). The public lookups run the global list and then the local list through a shared private
 * matcher and concatenate the results, with global entries first. Everything else is plain bean
 * state with getters and setters, and toString renders the bean through BeanAuditer.
 */
package com.jalvilia.rapiddeploy.domain.wmb;

import com.jalvilia.rapiddeploy.domain.RapidDeployObject;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JAXB reads and writes instances under the element name Broker and creates them through the
 * public no-argument constructor below.
 */
@XmlRootElement(name = "Broker")
public class Broker extends RapidDeployObject<Broker> {

	private static final long serialVersionUID = -5522290275784612709L;
	/**
	 * Used by the debug traces in the override matchers and for the error logged when toString
	 * falls back.
	 */
	private static final Log log = LogFactory.getLog(Broker.class);

	/**
	 * These Integer codes 0, 1 and 2 equal the values carried by the DeploymentMode enum
	 * constants; the mode checks in this class compare the enum, not these integers.
	 */
	public static final Integer DEPLOYMODE_APPEND = Integer.valueOf(0);
	public static final Integer DEPLOYMODE_RECREATE = Integer.valueOf(1);
	public static final Integer DEPLOYMODE_CLEARDOWN = Integer.valueOf(2);

	private String brokerAliasName;
	private String brokerPhysicalName;
	
	private String brokerQmgrName;
	private String brokerHostName;
	private int brokerPort;
	
	/**
	 * Defaults of 3 retries and 180 seconds stay in place unless the full constructor receives a
	 * non-null value or a setter changes them.
	 */
	private int retryCount = 3;
	private long timeoutSeconds = 180;
	
	private String version;
	private String connection;
	private String configMgrConnection;
	private String configMgrQmgrName;
	private String configMgrHostName;
	private int configMgrPort;
	private String defaultBarFileStore;
	/**
	 * Starts null, so getExecutionGroups can return null; addExecutionGroup creates the list on
	 * first use and removeExecutionGroup skips a null list.
	 */
	private List<ExecutionGroup> executionGroups;
	/**
	 * Comma-separated group names built up by addExecutionGroupToList, kept apart from the
	 * executionGroups object list.
	 */
	private String executionGroupList;
	private String operatingSystem;
	private String rootFolder;
	/**
	 * Global lists take entries whose broker name was "*" and local lists take entries naming this
	 * broker's alias. Both start empty so the constructor can add to them, but setters may replace
	 * them with null, which is why the lookups and add methods test for null.
	 */
	private List<OverrideProperty> globalOverrideProperties = new ArrayList<OverrideProperty>();
	private List<OverrideProperty> localOverrideProperties = new ArrayList<OverrideProperty>();	
	
	private List<HTTPListenerProperty> globalHTTPListenerProperties = new ArrayList<HTTPListenerProperty>();
	private List<HTTPListenerProperty> localHTTPListenerProperties = new ArrayList<HTTPListenerProperty>();
	
	private List<ConfigurableServiceProperty> globalConfigurableSerivceProperties = new ArrayList<ConfigurableServiceProperty>();
	private List<ConfigurableServiceProperty> localConfigurableSerivceProperties = new ArrayList<ConfigurableServiceProperty>();	
	
	private Set<String> barFileLocationIndicators;
	
	/**
	 * Stays null until the full constructor or setDeploymentMode sets it; while null, every mode
	 * check below returns false.
	 */
	private DeploymentMode deploymentMode = null;
	
	private String aclEntries = null;
	private String sslCipherSuite = null;
	private String sslPeerName = null;
	private String sslKeyStore = null;
	private String sslTrustStore = null;
	private String sslChannelName = null;
	private String sslRequestQueue = null;
	private String sslResponseQueue = null;
	private String sslKeyStorePass = null;
	private String sslTrustStorePass = null;
	private Boolean stopAllFlowsInExecutionGroups;
	private String apiTraceFilePath;
	private String manageBrokerBespokeCommand;
	private String serviceUserId;
	private String servicePassword;
	/**
	 * Timeouts, paths, intervals and the HTTP listener port below are kept as strings; nothing in
	 * this class parses or validates them.
	 */
	private String configurationChangeTimeout;
	private String internalConfigurationTimeout;
	private String workPath;
	private String sharedWorkPath;
	private String userLilPath;	
	private String mqFastPath;
	private String migratePubSub;
	private String statisticsMajorInterval;
	private String httpListenerPort;
	private String icuConverterPath;
	private String ldapPrincipal;
	private String ldapCredentials;
	private String userExitPath;
	private String operationMode;
	private String adminSecurity;
	private String MQService;
	private String binaryInstallLocation;
	private String brokerListener;
	/**
	 * Boolean wrappers, so an unset flag reads as null rather than false.
	 */
	private Boolean deployTemplateBarsOnly;
	private Boolean createBroker;
	
	/**
	 * True for APPEND and CLEARDOWN only. A null mode gives false here and also from
	 * isRecreateMode, so the two are not exact opposites.
	 */
	public boolean isNotRecreateMode(){
		
		if (DeploymentMode.DEPLOYMODE_APPEND.equals(getDeploymentMode()) || DeploymentMode.DEPLOYMODE_CLEARDOWN.equals(getDeploymentMode()))
			return true;
		else
			return false;
		
	}
	
	/**
	 * Each check calls equals on the enum constant with the current mode as argument, so a null
	 * mode is allowed and simply fails to match.
	 */
	public boolean isAppendMode(){
		return DeploymentMode.DEPLOYMODE_APPEND.equals(getDeploymentMode());
	}
	
	public boolean isRecreateMode(){
		return DeploymentMode.DEPLOYMODE_RECREATE.equals(getDeploymentMode());
	}
	
	public boolean isClearDownMode(){
		return DeploymentMode.DEPLOYMODE_CLEARDOWN.equals(getDeploymentMode());
	}
	
	/**
	 * Three modes, each carrying the same integer code as the matching static Integer constant
	 * above; getValue exposes that code.
	 */
	public enum DeploymentMode {
		DEPLOYMODE_APPEND(Integer.valueOf(0)),
	    DEPLOYMODE_RECREATE(Integer.valueOf(1)),
	    DEPLOYMODE_CLEARDOWN(Integer.valueOf(2));

	    private final Integer value;

	    private DeploymentMode(final Integer value) {
	        this.value = value;
	    }

	    public Integer getValue() {
	        return value;
	    }
	}
	
	/**
	 * Leaves every field at its declared default, including a null deployment mode and a null
	 * execution group list.
	 */
	public Broker(){
		
	}

	/**
	 * Builds a broker from parsed configuration, deriving the connection fields and sorting the
	 * property lists by broker name as it goes. deploymentMode must be non-null because isEmpty is
	 * called on it. Any non-null connection string must have at least three colon-separated parts
	 * with a numeric third part.
	 */
	public Broker(final String brokerAliasName, final String brokerPhysicalName, final String version,
			final String connection, final List<ExecutionGroup> executionGroups,
			final List<OverrideProperty> overrideProperties,
			final List<HTTPListenerProperty> httplistenerProperties,
			final List<ConfigurableServiceProperty> configurableserviceProperties,
			final String operatingSystem,
			final String rootFolder, final String deploymentMode, final String aclEntries,
			final Set<String> barFileLocationIndicators,
			final Long timeoutSeconds, final Integer retryCount, final String sslCipherSuite,
			final String sslPeerName, final String sslKeyStore, final String sslTrustStore,
			final String sslChannelName, final String sslRequestQueue, final String sslResponseQueue,
			final String sslKeyStorePass, final String sslTrustStorePass,
			final String configMgrConnectionName, final Boolean stopAllFlowsInExecutionGroups,
			final String apiTraceFilePath) {

		this.brokerAliasName = brokerAliasName;
		this.brokerPhysicalName = brokerPhysicalName;
		this.version = version;
		this.connection = connection;
		this.configMgrConnection = configMgrConnectionName;
		// Both strings are stored before parsing because the helper methods read the fields, not
		// the arguments.
		if (connection!=null)
			setBrokerConnectionDetails();
		if(configMgrConnectionName!=null)	
		setConfigMgrConnectionDetails();
		this.executionGroups = executionGroups;
		this.operatingSystem = operatingSystem;
		this.rootFolder = rootFolder;
		
		
		// Matching ignores case, and an empty string or any unrecognised word falls back to
		// APPEND: "recreate" gives RECREATE while "rebuild" gives APPEND.
		if ((deploymentMode.isEmpty()) || (deploymentMode.toUpperCase().equals("APPEND")))
			setDeploymentMode(DeploymentMode.DEPLOYMODE_APPEND);
		else if (deploymentMode.toUpperCase().equals("RECREATE"))
			setDeploymentMode(DeploymentMode.DEPLOYMODE_RECREATE);
		else if (deploymentMode.toUpperCase().equals("CLEARDOWN"))
			setDeploymentMode(DeploymentMode.DEPLOYMODE_CLEARDOWN);
		else
			setDeploymentMode(DeploymentMode.DEPLOYMODE_APPEND);
		
		
		this.barFileLocationIndicators = barFileLocationIndicators;
		

		// A null argument leaves the default of 180 seconds or 3 retries; a non-null Long or
		// Integer is unboxed into the primitive field.
		if (timeoutSeconds!=null){
			this.timeoutSeconds = timeoutSeconds;
		}
		
		if (retryCount!=null){
			this.retryCount = retryCount;
		}
		
		// The ACL and SSL values are copied only when non-null; their fields already start as
		// null, so a null argument leaves them null.
		if (aclEntries!=null){
			this.aclEntries = aclEntries;
		}
		
		if (sslCipherSuite!=null){
			this.sslCipherSuite = sslCipherSuite;
		}
		
		if (sslPeerName!=null){
			this.sslPeerName = sslPeerName;
		}
		
		if (sslKeyStore!=null){
			this.sslKeyStore = sslKeyStore;
		}
		
		if (sslTrustStore!=null){
			this.sslTrustStore = sslTrustStore;
		}
		
		if (sslChannelName!=null){
			this.sslChannelName = sslChannelName;
		}
		
		if (sslRequestQueue!=null){
			this.sslRequestQueue = sslRequestQueue;
		}
		
		if (sslResponseQueue!=null){
			this.sslResponseQueue = sslResponseQueue;
		}
		
		if (sslKeyStorePass!=null){
			this.sslKeyStorePass = sslKeyStorePass;
		}
		
		if (sslTrustStorePass!=null){
			this.sslTrustStorePass = sslTrustStorePass;
		}
		// These two are assigned unconditionally, so null arguments store null.
		this.stopAllFlowsInExecutionGroups = stopAllFlowsInExecutionGroups;
		this.apiTraceFilePath = apiTraceFilePath;

		// Each property is routed by its broker name: "*" goes to the global list, an exact
		// case-sensitive match with the brokerAliasName argument goes to the local list, and any
		// other name is dropped. The argument is used directly rather than the getter that falls
		// back to the physical name, so a null alias makes equals throw NullPointerException at
		// the first property not named "*".
		if (overrideProperties!=null && !overrideProperties.isEmpty()){
			for (final OverrideProperty overrideProperty : overrideProperties){
				if ("*".equals(overrideProperty.getBrokerName()))
					this.globalOverrideProperties.add(overrideProperty);
				else if (brokerAliasName.equals(overrideProperty.getBrokerName()))
					this.localOverrideProperties.add(overrideProperty);
			}
		}
		
		// HTTP listener properties follow the same global, local or dropped routing as the
		// override properties above.
		if (httplistenerProperties!=null && !httplistenerProperties.isEmpty()){
			for (final HTTPListenerProperty httplistenerProperty : httplistenerProperties){
				if ("*".equals(httplistenerProperty.getBrokerName()))
					this.globalHTTPListenerProperties.add(httplistenerProperty);
				else if (brokerAliasName.equals(httplistenerProperty.getBrokerName()))
					this.localHTTPListenerProperties.add(httplistenerProperty);
			}
		}
		
		// Configurable service properties use the same routing; a property with a null broker name
		// matches neither test and is dropped here, although the lookup helpers below treat a null
		// broker name as a wildcard.
		if (configurableserviceProperties!=null && !configurableserviceProperties.isEmpty()){
			for (final ConfigurableServiceProperty configurableserviceProperty : configurableserviceProperties){
				if ("*".equals(configurableserviceProperty.getBrokerName()))
					this.globalConfigurableSerivceProperties.add(configurableserviceProperty);
				else if (brokerAliasName.equals(configurableserviceProperty.getBrokerName()))
					this.localConfigurableSerivceProperties.add(configurableserviceProperty);
			}
		}
		
	}
	
	// connection has the form queueManager:host:port
	private void setBrokerConnectionDetails(){
		// For example "QM1:host1:1414" gives queue manager QM1, host host1 and port 1414. Parts
		// after the third are ignored, fewer than three parts raise
		// ArrayIndexOutOfBoundsException, and a non-numeric port raises NumberFormatException.
		String[] targetConnectionParms = this.connection.split(":");
		
		setBrokerQmgrName(targetConnectionParms[0]);
		setBrokerHostName(targetConnectionParms[1]);
		setBrokerPort(Integer.parseInt(targetConnectionParms[2]));
	}
	
	/**
	 * Parses the configuration manager connection string the same way, into queue manager, host
	 * and port, with the same three-part requirement.
	 */
	private void setConfigMgrConnectionDetails(){
		String[] targetConnectionParms = this.configMgrConnection.split(":");
		
		setConfigMgrQmgrName(targetConnectionParms[0]);
		setConfigMgrHostName(targetConnectionParms[1]);
		setConfigMgrPort(Integer.parseInt(targetConnectionParms[2]));
	}

	/**
	 * The property getters return the live list, not a copy, so changes made through them are seen
	 * by every later lookup.
	 */
	public List<HTTPListenerProperty> getGlobalHTTPListenerProperties() {
		return globalHTTPListenerProperties;
	}

	/**
	 * A null replacement is tolerated by the lookups, which treat a null list as empty; the add
	 * methods below only ever target the local lists.
	 */
	public void setGlobalHTTPListenerProperties(List<HTTPListenerProperty> globalHTTPListenerProperties) {
		this.globalHTTPListenerProperties = globalHTTPListenerProperties;
	}

	public List<HTTPListenerProperty> getLocalHTTPListenerProperties() {
		return localHTTPListenerProperties;
	}

	public void setLocalHTTPListenerProperties(List<HTTPListenerProperty> localHTTPListenerProperties) {
		this.localHTTPListenerProperties = localHTTPListenerProperties;
	}

	public List<ConfigurableServiceProperty> getGlobalConfigurableSerivceProperties() {
		return globalConfigurableSerivceProperties;
	}

	public void setGlobalConfigurableSerivceProperties(
			List<ConfigurableServiceProperty> globalConfigurableSerivceProperties) {
		this.globalConfigurableSerivceProperties = globalConfigurableSerivceProperties;
	}

	public List<ConfigurableServiceProperty> getLocalConfigurableSerivceProperties() {
		return localConfigurableSerivceProperties;
	}

	public void setLocalConfigurableSerivceProperties(
			List<ConfigurableServiceProperty> localConfigurableSerivceProperties) {
		this.localConfigurableSerivceProperties = localConfigurableSerivceProperties;
	}

	/**
	 * Changing the alias does not re-sort the global and local property lists, because routing by
	 * alias happens only in the full constructor. It does change which named entries the lookup
	 * helpers match.
	 */
	public void setBrokerAliasName(final String brokerAliasName) {
		this.brokerAliasName = brokerAliasName;
	}

	public void setBrokerPhysicalName(final String brokerPhysicalName) {
		this.brokerPhysicalName = brokerPhysicalName;
		
	}

	public void setVersion(final String version) {
		this.version = version;

	}

	/**
	 * Unlike the constructor, this setter does not parse the string, so the queue manager, host
	 * and port fields keep their earlier values until set separately.
	 */
	public void setConnection(final String connection) {
		this.connection = connection;
		
	}

	public void setExecutionGroups(final List<ExecutionGroup> executionGroups) {
		this.executionGroups = executionGroups;
		
	}

	/**
	 * Creates the list lazily on the first add, so a broker built with the no-argument constructor
	 * or given a null list can still collect groups.
	 */
	public void addExecutionGroup(final ExecutionGroup executionGroup){
		if (this.executionGroups == null){
			final List<ExecutionGroup> executionGroups = new ArrayList<ExecutionGroup>();
			executionGroups.add(executionGroup);
			this.executionGroups = executionGroups;
		}
		else
			this.executionGroups.add(executionGroup);
	}
	
	/**
	 * Removes the first element equal to the argument under ExecutionGroup's equals; a null list
	 * makes this a no-op.
	 */
	public void removeExecutionGroup(final ExecutionGroup executionGroup){
		if (this.executionGroups!=null)
			this.executionGroups.remove(executionGroup);
	}
	
	public void setOperatingSystem(final String operatingSystem) {
		this.operatingSystem = operatingSystem;
		
	}

	public void setRootFolder(final String rootFolder) {
		this.rootFolder = rootFolder;
		
	}

	public void setGlobalOverrideProperties(final List<OverrideProperty> globalOverrideProperties) {
		this.globalOverrideProperties = globalOverrideProperties;
		
	}

	public void setLocalOverrideProperties(final List<OverrideProperty> localOverrideProperties) {
		this.localOverrideProperties = localOverrideProperties;
	}

	public void setBarFileLocationIndicators(final Set<String> barFileLocationIndicators) {
		this.barFileLocationIndicators = barFileLocationIndicators;
		
	}

	public void setAclEntries(final String aclEntries) {
		this.aclEntries = aclEntries;
		
	}
	
	public void setRetryCount(final int retryCount){
		this.retryCount = retryCount;
	}

	public void setTimeoutSeconds(final long timeoutSeconds){
		this.timeoutSeconds = timeoutSeconds;
	}
	
	/**
	 * Falls back to the physical name when no alias is set, so the result is null only when both
	 * are null. The broker lookup helpers match property broker names against this value.
	 */
	public String getBrokerAliasName() {
		if (this.brokerAliasName == null)
			return getBrokerPhysicalName();
		else
			return this.brokerAliasName;
	}

	public String getBrokerPhysicalName() {
		return this.brokerPhysicalName;
	}
	
	public void setBrokerQmgrName(final String brokerQmgrName) {
		this.brokerQmgrName = brokerQmgrName;
	}

	public String getBrokerQmgrName(){
		return this.brokerQmgrName;
	}
	
	public void setBrokerPort(final int brokerPort) {
		this.brokerPort = brokerPort;
	}

	/**
	 * The port fields are plain ints, so a broker whose connection string was never parsed reports
	 * port 0.
	 */
	public int getBrokerPort(){
		return this.brokerPort;
	}
	
	public void setBrokerHostName(final String brokerHostName) {
		this.brokerHostName = brokerHostName;
	}

	public String getBrokerHostName(){
		return this.brokerHostName;
	}
	
	public String getVersion() {
		return this.version;
	}

	public String getConnection() {
		return this.connection;
	}

	public List<ExecutionGroup> getExecutionGroups() {
		return this.executionGroups;
	}

	public String getOperatingSystem() {
		return this.operatingSystem;
	}

	public String getRootFolder() {
		return this.rootFolder;
	}

	public DeploymentMode getDeploymentMode() {
		return this.deploymentMode;
	}

	public int getRetryCount(){
		return this.retryCount;
	}
	
	public long getTimeoutSeconds(){
		return this.timeoutSeconds;
	}
	
	
	
	public void setDeploymentMode(final DeploymentMode deploymentMode) {
		this.deploymentMode = deploymentMode;
		
	}

	public List<OverrideProperty> getGlobalOverrideProperties() {
		return this.globalOverrideProperties;
	}

	public List<OverrideProperty> getLocalOverrideProperties() {
		return this.localOverrideProperties;
	}
	
	public Set<String> getBarFileLocationIndicators() {
		return this.barFileLocationIndicators;
	}
	
	/**
	 * Collects the HTTP listener properties that apply to the given broker, which need not be this
	 * instance: global matches first, then local ones. A null broker yields an empty list rather
	 * than an error.
	 */
	public List<HTTPListenerProperty> getHTTPListenerPropertiesForBroker(final Broker broker){
		
		final List<HTTPListenerProperty> httpListenerPropertiesForGroup = new ArrayList<HTTPListenerProperty>();
		
		if (broker!=null){
			httpListenerPropertiesForGroup.addAll(getHTTPListenerPropertiesForBroker(broker,this.globalHTTPListenerProperties));
			httpListenerPropertiesForGroup.addAll(getHTTPListenerPropertiesForBroker(broker,this.localHTTPListenerProperties));
		}
		
		return httpListenerPropertiesForGroup;
		
	}
	
	/**
	 * Same as the HTTP listener lookup, for configurable service properties: global matches, then
	 * local matches, or an empty list for a null broker.
	 */
	public List<ConfigurableServiceProperty> getConfigurableServicePropertiesForBroker(final Broker broker){
		
		final List<ConfigurableServiceProperty> configurableServicePropertiesForGroup = new ArrayList<ConfigurableServiceProperty>();
		
		if (broker!=null){
			configurableServicePropertiesForGroup.addAll(getConfigurableServicePropertiesForBroker(broker,this.globalConfigurableSerivceProperties));
			configurableServicePropertiesForGroup.addAll(getConfigurableServicePropertiesForBroker(broker,this.localConfigurableSerivceProperties));
		}
		
		return configurableServicePropertiesForGroup;
		
	}
	
	/**
	 * Adds to the local list only, creating it if a setter left it null. No broker name check is
	 * made, so the property is kept whatever broker it names.
	 */
	public void addConfigurableServiceProperty(final ConfigurableServiceProperty configServiceProperty){
		if (this.localConfigurableSerivceProperties == null){
			final List<ConfigurableServiceProperty> configurableServices = new ArrayList<ConfigurableServiceProperty>();
			configurableServices.add(configServiceProperty);
			this.localConfigurableSerivceProperties = configurableServices;
		}
		else
			this.localConfigurableSerivceProperties.add(configServiceProperty);
	}
	
	/**
	 * Appends the whole set to the local list in the set's sorted order, creating the list when it
	 * is null; entries already present are not removed, so repeats are possible.
	 */
	public void addOverrideProperties(SortedSet<OverrideProperty> overrideProperties){
		if (this.localOverrideProperties == null){
			List<OverrideProperty> localOverride = new ArrayList<OverrideProperty>();
			localOverride.addAll(overrideProperties);
			this.localOverrideProperties = localOverride;
		}
		else{
			this.localOverrideProperties.addAll(overrideProperties);
		}
	}
	
	/**
	 * Single-item form of addOverrideProperties, with the same lazy creation of the local list.
	 */
	public void addOverrideProperty(final OverrideProperty overrideProperty){
		if (this.localOverrideProperties == null){
			List<OverrideProperty> localOverride = new ArrayList<OverrideProperty>();
			localOverride.add(overrideProperty);
			this.localOverrideProperties = localOverride;
		}
		else{
			this.localOverrideProperties.add(overrideProperty);
		}
	}
	
	/**
	 * Keeps global entries whose bar file name is "*" or equal to the full file name including
	 * extension; execution group names play no part, and a null bar file gives an empty list.
	 */
	public List<OverrideProperty> getGlobalOverridePropertiesForBarFile(final BarFile barFile){
		
		final List<OverrideProperty> overridePropertiesForGroup = new ArrayList<OverrideProperty>();
		
		if (barFile!=null){
			overridePropertiesForGroup.addAll(getOverridePropertiesForBarFile(barFile,this.globalOverrideProperties));
		}
		
		return overridePropertiesForGroup;
	}
	
	/**
	 * Combines global and then local matches for one execution group and bar file, whatever the
	 * key contains. executionGroup is not null-checked, so it must be non-null whenever an entry's
	 * execution group name is not "*".
	 */
	public List<OverrideProperty> getOverridePropertiesForExecutionGroupBarFile(final ExecutionGroup executionGroup, final BarFile barFile){
		
		final List<OverrideProperty> overridePropertiesForGroup = new ArrayList<OverrideProperty>();
		
		if (barFile!=null){
			overridePropertiesForGroup.addAll(getOverridePropertiesForExecutionGroupBarFile(executionGroup, barFile,this.globalOverrideProperties));
			overridePropertiesForGroup.addAll(getOverridePropertiesForExecutionGroupBarFile(executionGroup, barFile,this.localOverrideProperties));
		}
		
		return overridePropertiesForGroup;
		
	}
	
	/**
	 * Global then local entries that pass the group and bar file tests and whose key contains "*".
	 * The non-regular-expression lookup applies the same tests with the key rule inverted, so for
	 * one group and bar file the two results together hold every passing entry once.
	 */
	public List<OverrideProperty> getRegularExpressionOverridePropertiesForExecutionGroupBarFile(final ExecutionGroup executionGroup, final BarFile barFile){
		
		final List<OverrideProperty> overridePropertiesForGroup = new ArrayList<OverrideProperty>();
		
		if (barFile!=null){
			overridePropertiesForGroup.addAll(getRegularExpressionOverridePropertiesForExecutionGroupBarFile(executionGroup, barFile,this.globalOverrideProperties));
			overridePropertiesForGroup.addAll(getRegularExpressionOverridePropertiesForExecutionGroupBarFile(executionGroup, barFile,this.localOverrideProperties));
		}
		
		return overridePropertiesForGroup;
		
	}
	
	/**
	 * Global then local entries that pass the same group and bar file tests as the regular
	 * expression lookup but whose key has no "*".
	 */
	public List<OverrideProperty> getNonRegularExpressionOverridePropertiesForExecutionGroupBarFile(final ExecutionGroup executionGroup, final BarFile barFile){
		
		final List<OverrideProperty> overridePropertiesForGroup = new ArrayList<OverrideProperty>();
		
		if (barFile!=null){
			overridePropertiesForGroup.addAll(getNonRegularExpressionOverridePropertiesForExecutionGroupBarFile(executionGroup, barFile,this.globalOverrideProperties));
			overridePropertiesForGroup.addAll(getNonRegularExpressionOverridePropertiesForExecutionGroupBarFile(executionGroup, barFile,this.localOverrideProperties));
		}
		
		return overridePropertiesForGroup;
		
	}
	
	/**
	 * Local counterpart of getGlobalOverridePropertiesForBarFile, matching "*" or the full file
	 * name including extension.
	 */
	public List<OverrideProperty> getLocalOverridePropertiesForBarFile(final BarFile barFile){
		
		final List<OverrideProperty> overridePropertiesForGroup = new ArrayList<OverrideProperty>();
		
		if (barFile!=null){
			overridePropertiesForGroup.addAll(getOverridePropertiesForBarFile(barFile,this.localOverrideProperties));
		}
		
		return overridePropertiesForGroup;
	}
	
	/**
	 * Keeps an entry when its execution group name is "*" or equals the group's name, and its bar
	 * file name is "*" or equals the file name with its last extension removed. For "orders.bar"
	 * only "orders" or "*" match, not "orders.bar". A file name with no '.' makes lastIndexOf
	 * return -1, and substring then throws StringIndexOutOfBoundsException for any entry that
	 * reaches the bar name test with a name other than "*".
	 */
	private List<OverrideProperty> getOverridePropertiesForExecutionGroupBarFile(final ExecutionGroup executionGroup, final BarFile barFile, final List<OverrideProperty> overrideProperties){
		
		final List<OverrideProperty> overridePropertiesForGroup = new ArrayList<OverrideProperty>();
		
		if (overrideProperties!=null && !overrideProperties.isEmpty()){
			for (final OverrideProperty overrideProperty : overrideProperties){
				if (("*".equals(overrideProperty.getExecutionGroupFileName()) || (overrideProperty.getExecutionGroupFileName().equals(executionGroup.getName())))){
					if (("*".equals(overrideProperty.getBarFileName()) || (overrideProperty.getBarFileName().equals(barFile.getFileName().substring(0, barFile.getFileName().lastIndexOf('.'))))))
						overridePropertiesForGroup.add(overrideProperty);
				}
			}
		}
		
		return overridePropertiesForGroup;
		
	}
	
	/**
	 * Unlike the plain matcher, the bar file name may also equal the whole file name, because
	 * substring(0, length) is the full name. So "orders" and "orders.bar" both match "orders.bar".
	 * The extension-stripped comparison runs first, so a name with no '.' still throws before the
	 * full-name test is reached.
	 */
	private List<OverrideProperty> getRegularExpressionOverridePropertiesForExecutionGroupBarFile(final ExecutionGroup executionGroup, final BarFile barFile, final List<OverrideProperty> overrideProperties){
		
		final List<OverrideProperty> overridePropertiesForGroup = new ArrayList<OverrideProperty>();
		
		if (overrideProperties!=null && !overrideProperties.isEmpty()){
			for (final OverrideProperty overrideProperty : overrideProperties){
				
				// The debug block also computes the extension-stripped name, so with debug logging
				// on, a bar file name without '.' throws even for entries whose names are all "*".
				if (log.isDebugEnabled()){
					log.debug("getRegularExpressionOverridePropertiesForExecutionGroupBarFile");
					log.debug("Override Execution Group: " + overrideProperty.getExecutionGroupFileName());
					log.debug("Actual   Execution Group: " + executionGroup.getName());
					log.debug("Override Bar File Name  : " + overrideProperty.getBarFileName());
					log.debug("Actual   Bar File Name  : " + barFile.getFileName().substring(0, barFile.getFileName().lastIndexOf('.')));
					log.debug("Override Key            : " + overrideProperty.getKey());
				}
				
				if (("*".equals(overrideProperty.getExecutionGroupFileName()) || (overrideProperty.getExecutionGroupFileName().equals(executionGroup.getName())))){
					if (("*".equals(overrideProperty.getBarFileName()) || (overrideProperty.getBarFileName().equals(barFile.getFileName().substring(0, barFile.getFileName().lastIndexOf('.')))) || (overrideProperty.getBarFileName().equals(barFile.getFileName().substring(0, barFile.getFileName().length())))))
						if (overrideProperty.getKey().contains("*"))
							overridePropertiesForGroup.add(overrideProperty);
				}
			}
		}
		
		return overridePropertiesForGroup;
		
	}
	
	private List<OverrideProperty> getNonRegularExpressionOverridePropertiesForExecutionGroupBarFile(final ExecutionGroup executionGroup, final BarFile barFile, final List<OverrideProperty> overrideProperties) {
        final List<OverrideProperty> overridePropertiesForGroup = new ArrayList<OverrideProperty>();
        if (overrideProperties != null && !overrideProperties.isEmpty()) {
            for (final OverrideProperty overrideProperty : overrideProperties) {
                if (log.isDebugEnabled()) {
                    log.debug("getNonRegularExpressionOverridePropertiesForExecutionGroupBarFile");
                    log.debug("Override Execution Group: " + overrideProperty.getExecutionGroupFileName());
                    log.debug("Actual   Execution Group: " + executionGroup.getName());
                    log.debug("Override Bar File Name  : " + overrideProperty.getBarFileName());
                    log.debug("Actual   Bar File Name  : " + barFile.getFileName().substring(0, barFile.getFileName().lastIndexOf('.')));
                    log.debug("Override Key            : " + overrideProperty.getKey());
                }
                // Same group and bar file tests as the regular expression matcher. The key test is
                // inverted and joined with &&, so the key is read only after the bar file test
                // passes.
                if (("*".equals(overrideProperty.getExecutionGroupFileName()) || (overrideProperty.getExecutionGroupFileName().equals(executionGroup.getName())))) {
                    if (("*".equals(overrideProperty.getBarFileName()) || (overrideProperty.getBarFileName().equals(barFile.getFileName().substring(0, barFile.getFileName().lastIndexOf('.')))) || (overrideProperty.getBarFileName().equals(barFile.getFileName().substring(0, barFile.getFileName().length())))) && !overrideProperty.getKey().contains("*")) {
                        overridePropertiesForGroup.add(overrideProperty);
                    }
                }
            }
        }
        return overridePropertiesForGroup;
    }
	
	/**
	 * Compares the entry's bar file name with the full file name including extension, for example
	 * "orders.bar", unlike the execution group matchers that strip it. equals is called on the bar
	 * file's name, so an entry with a null bar name simply fails to match.
	 */
	private List<OverrideProperty> getOverridePropertiesForBarFile(final BarFile barFile, final List<OverrideProperty> overrideProperties){
		
		final List<OverrideProperty> overridePropertiesForGroup = new ArrayList<OverrideProperty>();
		
		if (overrideProperties!=null && !overrideProperties.isEmpty()){
			for (final OverrideProperty overrideProperty : overrideProperties){
				if ("*".equals(overrideProperty.getBarFileName()))
					overridePropertiesForGroup.add(overrideProperty);
				else if (barFile.getFileName().equals(overrideProperty.getBarFileName()))
					overridePropertiesForGroup.add(overrideProperty);
			}
		}
		
		return overridePropertiesForGroup;
		
	}
	
	/**
	 * An entry applies when its broker name is "*", is null, or equals the given broker's alias,
	 * which falls back to its physical name. equals is called on that alias, so a broker with
	 * neither alias nor physical name throws NullPointerException at the first named entry.
	 */
	private List<HTTPListenerProperty> getHTTPListenerPropertiesForBroker(final Broker broker, final List<HTTPListenerProperty> httplistenerProperties){
		
		final List<HTTPListenerProperty> httplistenerPropertiesForGroup = new ArrayList<HTTPListenerProperty>();
		
		if (httplistenerProperties!=null && !httplistenerProperties.isEmpty()){
			for (final HTTPListenerProperty httplistenerProperty : httplistenerProperties){
				if (("*".equals(httplistenerProperty.getBrokerName()) || ((httplistenerProperty.getBrokerName() == null))))
					httplistenerPropertiesForGroup.add(httplistenerProperty);
				else if (broker.getBrokerAliasName().equals(httplistenerProperty.getBrokerName()))
					httplistenerPropertiesForGroup.add(httplistenerProperty);
			}
		}
		
		return httplistenerPropertiesForGroup;
		
	}
	
	/**
	 * Adds to the local list only, creating it if null; the entry's broker name is not checked
	 * here but is still filtered when the lookup runs.
	 */
	public void addHTTPListenerProperty(final HTTPListenerProperty httpListenerProperty){
		if (this.localHTTPListenerProperties == null){
			final List<HTTPListenerProperty> httpListenerProperties = new ArrayList<HTTPListenerProperty>();
			httpListenerProperties.add(httpListenerProperty);
			this.localHTTPListenerProperties = httpListenerProperties;
		}
		else
			this.localHTTPListenerProperties.add(httpListenerProperty);
	}
	
	/**
	 * Same matching rules as the HTTP listener helper: "*", a null broker name, or the given
	 * broker's alias.
	 */
	private List<ConfigurableServiceProperty> getConfigurableServicePropertiesForBroker(final Broker broker, final List<ConfigurableServiceProperty> configurableserviceProperties){
		
		final List<ConfigurableServiceProperty> configurableservicePropertiesForGroup = new ArrayList<ConfigurableServiceProperty>();
		
		if (configurableserviceProperties!=null && !configurableserviceProperties.isEmpty()){
			for (final ConfigurableServiceProperty configurableserviceProperty : configurableserviceProperties){
				if (("*".equals(configurableserviceProperty.getBrokerName()) || ((configurableserviceProperty.getBrokerName() == null))))
					configurableservicePropertiesForGroup.add(configurableserviceProperty);
				else if (broker.getBrokerAliasName().equals(configurableserviceProperty.getBrokerName()))
					configurableservicePropertiesForGroup.add(configurableserviceProperty);
			}
		}
		
		return configurableservicePropertiesForGroup;
		
	}
	
	public String getAclEntries() {
		return aclEntries;
	}

	public String getSslCipherSuite() {
		return sslCipherSuite;
	}

	public String getSslPeerName() {
		return sslPeerName;
	}

	public String getSslKeyStore() {
		return sslKeyStore;
	}

	public String getSslTrustStore() {
		return sslTrustStore;
	}

	public String getSslChannelName() {
		return sslChannelName;
	}

	public String getSslRequestQueue() {
		return sslRequestQueue;
	}

	public String getSslResponseQueue() {
		return sslResponseQueue;
	}

	public String getSslKeyStorePass() {
		return sslKeyStorePass;
	}

	public String getSslTrustStorePass() {
		return sslTrustStorePass;
	}

	public String getConfigMgrQmgrName() {
		return configMgrQmgrName;
	}

	public void setConfigMgrQmgrName(String configMgrQmgrName) {
		this.configMgrQmgrName = configMgrQmgrName;
	}

	public String getConfigMgrHostName() {
		return configMgrHostName;
	}

	public void setConfigMgrHostName(String configMgrHostName) {
		this.configMgrHostName = configMgrHostName;
	}

	public int getConfigMgrPort() {
		return configMgrPort;
	}

	public void setConfigMgrPort(int configMgrPort) {
		this.configMgrPort = configMgrPort;
	}

	public void setSslCipherSuite(String sslCipherSuite) {
		this.sslCipherSuite = sslCipherSuite;
	}

	public void setSslPeerName(String sslPeerName) {
		this.sslPeerName = sslPeerName;
	}

	public void setSslKeyStore(String sslKeyStore) {
		this.sslKeyStore = sslKeyStore;
	}

	public void setSslTrustStore(String sslTrustStore) {
		this.sslTrustStore = sslTrustStore;
	}

	public void setSslChannelName(String sslChannelName) {
		this.sslChannelName = sslChannelName;
	}

	public void setSslRequestQueue(String sslRequestQueue) {
		this.sslRequestQueue = sslRequestQueue;
	}

	public void setSslResponseQueue(String sslResponseQueue) {
		this.sslResponseQueue = sslResponseQueue;
	}

	public void setSslKeyStorePass(String sslKeyStorePass) {
		this.sslKeyStorePass = sslKeyStorePass;
	}

	public void setSslTrustStorePass(String sslTrustStorePass) {
		this.sslTrustStorePass = sslTrustStorePass;
	}

	public void setManageBrokerBespokeCommand(String manageBrokerBespokeCommand) {
		this.manageBrokerBespokeCommand = manageBrokerBespokeCommand;
	}

	public String getManageBrokerBespokeCommand() {
		return manageBrokerBespokeCommand;
	}

	public void setServiceUserId(String serviceUserId) {
		this.serviceUserId = serviceUserId;
	}

	public String getServiceUserId() {
		return serviceUserId;
	}

	public void setServicePassword(String servicePassword) {
		this.servicePassword = servicePassword;
	}

	public String getServicePassword() {
		return servicePassword;
	}

	public void setConfigurationChangeTimeout(String configurationChangeTimeout) {
		this.configurationChangeTimeout = configurationChangeTimeout;
	}

	public String getConfigurationChangeTimeout() {
		return configurationChangeTimeout;
	}

	public void setInternalConfigurationTimeout(String internalConfigurationTimeout) {
		this.internalConfigurationTimeout = internalConfigurationTimeout;
	}

	public String getInternalConfigurationTimeout() {
		return internalConfigurationTimeout;
	}

	public void setWorkPath(String workPath) {
		this.workPath = workPath;
	}

	public String getWorkPath() {
		return workPath;
	}

	public void setSharedWorkPath(String sharedWorkPath) {
		this.sharedWorkPath = sharedWorkPath;
	}

	public String getSharedWorkPath() {
		return sharedWorkPath;
	}
	
	public void setUserLilPath(String userLilPath) {
		this.userLilPath = userLilPath;
	}

	public String getUserLilPath() {
		return userLilPath;
	}

	public void setMqFastPath(String mqFastPath) {
		this.mqFastPath = mqFastPath;
	}

	public String getMqFastPath() {
		return mqFastPath;
	}

	public void setMigratePubSub(String migratePubSub) {
		this.migratePubSub = migratePubSub;
	}

	public String getMigratePubSub() {
		return migratePubSub;
	}

	public void setStatisticsMajorInterval(String statisticsMajorInterval) {
		this.statisticsMajorInterval = statisticsMajorInterval;
	}

	public String getStatisticsMajorInterval() {
		return statisticsMajorInterval;
	}

	public void setHttpListenerPort(String httpListenerPort) {
		this.httpListenerPort = httpListenerPort;
	}

	public String getHttpListenerPort() {
		return httpListenerPort;
	}

	public void setIcuConverterPath(String icuConverterPath) {
		this.icuConverterPath = icuConverterPath;
	}

	public String getIcuConverterPath() {
		return icuConverterPath;
	}

	public void setLdapPrincipal(String ldapPrincipal) {
		this.ldapPrincipal = ldapPrincipal;
	}

	public String getLdapPrincipal() {
		return ldapPrincipal;
	}

	public void setLdapCredentials(String ldapCredentials) {
		this.ldapCredentials = ldapCredentials;
	}

	public String getLdapCredentials() {
		return ldapCredentials;
	}

	public void setUserExitPath(String userExitPath) {
		this.userExitPath = userExitPath;
	}

	public String getUserExitPath() {
		return userExitPath;
	}

	public void setOperationMode(String operationMode) {
		this.operationMode = operationMode;
	}

	public String getOperationMode() {
		return operationMode;
	}

	public void setAdminSecurity(String adminSecurity) {
		this.adminSecurity = adminSecurity;
	}

	public String getAdminSecurity() {
		return adminSecurity;
	}

	public void setMQService(String mQService) {
		MQService = mQService;
	}

	public String getMQService() {
		return MQService;
	}

	public void setBinaryInstallLocation(String binaryInstallLocation) {
		this.binaryInstallLocation = binaryInstallLocation;
	}

	public String getBinaryInstallLocation() {
		return binaryInstallLocation;
	}

	public Boolean getStopAllFlowsInExecutionGroups() {
		return stopAllFlowsInExecutionGroups;
	}

	public void setStopAllFlowsInExecutionGroups(Boolean stopAllFlowsInExecutionGroups) {
		this.stopAllFlowsInExecutionGroups = stopAllFlowsInExecutionGroups;
	}

	public String getApiTraceFilePath() {
		return apiTraceFilePath;
	}

	public void setApiTraceFilePath(String apiTraceFilePath) {
		this.apiTraceFilePath = apiTraceFilePath;
	}

	public String getBrokerListener() {
		return brokerListener;
	}

	public void setBrokerListener(String brokerListener) {
		this.brokerListener = brokerListener;
	}

	public Boolean getDeployTemplateBarsOnly() {
		return deployTemplateBarsOnly;
	}

	public void setDeployTemplateBarsOnly(Boolean deployTemplateBarsOnly) {
		this.deployTemplateBarsOnly =deployTemplateBarsOnly; 
	}

	public String getExecutionGroupList() {
		return executionGroupList;
	}

	public void setExecutionGroupList(String executionGroupList) {
		this.executionGroupList = executionGroupList;
	}
	
	/**
	 * Appends with a comma separator, so adding "eg1" and then "eg2" gives "eg1,eg2". Duplicates
	 * are not checked, nor are commas inside a name.
	 */
	public void addExecutionGroupToList(String executionGroupName) {
		if (executionGroupList == null)
			executionGroupList = executionGroupName;
		else
			executionGroupList = executionGroupList.concat("," + executionGroupName);
	}

	public String getDefaultBarFileStore() {
		return defaultBarFileStore;
	}

	public void setDefaultBarFileStore(String defaultBarFileStore) {
		this.defaultBarFileStore = defaultBarFileStore;
	}

	public void setCreateBroker(Boolean createBroker) {
		this.createBroker = createBroker;
	}

	public Boolean getCreateBroker() {
		return createBroker;
	}
	
	/**
	 * Delegates to BeanAuditer for a text rendering of every bean property. Any exception from
	 * that call is logged at error level and the superclass toString is returned instead, so
	 * printing a broker does not fail because of the rendering.
	 */
	@Override
	public String toString() {

		try {
			return BeanAuditer.toText(this);
		} catch (final Exception e) {
			log.error(e.getMessage(),e);
			return super.toString();
		}
	}

	

}
