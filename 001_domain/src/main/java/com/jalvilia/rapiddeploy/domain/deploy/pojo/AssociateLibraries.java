/*
 * Holds a JAXB-serialisable link between a list of library ids, a project and a file path, with
 * the kind of link given by an integer associationType. getType turns that integer into the nested
 * Type enum by ordinal the first time it is needed and caches the result. getLibraryIdsAsString
 * renders the ids as a comma-separated list, and toString and compareTo both rely on the
 * BeanAuditer text of the object.
 */
package com.jalvilia.rapiddeploy.domain.deploy.pojo;

import com.jalvilia.rapiddeploy.domain.deploy.Project;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XmlRootElement
public class AssociateLibraries implements Cloneable, Serializable, Comparable<AssociateLibraries>
{
    private static final long serialVersionUID   = -655176892106543560L;
    
    /**
     * Starts as an empty list so addLibraryId works without a prior setLibraryIds; setLibraryIds
     * replaces the list reference outright.
     */
    private List<Integer>     libraryIds         = new ArrayList<Integer>();
    private Type              type               = null;
    /**
     * Holds the Type ordinal: 0 is URL_LIBRARY and 1 is DATABASE_LIBRARY.
     */
    private Integer           associationType    = null;
    private String            filePath           = null;
    private Project           project            = null;
    
    public static final Integer TYPE_URL_LIBRARY  = 0; 
    public static final Integer TYPE_DATABASE_LIBRARY  = 1; 
    
    public List<Integer> getLibraryIds()
    {
        return libraryIds;
    }
    
    public void setLibraryIds(List<Integer> libraryIds)
    {
        this.libraryIds = libraryIds;
    }
    
    public void addLibraryId(Integer libraryId)
    {
        this.libraryIds.add(libraryId);
    }
    
    /**
     * Appends every id plus a comma, then cuts at the last comma; ids [1, 2, 33] build "1,2,33,"
     * and return "1,2,33".
     */
    public String getLibraryIdsAsString()
    {
        StringBuffer ids = new StringBuffer();
        
     // create the info string in the format : 1,2,33,454,
        for(Integer id : libraryIds){
            ids.append(id + ",");
        }
        
        // now remove the last comma from the string
        int idx = ids.lastIndexOf(",");
        
        // An empty list leaves no comma, so the result is null rather than an empty string.
        if(idx == -1){
            return null;
        }else{
            return ids.substring(0, idx);
        }
    }
    
    public Type getType()
    {
    	// The type is resolved only while unset, so changing associationType after the first call
    	// does not change the cached type.
    	if (type == null)
    	{
    		// associationType is unboxed to int here, so it must be non-null whenever type has not
    		// been set.
    		setType(lookUpTypeByOrdinal(associationType));
    	}
        return type;
    }
    
    public void setType(Type type)
    {
        this.type = type;
    }
    
    public boolean isUrlLibrary()
    {
        return Type.URL_LIBRARY.equals(getType());
    }
    
    public boolean isDatabaseLibrary()
    {
        return Type.DATABASE_LIBRARY.equals(getType());
    }

    public Project getProject()
    {
        return project;
    }

    public void setProject(Project project)
    {
        this.project = project;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }
    
    public Integer getAssociationType() 
    {
		return associationType;
	}

	public void setAssociationType(Integer associationType)
	{
		this.associationType = associationType;
	}
	
	/**
	 * Indexes by declaration order, which matches because URL_LIBRARY and DATABASE_LIBRARY are
	 * declared in the same order as their values 0 and 1; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Type lookUpTypeByOrdinal(int i)
	{
	    return Type.values()[i];
	}
    
    public static enum Type
    {
        
        URL_LIBRARY(TYPE_URL_LIBRARY), DATABASE_LIBRARY(TYPE_DATABASE_LIBRARY);
        
        private final Integer value;
        
        Type(final Integer value)
        {
            this.value = value;
        }
        
        public Integer getValue() {
        	return value;
        }
    }
    
    @Override
    public Object clone()
    {
        try
        {
            // Object.clone is shallow, so the copy shares the same libraryIds list and project.
            return super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            // this shouldn't happen, since we are Cloneable
            return null;
        }
    }

    @Override
    public String toString()
    {
        try
        {
            return BeanAuditer.toText(this);
        }
        catch(Exception e)
        {
            return super.toString();
        }
    }

    @Override
    public int compareTo(AssociateLibraries o)
    {
        // Compares the other object's text to this one's, which sorts in descending order of
        // toString text.
        return o.toString().compareTo(toString());
    }
    
}
