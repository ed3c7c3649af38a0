/*
 * Holds a version string of dot-separated numbers with an optional dash suffix, and orders
 * versions part by part as integers. setVersion does the validation, so the constructor and the
 * static String helpers throw IllegalArgumentException on malformed input. compareTo, equals and
 * hashCode all split the string the same way.
 */
package com.jalvilia.rapiddeploy.utilities.versioning;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;

public class Version implements Serializable, Comparable<Version> {

	private static final long serialVersionUID = 8163685482732884972L;

	private String version;

	public Version(){
		
	}
	
	public Version(String version){
		setVersion(version);
	}

	public void setVersion (String version) {
		// Null or blank values skip the check and are stored as given; otherwise "1.2.3" and
		// "1.2-rc1" pass while "v1.2" or "1..2" throw.
		if (!StringUtils.isBlank(version) && !version.matches("[0-9]+(\\.[0-9]+)*(-.*)*")) {
			throw new IllegalArgumentException("Invalid version format [" + version + "].");
		}
		this.version = version;
	}
	
	public String getVersion() {
		return version;
	}

	@Override
	public int compareTo(Version that) {
		// A null argument sorts below this; a blank version (null or whitespace) sorts before any
		// non-blank one, and two blanks compare equal.
		if (that == null) {
			return 1;
		}
		if (StringUtils.isBlank(version)) {
			if (StringUtils.isNotBlank(that.version)) {
				return -1;
			}
			return 0;
		} else {
			if (StringUtils.isBlank(that.version)) {
				return 1;
			}
		}
		if (Strings.CS.equals(version, that.version)) {
			return 0;
		}
		List<String> thisParts = new ArrayList<String>();
		List<String> thatParts = new ArrayList<String>();
		String[] values = null;
		// Only the first dash splits, so "1.2-rc-1" yields parts 1, 2 and "rc-1", and the whole
		// suffix becomes one extra part after the numbers.
		values = version.split("-", 2);
		thisParts.addAll(Arrays.asList(values[0].split("\\.")));
		if (values.length > 1) {
			thisParts.add(values[1]);
		}
		values = that.version.split("-", 2);
		thatParts.addAll(Arrays.asList(values[0].split("\\.")));
		if (values.length > 1) {
			thatParts.add(values[1]);
		}
		// The shorter list is padded with 0, so a trailing part whose stripNonNumeric value is 0
		// does not change the result; parts compare as ints, not as text.
		for(int i = 0; i < Math.max(thisParts.size(), thatParts.size()); i++) {
			int thisPart = i < thisParts.size() ? com.jalvilia.rapiddeploy.utilities.lang.StringUtils.stripNonNumeric(thisParts.get(i)) :0;
			int thatPart = i < thatParts.size() ? com.jalvilia.rapiddeploy.utilities.lang.StringUtils.stripNonNumeric(thatParts.get(i)) : 0;
			if(thisPart < thatPart) {
				return -1;
			} else if(thisPart > thatPart) {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public boolean equals(Object that) {
		if (this == that) {
			return true;
		}
		if (that == null) {
			return false;
		}
		if (this.getClass() != that.getClass()) {
			return false;
		}
		return this.compareTo((Version) that) == 0;
	}

	@Override
	public int hashCode() {
		if (StringUtils.isBlank(version)) {
			return 0;
		}
		List<String> parts = new ArrayList<String>();
		String[] values = version.split("-", 2);
		parts.addAll(Arrays.asList(values[0].split("\\.")));
		if (values.length > 1) {
			parts.add(values[1]);
		}
		int end = parts.size();
		// Trailing parts worth 0 are skipped so versions that compareTo treats as equal through
		// zero padding get the same hash.
		while (end > 0 && com.jalvilia.rapiddeploy.utilities.lang.StringUtils.stripNonNumeric(parts.get(end - 1)) == 0) {
			end--;
		}
		int hash = 1;
		for (int i = 0; i < end; i++) {
			hash = 31 * hash + com.jalvilia.rapiddeploy.utilities.lang.StringUtils.stripNonNumeric(parts.get(i));
		}
		return hash;
	}

	public String toString(){
		try {
			return this.version;
		} catch (Exception e) {
		}
		return super.toString();
	}

	public static int compareTo(String versionA, String versionB){
		return new Version(versionA).compareTo(new Version(versionB));
	}

	/**
	 * A null first argument sorts before any non-null version; a null second one is handled by the
	 * instance compareTo.
	 */
	public static int compareTo(Version versionA, Version versionB){
		if (versionA == null) {
			return versionB == null ? 0 : -1;
		}
		return versionA.compareTo(versionB);
	}

	public static boolean equals(String versionA, String versionB){
		return compareTo(versionA, versionB) == 0;
	}

	public static boolean equals(Version versionA, Version versionB) {
		if (versionA == null) {
			return versionB == null;
		}
		return versionA.equals(versionB);
	}
}
