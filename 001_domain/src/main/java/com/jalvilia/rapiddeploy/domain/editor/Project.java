package com.jalvilia.rapiddeploy.domain.editor;

import com.jalvilia.rapiddeploy.domain.plugin.IPluginArtifact;
import com.jalvilia.rapiddeploy.domain.plugin.IPluginScm;
import com.jalvilia.rapiddeploy.domain.plugin.PluginData;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlID;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Root of the project XML. The node list refers to nodes by id ("server.node"), and those nodes
 * are resolved after loading by resolveNodes.
 */
@XmlSeeAlso({Project.class, Server.class, Node.class, Dictionary.class})
@XmlRootElement(name = "project")
@XmlType(namespace = "http://www.jalvilia.com/rapiddeploy/domain/project", propOrder = {
        "name",
        "description",
        "enabled",
        "orchestrations",
        "notificationSettings",
        "scopedDictionary",
        "nodes",
        "pluginData",

})
public class Project extends AbstractXmlFileObject<Project> implements XmlObjectReferences<Project>, Serializable, Comparable<Project> {

    private String name;

    private String description;

    private Boolean enabled;

    private SortedSet<Orchestration> orchestrations;

    private NotificationSettings notificationSettings;

    private IPluginArtifact artifactHandler;

    private IPluginScm scmHandler;

    private ScopedDictionary scopedDictionary;

    private SortedSet<Node> nodes;

    private PluginData pluginData;

    /**
     * Instantiates a new configuration project.
     */
    public Project() {

    }

    public Project(String name) {
        this();
        setName(name);
    }

    /**
     * Gets the name of the project.
     *
     * @return The name.
     */
    @XmlID
    @XmlAttribute(name = "name", required = true)
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the project.
     *
     * @param name The name.
     */
    public void setName(String name) {
        validateName(name);
        this.name = name;
    }

    /**
     * Gets the project description.
     *
     * @return The description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the project description.
     *
     * @param description The description.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets whether the project is enabled.
     *
     * @return True if the project is enabled.
     */
    @XmlAttribute
    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * Sets whether the project is enabled.
     *
     * @param enabled True if the project is enabled.
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Gets the {@link Orchestration}s for the project.
     *
     * @return The {@link Orchestration}s.
     */
    public SortedSet<Orchestration> getOrchestrations() {
        // Created on first access, so callers can add to it without a null check. The TreeSet
        // orders by Orchestration.compareTo.
        if (orchestrations == null) {
            orchestrations = new TreeSet<>();
        }
        return orchestrations;
    }

    /**
     * Sets the {@link Orchestration}s for the project.
     *
     * @param orchestrations The {@link Orchestration}s.
     */
    @XmlElement(name = "orchestration", type = Orchestration.class)
    public void setOrchestrations(SortedSet<Orchestration> orchestrations) {
        this.orchestrations = orchestrations;
    }

    /**
     * Gets the notification settings for the project.
     *
     * @return The notification settings.
     */
    public NotificationSettings getNotificationSettings() {
        return notificationSettings;
    }

    /**
     * Sets the notification settings for the project.
     *
     * @param notificationSettings The notification settings.
     */
    public void setNotificationSettings(NotificationSettings notificationSettings) {
        this.notificationSettings = notificationSettings;
    }

    /**
     * Gets the artifact plugin handler.
     */
    @XmlTransient
    public IPluginArtifact getArtifactHandler() {
        return artifactHandler;
    }

    /**
     * Sets the artifact plugin handler.
     */
    public void setArtifactHandler(IPluginArtifact artifactHandler) {
        this.artifactHandler = artifactHandler;
    }

    /**
     * Gets the Scm plugin handler.
     */
    @XmlTransient
    public IPluginScm getScmHandler() {
        return scmHandler;
    }

    /**
     * Sets the Scm plugin handler
     */
    public void setScmHandler(IPluginScm scmHandler) {
        this.scmHandler = scmHandler;
    }

    /**
     * Gets the {@link ScopedDictionary} that contains the environment variables scoped for this project.
     *
     * @return The {@link ScopedDictionary}.
     */
    public ScopedDictionary getScopedDictionary() {
        return scopedDictionary;
    }

    /**
     * Sets the {@link ScopedDictionary} that contains the environment variables scoped for this project.
     *
     * @param scopedDictionary The {@link ScopedDictionary}.
     */
    public void setScopedDictionary(ScopedDictionary scopedDictionary) {
        this.scopedDictionary = scopedDictionary;
    }

