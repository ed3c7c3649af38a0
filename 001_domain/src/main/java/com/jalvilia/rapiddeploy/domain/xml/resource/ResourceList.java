package com.jalvilia.rapiddeploy.domain.xml.resource;

import com.jalvilia.rapiddeploy.domain.file.File;
import com.jalvilia.rapiddeploy.domain.xml.AbstractXmlFileObject;
import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ResourceList encapsulates the collection all of the rd resources defined by
 * the user that can be added to a component package.
 * 
 * ResourceList orchestrates dependency logic, such as: project context,
 * server context, and resource type. For example, when a component package requests
 * its resources this class returns the valid set of resources.
 * 
 * This class loads the resource list from an xml file and provides resource
 * related data from the rd_resources.xml file.
 * 
 * The location of the rd_resources.xml file that is the source of the resource
 * list is determined by the resource.file.location property.
 * 
 * 
 */
@XmlRootElement(name = "resourceList")
@XmlType(namespace = "http://www.jalvilia.com/rapiddeploy/domain/xml/resourcelist", propOrder = { "resources" })
public class ResourceList extends AbstractXmlFileObject<ResourceList>
{
    // Kept fixed so serialized forms stay readable across builds of this class.
    private static final long serialVersionUID = -233433894979780641L;

    public static final String RESOURCE_FILE_LOCATION_KEY = "resource.file.location";
    private static final String DEFAULT_FILE_LOCATION = Resource.DEFAULT_RESOURCES_PATH +  OsUtils.getFileSep() + "rd_resources.xml";
    
    // Read from the property cache when each instance is made; the path constructor then
    // overwrites it.
    private String filePath = PropertyCache.getProperty(RESOURCE_FILE_LOCATION_KEY);

    private static final Log log = LogFactory.getLog(ResourceList.class);

    // Sorted by resource name, so adding a resource whose name is already present fails.
    private SortedSet<Resource> resources = new TreeSet<Resource>();

    public ResourceList()
    {
        super();
    }

    public ResourceList(String path)
    {
        this.filePath = path;
    }

    @XmlElement(name = "resource")
    public Set<Resource> getResources()
    {
        if (resources == null)
        {
            resources = new TreeSet<Resource>();
        }
        return resources;
    }

    /**
     * Get all direct resources that have the scope to the project and
     * matching the resourceType.
     *
     * @param projectResourceScope
     */
    public Set<Resource> getResourcesBy(ProjectResourceScope projectResourceScope, String resourceType)
    {
        return getResourcesBy(projectResourceScope, null, resourceType, null);
    }

    /**
     * Get the resource that has the scope to the server and the desired
     * ResourceFormat.
     *
     * @param serverResourceScope
     *
     *
     * TODO: is this used? Most likely we should be consuming all resources of a
     * certain format that match a certain server scope
     */
    public Resource getResourceBy(ServerResourceScope serverResourceScope, ResourceFormat format)
    {
        // TODO This is not robust, as there should be only one Resource of a
        // certain type
        // name may be a better choice
        Collection<Resource> resources = getResourcesBy(serverResourceScope, null, format);

        // Only the first match in name order is returned.
        if (CollectionUtils.isEmpty(resources))
            return null;
        else
            return resources.iterator().next();

    }

    /**
     * All resources that have scope to a server.
     *
     * @param serverResourceScope
     */
    public Set<Resource> getResourcesBy(ServerResourceScope serverResourceScope)
    {
        return getResourcesBy(serverResourceScope, null, null);
    }

    /**
     * Get all resources that have the scope to the server and
     * matching the resourceType and format.
     *
     * @param serverResourceScope
     * @param format
     *
     *
     * TODO: is this used? Most likely we should be consuming all resources of a
     * certain format that match a certain server scope
     */
    public Set<Resource> getResourcesBy(ServerResourceScope serverResourceScope, String resourceType, ResourceFormat format)
    {
        return getResourcesBy(null, serverResourceScope, resourceType, format);
    }

