/*
 * Static helpers for Date, Calendar, LocalDateTime and Joda DateTime values: formatting, year
 * boundaries, month, day and hour differences, time-zone shifts and type conversions. The
 * year-boundary methods all start from today's midnight in the JVM default zone, and the
 * year-clipped month counts clamp their range to those boundaries before passing it to the private
 * signed month counter. The one shared formatter is locked on each use, while the other methods
 * use only local objects.
 */
package com.jalvilia.rapiddeploy.utilities.date;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateMidnight;
import org.joda.time.DateTime;
import org.joda.time.Months;

/*
 * Helper methods for java.util.Date and java.time.LocalDateTime.
 */
public class DateHelper {

    private static final Log log = LogFactory.getLog(DateHelper.class);

    /**
     * SimpleDateFormat keeps mutable state, so this shared instance is only used inside a block
     * synchronized on it.
     */
    private static final SimpleDateFormat jpaTimestampFormatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    private DateHelper() {
        // Private constructor to prevent instantiation.
    }

    public static String printDate(Date date) {
        // Uses the default style and locale and prints the date part only, with no time of day.
        return DateFormat.getDateInstance().format(date);
    }

    public static String printDate(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    public static DateTime getFirstDayOfYear() {
        // DateMidnight is today at 00:00 in the default zone; setting day-of-year to 1 keeps that
        // time, giving 1 January at 00:00.
        DateTime now = new DateMidnight().toDateTime();
        return now.withDayOfYear(1);
    }

    public static Date getFirstDayOfYearAsDate() {
        return getFirstDayOfYear().toDate();
    }

    public static DateTime getLastOfCurrentYear() {
        DateTime now = new DateMidnight().toDateTime();
        // Moves to December, then to its last day, giving 31 December at 00:00 rather than the end
        // of that day.
        return now.monthOfYear().withMaximumValue().dayOfMonth()
                .withMaximumValue();
    }

    public static DateTime getFirstDayOfNextYear() {
        return getFirstDayOfYear().plusYears(1);
    }

    public static Date getFirstDayOfNextYearAsDate() {
        return getFirstDayOfNextYear().toDate();
    }

    public static DateTime getLastDayOfNextYear() {
        // December always has 31 days, so adding a year to 31 December lands on 31 December of the
        // next year.
        return getLastOfCurrentYear().plusYears(1);
    }

    public static Integer getNumberOfMonths(Date fromDate, Date toDate) {
        // Both dates are cut back to midnight, so the time of day never affects the count.
        DateTime start = new DateMidnight(fromDate).toDateTime();
        DateTime end = new DateMidnight(toDate).toDateTime();
        return getNumberOfMonths(start, end);
    }

    private static Integer getNumberOfMonths(DateTime start, DateTime end) {
        Integer numOfMonths = 0;

        // Equal dates fall to the else branch and give 0; a start after the end gives a negative
        // count.
        if (start.isBefore(end)) {
            if (log.isDebugEnabled()) {
                log.debug("From Date = " + printDate(start.toDate()));
                log.debug("To Date = " + printDate(end.toDate()));
            }
            // Joda counts only whole months, so 15 January to 14 April gives 2.
            numOfMonths = Months.monthsBetween(start, end).getMonths();
        } else {
            if (log.isDebugEnabled()) {
                log.debug("From Date = " + printDate(end.toDate()));
                log.debug("To Date = " + printDate(start.toDate()));
            }
            // Start 15 March and end 20 January gives -(months from 20 January to 15 March) = -1.
            numOfMonths = -Months.monthsBetween(end, start).getMonths();
        }

        if (log.isDebugEnabled()) {
            log.debug("Months between = " + numOfMonths.toString());
        }
        return numOfMonths;
    }

    public static Integer getNumberOfMonthsThisYear(Date fromDate, Date toDate) {
        DateTime start = new DateMidnight(fromDate).toDateTime();
        DateTime end = new DateMidnight(toDate).toDateTime();

        DateTime firstDayOfYear = getFirstDayOfYear();
        // Clips the range to the current year; a range lying wholly before this year keeps its
        // early end after start moves to 1 January, so the count comes out negative.
        if (start.isBefore(firstDayOfYear)) {
            start = firstDayOfYear;
        }

        DateTime lastOfCurrentYear = getLastOfCurrentYear();
        if (end.isAfter(lastOfCurrentYear)) {
            end = lastOfCurrentYear;
        }

        return getNumberOfMonths(start, end);
    }

    public static Integer getNumberOfMonthsNextYear(Date fromDate, Date toDate) {
        DateTime start = new DateMidnight(fromDate).toDateTime();
        DateTime end = new DateMidnight(toDate).toDateTime();

        // Only a range that ends after 31 December of this year counts; anything else returns 0
        // before any clipping.
        if (end.isAfter(getLastOfCurrentYear())) {
            DateTime firstDayOfNextYear = getFirstDayOfNextYear();
            if (start.isBefore(firstDayOfNextYear)) {
                start = firstDayOfNextYear;
            }

            DateTime lastDayOfNextYear = getLastDayOfNextYear();
            if (end.isAfter(lastDayOfNextYear)) {
                end = lastDayOfNextYear;
            }

            return getNumberOfMonths(start, end);
        }
        return 0;
    }

    public static String toJpaLiteralTimestamp(Date date) {
        synchronized (jpaTimestampFormatter) {
            // Produces text of the form ts 'yyyy-MM-dd HH:mm:ss', with milliseconds dropped.
            return "ts '" + jpaTimestampFormatter.format(date) + "'";
        }
    }

    public static int hoursDifference(Date date1, Date date2) {
        if (date2.after(date1)) {
            // The result is always non-negative; 90 minutes gives 5400000 / 3600000 = 1, since
            // integer division truncates.
            return (int) ((date2.getTime() - date1.getTime()) / 3600000);
        } else if (date2.before(date1)) {
            return (int) ((date1.getTime() - date2.getTime()) / 3600000);
        } else {
            return 0;
        }

    }

    public static int daysDifference(Date date1, Date date2) {
        if (date2.after(date1)) {
            // A day is taken as a fixed 86400000 ms, so 47 hours gives 1.
            return (int) ((date2.getTime() - date1.getTime()) / 86400000);
        } else if (date2.before(date1)) {
            return (int) ((date1.getTime() - date2.getTime()) / 86400000);
        } else {
            return 0;
        }

    }

    public static int monthsDifference(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        int diff = 0;
        if (calendar2.after(calendar1)) {
            // The added hour lets an exact month step count: 10 Jan 09:00 to 10 Mar 09:00 steps to
            // 10 Feb and then 10 Mar 09:00, both still before 10:00, giving 2 instead of 1.
            calendar2.add(Calendar.HOUR, 1);
            while (calendar2.after(calendar1)) {
                calendar1.add(Calendar.MONTH, 1);
                if (calendar2.after(calendar1)) {
                    diff++;
                }
            }
        } else if (calendar2.before(calendar1)) {
            // Mirrors the forward case by padding the start: 10 Mar 09:00 back to 10 Jan 09:00
            // steps to 10 Feb 10:00 and then 10 Jan 10:00, giving -2.
            calendar1.add(Calendar.HOUR, 1);
            while (calendar2.before(calendar1)) {
                calendar1.add(Calendar.MONTH, -1);
                if (calendar2.before(calendar1)) {
                    diff--;
                }
            }
        }

        return diff;
    }

    /***
     * Convert date from one timezone to another timezone
     * 
     * @param date
     *            - Date which you want to convert in target timezone
     * @param tzSource
     *            - Source Timezone
     * @param tzTarget
     *            - Target Timezone
     * @return the converted date
     */
    public static Date convertDateTimeZone(Date date, TimeZone tzSource,
            TimeZone tzTarget) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Reads the wall-clock fields in the JVM default zone and reinterprets them as tzSource
        // time; Calendar months are 0-based, hence the +1.
        ZonedDateTime zdtSource = LocalDateTime.of(cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                cal.get(Calendar.SECOND)).atZone(ZoneId.of(tzSource.getID()));
        ZonedDateTime zdtTarget = zdtSource.withZoneSameInstant(ZoneId
                .of(tzTarget.getID()));
        // Writes the target wall time back into the default-zone calendar; the six-argument set
        // leaves the original milliseconds in place.
        cal.set(zdtTarget.getYear(), zdtTarget.getMonthValue() - 1,
                zdtTarget.getDayOfMonth(), zdtTarget.getHour(),
                zdtTarget.getMinute(), zdtTarget.getSecond());
        return cal.getTime();
    }

