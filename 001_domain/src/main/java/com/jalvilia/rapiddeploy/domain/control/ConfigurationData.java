/*
 * A tree of configuration nodes, bound to XML as the root element ConfigurationDomain. Each node
 * has a name, a parent name, child nodes, keyed property-list entries and a flat property list.
 * The add methods skip an entry whose key or node name is already present. preOrder sorts two
 * trees by node name, then walks them side by side: it pairs children by name, recurses into each
 * pair, and moves entries found on one side only to the end of their list. Equality and hashing
 * use only the node name, and the set-based matching depends on that.
 */
package com.jalvilia.rapiddeploy.domain.control;

import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The XML element order follows this list, not the order in which the fields are declared.
 */
@XmlType(propOrder = {"node","mbeanParent","configurationData","configuration","configurationList"})
@XmlRootElement(name = "ConfigurationDomain")
@XmlSeeAlso({ArrayList.class,AbstractList.class,ConfigurationData.class,EnvironmentProperty.class})
public class ConfigurationData implements Serializable,Comparable<ConfigurationData> {
     protected static final Log log = LogFactory.getLog(ConfigurationData.class);  
	private static final long serialVersionUID = 9169796724599209804L;
	// Both start as empty strings rather than null, so name comparisons on a new node do not throw
	// until a setter stores null.
	private String node=new String(),mbeanParent=new String();
	private List<ConfigurationData> configurationData= new ArrayList<ConfigurationData>();
	private List<EnvironmentPropertyHashMapEntryType> configuration=new ArrayList<EnvironmentPropertyHashMapEntryType>();
	private List<EnvironmentProperty> configurationList=new ArrayList<EnvironmentProperty>();
	
	// Linear scan by key, keeping keys unique. Null entries and null-keyed entries already in the
	// list are skipped. A null-keyed argument never matches and is always appended. For example,
	// with keys [a, b], adding b changes nothing and adding c appends it.
	public void addConfiguration(EnvironmentPropertyHashMapEntryType myHashmapEntryType)
	{
		boolean found=false;
		for(EnvironmentPropertyHashMapEntryType type:getConfiguration())
		{			
			if(type!=null && type.getKey()!=null && type.getKey().equals(myHashmapEntryType.getKey()))
			{
				found=true;
				break;
			}
		}
		if(!found)configuration.add(myHashmapEntryType);
	}
	
	// Matches on the exact, case-sensitive node name. The first node with a name wins, and a later
	// duplicate is dropped, not merged. An existing child with a null name makes this throw
	// NullPointerException.
	public void addConfigurationData(ConfigurationData configuraionData)
	{
		boolean found=false;
		
		for(ConfigurationData existing:getConfigurationData())
		{			
			if(existing.getNode().equals(configuraionData.getNode()))
			{
				found=true;
				break;
			}
		}
		if(!found)configurationData.add(configuraionData);
	}
	
	
	public String getNode() {
		return node;
	}
	public void setNode(String node) {
		this.node = node;
	}
	public void setConfigurationData(List<ConfigurationData> configurationData) {
		this.configurationData = configurationData;
	}

	public List<EnvironmentProperty> getConfigurationList() {
		return configurationList;
	}
    
	public List<EnvironmentPropertyHashMapEntryType> getConfiguration() {
		return configuration;
	}

	public void setConfiguration(List<EnvironmentPropertyHashMapEntryType> conf) {
		this.configuration = conf;
	}

	public List<ConfigurationData> getConfigurationData() {
		return configurationData;
	}

	public void setConfigurationList(List<EnvironmentProperty> configurationList) {
		this.configurationList = configurationList;
	}

	public String getMbeanParent() {
		return mbeanParent;
	}

	public void setMbeanParent(String mbeanParent) {
		this.mbeanParent = mbeanParent;
	}

	// The operands are reversed (o against this), so natural ordering is descending and ignores
	// case. For example, "B" sorts before "a". A null argument or null name is logged and gives
	// -1.
	@Override
	public int compareTo(ConfigurationData o) {
	   try{
		return o.getNode().compareToIgnoreCase(getNode());
	   }catch(Exception e)
	   {
		   log.error(e.getMessage(), e);
	   }
	   return -1;
	}
	
	// Ascending and case-sensitive, so "B" sorts before "a" because upper-case code points are
	// lower. A null node name throws. As an inner class it needs an enclosing instance, which
	// sortNodes supplies.
	public class ConfigurationDataComparator implements Comparator<ConfigurationData>
	{
		@Override
		public int compare(ConfigurationData o1, ConfigurationData o2) {
			return o1.getNode().compareTo(o2.getNode());
		}		
	}
	
