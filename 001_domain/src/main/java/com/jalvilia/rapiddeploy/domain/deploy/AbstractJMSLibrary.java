package com.jalvilia.rapiddeploy.domain.deploy;

import com.jalvilia.rapiddeploy.domain.deploy.lib.LibraryType;

import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;

/**
 * State shared by the JMS connection factory libraries (QCF_JMSLibrary, TCF_JMSLibrary). The
 * subclasses expose these fields through their own accessors, so this class is transient to JAXB
 * and its fields appear in the XML of each subclass.
 */
@XmlTransient
public abstract class AbstractJMSLibrary implements Serializable {

	private static final long serialVersionUID = -4325018497040306386L;

	/**
	 * Null until assigned, so callers of the subclass accessors must allow a null id.
	 */
	protected Integer id = null;

	protected String name;

	protected String description;

	protected String absolutePath;

	protected String relativePath;

	protected DeploymentScope deploymentScope;

	protected boolean selected = false;

	/**
	 * Boxed, so an unset polling interval reads as null; the primitives selected and
	 * connectionPool read false instead.
	 */
	protected Integer pollingInterval;

	protected String transportType;

	protected boolean connectionPool;

	/**
	 * The queue or topic connection factory name, read and written by the subclasses'
	 * QueueConnectionFactory accessors.
	 */
	protected String connectionFactory;

	/**
	 * Kept as set; the subclasses report their own fixed type from getLibraryType.
	 */
	protected LibraryType libraryType;

	public void setLibraryType(LibraryType libraryType) {
		this.libraryType = libraryType;
	}
}
