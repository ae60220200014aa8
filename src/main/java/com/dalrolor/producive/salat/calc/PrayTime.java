package com.dalrolor.producive.salat.calc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Today's prayer times from the sun's position: its declination and the equation of time for
 * the date, and the hour angle at which it stands at a given altitude.
 */
public class PrayTime {

	/** Calculation method: Fajr at 18.5 degrees below the horizon, Isha 90 minutes after Maghrib. */
	public static final int Makkah = 0;
	/** Asr juristic method; the value is the shadow length over the noon shadow. */
	public static final int Hanafi = 2;
	/** High-latitude rule: Fajr and Isha no further from sunrise and sunset than angle/60 of the night. */
	public static final int AngleBased = 1;
	/** Time format: 12-hour clock with am or pm. */
	public static final int Time12 = 1;

	// Per method: Fajr angle below the horizon, Isha minutes after Maghrib.
	private static final double[][] METHOD_PARAMS = { { 18.5, 90 } };
	/**
	 * Sunrise and sunset are taken when the sun's centre is this many degrees below the horizon.
	 */
	private static final double SUNRISE_ANGLE = 0.833;

	private int calcMethod = Makkah;
	/**
	 * A value of 1 takes the Asr shadow as equal to the object plus the noon shadow. Hanafi (2)
	 * doubles that part.
	 */
	private int asrJuristic = 1;
	/**
	 * Only AngleBased changes anything. Any other value, including the default 0, leaves Fajr and
	 * Isha as computed.
	 */
	private int adjustHighLats;
	/**
	 * Any value other than Time12 gives a 24-hour "HH:MM".
	 */
	private int timeFormat;

	private double latitude;
	private double longitude;
	private double julianDate;

	public void setCalcMethod(int method) {
		calcMethod = method;
	}

	public void setAsrJuristic(int juristic) {
		asrJuristic = juristic;
	}

	public void setAdjustHighLats(int method) {
		adjustHighLats = method;
	}

	public void setTimeFormat(int format) {
		timeFormat = format;
	}

	/** Names of the times that getPrayerTimes returns, in the same order. */
	public ArrayList<String> getTimeNames() {
		return new ArrayList<String>(Arrays.asList("Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Maghrib", "Isha"));
	}

