package com.jalvilia.rapiddeploy.domain.deploy.pojo;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public enum CompareType
{
    archive, file, directory, string;

    public static List<CompareType> getAll()
    {
        return Arrays.asList(CompareType.values());
    }

    /**
     * allow the lookup of the CompareType based on its name, ignoring case.
     * 
     * @param type
     * @return CompareType, or null if none matches
     */
    public static CompareType getType(String type)
    {
        // Matching ignores case, so "FILE" and "File" both give file. Null or unknown input gives
        // null.
        for(CompareType compareType : CompareType.values())
        {
            if(compareType.toString().equalsIgnoreCase(type))
            {
                return compareType;
            }
        }

        // type wasn't found, return null
        return null;
    }
    
    /**
     * Returns the constant names in declaration order.
     */
    public static String[] getAllAsString(){
    	
    	String[] stringRetVals = new String[CompareType.getAll().size()];
    	
    	Iterator<CompareType> ite = CompareType.getAll().iterator();
    	
    	int i =0;
    	
    	while(ite.hasNext()){
    		stringRetVals[i] = ite.next().toString();
    		i++ ;
    	}
    	
    	return stringRetVals;
    }
}
