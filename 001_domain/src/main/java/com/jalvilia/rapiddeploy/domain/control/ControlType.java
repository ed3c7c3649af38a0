/*
 * Lists control mechanisms with fixed integer codes, plus lookups by code and a list of all names.
 */
package com.jalvilia.rapiddeploy.domain.control;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public enum ControlType{
	/**
	 * unset carries code 0, and the others run from 1 to 5 in declaration order.
	 */
	unset(0), jmx(1), xmi(2),file(3),properties(4),custom(5);

  private final Integer value;

  private ControlType(final Integer value) {
    this.value = value;
  }

  public Integer getValue() {
    return value;
  }
  
  public static List<ControlType> getAll()
  {   
	  return Arrays.asList(ControlType.values());
  }
  
  /**
   * Finds the constant with the matching code. An unknown or null code throws
   * IllegalArgumentException.
   */
  public static ControlType valueOf(Integer value)
	{
	  	for(ControlType type:ControlType.values())
		{
			if(type.getValue().equals(value))
			{
				return type;
			}
		}
		throw new IllegalArgumentException("No Scope value for " + value);
	}
  
  /**
   * Returns an array sized to the constant count, filled in declaration order.
   */
  public static String[] getAllAsString()
  {	  
	  String[] stringRetVals=new String[getAll().size()];
	  Iterator<ControlType> ite=getAll().iterator();
	  
	  int i=0;
	  while(ite.hasNext())
	  {
		  stringRetVals[i]=ite.next().toString();
		  i++;
	  }
	  return stringRetVals; 
  }
}
