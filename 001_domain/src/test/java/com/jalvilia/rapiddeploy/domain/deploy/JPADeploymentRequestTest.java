/*
 * Checks the deployment request entity and its cron helper: approval and rescheduling as the
 * status moves, the readable summary built from a cron string, elapsed-time text, status name and
 * number mapping, and equality. Requests come from request() and dates from date(), so the
 * expected strings and equal objects can be built twice.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.jalvilia.rapiddeploy.domain.job.JobStatus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class JPADeploymentRequestTest {

    /**
     * Calendar months start at zero, hence m - 1; clear() zeroes seconds and milliseconds first,
     * so equal arguments give equal Dates, which the formatted end date below relies on.
     */
    private static Date date(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, h, min);
        return c.getTime();
    }

    private static JPADeploymentRequest request() {
        JPADeploymentRequest request = new JPADeploymentRequest();
        request.setProjectName("shop");
        request.setNodeName("web <host1>");
        request.setHostName("host1");
        request.setEnvironmentName("DEV");
        request.setApplicationName("app");
        return request;
    }

    @Test
    public void scheduledDeploymentNeedsApprovalAndDescribesItsRepeat() {
        JPADeploymentRequest request = request();
        request.setRequiresApproval(true);
        request.setStatus(JobStatus.REQUESTED_SCHEDULED);
        // the first Tuesday of January 2025, which lies in the second calendar week
        request.setScheduledDate(date(2025, 1, 7, 9, 30));
        // Minute 30, hour 9, every second month from January, on the first Tuesday ("3#1"); the
        // expected summary carries the interval 2 and that weekday.
        request.setCronValue("0 30 9 ? 1/2 3#1 *");
        assertTrue(request.isCronRequest());
        assertEquals("Every 2 months on the 1st. TUE", request.getRepeatSummary());
        assertEquals("0 30 9 ? 1/2 3#1 *", new DeploymentCron(request).getCronValue());
        // Approval is required but not given, so the request may not deploy; while
        // REQUESTED_SCHEDULED the requestor may reschedule, and once SCHEDULED only the approver
        // can.
        assertFalse(request.approvedForDeployment());
        assertTrue(request.isReschedulableByRequestor());
        request.setApproved(true);
        assertTrue(request.approvedForDeployment());
        request.setStatus(JobStatus.SCHEDULED);
        assertFalse(request.isReschedulableByRequestor());
        assertTrue(request.isReschedulableByApprover());
    }

    @Test
    public void cronStringsForEachRepeatType() {
        // Rows pair a cron string with its summary: minute interval, daily, weekly and yearly; the
        // year-range row ends with the end date in 12-hour form with an AM/PM marker.
        String[][] cases = { { "0 30/15 9 7 1 ? *", "Every 15 minutes" }, { "0 30 9 7/1 1 ? *", "Daily" },
            { "0 30 9 ? 1 TUE,FRI/1 *", "Weekly on TUE,FRI" }, { "0 30 9 7 1 ? 2025-2027/2", "Every 2 years, until "
                + new SimpleDateFormat("dd.MM.yyyy hh:mm a").format(date(2027, 1, 7, 9, 30)) } };
        for (String[] c : cases) {
            DeploymentCron cron = new DeploymentCron();
            cron.setStartsOnDate(date(2025, 1, 7, 9, 30));
            cron.setCronValue(c[0]);
            if (c[0].contains("-")) {
                cron.setEndsOnDate(date(2027, 1, 7, 9, 30));
            }
            assertEquals(c[0], cron.getCronValue());
            assertEquals(c[1], cron.getCronSummary());
        }
        // A cron made from a null request with this six-field value is summarised as Never.
        DeploymentCron never = new DeploymentCron(null);
        never.setCronValue("0 30 9 * * ?");
        assertEquals("Never", never.getCronSummary());
    }

    @Test
    public void elapsedTime() {
        Date start = date(2025, 1, 7, 9, 0);
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s, hence 01:02:05; a missing end, an end before the
        // start or a missing start each give 00:00:00.
        Date end = new Date(start.getTime() + 3725000L);
        assertEquals("01:02:05", JPADeploymentRequest.getDeploymentTimeElapsed(JobStatus.COMPLETED, start, end));
        assertEquals("00:00:00", JPADeploymentRequest.getDeploymentTimeElapsed(JobStatus.FAILED, start, null));
        assertEquals("00:00:00", JPADeploymentRequest.getDeploymentTimeElapsed(JobStatus.COMPLETED, end, start));
        assertEquals("00:00:00", JPADeploymentRequest.getDeploymentTimeElapsed(JobStatus.EXECUTING, null, end));
    }

    @Test
    public void statusesAndEquality() {
        JPADeploymentRequest request = request();
        // A null status reads back as UNKNOWN; an unknown name must throw
        // IllegalArgumentException, and the AssertionError is not caught if it does not.
        request.setStatus(null);
        assertEquals(JobStatus.UNKNOWN, request.getStatus());
        assertEquals(Integer.valueOf(3), JPADeploymentRequest.getStatusAsInteger("FAILED"));
        assertEquals("TIMED_OUT", JPADeploymentRequest.getStatusAsString(5));
        try {
            JPADeploymentRequest.getStatusAsInteger("DONE");
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
        }
        // Without ids, equal names mean equal requests; once both ids are 1 they are equal, with
        // equal hashes, although application name and status differ.
        assertEquals(request(), request);
        JPADeploymentRequest other = request();
        other.setApplicationName("db");
        assertNotEquals(other, request);
        other.setId(1);
        request.setId(1);
        other.setStatus(JobStatus.FAILED);
        assertEquals(other, request);
        assertEquals(other.hashCode(), request.hashCode());
    }
}