	// Sorting must come first. The later moves only append one-sided entries, so shared children
	// stay in sorted order at the front, while sorting afterwards would undo the moves.
	public void preOrder(ConfigurationData otherObj)
	{
		sortAll();
		otherObj.sortAll();
		preOrderTree(otherObj);
	}
	
	// Reorders both this tree and otherObj in place and recurses into same-named children. It does
	// not sort.
	public void preOrderTree(ConfigurationData otherObj)
	{
		// Entries present on only one side are moved to the end of their list.
		if(getConfigurationList()!=null && otherObj.getConfigurationList()!=null)
		{

	        List<EnvironmentProperty> onlyInThis=new ArrayList<EnvironmentProperty>();
	        List<EnvironmentProperty> onlyInOther=new ArrayList<EnvironmentProperty>();
			
			// These sets are backed by ConcurrentHashMap, so a null element in either list throws
			// NullPointerException. Entries that are equal collapse to one.
			Set<Object> thisHashSet=Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());
			thisHashSet.addAll(getConfigurationList());
			Set<Object> otherHashSet=Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());
			otherHashSet.addAll(otherObj.getConfigurationList());
			
			// Nested scan by key with no early exit, costing n times m comparisons. A property
			// with a null key throws.
			Iterator<Object> thisiter=thisHashSet.iterator();
		    while(thisiter.hasNext()){
		    	EnvironmentProperty thisProperty=(EnvironmentProperty) thisiter.next();
		    	boolean found=false;
		    	Iterator<Object> otheriter=otherHashSet.iterator();
		    	while(otheriter.hasNext()){
		    		EnvironmentProperty otherProperty=(EnvironmentProperty) otheriter.next();
		    		if(thisProperty.getKey().equals(otherProperty.getKey()))
			    	{
			    		if(log.isDebugEnabled())log.debug("**************KEY MATCH: "+thisProperty.getKey());
			    		found=true;
			    	}
		    	}
		    	if(!found)
				{
		    		if(log.isDebugEnabled())log.debug("**************KEY ONLY IN SOURCE ADDING: "+thisProperty.getKey());
		    		onlyInThis.add(thisProperty);	
				}
		    }
		    
			// The mirror pass collects properties whose key appears only in otherObj.
			Iterator<Object> otheriter=otherHashSet.iterator();
		    while(otheriter.hasNext()){
		    	EnvironmentProperty otherProperty=(EnvironmentProperty) otheriter.next();
		    	boolean found=false;
		    	Iterator<Object> thisiter1=thisHashSet.iterator();
		    	while(thisiter1.hasNext()){
		    		EnvironmentProperty thisProperty=(EnvironmentProperty) thisiter1.next();
		    		if(thisProperty.getKey().equals(otherProperty.getKey()))
			    	{
			    		if(log.isDebugEnabled())log.debug("**************KEY MATCH: "+otherProperty.getKey());
			    		found=true;
			    	}
		    	}
		    	if(!found)
				{
		    		if(log.isDebugEnabled())log.debug("**************KEY ONLY IN TARGET ADDING: "+otherProperty.getKey());
		    		onlyInOther.add(otherProperty);
				}
		    }
		    
