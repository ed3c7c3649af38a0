/*
 * Static JPA metamodel for EnvConfigPendingChange. The persistence provider fills the volatile
 * attribute fields when the persistence unit starts, so Criteria queries can name attributes with
 * type checking. The string constants give the same attribute names for string-based paths. The
 * transient approval has no entry.
 */
package com.jalvilia.rapiddeploy.domain.deploy.environment;

import com.jalvilia.rapiddeploy.domain.RapidDeployObject_;
import com.jalvilia.rapiddeploy.domain.deploy.DeploymentComponent;
import com.jalvilia.rapiddeploy.domain.deploy.Environment;
import com.jalvilia.rapiddeploy.domain.deploy.Project;
import com.jalvilia.rapiddeploy.domain.security.UserDetail;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.util.Date;

@StaticMetamodel(EnvConfigPendingChange.class)
public abstract class EnvConfigPendingChange_ extends RapidDeployObject_ {

	public static volatile SingularAttribute<EnvConfigPendingChange, UserDetail> requester;
	public static volatile SingularAttribute<EnvConfigPendingChange, Date> requestDate;
	public static volatile SingularAttribute<EnvConfigPendingChange, Project> project;
	public static volatile SingularAttribute<EnvConfigPendingChange, DeploymentComponent> deploymentComponent;
	public static volatile SingularAttribute<EnvConfigPendingChange, Environment> environment;
	public static volatile SingularAttribute<EnvConfigPendingChange, String> envConfig;
	public static volatile SingularAttribute<EnvConfigPendingChange, String> envClass;
	public static volatile SingularAttribute<EnvConfigPendingChange, String> note;
	/**
	 * Entity type handle for building roots and joins. Like the attributes, it stays null until
	 * the provider has initialised the metamodel.
	 */
	public static volatile EntityType<EnvConfigPendingChange> class_;
	public static volatile SingularAttribute<EnvConfigPendingChange, EnvConfigPendingChangeType> envConfigPendingChangeType;
	
	/**
	 * These must match the entity's field names, not its accessor names. For example, ENV_CONFIG
	 * is "envConfig" even though the getter is getEnvironmentConfiguration.
	 */
	public static final String REQUESTER = "requester";
	public static final String REQUEST_DATE = "requestDate";
	public static final String PROJECT = "project";
	public static final String DEPLOYMENT_COMPONENT = "deploymentComponent";
	public static final String ENVIRONMENT = "environment";
	public static final String ENV_CONFIG = "envConfig";
	public static final String ENV_CLASS = "envClass";
	public static final String NOTE = "note";
	public static final String ENV_CONFIG_PENDING_CHANGE_TYPE = "envConfigPendingChangeType";

}
