/*
 * Reports whether a directory path is writable by delegating to FileServices.checkDiskWritable.
 */
package com.jalvilia.rapiddeploy.utilities.io;

public class FileDirectoryWritableValidator {

	public boolean validate(String directoryPath) throws Exception {
		return FileServices.checkDiskWritable(directoryPath, true);
	}
}
