package com.jalvilia.rapiddeploy.domain.security.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * Project group element of the security model; roles refer to it by name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "name" })
@XmlRootElement(name = "projectGroup")
public class ProjectGroup implements Serializable
{
	private static final long serialVersionUID = -4035215473375180962L;

	// JAXB does not enforce required when unmarshalling, so an element without the attribute
	// yields a null name.
	@XmlAttribute(required = true)
	protected String name;

	public ProjectGroup()
	{
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	// Equal when the names match, as for Role and EnvType.
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null || !getClass().isAssignableFrom(obj.getClass()))
			return false;
		ProjectGroup other = (ProjectGroup) obj;
		// Two null names are equal, and hashCode gives 0 for them, so unnamed groups collapse into
		// one set entry.
		return (name == null) ? other.name == null : name.equals(other.name);
	}

	@Override
	public int hashCode()
	{
		return (name == null) ? 0 : name.hashCode();
	}
}
