/*
 * Lists the scopes a control action can target, with fixed integer codes and lookups by code.
 */
package com.jalvilia.rapiddeploy.domain.control;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public enum ScopeType {
	/**
	 * The codes follow declaration order, from unset as 0 to node as 5.
	 */
	unset(0), server(1), environment(2),collection(3),process(4),node(5);

  private final Integer value;

  private ScopeType(final Integer value) {
    this.value = value;
  }

  public Integer getValue() {
    return value;
  }
  
  public static List<ScopeType> getAll()
  {   
	  return Arrays.asList(ScopeType.values());
  }
  
  /**
   * Matches with Integer.equals, so a null or unknown code throws IllegalArgumentException.
   */
  public static ScopeType valueOf(Integer value)
	{
	  	for(ScopeType scope:ScopeType.values())
		{
			if(scope.getValue().equals(value))
			{
				return scope;
			}
		}
		throw new IllegalArgumentException("No Scope value for " + value);
	}
  
  /**
   * Returns every scope name in declaration order.
   */
  public static String[] getAllAsString()
  {	  
	  String[] stringRetVals=new String[getAll().size()];
	  Iterator<ScopeType> ite=getAll().iterator();
	  
	  int i=0;
	  while(ite.hasNext())
	  {
		  stringRetVals[i]=ite.next().toString();
		  i++;
	  }
	  return stringRetVals; 
  }
}
