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
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;
import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;
import com.jalvilia.rapiddeploy.utilities.xml.XMLFileToObjectReader;

import jakarta.persistence.Cacheable;
import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.persistence.Version;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * A server node holding its environments, environment properties and plugin configuration. A server can have an
 * active cloud provider plugin and an active transport plugin, whose settings are persisted as XML in its
 * {@code PluginDataSet}.
 */
@Entity
@Cacheable
@Table(name = "SERVERS")
@XmlRootElement(name = "Server")
public class Server extends SelectableNode implements Comparable<Server>, Selectable<Environment, Object> {
    private static final long serialVersionUID = -4137128532880550189L;
    @Id
    @Column(name = "DISPLAY_NAME")
    private String displayname;
    @Column(name = "HOSTNAME")
    private String hostname;
    @Column(name = "PRODUCT")
    private String product;
    @Column(name = "VERSION")
    private String version;
    @Column(name = "BUILD_STORE")
    private String buildStore;
    @Column(name = "SERVER_ENABLED")
    private boolean serverEnabled;

    @OneToOne(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY)
    @JoinColumn(name = "PLUGIN_ID")
    private PluginDataSet pluginDataSet;
    @OneToMany(cascade = {CascadeType.ALL}, mappedBy = "server", targetEntity = Environment.class)
    private Set<Environment> environments;
    @OneToMany(cascade = {CascadeType.ALL}, mappedBy = "server", targetEntity = EnvironmentProperty.class)
    private Set<EnvironmentProperty> environmentProperties;
    /**
     * Built in memory for the selection tree only. It is not persisted, and addChild keeps it
     * unique by name.
     */
    @Transient
    private final List<SelectableNode> children = new ArrayList<SelectableNode>();
    @Transient
    private String selectedCloudProviderPluginName;
    /**
     * Transient for both JPA and Java serialization, so handlers must be set again after loading.
     */
    @Transient
    private transient IPluginFunction cloudProviderHandler;
    @Transient
    private String selectedTransportPluginName;
    @Transient
    private transient IPluginFunction transportHandler;
    /**
     * The JPA optimistic lock version. Concurrent updates to the same server fail instead of
     * overwriting each other.
     */
    @Version
    @Column(name = "OPTLOCK")
    private Integer optlock;
    @Transient
    private String selectedTransportResourceName;
    @Transient
    private String selectedCloudProviderResourceName;

    /**
     * Default Constructor.
     */
    public Server() {
        super();
    }

    /**
     * @param displayname String value representing the display name of the server.
     */
    public Server(String displayname) {
        super(displayname);
        this.displayname = displayname;
        // This constructor alone sets the identifier. The others leave it to the base class or to
        // later setters.
        setIdentifier(displayname);
    }

    /**
     * Overloaded constructor for Server object.
     */
    public Server(String displayname, String hostname, String sshUser, String sshKeys, String sshKeyFilePassPhrase,
                  boolean serverEnabled) {
        super(displayname);
        this.displayname = displayname;
        this.hostname = hostname;
        this.serverEnabled = serverEnabled;
    }

    /**
     * The getter for the display name.
     *
     * @return the getter for the display name
     */
    public String getDisplayname() {
        return displayname;
    }

    /**
     * The setter for the display name.
     *
     * @param displayname the display name of the server
     */
    public void setDisplayname(String displayname) {
        this.displayname = displayname;
        // Keeps the tree node name in step with the display name, which is the persistent id.
        setSelectableNodeName(displayname);
    }

