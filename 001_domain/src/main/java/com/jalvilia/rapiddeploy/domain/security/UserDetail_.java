/*
 * Static JPA metamodel for UserDetail, for use in type-safe criteria queries. The string constants
 * give the attribute names where a plain string path is needed. The typed fields are filled by the
 * persistence provider when the persistence unit starts, and are null before that.
 */
package com.jalvilia.rapiddeploy.domain.security;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(UserDetail.class)
public abstract class UserDetail_ {

	/**
	 * Each constant must equal the field name of its matching attribute below, or string-based
	 * paths will not resolve.
	 */
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String ENABLED = "enabled";
	public static final String SOURCE_TYPE = "sourceType";
	public static final String GROUPS = "groups";
	public static final String FIRSTNAME = "firstname";
	public static final String LASTNAME = "lastname";
	public static final String DESCRIPTION = "description";
	public static final String EMAIL = "email";
	public static final String DATE_FORMAT = "dateFormat";
	public static final String TUTORIAL_VERSION = "tutorialVersion";
	public static final String FIELDSET_POSITION = "fieldsetPosition";
	public static final String FIELDSET_WIDTH = "fieldsetWidth";
	public static final String AUTO_REFRESH_INTERVAL = "autoRefreshInterval";
	public static final String LOCALE = "locale";
	public static final String THEME_NAME = "themeName";
	public static final String LAYOUT_NAME = "layoutName";
	public static final String PAGE_SIZE = "pageSize";
	public static final String TABLE_FILTER_DELAY = "tableFilterDelay";
	public static final String OPTLOCK = "optlock";

	/**
	 * These are written by the provider and read by query code, and volatile makes the write
	 * visible across threads.
	 */
	public static volatile EntityType<UserDetail> class_;
	public static volatile SingularAttribute<UserDetail, String>  username;	
	public static volatile SingularAttribute<UserDetail, String>  password;
	public static volatile SingularAttribute<UserDetail, Boolean> enabled;
	public static volatile SingularAttribute<UserDetail, SourceType> sourceType;
	/**
	 * A SetAttribute rather than a SingularAttribute, so criteria queries join through it to reach
	 * Group.
	 */
	public static volatile SetAttribute<UserDetail, Group> groups;	
	public static volatile SingularAttribute<UserDetail, String> firstname;
	public static volatile SingularAttribute<UserDetail, String> lastname;
	public static volatile SingularAttribute<UserDetail, String> description;
	public static volatile SingularAttribute<UserDetail, String> email;
	public static volatile SingularAttribute<UserDetail, String> dateFormat;
	public static volatile SingularAttribute<UserDetail, String> tutorialVersion;
	public static volatile SingularAttribute<UserDetail, String> fieldsetPosition;
	public static volatile SingularAttribute<UserDetail, String> fieldsetWidth;
	public static volatile SingularAttribute<UserDetail, String> autoRefreshInterval;
	public static volatile SingularAttribute<UserDetail, String> locale;
	public static volatile SingularAttribute<UserDetail, String> themeName;
	public static volatile SingularAttribute<UserDetail, String> layoutName;
	/**
	 * pageSize, tableFilterDelay and optlock are typed as Integer, while the other scalar
	 * attributes are String or Boolean.
	 */
	public static volatile SingularAttribute<UserDetail, Integer> pageSize;
	public static volatile SingularAttribute<UserDetail, Integer> tableFilterDelay;
	public static volatile SingularAttribute<UserDetail, Integer> optlock;

}
