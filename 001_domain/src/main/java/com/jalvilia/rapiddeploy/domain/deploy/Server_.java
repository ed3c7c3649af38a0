/*
 * Gives criteria queries typed handles and string names for the persistent attributes of Server.
 * The string constants suit name-based lookups, while the static attribute fields are filled in by
 * the JPA provider when the persistence unit starts, so typed query code can use them without raw
 * field names.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;
import com.jalvilia.rapiddeploy.domain.plugin.PluginDataSet;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * JPA static metamodel for the Server domain class.
 */
@StaticMetamodel(Server.class)
public abstract class Server_ {

    //JPA2 metamodel
    public static final String DISPLAYNAME = "displayname";
    /**
     * Each constant must equal the matching Server field name; renaming a field without updating
     * it here breaks name-based queries only at runtime.
     */
    public static final String HOSTNAME = "hostname";
    public static final String PRODUCT = "product";
    public static final String VERSION = "version";
    public static final String BUILD_STORE = "buildStore";
    public static final String SERVER_ENABLED = "serverEnabled";
    public static final String PLUGIN_DATA_SET = "pluginDataSet";
    public static final String ENVIRONMENTS = "environments";
    public static final String ENVIRONMENT_PROPERTIES = "environmentProperties";
    public static final String OPTLOCK = "optlock";

    /**
     * These stay null until the provider initialises the metamodel.
     */
    public static volatile EntityType<Server> class_;
    public static volatile SingularAttribute<Server, String> displayname;
    public static volatile SingularAttribute<Server, String> hostname;
    public static volatile SingularAttribute<Server, String> product;
    public static volatile SingularAttribute<Server, String> version;
    public static volatile SingularAttribute<Server, String> buildStore;
    /**
     * Boxed Boolean stands for the primitive serverEnabled field.
     */
    public static volatile SingularAttribute<Server, Boolean> serverEnabled;
    public static volatile SingularAttribute<Server, PluginDataSet> pluginDataSet;
    public static volatile SetAttribute<Server, Environment> environments;
    public static volatile SetAttribute<Server, EnvironmentProperty> environmentProperties;
    public static volatile SingularAttribute<Server, Integer> optlock;

}