    public Set<Resource> getResourcesBy(ProjectResourceScope projectResourceScope)
    {
        return getResourcesBy(projectResourceScope, (String) null);
    }

    public Set<Resource> getResourcesBY(String resourceType)
    {
        return getResourcesBy(null, null, resourceType, null);
    }

    public Set<Resource> getResourcesBy(ResourceFormat format)
    {
        return getResourcesBy(null, null, null, format);
    }

    /**
     * Get all resources that have a resource type and a resource format that is
     * within the context of the project or server.
     *
     * @param projectResourceScope
     * @param serverResourceScope
     * @param resourceType
     */
    private Set<Resource> getResourcesBy(ProjectResourceScope projectResourceScope, ServerResourceScope serverResourceScope,
            String resourceType, ResourceFormat format)
    {
        // Each filter applies only when its argument is set, so with all four null every resource
        // is returned.
        Set<Resource> scopedResources = new TreeSet<Resource>();
        for (Resource thisResource : getResources())
        {
            boolean isMatch = true;
            if (isMatch && StringUtils.isNotBlank(resourceType))
            {
                if (!resourceType.equals(thisResource.getResourceType()))
                    isMatch = false;
            }
            if (isMatch && format != null)
            {
                if (!format.equals(thisResource.getResourceFormat()))
                    isMatch = false;
            }
            if (isMatch && projectResourceScope != null)
            {
                if (!thisResource.hasScope(projectResourceScope))
                    isMatch = false;
            }
            if (isMatch && serverResourceScope != null)
            {
                if (!thisResource.hasScope(serverResourceScope))
                    isMatch = false;
            }

            if (isMatch)
                scopedResources.add(thisResource);
        }
        return scopedResources;
    }

    public void setResources(SortedSet<Resource> resources)
    {
        this.resources = resources;
    }

    public boolean addResource(Resource resource)
    {
        if (getResources().add(resource))
        {
            log.debug("Added resource named [" + resource.getName() + "] to ResourceList");
            return true;
        }
        else
        {
            // A false add with the resource present means another resource with the same name is
            // already there.
            if (getResources().contains(resource))
                log.debug("Failed to add resource named [" + resource.getName()
                        + "] to ResourceList as a resource with the same name already exists in the list");
            else
                log.debug("Failed to add resource named [" + resource.getName() + "] to ResourceList");

            return false;
        }
    }

    /**
     * This method performs both add and replace. Replace operation is
     * accomplished by first deleting the old resource.
     *
     * @param resource
     * @return changed then true.
     */
    public boolean replaceResource(Resource resource)
    {
        // A null resource is ignored and reported as no change.
        if (resource != null)
        {
            Resource thisResource = getResourceByName(resource.getName());

            if (thisResource != null)
            {
                // doing a replace, make sure resource has changed
                ResourceList existingResourceList = ResourceList.load(this.getFilePath());

                // compare the saved resource which is the same resource name as
                // the new resource
                Resource savedResource = existingResourceList.getResourceByName(resource.getName());
                // Equal text forms mean nothing changed, so the entry is left alone and false is
                // returned.
                if (savedResource != null && savedResource.toString().equals(resource.toString()))
                {
                    log.debug("Not replacing resource [" + thisResource.toString()
                            + "] there is no change to the resource in the resource list.");
                    return false;
                }

                log.debug("Replacing resource [" + thisResource.toString() + "] with resource [" + resource.toString() + "]");
                // The old entry must be removed first; otherwise the add sees a resource with the
                // same name and fails.
                removeResource(thisResource);
            }

            return addResource(resource);
        }
        return false;
    }

