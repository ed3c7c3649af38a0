/*
 * Models one deployable resource as a JAXB-bound element. It holds a name, file location,
 * package-relative folder, type, format and description, plus two sorted sets of project and
 * server scopes that restrict where it applies. The scope sets are created lazily by their
 * getters, and every lookup, add and remove method goes through those getters, so none of them
 * sees a null set. Lookups match scopes by exact name with a linear scan, and adds refuse a
 * non-blank name that is already present. Resources compare by name, so sorted collections of them
 * keep one entry per name.
 */
package com.jalvilia.rapiddeploy.domain.xml.resource;

import com.jalvilia.rapiddeploy.domain.file.File;
import com.jalvilia.rapiddeploy.domain.plugin.IPluginResource;
import com.jalvilia.rapiddeploy.domain.xml.AbstractXmlObject;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlID;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A resource is a file of components (binary software or configuration data)
 * intended for deployment that can be used to create several component
 * packages.
 * 
 * The resource points to an archive (zip/tar) or a library of individual
 * components (binary software or configuration data).
 * 
 * A resource may contain individual software components or a dictionary of application configuration settings.
 * 
 */
@XmlRootElement(name = "resource")
@XmlType(namespace = "http://www.jalvilia.com/rapiddeploy/domain/xml/resource", propOrder = {
        "name",
        "path",
        "packageRelativePath",
        "resourceType",
        "resourceFormat",
        "description",
        "projectResourceScopes",
        "serverResourceScopes"
})
public class Resource extends AbstractXmlObject<Resource> implements Comparable<Resource>
{
    private static final long serialVersionUID = -8523596314235187474L;

    private static final Log log = LogFactory.getLog(Resource.class);
    
    public static final String DEFAULT_RESOURCES_FOLDER_NAME = "resources";
    // Computed once when the class loads, from OsUtils.getMvHome, the platform file separator and
    // the folder name "resources".
    public static final String DEFAULT_RESOURCES_PATH = OsUtils.getMvHome() + OsUtils.getFileSep() + DEFAULT_RESOURCES_FOLDER_NAME; 

    private String name;
    // These defaults apply to instances made by the no-argument constructor, which JAXB uses
    // before calling the setters for elements present in the XML.
    private String path = DEFAULT_RESOURCES_PATH;
    private String packageRelativePath = DEFAULT_RESOURCES_FOLDER_NAME;
    private String resourceType;
    // Library is the default format, and getResourceFormat restores it if the field is later set
    // to null.
    private ResourceFormat resourceFormat = ResourceFormat.Library;
    private String description;
    // Its getter is @XmlTransient, so this value is never written to XML and is null on an
    // unmarshalled instance until set in code.
    private IPluginResource resourcePlugin;
    // Both sets are ordered and deduplicated by the scopes' compareTo on name, so two scopes with
    // the same name occupy one entry.
    private SortedSet<ProjectResourceScope> projectResourceScopes;
    private SortedSet<ServerResourceScope> serverResourceScopes;
    
    public Resource() {}

    public Resource(String name, String path, String packageRelativePath, String resourceType, ResourceFormat resourceFormat,
            String description)
    {
        this();
        // Fields are assigned directly, so the null checks and the 255-character truncation in the
        // setters do not run here; a null format is later replaced by getResourceFormat.
        this.name = name;
        this.path = path;
        this.packageRelativePath = packageRelativePath;
        this.resourceType = resourceType;
        this.resourceFormat = resourceFormat;
        this.description = description;
    }