    /***
     * Convert LocalDatetime from one timezone to another timezone
     * 
     * @param localDateTime
     *            - localDateTime which you want to convert in target timezone
     * @param tzSource
     *            - Source Timezone
     * @param tzTarget
     *            - Target Timezone
     * @return the converted local date time
     */
    public static LocalDateTime convertDateTimeZone(
            LocalDateTime localDateTime, TimeZone tzSource, TimeZone tzTarget) {

        // The value is treated as a wall time in tzSource, and the result is the same instant's
        // wall time in tzTarget, with no default zone involved.
        ZonedDateTime zdtSource = localDateTime.atZone(ZoneId.of(tzSource
                .getID()));
        ZonedDateTime zdtTarget = zdtSource.withZoneSameInstant(ZoneId
                .of(tzTarget.getID()));
        return zdtTarget.toLocalDateTime();
    }

    /**
     * Get TimeZone object according to offset in minutes.
     * 
     * @param offsetMins
     *            - Offset in Mins with reference to GMT e.g for IST (India)
     *            +5:30 GMT which means offset in Min will be -330
     * @return Timezone object using which you can construct date using GMT time
     */
    public static TimeZone getTimeZone(int offsetMins) {
        // Division and remainder keep the sign, so abs is applied to each part: -330 gives -5 and
        // -30, formatted as 05:30.
        String offset = String.format("%02d:%02d",
                Math.abs(offsetMins / 60), Math.abs(offsetMins % 60));

        // The sign is inverted, so -330 gives GMT+05:30, 300 gives GMT-05:00 and 0 gives
        // GMT+00:00.
        return TimeZone.getTimeZone("GMT"
                + (offsetMins > 0 ? "-" : "+") + offset);
    }

