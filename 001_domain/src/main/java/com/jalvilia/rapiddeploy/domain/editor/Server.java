/*
 * Describes one deployable server (host, directories, OS type, enabled flag) that is saved as its
 * own XML file under servers/ and owns a sorted set of nodes plus a scoped dictionary. Nodes are
 * written to XML only as IDREFs, so after reading, resolveIdReferencesToObjects must run to
 * rebuild them. During that step resolveNodes loads each referenced node by name and
 * resolveDictionaries reads each named dictionary file into the scoped dictionary. writeAllFiles
 * goes the other way, saving child files first and the server file last. The transport and
 * cloud-provider handlers are kept out of the XML.
 */
package com.jalvilia.rapiddeploy.domain.editor;

import com.jalvilia.rapiddeploy.domain.plugin.IPluginCloudProvider;
import com.jalvilia.rapiddeploy.domain.plugin.IPluginTransport;
import com.jalvilia.rapiddeploy.domain.plugin.PluginData;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlID;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * A simple POJO which defines all valid configuration for a server connection.
 */
@XmlRootElement(name = "server")
@XmlType(namespace = "http://www.jalvilia.com/rapiddeploy/domain/server", propOrder =
{"name", "hostname", "enabled", "workingDirectory", "buildStore", "osType", "nodes", "pluginData", "scopedDictionary"} )
public class Server extends AbstractXmlFileObject<Server> implements XmlObjectReferences<Server>, Serializable, Comparable<Server> {

    // Written to and read from XML by constant name, for example LINUX as set by the demo.
    public enum OsType{
        WINDOWS, UNIX, LINUX, AIX, SOLARIS, HPUX, MAC, OTHER;
    }
    
    /**
     * Name of the server, must be unique so can be used to query
     */
    private String name;
    /**
     * Hostname or ip for the server
     */
    private String hostname; 
    /**
     * If false the server is ignored, useful if it gets decommissioned
     */
    private Boolean enabled;
    /**
     * Working directory on the remote server
     */
    private String workingDirectory;
    
    /**
     * Artifact repository on the remote server
     */
    private String buildStore;
    /**
     * Server OS type
     */
    private OsType osType;

    // Kept out of the XML by @XmlTransient on its getter; in this class only its setter assigns
    // it.
    private IPluginTransport transportHandler;
    
    // Kept out of the XML the same way as transportHandler; in this class only its setter assigns
    // it.
    private IPluginCloudProvider cloudProviderHandler;
    /**
     * List of nodes or environments to be deployed to
     */
    private SortedSet<Node> nodes;
    
    /**
     * Data set during runtime that allows for objects to be persisted across orchestrations
     */
    private PluginData pluginData;
    
    /**
     * Defined variables and dictionaries which are append to product properties to give full set of variables available for deployment.
     * Typically for standard configuration such as paths to binaries or server vendor specific values such as JVM Ram settings, etc.
     */
    private ScopedDictionary scopedDictionary; 
    
    public Server(){
        
    }
    
    // Goes through setName, so a name given here is validated just as one set later.
    public Server(String name){
        this();
        setName(name);
    }

    // The name is the XML ID, so other documents can point at this server by name; getFilePath
    // also uses it as the file name.
    @XmlID
    @XmlAttribute(name = "name", required = true)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Validation runs before assignment, so if validateName throws, the field keeps its
        // previous value.
        validateName(name);
        this.name = name;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    // Written as an attribute rather than a child element; JAXB leaves the attribute out when the
    // Boolean is null.
    @XmlAttribute
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getWorkingDirectory() {
        return workingDirectory;
    }

