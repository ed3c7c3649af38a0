package com.jalvilia.rapiddeploy.domain.editor;

import com.jalvilia.rapiddeploy.domain.plugin.IPluginFunction;
import com.jalvilia.rapiddeploy.domain.plugin.PluginData;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlID;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

@XmlRootElement(name = "node")
@XmlType(namespace = "http://www.jalvilia.com/rapiddeploy/domain/node", propOrder = {"id", "name", "enabled", "description", "environmentType", "pluginData", "scopedDictionary"})
public class Node extends AbstractXmlFileObject<Node> implements XmlObjectReferences<Node>, Serializable, Comparable<Node> {

    // Environment types a node can be tagged with. Only the constant name is stored in XML, so
    // renaming a constant stops existing files from loading.
    enum EnvType {
        DEVELOPMENT, QUALITY_ASSURANCE_TEST, SYSTEM_INTEGRATION_TEST, USER_ACCEPTANCE_TEST, PERFORMANCE_TEST, PRE_PRODUCTION, PRODUCTION, OTHER
    }

    private String name;

    private Boolean enabled;
    private String description;
    private EnvType environmentType;
    private Server server;

    private IPluginFunction productHandler;

    private PluginData pluginData;
    private ScopedDictionary scopedDictionary;

    /**
     * Instantiates a new configuration Node.
     */
    public Node() {

    }

    public Node(String name, Server server) {
        this();
        setName(name);
        setServer(server);
    }

    /**
     * Gets the node id, prefixed with the server name when a server is set.
     *
     * @return The id.
     */
    @XmlID
    public String getId() {
        // The id is "server.node", for example server "web01" and node "app" give "web01.app".
        // Project.resolveNodes splits a reference on "." to get the server and node names back, so
        // it expects exactly those two parts.
        if (getServer() != null) {
            return getServer().getName() + "." + name;
        } else {
            return name;
        }
    }

    /**
     * Gets the name of the node.
     *
     * @return The name.
     */
    @XmlAttribute(name = "name", required = true)
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the node.
     *
     * @param name The name.
     */
    public void setName(String name) {
        validateName(name);
        this.name = name;
    }

    /**
     * Gets whether the node is enabled.
     *
     * @return True if the node is enabled.
     */
    @XmlAttribute
    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * Sets whether the node is enabled.
     *
     * @param enabled True if the node is enabled.
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Gets the node description.
     *
     * @return The description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the node description.
     *
     * @param description The description.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the node environment type.
     *
     * @return The environment type.
     */
    public EnvType getEnvironmentType() {
        return environmentType;
    }

    /**
     * Sets the node environment type.
     *
     * @param environmentType The environment type.
     */
    public void setEnvironmentType(EnvType environmentType) {
        this.environmentType = environmentType;
    }

    /**
     * Gets the parent Server.
     *
     * @return The parent Server.
     */
    @XmlTransient
    public Server getServer() {
        return server;
    }

    /**
     * Sets the parent Server.
     *
     * @param server The parent Server.
     */
    public void setServer(Server server) {
        this.server = server;
    }

    /**
     * The handler this node is associated with.
     */
    @XmlTransient
    public IPluginFunction getProductHandler() {
        return productHandler;
    }

    public void setProductHandler(IPluginFunction productHandler) {
        this.productHandler = productHandler;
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
     * Gets the {@link ScopedDictionary} that contains the environment variables scoped for this node.
     *
     * @return The {@link ScopedDictionary}.
     */
    public ScopedDictionary getScopedDictionary() {
        return scopedDictionary;
    }

    public void setScopedDictionary(ScopedDictionary scopedDictionary) {
        this.scopedDictionary = scopedDictionary;
    }

    @Override
    public String getFilePath() {
        // Needs a parent server. For server "web01" and node "app" the path is
        // <mvHome>/servers/web01/app.xml.
        return getMvHome() + "/servers/" + getServer().getName() + "/" + getName() + ".xml";
    }

    @Override
    public void writeAllFiles() {
        // The node's dictionaries are written before the node file. Each dictionary keeps its own
        // file, and the node XML only refers to them by name.
        if (getScopedDictionary() != null) {
            getScopedDictionary().writeFiles();
        }
        writeFile();
    }

    @Override
    public void resolveIdReferencesToObjects(Document doc) {
        // load dictionaries
        NodeList nList = doc.getElementsByTagNameNS("http://www.jalvilia.com/rapiddeploy/domain/scopeddictionary", "dictionaries");
        // Each "dictionaries" element holds a dictionary name, and that dictionary is read from
        // its own file. The scoped dictionary and its list must already exist, or this throws.
        for (int temp = 0; temp < nList.getLength(); temp++) {
            org.w3c.dom.Node nNode = nList.item(temp);
            Dictionary dict = new Dictionary(nNode.getTextContent()).readFile();
            getScopedDictionary().getDictionaries().add(dict);
        }
    }

    /**
     * Loads a {@link Node} from XML.
     *
     * @param name The name.
     * @param server The parent server.
     * @return The node.
     */
    public static Node load(String name, Server server) {
        // The server is marked @XmlTransient, so readFile cannot restore it. The node that
        // readFile returns needs its server set again after loading.
        Node node = new Node(name, server).readFile();
        node.setServer(server);
        return node;
    }

    @Override
    public int compareTo(Node o) {
        // A null argument sorts after this node.
        if (o == null) {
            return -1;
        }
        // Nodes are ordered by name only, so two nodes with the same name on different servers
        // count as equal inside a sorted set. If either name is null the result is -1 both ways,
        // so such nodes never match as equal.
        if (getName() != null && o.getName() != null) {
            return getName().compareTo(o.getName());
        }
        return -1;
    }
}
