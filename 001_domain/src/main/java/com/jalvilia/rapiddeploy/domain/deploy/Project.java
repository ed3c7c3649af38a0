package com.jalvilia.rapiddeploy.domain.deploy;

import com.jalvilia.rapiddeploy.domain.deploy.environment.EnvConfigPendingChange;
import com.jalvilia.rapiddeploy.domain.file.PropertyFile;
import com.jalvilia.rapiddeploy.domain.orchestration.Orchestration;
import com.jalvilia.rapiddeploy.domain.plugin.IPluginArtifact;
import com.jalvilia.rapiddeploy.domain.plugin.IPluginFunction;
import com.jalvilia.rapiddeploy.domain.plugin.IPluginProjectMigration;
import com.jalvilia.rapiddeploy.domain.plugin.IPluginScm;
import com.jalvilia.rapiddeploy.domain.plugin.PluginData;
import com.jalvilia.rapiddeploy.domain.plugin.PluginDataSet;
import com.jalvilia.rapiddeploy.domain.plugin.PluginType;
import com.jalvilia.rapiddeploy.domain.plugin.ProjectPlugin;
import com.jalvilia.rapiddeploy.domain.plugin.ProjectPlugins;
import com.jalvilia.rapiddeploy.domain.security.UserDetail;
import com.jalvilia.rapiddeploy.domain.xml.blueprint.BlueprintData;
import com.jalvilia.rapiddeploy.domain.xml.deploy.PackageInfoList;
import com.jalvilia.rapiddeploy.domain.xml.dictionary.DataDictionary;
import com.jalvilia.rapiddeploy.domain.xml.resource.ResourceList;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;
import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;
import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;
import com.jalvilia.rapiddeploy.utilities.xml.XMLFileToObjectReader;

import jakarta.persistence.Cacheable;
import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.persistence.Transient;
import jakarta.persistence.Version;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents a deployment project. This project can be exported in XML format.
 */
@Entity
@Cacheable
@Table(name = "PROJECTS")
@Inheritance(strategy = InheritanceType.JOINED)
@XmlRootElement(name = "Project")
public class Project implements Cloneable, Serializable, Comparable<Project> {

	/** serialVersionUID. */
	private static final long serialVersionUID = 6049913561205413372L;
	
	/** The log. */
	private static final Log log = LogFactory.getLog(Project.class);
	
	/** The Constant DEFAULT_ORCHESTRATION_FILE. */
	private static final String DEFAULT_ORCHESTRATION_FILE = PropertyCache
			.getProperty("deployment.orchestration.filename");

	/** The name. */
	@Id
	@Column(name = "NAME")
	private String name;
	
	/** The description. */
	@Column(name = "DESCRIPTION")
	private String description;
	
