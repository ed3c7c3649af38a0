/*
 * Checks that a child created with a share of its parent passes weighted progress up each level,
 * so a 50-share child of a 50-share child counts 25% at the root.
 */
package com.jalvilia.rapiddeploy.utilities.progress;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProgressMonitorChildTest {

	@Test
	public void nestedChildrenReportTheirShareToEachParent() throws Exception {
		ProgressMonitor root = new ProgressMonitor();
		ProgressMonitor half = root.createChild(50);
		ProgressMonitor quarter = half.createChild(50);

		quarter.completed();
		assertEquals(50f, half.progress(), 0.001);
		assertEquals(25f, root.progress(), 0.001);
		half.set(80);
		assertEquals(40f, root.progress(), 0.001);
		half.completed();
		assertEquals(50f, root.progress(), 0.001);
	}
}
