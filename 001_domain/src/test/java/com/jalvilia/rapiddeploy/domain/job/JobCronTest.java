/*
 * Checks JobCron, which keeps a job's repeat schedule both as fields (start, end, repeat type,
 * recurrence, weekdays, by-week flag) and as a seven-field cron string, converts between the two,
 * and expands the schedule into concrete events between two dates. The date helper builds a local
 * time, and the starts helper keeps only the start times of one-hour events. A cron string it
 * cannot read leaves the schedule at its defaults.
 */
package com.jalvilia.rapiddeploy.domain.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class JobCronTest {

    /**
     * The month argument is 1-based and converted to Calendar's 0-based month, and clear() zeroes
     * seconds and milliseconds so dates compare exactly.
     */
    static Date date(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, h, min);
        return c.getTime();
    }

    private static List<Date> starts(JobCron cron, Date from, Date to) {
        List<Date> starts = new ArrayList<>();
        // Each event is given a length of one hour, and only its start is kept.
        for (JobCronEvent event : cron.getEvents(from, to, 1, Calendar.HOUR_OF_DAY)) {
            starts.add(event.getStartDate());
        }
        return starts;
    }

    @Test
    public void scheduledJobKeepsItsScheduleThroughTheCronString() {
        JobCron cron = new JobCron();
        cron.setStartsOnDate(date(2025, 1, 6, 9, 30)); // a Monday
        cron.setRepeatType(JobCron.REPEAT_TYPE_WEEKLY);
        cron.setRepeatRecurrence(2);
        cron.setRepeatsOn(new ArrayList<>(Arrays.asList("MON", "WED")));
        cron.setEndsOnDate(date(2026, 1, 31, 17, 0));
        // The fields are seconds, minutes, hours, day of month, month, day of week and year. The
        // start's time fills the first three, ? leaves day of month free, the weekdays carry the
        // /2 recurrence, and the year range runs from the start's year to the end's.
        assertEquals("0 30 9 ? * MON,WED/2 2025-2026", cron.getCronValue());

        PromoteJobRequest job = new PromoteJobRequest("shop", "1.0", "alice");
        job.setScheduledDate(cron.getStartsOnDate());
        job.setCronValue(cron.getCronValue());
        job.setCronEndDate(cron.getEndsOnDate());
        // Building from the job parses its cron string back into the repeat type and weekdays.
        JobCron read = new JobCron(job);
        assertEquals(JobCron.REPEAT_TYPE_WEEKLY, read.getRepeatType());
        assertEquals(Arrays.asList("MON", "WED"), read.getRepeatsOn());
        // The job's summary gives the recurrence, the weekdays and the end date in
        // DATE_DISPLAY_FORMAT.
        assertEquals("Every 2 weeks on MON,WED, until " + JobCron.DATE_DISPLAY_FORMAT.format(cron.getEndsOnDate()),
                job.getRepeatSummary());
        // one week on, one week off
        assertEquals(Arrays.asList(date(2025, 1, 6, 9, 30), date(2025, 1, 8, 9, 30), date(2025, 1, 20, 9, 30),
                date(2025, 1, 22, 9, 30)), starts(read, date(2025, 1, 1, 0, 0), date(2025, 1, 27, 0, 0)));
    }

    @Test
    public void eachRepeatTypeWritesItsFieldParsesBackAndSummarises() {
        // type, recurrence, by week, cron value, summary; the start, 7 January 2025, is the first
        // Tuesday of the month but lies in its second calendar week
        Object[][] cases = {
            { JobCron.REPEAT_TYPE_MINUTELY, 15, false, "0 30/15 9 7 1 ? *", "Every 15 minutes" },
            { JobCron.REPEAT_TYPE_HOURLY, 1, false, "0 30 9/1 7 1 ? *", "Hourly" },
            { JobCron.REPEAT_TYPE_DAILY, 2, false, "0 30 9 7/2 1 ? *", "Every 2 days" },
            { JobCron.REPEAT_TYPE_MONTHLY, 1, false, "0 30 9 7 1/1 ? *", "Monthly" },
            { JobCron.REPEAT_TYPE_MONTHLY, 3, true, "0 30 9 ? 1/3 3#1 *", "Every 3 months on the 1st. TUE" },
            { JobCron.REPEAT_TYPE_YEARLY, 2, false, "0 30 9 7 1 ? */2", "Every 2 years" } };
        // Each case sets the cron string, reads the fields back and checks that the string is
        // rebuilt unchanged. The recurrence sits on the field that matches the repeat type, as
        // 30/15 in minutes does for every 15 minutes, and a recurrence of 1 gives a bare word such
        // as Hourly or Monthly. In the by-week case, 3#1 names the first occurrence of weekday 3,
        // which the summary shows as 1st. TUE.
        for (Object[] c : cases) {
            JobCron cron = new JobCron();
            cron.setStartsOnDate(date(2025, 1, 7, 9, 30));
            cron.setCronValue((String) c[3]);
            assertEquals(c[3].toString(), c[0], cron.getRepeatType());
            assertEquals(c[3].toString(), c[1], cron.getRepeatRecurrence());
            assertEquals(c[3].toString(), c[2], cron.isRepeatByWeek());
            assertEquals(c[3], cron.getCronValue());
            assertEquals(c[4], cron.getCronSummary());
        }
    }

    @Test
    public void unusableCronStringsLeaveTheScheduleAlone() {
        // A null request gives a blank schedule, and a six-field string without a year is not
        // accepted, so the type stays never and no cron value is produced.
        JobCron cron = new JobCron((JobRequest) null);
        cron.setCronValue("0 30 9 ? * MON");
        assertEquals(JobCron.REPEAT_TYPE_NEVER, cron.getRepeatType());
        assertNull(cron.getCronValue());
        assertEquals("Never", cron.getCronSummary());
    }

    @Test
    public void dailyEventsStopAtTheEarlierOfToDateAndEndDate() {
        JobCron cron = new JobCron();
        cron.setStartsOnDate(date(2025, 1, 7, 9, 30));
        cron.setCronValue("0 30 9 7/2 1 ? *");
        // Events are requested from the day after the start, each lasting 90 minutes.
        List<JobCronEvent> events = cron.getEvents(date(2025, 1, 8, 0, 0), date(2025, 1, 13, 9, 30), 90, Calendar.MINUTE);
        assertEquals(2, events.size()); // 9th and 11th: before from and at until are left out
        assertEquals(date(2025, 1, 9, 9, 30), events.get(0).getStartDate());
        // The end time is the start plus the 90 minutes.
        assertEquals(date(2025, 1, 9, 11, 0), events.get(0).getEndDate());
        // An end date before the range end cuts the series there, so only the first event in range
        // remains.
        cron.setEndsOnDate(date(2025, 1, 10, 0, 0));
        assertEquals(Arrays.asList(date(2025, 1, 9, 9, 30)), starts(cron, date(2025, 1, 8, 0, 0), date(2025, 2, 1, 0, 0)));
    }

    /**
     * The time limit fails the test instead of letting a loop that never passes the range end run
     * on.
     */
    @Test(timeout = 5000)
    public void monthlyByWeekEventsKeepTheWeekdayAndEnd() {
        JobCron cron = new JobCron();
        cron.setStartsOnDate(date(2025, 1, 7, 9, 30));
        cron.setCronValue("0 30 9 ? 1/1 3#1 *");
        // Monthly by week keeps the first Tuesday of each month, so the day of month moves from
        // month to month instead of staying on the start's day.
        assertEquals(Arrays.asList(date(2025, 1, 7, 9, 30), date(2025, 2, 4, 9, 30), date(2025, 3, 4, 9, 30),
                date(2025, 4, 1, 9, 30), date(2025, 5, 6, 9, 30)), starts(cron, cron.getStartsOnDate(), date(2025, 6, 1, 0, 0)));
        // With by-week off, the same schedule repeats on the start's day of month.
        cron.setRepeatByWeek(false);
        assertEquals(Arrays.asList(date(2025, 1, 7, 9, 30), date(2025, 2, 7, 9, 30)),
                starts(cron, cron.getStartsOnDate(), date(2025, 3, 1, 0, 0)));
    }

    @Test
    public void hourlyEventsRepeatWithinTheRange() {
        JobCron cron = new JobCron();
        cron.setStartsOnDate(date(2025, 1, 7, 9, 30));
        cron.setCronValue("0 30 9/2 7 1 ? *");
        // The steps are two hours apart from the start, and the step after 11:30 falls past the
        // range end, so it is left out.
        assertEquals(Arrays.asList(date(2025, 1, 7, 9, 30), date(2025, 1, 7, 11, 30)),
                starts(cron, cron.getStartsOnDate(), date(2025, 1, 7, 12, 0)));
    }

    @Test
    public void yearlyAndOneOffEvents() {
        JobCron cron = new JobCron();
        cron.setStartsOnDate(date(2025, 1, 7, 9, 30));
        cron.setCronValue("0 30 9 7 1 ? */1");
        // Yearly from the start gives one event per year up to the range end, three here.
        assertEquals(3, starts(cron, cron.getStartsOnDate(), date(2027, 6, 1, 0, 0)).size());
        cron.setRepeatType(JobCron.REPEAT_TYPE_NEVER);
        // With repeat type never there is one event at the start, returned only when the range
        // contains it; a range ending before the start or starting after it gives none.
        assertEquals(Arrays.asList(date(2025, 1, 7, 9, 30)), starts(cron, date(2025, 1, 1, 0, 0), date(2027, 6, 1, 0, 0)));
        assertTrue(starts(cron, date(2025, 1, 8, 0, 0), date(2027, 6, 1, 0, 0)).isEmpty());
        assertTrue(starts(cron, date(2025, 1, 1, 0, 0), date(2025, 1, 7, 0, 0)).isEmpty());
        // A null from date gives no events.
        assertTrue(cron.getEvents(null, date(2027, 6, 1, 0, 0), 1, Calendar.HOUR_OF_DAY).isEmpty());
        // An unknown weekday name gives no events rather than an error.
        cron.setCronValue("0 30 9 ? * XYZ/1 *");
        assertTrue(starts(cron, cron.getStartsOnDate(), date(2025, 3, 1, 0, 0)).isEmpty());
    }

}
