/*
 * Lists operation kinds with fixed integer codes, plus lookups by code and a list of all names.
 */
package com.jalvilia.rapiddeploy.domain.control;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public enum OperationType {
	/**
	 * The codes run from 0 for unset to 4 for download, in declaration order.
	 */
	unset(0), invoke(1), get(2),upload(3),download(4);

  private final Integer value;

  private OperationType(final Integer value) {
    this.value = value;
  }

  public Integer getValue() {
    return value;
  }
  
  public static List<OperationType> getAll()
  {   
	  return Arrays.asList(OperationType.values());
  }
  
  /**
   * Searches all constants linearly for the code. A code with no match, or null, throws
   * IllegalArgumentException.
   */
  public static OperationType valueOf(Integer value)
	{
	  	for(OperationType operation:OperationType.values())
		{
			if(operation.getValue().equals(value))
			{
				return operation;
			}
		}
		throw new IllegalArgumentException("No Scope value for " + value);
	}
  
  /**
   * Fills the array by walking the constants in declaration order, so index 0 is "unset".
   */
  public static String[] getAllAsString()
  {	  
	  String[] stringRetVals=new String[getAll().size()];
	  Iterator<OperationType> ite=getAll().iterator();
	  
	  int i=0;
	  while(ite.hasNext())
	  {
		  stringRetVals[i]=ite.next().toString();
		  i++;
	  }
	  return stringRetVals; 
  }
}
