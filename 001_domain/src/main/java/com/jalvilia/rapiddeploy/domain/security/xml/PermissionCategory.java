package com.jalvilia.rapiddeploy.domain.security.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named group of permissions; each Permission adds itself to its category when it is built, in
 * declaration order.
 */
public class PermissionCategory implements Serializable
{
	private static final long serialVersionUID = -2873120318871367127L;

	private final String name;

	private final List<Permission> permissions = new ArrayList<Permission>();

	public PermissionCategory(String name)
	{
		this.name = name;
	}

	/**
	 * This is the live list, not a copy. Permission's constructor appends to it, and any caller
	 * can change it.
	 */
	public List<Permission> getPermissions()
	{
		return permissions;
	}
}
