/*
 * Bridges an Ant build to an RDTask: execute() asks the subclass for a task and passes it the
 * optional configFile attribute plus the project's properties. Any exception from the task is
 * rethrown as a BuildException, which stops the build and keeps the cause.
 */
package com.jalvilia.rapiddeploy.utilities.launch.ant;

import com.jalvilia.rapiddeploy.utilities.launch.task.RDTask;

import java.io.File;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/** Base class for Ant tasks */
public abstract class BaseAntTask extends Task {

  private String configFile;

  @Override
  public void execute() throws BuildException {

    File customConfigFile = getCustomConfigFile();
    Properties environmentProperties = getAntProperties();

    RDTask rdTask = createRDTask();
    try {
      rdTask.execute(customConfigFile, environmentProperties);
    } catch (Exception e) {
      // The original message is appended so the build output shows why the task failed, not only
      // this generic prefix.
      throw new BuildException("Unable to perform base Ant task. " + e.getMessage(), e);
    }
  }

  protected abstract RDTask createRDTask();

  protected File getCustomConfigFile() {

    // An unset, empty or whitespace-only attribute yields null rather than a File built from a
    // blank name.
    if (StringUtils.isBlank(configFile)) {
      return null;
    } else {
      return new File(configFile);
    }
  }

  protected Properties getAntProperties() {

    // The project's table is copied into a Properties object because that is the type
    // RDTask.execute takes.
    Properties antProperties = new Properties();
    antProperties.putAll(getProject().getProperties());
    return antProperties;
  }

  public void setConfigFile(final String configFile) {
    this.configFile = configFile;
  }

}
