package com.jalvilia.rapiddeploy.domain.file;

import java.io.Serializable;

/**
 * Information about a remote file or folder, as returned by a transport plugin.
 */
public class FileInfo implements Serializable {

	/**
	 * Kept fixed so serialized instances still read after compatible changes.
	 */
	private static final long serialVersionUID = -3021949440216357911L;
}
