/*
 * Holds one server name that a resource is scoped to, bound by JAXB as the serverName attribute of
 * a serverResourceScope element. Instances are kept in sorted sets, where compareTo decides
 * ordering and which scopes count as duplicates.
 */
package com.jalvilia.rapiddeploy.domain.xml.resource;

import com.jalvilia.rapiddeploy.domain.xml.AbstractXmlObject;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlRootElement(name = "serverResourceScope")
@XmlType(namespace = "http://www.jalvilia.com/rapiddeploy/domain/xml/resource", propOrder = { "serverName" })
public class ServerResourceScope extends AbstractXmlObject<ServerResourceScope> implements Comparable<ServerResourceScope>
{

    private String serverName;

    public ServerResourceScope()
    {
        super();
    }

    public ServerResourceScope(String serverName)
    {
        this.serverName = serverName;
    }

    @XmlAttribute
    public String getServerName()
    {
        return serverName;
    }

    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }

    @Override
    public int compareTo(ServerResourceScope o)
    {
        if (o == null)
        {
            return -1;
        }

        // A null argument or a null name returns -1; otherwise names compare naturally, and equal
        // names give 0, so a TreeSet keeps only one of them.
        if (this.getServerName() == null || o.getServerName() == null)
        {
            return -1;
        }
        return this.getServerName().compareTo(o.getServerName());
    }
}
