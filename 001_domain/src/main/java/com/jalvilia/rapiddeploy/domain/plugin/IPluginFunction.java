package com.jalvilia.rapiddeploy.domain.plugin;

import com.jalvilia.rapiddeploy.domain.Message;
import com.jalvilia.rapiddeploy.domain.deploy.Environment;
import com.jalvilia.rapiddeploy.domain.deploy.Project;
import com.jalvilia.rapiddeploy.domain.deploy.Server;
import com.jalvilia.rapiddeploy.domain.xml.resource.Resource;

import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

/**
 * The operations required for all plugins to be included and managed.
 * 
 *
 */
public interface IPluginFunction extends Cloneable, Serializable {

	/**
	 * The release version.
	 */
	String RELEASE_VERSION = "5.2";

	/**
	 * No icon can be associated with plugin, this supplies the name of a blank
	 * icon.
	 */
	String NO_PLUGIN_RESOURCE = "image/no_plugin.gif";

	/**
	 * The 16X16 icon format.
	 */
	String DEFAULT_THUMBNAIL_RESOURCE = "image/plugin_16.png";

	/**
	 * The default icon format, which is 64X64
	 */
	String DEFAULT_ICON_RESOURCE = "image/plugin_64.png";

	/**
	 * Name of 16x16 image
	 */
	String NO_THUMBNAIL_RESOURCE = "image/no_image_16.png";

	/**
	 * Name of 64x64 icon
	 */
	String NO_ICON_RESOURCE = "image/no_image_64.png";

	/**
	 * Retrieves the name of the plugin.
	 * 
	 * @return
	 */
	String getPluginName();

	/**
	 * Retrieves the type of the plugin.
	 * 
	 * @return
	 */
	PluginType getPluginType();

	/**
	 * Initializes the plugin to work with a given project.
	 * 
	 * @param project
	 */
	void init(Project project);

	/**
	 * Initializes the plugin to work with a given project and environment.
	 * 
	 * @param project
	 * @param env
	 */
	void init(Project project, Environment env);

	/**
	 * Initializes the plugin to work with a given environment.
	 * 
	 * @param env
	 */
	void init(Environment env);

	/**
	 * Initializes the plugin to work with the specified server.
	 * 
	 * @param server The utilized server.
	 */
	void init(Server server);

	/**
	 * This is the default, no argument, initializer.
	 * 
	 */
	void init();

	/**
	 * Initializes the plugin to associate functionality to the given resource.
	 * 
	 * @param resource
	 */
	void init(Resource resource);
	
	/**
	 * Retrieves the plugin version.
	 * 
	 * @return
	 */
	String getPluginVersion();

	/**
	 * Retrieve the {@link PluginData} for the specified instance.
	 * 
	 * @return The {@link PluginData}, null if the plugin does not support it.
	 */
	PluginData getPluginData();

	/**
	 * Assign the {@link PluginData} of the specified instance.
	 * 
	 * @param data
	 */
	void setPluginData(PluginData data);

	/**
	 * Validates all properties defined by the {@link PluginData} instance.
	 * 
	 * @return A list of messages indicating successful or not validation messages.
	 */
	List<Message> validate();

	/**
	 * Retrieve the {@link InputStream} for the defined resource that is used as an
	 * icon for the specified plugin.
	 * 
	 * @return
	 */
	InputStream getIcon();

	/**
	 * Retrieves the relative resource path for defining the plugin icon.
	 * 
	 * @return
	 */
	String getIconResourceName();

	/**
	 * Retrieve a 16x16 icon {@link InputStream} used for selections or header
	 * components.
	 * 
	 * @return The input stream in PNG format, null/empty otherwise.
	 * @see #NO_THUMBNAIL_RESOURCE
	 */
	InputStream getThumbnail();

	/**
	 * Retrieves the relative resource path for defining the plugin thumbnail.
	 * 
	 * @return
	 */
	String getThumbnailResourceName();

	/**
	 * Indicates if the plugin is appropriate for dynamic business data.
	 * 
	 * @return true if so, false otherwise.
	 */
	boolean hasDynamicData();

	/**
	 * Retrieves the dynamic data for the given key.
	 * 
	 * @param key
	 * @return
	 */
	Object getDynamicDataByKey(String key);

	/**
	 * Determines if the plugin should be selected by default when creating a
	 * project.
	 * 
	 * @return The default value.
	 */
	boolean isDefaultSelected();

	/**
	 * Redeclared as public so callers can copy plugins through the interface.
	 */
	Object clone();
}