    // @XmlID makes the name this resource's XML identifier, so it must be unique within one
    // document and other elements can refer to it by IDREF.
    @XmlID
    @XmlAttribute(name = "name", required = true)
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @XmlElement(name = "path", required = true)
    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        // A null path fails fast with RapidDeployException before any file check is made.
        if (path == null) { throw new RapidDeployException("Resource path is null."); }
        File filePath = new File(path);
        filePath.setLogDetail(true);  // show messages and messages are captured in filePath.getMessages...
        if (!filePath.exists())
        {
            // a missing location is only logged, not rejected.
            log.debug("Resource path location error: " + filePath.getMessages().toString());
        }
        this.path = path;
    }

    @XmlElement(name = "packageRelativePath", required = true)
    public String getPackageRelativePath()
    {
        return packageRelativePath;
    }

    public void setPackageRelativePath(String packageRelativePath)
    {
        // Unlike a description, a null relative path is rejected rather than stored.
        if (packageRelativePath == null) 
           { throw new RapidDeployException("Resource packageRelativePath is null."); }
        this.packageRelativePath = packageRelativePath;
    }

    @XmlElement
    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        // Longer text keeps only its first 255 characters; for example, a 300-character
        // description loses its last 45. Null and shorter values are stored as given.
        if (description != null && description.length() > 255)
        {
            this.description = description.substring(0, 255);
            log.debug("Resource description is greater than 255 characters, truncating to  [" + this.description + "].");
        }
        else
        {
            this.description = description;
        }
    }

    @XmlAttribute
    public String getResourceType()
    {
        return resourceType;
    }

    public void setResourceType(String resourceType)
    {
        this.resourceType = resourceType;
    }

    public ResourceFormat getResourceFormat()
    {
        // Repairs a null format lazily, so callers such as format filters always get a non-null
        // value.
        if (resourceFormat == null)
        {
            resourceFormat = ResourceFormat.Library;
        }
        return resourceFormat;
    }

    public void setResourceFormat(ResourceFormat resourceFormat)
    {
        this.resourceFormat = resourceFormat;
    }

    @XmlElement(name = "projectResourceScope")
    public SortedSet<ProjectResourceScope> getProjectResourceScopes()
    {
        // The setter stores the caller's set itself, possibly null, and this getter then replaces
        // a null with an empty TreeSet.
        if (projectResourceScopes == null)
        {
            projectResourceScopes = new TreeSet<ProjectResourceScope>();
        }
        return projectResourceScopes;
    }

    public void setProjectResourceScopes(SortedSet<ProjectResourceScope> projectResourceScopes)
    {
        this.projectResourceScopes = projectResourceScopes;
    }

    public ProjectResourceScope getProjectResourceScope(String projectName)
    {
        // A null or blank name returns null without scanning; otherwise the first scope whose name
        // matches exactly is returned.
        if (StringUtils.isNotBlank(projectName))
        {
            for (ProjectResourceScope resourceScope : getProjectResourceScopes())
            {
                if (projectName.equals(resourceScope.getProjectName()))
                {
                    return resourceScope;
                }
            }
        }
        return null;
    }

    public boolean hasScope(ProjectResourceScope projectResourceScope)
    {
        // Only the project name of the argument is compared, and the argument must not be null
        // because its getter is called directly.
        return (getProjectResourceScope(projectResourceScope.getProjectName()) != null);
    }
    
    public boolean hasProjectScope(String projectName)
    {
        ProjectResourceScope projectResourceScope = getProjectResourceScope(projectName);
        if (projectResourceScope == null)
            return false;
        else
            return true;
    }

    public boolean addProjectScope(String projectName)
    {
        // Returns false when a scope with this name already exists; otherwise it returns what
        // TreeSet.add reports for the new scope.
        if (getProjectResourceScope(projectName) == null)
        {
            return getProjectResourceScopes().add(new ProjectResourceScope(projectName));
        }
            return false;
    }
    
    /**
     * asks if this resource is referenced by the project(s)
     * @param projectName
     * @return
     */
    public boolean isReferencedByProject(String projectName)
    {
        // Gives the same answer as hasProjectScope: true only for a non-blank name with an exact
        // match.
        if (StringUtils.isNotBlank(projectName))
        {
            for (ProjectResourceScope projectResourceScope : this.getProjectResourceScopes())
            {
                if (projectName.equals(projectResourceScope.getProjectName()))
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    public boolean removeAllProjectReferences(String projectName)
    {
        boolean removed = false;
        if (StringUtils.isNotBlank(projectName))
        {
            // Matches are gathered into a separate set first, because removing from the scope set
            // while a for-each loop iterates it would throw ConcurrentModificationException.
            Set<ProjectResourceScope> projectScopesToDelete = new TreeSet<ProjectResourceScope>();
            for (ProjectResourceScope projectResourceScope : this.getProjectResourceScopes())
            {
                if (projectName.equals(projectResourceScope.getProjectName()))
                {
                    projectScopesToDelete.add(projectResourceScope);
                }
            }
            // removeAll reports true when at least one scope was removed, and that becomes the
            // result; a blank name leaves the result false.
            if (this.getProjectResourceScopes().removeAll(projectScopesToDelete))
            {
                removed = true;
            }
        }
        return removed;
    }

    public void removeProjectScope(String projectName)
    {
        // Removes at most the first matching scope and reports nothing, so a missing name is
        // silently ignored.
        ProjectResourceScope projectResourceScope = getProjectResourceScope(projectName);
        if (projectResourceScope != null)
        {
            getProjectResourceScopes().remove(projectResourceScope);
        }
    }

    public List<String> getProjectReferencesAsString()
    {
        // A HashSet drops duplicate names, so the returned list has no repeats but also no defined
        // order, even though the scope set is sorted.
        Set<String> projectReferences = new HashSet<String>();
        for (ProjectResourceScope resourceScope : getProjectResourceScopes())
        {
            projectReferences.add(resourceScope.getProjectName());
        }
        return new ArrayList<String>(projectReferences);
    }

    @XmlElement(name = "serverResourceScope")
    public SortedSet<ServerResourceScope> getServerResourceScopes()
    {
        if (serverResourceScopes == null)
        {
            serverResourceScopes = new TreeSet<ServerResourceScope>();
        }
        return serverResourceScopes;
    }

    public void setServerResourceScopes(SortedSet<ServerResourceScope> serverResourceScopes)
    {
        this.serverResourceScopes = serverResourceScopes;
    }
    
    public ServerResourceScope getServerResourceScope(String serverName)
    {
        // Same rule as the project lookup: a blank name returns null, and otherwise the first
        // exact server-name match is returned.
        if (StringUtils.isNotBlank(serverName))
        {
            for (ServerResourceScope resourceScope : getServerResourceScopes())
            {
                if (serverName.equals(resourceScope.getServerName()))
                {
                    return resourceScope;
                }
            }
        }
        return null;
    }

    public boolean hasScope(ServerResourceScope serverResourceScope)
    {
        // The argument must not be null, since only its server name is read and compared.
        return (getServerResourceScope(serverResourceScope.getServerName()) != null);
    }

    public boolean hasServerScope(String serverName)
    {
        ServerResourceScope serverResourceScope = getServerResourceScope(serverName);
        if (serverResourceScope == null)
        {
            return false;
        }
        else
            return true;
    }

    public boolean addServerScope(String serverName)
    {
        // Refuses a name that already has a scope and returns false; otherwise it returns the
        // result of TreeSet.add.
        if (getServerResourceScope(serverName) == null)
        {
            return getServerResourceScopes().add(new ServerResourceScope(serverName));
        }
            return false;
    }
    
    /**
     * asks if this resource is referenced by the server(s)
     * @param serverName
     * @return
     */
    public boolean isReferencedByServer(String serverName)
    {
        if (StringUtils.isNotBlank(serverName))
        {
            for (ServerResourceScope serverResourceScope : this.getServerResourceScopes())
            {
                if (serverName.equals(serverResourceScope.getServerName()))
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * delete all scoped references for the server(s)
     * @param serverName
     * @return
     */
    public boolean removeAllServerResourceScope(String serverName)
    {
        boolean removed = false;
        if (StringUtils.isNotBlank(serverName))
        {
            // Collected first and removed afterwards for the same reason as the project variant:
            // changing the set during iteration would fail.
            Set<ServerResourceScope> serverScopesToDelete = new TreeSet<ServerResourceScope>();
            for (ServerResourceScope serverResourceScope : getServerResourceScopes())
            {
                if (serverName.equals(serverResourceScope.getServerName()))
                {
                    serverScopesToDelete.add(serverResourceScope);
                }
            }
            if (this.getServerResourceScopes().removeAll(serverScopesToDelete))
            {
                removed = true;
            }
        }
        return removed;
    }    

    public void removeServerScope(String serverName)
    {
        ServerResourceScope serverResourceScope = getServerResourceScope(serverName);
        if (serverResourceScope != null)
        {
            getServerResourceScopes().remove(serverResourceScope);
        }
    }

    public List<String> getServerReferencesAsString()
    {
        // Deduplicates names through a HashSet, so the order of the returned list is not defined.
        Set<String> serverReferences = new HashSet<String>();
        for (ServerResourceScope resourceScope : getServerResourceScopes())
        {
            serverReferences.add(resourceScope.getServerName());
        }
        return new ArrayList<String>(serverReferences);
    }

    @XmlTransient
    public IPluginResource getResourcePlugin()
    {
        // Not marshalled, so a resource read from XML needs its plugin set again in code.
        return resourcePlugin;
    }

    public void setResourcePlugin(IPluginResource resourcePlugin)
    {
        this.resourcePlugin = resourcePlugin;
    }

    @Override
    public int compareTo(Resource o)
    {
        if (o == null)
        {
            return -1;
        }

        // Orders by name in natural String order, and a null argument or a null name on either
        // side returns -1. Sorted sets treat two resources with equal names as one, so adding a
        // second resource with an existing name is rejected.
        if (this.getName() == null || o.getName() == null)
        {
            return -1;
        }
        return this.getName().compareTo(o.getName());
    }
}
