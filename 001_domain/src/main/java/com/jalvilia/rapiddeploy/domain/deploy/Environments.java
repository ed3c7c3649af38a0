package com.jalvilia.rapiddeploy.domain.deploy;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class provides a wrapper to support marshalling of collections.
 *
 */
@XmlRootElement(name = "environments")
public class Environments {

	private List<Environment> environment;

	/**
	 * Creates an empty wrapper.
	 */
	public Environments() {
		environment = new ArrayList<>();
	}

	/**
	 * @param environments
	 *            the environments to wrap, may be null
	 */
	public Environments(final Collection<Environment> environments) {
		// A null collection gives an empty list, and the input is copied so later changes to it do
		// not show here.
		environment = environments != null ? new ArrayList<>(environments) : new ArrayList<Environment>();
	}

	/**
	 * @return the environments
	 */
	@XmlElement(name = "environment")
	public List<Environment> getEnvironment() {
		return environment;
	}

	/**
	 * @param environments
	 *            the environments to set
	 */
	public void setEnvironment(final List<Environment> environments) {
		// Stored as given with no copy or null check, so a null here makes getEnvironment return
		// null.
		this.environment = environments;
	}
}
