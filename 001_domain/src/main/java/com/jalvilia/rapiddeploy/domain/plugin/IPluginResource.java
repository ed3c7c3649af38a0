/*
 * Declares what a resource plugin adds to IPluginFunction: creating, saving and deleting a
 * resource, each reporting a list of Message, and converting between a resource object, its string
 * form and PluginData in both directions. Create, save and the conversions that take a PluginData
 * argument declare ValidationException, while delete and the other conversions declare none.
 */
package com.jalvilia.rapiddeploy.domain.plugin;

import com.jalvilia.rapiddeploy.domain.Message;
import com.jalvilia.rapiddeploy.domain.plugin.resource.ResourceManager;
import com.jalvilia.rapiddeploy.domain.xml.resource.ResourceFormat;
import com.jalvilia.rapiddeploy.exceptions.ValidationException;

import java.util.List;

public interface IPluginResource extends IPluginFunction {

    boolean isDirectoryResource();

    List<Message> createResource() throws ValidationException;

    List<Message> saveResource() throws ValidationException;

    List<Message> deleteResource();

    PluginData convertObjectToPluginData(Object resource);

    PluginData convertStringToPluginData(String source);

    Object convertPluginDataToObject(PluginData pluginData) throws ValidationException;

    /**
     * No PluginData is passed here, so the result must come from state the implementation already
     * holds.
     */
    Object convertPluginDataToObject();

    String convertPluginDataToString(PluginData pluginData) throws ValidationException;

    String convertPluginDataToString();

    boolean isPluginType(String className);

    boolean isSupported(ResourceFormat sourceFormat);

    ResourceManager<?> getResourceManager();
}
