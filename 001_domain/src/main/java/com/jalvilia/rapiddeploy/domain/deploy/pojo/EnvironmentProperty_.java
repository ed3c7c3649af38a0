/*
 * JPA static metamodel for EnvironmentProperty, used to build type-checked criteria queries. The
 * string constants name the mapped attributes, and the volatile attribute fields are filled in by
 * the persistence provider when the persistence unit starts.
 */
package com.jalvilia.rapiddeploy.domain.deploy.pojo;

import com.jalvilia.rapiddeploy.domain.deploy.Environment;
import com.jalvilia.rapiddeploy.domain.deploy.Server;
import com.jalvilia.rapiddeploy.domain.file.PropertyFile;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(EnvironmentProperty.class)
public abstract class  EnvironmentProperty_
{
    /**
     * Attribute names as plain strings, for queries or lookups that take a name instead of a
     * metamodel attribute.
     */
    public static final String ID = "id";
    public static final String KEY = "key";
    public static final String VALUE = "value";
    public static final String PROPERTY_FILE = "propertyFile";
    public static final String ENVIRONMENT = "environment";
    public static final String SERVER = "server";

    /**
     * Left null by this class itself; reading them before the provider initializes the metamodel
     * gives null.
     */
    public static volatile EntityType<EnvironmentProperty> class_;
    public static volatile SingularAttribute<EnvironmentProperty, Integer> id;
    public static volatile SingularAttribute<EnvironmentProperty, String> key;
    public static volatile SingularAttribute<EnvironmentProperty, String> value;
    public static volatile SingularAttribute<EnvironmentProperty, PropertyFile> propertyFile;
    public static volatile SingularAttribute<EnvironmentProperty, Environment> environment;
    public static volatile SingularAttribute<EnvironmentProperty, Server> server;
}