	/** The day's seven times, in the order of getTimeNames, for a zone offset in hours. */
	public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timeZone) {
		this.latitude = latitude;
		this.longitude = longitude;
		// This is the Julian date of local midnight at this longitude. Each 15 degrees east takes
		// an hour off, so 39.8262 degrees subtracts 0.1106 days.
		julianDate = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
				date.get(Calendar.DAY_OF_MONTH)) - longitude / (15 * 24);

		// First guesses in local solar hours, refined once with the sun's position at each.
		double[] times = { 5, 6, 12, 13, 18, 18, 18 };
		// The second pass evaluates the sun at the first pass's results. Isha passes through
		// unchanged because it is set from Maghrib below.
		for (int pass = 0; pass < 2; pass++) {
			times = computeTimes(times);
		}
		double[] params = METHOD_PARAMS[calcMethod];
		for (int i = 0; i < times.length; i++) {
			// This turns local solar time into zone time. For Makkah it adds 3 - 39.8262 / 15 =
			// +0.345 hours.
			times[i] += timeZone - longitude / 15;
		}
		// For Makkah, 90 / 60 gives Maghrib plus 1.5 hours.
		times[6] = times[5] + params[1] / 60;
		if (adjustHighLats == AngleBased) {
			// The night is 24 hours minus the day. For London on 21 June, 18.5 / 60 of a 7.35-hour
			// night gives 2.27 hours.
			double portion = params[0] / 60 * (24 - (times[4] - times[1]));
			// Fajr is NaN when the sun never sinks to that angle. A comparison with NaN is false,
			// so it needs its own check.
			if (Double.isNaN(times[0]) || times[1] - times[0] > portion) {
				times[0] = times[1] - portion;
			}
			if (times[6] - times[4] > portion) {
				times[6] = times[4] + portion;
			}
		}

		// A NaN time prints as "-----".
		ArrayList<String> result = new ArrayList<String>();
		for (double time : times) {
			result.add(format(time));
		}
		return result;
	}

	/**
	 * The input and output both follow the getTimeNames order. Sunset and Maghrib are the same
	 * time.
	 */
	private double[] computeTimes(double[] t) {
		double fajrAngle = METHOD_PARAMS[calcMethod][0];
		double sunset = sunAltitudeTime(-SUNRISE_ANGLE, t[4], false);
		return new double[] {
				sunAltitudeTime(-fajrAngle, t[0], true),
				sunAltitudeTime(-SUNRISE_ANGLE, t[1], true),
				midDay(t[2]),
				sunAltitudeTime(asrAltitude(t[3]), t[3], false),
				sunset,
				sunset,
				t[6] };
	}

	// Altitude of the sun when a shadow is asrJuristic times its object plus the noon shadow.
	private double asrAltitude(double time) {
		double decl = sunPosition(julianDate + time / 24)[0];
		// This is the arccotangent of (asrJuristic + tan|latitude - declination|).
		return Math.toDegrees(Math.atan(1 / (asrJuristic + Math.tan(Math.toRadians(Math.abs(latitude - decl))))));
	}

	// Local solar hour at which the sun stands at the altitude, before or after its transit.
	private double sunAltitudeTime(double altitude, double time, boolean beforeNoon) {
		double decl = Math.toRadians(sunPosition(julianDate + time / 24)[0]);
		double lat = Math.toRadians(latitude);
		// Outside -1 to 1, acos gives NaN, meaning the sun never reaches this altitude that day.
		double cosHourAngle = (Math.sin(Math.toRadians(altitude)) - Math.sin(lat) * Math.sin(decl))
				/ (Math.cos(lat) * Math.cos(decl));
		// The sun moves 15 degrees per hour.
		double hours = Math.toDegrees(Math.acos(cosHourAngle)) / 15;
		return midDay(time) + (beforeNoon ? -hours : hours);
	}

	// Local solar hour of the sun's transit.
	private double midDay(double time) {
		// Subtracting the equation of time gives the transit, wrapped into 0 to 24.
		return fixHour(12 - sunPosition(julianDate + time / 24)[1]);
	}

	// The sun's declination in degrees and the equation of time in hours for a Julian date.
	private static double[] sunPosition(double jd) {
		// This counts days from J2000.0, noon on 1 January 2000.
		double d = jd - 2451545.0;
		double meanAnomaly = Math.toRadians(fixAngle(357.529 + 0.98560028 * d));
		double meanLongitude = fixAngle(280.459 + 0.98564736 * d);
		double eclipticLongitude = Math.toRadians(fixAngle(meanLongitude + 1.915 * Math.sin(meanAnomaly)
				+ 0.020 * Math.sin(2 * meanAnomaly)));
		double obliquity = Math.toRadians(23.439 - 0.00000036 * d);
		double rightAscension = Math.toDegrees(Math.atan2(Math.cos(obliquity) * Math.sin(eclipticLongitude),
				Math.cos(eclipticLongitude))) / 15;
		double declination = Math.toDegrees(Math.asin(Math.sin(obliquity) * Math.sin(eclipticLongitude)));
		// The difference can be off by 24 hours. midDay wraps it.
		return new double[] { declination, meanLongitude / 15 - fixHour(rightAscension) };
	}

	private static double julianDate(int year, int month, int day) {
		// January and February count as months 13 and 14 of the year before.
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		int century = year / 100;
		int leapCorrection = 2 - century + century / 4;
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + leapCorrection - 1524.5;
	}

	private String format(double time) {
		if (Double.isNaN(time)) {
			return "-----";
		}
		// Adding half a minute before flooring rounds to the nearest minute. 23:59.7 wraps to
		// 00:00.
		int minutes = (int) Math.floor(fixHour(time + 0.5 / 60) * 60);
		int hours = minutes / 60;
		if (timeFormat != Time12) {
			return String.format("%02d:%02d", hours, minutes % 60);
		}
		// This maps hour 0 to 12 and hour 13 to 1.
		return String.format("%d:%02d %s", (hours + 11) % 12 + 1, minutes % 60, hours < 12 ? "am" : "pm");
	}

	private static double fixAngle(double angle) {
		// The result lies in 0 to 360, for negative angles too.
		return angle - 360 * Math.floor(angle / 360);
	}

	private static double fixHour(double hours) {
		return hours - 24 * Math.floor(hours / 24);
	}
}
