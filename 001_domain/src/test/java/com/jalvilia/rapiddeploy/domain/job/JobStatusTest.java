/*
 * Checks the job status state machine: which moves changeStatus and validateNextStatus accept or
 * reject, and that finished statuses allow no further move. It also checks that each predicate
 * such as isPending agrees with its matching status list, and that lookup by numeric code gives
 * UNKNOWN for an unknown or null code.
 */
package com.jalvilia.rapiddeploy.domain.job;

import static com.jalvilia.rapiddeploy.domain.job.JobStatus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvilia.rapiddeploy.exceptions.InvalidJobStatusException;

import java.util.Arrays;

import org.junit.Test;

public class JobStatusTest {

    @Test
    public void requestedJobIsApprovedRunsAndThenRefusesToRunAgain() throws Exception {
        PromoteJobRequest job = new PromoteJobRequest("shop", "1.0", "alice");
        // A new request starts as SUBMITTED; REQUESTED counts as pending, STARTING does not.
        assertEquals(SUBMITTED, job.getStatus());
        assertTrue(job.changeStatus(REQUESTED));
        assertTrue(job.getStatus().isPending());
        assertTrue(job.changeStatus(STARTING));
        assertFalse(job.getStatus().isPending());
        // Moving to the status already held returns false instead of throwing.
        assertFalse(job.changeStatus(STARTING));
        assertTrue(job.changeStatus(EXECUTING));
        assertTrue(job.changeStatus(COMPLETED));
        // An invalid move throws with both statuses in the message and leaves the status
        // unchanged.
        try {
            job.changeStatus(EXECUTING);
            fail();
        } catch (InvalidJobStatusException e) {
            assertEquals("Invalid Next Job Status, [COMPLETED] -> [EXECUTING]", e.getMessage());
        }
        assertEquals(COMPLETED, job.getStatus());
    }

    @Test
    public void refusedTransitions() {
        // Each pair is a move that must be rejected; fail is reached only if validateNextStatus
        // returns normally.
        for (JobStatus[] move : new JobStatus[][] { { SUBMITTED, EXECUTING }, { REQUESTED, COMPLETED },
                { STARTING, SCHEDULED }, { RESUMING, COMPLETED } }) {
            try {
                move[0].validateNextStatus(move[1]);
                fail(move[0] + " -> " + move[1]);
            } catch (InvalidJobStatusException expected) {
            }
        }
        // Statuses listed for previous jobs are terminal: finished and with no next status.
        for (JobStatus finished : getAllForPreviousJobs()) {
            assertTrue(finished.isFinished());
            assertTrue(finished.possibleNextStatus().isEmpty());
        }
    }

    @Test
    public void predicatesAgreeWithTheStatusLists() {
        // For each status, each predicate must match membership in its list, and the numeric value
        // must map back to the same status; the name serves as the assertion message.
        for (JobStatus s : getAll()) {
            assertEquals(s.name(), Arrays.asList(getAllForPendingJobs()).contains(s), s.isPending());
            assertEquals(s.name(), Arrays.asList(getAllForQueuedJobs()).contains(s), s.isQueued());
            assertEquals(s.name(), Arrays.asList(getAllForRunningJobs()).contains(s), s.isRunning());
            assertEquals(s.name(), Arrays.asList(getAllForFutureJobs()).contains(s), s.isFuture());
            assertEquals(s.name(), Arrays.asList(getAllForHaltedJobs()).contains(s), s.isHalted());
            assertEquals(s.name(), Arrays.asList(getAllForPreviousJobs()).contains(s), s.isFinished());
            assertEquals(s, getStatus(s.getValue()));
        }
    }

    @Test
    public void unknownCodesAndDisplayText() {
        assertEquals(UNKNOWN, getStatus(99));
        assertEquals(UNKNOWN, getStatus(null));
        assertEquals("Unknown", getDisplayText(null));
        assertEquals("Requested And Scheduled", REQUESTED_SCHEDULED.getDisplayText());
    }
}
