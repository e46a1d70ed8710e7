/*
 * Stand-in for the phone that hosts the app: under Robolectric it plays what Android and the
 * device do around the app's own code (the location fix, the launch of the Application and the
 * launcher activity, the main looper running while network replies arrive) and reads back what
 * the screen shows. Used by the start command (StartApp) and the tests.
 */
package com.renredex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renredex.activemobile.R;
import com.renredex.map.MapResultsActivity;
import com.renredex.stubserver.ReplacementServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

public final class Phone {

	/** Where the device reports itself: a few streets from the company's office. */
	public static final double DEVICE_LAT = 27.9420, DEVICE_LNG = -82.4640;

	public static ActivityController<MapResultsActivity> controller;

	private Phone() {}

	/** Reports a fix as the device's GPS would; listeners registered with Android get it. */
	public static void setDeviceLocation(double lat, double lng) {
		Context app = RuntimeEnvironment.getApplication();
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		lm.simulateLocation(fix);
	}

	/**
	 * Runs the main looper, its clock moving on with real time, and lets background replies
	 * arrive, until cond holds.
	 */
	public static boolean runUntil(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			if (cond.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Lets pending work settle: queued tasks, delayed posts and replies in flight. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Starts the server, reports the device location and launches the app with the given intent
	 * (null: from the launcher), then runs it until the splash has gone and the first search has
	 * put its result count in the header.
	 */
	public static MapResultsActivity startToMap(Intent intent) {
		final MapResultsActivity a = launch(intent);
		BooleanSupplier searched = () -> a.headerBar != null && a.bossManager != null && a.bossManager.getProperties() != null
				&& !headerText(a).isEmpty() && !headerText(a).startsWith("Loading");
		// The help legend of a first run waits for a tap, as the user gives it.
		for (int i = 0; i < 3 && !searched.getAsBoolean(); i++) {
			runUntil(() -> searched.getAsBoolean() || shownDialog() != null, 30000);
			if (shownDialog() != null && !searched.getAsBoolean())
				tapDialog(0);
		}
		settle(300);
		return a;
	}

	/**
	 * Starts the server, reports the device location and launches the app with the given intent,
	 * returning once the activity is up, without waiting for the map: for starts that stop at a
	 * screen of their own (a deep link's branded screen). Follow with runUntil.
	 */
	public static MapResultsActivity launch(Intent intent) {
		ReplacementServer.start();
		setDeviceLocation(DEVICE_LAT, DEVICE_LNG);
		controller = intent == null ? Robolectric.buildActivity(MapResultsActivity.class)
				: Robolectric.buildActivity(MapResultsActivity.class, intent);
		return controller.setup().get();
	}

	/** The dialog on the screen, or null. */
	public static Dialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Taps the shown dialog: its whole view (0), or the view with the given id. */
	public static void tapDialog(int id) {
		View content = shownDialog().getWindow().getDecorView().findViewById(android.R.id.content);
		View target = id == 0 ? ((ViewGroup) content).getChildAt(0) : content.findViewById(id);
		target.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String headerText(MapResultsActivity a) {
		TextView tv = (TextView) a.headerBar.findViewById(R.id.tv_ResultsCount);
		return tv == null ? "" : tv.getText().toString();
	}

	/** Draws the activity's window (and the action bar with it) into a PNG file. */
	public static void screenshot(Activity a, File out) throws Exception {
		View root = a.getWindow().getDecorView().getRootView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
	}
}
