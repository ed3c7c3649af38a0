/*
 * Defines the bean contract for a library that holds a Set of resources of type T, along with its
 * id, name, description, absolute and relative paths, deployment scope, selected and edited flags,
 * and the LibraryType and file extension each implementation reports.
 */
package com.jalvilia.rapiddeploy.domain.deploy.lib;

import com.jalvilia.rapiddeploy.domain.deploy.DeploymentScope;

import java.util.Set;

public interface ResourceLibrary<T>
{
    public Integer getId();
    
    public void setId(Integer id);
    
    public String getName();
    
    public void setName(String name);
    
    public String getDescription();
    
    public void setDescription(String description);
    
    public String getAbsolutePath();
    
    public void setAbsolutePath(String path);
    
    public String getRelativePath();
    
    public void setRelativePath(String dir);
    
    public DeploymentScope getDeploymentScope();
    
    public void setDeploymentScope(DeploymentScope deploymentScope);
    
    public boolean isSelected();
    
    public void setSelected(boolean selected);
    
    public boolean isEdited();
    
    public void setEdited(boolean edited);
    
    /**
     * Resources are kept in a Set, so under the Set contract each resource appears at most once by
     * its equals.
     */
    public Set<T> getResources();
    
    public void setResources(Set<T> resources);
    
    public boolean addResource(T resource);
    
    public boolean removeResource(T resource);
    
    public boolean isResourceListEmpty();
    
    public LibraryType getLibraryType();
    
    public String getFileExtension();
}