    /**
     * To handle null values, input parameters are provided Date type instead of
     * Calendar type.
     * 
     * @param date1
     * @param date2
     * @return true if both date and time are equal.
     */
    public static boolean equals(Date date1, Date date2) {
        // Two nulls count as equal; otherwise Date.equals compares the millisecond instants.
        return (date1 == null ? date2 == null : date1.equals(date2));
    }

    public static Date toDate(LocalDateTime dateTime) {
        if (dateTime != null) {
            // Timestamp.valueOf reads the wall time in the JVM default zone, and precision below
            // milliseconds is lost.
            return new Date(Timestamp.valueOf(dateTime).getTime());
        } else {
            return null;
        }
    }

    public static Calendar toCalendar(LocalDateTime dateTime) {
        if (dateTime != null) {
            Calendar cal = Calendar.getInstance();
            // The calendar uses the default zone and locale and holds the instant of the wall time
            // read in that zone.
            cal.setTime(Timestamp.valueOf(dateTime));
            return cal;
        } else {
            return null;
        }
    }

    public static LocalDateTime toLocalDateTime(Date date) {
        if (date != null) {
            // The instant is turned back into a wall time in the JVM default zone.
            Timestamp timestamp = Timestamp.from(date.toInstant());
            if (timestamp != null) {
                return timestamp.toLocalDateTime();
            }
        }
        return null;
    }

    public static LocalDateTime toLocalDateTime(Calendar cal) {
        if (cal != null) {
            // Only the calendar's instant is used, so the result is in the JVM default zone, not
            // the calendar's own zone.
            Timestamp timestamp = Timestamp.from(cal.getTime().toInstant());
            if (timestamp != null) {
                return timestamp.toLocalDateTime();
            }
        }
        return null;
    }
}
