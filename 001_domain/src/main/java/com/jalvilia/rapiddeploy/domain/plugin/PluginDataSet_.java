/*
 * JPA static metamodel for PluginDataSet: the provider fills the volatile attribute fields when
 * the persistence unit is initialised, so criteria queries can refer to id, pluginData, pluginName
 * and pluginVersion with their types, and the String constants give the same attribute names for
 * lookups by name.
 */
package com.jalvilia.rapiddeploy.domain.plugin;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PluginDataSet.class) public abstract class
  PluginDataSet_ {

	public static volatile SingularAttribute<PluginDataSet, Integer> id;
	public static volatile SingularAttribute<PluginDataSet, String> pluginData;
	public static volatile SingularAttribute<PluginDataSet, String> pluginName;
	public static volatile SingularAttribute<PluginDataSet, String> pluginVersion;
	public static volatile EntityType<PluginDataSet> class_;

	public static final String ID = "id";
	public static final String PLUGIN_DATA = "pluginData";
	public static final String PLUGIN_NAME = "pluginName";
	public static final String PLUGIN_VERSION = "pluginVersion";

}
