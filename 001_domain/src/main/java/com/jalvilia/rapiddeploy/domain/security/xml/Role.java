/*
 * Models one role of the security model as a JAXB-bound object, with the name and global flag as
 * XML attributes, help text as an element, and then sorted sets of environment type names, project
 * group names and permission ids written as repeated elements in that fixed order. Each name set
 * has an object set beside it that JAXB skips, and these are filled and read only through their
 * accessors. Identity rests on the role name alone, so equals and hashCode let roles sit in hash
 * sets and match GroupRole entries by name, and toString renders the role as XML.
 */
package com.jalvilia.rapiddeploy.domain.security.xml;

import com.jalvilia.rapiddeploy.domain.security.GroupRole;
import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Role element of the security model.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "name", "global", "help", "envTypeNames", "projectGroupNames", "permissionIds" })
@XmlRootElement(name = "role")
public class Role implements Serializable
{
	private static final Log log = LogFactory.getLog(Role.class);

	private static final long serialVersionUID = 1865910248992381649L;

	@XmlAttribute(required = true)
	protected String name;
	@XmlAttribute(required = true)
	protected boolean global;
	@XmlElement(required = true)
	protected String help;

	@XmlElement(name = "environmentType", required = false)
	protected Set<String> envTypeNames = new TreeSet<String>();
	@XmlTransient
	private Set<EnvType> envTypes = new HashSet<EnvType>();

	@XmlElement(name = "projectGroup", required = false)
	protected Set<String> projectGroupNames = new TreeSet<String>();
	@XmlTransient
	private Set<ProjectGroup> projectGroups = new HashSet<ProjectGroup>();

	@XmlElement(name = "permission", required = true)
	protected Set<String> permissionIds = new TreeSet<String>();
	@XmlTransient
	private Set<Permission> permissions = new HashSet<Permission>();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isGlobal()
	{
		return global;
	}

	public void setGlobal(boolean global)
	{
		this.global = global;
	}

	public String getHelp()
	{
		// Trimmed on read so whitespace around the XML text content is dropped, while a null help
		// stays null.
		return StringUtils.trim(help);
	}

	public void setHelp(String help)
	{
		this.help = help;
	}

	public Set<String> getEnvTypeNames()
	{
		return envTypeNames;
	}

	// Takes a SortedSet so the replacement keeps the sorted output order of the default TreeSet,
	// and the set is stored as given, not copied.
	public void setEnvTypeNames(SortedSet<String> envTypeIds)
	{
		this.envTypeNames = envTypeIds;
	}

	public Set<String> getProjectGroupNames()
	{
		return projectGroupNames;
	}

	public void setProjectGroupNames(SortedSet<String> projGroupIds)
	{
		this.projectGroupNames = projGroupIds;
	}

	public Set<String> getPermissionIds()
	{
		return permissionIds;
	}

	public void setPermissionIds(SortedSet<String> permissions)
	{
		this.permissionIds = permissions;
	}

	public Set<EnvType> getEnvTypes()
	{
		return envTypes;
	}

	public void setEnvTypes(Set<EnvType> envTypes)
	{
		this.envTypes = envTypes;
	}

	public Set<ProjectGroup> getProjectGroups()
	{
		return projectGroups;
	}

	public void setProjectGroups(Set<ProjectGroup> projGroups)
	{
		this.projectGroups = projGroups;
	}

	public Set<Permission> getPermissions()
	{
		return permissions;
	}

	public void setPermissions(Set<Permission> permissions)
	{
		this.permissions = permissions;
	}

	@Override
	public boolean equals(Object obj)
	{
		try
		{
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// A GroupRole counts as equal when its role name matches this name: a Role named admin
			// equals a GroupRole whose getRoleName() returns admin, and two null names also match.
			if (obj instanceof GroupRole)
			{
				final GroupRole other = (GroupRole) obj;
				if (name == null)
				{
					if (other.getRoleName() != null)
						return false;
				}
				else if (!name.equals(other.getRoleName()))
					return false;
				return true;
			}

			// Accepts obj of this class or any subclass, then compares names only, so two roles
			// with null names are equal.
			if (!getClass().isAssignableFrom(obj.getClass()))
				return false;
			final Role other = (Role) obj;
			if (name == null)
			{
				if (other.name != null)
					return false;
				return true;
			}
			else if (name.equals(other.name))
				return true;
			return false;
		}
		catch (Exception e)
		{
			// Any exception is logged and the check falls back to reference equality via
			// Object.equals.
			log.error(e.getMessage(), e);
		}
		return super.equals(obj);
	}

	// Hashes the name only, matching equals, so roles with equal names land in the same hash
	// bucket.
	@Override
	public int hashCode()
	{
		try
		{
			return name.hashCode();
		}
		catch (Exception e)
		{
			// no name set: fall back to identity hash
		}
		return super.hashCode();
	}

	@Override
	public String toString()
	{
		try
		{
			// Renders this role as XML text, and if marshalling throws, the error is logged and
			// Object.toString is returned instead.
			return ObjectToXMLFileWriter.objectToXml(this, true, null);
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
		}
		return super.toString();
	}
}
