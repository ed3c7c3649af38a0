/*
 * Checks that "\r\n" counts as one break and each lone "\r" or "\n" as one, so "\r\r" yields an
 * empty element.
 */
package com.jalvilia.rapiddeploy.utilities.lang;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class StringUtilsSplitTest {

	@Test
	public void splitsOnEachKindOfLineEndOnce() {
		assertArrayEquals(new String[] { "a", "b", "c", "", "d" }, StringUtils.splitNewLineCarriageReturn("a\r\nb\nc\r\rd"));
	}
}
