package com.jalvilia.rapiddeploy.domain.deploy;

import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.Selectable;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.SelectableNode;
import com.jalvilia.rapiddeploy.domain.plugin.IPluginFunction;
import com.jalvilia.rapiddeploy.domain.plugin.PluginData;
import com.jalvilia.rapiddeploy.domain.plugin.PluginDataSet;
import com.jalvilia.rapiddeploy.domain.plugin.PluginType;
import com.jalvilia.rapiddeploy.domain.plugin.ProjectPlugin;
import com.jalvilia.rapiddeploy.domain.plugin.ProjectPlugins;
import com.jalvilia.rapiddeploy.domain.security.xml.EnvType;
import com.jalvilia.rapiddeploy.domain.snapshot.Snapshot;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;
import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;
import com.jalvilia.rapiddeploy.utilities.xml.XMLFileToObjectReader;

import jakarta.persistence.Cacheable;
import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.persistence.Version;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Environment is the child instance of an application deployed to server.
 *
 */
@Entity
@Cacheable(true)
@Table(name = "ENVIRONMENTS")
@XmlRootElement // jaxb annotation
public class Environment extends SelectableNode implements Comparable<Environment>, Serializable,
		Selectable<DeploymentComponent, Server> {

	private static final Log log = LogFactory.getLog(Environment.class);

	private static final long serialVersionUID = 1895650106378688853L;

	public static final int VALIDATE_GREEN = 0, VALIDATE_AMBER = 1, VALIDATE_RED = 2;

	@SequenceGenerator(name = "Environment_Gen", sequenceName = "environments_sequence", initialValue = 1000)
	@Id
	@GeneratedValue(generator = "Environment_Gen", strategy = GenerationType.AUTO)
	@Column(name = "ID")
	private Integer id;

	@Column(name = "NAME")
	private String name;

	@JoinColumn(name = "HOSTNAME", referencedColumnName = "DISPLAY_NAME")
	@ManyToOne(fetch = FetchType.LAZY)
	private Server server;

	@Transient
	private String hostname;

	@Column(name = "VERSION")
	private String version;

	@Column(name = "BINARY_PATH")
	private String snapshotsPath;

	@Column(name = "OWNER")
	private String owner;

	@Column(name = "NOTES")
	private String notes;

	@Column(name = "VALIDATED")
	private int validated;

	@Column(name = "ENV_TYPE_NAME", nullable = false)
	private String envTypeName = EnvType.DEFAULT.getName();

	@Column(name = "ENVIRONMENT_ENABLED")
	private boolean environmentEnabled;

	@OneToOne(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
	@JoinColumn(name = "PLUGIN_ID")
	private PluginDataSet pluginDataSet;

	@OneToMany(cascade = CascadeType.ALL, mappedBy = "environment", targetEntity = com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty.class)
	private List<EnvironmentProperty> environmentProperties;

	@OneToMany(cascade = CascadeType.ALL, mappedBy = "environment", targetEntity = Snapshot.class)
	private Set<Snapshot> snapshot;

	@OneToMany(cascade = CascadeType.ALL, mappedBy = "environment", targetEntity = com.jalvilia.rapiddeploy.domain.deploy.DeploymentComponent.class)
	private Set<DeploymentComponent> deploymentComponents;

	@Transient
	private final List<SelectableNode> children = new ArrayList<>();

	@Transient
	private String serverDisplayName;

	@Transient
	private EnvType envType;

	@Transient
	private transient IPluginFunction productHandler;

	@Version
	@Column(name = "OPTLOCK")
	private Integer optlock;

	@Transient
	public Server parent;

	/**
	 * Constructor.
	 */
	public Environment() {

	}

	public Environment(final Integer id) {
		this.id = id;
	}

	/**
	 * Constructor.
	 *
	 * @param displayname
	 *            environment name.
	 */
	public Environment(final String displayname) {
		super(displayname);
		this.name = displayname;

	}

	/**
	 * Constructor.
	 *
	 * @param name
	 *            environment name.
	 * @param server
	 *            server instance.
	 */
	public Environment(final String name, final Server server) {
		super(name);
		this.parent = server;
	}

	/**
	 * Constructor. The username, sshKeys, product and password arguments are not used.
	 */
	public Environment(final String displayname, final String hostname, final String version,
			final String snapshotsPath, final String username, final String sshKeys, final String product,
			final String password, final boolean environmentEnabled) {

		super(displayname);
		this.name = displayname;
		this.hostname = hostname;
		this.version = version;
		this.snapshotsPath = snapshotsPath;
		this.environmentEnabled = environmentEnabled;

	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(final Integer id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * set the name.
	 *
	 * @param name
	 *            name of the environment.
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @return the hostname
	 */
	public String getHostname() {
		// When a server is attached, its display name overrides and refreshes the cached hostname,
		// so a value set earlier through the field alone is replaced.
		if (server != null) {
			hostname = server.getDisplayname();
		}
		return hostname;
	}

	/**
	 * @param hostname
	 *            the hostname to set
	 */
	public void setHostname(final String hostname) {
		// Setting a hostname creates a bare Server when none is attached, so after this call
		// getServer() is never null.
		if (server == null) {
			server = new Server();
		}
		server.setDisplayname(hostname);
		this.hostname = hostname;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(final String version) {
		this.version = version;
	}

	/**
	 * @return the snapshotsPath
	 */
	public String getSnapshotsPath() {

		return snapshotsPath;
	}

	/**
	 * @param snapshotsPath
	 *            the snapshotsPath to set
	 */
	public void setSnapshotsPath(final String snapshotsPath) {
		// Backslashes are turned into forward slashes before storing, so "a\\b" is kept as "a/b";
		// null goes through FilenameUtils unchanged.
		this.snapshotsPath = FilenameUtils.separatorsToUnix(snapshotsPath);
	}

	public void setEnvType(final EnvType envType) {
		this.envType = envType;
		// A null type clears the transient field but leaves the stored envTypeName as it was.
		if (envType != null) {
			setEnvTypeName(envType.getName());
		}
	}

	/**
	 * @return the environment type, or the default type when none is set
	 */
	public EnvType getEnvType() {
		// Never returns null: an unset type reads as the default, though envTypeName may still
		// hold another name loaded from the database.
		if (envType == null) {
			return EnvType.DEFAULT;
		}
		return envType;
	}

	public void setEnvTypeName(final String envTypeName) {
		this.envTypeName = envTypeName;
	}

	public String getEnvTypeName() {
		return envTypeName;
	}

	/**
	 * @return the environmentEnabled
	 */
	public boolean getEnvironmentEnabled() {
		return environmentEnabled;
	}

	/**
	 * @param environmentEnabled
	 *            the environmentEnabled to set
	 */
	public void setEnvironmentEnabled(final boolean environmentEnabled) {
		this.environmentEnabled = environmentEnabled;
	}

	/**
	 * @return the server
	 */
	@XmlTransient
	public Server getServer() {
		return server;
	}

	/**
	 * @param server
	 *            the server to set
	 */
	public void setServer(final Server server) {
		this.server = server;
	}

	/**
	 * @return the validated
	 */
	public int getValidated() {
		return validated;
	}

	/**
	 * @param validated
	 *            the validated to set
	 */
	public void setValidated(final int validated) {
		this.validated = validated;
	}

	/**
	 * @return the snapshot
	 */
	@XmlTransient
	public Set<Snapshot> getSnapshot() {
		return snapshot;
	}

	/**
	 * @param snapshot
	 *            the snapshot to set
	 */
	public void setSnapshot(final Set<Snapshot> snapshot) {
		this.snapshot = snapshot;
	}

	/**
	 * @return the environmentProperties
	 */
	public List<EnvironmentProperty> getEnvironmentProperties() {
		return environmentProperties;
	}

	/**
	 * @param environmentProperties
	 *            the environmentProperties to set
	 */
	public void setEnvironmentProperties(final List<EnvironmentProperty> environmentProperties) {
		this.environmentProperties = environmentProperties;
	}

	public Set<DeploymentComponent> getDeploymentComponents() {
		return deploymentComponents;
	}

	public void setDeploymentComponents(final Set<DeploymentComponent> deploymentComponents) {
		this.deploymentComponents = deploymentComponents;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(final Environment other) {
		try {
			// Two names that are both null count as equal here; a null on one side only throws,
			// which is caught below.
			if (Strings.CS.equals(this.getName(), other.getName())) {
				return 0;
			}
			return getName().compareTo(other.getName());
		} catch (Exception e) {
			// Any failure, including a null argument or a null name, is logged and ordered as
			// "less than", so the order is not symmetric for such input.
			log.error(e.getMessage(), e);
			return -1;
		}
	}

	/**
	 * @return the owner
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * @param owner
	 *            the owner to set
	 */
	public void setOwner(final String owner) {
		this.owner = owner;
	}

	/**
	 * @return the notes
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * @param notes
	 *            the notes to set
	 */
	public void setNotes(final String notes) {
		this.notes = notes;
	}

	/**
	 * @return the pluginDataSet
	 */
	public PluginDataSet getPluginDataSet() {
		return pluginDataSet;
	}

	/**
	 * @param pluginDataSet
	 *            the pluginDataSet to set
	 */
	public void setPluginDataSet(final PluginDataSet pluginDataSet) {
		this.pluginDataSet = pluginDataSet;
	}

	/**
	 * @return the serverDisplayName
	 */
	public String getServerDisplayName() {
		// Same refresh rule as getHostname: an attached server's display name wins over the cached
		// value.
		if (server != null) {
			serverDisplayName = server.getDisplayname();
		}
		return serverDisplayName;
	}

	/**
	 * @param serverDisplayName
	 *            the serverDisplayName to set
	 */
	public void setServerDisplayName(final String serverDisplayName) {
		// Like setHostname, this creates a bare Server when none is attached and writes the same
		// display name field, so the two setters overwrite each other.
		if (server == null) {
			server = new Server();
		}
		server.setDisplayname(serverDisplayName);
		this.serverDisplayName = serverDisplayName;
	}

	/**
	 * @param parent
	 *            the parent to set
	 */
	public void setParent(final Server parent) {
		this.parent = parent;
	}

	/**
	 * Adds the instance as a child unless a child with the same node name exists.
	 *
	 * @return the added instance or the existing child with the same name
	 */
	public Environment addChild(final Environment instance) {
		boolean exists = false;
		Environment myInstance = instance;
		// Children are matched by node name only; the first match is returned and the argument is
		// dropped, so a later duplicate never replaces an earlier one.
		for (final SelectableNode child : children) {
			if (child.getSelectableNodeName().equals(myInstance.getSelectableNodeName())) {
				exists = true;
				// The cast fails with ClassCastException if a child of another node type shares
				// the name.
				myInstance = (Environment) child;
				break;
			}
		}
		if (!exists) {
			children.add(myInstance);
		}
		return myInstance;
	}

	/**
	 * Adds the component as a child unless a child with the same node name exists.
	 *
	 * @return the added component or the existing child with the same name
	 */
	@Override
	public DeploymentComponent addChild(final DeploymentComponent deploymentComponent) {
		boolean exists = false;
		DeploymentComponent myInstance = deploymentComponent;
		for (final SelectableNode child : children) {
			if (child.getSelectableNodeName().equals(myInstance.getSelectableNodeName())) {
				exists = true;
				// Same cast rule: a same-named child that is not a DeploymentComponent throws
				// here.
				myInstance = (DeploymentComponent) child;
				break;
			}
		}
		if (!exists) {
			children.add(myInstance);
		}
		return myInstance;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.jalvilia.rapiddeploy.domain.deploy.pojo.Selectable#getChildren()
	 */
	@Override
	@XmlTransient
	public List<SelectableNode> getChildren() {
		return children;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.jalvilia.rapiddeploy.domain.deploy.pojo.Selectable#getParent()
	 */
	@Override
	@XmlTransient
	public Server getParent() {
		return parent;
	}

	@Override
	@XmlTransient
	public String getSelectableNodeName() {
		// The node name set on the base class takes priority; the entity name is only the
		// fallback.
		return super.getSelectableNodeName() != null ? super.getSelectableNodeName() : getName();
	}

	@Override
	public Integer getObjectId() {
		// The object id set on the base class takes priority; the database id is only the
		// fallback.
		return super.getObjectId() != null ? super.getObjectId() : getId();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Uses Audit Bean to convert to text.
	 *
	 * @return String the state of the environment.
	 */
	@Override
	public String toString() {
		try {
			// If the audit conversion throws, the default Object text is used so toString never
			// propagates the error.
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			return super.toString();
		}
	}

	/**
	 * Returns null, not an empty list, when no plugin data set exists or the XML yields nothing;
	 * callers must tell the two apart.
	 */
	private List<ProjectPlugin> pluginDataToPluginList() {
		if (getPluginDataSet() == null) {
			return null;
		}
		// The plugin list is rebuilt from the stored XML on every call, so changes to the returned
		// objects are only kept if written back through updateXmlfromPlugin.
		final ProjectPlugins projectPlugins = XMLFileToObjectReader.xmlToObject(ProjectPlugins.class,
				getPluginDataSet().getPluginData());
		return projectPlugins != null ? projectPlugins.getProjectPlugins() : null;
	}

	/**
	 * Null filters match everything; returns null when there is no plugin data and an empty list
	 * when data exists but nothing matches.
	 */
	public List<ProjectPlugin> getActivePlugins(final String pluginName, final PluginType pluginType,
			final String pluginVersion) {
		final List<ProjectPlugin> projectPlugins = pluginDataToPluginList();
		final List<ProjectPlugin> activeProjectPlugins = new ArrayList<>();
		if (projectPlugins == null) {
			return null;
		}
		for (final ProjectPlugin projectPlugin : projectPlugins) {
			// Types are compared by enum name, so the check works even if the two enum values come
			// from different class loaders.
			if ((pluginType == null || projectPlugin.getPluginType().name().equals(pluginType.name()))
					&& (pluginName == null || projectPlugin.getPluginName().equals(pluginName))) {
				if (!projectPlugin.isActive()) {
					continue;
				}
				// The version is checked only after the active check, and a stored plugin with a
				// null version throws when a version filter is given.
				if (pluginVersion == null || projectPlugin.getPluginVersion().equals(pluginVersion)) {
					activeProjectPlugins.add(projectPlugin);
				}
			}
		}
		return activeProjectPlugins;
	}

	/**
	 * Returns the data of the first plugin matching the filters whose active flag equals the given
	 * one, or null if none matches.
	 */
	public PluginData getPluginDataFromXml(final String pluginName, final PluginType pluginType,
			final String pluginVersion, final boolean active) {
		final List<ProjectPlugin> projectPlugins = pluginDataToPluginList();
		if (projectPlugins == null) {
			return null;
		}
		for (final ProjectPlugin projectPlugin : projectPlugins) {
			if ((pluginType == null || projectPlugin.getPluginType().name().equals(pluginType.name()))
					&& (pluginName == null || projectPlugin.getPluginName().equals(pluginName))) {
				if (projectPlugin.isActive() != active) {
					continue;
				}
				if (pluginVersion == null || projectPlugin.getPluginVersion().equals(pluginVersion)) {
					return projectPlugin.getData();
				}
			}
		}
		return null;
	}

	/**
	 * Adds or updates the entry for this plugin, makes it active, deactivates other plugins of the
	 * same type, and writes the whole list back as XML.
	 */
	public void updateXmlfromPlugin(final IPluginFunction plugin) {
		List<ProjectPlugin> projectPlugins = pluginDataToPluginList();
		if (projectPlugins == null) {
			projectPlugins = new ArrayList<>();
		}
		boolean found = false;
		for (final ProjectPlugin projectPlugin : projectPlugins) {
			// An entry matches only when type, name and version are all equal; the same name with
			// another version is kept as a separate entry.
			if (projectPlugin.getPluginType().name().equals(plugin.getPluginType().name())
					&& projectPlugin.getPluginName().equals(plugin.getPluginName())
					&& projectPlugin.getPluginVersion().equals(plugin.getPluginVersion())) {
				projectPlugin.setData(plugin.getPluginData());
				found = true;
				projectPlugin.setActive(true);
			}
			// only one plugin per type stays active
			if (projectPlugin.getPluginType().name().equals(plugin.getPluginType().name())
					&& (!projectPlugin.getPluginName().equals(plugin.getPluginName())
							|| !projectPlugin.getPluginVersion().equals(plugin.getPluginVersion()))
					&& projectPlugin.isActive()) {
				projectPlugin.setActive(false);
			}
		}
		if (!found) {
			final ProjectPlugin projectPlugin = new ProjectPlugin();
			projectPlugin.setActive(true);
			projectPlugin.setClassname(plugin.getClass().getName());
			projectPlugin.setData(plugin.getPluginData());
			projectPlugin.setPluginName(plugin.getPluginName());
			projectPlugin.setPluginType(plugin.getPluginType());
			projectPlugin.setPluginVersion(plugin.getPluginVersion());
			projectPlugins.add(projectPlugin);
		}
		final ProjectPlugins pp = new ProjectPlugins();
		pp.setProjectPlugins(projectPlugins);
		// A data set is created on first use so the serialized list always has somewhere to go.
		if (getPluginDataSet() == null) {
			setPluginDataSet(new PluginDataSet());
		}
		getPluginDataSet().setPluginData(ObjectToXMLFileWriter.objectToXml(pp));
	}

	@XmlTransient
	public IPluginFunction getProductHandler() {
		return productHandler;
	}

	public void setProductHandler(final IPluginFunction environmentHandler) {
		this.productHandler = environmentHandler;
	}

	/**
	 * @return the optlock
	 */
	public Integer getOptlock() {
		return optlock;
	}

	/**
	 * @param optlock
	 *            the optlock to set
	 */
	public void setOptlock(final Integer optlock) {
		this.optlock = optlock;
	}

	/**
	 * Removes the product handler.
	 */
	public void clearEnvironmentHandlers() {
		setProductHandler(null);
	}

	/**
	 * Environments are equal when their ids are equal.
	 */
	@Override
	public boolean equals(final Object obj) {
		try {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// Accepts obj when it is this class or a subclass; a subclass calling equals with a
			// plain Environment gives false, so it is not symmetric.
			if (!getClass().isAssignableFrom(obj.getClass())) {
				return false;
			}
			final Environment other = (Environment) obj;
			// Two environments with null ids are equal, so all unsaved instances compare equal to
			// each other.
			if (id == null) {
				if (other.id != null) {
					return false;
				}
			} else if (id.equals(other.id)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// Falls back to identity comparison from the base class if anything above throws.
			return super.equals(obj);
		}
		// Reached only when both ids are null.
		return true;
	}

	/**
	 * @return the text between the first and the last dot, or null
	 */
	public static String parseName(final String targetName) {
		// Example: "app.env.tag" gives "env"; "a.b.c.d" gives "b.c". With a single dot there is no
		// middle part; as with no dot or blank input, null.
		if (StringUtils.isNotBlank(targetName)) {
			final int beginIndex = targetName.indexOf('.');
			final int endIndex = targetName.lastIndexOf('.');
			if (beginIndex != -1 && endIndex > beginIndex) {
				return targetName.substring(beginIndex + 1, endIndex);
			}
		}
		return null;
	}

	/**
	 *
	 * @see com.jalvilia.rapiddeploy.domain.deploy.pojo.Selectable#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		return getEnvironmentEnabled();
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 * @see com.jalvilia.rapiddeploy.domain.deploy.pojo.Selectable#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(final boolean enabled) {
		setEnvironmentEnabled(enabled);
	}

}
