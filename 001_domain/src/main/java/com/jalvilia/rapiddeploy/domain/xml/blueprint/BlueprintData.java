package com.jalvilia.rapiddeploy.domain.xml.blueprint;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;

/**
 * Identifies the blueprint a project or job plan was created from; it travels with the job plan
 * data and its XML export.
 */
@XmlRootElement(name = "BlueprintData")
@XmlAccessorType(XmlAccessType.FIELD)
public class BlueprintData implements Serializable {

	/**
	 * With no fields, this marshals as an empty BlueprintData element.
	 */
	private static final long serialVersionUID = -6378312549781430127L;
}
