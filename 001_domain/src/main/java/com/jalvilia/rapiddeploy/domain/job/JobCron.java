package com.jalvilia.rapiddeploy.domain.job;

import com.jalvilia.rapiddeploy.domain.jobplan.Pipeline;
import com.jalvilia.rapiddeploy.domain.xml.blackout.BlackoutEntry;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;
import com.jalvilia.rapiddeploy.utilities.bean.annotation.IgnoredByBeanTester;
import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is the full business model we use for scheduling jobs
 */
public class JobCron implements Serializable {
    /**
     * Fixed so serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 4708909151685372473L;

    /**
     * A log writer
     */
    private static final Log log = LogFactory.getLog(JobCron.class);

    /**
     * A date formatter used for date output
     *
     */
    public static SimpleDateFormat DATE_DISPLAY_FORMAT;

    /**
     * The values 1 to 6 equal the field positions in the 7-field cron string (minutes, hours, day
     * of month, month, day of week, year), which setCronValue relies on to turn the position of a
     * "/" straight into a repeat type. Renumbering them breaks the parsing.
     */
    public static final int REPEAT_TYPE_NEVER = 0;
    public static final int REPEAT_TYPE_MINUTELY = 1;
    public static final int REPEAT_TYPE_HOURLY = 2;
    public static final int REPEAT_TYPE_DAILY = 3;
    public static final int REPEAT_TYPE_MONTHLY = 4;
    public static final int REPEAT_TYPE_WEEKLY = 5;
    public static final int REPEAT_TYPE_YEARLY = 6;

    /**
     * The {@link Date} in which this job should begin
     *
     */
    private Date startsOnDate;

    /**
     * The type of cron job we are building
     *
     */
    private int repeatType = REPEAT_TYPE_NEVER;

    /**
     * How often the CRON job should be running
     *
     * <ul>
     * <li>Minutes = the job should be running every X minutes</li>
     * <li>Hours = the job should be running every X hours</li>
     * <li>Days = the job should be running every X days</li>
     * <li>Weeks = the job should be running every X weeks</li>
     * <li>Months = the job should be running every X months</li>
     * <li>Years = the job should be running every X years</li>
     * </ul>
     *
     */
    private int repeatRecurrence = 1;

    /**
     * Which days of the week the job should be running (used when weekly style is selected)
     */
    private List<String> repeatsOn = new ArrayList<>();

    /**
     * Should the job be running by week instead of day
     *
     */
    private boolean repeatByWeek = false;

    /**
     * The {@link Date} in which this job should run until (if its a re-occurring job)
     *
     */
    private Date endsOnDate = null;

    // Display format taken from the application properties if set, otherwise a default pattern
    static {
        // Read once when the class loads. A later change to the property has no effect until the
        // class is loaded again.
        final String defaultPattern = PropertyCache.getProperty("rapiddeploy.default.date.format");
        if (StringUtils.isNotBlank(defaultPattern)) {
            DATE_DISPLAY_FORMAT = new SimpleDateFormat(defaultPattern);
        } else {
            // Used when the property is missing or blank. The 12-hour "hh" pattern needs the "a"
            // marker to tell morning from afternoon.
            DATE_DISPLAY_FORMAT = new SimpleDateFormat("dd.MM.yyyy hh:mm a");
        }
    }

    /**
     * Set the default start date for this job
     *
     */
    public JobCron() {
        // The default start is two minutes from now. This leaves time to save the schedule before
        // the first run would be due.
        final Calendar calendar = Calendar.getInstance();

        //leave 2mins before starting the job
        calendar.add(Calendar.MINUTE, 2);
        setStartsOnDate(calendar.getTime());

    }

    /**
     * Given a JobRequest, set the compatible cron entries we need to use
     *
     * @param jobRequest
     */
    public JobCron(final JobRequest jobRequest) {
        // A null source leaves every field at its default: never repeats, weekly every 1, no start
        // or end date.
        if (jobRequest != null) {
            setStartsOnDate(jobRequest.getScheduledDate());
            setEndsOnDate(jobRequest.getCronEndDate());
            // This must run after the start date is set. It only sets the repeat fields and never
            // derives any date.
            setCronValue(jobRequest.getCronValue());
        }
    }

