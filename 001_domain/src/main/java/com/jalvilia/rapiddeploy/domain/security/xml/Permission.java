package com.jalvilia.rapiddeploy.domain.security.xml;

import java.io.Serializable;

/**
 * One permission of the fixed catalogue in Permissions, identified by its id. The two flags tell
 * whether a role grants it per project group and per environment type.
 */
public class Permission implements Serializable
{
	private static final long serialVersionUID = 5349566474917958003L;

	private final PermissionCategory category;
	private final String id;
	private final String label;
	private final boolean projectGroupSpecific;
	private final boolean envTypeSpecific;

	// Registers the permission with its category, which is how Permissions.ALL_ACTIONS_MAP finds it.
	public Permission(PermissionCategory category, String id, String label, boolean projectGroupSpecific,
			boolean envTypeSpecific)
	{
		this.category = category;
		this.id = id;
		this.label = label;
		this.projectGroupSpecific = projectGroupSpecific;
		this.envTypeSpecific = envTypeSpecific;
		// A null category throws NullPointerException here, after the fields are set. Every
		// construction appends to the category's list, so building the same id twice lists it
		// twice.
		category.getPermissions().add(this);
	}

	public String getId()
	{
		return id;
	}

	/**
	 * Equality and hash use the id alone. Category, label and both flags play no part, so
	 * permissions with the same id are interchangeable as set and map keys.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof Permission))
			return false;
		Permission other = (Permission) obj;
		return (id == null) ? other.id == null : id.equals(other.id);
	}

	@Override
	public int hashCode()
	{
		return (id == null) ? 0 : id.hashCode();
	}
}
