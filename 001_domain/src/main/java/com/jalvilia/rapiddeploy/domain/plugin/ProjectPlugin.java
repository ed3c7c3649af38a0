/*
 * JAXB root element ProjectPlugin describing one plugin configured for a project: its name,
 * implementing class name, version, whether it is active, its type and its PluginData, each
 * reached through a getter and setter pair.
 */
package com.jalvilia.rapiddeploy.domain.plugin;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ProjectPlugin")
public class ProjectPlugin {

    private String pluginName;
    private String classname;
    /**
     * Primitive, so false until set.
     */
    private boolean active;
    private PluginData data;
    private String pluginVersion;
    private PluginType pluginType;

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * A type never set reads as PluginType.unknown rather than null, so callers can compare the
     * result without a null check; the field itself stays null.
     */
    public PluginType getPluginType() {
        if (pluginType == null) {
            return PluginType.unknown;
        }
        return pluginType;
    }

    public void setPluginType(PluginType pluginType) {
        this.pluginType = pluginType;
    }

    public PluginData getData() {
        return data;
    }

    public void setData(PluginData data) {
        this.data = data;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }
}
