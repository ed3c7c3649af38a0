package com.jalvilia.rapiddeploy.domain.deploy;

import java.io.Serializable;

/**
 * The database provider a DataSource is linked to; the DataSource reports its id as its
 * databaseProviderId.
 */
public class DatabaseProvider implements Serializable {

	private static final long serialVersionUID = -2954480379623451277L;

	/**
	 * There is no setter here, so getId returns null until the field is assigned.
	 */
	private Integer id = null;

	public Integer getId() {
		return id;
	}
}
