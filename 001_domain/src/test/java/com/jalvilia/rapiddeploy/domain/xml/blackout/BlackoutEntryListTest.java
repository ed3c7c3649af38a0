/*
 * Covers BlackoutEntryList, whose file path comes from a property in the shared PropertyCache, and
 * BlackoutEntry, which expands a single or recurring blackout into BlackoutPeriod objects. The
 * first test takes a list through the file and back: add, save, load, update, remove. The others
 * check expansion against a query window and a recurrence end date.
 */
package com.jalvilia.rapiddeploy.domain.xml.blackout;

import static org.junit.Assert.*;

import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BlackoutEntryListTest {

	/**
	 * The tests expect this expression to start a period each day at 22:00.
	 */
	private static final String DAILY = "0 0 22 1/1 * ? *";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final String savedLocation = PropertyCache.getProperty(BlackoutEntryList.BLACKOUT_FILE_LOCATION_KEY);

	@After
	public void restoreLocation() {
		PropertyCache.getProperties().setProperty(BlackoutEntryList.BLACKOUT_FILE_LOCATION_KEY, savedLocation);
	}

	/**
	 * All dates fall in January of one fixed year, so only the day, hour and minute vary between
	 * cases.
	 */
	private static Date at(int day, int hour, int minute) {
		return new GregorianCalendar(2030, 0, day, hour, minute).getTime();
	}

	@Test
	public void addSaveLoadUpdateRemove() throws Exception {
		File file = tmp.newFile("blackout_periods.xml");
		PropertyCache.getProperties().setProperty(BlackoutEntryList.BLACKOUT_FILE_LOCATION_KEY, file.getPath());
		// load reads this file, so the file is first seeded with the XML of an empty list.
		FileUtils.writeStringToFile(file, new BlackoutEntryList().toString(), StandardCharsets.UTF_8);

		BlackoutEntryList list = BlackoutEntryList.load();
		assertNotNull(list.add("nightly", at(1, 22, 0), at(1, 23, 30), DAILY, at(5, 0, 0), "Web", "Production", true));
		// A second add under an existing name returns null and keeps the first entry.
		assertNull(list.add("nightly", at(2, 22, 0), at(2, 23, 0), null, null, null, null, true));
		list.writeAllFiles();

		BlackoutEntryList loaded = BlackoutEntryList.load();
		assertEquals(file.getPath(), loaded.getFilePath());
		BlackoutEntry entry = loaded.getBlackoutEntry("nightly");
		assertEquals(list.getBlackoutEntry("nightly"), entry);
		assertTrue(loaded.update("nightly", at(1, 21, 0), at(1, 23, 30), DAILY, null, "Web", "Production", false));
		assertFalse(loaded.getBlackoutEntry("nightly").isEnabled());
		// update returns false for an unknown name instead of creating an entry.
		assertFalse(loaded.update("weekly", null, null, null, null, null, null, true));
		assertTrue(loaded.remove("nightly"));
		assertNull(loaded.getBlackoutEntry("nightly"));
	}

	@Test
	public void dailyEntryExpandsWithinRangeAndRecurrenceEnd() {
		BlackoutEntry entry = new BlackoutEntry("nightly", at(1, 22, 0), at(1, 23, 30), DAILY, at(5, 0, 0), "Web", "Production", true);
		// The window runs from day 2 to day 10 and the recurrence ends at midnight on day 5. Day 1
		// is before the window and day 5's 22:00 run is after the end, leaving days 2, 3 and 4,
		// each 90 minutes long like the source entry.
		List<BlackoutPeriod> periods = new ArrayList<>(entry.getBlackoutPeriods(at(2, 0, 0), at(10, 0, 0)));
		assertEquals(3, periods.size());
		assertEquals(at(2, 22, 0), periods.get(0).getStartDate());
		assertEquals(at(2, 23, 30), periods.get(0).getEndDate());
		assertEquals(at(4, 22, 0), periods.get(2).getStartDate());
		assertEquals("Production", periods.get(2).getEnvType());
	}

	@Test
	public void singleEntryAndMissingEndDate() {
		// A non-recurring entry gives one period up to day 10, none in a window that starts after
		// it, and none once its end date is null.
		BlackoutEntry once = new BlackoutEntry("once", at(3, 8, 0), at(3, 9, 0), null, null, null, null, true);
		assertEquals(1, once.getBlackoutPeriods(at(10, 0, 0)).size());
		assertTrue(once.getBlackoutPeriods(at(4, 0, 0), at(10, 0, 0)).isEmpty());
		once.setEndDate(null);
		assertTrue(once.getBlackoutPeriods(at(10, 0, 0)).isEmpty());
	}
}
