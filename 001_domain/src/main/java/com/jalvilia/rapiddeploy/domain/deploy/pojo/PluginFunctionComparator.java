/*
 * Orders plugin functions by plugin name, ignoring case, so "alpha" sorts before "Beta".
 */
package com.jalvilia.rapiddeploy.domain.deploy.pojo;

import com.jalvilia.rapiddeploy.domain.plugin.IPluginFunction;

import java.util.Comparator;

public class PluginFunctionComparator implements Comparator<IPluginFunction>
{
    @Override
    public int compare(IPluginFunction o1, IPluginFunction o2)
    {
        return o1.getPluginName().compareToIgnoreCase(o2.getPluginName());
    }
    
}
