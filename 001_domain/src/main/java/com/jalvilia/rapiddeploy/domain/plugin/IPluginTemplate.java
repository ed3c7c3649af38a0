/*
 * Declares a template plugin that yields configuration files, mapping each target File to an
 * InputStream of its content.
 */
package com.jalvilia.rapiddeploy.domain.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

public interface IPluginTemplate extends IPluginFunction {

    public Map<File, InputStream> getConfigurationFiles() throws Exception;
}
