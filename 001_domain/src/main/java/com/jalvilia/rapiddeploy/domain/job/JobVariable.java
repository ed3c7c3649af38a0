/*
 * Key and value pair bound by JAXB through its fields, key before value, with an anonymous XML
 * type. Both equals and hashCode use only the key. A HashSet therefore keeps the first variable
 * added for a key and rejects later ones with the same key.
 */
package com.jalvilia.rapiddeploy.domain.job;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * A job variable saved between job runs. Variables are identified by key, so a set holds one
 * value per key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "key", "value" })
public class JobVariable implements Serializable {

	private static final long serialVersionUID = 1913520655498763011L;

	private String key;
	private String value;

	// No-argument constructor for JAXB.
	public JobVariable() {
	}

	public JobVariable(final String key, final String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		return (key == null) ? 0 : key.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// The instanceof test also accepts subclasses.
		if (!(obj instanceof JobVariable)) {
			return false;
		}
		final JobVariable other = (JobVariable) obj;
		// For example, ("env","dev") equals ("env","prod"), and two variables with null keys are
		// equal.
		return (key == null) ? other.key == null : key.equals(other.key);
	}
}
