package com.jalvilia.rapiddeploy.domain.deploy;

/**
 * Archive formats of a deployment package. The constant names are the lower-case file extensions,
 * so valueOf can be given the extension of a file name directly, and name() gives it back.
 */
public enum ArchiveType {
	/**
	 * valueOf is case-sensitive, so "JAR" must be lower-cased first or it throws.
	 */
	jar,
	tar,
	zip,
	war,
	ear
}
