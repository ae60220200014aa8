/*
 * Robolectric tests for the app's screens: splash handoff, the main screen's rows as network fixes
 * arrive through Start.fix and across stop and restart, its buttons and back key, the compass
 * arrow, the qibla bearing and the configuration ad. Expected prayer times are recomputed with
 * PrayTime for today instead of being written in, so the tests hold on any date.
 */
package com.dalrolor.producive.salat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.dalrolor.producive.salat.calc.PrayTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class SalatTest {

	/**
	 * JUnit builds a new instance for each test, so every test gets its own Salat, already
	 * created, started and resumed by setup().
	 */
	private final ActivityController<Salat> controller = Robolectric.buildActivity(Salat.class).setup();
	private final Salat salat = controller.get();

	/**
	 * Child 0 is a row that survives stop, when the count drops to 1; the seven times sit in
	 * children 1 to 7.
	 */
	private TableLayout rows() {
		return (TableLayout) salat.findViewById(R.id.prayerTimeContainer);
	}

	@Test
	public void splashOpensSalatAndFinishes() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Runs everything the splash posted to the main looper with a delay of up to ten seconds.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(Salat.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void firstFixFillsSevenRowsAndSecondAddsNone() {
		Start.fix(salat, 21.4225, 39.8262);
		// A second fix at another place must leave the eight rows, and the Makkah times from the
		// first fix, unchanged.
		Start.fix(salat, 51.5074, -0.1278);
		Calendar cal = Calendar.getInstance();
		// The anonymous subclass lets the constants be named unqualified; getOffset includes any
		// daylight saving in effect now, and dividing by 3600000.0 turns milliseconds into hours,
		// so 10800000 becomes 3.0.
		ArrayList<String> times = new PrayTime() {{ setTimeFormat(Time12); setCalcMethod(Makkah); setAsrJuristic(Hanafi); setAdjustHighLats(AngleBased); }}
				.getPrayerTimes(cal, 21.4225, 39.8262, cal.getTimeZone().getOffset(cal.getTimeInMillis()) / 3600000.0);
		// Screen row i + 1 shows getPrayerTimes index order[i]: row 2 is index 2, Dhuhr, while
		// Sunrise, index 1, comes sixth.
		int[] order = { 0, 2, 3, 5, 6, 1, 4 }; // Fajr, Dhuhr, Asr, Maghrib, Isha, Sunrise, Sunset
		assertEquals(8, rows().getChildCount());
		for (int i = 0; i < order.length; i++) {
			assertEquals(times.get(order[i]), ((TextView) rows().getChildAt(i + 1).findViewById(R.id.timeBox)).getText().toString());
		}
	}

	@Test
	public void stopAndRestartLeaveSevenRows() {
		Start.fix(salat, 21.4225, 39.8262);
		// Stopping must take away the seven time rows and leave no location listener registered.
		controller.pause().stop();
		assertEquals(1, rows().getChildCount());
		assertTrue(shadowOf(salat.mLocationManager).getLocationUpdateListeners().isEmpty());
		controller.restart().resume();
		Start.fix(salat, 21.4225, 39.8262);
		assertEquals(8, rows().getChildCount());
		// A whole second cycle ends stopped, with only the first row left.
		controller.pause().stop().restart().resume().pause().stop();
		assertEquals(1, rows().getChildCount());
	}

	@Test
	public void configButtonShowsToast() {
		Start.fix(salat, 21.4225, 39.8262);
		salat.findViewById(R.id.config).performClick();
		assertEquals("Configuration will be made available in the next version", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qiblaButtonOpensLocatorWithLastFix() {
		Start.fix(salat, 21.4225, 39.8262);
		Start.fix(salat, 51.5074, -0.1278);
		salat.findViewById(R.id.qibla).performClick();
		Intent intent = shadowOf(salat).getNextStartedActivity();
		assertEquals(QiblaLocator.class.getName(), intent.getComponent().getClassName());
		// Delta 0 demands the exact coordinates of the latest fix, London, not the first one.
		assertEquals(51.5074, intent.getDoubleExtra("lat", 0), 0);
		assertEquals(-0.1278, intent.getDoubleExtra("lon", 0), 0);
	}

	@Test
	public void backFinishesMainScreen() {
		salat.onBackPressed();
		assertTrue(salat.isFinishing());
	}

	@Test
	public void compassRotatesIndicatorUntilDestroyed() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// The orientation sensor is added before the locator is built, so it has one to register
		// with.
		shadowOf(sensors).addSensor(orientation);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QiblaLocator.class).putExtra("lat", 51.5074).putExtra("lon", -0.1278);
		ActivityController<QiblaLocator> locator = Robolectric.buildActivity(QiblaLocator.class, intent).setup();
		ImageView arrow = (ImageView) locator.get().findViewById(R.id.qiblaArrow);
		assertEquals(1, shadowOf(sensors).getListeners().size());
		// London's bearing is 119 degrees: heading 29 turns the 20 x 80 indicator by 450, a quarter turn.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 29, 0, 0 }).build());
		Bitmap shown = ((BitmapDrawable) arrow.getDrawable()).getBitmap();
		assertEquals(80, shown.getWidth());
		assertEquals(20, shown.getHeight());
		// Destroying the locator must unregister its sensor listener.
		locator.destroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void qiblaBearingAndUnknownPlace() {
		QiblaLocator locator = new QiblaLocator();
		assertEquals(119, locator.calculate(51.5074, -0.1278));
		// An unknown place, given as a NaN latitude, is expected to give a bearing of 0.
		assertEquals(0, locator.calculate(Double.NaN, 0));
	}

	@Test
	public void configurationShowsItsAd() {
		Configuration configuration = Robolectric.buildActivity(Configuration.class).setup().get();
		// The ad slot in the configuration layout must inflate as an AdView.
		assertTrue(configuration.findViewById(R.id.ad) instanceof AdView);
	}
}