    /**
     * Given a Pipeline, set the compatible cron entries we need to use
     *
     * @param pipeline
     */
    public JobCron(final Pipeline pipeline) {
        if (pipeline != null) {
            setStartsOnDate(pipeline.getCronStartDate());
            setEndsOnDate(pipeline.getCronEndDate());
            setCronValue(pipeline.getCronValue());
        }
    }

    /**
     * Given a Blackout Entry, set the compatible cron entries we need to use
     *
     * @param blackoutEntry
     */
    public JobCron(final BlackoutEntry blackoutEntry) {
        if (blackoutEntry != null) {
            setStartsOnDate(blackoutEntry.getStartDate());
            setEndsOnDate(blackoutEntry.getRecurrenceEndDate());
            setCronValue(blackoutEntry.getRecurrenceValue());
        }
    }

    /**
     * @return the start date for this JobCron
     */
    public Date getStartsOnDate() {
        return startsOnDate;
    }

    /**
     * @param startsOnDate the {@link Date} in which this job should start
     */
    public void setStartsOnDate(final Date startsOnDate) {
        this.startsOnDate = startsOnDate;

    }

    /**
     * @return the type of CronJob we are working with
     */
    public int getRepeatType() {
        return repeatType;
    }

    /**
     * @param repeatType the type of crob job this entry should be run on
     */
    public void setRepeatType(final int repeatType) {
        this.repeatType = repeatType;
    }

    /**
     * @return how often this job should run
     */
    public int getRepeatRecurrence() {
        return repeatRecurrence;
    }

    /**
     * @param repeatRecurrence how often this job should run
     */
    public void setRepeatRecurrence(final int repeatRecurrence) {
        this.repeatRecurrence = repeatRecurrence;
    }

    /**
     * @return day or days of the week this job should run on (for weekly style)
     */
    public List<String> getRepeatsOn() {
        return repeatsOn;
    }

    /**
     * @return day or days of the week this job should run on (for weekly style) using the Calendar implementation
     *
     */
    public List<Integer> getRepeatsOnForCalendar() {
        final List<Integer> values = new ArrayList<>();
        // Unknown or misspelt day codes are dropped without error, so the result can be shorter
        // than repeatsOn, or empty.
        if (CollectionUtils.isNotEmpty(getRepeatsOn())) {
            for (final String repeatsOn : getRepeatsOn()) {
                if (repeatsOn.equalsIgnoreCase("SUN")) {
                    // Calendar's day constants compare directly with Calendar.DAY_OF_WEEK.
                    values.add(Calendar.SUNDAY);
                } else if (repeatsOn.equalsIgnoreCase("MON")) {
                    values.add(Calendar.MONDAY);
                } else if (repeatsOn.equalsIgnoreCase("TUE")) {
                    values.add(Calendar.TUESDAY);
                } else if (repeatsOn.equalsIgnoreCase("WED")) {
                    values.add(Calendar.WEDNESDAY);
                } else if (repeatsOn.equalsIgnoreCase("THU")) {
                    values.add(Calendar.THURSDAY);
                } else if (repeatsOn.equalsIgnoreCase("FRI")) {
                    values.add(Calendar.FRIDAY);
                } else if (repeatsOn.equalsIgnoreCase("SAT")) {
                    values.add(Calendar.SATURDAY);
                }
            }
        }
        return values;
    }

    /**
     * @param repeatsOn day or days of the week this job should run on (for weekly style)
     */
    public void setRepeatsOn(final List<String> repeatsOn) {
        // A null list is ignored so repeatsOn is never null. A non-null list is kept as the same
        // instance, not copied.
        if (repeatsOn != null) {
            this.repeatsOn = repeatsOn;
        }
    }

    /**
     * @return if this should run on the nth weekday of the month instead of day of the month (used for monthly style) - i.e. run on the 2nd
     *         Tuesday of the month when the start date is a 2nd Tuesday (its DAY_OF_WEEK_IN_MONTH)
     *
     */
    public boolean isRepeatByWeek() {
        return repeatByWeek;
    }

