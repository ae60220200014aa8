/*
 * Launches the app in Robolectric as a phone would: the launcher intent opens the splash, ten
 * seconds of looper time let it start the next screen, which gets a fix from the lat and lon
 * properties before its rows are printed. The launch and fix helpers also serve SalatTest.
 */
package com.dalrolor.producive.salat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in Robolectric as the phone does and prints the times on the main screen:
 * mvn -q test -Dtest=Start -Dlat=21.4225 -Dlon=39.8262
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher intent is resolved from the manifest, so this starts whatever activity is
		// declared as the entry point.
		Activity splash = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		Activity main = launch(shadowOf(splash).getNextStartedActivity());
		// Without -Dlat and -Dlon the Makkah coordinates are used.
		fix(main, Double.parseDouble(System.getProperty("lat", "21.4225")), Double.parseDouble(System.getProperty("lon", "39.8262")));
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.prayerTimeContainer);
		String[] names = { "Fajr", "Dhuhr", "Asr", "Maghrib", "Isha", "Sunrise", "Sunset" };
		// Row 0 is skipped, so row i is named by names[i - 1], in the screen order SalatTest
		// checks.
		for (int i = 1; i < rows.getChildCount(); i++) {
			System.out.println(names[i - 1] + " " + ((TextView) rows.getChildAt(i).findViewById(R.id.timeBox)).getText());
		}
	}

	/** Opens the activity that the intent names, as the system would. */
	static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Sends the phone's network location fix. */
	static void fix(Activity activity, double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Idling the main looper runs whatever the fix posted, so the screen is updated before the
		// caller looks at it.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