			//Bubble down
			getConfigurationList().removeAll(onlyInThis);
			// removeAll drops every equal occurrence, then addAll appends the one-sided properties
			// in the set's hash order, not their old list order. For example, [x, y, z] against
			// [y] becomes [y, then x and z in set order].
			getConfigurationList().addAll(onlyInThis);
			//Bubble down 	
			otherObj.getConfigurationList().removeAll(onlyInOther);
			otherObj.getConfigurationList().addAll(onlyInOther);
		    
		}
		
		// Child nodes get the same one-sided treatment, and each pair of same-named children is
		// also reconciled recursively.
		if(getConfigurationData()!=null && otherObj.getConfigurationData()!=null)
		{
		       List<ConfigurationData> onlyInThis=new ArrayList<ConfigurationData>();
		       List<ConfigurationData> onlyInOther=new ArrayList<ConfigurationData>();
		       
				Set<Object> thisHashSet=Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());
				thisHashSet.addAll(getConfigurationData());
				Set<Object> otherHashSet=Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());
				otherHashSet.addAll(otherObj.getConfigurationData());
				
				Iterator<Object> thisiter=thisHashSet.iterator();
			    while(thisiter.hasNext()){
			    	ConfigurationData thisConfigurationData=(ConfigurationData) thisiter.next();
			    	boolean found=false;
			    	Iterator<Object> otheriter=otherHashSet.iterator();
			    	while(otheriter.hasNext()){
			    		ConfigurationData otherConfigurationData=(ConfigurationData) otheriter.next();
					    	if(thisConfigurationData.getNode().equals(otherConfigurationData.getNode()))
					    	{
					    		// The sets hold one node per name, so each child is paired with at
					    		// most one counterpart. A duplicate-named sibling left in the list
					    		// is not recursed into.
					    		thisConfigurationData.preOrderTree(otherConfigurationData);
					    		if(log.isDebugEnabled())log.debug("**************MATCH: "+thisConfigurationData.getNode());
					    		found=true;
					    	}
			    	}
			    	if(!found)
					{
			    		if(log.isDebugEnabled())log.debug("**************ONLY IN SOURCE ADDING: "+thisConfigurationData.getNode());
			    		onlyInThis.add(thisConfigurationData);	
					}
			    }
			    
				Iterator<Object> otheriter=otherHashSet.iterator();
			    while(otheriter.hasNext()){
			    	ConfigurationData otherConfigurationData=(ConfigurationData) otheriter.next();
			    	boolean found=false;
			    	Iterator<Object> thisiter1=thisHashSet.iterator();
			    	while(thisiter1.hasNext()){
			    		ConfigurationData thisConfigurationData=(ConfigurationData) thisiter1.next();
					    	if(thisConfigurationData.getNode().equals(otherConfigurationData.getNode()))
					    	{
					    		found=true;
					    	}
			    	}
			    	if(!found)
					{
			    		if(log.isDebugEnabled())log.debug("**************ONLY IN TARGET ADDING: "+otherConfigurationData.getNode());
			    		onlyInOther.add(otherConfigurationData);
					}
			    }
			    
				// The one-sided nodes are rebuilt from the list with retainAll, which keeps their
				// sorted list order, unlike the property branch. For example, children [a, b, c]
				// against [b] gives onlyInThis {a, c}, so movedThis is [a, c] and the list becomes
				// [b, a, c].
				List<ConfigurationData> movedThis=new ArrayList<ConfigurationData>(getConfigurationData());
				movedThis.retainAll(onlyInThis);
				getConfigurationData().removeAll(onlyInThis);
				getConfigurationData().addAll(movedThis);
				
				// The same move is applied to otherObj's children.
				List<ConfigurationData> movedOther=new ArrayList<ConfigurationData>(otherObj.getConfigurationData());
				movedOther.retainAll(onlyInOther);
				otherObj.getConfigurationData().removeAll(onlyInOther);
				otherObj.getConfigurationData().addAll(movedOther);
		}
	}
	
	// Accepts obj only if its class is this object's class or a subclass of it. Only the node name
	// is compared, and two null names count as equal.
	@Override
	public boolean equals(Object obj) {
		try{
			
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!getClass().isAssignableFrom(obj.getClass()))
				return false;
			
			ConfigurationData other = (ConfigurationData) obj;
			if (node == null) {
				if (other.node != null)
					return false;
				return true;
			}
			else if (node.equals(other.node))
				return true;
		}catch(Exception e)
		{
			 log.error(e.getMessage(), e);
			 return super.equals(obj);
		}
		return false;
	}
	
    // The result is 31 plus the name's hash, or 31 when the name is null. For the default empty
    // name it is 31 + 0 = 31. It stays consistent with equals because both use only the name.
    @Override
    public int hashCode() 
    {
    	try{
            final int prime = 31;
            int result = 1;
            result = prime * result
                            + ((node == null) ? 0 : node.hashCode());
            return result;
    	}catch(Exception e)
		{
			 log.error(e.getMessage(), e);
			 return super.hashCode();
		}
    }
    
    // Depth first: each child's subtree is sorted before this node's own child list. The property
    // lists are left in their order.
    public void sortAll()
    {
    	if(getConfigurationData()!=null)
    	{
    		for(ConfigurationData data:getConfigurationData())
    		{
    			data.sortAll();
    		}
    		sortNodes();
    	}
    }
    
    // Uses the field directly, so a null child list throws here. sortAll guards against that case.
    public void sortNodes()
    {
    	Collections.sort(configurationData,new ConfigurationDataComparator());
    }
    
	// If BeanAuditer.toText throws, the error is logged and Object's default text is returned.
	@Override
	public String toString() {
		try {
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return super.toString();
	}
}