    /**
     * @param repeatByWeek if this should run on the nth weekday of the month instead of day of the month (for monthly style)
     */
    public void setRepeatByWeek(final boolean repeatByWeek) {
        this.repeatByWeek = repeatByWeek;
    }

    /**
     * @return the {@link Date} in which this job should run until (if its a re-occurring job)
     */
    public Date getEndsOnDate() {
        return endsOnDate;
    }

    /**
     * @param endsOnDate the {@link Date} in which this job should run until (if its a re-occurring job)
     */
    public void setEndsOnDate(final Date endsOnDate) {
        this.endsOnDate = endsOnDate;
    }

    /**
     * Read the repeat settings from a 7 field cron expression
     *
     * @param cronValue
     *
     */
    @IgnoredByBeanTester
    public void setCronValue(final String cronValue) {
        if (StringUtils.isNotBlank(cronValue)) {
            // Fields may be separated by any run of whitespace. Any count other than 7 leaves
            // every setting unchanged.
            final String[] values = cronValue.split("\\s+");
            if (values != null && values.length == 7) {
                for (int i = 0; i < values.length; i++) {
                    // Only a field holding "/" sets the repeat type. If several fields do, the
                    // last one wins. A non-numeric value after "/" throws NumberFormatException.
                    int index = values[i].indexOf("/");
                    if (index != -1) {
                        // The field index i becomes the repeat type directly. For example, "0 30 9
                        // 14/2 3 ? *" gives i = 3, which is DAILY, with recurrence 2.
                        this.repeatType = i;
                        this.repeatRecurrence = Integer.valueOf(values[i].substring(index + 1));
                        if (i == REPEAT_TYPE_WEEKLY) {
                            // The day-of-week field lists the days before the "/". For example,
                            // "MON,WED/2" gives repeatsOn [MON, WED] and a recurrence of 2.
                            final String[] dows = values[i].substring(0, index).split(",");
                            repeatsOn.clear();
                            for (final String dow : dows) {
                                this.repeatsOn.add(dow);
                            }
                        }
                    }

                    // This is checked on every 7-field value, so a day-of-week field without "#"
                    // turns repeatByWeek off again.
                    if (i == REPEAT_TYPE_WEEKLY) {
                        this.repeatByWeek = values[i].contains("#");
                    }
                }
            }

        }
    }

