package com.renredex.cells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.renredex.activemobile.R;
import com.renredex.host.Phone;
import com.renredex.map.MapResultsActivity;
import com.renredex.map.Place;
import com.renredex.search.WI_SearchBoss;
import com.renredex.stubserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 11: places of interest from the drawer, on the map and in their info window. */
@RunWith(RobolectricTestRunner.class)
public class PlacesJobsTest {

	/** Drawer "Places", then the type's row in the points-of-interest picker. */
	static void pickPlaces(MapResultsActivity a, String type) {
		a.aSlider.getView(1, null, a.mDrawerList).performClick();
		Phone.runUntil(() -> Phone.shownDialog() != null && Phone.shownDialog().findViewById(R.id.lv) != null, 5000);
		ListView lv = (ListView) Phone.shownDialog().findViewById(R.id.lv);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (((TextView) row.findViewById(R.id.tv_RowText)).getText().toString().equals(type)) {
				lv.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + type);
	}

	/** A tap on a marker as the map handles it: the click listener, else the info window opens. */
	static View tap(MapResultsActivity a, Marker m) {
		if (!a.map.getOnMarkerClickListener().onMarkerClick(m))
			m.showInfoWindow();
		return a.map.getInfoWindowAdapter().getInfoWindow(m);
	}

	static Marker markerOf(MapResultsActivity a, String name) {
		for (Place p : a.newPlacesMap.values())
			if (p.getName().equals(name) && a.map.getMarkers().contains(p.getMarker()))
				return p.getMarker();
		throw new AssertionError("no marker for " + name);
	}

	static String text(View w, int id) {
		return ((TextView) w.findViewById(id)).getText().toString();
	}

	@Test
	public void placesOfATypeShowAsMarkersWithTheirInfoWindow() {
		MapResultsActivity a = Phone.startToMap(null);
		Phone.setDeviceLocation(Phone.DEVICE_LAT, Phone.DEVICE_LNG); // the GPS's next fix
		assertTrue(Phone.runUntil(() -> a.bossManager.getCurrentLocation() != null, 5000));

		pickPlaces(a, "Restaurants");
		assertTrue(Phone.runUntil(() -> !a.newPlacesMap.isEmpty(), 15000));
		assertEquals(9, a.newPlacesMap.size()); // the restaurants within the visible area
		Marker ybor = markerOf(a, "Ybor Tapas");
		View w = tap(a, ybor);
		assertEquals("Ybor Tapas", text(w, R.id.tv_PlaceName));
		assertEquals("(0.9mi) 3767 E Kennedy Blvd, Tampa", text(w, R.id.tv_PlaceAddress));
		assertEquals("4.1", text(w, R.id.tv_PlaceRating));
		assertEquals(" - $$$$", text(w, R.id.tv_PlaceCost));
		assertTrue(((SimpleDraweeView) w.findViewById(R.id.iv_PlacePic)).getImageUri().toString()
				.contains("photoreference=ChOakUWIQm4hU0qBa2Gz_d5Xx7_-1&"));

		// Another type replaces the markers; a park has a rating but no price and no photo.
		pickPlaces(a, "Parks");
		assertTrue(Phone.runUntil(() -> !a.newPlacesMap.isEmpty(), 15000));
		assertFalse(a.map.getMarkers().contains(ybor));
		w = tap(a, markerOf(a, "Ballast Point Green"));
		assertEquals("3.8", text(w, R.id.tv_PlaceRating));
		assertEquals(View.GONE, w.findViewById(R.id.tv_PlaceCost).getVisibility());
		assertEquals(R.drawable.no_place_photo, shadowOf(((SimpleDraweeView) w.findViewById(R.id.iv_PlacePic)).getDrawable()).getCreatedFromResId());

		// Out over the Gulf there is no school.
		a.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(26.5, -84.5)));
		pickPlaces(a, "Schools");
		assertTrue(Phone.runUntil(() -> "No results for 'Schools'".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertTrue(a.newPlacesMap.isEmpty());

		// With the server gone the request fails.
		ReplacementServer.start().stop();
		try {
			pickPlaces(a, "Bars");
			assertTrue(Phone.runUntil(() -> "Could not load results for 'Bars'".equals(ShadowToast.getTextOfLatestToast()), 15000));
		} finally {
			ReplacementServer.start();
		}
	}

	static List<Place> read(String json) {
		return new Gson().fromJson(json, WI_SearchBoss.PlaceMapper.class).getResults();
	}

	@Test
	public void aPlacesReplyIsReadByItsStatus() {
		List<Place> ok = read("{\"status\":\"OK\",\"results\":[{\"place_id\":\"p1\",\"name\":\"Pier Cafe\","
				+ "\"vicinity\":\"1 Bay St, Tampa\",\"rating\":4.5,\"price_level\":2,\"types\":[\"cafe\"],"
				+ "\"geometry\":{\"location\":{\"lat\":27.95,\"lng\":-82.46}},"
				+ "\"photos\":[{\"photo_reference\":\"ref-a\",\"width\":800},{\"photo_reference\":\"ref-b\"}]}]}");
		assertEquals(1, ok.size());
		Place p = ok.get(0);
		assertEquals("p1", p.getId());
		assertEquals("1 Bay St, Tampa", p.getFormattedAddress());
		assertEquals(27.95, p.getPlaceLocation().getLatitude(), 1e-5);
		assertEquals(-82.46, p.getPlaceLocation().getLongitude(), 1e-5);
		assertEquals("$$", p.getCostSymbols());
		// Only the first photo is asked for, at the given size.
		String photo = p.getPicReference("60");
		assertTrue(photo, photo.contains("maxwidth=60&maxheight=60&photoreference=ref-a&key="));

		assertTrue(read("{\"status\":\"ZERO_RESULTS\",\"results\":[]}").isEmpty());
		assertNull(read("{\"status\":\"REQUEST_DENIED\",\"results\":[]}"));
		assertNull(read("{\"status\":\"OK\"}"));
	}

	@Test
	public void aPlaceShowsOneDollarPerPriceLevel() {
		String base = "{\"status\":\"OK\",\"results\":[{\"place_id\":\"p\",\"name\":\"n\",\"geometry\":{\"location\":{\"lat\":1,\"lng\":2}}";
		assertEquals("", read(base + "}]}").get(0).getCostSymbols());
		assertEquals("", read(base + ",\"price_level\":0}]}").get(0).getCostSymbols());
		assertEquals("$", read(base + ",\"price_level\":1}]}").get(0).getCostSymbols());
		assertEquals("$$$$", read(base + ",\"price_level\":4}]}").get(0).getCostSymbols());
		assertNull(read(base + "}]}").get(0).getPicReference("60"));
		assertFalse(read(base + ",\"photos\":[]}]}").get(0).getPicReference("60") != null);
	}
}
