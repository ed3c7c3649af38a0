/*
 * Lists the kinds of pending environment configuration change, each tagged with an integer code,
 * with lookup by that code.
 */
package com.jalvilia.rapiddeploy.domain.deploy.environment;

import java.util.Arrays;
import java.util.List;

public enum EnvConfigPendingChangeType {

	NEW(0), 
	EDIT(1),
	DELETE(2),
	ASSOCIATE(3),
	PROMOTE(4);



	private EnvConfigPendingChangeType(final Integer value) {
		this.value = value;
	}

	private final Integer value;

	public Integer getValue() {
		return value;
	}

	/**
	 * Scans the constants in order and throws IllegalArgumentException for an unknown code. It
	 * also throws for null, because no value equals null.
	 */
	public static EnvConfigPendingChangeType valueOf(Integer value) {
		for (EnvConfigPendingChangeType type : EnvConfigPendingChangeType.values()) {
			if (type.getValue().equals(value)) {
				return type;
			}
		}
		throw new IllegalArgumentException("No Type value for " + value);
	}

	public static List<EnvConfigPendingChangeType> getAll() {
		return Arrays.asList(values());
	}



}
