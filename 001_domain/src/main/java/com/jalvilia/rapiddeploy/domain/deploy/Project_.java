/*
 * Typed JPA static metamodel for Project, used to build criteria queries. It lists the thirteen
 * persistent Project fields twice, as name strings and as attribute fields; the persistence
 * provider fills the attribute fields when the persistence unit starts, and they stay null before
 * that.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import com.jalvilia.rapiddeploy.domain.deploy.environment.EnvConfigPendingChange;
import com.jalvilia.rapiddeploy.domain.file.PropertyFile;
import com.jalvilia.rapiddeploy.domain.plugin.PluginDataSet;
import com.jalvilia.rapiddeploy.domain.security.UserDetail;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.util.Date;

/**
 * Each field name here must equal a persistent Project field name, or the provider cannot bind it.
 */
@StaticMetamodel(Project.class)
public abstract class Project_ {

	/**
	 * Names for string-based lookups such as root.get(Project_.NAME); renaming a Project field
	 * means changing its constant too.
	 */
	public static final String NAME						= "name";
	public static final String DESCRIPTION				= "description";
	public static final String OWNER					= "owner";
	public static final String LOG_DIRECTORY			= "logDirectory";
	public static final String ORCHESTRATION_FILE_NAME	= "orchestrationFileName";
	public static final String CREATE_DATE				= "createDate";
	public static final String PLUGIN_DATA_SET			= "pluginDataSet";
	public static final String DEPLOYMENT_COMPONENTS	= "deploymentComponents";
	public static final String PROPERTY_FILES			= "propertyFiles";
	public static final String DEPLOYMENT_TYPE			= "deploymentType";
	public static final String ENV_CONFIG_PENDING_CHANGE= "envConfigPendingChange";
	public static final String ENABLED					= "enabled";
	public static final String OPTLOCK					= "optlock";
	
	/**
	 * volatile so that values the provider writes during startup are visible to other threads.
	 */
	public static volatile EntityType<Project> class_;
	
	public static volatile SingularAttribute<Project, String> name;
	public static volatile SingularAttribute<Project, String> description;
	public static volatile SingularAttribute<Project, UserDetail> owner;
	public static volatile SingularAttribute<Project, String> logDirectory;
	public static volatile SingularAttribute<Project, String> orchestrationFileName;
	public static volatile SingularAttribute<Project, Date> createDate;
	public static volatile SingularAttribute<Project, PluginDataSet> pluginDataSet;
	/**
	 * The OneToMany collections are Set fields in Project, hence SetAttribute rather than
	 * SingularAttribute.
	 */
	public static volatile SetAttribute<Project, DeploymentComponent> deploymentComponents;
	public static volatile SetAttribute<Project, PropertyFile> propertyFiles;
	public static volatile SingularAttribute<Project, Integer> deploymentType;
	public static volatile SetAttribute<Project, EnvConfigPendingChange> envConfigPendingChange;
	/**
	 * Boolean is the wrapper type for the primitive boolean field in Project.
	 */
	public static volatile SingularAttribute<Project, Boolean> enabled;
	public static volatile SingularAttribute<Project, Integer> optlock;
}
