/*
 * Lists control states, each tied to a fixed integer code, and converts between a code and its
 * constant.
 */
package com.jalvilia.rapiddeploy.domain.control;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public enum ControlStatus {
	/**
	 * The codes are 0 to 5 in declaration order, so stopped is 0 and partialStart is 5.
	 */
	stopped(0), running(1),stopping(2),starting(3),partialStop(4),partialStart(5);

  private final Integer value;

  private ControlStatus(final Integer value) {
    this.value = value;
  }

  public Integer getValue() {
    return value;
  }
  
  public static List<ControlStatus> getAll()
  {   
	  return Arrays.asList(ControlStatus.values());
  }
  
  /**
   * This overload takes an Integer and is separate from the built-in valueOf(String). It searches
   * linearly, and an unknown or null code throws IllegalArgumentException.
   */
  public static ControlStatus valueOf(Integer value)
	{
	  	for(ControlStatus status:ControlStatus.values())
		{
			if(status.getValue().equals(value))
			{
				return status;
			}
		}
		throw new IllegalArgumentException("No Scope value for " + value);
	}
  
  /**
   * Returns the constant names in declaration order, so the first element is "stopped".
   */
  public static String[] getAllAsString()
  {	  
	  String[] stringRetVals=new String[getAll().size()];
	  Iterator<ControlStatus> ite=getAll().iterator();
	  
	  int i=0;
	  while(ite.hasNext())
	  {
		  stringRetVals[i]=ite.next().toString();
		  i++;
	  }
	  return stringRetVals; 
  }
}