    /**
     * Gets the {@link Node}s assigned to the project.
     *
     * @return The {@link Node}s.
     */
    @XmlIDREF
    @XmlElement(name = "nodeRef", type = Node.class)
    public SortedSet<Node> getNodes() {
        // Nodes are written only as id references. A TreeSet orders them by node name.
        if (nodes == null) {
            nodes = new TreeSet<Node>();
        }
        return nodes;
    }

    /**
     * Sets the {@link Node}s assigned to the project.
     *
     * @param nodes The {@link Node}s.
     */
    public void setNodes(SortedSet<Node> nodes) {
        this.nodes = nodes;
    }

    /**
     * Adds a {@link Node} to the project, replacing any node with the same name.
     *
     * @param node The {@link Node}.
     */
    public void addNode(Node node) {
        if (node != null) {
            Node replaceNode = null;
            for (Node currentNode : getNodes()) {
                // Matches by name only, in line with Node.compareTo. Every node in the set needs a
                // non-null name here.
                if (currentNode.getName().equals(node.getName())) {
                    replaceNode = currentNode;
                    break;
                }
            }
            // The old node has to be removed first. TreeSet.add keeps the existing element when
            // compareTo returns 0, so the new node would be dropped otherwise.
            if (replaceNode != null) {
                getNodes().remove(replaceNode);
            }
            getNodes().add(node);
        }
    }

    /**
     * Gets the servers of the nodes assigned to the project.
     *
     * @return The servers.
     */
    @XmlTransient
    public Set<Server> getServers() {
        Map<String, Server> servers = new HashMap<String, Server>();
        for (Node node : getNodes()) {
            Server server = node.getServer();
            // Every node needs a server. Servers are deduplicated by name, and the first instance
            // found wins.
            if (!servers.containsKey(server.getName())) {
                servers.put(server.getName(), server);
            }
        }
        return new HashSet<Server>(servers.values());
    }

    @XmlTransient
    private Set<Dictionary> getServerDictionaries() {
        Map<String, Dictionary> dictionaryMap = new HashMap<String, Dictionary>();
        for (Server server : getServers()) {
            if (server != null && server.getScopedDictionary() != null
                    && server.getScopedDictionary().getDictionaries() != null) {
                populatDictionaryeMap(dictionaryMap, server.getScopedDictionary().getDictionaries());
            }
        }
        return new HashSet<Dictionary>(dictionaryMap.values());
    }

    @XmlTransient
    private Set<Dictionary> getNodeDictionaries() {
        Map<String, Dictionary> dictionaryMap = new HashMap<String, Dictionary>();
        for (Node node : getNodes()) {
            if (node != null && node.getScopedDictionary() != null
                    && node.getScopedDictionary().getDictionaries() != null) {
                populatDictionaryeMap(dictionaryMap, node.getScopedDictionary().getDictionaries());
            }
        }
        return new HashSet<Dictionary>(dictionaryMap.values());
    }

    private void populatDictionaryeMap(Map<String, Dictionary> dictionaryMap, List<Dictionary> dicts) {
        for (Dictionary dictionary : dicts) {
            // Null entries are skipped. When two dictionaries share a name, the first one seen is
            // kept, so each file appears only once.
            if (dictionary != null && !dictionaryMap.containsKey(dictionary.getName())) {
                dictionaryMap.put(dictionary.getName(), dictionary);
            }
        }
    }

    /**
     * Gets the additional plugin data.
     */
    public PluginData getPluginData() {
        return pluginData;
    }

    /**
     * Set the plugin data
     */
    public void setPluginData(PluginData pluginData) {
        this.pluginData = pluginData;
    }

    /**
     * Get a list of all the files related to this project.
     *
     * @return The file paths, one per line.
     */
    public String listProjectFiles() {
        StringBuilder builder = new StringBuilder();
        // Project file
        builder.append(getFilePath()).append("\n");
        // Project dictionary file
        if (getScopedDictionary() != null && getScopedDictionary().getDictionaries() != null) {
            for (Dictionary dictionary : getScopedDictionary().getDictionaries()) {
                builder.append(dictionary.getFilePath()).append("\n");
            }
        }

        // Files are listed in this order: the project, its dictionaries, each server with its
        // nodes, then the server dictionaries and the node dictionaries. Each path ends with a
        // newline.
        if (getServers() != null) {
            for (Server server : getServers()) {
                // Server file
                builder.append(server.getFilePath()).append("\n");

                // Server Node files
                for (Node node : server.getNodes()) {
                    builder.append(node.getFilePath()).append("\n");
                }

            }

            // Server dictionaries
            Set<Dictionary> serverDicts = getServerDictionaries();
            if (serverDicts != null) {
                for (Dictionary dictionary : serverDicts) {
                    builder.append(dictionary.getFilePath()).append("\n");
                }
            }

            // Node dictionaries
            Set<Dictionary> nodeDicts = getNodeDictionaries();
            if (nodeDicts != null) {
                for (Dictionary dictionary : nodeDicts) {
                    builder.append(dictionary.getFilePath()).append("\n");
                }
            }
        }

        return builder.toString();
    }