	/** The owner. */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "OWNER")
	private UserDetail owner;
	
	/** The log directory. */
	@Column(name = "LOG_DIRECTORY")
	private String logDirectory;
	
	/** The orchestration file name. */
	@Column(name = "ORCHESTRATION_FILE_NAME")
	private String orchestrationFileName = null;
	
	/** The create date. */
	@Column(name = "CREATE_DATE")
	@Temporal(TemporalType.TIMESTAMP)
	private Date createDate;

	/** The plugin data set. */
	@OneToOne(cascade={CascadeType.ALL}, fetch=FetchType.LAZY)
	@JoinColumn(name="PLUGIN_ID")
	private PluginDataSet pluginDataSet;

	/** The deployment components. */
	@OneToMany(cascade={CascadeType.ALL}, mappedBy="project", targetEntity=DeploymentComponent.class)
	private Set<DeploymentComponent> deploymentComponents;

	/** The property files. */
	@OneToMany(cascade = {CascadeType.ALL}, mappedBy = "project", targetEntity = PropertyFile.class)
	private Set<PropertyFile> propertyFiles;

	/** The deployment type. */
	@Column(name = "DEPLOYMENT_TYPE", nullable=false)
	private Integer deploymentType = 0;

	/** The env config pending change. */
	@OneToMany(cascade = { CascadeType.ALL }, mappedBy = "project", targetEntity = EnvConfigPendingChange.class)
	private Set<EnvConfigPendingChange> envConfigPendingChange;

	/** The enabled. */
	@Column(name = "ENABLED", nullable = false)
	private boolean enabled;

	/** The orchestration. */
	@Transient
	private Orchestration orchestration;
	
	/** The classpath. */
	@Transient
	private Classpath classpath;
	
	/** The resource list. */
	@Transient
	private ResourceList resourceList;
	
	/** The data dictionary. */
	@Transient
	private DataDictionary dataDictionary;

	/** The selected artifact plugin name. */
	@Transient
	private String selectedArtifactPluginName;
	
	/** The artifact handler. */
	@Transient
	private transient IPluginArtifact artifactHandler;

	/** The selected scm plugin name. */
	@Transient
	private String selectedScmPluginName;
	
	/** The scm handler. */
	@Transient
	private transient IPluginScm scmHandler;

	/** The packages info. */
	@Transient
	private transient PackageInfoList packagesInfo;

	/** The selected migration plugin name. */
	@Transient
	private String selectedMigrationPluginName;
	
	/** The migration handler. */
	@Transient
	private transient IPluginProjectMigration migrationHandler;

	/** The blueprint data. */
	@Transient
	private BlueprintData blueprintData;
	
	/** The optlock. */
	@Version
	@Column(name = "OPTLOCK")
	private Integer optlock;
	
	/**
	 * Instantiates a new project.
	 */
	public Project() {
		// The no-argument constructor leaves name empty rather than null, so compareTo and
		// hashCode work on a fresh instance; enabled starts true, unlike the five-argument
		// constructor which leaves it false.
		this.createDate = Calendar.getInstance().getTime();
		this.name = "";
		this.enabled = true;
	}

	
	/**
	 * Instantiates a new project.
	 *
	 * @param name
	 *            the name
	 * @param projectDescription
	 *            the project description
	 * @param enabled
	 *            the enabled
	 */
	public Project(String name, String projectDescription, boolean enabled) {

		// Enabled is taken from the caller here; owner, log directory and orchestration file name
		// stay null.
		this.name = name;
		this.description = projectDescription;
		this.createDate = Calendar.getInstance().getTime();
		this.enabled = enabled;

	}

	/**
	 * Instantiates a new project.
	 *
	 * @param name
	 *            the name
	 * @param projectDescription
	 *            the project description
	 * @param projectOwner
	 *            the project owner
	 * @param logDirectory
	 *            the log directory
	 * @param orchestrationFileName
	 *            the orchestration file name
	 */
	public Project(String name, String projectDescription,
			UserDetail projectOwner, String logDirectory,
			String orchestrationFileName) {

		// This constructor never sets enabled, so the project starts disabled; the log directory
		// is stored as given, without the separator conversion done by setLogDirectory.
		this.name = name;
		this.description = projectDescription;
		this.owner = projectOwner;
		this.logDirectory = logDirectory;
		this.orchestrationFileName = orchestrationFileName;
		this.createDate = Calendar.getInstance().getTime();

	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 *
	 * @param name
	 *            the new name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the description.
	 *
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description.
	 *
	 * @param description
	 *            the new description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets the owner.
	 *
	 * @return the owner
	 */
	public UserDetail getOwner() {
		return owner;
	}

	/**
	 * Sets the owner.
	 *
	 * @param owner
	 *            the new owner
	 */
	public void setOwner(UserDetail owner) {
		this.owner = owner;
	}

	/**
	 * Gets the log directory.
	 *
	 * @return the log directory
	 */
	public String getLogDirectory() {
		return logDirectory;
	}

	/**
	 * Sets the log directory.
	 *
	 * @param logDirectory
	 *            the new log directory
	 */
	public void setLogDirectory(String logDirectory) {
		// Backslashes become forward slashes, so a value such as C:\logs\app is stored as
		// C:/logs/app; a null argument stays null.
		this.logDirectory = FilenameUtils.separatorsToUnix(logDirectory);
	}

	/**
	 * Gets the orchestration file name.
	 *
	 * @return the orchestration file name
	 */
	public String getOrchestrationFileName() {
		// A null file name falls back to the configured default, and that default is written into
		// the field, so it is persisted on the next save if the entity is managed.
		if (orchestrationFileName == null) {
			orchestrationFileName = DEFAULT_ORCHESTRATION_FILE;
		}
		return orchestrationFileName;
	}

	/**
	 * Sets the orchestration file name.
	 *
	 * @param orchestrationFileName
	 *            the new orchestration file name
	 */
	public void setOrchestrationFileName(String orchestrationFileName) {
		this.orchestrationFileName = orchestrationFileName;
	}

	/**
	 * Gets the create date.
	 *
	 * @return the create date
	 */
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * Sets the create date.
	 *
	 * @param createDate
	 *            the new create date
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * Gets the plugin data set.
	 *
	 * @return the plugin data set
	 */
	public PluginDataSet getPluginDataSet() {
		return pluginDataSet;
	}

	/**
	 * Sets the plugin data set.
	 *
	 * @param pluginDataSet
	 *            the new plugin data set
	 */
	public void setPluginDataSet(PluginDataSet pluginDataSet) {
		this.pluginDataSet = pluginDataSet;
	}

	/**
	 * Gets the orchestration.
	 *
	 * @return the orchestration
	 */
	public Orchestration getOrchestration() {
		return orchestration;
	}

	/**
	 * Sets the orchestration.
	 *
	 * @param orchestration
	 *            the new orchestration
	 */
	public void setOrchestration(Orchestration orchestration) {
		this.orchestration = orchestration;
	}

	/**
	 * Gets the classpath.
	 *
	 * @return the classpath
	 */
	public Classpath getClasspath() {
		return classpath;
	}

	/**
	 * Sets the classpath.
	 *
	 * @param classpath
	 *            the new classpath
	 */
	public void setClasspath(Classpath classpath) {
		this.classpath = classpath;
	}

	/**
	 * Gets the resource list.
	 *
	 * @return the resource list
	 */
	public ResourceList getResourceList() {
		return resourceList;
	}

	/**
	 * Sets the resource list.
	 *
	 * @param resourceList
	 *            the new resource list
	 */
	public void setResourceList(ResourceList resourceList) {
		this.resourceList = resourceList;
	}

	/**
	 * Gets the data dictionary.
	 *
	 * @return the data dictionary
	 */
	public DataDictionary getDataDictionary() {
		return dataDictionary;
	}

	/**
	 * Sets the data dictionary.
	 *
	 * @param dataDictionary
	 *            the new data dictionary
	 */
	public void setDataDictionary(DataDictionary dataDictionary) {
		this.dataDictionary = dataDictionary;
	}

	/**
	 * Gets the deployment components.
	 *
	 * @return the deployment components
	 */
	@XmlTransient
	public Set<DeploymentComponent> getDeploymentComponents() {
		return deploymentComponents;
	}

	/**
	 * Sets the deployment components.
	 *
	 * @param deploymentComponents
	 *            the new deployment components
	 */
	public void setDeploymentComponents(
			Set<DeploymentComponent> deploymentComponents) {
		this.deploymentComponents = deploymentComponents;
	}

	/**
	 * Gets the env config pending change.
	 *
	 * @return the env config pending change
	 */
	@XmlTransient
	public Set<EnvConfigPendingChange> getEnvConfigPendingChange() {
		return envConfigPendingChange;
	}

	/**
	 * Sets the env config pending change.
	 *
	 * @param envConfigPendingChange
	 *            the new env config pending change
	 */
	public void setEnvConfigPendingChange(
			Set<EnvConfigPendingChange> envConfigPendingChange) {
		this.envConfigPendingChange = envConfigPendingChange;
	}

	/**
	 * Gets the property files.
	 *
	 * @return the property files
	 */
	@XmlTransient
	public Set<PropertyFile> getPropertyFiles() {
		return propertyFiles;
	}

	/**
	 * Sets the property files.
	 *
	 * @param propertyFiles
	 *            the new property files
	 */
	public void setPropertyFiles(Set<PropertyFile> propertyFiles) {
		this.propertyFiles = propertyFiles;
	}

	/**
	 * Checks if is enabled.
	 *
	 * @return true, if is enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets the enabled.
	 *
	 * @param enabled
	 *            the new enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Only enabled and name feed the hash, the fields that equals compares.
		try {
			final int prime = 31;
			int result = 1;
			result = prime * result + (enabled ? 1231 : 1237);
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			return result;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		// Reached only if computing the field hash threw; the identity hash is then returned
		// instead.
		return super.hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		try {
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			return super.toString();
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Project project) {
		try {
			// Ordering ignores case, so "App" and "app" compare as 0 even though equals treats
			// them as different; a null name on either side is logged and yields -1.
			return (this.getName().compareToIgnoreCase(project.getName()));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return -1;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		try {
			// The copy is shallow: collections, plugin data set and handlers are shared with the
			// original.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		try {
			// Object.equals is identity, so this short-circuits the same instance.
			if (super.equals(obj)) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// The argument's class must be this class or a subclass, so a Project can equal a
			// subclass instance but not the reverse, which makes equals asymmetric across the
			// JOINED inheritance hierarchy.
			if (!getClass().isAssignableFrom(obj.getClass())) {
				return false;
			}
			Project other = (Project) obj;
			if (name == null) {
				if (other.name != null) {
					return false;
				}
			} else if (!name.equals(other.name)) {
				return false;
			}
			if (!(enabled == other.enabled)){
				return false;
			}
        	return true;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		// Only reached after an exception, falling back to identity comparison.
		return super.equals(obj);
	}

	/**
	 * It returns the project's definitions that are in XML format. This includes
	 * plugins configurations such as active, disabled, plugin details and so on.
	 * It can return null if there is no plugins listed.
	 *
	 * @return the plugins in xml
	 */
	@XmlTransient
	public ProjectPlugins getProjectPlugins() {
		
		// Blank or missing plugin XML yields null rather than an empty ProjectPlugins, so callers
		// must check for null.
		if ((getPluginDataSet() != null)
				&& (StringUtils.isNotBlank(getPluginDataSet().getPluginData()))) {
			return XMLFileToObjectReader.xmlToObject(ProjectPlugins.class,
					getPluginDataSet().getPluginData());
		}
		return null;
	}

	/**
	 * Updates the plugin XML data. 
	 *
	 * @param projectPlugins
	 *            the new xml project definition
	 * @see ProjectPlugins
	 */
	public void updatePluginData(ProjectPlugins projectPlugins) {
		// Without an existing plugin data set the call is silently ignored; disableAllPlugins and
		// updateXmlfromPlugin create one instead.
		if (getPluginDataSet() != null) {
			getPluginDataSet().setPluginData(
					ObjectToXMLFileWriter.objectToXml(projectPlugins));
		}
	}

	/**
	 * Gets the active plugins matching the given plugin name, type and version.
	 * A null argument matches any value.
	 *
	 * @param pluginName
	 *            the plugin name
	 * @param pluginType
	 *            the plugin type
	 * @param pluginVersion
	 *            the plugin version
	 * @return the list plugins by plugin type
	 */
	public List<ProjectPlugin> getActivePlugins(String pluginName,
			PluginType pluginType, String pluginVersion) {

		// The plugin XML is parsed again on each call, so the returned objects are fresh copies;
		// changing them has no effect until written back through updatePluginData.
		ProjectPlugins projectPlugins = getProjectPlugins();
		List<ProjectPlugin> activeProjectPlugins = new ArrayList<ProjectPlugin>();
		if (projectPlugins != null && CollectionUtils.isNotEmpty(projectPlugins.getProjectPlugins())) {
			for (ProjectPlugin projectPlugin : projectPlugins
					.getProjectPlugins()) {
				if (pluginType != null) {
					// Types are compared by enum name, and each null filter argument matches every
					// plugin.
					if (!projectPlugin.getPluginType().name()
							.equals(pluginType.name())) {
						continue;
					}
				}
				if (pluginName != null) {
					if (!projectPlugin.getPluginName().equals(pluginName)) {
						continue;
					}
				}
				if (!projectPlugin.isActive()) {
					continue;
				}

				if (pluginVersion != null) {
					// A plugin whose stored version is null throws here when a version filter is
					// given.
					if (!projectPlugin.getPluginVersion().equals(pluginVersion)) {
						continue;
					}
				}
				activeProjectPlugins.add(projectPlugin);
			}
		}
		return activeProjectPlugins;
	}
	
	/**
	 * Gets the plugin data from xML based upon pluginName, pluginType, pluginVersion and active state.
	 * 
	 * @param pluginName the plugin name
	 * @param pluginType the plugin type
	 * @param pluginVersion the plugin version
	 * @param active the active
	 * @return the plugin data from xml
	 */
	public PluginData getPluginDataFromXml(String pluginName,
			PluginType pluginType, String pluginVersion, boolean active) {

		ProjectPlugins projectPlugins = getProjectPlugins();
		if (projectPlugins != null && CollectionUtils.isNotEmpty(projectPlugins.getProjectPlugins())) {
			for (ProjectPlugin projectPlugin : projectPlugins
					.getProjectPlugins()) {
				if (pluginType != null) {
					if (!projectPlugin.getPluginType().name()
							.equals(pluginType.name())) {
						continue;
					}
				}
				if (pluginName != null) {
					if (!projectPlugin.getPluginName().equals(pluginName)) {
						continue;
					}
				}
				// Unlike getActivePlugins, the active flag is matched exactly, so passing false
				// finds only inactive plugins.
				if (projectPlugin.isActive() != active) {
					continue;
				}

				if (pluginVersion != null) {
					if (!projectPlugin.getPluginVersion().equals(pluginVersion)) {
						continue;
					}
				}
				// Only the first match in list order is returned, even if several plugins match.
				return projectPlugin.getData();
			}
		}
		return null;
	}

	/**
	 * Returns the name of the selected artifact plugin. If there is none, it tries to obtain the first one. 
	 * If there is no one available, it returns null.
	 * 
	 * @return the selected artifact plugin name
	 */
	@XmlTransient
	public String getSelectedArtifactPluginName() {
		// The first active artifact plugin is cached on first call; later changes to the plugin
		// XML are not seen until the field is reset through the setter.
		if (selectedArtifactPluginName == null) {
			List<ProjectPlugin> projectPlugins = this.getActivePlugins(null,
					PluginType.artifact, null);
			// Nothing is cached when no artifact plugin is active, so the lookup runs again on the
			// next call.
			if (CollectionUtils.isEmpty(projectPlugins)) {
				return null;
			} 
			selectedArtifactPluginName = projectPlugins.get(0).getPluginName();
		}
		return selectedArtifactPluginName;
	}

	/**
	 * Sets the selected artifact plugin name.
	 * 
	 * @param selectedArtifactPluginName
	 *            the new selected artifact plugin name
	 */
	public void setSelectedArtifactPluginName(String selectedArtifactPluginName) {
		this.selectedArtifactPluginName = selectedArtifactPluginName;
	}

	/**
	 * Returns the name of the selected scm plugin. If there is none, it tries
	 * to obtain the first one. If there is no one available, it returns null.
	 * 
	 * @return the selected scm plugin name
	 */
	@XmlTransient
	public String getSelectedScmPluginName() {
		// Same caching rule as the artifact plugin name: the first active scm plugin wins and
		// stays cached.
		if (selectedScmPluginName == null) {
			List<ProjectPlugin> projectPlugins = this.getActivePlugins(null,
					PluginType.scm, null);
			if (CollectionUtils.isEmpty(projectPlugins)) {
				return null;
			}
			selectedScmPluginName = projectPlugins.get(0).getPluginName();
		}
		return selectedScmPluginName;
	}

	/**
	 * Sets the selected scm plugin name.
	 * 
	 * @param selectedScmPluginName
	 *            the new selected scm plugin name
	 */
	public void setSelectedScmPluginName(String selectedScmPluginName) {
		this.selectedScmPluginName = selectedScmPluginName;
	}
	
	/**
	 * Gets the blueprint data.
	 *
	 * @return the blueprint data
	 */
	@XmlTransient
	public BlueprintData getBlueprintData() {
		return blueprintData;
	}

	/**
	 * Sets the blueprint data.
	 *
	 * @param blueprintData            the new blueprint data
	 */
	public void setBlueprintData(BlueprintData blueprintData) {
		this.blueprintData = blueprintData;
	}

	/**
	 * Deactivate all active plugins for this project with a given type.
	 *
	 * @param type            the type
	 * @return the boolean
	 */
	public boolean disableAllPlugins(PluginType type) {

		boolean disabled = false;
		ProjectPlugins pp = getProjectPlugins();
		// When the plugin XML is blank there is nothing to disable, and the loop runs over an
		// empty list.
		List<ProjectPlugin> projectPlugins = (pp != null) ? pp.getProjectPlugins() : null;
		if (pp == null) {
			projectPlugins = new ArrayList<ProjectPlugin>();
		}
		for (ProjectPlugin projectPlugin : projectPlugins) {// One to disable?
			if (projectPlugin.getPluginType().name().equals(type.name())
				&& (projectPlugin.isActive())) {// Regardless the plugin, disable
												// them all.
				projectPlugin.setActive(false);
				disabled = true;
			}
		}
		// The XML is rewritten only when at least one plugin changed, so an unchanged project
		// keeps its stored text byte for byte.
		if (disabled) {// It disabled one.
			pp = new ProjectPlugins();
			pp.setProjectPlugins(projectPlugins);
			if (this.getPluginDataSet() == null) {
				this.setPluginDataSet(new PluginDataSet());
			}
			this.getPluginDataSet().setPluginData(ObjectToXMLFileWriter.objectToXml(pp));
		}
		return disabled;
	}

	/**
	 * Updates the XML based upon the active status of the plugin.
	 *
	 * @param plugin            the plugin
	 */
	public void updateXmlfromPlugin(IPluginFunction plugin) {

		ProjectPlugins pp = getProjectPlugins();
		List<ProjectPlugin> projectPlugins = (pp != null) ? pp.getProjectPlugins() : null;
		if (projectPlugins == null) {// No plugin yet.
			projectPlugins = new ArrayList<ProjectPlugin>();
		}
		boolean found = false;
		for (ProjectPlugin projectPlugin : projectPlugins) {
			// For this plugin's type, only one entry stays active: the matching name and version
			// is activated and given fresh data, and every other entry of the same type is turned
			// off.
			if (projectPlugin.getPluginType().equals(plugin.getPluginType())) {
				if (projectPlugin.getPluginName().equals(plugin.getPluginName())
						&& projectPlugin.getPluginVersion().equals(plugin.getPluginVersion())) {
					projectPlugin.setData(plugin.getPluginData());
					found = true;
					projectPlugin.setActive(true);
				} else {// Other plugins of the same type - disable.
					if (projectPlugin.isActive()) {
						projectPlugin.setActive(false);
					}
				}
			}
		}
		// A plugin not yet listed is appended as active, keyed by the runtime class name of the
		// plugin instance.
		if (!found) {// New one.
			ProjectPlugin projectPlugin = new ProjectPlugin();
			projectPlugin.setActive(true);
			projectPlugin.setClassname(plugin.getClass().getName());
			projectPlugin.setData(plugin.getPluginData());
			projectPlugin.setPluginName(plugin.getPluginName());
			projectPlugin.setPluginType(plugin.getPluginType());
			projectPlugin.setPluginVersion(plugin.getPluginVersion());
			projectPlugins.add(projectPlugin);
		}
		pp = new ProjectPlugins();
		pp.setProjectPlugins(projectPlugins);
		if (this.getPluginDataSet() == null) {
			this.setPluginDataSet(new PluginDataSet());
		}
		// The whole plugin list is serialised and replaces the stored XML, creating the plugin
		// data set when the project had none.
		this.getPluginDataSet().setPluginData(ObjectToXMLFileWriter.objectToXml(pp));
	}

	/**
	 * Gets the artifact handler.
	 * 
	 * @return the artifactHandler
	 */
	@XmlTransient
	public IPluginArtifact getArtifactHandler() {
		return artifactHandler;
	}

	/**
	 * Sets the artifact handler.
	 * 
	 * @param artifactHandler
	 *            the artifactHandler to set
	 */
	public void setArtifactHandler(IPluginArtifact artifactHandler) {
		this.artifactHandler = artifactHandler;
	}

	/**
	 * Gets the scm handler.
	 * 
	 * @return the scmHandler
	 */
	@XmlTransient
	public IPluginScm getScmHandler() {
		return scmHandler;
	}

	/**
	 * Sets the scm handler.
	 * 
	 * @param scmHandler
	 *            the scmHandler to set
	 */
	public void setScmHandler(IPluginScm scmHandler) {
		this.scmHandler = scmHandler;
	}

	/**
	 * Gets the packages info.
	 * 
	 * @return the packages info
	 */
	public PackageInfoList getPackagesInfo() {
		return packagesInfo;
	}

	/**
	 * Sets the packages info.
	 * 
	 * @param packagesInfo
	 *            the new packages info
	 */
	public void setPackagesInfo(PackageInfoList packagesInfo) {
		this.packagesInfo = packagesInfo;
	}

	/**
	 * Gets the selected migration plugin name.
	 * 
	 * @return the selected migration plugin name
	 */
	public String getSelectedMigrationPluginName() {
		return this.selectedMigrationPluginName;
	}

	/**
	 * Sets the selected migration plugin name.
	 * 
	 * @param selectedMigrationPluginName
	 *            the new selected migration plugin name
	 */
	public void setSelectedMigrationPluginName(String selectedMigrationPluginName) {
		this.selectedMigrationPluginName = selectedMigrationPluginName;
	}

	/**
	 * Gets the migration handler.
	 * 
	 * @return the migration handler
	 */
	@XmlTransient
	public IPluginProjectMigration getMigrationHandler() {
		return migrationHandler;
	}

	/**
	 * Sets the migration handler.
	 * 
	 * @param migrationHandler
	 *            the new migration handler
	 */
	public void setMigrationHandler(IPluginProjectMigration migrationHandler) {
		this.migrationHandler = migrationHandler;
	}

	/**
	 * Clear project handlers. Set the transient attributes: artifact & scm
	 */
	public void clearProjectHandlers(){
		// The migration handler is not cleared here.
		setArtifactHandler(null);
		setScmHandler(null);
	}
	
	/**
	 * Gets the optlock.
	 *
	 * @return the optlock
	 */
	public Integer getOptlock() {
		return optlock;
	}

	/**
	 * Sets the optlock.
	 *
	 * @param optlock the new optlock
	 */
	public void setOptlock(Integer optlock) {
		this.optlock = optlock;
	}

	
}
