/*
 * Marker interface adding no operations beyond those inherited from IPluginFunction.
 */
package com.jalvilia.rapiddeploy.domain.plugin;

public interface IPluginEngine extends IPluginFunction {

}
