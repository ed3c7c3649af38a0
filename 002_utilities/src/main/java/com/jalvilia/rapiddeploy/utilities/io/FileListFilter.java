/*
 * Filters directory listings down to regular files whose name contains a pattern or, in regex
 * mode, contains a match for it. Directories and an empty or null pattern give false.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class FileListFilter implements FilenameFilter {
	private String pattern;
	private boolean regex;

	public FileListFilter(String pattern) {
		this.pattern = pattern;
		regex = false;
	}

	public FileListFilter(String pattern, boolean isRegex) {
		this.pattern = pattern;
		regex = isRegex;
	}

	@Override
	public boolean accept(File directory, String filename) {
		File file = new File(directory, filename);
		if (StringUtils.isNotEmpty(pattern) && file.isFile()) {
			if (regex) {
				return accept(file);
			} else {
				return filename.contains(pattern);
			}
		} else {
			return false;
		}
	}

	/**
	 * The regex is recompiled on every call, and find accepts a match anywhere in the name, so
	 * "log$" accepts "app.log". An invalid regex throws PatternSyntaxException.
	 */
	public boolean accept(File file) {
		Pattern regexPattern = Pattern.compile(pattern);
		Matcher matcher = regexPattern.matcher(file.getName());
		return matcher.find();
	}

	public String getPattern() {
		return pattern;
	}
}
