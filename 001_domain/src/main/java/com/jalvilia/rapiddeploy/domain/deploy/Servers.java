package com.jalvilia.rapiddeploy.domain.deploy;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Wrapper class holding a list of servers for serialization.
 */
@XmlRootElement(name = "servers")
public class Servers {
    /**
     * Never null after either constructor, although the setter may still store null.
     */
    private List<Server> server;

    /**
     * Default Constructor.
     */
    public Servers() {
        this.server = new ArrayList<Server>();
    }

    /**
     * Overloaded constructor.
     *
     * @param servers Collection of Server instances.
     */
    public Servers(Collection<Server> servers) {
        // Copies the collection, so later changes to the caller's collection are not reflected
        // here.
        this.server = servers != null ? new ArrayList<Server>(servers) : new ArrayList<Server>();
    }

    /**
     * The servers are serialized as elements named "Server".
     *
     * @return List of server instances
     */
    @XmlElement(name = "Server")
    public List<Server> getServer() {
        return server;
    }

    public void setServer(List<Server> server) {
        this.server = server;
    }
}
