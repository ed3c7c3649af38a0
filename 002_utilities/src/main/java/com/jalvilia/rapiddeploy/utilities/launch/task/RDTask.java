package com.jalvilia.rapiddeploy.utilities.launch.task;

import java.io.File;
import java.util.Properties;

/**
 * A unit of work run by BaseAntTask.
 */
public interface RDTask {

    /**
     * @param customConfigFile configuration file set on the Ant task, null when none was set
     * @param environmentProperties a copy of the Ant project properties
     */
    void execute(File customConfigFile, Properties environmentProperties) throws Exception;
}
