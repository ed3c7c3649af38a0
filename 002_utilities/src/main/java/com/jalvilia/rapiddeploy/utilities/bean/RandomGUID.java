package com.jalvilia.rapiddeploy.utilities.bean;

import java.util.Locale;
import java.util.UUID;

/**
 * A random globally unique identifier, made once per instance, e.g.
 * 3F2504E0-4F89-41D3-9A0C-0305E82C3301.
 */
public class RandomGUID {

	/**
	 * Upper-cased in the root locale so the text never varies with the default locale.
	 */
	private final String guid = UUID.randomUUID().toString().toUpperCase(Locale.ROOT);

	@Override
	public String toString() {
		return guid;
	}
}
