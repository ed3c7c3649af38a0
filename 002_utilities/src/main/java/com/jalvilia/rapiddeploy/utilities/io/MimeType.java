/*
 * Guesses a file's MIME type from its name, using a fresh MimetypesFileTypeMap on each call.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import jakarta.activation.MimetypesFileTypeMap;

import java.io.File;

public class MimeType {
	public static String getMimeTypeByFile(File file){
		return new MimetypesFileTypeMap().getContentType(file);
	}
}