    /**
     * The getter for the hostname.
     *
     * @return the host name
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * The setter for the host name.
     *
     * @param hostname the host name
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * Sets the host names of the server using a List of Strings. The actual value will become a comma delimited
     * string.
     *
     * @param hostnames List of Strings representing the hosts.
     */
    public void setHostnames(List<String> hostnames) {
        // Joins the list with commas and no spaces, so ["a","b"] is stored as "a,b". An empty list
        // stores an empty string, and a null list throws.
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = hostnames.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next());
            if (iterator.hasNext()) {
                sb.append(",");
            }
        }
        setHostname(sb.toString());
    }

    /**
     * Gets the hostnames as a List of String. The original value is a comma delimited string.
     *
     * @return List of String representing the hosts of the server.
     */
    public List<String> getHostnames() {
        List<String> hostnames = new ArrayList<String>();
        if (StringUtils.isNotBlank(hostname)) {
            // Each entry is trimmed, so "a, b" gives ["a","b"]. Blank input gives an empty list
            // rather than null.
            for (String hostname : hostname.split(",")) {
                hostnames.add(hostname.trim());
            }
        }
        return hostnames;
    }

    /**
     * @return String representing the product type.
     */
    public String getProduct() {
        return product;
    }

    /**
     * @param product String value of product type.
     */
    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Getter named with 'get' rather than 'is' for the serverEnabled bean property.
     *
     * @return boolean value for the enable flag for the server.
     */
    public boolean getServerEnabled() {
        return serverEnabled;
    }

    /**
     * @param serverEnabled Flag reflecting the state of the server.
     */
    public void setServerEnabled(boolean serverEnabled) {
        this.serverEnabled = serverEnabled;
    }

    /**
     * @return the buildStore
     */
    public String getBuildStore() {
        return buildStore;
    }

    /**
     * @param buildStore the buildStore to set
     */
    public void setBuildStore(String buildStore) {
        // Backslashes are turned into forward slashes, so "C:\\store\\a" is stored as
        // "C:/store/a".
        this.buildStore = FilenameUtils.separatorsToUnix(buildStore);
    }

    /**
     * @return Set of {@code Environment}s.
     */
    public Set<Environment> getEnvironments() {
        return environments;
    }

    /**
     * @param environments Set of {@code Environment}.
     */
    public void setEnvironments(Set<Environment> environments) {
        this.environments = environments;
    }

    @Override
    public int compareTo(Server other) {
        // Any server sorts above null, so a null argument never throws here.
        if (other == null) {
            return 1;
        }
        if (this.getDisplayname() == null) {
            if (other.getDisplayname() == null) {
                return 0;
            }
            return -1;
        }
        if (other.getDisplayname() == null) {
            return 1;
        }
        // Compares other against this rather than this against other, so sorting yields
        // descending, case-insensitive display-name order: "beta" sorts before "Alpha". A null
        // display name sorts below any non-null one.
        return other.getDisplayname().compareToIgnoreCase(this.getDisplayname());
    }

    /**
     * @return Set of {@code EnvironmentProperty}.
     */
    public Set<EnvironmentProperty> getEnvironmentProperties() {
        return environmentProperties;
    }

    /**
     * @param environmentProperties Set of {@code EnvironmentProperty}.
     */
    public void setEnvironmentProperties(Set<EnvironmentProperty> environmentProperties) {
        this.environmentProperties = environmentProperties;
    }

    /**
     * @return {@code PluginDataSet}
     */
    public PluginDataSet getPluginDataSet() {
        return pluginDataSet;
    }

    /**
     * @param pluginDataSet {@code PluginDataSet}.
     */
    public void setPluginDataSet(PluginDataSet pluginDataSet) {
        this.pluginDataSet = pluginDataSet;
    }

    @Override
    public Environment addChild(Environment environment) {
        boolean exists = false;
        //This logic currently enforces the uniqueness of all environments at the server tree node level.
        for (SelectableNode child : children) {
            // Children are matched by node name alone, so a second environment with the same name
            // is not added. The instance already held is returned, and callers should use the
            // returned value rather than their argument.
            if (child.getSelectableNodeName().equals(environment.getSelectableNodeName())) {
                exists = true;
                // The existing child replaces the argument, which keeps one shared Environment per
                // name under this server.
                environment = (Environment) child;
                break;
            }
        }
        if (!exists) {
            children.add(environment);
        }
        return environment;
    }

    @Override
    public List<SelectableNode> getChildren() {
        return children;
    }

    @Override
    @XmlTransient
    public SelectableNode getParent() {
        // A server is the root of its selection tree and never has a parent.
        return null;
    }

    @Override
    public String getSelectableNodeName() {
        // Falls back to the display name when the base node name was never set, as happens after
        // the no-argument constructor used by persistence and XML binding.
        return super.getSelectableNodeName() != null ? super.getSelectableNodeName() : getDisplayname();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        // Falls back to the default text if reflective rendering fails, so toString never throws
        // from here.
        try {
            return BeanAuditer.toText(this);
        } catch (Exception e) {
            return super.toString();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The base class check runs first, so a server is equal only when both the node state and
        // the display name agree.
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof Server)) {
            return false;
        }
        Server other = (Server) obj;
        if (displayname == null) {
            if (other.displayname != null) {
                return false;
            }
        } else if (!displayname.equals(other.displayname)) {
            return false;
        }
        return true;
    }


    private List<ProjectPlugin> pluginDataToPluginList() {
        if (getPluginDataSet() == null) {
            return null;
        }
        // The plugin list lives only as XML in the PluginDataSet. Every call parses it again, so
        // changes made to the returned objects persist only if they are written back.
        ProjectPlugins projectPlugins = XMLFileToObjectReader.xmlToObject(ProjectPlugins.class,
                getPluginDataSet().getPluginData());
        return projectPlugins != null ? projectPlugins.getProjectPlugins() : null;
    }


    /**
     * Returns the active plugins matching the given criteria. A null criterion matches any value.
     *
     * @param pluginName    String value representing the name of the plugin.
     * @param pluginType    Enumeration {@code PluginType} value.
     * @param pluginVersion String value representing the version of the plugin.
     * @return List of matching active {@code ProjectPlugin}, or null if the server has no plugin data.
     */
    public List<ProjectPlugin> getActivePlugins(String pluginName, PluginType pluginType, String pluginVersion) {
        List<ProjectPlugin> projectPlugins = pluginDataToPluginList();
        // An empty list means plugin data exists but nothing matched, while null means there is no
        // PluginDataSet or no parsed content. Callers must handle both.
        List<ProjectPlugin> activeProjectPlugins = new ArrayList<>();
        if (projectPlugins == null) {
            return null;
        }
        for (ProjectPlugin projectPlugin : projectPlugins) {
            // Types are compared by enum name, and a null criterion skips that check.
            if (pluginType != null && !projectPlugin.getPluginType().name().equals(pluginType.name())) {
                continue;
            }
            if (pluginName != null && !projectPlugin.getPluginName().equals(pluginName)) {
                continue;
            }
            // Inactive entries are always excluded, whatever the other criteria.
            if (!projectPlugin.isActive()) {
                continue;
            }
            if (pluginVersion != null && !projectPlugin.getPluginVersion().equals(pluginVersion)) {
                continue;
            }
            activeProjectPlugins.add(projectPlugin);
        }
        return activeProjectPlugins;
    }

    /**
     * Returns plugin data for a specific plugin.
     * <p>
     * Null is returned if not found.
     *
     * @param pluginName    String value representing the name of the plugin.
     * @param pluginType    Enumeration {@code PluginType} value.
     * @param pluginVersion String value representing the version of the plugin.
     * @param active        flag telling whether or not the requested plugin is active.
     * @return {@code PluginData} of the first matching plugin, or null if not found.
     */
    public PluginData getPluginDataFromXml(String pluginName, PluginType pluginType, String pluginVersion,
                                           boolean active) {
        List<ProjectPlugin> projectPlugins = pluginDataToPluginList();
        if (projectPlugins == null) {
            return null;
        }
        for (ProjectPlugin projectPlugin : projectPlugins) {
            if (pluginType != null && !projectPlugin.getPluginType().name().equals(pluginType.name())) {
                continue;
            }
            if (pluginName != null && !projectPlugin.getPluginName().equals(pluginName)) {
                continue;
            }
            // Unlike getActivePlugins, the active flag must match exactly, so a stored inactive
            // plugin can be read by passing false.
            if (projectPlugin.isActive() != active) {
                continue;
            }
            if (pluginVersion != null && !projectPlugin.getPluginVersion().equals(pluginVersion)) {
                continue;
            }
            // The first match in stored order wins. Later entries with the same name, type and
            // version are never reached.
            return projectPlugin.getData();
        }
        return null;
    }

    /**
     * @return the selectedCloudProviderPluginName
     */
    @XmlTransient
    public String getSelectedCloudProviderPluginName() {
        // The name is cached after the first lookup. Later changes to the plugin XML are not seen
        // until the field is reset to null through the setter. When several plugins of the type
        // are active, the first stored one is chosen.
        if (selectedCloudProviderPluginName == null) {
            List<ProjectPlugin> projectPlugins = getActivePlugins(null, PluginType.cloudProvider, null);
            if (projectPlugins == null || projectPlugins.size() == 0) {
                return null;
            }
            selectedCloudProviderPluginName = projectPlugins.get(0).getPluginName();
        }
        return selectedCloudProviderPluginName;
    }

    /**
     * @param selectedCloudProviderPluginName the selectedCloudProviderPluginName to set
     */
    public void setSelectedCloudProviderPluginName(String selectedCloudProviderPluginName) {
        this.selectedCloudProviderPluginName = selectedCloudProviderPluginName;
    }

    /**
     * @return the selectedTransportPluginName
     */
    @XmlTransient
    public String getSelectedTransportPluginName() {
        // Cached the same way as the cloud provider name. A null result is not cached, so the XML
        // is parsed again on each call until an active transport plugin exists.
        if (selectedTransportPluginName == null) {
            List<ProjectPlugin> projectPlugins = getActivePlugins(null, PluginType.transport, null);
            if (projectPlugins == null || projectPlugins.size() == 0) {
                return null;
            }
            selectedTransportPluginName = projectPlugins.get(0).getPluginName();
        }
        return selectedTransportPluginName;
    }

    /**
     * @param selectedTransportPluginName the selectedTransportPluginName to set
     */
    public void setSelectedTransportPluginName(String selectedTransportPluginName) {
        this.selectedTransportPluginName = selectedTransportPluginName;
    }

    /**
     * Sets the entries associated with a plugin type to the inactive state.
     *
     * @param type {@code PluginType}.
     * @return true if an entry was made inactive. false if not.
     */
    public boolean disableAllPlugins(PluginType type) {
        List<ProjectPlugin> projectPlugins;
        boolean disabled = false;
        projectPlugins = pluginDataToPluginList();
        if (projectPlugins == null) {
            projectPlugins = new ArrayList<ProjectPlugin>();
        }
        for (ProjectPlugin projectPlugin : projectPlugins) {
            if (projectPlugin.getPluginType().name().equals(type.name()) && projectPlugin.isActive()) {
                projectPlugin.setActive(false);
                disabled = true;
            }
        }
        // The XML is rewritten only when something changed, so a server without plugin data does
        // not get an empty PluginDataSet created.
        if (disabled) {
            ProjectPlugins pp = new ProjectPlugins();
            pp.setProjectPlugins(projectPlugins);
            if (getPluginDataSet() == null) {
                setPluginDataSet(new PluginDataSet());
            }
            getPluginDataSet().setPluginData(ObjectToXMLFileWriter.objectToXml(pp));
        }
        return disabled;
    }

    /**
     * Updates the associated Plugin data used for persistence.
     *
     * @param plugin Instance of a {@code IPluginFunction}.
     */
    public void updateXmlfromPlugin(IPluginFunction plugin) {
        List<ProjectPlugin> projectPlugins = pluginDataToPluginList();
        if (projectPlugins == null) {
            projectPlugins = new ArrayList<ProjectPlugin>();
        }
        boolean found = false;
        for (ProjectPlugin projectPlugin : projectPlugins) {
            // Within one plugin type, the entry matching name and version becomes the only active
            // one, and every other entry of that type is switched off. Each type therefore has at
            // most one active entry after this call.
            if (projectPlugin.getPluginType().equals(plugin.getPluginType())) {
                if (projectPlugin.getPluginName().equals(plugin.getPluginName())
                        && projectPlugin.getPluginVersion().equals(plugin.getPluginVersion())) {
                    projectPlugin.setData(plugin.getPluginData());
                    found = true;
                    projectPlugin.setActive(true);
                } else if (projectPlugin.isActive()) {
                    projectPlugin.setActive(false);
                }
            }
        }
        // A first-time plugin is added as active, and its class name is recorded from the runtime
        // class of the handler passed in.
        if (!found) {
            ProjectPlugin projectPlugin = new ProjectPlugin();
            projectPlugin.setActive(true);
            projectPlugin.setClassname(plugin.getClass().getName());
            projectPlugin.setData(plugin.getPluginData());
            projectPlugin.setPluginName(plugin.getPluginName());
            projectPlugin.setPluginType(plugin.getPluginType());
            projectPlugin.setPluginVersion(plugin.getPluginVersion());
            projectPlugins.add(projectPlugin);
        }
        ProjectPlugins pp = new ProjectPlugins();
        pp.setProjectPlugins(projectPlugins);
        // The data set is created when missing, so this call always leaves persisted plugin XML
        // behind. The cascade on the relation saves the new PluginDataSet with the server.
        if (getPluginDataSet() == null) {
            setPluginDataSet(new PluginDataSet());
        }
        getPluginDataSet().setPluginData(ObjectToXMLFileWriter.objectToXml(pp));
    }

    /**
     * @return the cloudProviderHandler
     */
    @XmlTransient
    public IPluginFunction getCloudProviderHandler() {
        return cloudProviderHandler;
    }

    /**
     * @param cloudProviderHandler the cloudProviderHandler to set
     */
    public void setCloudProviderHandler(IPluginFunction cloudProviderHandler) {
        this.cloudProviderHandler = cloudProviderHandler;
    }

    /**
     * @return the transportHandler
     */
    @XmlTransient
    public IPluginFunction getTransportHandler() {
        return transportHandler;
    }

    /**
     * @param transportHandler the transportHandler to set
     */
    public void setTransportHandler(IPluginFunction transportHandler) {
        this.transportHandler = transportHandler;
    }

    /**
     * Clears the server handlers.
     */
    public void clearServerHandlers() {
        // Only the transient handlers are dropped. The selected plugin names and the stored XML
        // stay as they are.
        setTransportHandler(null);
        setCloudProviderHandler(null);
    }

    /**
     * The getter for the optlock version value.
     *
     * @return optlock
     */
    public Integer getOptlock() {
        return optlock;
    }

    /**
     * The setter for the optlock version value.
     *
     * @param optlock the optlock version value
     */
    public void setOptlock(Integer optlock) {
        this.optlock = optlock;
    }

    /**
     * Creates the node name from the display name and the host name. For example "test server &lt;test.example&gt;"
     * would be created if the input values were displayname: test server and hostname: test.example.
     *
     * @param displayname String value of the displayname.
     * @param hostname    String value of the hostname.
     * @return String value representing the display name and the server name.
     */
    public static String createNodeName(String displayname, String hostname) {
        // Each blank part is left out along with its brackets. Both blank gives null, and
        // getServerDisplayName and getServerHostName read back the "<host>" form.
        if (StringUtils.isNotBlank(displayname)) {
            if (StringUtils.isNotBlank(hostname)) {
                return displayname + " <" + hostname + ">";
            }
            return displayname;
        }
        if (StringUtils.isNotBlank(hostname)) {
            return "<" + hostname + ">";
        }
        return null;
    }

    /**
     * Gets the server display name from the concatenated display name and server name created by the method
     * {@code Server#createNodeName(String, String)}. This gets the display name.
     *
     * @param nodeName the node name
     * @return the display name, the node name itself if it has no host part, or null if blank
     */
    public static String getServerDisplayName(String nodeName) {
        if (StringUtils.isNotBlank(nodeName)) {
            try {
                // Cuts at the last '<' so a display name that itself holds '<' stays whole. For
                // "test server <test.example>" this gives "test server". With no '<' the index is
                // -1, substring throws, and the whole name is returned.
                return nodeName.substring(0, nodeName.lastIndexOf('<')).trim();
            } catch (IndexOutOfBoundsException e) {
                return nodeName;
            }
        }
        return null;
    }

    /**
     * Gets the server host name from the concatenated display name and server name created by the method
     * {@code Server#createNodeName(String, String)}. This gets the host name.
     *
     * @param nodeName the node name
     * @return the host name, or null if it cannot be parsed
     */
    public static String getServerHostName(String nodeName) {
        if (StringUtils.isNotBlank(nodeName)) {
            try {
                // For "test server <test.example>" this gives "test.example". A name with neither
                // bracket yields substring(0, -1), which throws and makes the result null. A '>'
                // placed before the last '<' also throws.
                return nodeName.substring(nodeName.lastIndexOf('<') + 1, nodeName.lastIndexOf('>'));
            } catch (IndexOutOfBoundsException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Parses the server display name from the part of the target name before the first dot.
     *
     * @param targetName String value of the target name.
     * @return String value of the display name. If no dot is found, then a null will be returned.
     */
    public static String parseDisplayName(String targetName) {
        if (StringUtils.isNotBlank(targetName)) {
            // Only the text before the first dot is treated as the node name. For "web
            // <h1.example>.app" that is "web <h1", and the display name "web" is still recovered,
            // because cutting at '<' ignores the truncated host.
            int endIndex = targetName.indexOf('.');
            if (endIndex != -1) {
                return Server.getServerDisplayName(targetName.substring(0, endIndex));
            }
        }
        return null;
    }

    /**
     * Flag for enabled.
     *
     * @return the enable flag of the server
     */
    @Override
    public boolean isEnabled() {
        // Delegates to the persisted serverEnabled column, so both accessor pairs share one value.
        return getServerEnabled();
    }

    /**
     * Flag for enabled.
     *
     * @param enabled the enable flag of the server
     */
    @Override
    public void setEnabled(boolean enabled) {
        setServerEnabled(enabled);
    }

    /**
     * @return the selectedTransportResourceName
     */
    public String getSelectedTransportResourceName() {
        return selectedTransportResourceName;
    }

    /**
     * @param selectedTransportResourceName the selectedTransportResourceName to set
     */
    public void setSelectedTransportResourceName(String selectedTransportResourceName) {
        this.selectedTransportResourceName = selectedTransportResourceName;
    }

    /**
     * @return the selectedCloudProviderResourceName
     */
    public String getSelectedCloudProviderResourceName() {
        return selectedCloudProviderResourceName;
    }

    /**
     * @param selectedCloudProviderResourceName the selectedCloudProviderResourceName to set
     */
    public void setSelectedCloudProviderResourceName(String selectedCloudProviderResourceName) {
        this.selectedCloudProviderResourceName = selectedCloudProviderResourceName;
    }

}
