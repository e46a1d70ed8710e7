/*
 * The start command's host part (README, "Start the app"): Robolectric plays the phone, the app
 * runs from its Application through the splash to the map and its first search against the
 * replacement server, and what the screen shows is printed and saved to target/start-screen.png.
 */
package com.renredex.host;

import com.renredex.map.MapResultsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MapResultsActivity a = Phone.startToMap(null);
		System.out.println("== Screen after start ==");
		System.out.println("header:  " + Phone.headerText(a));
		System.out.println("results: " + a.bossManager.getCurrentCountInt()
				+ " (" + (a.bossManager.getProperties() == null ? 0 : a.bossManager.getProperties().size()) + " loaded)");
		System.out.println("pins:    " + a.map.getMarkers().size() + " markers on the map");
		System.out.println("camera:  " + a.map.getCameraPosition().target + " zoom " + a.map.getCameraPosition().zoom);
		File shot = new File("target/start-screen.png");
		Phone.screenshot(a, shot);
		System.out.println("screenshot: " + shot.getAbsolutePath());
	}
}
