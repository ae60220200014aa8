/*
 * Checks PrayTime's formatted times against reference strings at a low and a high latitude.
 */
package com.dalrolor.producive.salat.calc;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Test;

public class PrayTimeTest {

	// Salat's settings; references: Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha.
	private static String times(int year, int month, int day, double latitude, double longitude, double timeZone) {
		PrayTime prayers = new PrayTime();
		prayers.setTimeFormat(PrayTime.Time12);
		prayers.setCalcMethod(PrayTime.Makkah);
		prayers.setAsrJuristic(PrayTime.Hanafi);
		prayers.setAdjustHighLats(PrayTime.AngleBased);
		// GregorianCalendar counts months from 0.
		return prayers.getPrayerTimes(new GregorianCalendar(year, month - 1, day), latitude, longitude, timeZone).toString();
	}

	@Test
	public void makkahMatchesReference() {
		assertEquals("[5:27 am, 6:49 am, 12:14 pm, 4:04 pm, 5:40 pm, 5:40 pm, 7:10 pm]",
				times(2026, 12, 12, 21.4225, 39.8262, 3));
		assertEquals(Arrays.asList("Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Maghrib", "Isha"), new PrayTime().getTimeNames());
	}

	@Test
	public void highLatitudeFajrComesFromAngleBasedRule() {
		// Night is 24 - (21:22 - 4:43) = 7.35 h; 18.5/60 of it is about 2:16, so Fajr becomes 4:43
		// - 2:16 = 2:27, while Isha's 90 minutes stay under that limit.
		assertEquals("[2:27 am, 4:43 am, 1:02 pm, 6:40 pm, 9:22 pm, 9:22 pm, 10:52 pm]",
				times(2026, 6, 21, 51.5074, -0.1278, 1));
	}
}
