/*
 * JPA static metamodel for PropertyFile. The persistence provider fills the volatile attribute
 * fields at start-up so typed criteria queries can reference its attributes, and the string
 * constants give each attribute's name for queries built by name.
 */
package com.jalvilia.rapiddeploy.domain.file;

import com.jalvilia.rapiddeploy.domain.deploy.Project;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.ListAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.util.Date;

@StaticMetamodel(PropertyFile.class)
public abstract class PropertyFile_ {
	public static final String ID = "id";
	public static final String PROJECT = "project";
	public static final String ENVIRONMENT_PROPERTIES = "environmentProperties";
	public static final String LAST_CHANGED = "lastChanged";
	public static final String FILE_PATH = "filePath";
	public static final String CHECK_SUM = "checkSum";

	/**
	 * This group follows the same rule as the one above: the constant is in upper case with
	 * underscores, and its value equals the attribute name.
	 */
	public static final String SERVER_NAME = "serverName";
	public static final String ENVIRONMENT_NAME = "environmentName";
	public static final String APPLICATION_NAME = "applicationName";

	public static volatile EntityType<PropertyFile> class_;

	public static volatile SingularAttribute<PropertyFile, Integer> id;
	/**
	 * A single-valued attribute whose type is the Project entity, so criteria queries can join or
	 * compare through it.
	 */
	public static volatile SingularAttribute<PropertyFile, Project> project;
	/**
	 * A ListAttribute marks a collection-valued attribute, so queries reach individual
	 * EnvironmentProperty elements through a join rather than a plain path.
	 */
	public static volatile ListAttribute<PropertyFile, EnvironmentProperty> environmentProperties;
	public static volatile SingularAttribute<PropertyFile, Date> lastChanged;
	public static volatile SingularAttribute<PropertyFile, String> filePath;
	public static volatile SingularAttribute<PropertyFile, String> checkSum;

	public static volatile SingularAttribute<PropertyFile, String> serverName;
	public static volatile SingularAttribute<PropertyFile, String> environmentName;
	public static volatile SingularAttribute<PropertyFile, String> applicationName;
}
