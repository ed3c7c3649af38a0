/*
 * Static JPA metamodel for PluginRegistry, used to build type-safe criteria queries against its
 * attributes. The String constants give each attribute name for lookups by name. The persistence
 * provider fills the volatile SingularAttribute fields when the persistence unit starts, so they
 * are null before then. The entries cover the stored columns, and also the transient fields and
 * derived getters such as versionAsString and the install-type checks.
 */
package com.jalvilia.rapiddeploy.domain.common;

import com.jalvilia.rapiddeploy.domain.plugin.IPluginFunction;
import com.jalvilia.rapiddeploy.utilities.versioning.Version;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.util.List;

@StaticMetamodel(PluginRegistry.class)
public abstract class PluginRegistry_ {

	/**
	 * Each constant matches a bean property name, e.g. FILE_AS_NAME maps to getFileAsName, and
	 * IFIX holds "IFix" because isIFix keeps its leading capitals when its property name is
	 * derived.
	 */
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String VERSION = "version";
	public static final String VERSION_AS_STRING = "versionAsString";
	public static final String URL = "url";
	public static final String INSTALL_DATA = "installData";
	public static final String ACTIVE = "active";
	public static final String AUTHENTICATION_REQUIRED = "authenticationRequired";
	public static final String NEWER = "newer";
	public static final String FILE_NAME = "fileName";
	public static final String FILE_AS_NAME = "fileAsName";
	public static final String WEB_APP_DIR = "webAppDir";
	public static final String RECOMMENDED = "recommended";
	public static final String TYPE = "type";
	public static final String PATH = "path";
	public static final String PLUGINS = "plugins";
	public static final String COPY = "copy";
	public static final String UNZIP = "unzip";
	public static final String JMX = "jmx";
	public static final String SCRIPTS = "scripts";
	public static final String WAR = "war";
	public static final String IFIX = "IFix";
	public static final String PLUGIN = "plugin";
	public static final String PLUGINS_DIR_NO_VERSION = "pluginsDirNoVersion";

	/**
	 * Refers to the entity type itself and is set together with the attribute fields.
	 */
	public static volatile EntityType<PluginRegistry> class_;

	/**
	 * Volatile so that values written by the provider during startup are seen by query code
	 * running on other threads.
	 */
	public static volatile SingularAttribute<PluginRegistry, Integer> id;
	public static volatile SingularAttribute<PluginRegistry, String> name;
	public static volatile SingularAttribute<PluginRegistry, String> description;
	public static volatile SingularAttribute<PluginRegistry, Version> version;
	public static volatile SingularAttribute<PluginRegistry, String> versionAsString;
	public static volatile SingularAttribute<PluginRegistry, String> url;
	public static volatile SingularAttribute<PluginRegistry, String> installData;
	public static volatile SingularAttribute<PluginRegistry, Boolean> active;
	public static volatile SingularAttribute<PluginRegistry, Boolean> authenticationRequired;
	public static volatile SingularAttribute<PluginRegistry, Boolean> newer;
	public static volatile SingularAttribute<PluginRegistry, String> fileName;
	public static volatile SingularAttribute<PluginRegistry, String> fileAsName;
	public static volatile SingularAttribute<PluginRegistry, String> webAppDir;
	public static volatile SingularAttribute<PluginRegistry, Boolean> recommended;
	public static volatile SingularAttribute<PluginRegistry, String> type;
	public static volatile SingularAttribute<PluginRegistry, String> path;
	public static volatile SingularAttribute<PluginRegistry, List<IPluginFunction>> plugins;
	/**
	 * Attributes typed Boolean here stand for primitive boolean getters in the entity, boxed
	 * because the generic parameter needs a reference type.
	 */
	public static volatile SingularAttribute<PluginRegistry, Boolean> copy;
	public static volatile SingularAttribute<PluginRegistry, Boolean> unzip;
	public static volatile SingularAttribute<PluginRegistry, Boolean> jmx;
	public static volatile SingularAttribute<PluginRegistry, Boolean> scripts;
	public static volatile SingularAttribute<PluginRegistry, Boolean> war;
	public static volatile SingularAttribute<PluginRegistry, Boolean> IFix;
	public static volatile SingularAttribute<PluginRegistry, Boolean> plugin;
	public static volatile SingularAttribute<PluginRegistry, String> pluginsDirNoVersion;
}