    /**
     * Build the unix CRON schedule for this object. We only support 7 entries currently (seconds, minutes, hours, day of month, month, day of week,
     * year)
     *
     * The seconds are always set to '0'.
     *
     * We only support minimum intervals in minutes, hours, days, weeks, months and years.
     *
     */
    public String getCronValue() {
        // Returns null for a job that never repeats or has no start date. Seconds are always 0 and
        // the other fields come from the start date.
        if ((this.repeatType != REPEAT_TYPE_NEVER) && this.startsOnDate != null) {
            final Calendar startsOn = Calendar.getInstance();
            startsOn.setTime(startsOnDate);

            // Example: a start at 09:30 on day 14 of month 3, daily every 2 days, with no end
            // date, gives "0 30 9 14/2 3 ? *".
            final StringBuilder cronValue = new StringBuilder("0");
            cronValue.append(" ").append(startsOn.get(Calendar.MINUTE));
            if (repeatType == REPEAT_TYPE_MINUTELY) {
                cronValue.append("/").append(repeatRecurrence);
            }
            cronValue.append(" ").append(startsOn.get(Calendar.HOUR_OF_DAY));
            if (repeatType == REPEAT_TYPE_HOURLY) {
                cronValue.append("/").append(repeatRecurrence);
            }

            // Day of month and day of week cannot both be set. A weekly or by-week schedule marks
            // day of month with "?".
            if (repeatType == REPEAT_TYPE_WEEKLY || repeatByWeek) {
                cronValue.append(" ").append("?");
            } else {
                cronValue.append(" ").append(startsOn.get(Calendar.DAY_OF_MONTH));
                if (repeatType == REPEAT_TYPE_DAILY) {
                    cronValue.append("/").append(repeatRecurrence);
                }
            }

            if (repeatType != REPEAT_TYPE_WEEKLY) {
                // Calendar.MONTH counts from 0, so 1 is added to get the 1 to 12 range used in the
                // cron string.
                cronValue.append(" ").append((startsOn.get(Calendar.MONTH) + 1));
                if (repeatType == REPEAT_TYPE_MONTHLY) {
                    cronValue.append("/").append(repeatRecurrence);
                }
            } else {
                cronValue.append(" ").append("*");
            }

            if (repeatType != REPEAT_TYPE_WEEKLY) {
                if (repeatByWeek) {
                    // This gives "weekday#nth weekday of the month". For example, a start on the
                    // second Tuesday gives "3#2" (Tuesday = 3).
                    cronValue.append(" ").append(startsOn.get(Calendar.DAY_OF_WEEK));
                    cronValue.append("#").append(startsOn.get(Calendar.DAY_OF_WEEK_IN_MONTH));
                } else {
                    cronValue.append(" ").append("?");
                }
            } else {
                // The weekly field joins the chosen day codes and then adds the recurrence, for
                // example " MON,WED/2". An empty repeatsOn falls back to the start date's day of
                // week, so the expression keeps all seven fields.
                if (repeatsOn.isEmpty()) {
                    cronValue.append(" ").append(startsOn.get(Calendar.DAY_OF_WEEK));
                }
                for (int i = 0; i < repeatsOn.size(); i++) {
                    cronValue.append((i == 0) ? " " : ",").append(repeatsOn.get(i));
                }
                cronValue.append("/").append(repeatRecurrence);
            }
            if (endsOnDate != null) {
                final Calendar endsOn = Calendar.getInstance();
                endsOn.setTime(endsOnDate);
                // The year field covers the start year up to the end year, for example
                // "2030-2032". When both fall in the same year it is a single year. Without an end
                // date it is "*".
                cronValue.append(" ").append(startsOn.get(Calendar.YEAR));

                if (startsOn.get(Calendar.YEAR) < endsOn.get(Calendar.YEAR)) {
                    cronValue.append("-").append(endsOn.get(Calendar.YEAR));
                }
            } else {
                cronValue.append(" ").append("*");
            }

            if (repeatType == REPEAT_TYPE_YEARLY) {
                cronValue.append("/").append(repeatRecurrence);
            }

            return cronValue.toString();
        }
        return null;
    }

    /**
     * Generate the summary of the Cron configuration for display to the user
     *
     */
    public String getCronSummary() {
        // This is a display text only. For example, monthly every 2 months by week on the second
        // Tuesday, with an end date, gives "Every 2 months on the 2nd. TUE, until <end date>".
        final StringBuilder summary = new StringBuilder();
        if (repeatType != REPEAT_TYPE_NEVER) {

            // Set the repeat type
            switch (repeatType) {
            case REPEAT_TYPE_MINUTELY:
                if (repeatRecurrence > 1) {
                    summary.append("Every ").append(repeatRecurrence).append(" minutes");
                } else {
                    summary.append("Minutely");
                }
                break;
            case REPEAT_TYPE_HOURLY:
                if (repeatRecurrence > 1) {
                    summary.append("Every ").append(repeatRecurrence).append(" hours");
                } else {
                    summary.append("Hourly");
                }
                break;
            case REPEAT_TYPE_DAILY:
                if (repeatRecurrence > 1) {
                    summary.append("Every ").append(repeatRecurrence).append(" days");
                } else {
                    summary.append("Daily");
                }
                break;
            case REPEAT_TYPE_WEEKLY:
                if (repeatRecurrence > 1) {
                    summary.append("Every ").append(repeatRecurrence).append(" weeks");
                } else {
                    summary.append("Weekly");
                }
                if (!repeatsOn.isEmpty()) {
                    summary.append(" on");
                    for (int i = 0; i < repeatsOn.size(); i++) {
                        summary.append((i == 0) ? " " : ",").append(repeatsOn.get(i));
                    }
                }
                break;
            case REPEAT_TYPE_MONTHLY:
                if (repeatRecurrence > 1) {
                    summary.append("Every ").append(repeatRecurrence).append(" months");
                } else {
                    summary.append("Monthly");
                }
                if (repeatByWeek) {
                    // Without a start date, the current time supplies the week and the day shown.
                    final Calendar startsOn = Calendar.getInstance();
                    if (startsOnDate != null) {
                        startsOn.setTime(startsOnDate);
                    }
                    summary.append(" on the ").append(startsOn.get(Calendar.DAY_OF_WEEK_IN_MONTH));
                    // Only the first three get their own suffix. The 4th and 5th use "th".
                    switch (startsOn.get(Calendar.DAY_OF_WEEK_IN_MONTH)) {
                    case 1:
                        summary.append("st. ");
                        break;
                    case 2:
                        summary.append("nd. ");
                        break;
                    case 3:
                        summary.append("rd. ");
                        break;
                    default:
                        summary.append("th. ");
                        break;
                    }

                    // The day of the week
                    switch (startsOn.get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.SUNDAY:
                        summary.append("SUN");
                        break;
                    case Calendar.MONDAY:
                        summary.append("MON");
                        break;
                    case Calendar.TUESDAY:
                        summary.append("TUE");
                        break;
                    case Calendar.WEDNESDAY:
                        summary.append("WED");
                        break;
                    case Calendar.THURSDAY:
                        summary.append("THU");
                        break;
                    case Calendar.FRIDAY:
                        summary.append("FRI");
                        break;
                    case Calendar.SATURDAY:
                        summary.append("SAT");
                        break;
                    }

                }
                break;
            case REPEAT_TYPE_YEARLY:
                if (repeatRecurrence > 1) {
                    summary.append("Every ").append(repeatRecurrence).append(" years");
                } else {
                    summary.append("Yearly");
                }
                break;
            }
            if (endsOnDate != null) {
                summary.append(", until ").append(DATE_DISPLAY_FORMAT.format(endsOnDate));
            }
        } else {
            summary.append("Never");
        }
        return summary.toString();
    }

