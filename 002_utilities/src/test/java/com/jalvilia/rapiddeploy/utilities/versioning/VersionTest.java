/*
 * Tests Version parsing, ordering and equality, both through instances and through the static
 * helpers that take strings or possibly null versions.
 */
package com.jalvilia.rapiddeploy.utilities.versioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class VersionTest {

	@Test
	public void versionsSortNumericallyPartByPart() {
		List<Version> versions = new ArrayList<Version>();
		for (String v : new String[] { "1.10", "1.2.1", "1.9", "1.2", "2.0-2", "2.0-10", "0.9" }) {
			versions.add(new Version(v));
		}
		Collections.sort(versions);
		// Parts compare as numbers, so 1.10 follows 1.9, 1.2 precedes 1.2.1, and qualifier 2
		// precedes 10.
		assertEquals("[0.9, 1.2, 1.2.1, 1.9, 1.10, 2.0-2, 2.0-10]", versions.toString());
	}

	@Test
	public void missingPartsCountAsZeroAndQualifiersByTheirDigits() {
		assertTrue(Version.equals("1.2", "1.2.0"));
		assertTrue(new Version("1.2").equals(new Version("1.2.0")));
		// A qualifier without digits counts as none, so 1.0-SNAPSHOT equals 1.0; rc1 and rc2
		// compare by their digits.
		assertTrue(Version.equals("1.0-SNAPSHOT", "1.0"));
		assertEquals(-1, Version.compareTo("2.0-rc1", "2.0-rc2"));
		assertEquals(1, Version.compareTo("1.0.1", "1.0-SNAPSHOT"));
		// Instance equals is false for a String argument, even one with the same text.
		assertFalse(new Version("1.0").equals("1.0"));
	}

	@Test
	public void blankAndNullOrderFirst() {
		// Blank and null rank below any real version and equal to each other.
		assertEquals(-1, Version.compareTo("", "0.1"));
		assertEquals(1, Version.compareTo("0.1", null));
		assertEquals(0, Version.compareTo("", null));
		assertEquals(1, new Version("1").compareTo(null));
		assertEquals(0, Version.compareTo((Version) null, (Version) null));
		assertEquals(-1, Version.compareTo(null, new Version("1")));
		assertTrue(Version.equals((Version) null, (Version) null));
		assertFalse(Version.equals((Version) null, new Version("1")));
	}

	@Test
	public void malformedVersionsAreRejected() {
		// Leading letters, empty parts, non-numeric parts, and leading or trailing dots each throw
		// IllegalArgumentException.
		for (String bad : Arrays.asList("v1", "1..2", "1.a", ".1", "1.")) {
			try {
				new Version(bad);
				fail(bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
