package com.jalvilia.rapiddeploy.domain.jobplan;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

import java.io.Serializable;

/**
 * A name and value sent with a REST call step, as a header, query or post parameter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RestServiceParam implements Serializable {

	private static final long serialVersionUID = -1262457310367404398L;

	private String name;
	private String value;

	/**
	 * Used by JAXB, which with field access fills name and value directly.
	 */
	public RestServiceParam() {
	}
}