    /**
     * Generate the summary of the Cron configuration for display to the user
     *
     * @param jobRequest
     *
     */
    public static String getCronSummary(final JobRequest jobRequest) {
        return new JobCron(jobRequest).getCronSummary();
    }

    /**
     * Generate the summary of the Cron configuration for display to the user
     *
     * @param blackoutEntry
     */
    public static String getCronSummary(final BlackoutEntry blackoutEntry) {
        return new JobCron(blackoutEntry).getCronSummary();
    }

    /**
     * Get the JobCron events given the configuration
     *
     * @param toDate
     * @param eventDuration - the length of an event in units of calendarField
     * @param calendarField - example: Calendar.MONTH;
     */
    public List<JobCronEvent> getEvents(final Date toDate, final int eventDuration, final int calendarField) {
        return getEvents(getStartsOnDate(), toDate, eventDuration, calendarField);
    }

    /**
     * Get the JobCron events given the configuration
     *
     * @param fromDate
     * @param toDate
     * @param eventDuration - the length of an event in units of calendarField
     * @param calendarField
     */
    public List<JobCronEvent> getEvents(final Date fromDate, final Date toDate, final int eventDuration, final int calendarField) {
        // Occurrences are always stepped forward from startsOnDate. fromDate only filters them,
        // while until (the earlier of toDate and endsOnDate) stops the loop. Events are half-open:
        // an occurrence exactly at until is left out.
        final List<JobCronEvent> events = new ArrayList<>();
        if (fromDate != null && toDate != null) {
            final Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(getStartsOnDate());

            final Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(getStartsOnDate());
            endCalendar.add(calendarField, eventDuration);

            // The event length is worked out once, at the start date, as a fixed number of
            // milliseconds. For example, eventDuration 1 with Calendar.DATE gives 86,400,000 ms.
            // Later events keep this length even across daylight-saving changes.
            final long deltaTimeInMillis = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();

            // If we need to come up with our range, we are only allowed to look as far as the JobCron
            // endsOnDate if we have been supplied with one. It could very well be earlier than the 'toDate'
            final Date until = (getEndsOnDate() != null && (getEndsOnDate().before(toDate))) ? getEndsOnDate() : toDate;

            switch (getRepeatType()) {
            case JobCron.REPEAT_TYPE_DAILY:
                while (startCalendar.getTime().before(until)) {
                    endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + deltaTimeInMillis);
                    if (!fromDate.after(startCalendar.getTime())) {
                        events.add(new JobCronEvent(startCalendar.getTime(), endCalendar.getTime()));
                    }
                    startCalendar.add(Calendar.DAY_OF_YEAR, getRepeatRecurrence());
                }
                break;
            case JobCron.REPEAT_TYPE_MONTHLY:
                while (startCalendar.getTime().before(until)) {
                    endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + deltaTimeInMillis);
                    if (!fromDate.after(startCalendar.getTime())) {
                        events.add(new JobCronEvent(startCalendar.getTime(), endCalendar.getTime()));
                    }

                    // The weekday and its ordinal in the month are captured before moving on, so
                    // the next month can land on the same "nth weekday".
                    final int dayOfWeekInMonth = startCalendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                    final int dayOfWeek = startCalendar.get(Calendar.DAY_OF_WEEK);
                    startCalendar.add(Calendar.MONTH, getRepeatRecurrence());

                    if (isRepeatByWeek()) {
                        // The date is set to the captured weekday and ordinal within the new month.
                        // For example, it moves from a third Tuesday back to the second Tuesday.
                        startCalendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
                        startCalendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, dayOfWeekInMonth);
                    }
                }
                break;
            case JobCron.REPEAT_TYPE_WEEKLY:

