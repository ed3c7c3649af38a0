/*
 * Filters directory listings down to subdirectories whose name contains a pattern or, in regex
 * mode, contains a match for it anywhere. Non-directories and an empty or null pattern are
 * rejected.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class DirectoryListFilter implements FilenameFilter {
	private final String pattern;
	private final boolean regex;

	public DirectoryListFilter(String pattern) {
		this.pattern = pattern;
		regex = false;
	}

	public DirectoryListFilter(String pattern, boolean isRegex) {
		this.pattern = pattern;
		regex = isRegex;
	}

	@Override
	public boolean accept(File directory, String dirName) {
		File subDir = new File(directory, dirName);
		if (StringUtils.isNotEmpty(pattern) && subDir.isDirectory()) {
			if (regex) {
				return accept(subDir);
			} else {
				return dirName.contains(pattern);
			}
		} else {
			return false;
		}
	}

	/**
	 * Compiles the pattern on every call and uses find, so a partial match is enough: "^v\d"
	 * accepts "v2" and "v2-old". Called directly, this method does not check that file is a
	 * directory.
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