    /**
     * This is a core method of the ResourceList class
     *
     * @param resource
     * @return
     */
    public boolean removeResource(Resource resource)
    {
        if (getResources().remove(resource))
        {
            log.debug("Removed resource named [" + resource.getName() + "] from ResourceList");
            return true;
        }
        else
        {
            if (!getResources().contains(resource))
                log.debug("Failed to remove resource named [" + resource.getName()
                        + "] from ResourceList as a resource with the name is not in the list");
            else
                log.debug("Failed to add resource named [" + resource.getName() + "] to ResourceList");

            return false;
        }
    }

    // Adds or replaces each of the given resources.
    public boolean addResources(Set<Resource> resources)
    {
        // Each resource goes through the replace step, so the result is true if at least one was
        // added or changed.
        log.debug("Adding " + resources.size() + " resources to ResourceList");

        boolean changed = false;
        for (Resource res : resources)
        {
            if (replaceResource(res))
                changed = true;
        }
        return changed;
    }

    public Resource getResourceByName(String name)
    {
        if (StringUtils.isNotBlank(name))
        {
            if (log.isDebugEnabled())
                log.debug("getResourceByName searching for [ " + name + "]");

            for (Resource thisResource : getResources())
            {
                // A resource with a null name in the set makes this throw.
                if (thisResource.getName().equals(name))
                {
                    if (log.isDebugEnabled())
                        log.debug("getResourceByName match found [ " + thisResource.getName() + "]");
                    return thisResource;
                }
                else
                {
                    if (log.isDebugEnabled())
                        log.debug("getResourceByName failed match [ " + thisResource.getName() + "]");
                }
            }
        }
        if (log.isDebugEnabled())
            log.debug("getResourceByName did not find resource named [ " + name + "]");

        return null;
    }

    public SortedSet<String> getResourceNames()
    {
        SortedSet<String> names = new TreeSet<String>();
        for (Resource thisResource : getResources())
        {
            names.add(thisResource.getName());
        }
        return names;
    }

    // Returns the configured path only when it is a readable file; otherwise it falls back to the
    // default location.
    @Override
    public String getFilePath()
    {
        if (StringUtils.isNotBlank(filePath))
        {
            File file = new File(filePath);

            if (!file.exists())
            {
                // A missing default file is expected on first run, so it is logged at debug level
                // rather than as a warning.
                if (!DEFAULT_FILE_LOCATION.equals(filePath))
                    log.warn("File [" + filePath + "] does not exist.  Defaulting to: " + DEFAULT_FILE_LOCATION);
                else
                {
                    if (log.isDebugEnabled())
                        log.debug("File [" + filePath + "] does not exist yet.");
                }
            }
            else if (!file.isFile())
            {
                log.error("File [" + filePath + "] is a directory and not a file.  Defaulting to: " + DEFAULT_FILE_LOCATION);
            }
            else if (!file.canRead())
            {
                log.error("File [" + filePath + "] is not readable by the current user.  Defaulting to: "
                        + DEFAULT_FILE_LOCATION);
            }
            else
            {
                return filePath;
            }
        }
        else
        {
            // property was not set.
            // it could be a new property so we log as error, but it may be just first-time run or resource.file.location is
            // an optional destination location for rd_resources.xml file
            // we must make the user aware of this.
            log.error("RapidDeploy Property [" + RESOURCE_FILE_LOCATION_KEY + "] is not set.  Defaulting to: " + DEFAULT_FILE_LOCATION);
        }

        return DEFAULT_FILE_LOCATION;
    }

    @Override
    public void writeAllFiles()
    {
        // Note: we are using filePath which is a member variable, in writeFile() method, thus
        // there is no explicit argument in writeFile() method.
        // the appropriate filePath is set when the ResourceList is constructed or loaded.
        writeFile();
    }


    // Reads from the configured location, or the default location when that is unusable.
    public static ResourceList load()
    {
        return new ResourceList().readFile();
    }

    public static ResourceList load(String path)
    {
        ResourceList resourceList = new ResourceList(path).readFile();
        resourceList.filePath = path;
        return resourceList;
    }
}