                // A weekly schedule with no recognised days produces no events at all.
                if (CollectionUtils.isNotEmpty(getRepeatsOn())) {
                    final List<Integer> thisDaysOfWeek = getRepeatsOnForCalendar();

                    while (startCalendar.getTime().before(until)) {
                        // Each pass walks seven single days and emits the chosen weekdays. It then
                        // skips recurrence minus 1 whole weeks. With recurrence 2, one week runs
                        // and the next is skipped.
                        for (int i = 0; i < 7; i++) {
                            if (startCalendar.getTime().before(until)) {
                                final int dayOfWeek = startCalendar.get(Calendar.DAY_OF_WEEK);
                                if (thisDaysOfWeek.contains(dayOfWeek)) {
                                    endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + deltaTimeInMillis);
                                    if (!fromDate.after(startCalendar.getTime())) {
                                        events.add(new JobCronEvent(startCalendar.getTime(), endCalendar.getTime()));
                                    }
                                }
                                startCalendar.add(Calendar.DAY_OF_YEAR, 1);
                            }
                        }
                        // With a recurrence of 0, this moves back one week, because the 7-day walk
                        // above has already moved forward.
                        startCalendar.add(Calendar.WEEK_OF_YEAR, getRepeatRecurrence() - 1);
                    }
                }
                break;
            case JobCron.REPEAT_TYPE_YEARLY:
                while (startCalendar.getTime().before(until)) {
                    endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + deltaTimeInMillis);
                    if (!fromDate.after(startCalendar.getTime())) {
                        events.add(new JobCronEvent(startCalendar.getTime(), endCalendar.getTime()));
                    }
                    startCalendar.add(Calendar.YEAR, getRepeatRecurrence());
                }
                break;
            case JobCron.REPEAT_TYPE_MINUTELY:
            case JobCron.REPEAT_TYPE_HOURLY:
                while (startCalendar.getTime().before(until)) {
                    endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + deltaTimeInMillis);
                    if (!fromDate.after(startCalendar.getTime())) {
                        events.add(new JobCronEvent(startCalendar.getTime(), endCalendar.getTime()));
                    }
                    startCalendar.add(getRepeatType() == JobCron.REPEAT_TYPE_MINUTELY ? Calendar.MINUTE : Calendar.HOUR_OF_DAY,
                            getRepeatRecurrence());
                }
                break;
            default:
                // If this is a non-repeating event, it will only happen once so we just need
                // to build that single event
                if (!fromDate.after(startCalendar.getTime()) && startCalendar.getTime().before(toDate)) {
                    events.add(new JobCronEvent(startCalendar.getTime(), endCalendar.getTime()));
                }
                break;
            }
        }
        return events;
    }

    @Override
    public String toString() {
        try {
            return BeanAuditer.toText(this);
        } catch (final Exception e) {
            // The error is logged and not thrown, so that toString can always return a text.
            log.error(e.getMessage(), e);
            return super.toString();
        }
    }
}
