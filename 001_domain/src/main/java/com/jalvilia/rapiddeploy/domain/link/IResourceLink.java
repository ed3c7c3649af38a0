/*
 * Declares a serializable link to a resource that can be downloaded into a destination file or
 * checksummed, and either call can throw RapidDeployException.
 */
package com.jalvilia.rapiddeploy.domain.link;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import java.io.File;
import java.io.Serializable;

public interface IResourceLink extends Serializable {
	
	String EXTENSION = ".rdlnk";
	
	File downloadResource(File destFile) throws RapidDeployException;
	File checksumResource(File file) throws RapidDeployException;

}
