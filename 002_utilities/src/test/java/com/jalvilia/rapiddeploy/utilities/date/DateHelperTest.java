/*
 * Checks DateHelper's date arithmetic, formatting and zone conversions on dates built in the
 * default time zone. Hour and day differences are unsigned and truncated. Month differences are
 * signed and count only completed months, and the yearly variants first clamp the range to the
 * current or next calendar year. Time zones are built from offsets given in minutes with the sign
 * inverted.
 */
package com.jalvilia.rapiddeploy.utilities.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class DateHelperTest {

	/**
	 * Takes a month numbered from 1 and converts it for GregorianCalendar, whose months start at
	 * 0.
	 */
	private static Date at(int year, int month, int day, int hour, int minute) {
		return new GregorianCalendar(year, month - 1, day, hour, minute).getTime();
	}

	/**
	 * Noon on the given month and day, addYears from the current year, so the year-clamping checks
	 * hold whatever year the test runs in.
	 */
	private static Date thisYear(int addYears, int month, int day) {
		return at(Calendar.getInstance().get(Calendar.YEAR) + addYears, month, day, 12, 0);
	}

	@Test
	public void differencesAreWholeUnits() {
		Date start = at(2020, 1, 31, 13, 5);
		// Formats as a JPA timestamp literal, including seconds.
		assertEquals("ts '2020-01-31 13:05:00'", DateHelper.toJpaLiteralTimestamp(start));
		Date later = new Date(start.getTime() + 90 * 60000L);
		// 90 minutes truncate to 1 hour, and swapping the arguments gives the same positive value.
		assertEquals(1, DateHelper.hoursDifference(start, later));
		assertEquals(1, DateHelper.hoursDifference(later, start));
		assertEquals(0, DateHelper.hoursDifference(start, start));
		Date almostTwoDays = new Date(start.getTime() + 47 * 3600000L);
		// 47 hours truncate to 1 whole day.
		assertEquals(1, DateHelper.daysDifference(start, almostTwoDays));
		assertEquals(1, DateHelper.daysDifference(almostTwoDays, start));
	}

	@Test
	public void monthsDifferenceIsSignedAndCountsWholeMonths() {
		assertEquals(2, DateHelper.monthsDifference(at(2021, 1, 15, 10, 0), at(2021, 3, 15, 10, 0)));
		// The 14th of month 3 is one day short of two full months after the 15th of month 1, so
		// only one month counts.
		assertEquals(1, DateHelper.monthsDifference(at(2021, 1, 15, 10, 0), at(2021, 3, 14, 10, 0)));
		assertEquals(-2, DateHelper.monthsDifference(at(2021, 3, 15, 10, 0), at(2021, 1, 15, 10, 0)));
		// Reversed ranges give the same count with a minus sign.
		assertEquals(-1, DateHelper.monthsDifference(at(2021, 3, 14, 10, 0), at(2021, 1, 15, 10, 0)));
		// Going back 14 days within one month completes no month, so the result is 0 rather than
		// -1.
		assertEquals(0, DateHelper.monthsDifference(at(2021, 3, 15, 10, 0), at(2021, 3, 1, 10, 0)));
	}

	@Test
	public void numberOfMonthsIsSignedAndClampedToTheYear() {
		// From the 15th to the 14th of the next month is just under a month, hence 0.
		assertEquals(Integer.valueOf(0), DateHelper.getNumberOfMonths(at(2021, 1, 15, 0, 0), at(2021, 2, 14, 0, 0)));
		assertEquals(Integer.valueOf(3), DateHelper.getNumberOfMonths(at(2021, 1, 1, 0, 0), at(2021, 4, 1, 0, 0)));
		assertEquals(Integer.valueOf(-3), DateHelper.getNumberOfMonths(at(2021, 4, 1, 0, 0), at(2021, 1, 1, 0, 0)));
		// clamped to 1 January .. midnight of 31 December
		assertEquals(Integer.valueOf(11), DateHelper.getNumberOfMonthsThisYear(thisYear(-1, 6, 1), thisYear(1, 6, 1)));
		// Both dates lie in the current year, so no part of the range falls inside next year.
		assertEquals(Integer.valueOf(0), DateHelper.getNumberOfMonthsNextYear(thisYear(0, 1, 1), thisYear(0, 12, 30)));
		// The end lies beyond next year and is cut back to next year's end, giving 11.
		assertEquals(Integer.valueOf(11), DateHelper.getNumberOfMonthsNextYear(thisYear(0, 3, 1), thisYear(3, 1, 1)));
		// Next year is counted from its start to the 20th of month 5, which completes 4 months.
		assertEquals(Integer.valueOf(4), DateHelper.getNumberOfMonthsNextYear(thisYear(0, 3, 1), thisYear(1, 5, 20)));
	}

	@Test
	public void timeZonesAndConversions() {
		// An argument of -330 becomes a raw offset of +330 × 60000 ms, that is 5:30 ahead of UTC;
		// 300 becomes five hours behind.
		assertEquals((5 * 60 + 30) * 60000, DateHelper.getTimeZone(-330).getRawOffset());
		assertEquals(-5 * 3600000, DateHelper.getTimeZone(300).getRawOffset());

		TimeZone utc = TimeZone.getTimeZone("UTC");
		TimeZone india = TimeZone.getTimeZone("Asia/Kolkata");
		// Noon in UTC is 17:30 in a zone 5:30 ahead.
		assertEquals(LocalDateTime.of(2020, 1, 31, 17, 30), DateHelper.convertDateTimeZone(LocalDateTime.of(2020, 1, 31, 12, 0), utc, india));
		Calendar converted = Calendar.getInstance();
		// The Date overload shifts the instant so that, read in the default zone, the clock shows
		// 17:30; it moves wall-clock time between zones instead of keeping the same instant.
		converted.setTime(DateHelper.convertDateTimeZone(at(2020, 1, 31, 12, 0), utc, india));
		assertEquals(17, converted.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, converted.get(Calendar.MINUTE));

		LocalDateTime ldt = LocalDateTime.of(2020, 6, 1, 8, 15, 30);
		// Converting through the default zone and back returns the same value to the second.
		assertEquals(ldt, DateHelper.toLocalDateTime(DateHelper.toDate(ldt)));
		assertNull(DateHelper.toDate(null));
		// The cast picks the Date overload; both directions map null to null.
		assertNull(DateHelper.toLocalDateTime((Date) null));
	}
}