    @Override
    public void writeAllFiles() {
        // Dictionaries and servers, with their nodes, are written before the project file, which
        // only refers to them.
        if (getScopedDictionary() != null) {
            getScopedDictionary().writeFiles();
        }
        if (getServers() != null) {
            for (Server server : getServers()) {
                server.writeAllFiles();
            }
        }
        writeFile();
    }

    @Override
    public String getFilePath() {
        return getMvHome() + "/projects/" + getName() + ".xml";
    }

    /**
     * Collects all the variables to be configured to install to a node for the project.
     * Project variables override node variables, which override server variables.
     *
     * @param nodeId The node id.
     * @return The variables.
     */
    public Set<Variable> resolveVariables(String nodeId) {
        // Later puts replace earlier ones with the same key, which gives the order server, node,
        // project. For example, key X set to 1 on the server, 2 on the node and 3 on the project
        // resolves to 3.
        Map<String, Variable> vars = new HashMap<String, Variable>();
        // A blank node id skips the server and node steps, so only project variables are returned.
        if (StringUtils.isNotBlank(nodeId)) {
            Set<String> processedServerNames = new HashSet<String>();
            for (Node node : getNodes()) {
                // Matches on the full "server.node" id. The loop stops at the first match.
                if (nodeId.equals(node.getId())) {
                    Server server = node.getServer();
                    // only handle server dictionary once
                    if (!processedServerNames.contains(server.getName())) {
                        // The scoped dictionaries of the server, the node and the project must all
                        // be non-null here.
                        for (Variable variable : server.getScopedDictionary().resolveVariables()) {
                            vars.put(variable.getKey(), variable);
                        }
                        processedServerNames.add(server.getName());
                    }
                    for (Variable variable : node.getScopedDictionary().resolveVariables()) {
                        vars.put(variable.getKey(), variable);
                    }
                    break;
                }
            }
        }
        for (Variable variable : getScopedDictionary().resolveVariables()) {
            vars.put(variable.getKey(), variable);

        }

        return new HashSet<Variable>(vars.values());
    }

    // Nodes are resolved before the project dictionaries are loaded.
    @Override
    public void resolveIdReferencesToObjects(Document doc) {
        // first resolve server info in XML ref ID
        resolveNodes(doc);

        // then resolve the project dictionaries
        resolveDictionaries(doc);
    }

    private void resolveDictionaries(Document doc) {
        // load dictionaries
        NodeList nList = doc.getElementsByTagNameNS("http://www.jalvilia.com/rapiddeploy/domain/scopeddictionary", "dictionaries");
        for (int temp = 0; temp < nList.getLength(); temp++) {
            org.w3c.dom.Node nNode = nList.item(temp);
            Dictionary dict = new Dictionary(nNode.getTextContent()).readFile();
            // The project scoped dictionary and its list must already exist, or this throws.
            getScopedDictionary().getDictionaries().add(dict);
        }
    }

    private void resolveNodes(Document doc) {
        NodeList nList = doc.getElementsByTagNameNS("http://www.jalvilia.com/rapiddeploy/domain/project", "nodeRef");
        // store server references
        Map<String, Server> servers = new HashMap<String, Server>();
        for (int temp = 0; temp < nList.getLength(); temp++) {
            org.w3c.dom.Node nNode = nList.item(temp);
            // node references have the form "server.node"
            String[] nodeRefs = StringUtils.split(nNode.getTextContent(), ".");
            // Each server is read once and then shared. That way server.addNode collects all of
            // its referenced nodes on the same instance.
            if (!servers.containsKey(nodeRefs[0])) {
                Server server = new Server(nodeRefs[0]).readFile();
                servers.put(nodeRefs[0], server);
            }

            Server server = servers.get(nodeRefs[0]);
            Node node = Node.load(nodeRefs[1], server);
            addNode(node);
            server.addNode(node);
        }
    }

    /**
     * Loads a {@link Project} from XML.
     *
     * @param name The name.
     * @return The project.
     */
    public static Project load(String name) {
        return new Project(name).readFile();
    }

    @Override
    public int compareTo(Project o) {
        // A null argument sorts after this project. Projects are otherwise ordered by name, and a
        // null name gives -1 both ways.
        if (o == null) {
            return -1;
        }
        if (getName() != null && o.getName() != null) {
            return getName().compareTo(o.getName());
        } else {
            return -1;
        }
    }
}
