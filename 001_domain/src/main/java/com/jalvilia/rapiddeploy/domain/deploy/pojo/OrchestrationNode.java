/*
 * Wraps an arbitrary object, usually an MvTask or MvTarget, so it can serve as one node of an
 * orchestration view. Name access is passed to whichever of the two types is wrapped, and the
 * active flag is passed on only for MvTask. Any other wrapped type reads as "" and ignores
 * setters. Identity comes entirely from the wrapped object: equals and hashCode defer to it, and
 * toString shows the name.
 */
package com.jalvilia.rapiddeploy.domain.deploy.pojo;

import com.jalvilia.rapiddeploy.domain.task.xjc.MvTarget;
import com.jalvilia.rapiddeploy.domain.task.xjc.MvTask;

import java.io.Serializable;

public class OrchestrationNode<T> implements Serializable
{
    private T originalObject;
    
    public OrchestrationNode(T originalObject)
    {
        this.originalObject = originalObject;
    }
    
    public T getOriginalObject()
    {
        return originalObject;
    }

    public void setOriginalObject(T originalObject)
    {
        this.originalObject = originalObject;
    }

    /**
     * Returns "" rather than null for any other type, including a null wrapped object, so callers
     * can display the result directly.
     */
    public String getName()
    {
        if(originalObject instanceof MvTask)
            return ((MvTask)originalObject).getName();
        else if(originalObject instanceof MvTarget)
            return ((MvTarget)originalObject).getName();
        else
            return "";
    }
    
    public void setName(String name)
    {
        if(originalObject instanceof MvTask)
            ((MvTask)originalObject).setName(name);
        else if(originalObject instanceof MvTarget)
            ((MvTarget)originalObject).setName(name);
    }
    
    /**
     * Only MvTask carries an active flag, so the call does nothing for targets and other types.
     */
    public void setActive(String active)
    {
        if(originalObject instanceof MvTask)
            ((MvTask)originalObject).setActive(active);
    }
    
    public String getActive()
    {
        if(originalObject instanceof MvTask)
            return ((MvTask)originalObject).getActive();
        else
            return "";
    }
    
    
    /**
     * Two nodes are equal exactly when their wrapped objects are equal, or both are null, so a
     * node's hash changes if the wrapped object's hash does.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((originalObject == null) ? 0 : originalObject.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        OrchestrationNode<?> other = (OrchestrationNode<?>) obj;
        
        if (originalObject == null) {
            if (other.originalObject != null)
                return false;
        }
        else if (!originalObject.equals(other.originalObject))
            return false;
        
        return true;
    }

    @Override
    public String toString()
    {
        return getName();
    }

}
