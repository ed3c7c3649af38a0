/*
 * JPA static metamodel for PluginJobRequest. The persistence provider fills the volatile attribute
 * fields at startup for type-safe criteria queries, and the string constants give the same
 * attribute names for string-based paths.
 */
package com.jalvilia.rapiddeploy.domain.job;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PluginJobRequest.class)
public abstract class PluginJobRequest_ extends JobRequest_ {

	public static final String HOST_NAME = "hostName";
	public static final String OPERATION_TYPE = "operationType";
	public static final String PLUGIN_NAME = "pluginName";
	public static final String PLUGIN_VERSION = "pluginVersion";
	public static volatile EntityType<PluginJobRequest> class_;
	public static volatile SingularAttribute<PluginJobRequest, String> hostName;
	/**
	 * Typed String, not OperationType, because the entity stores the enum name.
	 */
	public static volatile SingularAttribute<PluginJobRequest, String> operationType;
	public static volatile SingularAttribute<PluginJobRequest, String> pluginName;
	public static volatile SingularAttribute<PluginJobRequest, String> pluginVersion;

}