    public void setWorkingDirectory(String workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    public String getBuildStore() {
        return buildStore;
    }

    public void setBuildStore(String buildStore) {
        this.buildStore = buildStore;
    }
    
    public OsType getOsType(){
        return osType;
    }

    public void setOsType(OsType osType) {
        this.osType = osType;
    }
    
    @XmlTransient
    public IPluginTransport getTransportHandler() {
        return transportHandler;
    }

    public void setTransportHandler(IPluginTransport transportHandler) {
        this.transportHandler = transportHandler;
    }
    
    @XmlTransient
    public IPluginCloudProvider getCloudProviderHandler() {
        return cloudProviderHandler;
    }

    public void setCloudProviderHandler(IPluginCloudProvider cloudProviderHandler) {
        this.cloudProviderHandler = cloudProviderHandler;
    }

    // Nodes are written only as IDREFs under nodeRef, not as full elements; resolveNodes rebuilds
    // the objects from those references after reading.
    @XmlIDREF
    @XmlElement(name = "nodeRef", type = Node.class)
    public SortedSet<Node> getNodes() {
        // Created on first use so callers can add to the set without a null check.
        if(nodes == null){
            nodes = new TreeSet<Node>();
        }
        return nodes;
    }

    public void setNodes(SortedSet<Node> nodes) {
        this.nodes = nodes;
    }
    
    // Keeps at most one node per name: a node with the same name is removed before the new one is
    // added, so the latest node wins. A null node is ignored.
    public void addNode(Node node){
        if(node != null){
            Node replaceNode = null;
            // The scan compares names only and stops at the first match.
            for(Node currentNode : getNodes()){
                if(currentNode.getName().equals(node.getName())){
                    replaceNode = currentNode;
                    break;
                }
            }
            
            if(replaceNode != null){
                getNodes().remove(replaceNode);
            }
            getNodes().add(node);
        }
    }

    public PluginData getPluginData() {
        return pluginData;
    }

    public void setPluginData(PluginData pluginData) {
        this.pluginData = pluginData;
    }

    public ScopedDictionary getScopedDictionary() {
        return scopedDictionary;
    }

    public void setScopedDictionary(ScopedDictionary scopedDictionary) {
        this.scopedDictionary = scopedDictionary;
    }

    // For example, server1 maps to <mvHome>/servers/server1.xml.
    @Override
    public String getFilePath() {
        return getMvHome() + "/servers/" + getName() + ".xml";
    }
    
    // Child files are written before this server's own file: first the dictionary files, then each
    // node's full set of files, and finally writeFile.
    @Override
    public void writeAllFiles(){
        if(getScopedDictionary() != null){
            getScopedDictionary().writeFiles();
        }
        
        if(getNodes() != null){
            for(Node node : getNodes()){
                node.writeAllFiles();
            }
        }
        
        writeFile();
    }
    
    @Override
    public void resolveIdReferencesToObjects(Document doc){
        // Nodes are resolved before dictionaries; both search the whole document passed in.
        resolveNodes(doc);
        resolveDictionaries(doc);
    }
    
    private void resolveDictionaries(Document doc) { 
        // Finds every dictionaries element in the scoped-dictionary namespace anywhere in the
        // document. Each element's text is a dictionary name whose file is read and appended. The
        // scoped dictionary and its dictionaries list must both be non-null, otherwise the add
        // throws NullPointerException.
        NodeList nList = doc.getElementsByTagNameNS("http://www.jalvilia.com/rapiddeploy/domain/scopeddictionary", "dictionaries"); 
        for (int temp = 0; temp < nList.getLength(); temp++) { 
            org.w3c.dom.Node nNode = nList.item(temp);  
            Dictionary dict = new Dictionary(nNode.getTextContent()).readFile();
            getScopedDictionary().getDictionaries().add(dict);
        }
    }
    
    private void resolveNodes(Document doc) {
        NodeList nList = doc.getElementsByTagNameNS("http://www.jalvilia.com/rapiddeploy/domain/server", "nodeRef"); 
        for (int temp = 0; temp < nList.getLength(); temp++) { 
            org.w3c.dom.Node nNode = nList.item(temp);  
            
            // StringUtils.split treats each '.' as a separator and drops empty segments, and the
            // second segment is the node name. For example, server1.node1 gives node1, which
            // Node.load reads with this server before addNode merges it in.
            String[] nodeRefs = StringUtils.split(nNode.getTextContent(), ".");
            addNode(Node.load(nodeRefs[1], this));
        }
    }
    
    // Returns whatever readFile gives for a Server that carries only this name.
    public static Server load(String name){
        return new Server(name).readFile();
    }

    @Override
    public int compareTo(Server o) {
        if(o ==  null){
            return -1;
        }
        
        if(getName() == null || o.getName() == null){
            return -1;
        }
        
        return getName().compareTo(o.getName());
    }
}
