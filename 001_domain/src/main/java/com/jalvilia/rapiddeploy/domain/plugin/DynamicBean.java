/*
 * Abstract serializable base that holds one DynamicField, set by the constructor and readable or
 * replaceable through Lombok accessors.
 */
package com.jalvilia.rapiddeploy.domain.plugin;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class DynamicBean implements Serializable {

	private static final long serialVersionUID = 4268959443535314102L;

	private DynamicField dynamicField;

	public DynamicBean(DynamicField dynamicField) {
		this.dynamicField = dynamicField;
	}

}
