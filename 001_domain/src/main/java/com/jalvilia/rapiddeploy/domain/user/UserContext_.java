/*
 * Static JPA metamodel for UserContext. The string constants name each entity attribute for
 * string-based criteria queries. The volatile typed attributes are filled by the persistence
 * provider at startup, so criteria queries can refer to attributes with type checking.
 */
package com.jalvilia.rapiddeploy.domain.user;

import com.jalvilia.rapiddeploy.domain.security.UserDetail;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel( UserContext.class )
public abstract class UserContext_
{
	//@formatter:off
	public static final String USER_NAME = "userName";
	public static final String USER_DETAIL = "userDetail";
	public static final String DATE_FORMAT = "dateFormat";
	public static final String TUTORIAL_VERSION = "tutorialVersion";
	public static final String FIELDSET_POSITION = "fieldsetPosition";
	public static final String FIELDSET_WIDTH = "fieldsetWidth";
	public static final String AUTO_REFRESH_INTERVAL = "autoRefreshInterval";
	public static final String LOCALE = "locale";
	public static final String THEME_NAME = "themeName";
	public static final String LAYOUT_NAME = "layoutName";
	//@formatter:on

	public static volatile EntityType<UserContext> class_;
	public static volatile SingularAttribute<UserContext, String> userName;
	public static volatile SingularAttribute<UserContext, UserDetail> userDetail;
	public static volatile SingularAttribute<UserContext, String> dateFormat;
	public static volatile SingularAttribute<UserContext, String> tutorialVersion;
	public static volatile SingularAttribute<UserContext, String> fieldsetPosition;
	public static volatile SingularAttribute<UserContext, String> fieldsetWidth;
	public static volatile SingularAttribute<UserContext, String> autoRefreshInterval;
	public static volatile SingularAttribute<UserContext, String> locale;
	public static volatile SingularAttribute<UserContext, String> themeName;
	public static volatile SingularAttribute<UserContext, String> layoutName;

}
