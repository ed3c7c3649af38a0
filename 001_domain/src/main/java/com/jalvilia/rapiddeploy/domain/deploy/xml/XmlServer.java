package com.jalvilia.rapiddeploy.domain.deploy.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

import java.io.Serializable;

/**
 * A server step of an exported job plan.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XmlServer implements Serializable {

	/**
	 * Kept fixed so serialized instances still read after compatible changes.
	 */
	private static final long serialVersionUID = 2907364459016625493L;
}
