/*
 * Abstract tree node, identified by a random GUID string, with a display name, an optional object
 * id and a lock flag; subclasses supply the children, the parent and the enabled state. Lookups by
 * name or by identifier first walk from this node up through its ancestors, then search
 * depth-first through its own subtree. Instance equality compares toString text, which combines
 * the runtime class, name and identifier. The static equals compares names along the two parent
 * chains instead.
 */
package com.jalvilia.rapiddeploy.domain.deploy.pojo;

import com.jalvilia.rapiddeploy.utilities.bean.RandomGUID;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.Strings;

public abstract class SelectableNode implements Serializable, Cloneable
{
    private static final long serialVersionUID = 4630198552050052897L;
    
    private String identifier;
    private String selectableNodeName = null;
    private Integer objectId = null;
    private Boolean locked = Boolean.FALSE;

    /**
     * Each new node gets a fresh RandomGUID text as its identifier, so two nodes with the same
     * name still differ in equals and hashCode unless setIdentifier gives them the same id.
     */
    public SelectableNode()
    {
        identifier = new RandomGUID().toString();
    }
    
    public SelectableNode(String name)
    {
        selectableNodeName = name;
        identifier = new RandomGUID().toString();
    }
    
    /**
     * XmlTransient keeps this bookkeeping out of JAXB XML binding; the other getters carry the
     * same annotation for the same reason.
     */
    @jakarta.xml.bind.annotation.XmlTransient
    public String getIdentifier()
    {
        return identifier;
    }

    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    @jakarta.xml.bind.annotation.XmlTransient
    public String getSelectableNodeName()
    {
        return selectableNodeName;
    }

    public void setSelectableNodeName(String name)
    {
        selectableNodeName = name;
    }
    
    @jakarta.xml.bind.annotation.XmlTransient
    public Integer getObjectId()
    {
        return objectId;
    }

    public void setObjectId(Integer id)
    {
        this.objectId = id;
    }
    
    @jakarta.xml.bind.annotation.XmlTransient
    public Boolean getLocked()
    {
        return locked;
    }

    public void setLocked(Boolean locked)
    {
        this.locked = locked;
    }
    
    @jakarta.xml.bind.annotation.XmlTransient
    public abstract boolean isEnabled();
    public abstract void setEnabled(boolean enabled);
    
    /**
     * Returns the first match from this node and its ancestors, or else from this node's subtree.
     * Nodes in other branches are not searched: in the tree root>A>B and root>C, calling on A
     * finds "root" through the parent walk, but "C" returns null.
     */
    public SelectableNode findByName(String name)
    {
        SelectableNode foundNode = findParentByName(name);

        if(foundNode == null)
            foundNode = findChildByName(name);
        
        return foundNode;
    }

    private SelectableNode findChildByName(String name)
    {
        SelectableNode foundNode = null;
        
        // Every node visited must have a non-null name, because equals is called on it.
        if(getSelectableNodeName().equals(name))
        {
            foundNode = this;
        }
        else
        {
            List<SelectableNode> children = getChildren();
            
            if(CollectionUtils.isNotEmpty(children))
            {
                for(SelectableNode child : children)
                {
                    // Depth-first in child list order, and the first match found stops the search.
                    foundNode = child.findChildByName(name);
                    
                    if(foundNode != null)
                        break;
                }
            }
        }
        
        return foundNode;
    }

    private SelectableNode findParentByName(String name)
    {
        SelectableNode foundNode = null;
        
        if(getSelectableNodeName().equals(name))
        {
            foundNode = this;
        }
        else
        {
            SelectableNode parent = getParent();
            if(parent != null)
            {
                foundNode = parent.findParentByName(name);
            }
        }
        
        return foundNode;
    }    
    
    /**
     * Same search order as findByName, comparing identifiers instead of names.
     */
    public SelectableNode findById(String id)
    {
        SelectableNode foundNode = findParentById(id);

        if(foundNode == null)
            foundNode = findChildById(id);
        
        return foundNode;
    }

    private SelectableNode findChildById(String id)
    {
        SelectableNode foundNode = null;
        
        if(getIdentifier().equals(id))
        {
            foundNode = this;
        }
        else
        {
            List<SelectableNode> children = getChildren();
            
            if(CollectionUtils.isNotEmpty(children))
            {
                for(SelectableNode child : children)
                {
                    foundNode = child.findChildById(id);
                    
                    if(foundNode != null)
                        break;
                }
            }
        }
        
        return foundNode;
    }

    private SelectableNode findParentById(String id)
    {
        SelectableNode foundNode = null;
        
        if(getIdentifier().equals(id))
        {
            foundNode = this;
        }
        else
        {
            SelectableNode parent = getParent();
            if(parent != null)
            {
                foundNode = parent.findParentById(id);
            }
        }
        
        return foundNode;
    }    
    
    public abstract List<SelectableNode> getChildren();
    public abstract SelectableNode getParent();
    
    /**
     * Two nodes are equal when their toString texts match, meaning the same runtime class, name
     * and identifier, unless a subclass overrides toString.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false; 
        
        if(obj instanceof SelectableNode)
        {
            result = obj.toString().equals(this.toString());
        }
        
        return result;
    }

    /**
     * XOR of the name and identifier hashes, with a null counted as the hash of "".
     */
    @Override
    public int hashCode()
    {
        return (getSelectableNodeName() == null ?
                    "".hashCode() :
                    getSelectableNodeName().hashCode())
               ^
               (getIdentifier() == null ?
                    "".hashCode() :
                    getIdentifier().hashCode());
    }
    
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().toString()).append(" [");
        sb.append("Name: ").append(getSelectableNodeName()).append("; ");
        sb.append("ID: ").append(getIdentifier()).append("]");
        
        return sb.toString();
    }
    
    /**
     * Structural comparison that ignores identifiers: names must match case-sensitively at each
     * level, and the comparison recurses up both parent chains to their roots, which must be at
     * the same depth. Two "B" nodes whose parents are roots named "A" compare true even though
     * their GUIDs differ. Two nulls compare true, and one null compares false.
     */
    public static boolean equals(SelectableNode nodeA, SelectableNode nodeB) {
        if (nodeA == null) {
            return nodeB == null;
        } else {
            if (nodeB == null || !Strings.CS.equals(nodeA.getSelectableNodeName(), nodeB.getSelectableNodeName())) {
                return false;
            }
        }
        if (nodeA.getParent() == null) {
            if (nodeB.getParent() != null) {
                return false;
            }
        } else {
            if (nodeB.getParent() == null || !equals(nodeA.getParent(), nodeB.getParent())) {
                    return false;
            }
        }
        return true;
    }
}
