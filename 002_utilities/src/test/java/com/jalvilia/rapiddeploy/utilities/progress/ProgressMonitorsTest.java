/*
 * Tests the ProgressMonitor family. The base monitor is checked for value clamping, listener
 * notification, locking and completion colours. The task, pipeline and file-transfer subclasses
 * are then checked for states that override the displayed text, percentage and colour. Each test
 * builds fresh monitors, so no state is shared between tests.
 */
package com.jalvilia.rapiddeploy.utilities.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvilia.rapiddeploy.exceptions.ProgressLockedException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProgressMonitorsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void progressIsClampedAndListenersSeeEachChange() throws Exception {
		ProgressMonitor monitor = new ProgressMonitor();
		final List<Float> seen = new ArrayList<Float>();
		monitor.addListener(new ProgressMonitorListener() {
			@Override
			public void valueChanged(float newValue) {
				seen.add(newValue);
			}
		});
		// A null listener is accepted without error, and later changes still reach the real
		// listener.
		monitor.addListener(null);
		monitor.increase(30);
		// The negative increase is ignored and fires no event. Adding 80 to 30 is clamped to 100,
		// giving a single event at 100.
		monitor.increase(-5);
		monitor.increase(80);
		assertTrue(monitor.isCompleted());
		assertEquals("100%", monitor.progressAsString());
		// At 100 a further increase changes nothing and fires nothing; decreasing by 120 clamps to
		// 0.
		monitor.increase(10);
		monitor.decrease(120);
		assertEquals(0f, monitor.progress(), 0f);
		monitor.set(50);
		// Out-of-range set calls are ignored rather than clamped, so progress stays 50 and
		// remaining is also 50.
		monitor.set(150);
		monitor.set(-1);
		assertEquals(50f, monitor.remaining(), 0f);
		monitor.set(20);
		monitor.reset();
		// One event per actual change: the ignored calls and the no-op increase at 100 add
		// nothing.
		assertEquals(Arrays.asList(30f, 100f, 0f, 50f, 20f, 0f), seen);
	}

	@Test
	public void lockedMonitorRefusesChangesAndCompletionColoursTheResult() throws Exception {
		ProgressMonitor monitor = new ProgressMonitor();
		// While locked, increase throws ProgressLockedException and leaves the value at 0.
		monitor.lock();
		try {
			monitor.increase(1);
			fail();
		} catch (ProgressLockedException expected) {
		}
		assertEquals(0f, monitor.progress(), 0f);
		monitor.unlock();
		// Completing with false marks the monitor complete but red; completing with true gives
		// green.
		monitor.completed(false);
		assertEquals(ProgressColours.RED, monitor.getColour());
		assertTrue(monitor.isCompleted());
		ProgressMonitor ok = new ProgressMonitor();
		ok.completed(true);
		assertEquals(ProgressColours.GREEN, ok.getColour());
	}

	@Test
	public void taskMonitorStates() throws Exception {
		TaskProgressMonitor task = new TaskProgressMonitor("deploy", "x.Task");
		task.increase(40);
		assertEquals("40%", task.progressAsString());
		assertEquals(ProgressColours.BLUE, task.getColour());
		// Halting shows 100% with HALTED text in yellow. Completing afterwards clears the halt and
		// restores the percentage text.
		task.setHalted(true);
		assertEquals(100f, task.progress(), 0f);
		assertEquals("HALTED", task.progressAsString());
		assertEquals(ProgressColours.YELLOW, task.getColour());
		task.completed();
		assertFalse(task.isHalted());
		assertEquals("100%", task.progressAsString());

		TaskProgressMonitor skipped = new TaskProgressMonitor();
		// Skipped shows SKIPPED in grey. Continuing on error counts as 100% in red, each without
		// any increase.
		skipped.setSkipped(true);
		assertEquals("SKIPPED", skipped.progressAsString());
		assertEquals(ProgressColours.GREY, skipped.getColour());
		TaskProgressMonitor onError = new TaskProgressMonitor();
		onError.setContinuingOnError(true);
		assertEquals(100f, onError.progress(), 0f);
		assertEquals(ProgressColours.RED, onError.getColour());
		assertTrue(task.toString().contains("name=deploy"));
	}

	@Test
	public void pipelineMonitorTakesFailureAndCancellationFromItsSteps() throws Exception {
		PipelineProgressMonitor pipeline = new PipelineProgressMonitor(1, "p", PipelineProgressMonitor.ORCHESTRATION_JOB);
		assertEquals(ProgressColours.BLUE, pipeline.getColour());
		PipelineProgressMonitor step = new PipelineProgressMonitor("s", PipelineProgressMonitor.PIPELINE_STEP);
		PipelineProgressMonitor other = new PipelineProgressMonitor("t", PipelineProgressMonitor.PIPELINE_STEP);
		// The child list is mutable and may mix pipeline steps with a plain monitor. The
		// pipeline's colour and flags follow the flags set on its step children.
		pipeline.getChildMonitors().addAll(Arrays.<ProgressMonitor>asList(step, other, new ProgressMonitor()));
		other.setCancelled(true);
		// A cancelled step colours the pipeline orange. A failed step then wins with red, and both
		// flags report true.
		assertEquals(ProgressColours.ORANGE, pipeline.getColour());
		step.setFailed(true);
		assertEquals(ProgressColours.RED, pipeline.getColour());
		assertTrue(pipeline.isFailed() && pipeline.isCancelled());
		step.setFailed(false);
		other.setCancelled(false);
		// With the step flags cleared, completion gives green and no failure.
		pipeline.completed();
		assertEquals(ProgressColours.GREEN, pipeline.getColour());
		assertFalse(pipeline.isFailed());

		PipelineProgressMonitor waiting = new PipelineProgressMonitor("w", PipelineProgressMonitor.PROMOTION_JOB);
		waiting.setSkipped(true);
		// Rejection outranks skipping in both text and colour. After setApproval the monitor
		// reports 100% and violet, even though rejected was set.
		waiting.setRejected(true);
		assertEquals("REJECTED", waiting.progressAsString());
		assertEquals(ProgressColours.RED, waiting.getColour());
		waiting.setApproval(true);
		assertEquals(100f, waiting.progress(), 0f);
		assertEquals(ProgressColours.VIOLET, waiting.getColour());
	}

	@Test
	public void pluginTransferSizeIncludesDependencies() throws Exception {
		File plugin = tmp.newFile("plugin-1.0.jar");
		File dep = tmp.newFile("dep.jar");
		Files.write(plugin.toPath(), new byte[1024]);
		Files.write(dep.toPath(), new byte[2048]);
		// For PLUGIN the size adds the dependencies to the plugin, 1024 + 2048 bytes = 3 KB; for
		// PACKAGE only the main file's 1 KB counts.
		FileTransferProgressMonitor transfer = new FileTransferProgressMonitor(plugin, Arrays.asList(dep), FileTransferProgressMonitor.PLUGIN);
		assertEquals("3 KB", transfer.getFileSize());
		assertEquals("1 KB", new FileTransferProgressMonitor(plugin, Arrays.asList(dep), FileTransferProgressMonitor.PACKAGE).getFileSize());
	}
}
