package com.renredex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.renredex.activemobile.R;
import com.renredex.fragments.Frag_Boss;
import com.renredex.host.Phone;
import com.renredex.models.Property;
import com.renredex.stubserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The map's own searches: search here, polygon, around me / explore, clusters (jobs 2, 4, 5, 8). */
@RunWith(RobolectricTestRunner.class)
public class MapSearchTest {

	@Test
	public void searchHereSearchesTheAreaTheMapWasMovedTo() {
		MapResultsActivity a = Phone.startToMap(null);
		View searchHere = a.findViewById(R.id.searchHere);
		assertEquals(View.VISIBLE, searchHere.getVisibility());

		// The user drags the map north-west of downtown.
		a.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(27.96, -82.50), 13));
		Phone.settle(200);
		LatLngBounds visible = a.map.getProjection().getVisibleRegion().latLngBounds;
		searchAndWait(a, () -> searchHere.performClick());

		assertTrue(lastSearch().contains("&bounds=POLYGON(("));
		List<Property> found = a.bossManager.getProperties();
		assertFalse(found.isEmpty());
		for (Property p : found) assertTrue(p.getMLS(), visible.contains(p.getLatLng()));
		assertEquals(found.size() + " of " + found.size(), Phone.headerText(a));
		assertFalse(a.map.getMarkers().isEmpty());
		for (Marker m : a.map.getMarkers()) assertTrue(visible.contains(m.getPosition()));
	}

	@Test
	public void aDrawnPolygonIsSearchedAndCleared() {
		MapResultsActivity a = Phone.startToMap(null);
		a.findViewById(R.id.footerPolygon).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.clearPolygon).getVisibility());
		assertEquals("Draw an area on the map to search for properties within it", ShadowToast.getTextOfLatestToast());

		// A finger draws a hexagon round the middle of the map.
		int[][] path = {{90, 200}, {230, 200}, {300, 300}, {230, 400}, {90, 400}, {20, 300}};
		List<LatLng> drawn = new ArrayList<>();
		for (int[] xy : path) drawn.add(a.map.getProjection().fromScreenLocation(new Point(xy[0], xy[1])));
		View frame = a.findViewById(R.id.fram_map);
		searchAndWait(a, () -> {
			touch(frame, MotionEvent.ACTION_DOWN, path[0]);
			for (int[] xy : path) touch(frame, MotionEvent.ACTION_MOVE, xy);
			touch(frame, MotionEvent.ACTION_UP, path[0]);
		});

		assertTrue(lastSearch().contains("&wkt=POLYGON(("));
		List<Property> found = a.bossManager.getProperties();
		assertFalse(found.isEmpty());
		for (Property p : found) assertTrue(p.getMLS(), inside(drawn, p.getLatLng()));
		assertEquals(found.size() + " of " + found.size(), Phone.headerText(a));
		assertEquals(1, a.map.getPolygons().size());

		a.findViewById(R.id.clearPolygon).performClick();
		assertTrue(a.map.getMarkers().isEmpty());
		assertTrue(a.map.getPolygons().isEmpty());
		assertTrue(a.bossManager.getProperties().isEmpty());
		assertTrue(MapOpsHelper.map_moveable);
	}

	@Test
	public void aroundMeAndExploreFollowTheDeviceAlsoAfterAPause() {
		MapResultsActivity a = Phone.startToMap(null);
		Phone.setDeviceLocation(Phone.DEVICE_LAT, Phone.DEVICE_LNG);
		Phone.settle(300);
		View around = a.findViewById(R.id.footerExploratory);

		searchAndWait(a, () -> around.performClick());
		assertEquals(Phone.DEVICE_LAT, a.map.getCameraPosition().target.latitude, 1e-6);
		assertEquals(16f, a.map.getCameraPosition().zoom, 0f);
		assertTrue(lastSearch().contains("&bounds="));

		searchAndWait(a, () -> around.performClick());
		assertEquals("Continually searching for properties around you as you move", ShadowToast.getTextOfLatestToast());
		assertTrue(lastSearch(), lastSearch().contains("&Distance=27.942,-82.464,0.75"));
		assertNearby(a, Phone.DEVICE_LAT, Phone.DEVICE_LNG);

		// The device moves about 1 km north: explore searches there.
		searchAndWait(a, () -> Phone.setDeviceLocation(27.951, -82.464));
		assertTrue(lastSearch(), lastSearch().contains("&Distance=27.951,-82.464,"));
		assertEquals(27.951, a.map.getCameraPosition().target.latitude, 1e-6);
		assertNearby(a, 27.951, -82.464);
		// A move of about 100 m does not search again.
		int searches = searchCount();
		Phone.setDeviceLocation(27.952, -82.464);
		Phone.settle(500);
		assertEquals(searches, searchCount());

		// After the app was paused and resumed, a new fix still arrives and searches.
		Phone.controller.pause().resume();
		Phone.settle(300);
		searchAndWait(a, () -> Phone.setDeviceLocation(27.960, -82.464));
		assertTrue(lastSearch(), lastSearch().contains("&Distance=27.96,-82.464,"));
		assertNearby(a, 27.960, -82.464);
	}

	@Test
	public void aClusterOpensItsListAndSearchMoreZoomsIn() {
		MapResultsActivity a = Phone.startToMap(null);
		Marker cluster = null;
		for (Marker m : a.map.getMarkers()) if (m.getTitle() == null) cluster = m;
		assertNotNull(cluster);

		a.map.getOnMarkerClickListener().onMarkerClick(cluster);
		Phone.settle(800);
		Frag_Boss boss = (Frag_Boss) a.getFragmentManager().findFragmentByTag("boss");
		ListView list = (ListView) boss.getView().findViewById(R.id.boss_list);
		int shown = list.getAdapter().getCount();
		assertTrue(shown > 1);
		// The list holds the cluster's listings: the cluster sits at their average position.
		double lat = 0, lng = 0;
		for (int i = 0; i < shown; i++) {
			lat += ((Property) list.getAdapter().getItem(i)).getLatLng().latitude / shown;
			lng += ((Property) list.getAdapter().getItem(i)).getLatLng().longitude / shown;
		}
		assertEquals(cluster.getPosition().latitude, lat, 1e-9);
		assertEquals(cluster.getPosition().longitude, lng, 1e-9);

		LatLng centre = cluster.getPosition();
		searchAndWait(a, () -> boss.getView().findViewById(R.id.tv_SearchMoreCluster).performClick());
		assertNull(a.getFragmentManager().findFragmentByTag("boss"));
		assertEquals(16f, a.map.getCameraPosition().zoom, 0f);
		assertEquals(centre.latitude, a.map.getCameraPosition().target.latitude, 1e-6);
		LatLngBounds visible = a.map.getProjection().getVisibleRegion().latLngBounds;
		List<Property> found = a.bossManager.getProperties();
		assertTrue(found.size() >= shown);
		for (Property p : found) assertTrue(visible.contains(p.getLatLng()));
		assertEquals(found.size() + " of " + found.size(), Phone.headerText(a));
	}

	// ---------------------------------------------------------------------------------------------

	static void searchAndWait(MapResultsActivity a, Runnable tap) {
		int before = ReplacementServer.start().getRequestLog().size();
		tap.run();
		assertTrue("no search", Phone.runUntil(() -> ReplacementServer.start().getRequestLog().size() > before
				&& !Phone.headerText(a).startsWith("Loading"), 20000));
		Phone.settle(300);
	}

	static String lastSearch() {
		List<String> log = ReplacementServer.start().getRequestLog();
		for (int i = log.size() - 1; i >= 0; i--) {
			if (log.get(i).startsWith("GET /rest.php/search?")) return log.get(i);
		}
		return "";
	}

	static int searchCount() {
		int n = 0;
		for (String r : ReplacementServer.start().getRequestLog()) if (r.startsWith("GET /rest.php/search?")) n++;
		return n;
	}

	private static void touch(View v, int action, int[] xy) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, xy[0], xy[1], 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Ray casting with longitude as x. */
	private static boolean inside(List<LatLng> poly, LatLng p) {
		boolean in = false;
		for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
			LatLng a = poly.get(i), b = poly.get(j);
			if ((a.latitude > p.latitude) != (b.latitude > p.latitude)
					&& p.longitude < (b.longitude - a.longitude) * (p.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) in = !in;
		}
		return in;
	}

	private static void assertNearby(MapResultsActivity a, double lat, double lng) {
		List<Property> found = a.bossManager.getProperties();
		assertFalse(found.isEmpty());
		float[] d = new float[1];
		for (Property p : found) {
			Location.distanceBetween(lat, lng, p.getLatLng().latitude, p.getLatLng().longitude, d);
			assertTrue(p.getMLS() + " " + d[0], d[0] <= 0.75 * 1609.4);
		}
		assertEquals(found.size() + " of " + found.size(), Phone.headerText(a));
	}
}
