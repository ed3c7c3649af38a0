/*
 * Progress monitor for a single named task that adds halted, skipped and continuing-on-error flags
 * to ProgressMonitor. Each flag makes progress report 100 and selects its own label or colour,
 * without changing the stored percentage or the parent's total. Completing the task clears the
 * halted flag.
 */
package com.jalvilia.rapiddeploy.utilities.progress;

import com.jalvilia.rapiddeploy.exceptions.ProgressLockedException;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

public class TaskProgressMonitor extends ProgressMonitor {

  private static final long serialVersionUID = -5594786185713998797L;
  private static final String TASK = "TASK";
  
  private String name = "";
  private String className = "";
  private boolean halted = false;
  private boolean skipped = false;
  private boolean continuingOnError = false;

  public TaskProgressMonitor() {
    super();
  }

  public TaskProgressMonitor(String name, String className) {
    super();
    this.name = name;
    this.className = className;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getClassName() {
    return className;
  }
  
  public void setClassName(String className) {
    this.className = className;
  }

  @Override
  public synchronized void completed() throws ProgressLockedException {
    this.setHalted(false);
    super.completed();
  }

  @Override
  public synchronized float progress() {
    if (isHalted() || isSkipped() || isContinuingOnError()) {
      return 100;
    } else {
      return super.progress();
    }
  }

  // displays "HALTED" or "SKIPPED" when applicable, otherwise the percentage
  @Override
  public String progressAsString() {
    if (isHalted()) {
      return "HALTED";
    } else if(isSkipped()) {
    	return "SKIPPED";
    }
    else {
      return super.progressAsString();
    }
  }
  

  @Override
  public String getColour() {
    if (isHalted()) {
      return ProgressColours.YELLOW;
    } else if(isSkipped()) {
    	return ProgressColours.GREY;
    } else if(isContinuingOnError()) {
      return ProgressColours.RED;
    } else {
      return super.getColour();
    }
  }

  public void setHalted(boolean halted) {
    this.halted = halted;
  }

  public boolean isHalted() {
    return this.halted;
  }
  
  public void setSkipped(boolean skipped) {
    this.skipped = skipped;
  }

  public boolean isSkipped() {
    return this.skipped;
  }
  
  public void setContinuingOnError(boolean continuingOnError) {
    this.continuingOnError = continuingOnError;
  }

  public boolean isContinuingOnError() {
    return this.continuingOnError;
  }
  
  @Override
	public String toString() {
	  try {
	    return BeanAuditer.toText(this);
		} catch (Exception e) {
			return super.toString();
		}
	}

  
  @Override
  public String getType() {
    return TASK;
  }

}
