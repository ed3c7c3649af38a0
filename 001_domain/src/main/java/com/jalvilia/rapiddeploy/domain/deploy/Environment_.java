/*
 * Holds the static JPA metamodel of Environment. The string constants name each persistent field
 * for string-based queries. The volatile static attribute fields are set by the JPA provider when
 * the persistence unit starts, giving typed criteria paths. Both must track the entity's mapped
 * fields; transient ones such as hostname, children and parent have no entry.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;
import com.jalvilia.rapiddeploy.domain.plugin.PluginDataSet;
import com.jalvilia.rapiddeploy.domain.snapshot.Snapshot;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.ListAttribute;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * Static JPA metamodel for {@code Environment}.
 *
 */
@StaticMetamodel(Environment.class)
public abstract class Environment_ {

	// Model Attributes
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String SERVER = "server";
	public static final String VERSION = "version";
	/**
	 * Names the Java field, not the column: snapshotsPath is stored in column BINARY_PATH.
	 */
	public static final String SNAPSHOTS_PATH = "snapshotsPath";
	public static final String OWNER = "owner";
	public static final String NOTES = "notes";
	public static final String VALIDATED = "validated";
	public static final String ENV_TYPE_NAME = "envTypeName";
	public static final String ENVIRONMENT_ENABLED = "environmentEnabled";
	public static final String PLUGIN_DATA_SET = "pluginDataSet";
	public static final String ENVIRONMENT_PROPERTIES = "environmentProperties";
	public static final String SNAPSHOT = "snapshot";
	public static final String DEPLOYMENT_COMPONENTS = "deploymentComponents";
	public static final String OPTLOCK = "optlock";

	/**
	 * Null until the provider initializes the metamodel, like every attribute field below.
	 */
	public static volatile EntityType<Environment> class_;

	// Persistent Attribute Metamodel
	public static volatile SingularAttribute<Environment, Integer> id;
	public static volatile SingularAttribute<Environment, String> name;
	/**
	 * A lazy many-to-one joined through HOSTNAME to the server's DISPLAY_NAME column.
	 */
	public static volatile SingularAttribute<Environment, Server> server;
	public static volatile SingularAttribute<Environment, String> version;
	public static volatile SingularAttribute<Environment, String> snapshotsPath;
	public static volatile SingularAttribute<Environment, String> owner;
	public static volatile SingularAttribute<Environment, String> notes;
	public static volatile SingularAttribute<Environment, Integer> validated;
	public static volatile SingularAttribute<Environment, String> envTypeName;
	public static volatile SingularAttribute<Environment, Boolean> environmentEnabled;
	public static volatile SingularAttribute<Environment, PluginDataSet> pluginDataSet;
	/**
	 * List versus Set matches the declared collection type of each entity field.
	 */
	public static volatile ListAttribute<Environment, EnvironmentProperty> environmentProperties;
	public static volatile SetAttribute<Environment, Snapshot> snapshot;
	public static volatile SetAttribute<Environment, DeploymentComponent> deploymentComponents;
	public static volatile SingularAttribute<Environment, Integer> optlock;

}
