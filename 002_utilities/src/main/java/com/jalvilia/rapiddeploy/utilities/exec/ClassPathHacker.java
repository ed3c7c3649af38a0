package com.jalvilia.rapiddeploy.utilities.exec;

import com.jalvilia.rapiddeploy.utilities.lang.ClasspathUtils;

import java.io.File;
import java.io.IOException;

/**
 * Adds jars or directories to the system class loader at run time.
 */
public class ClassPathHacker {

	public static void addFile(File file) throws IOException {
		// Same as ClasspathUtils.addFile with null as its second argument.
		ClasspathUtils.addFile(file, null);
	}
}
