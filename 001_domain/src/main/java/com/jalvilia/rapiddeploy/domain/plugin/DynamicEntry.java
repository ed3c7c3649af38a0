package com.jalvilia.rapiddeploy.domain.plugin;

import java.io.Serializable;

/**
 * One key/value pair of an ENTRIES_TABLE {@link DynamicField}, whose value holds all pairs as a
 * JSON object.
 */
public class DynamicEntry implements Serializable {

	private static final long serialVersionUID = -3021871946309921547L;

	private final String key;

	private final String value;

	/**
	 * Neither key nor value is checked, so either may be null; both are fixed once built.
	 */
	public DynamicEntry(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
