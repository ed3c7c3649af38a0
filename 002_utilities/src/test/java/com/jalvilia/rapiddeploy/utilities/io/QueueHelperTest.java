/*
 * Checks that QueueHelper.enterQueue waits while an older "deploy_in_progress_<criteria>_…" file
 * with the same criteria exists, removes an outdated one, and leaves other criteria alone. A
 * background thread deletes the earlier entry after 500 ms, which releases the wait.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QueueHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 20000)
	public void waitsForEarlierEntriesWithTheSameCriteria() throws Exception {
		long now = System.currentTimeMillis();
		final File earlier = tmp.newFile("deploy_in_progress_app_1_1");
		// One minute old, so it counts as a live earlier entry for "app".
		earlier.setLastModified(now - 60000);
		File outdated = tmp.newFile("deploy_in_progress_app_2_2");
		// Two hours old, so enterQueue is expected to remove it.
		outdated.setLastModified(now - 2L * 3600 * 1000);
		File otherCriteria = tmp.newFile("deploy_in_progress_web_3_3");
		otherCriteria.setLastModified(now - 60000);

		new Thread(() -> {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			earlier.delete();
		}).start();

		QueueHelper queue = new QueueHelper();
		queue.enterQueue("app", 50, tmp.getRoot().getPath(), "42");
		// enterQueue returned only after the helper thread deleted the earlier file.
		assertTrue(System.currentTimeMillis() - now >= 500);
		assertFalse(outdated.exists());
		assertTrue(otherCriteria.exists());

		// The caller's own entry starts with the criteria and the id "42".
		File[] own = tmp.getRoot().listFiles((dir, name) -> name.startsWith("deploy_in_progress_app_42_"));
		assertEquals(1, own.length);
		queue.deleteQueueEntry();
		assertFalse(own[0].exists());
	}
}
