/*
 * Static JPA metamodel for GroupRole. The string constants give attribute names for criteria
 * queries, and the volatile attribute fields are filled by the persistence provider at startup.
 */
package com.jalvilia.rapiddeploy.domain.security;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(GroupRole.class)
public abstract class GroupRole_ {

	public static final String GROUP_NAME = "groupName";
	public static final String ROLE_NAME = "roleName";
	public static final String GROUP = "group";

	public static volatile EntityType<GroupRole> class_;
	public static volatile SingularAttribute<GroupRole, String> groupName;
	public static volatile SingularAttribute<GroupRole, String>  roleName;
	public static volatile SingularAttribute<GroupRole, Group>  group;

}
