package com.renredex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.location.Address;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.renredex.account.AccountManager;
import com.renredex.activemobile.R;
import com.renredex.host.Phone;
import com.renredex.host.ShadowGeocoder;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.map.PinHelper;
import com.renredex.models.FavoritePlaces;
import com.renredex.models.Office;
import com.renredex.webs.WI_GET;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Job 15: favourite places (from Settings and from a listing's static map) and the company's
 * offices. The app keeps process state in static fields, which Robolectric carries from one test
 * of a class to the next; the test that reads the saved file back runs first, as on a fresh
 * process.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FavPlacesJobsTest {

	static Address address(double lat, double lng, String line1, String line2) {
		Address ad = new Address(Locale.US);
		ad.setLatitude(lat);
		ad.setLongitude(lng);
		ad.setAddressLine(0, line1);
		ad.setAddressLine(1, line2);
		return ad;
	}

	/** Drawer account row: logs in through the login form when needed, and opens Settings. */
	static Frag_Boss openSettings(MapResultsActivity a) {
		a.aSlider.getView(0, null, a.mDrawerList).performClick();
		Phone.settle(200);
		Fragment login = a.getFragmentManager().findFragmentByTag("login");
		if (login != null) {
			((EditText) login.getView().findViewById(R.id.input_email)).setText("buyer@example.com");
			((EditText) login.getView().findViewById(R.id.input_password)).setText("oakhaven1");
			login.getView().findViewById(R.id.button_Login).performClick();
			assertTrue(Phone.runUntil(() -> a.getFragmentManager().findFragmentByTag("login") == null, 15000));
			a.aSlider.getView(0, null, a.mDrawerList).performClick();
		}
		Phone.runUntil(() -> a.getFragmentManager().findFragmentByTag("boss") != null
				&& ((ListView) a.getFragmentManager().findFragmentByTag("boss").getView().findViewById(R.id.boss_list)).getAdapter() != null, 5000);
		return (Frag_Boss) a.getFragmentManager().findFragmentByTag("boss");
	}

	/** Taps the Settings row with that title. */
	static void tapSettingsRow(Frag_Boss settings, String title) {
		ListView lv = (ListView) settings.getView().findViewById(R.id.boss_list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (title.equals(row.getTag())) {
				row.performClick();
				Phone.settle(300);
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	static GoogleMap mapOf(Frag_FavPlaces fp) {
		final GoogleMap[] m = new GoogleMap[1];
		((MapFragment) fp.getChildFragmentManager().findFragmentById(R.id.map_FavPlaces)).getMapAsync(g -> m[0] = g);
		Phone.runUntil(() -> m[0] != null, 3000);
		return m[0];
	}

	static Marker markerTitled(GoogleMap map, String title) {
		for (Marker m : map.getMarkers())
			if (title.equals(m.getTitle()))
				return m;
		return null;
	}

	static List<String> rows(Frag_FavPlaces fp) {
		ListView lv = (ListView) fp.getView().findViewById(R.id.lv_FavPlaces);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.key)).getText().toString());
		return out;
	}

	static View row(Frag_FavPlaces fp, int i) {
		ListView lv = (ListView) fp.getView().findViewById(R.id.lv_FavPlaces);
		return lv.getAdapter().getView(i, null, lv);
	}

	static void addPlace(Frag_FavPlaces fp, String name, String typed) {
		((EditText) fp.getView().findViewById(R.id.et_PlaceName)).setText(name);
		((EditText) fp.getView().findViewById(R.id.et_PlaceAddress)).setText(typed);
		fp.getView().findViewById(R.id.btn_AddPlace).performClick();
		assertTrue(Phone.runUntil(() -> rows(fp).contains(name), 10000));
	}

	/** The places the next start of the app reads back from its saved file. */
	@SuppressWarnings("unchecked")
	static List<String> savedNames(MapResultsActivity a) {
		List<FavoritePlaces> saved = (List<FavoritePlaces>) AccountManager.getInstance().readObjectFromFile(a.getApplicationContext(), "favorite_places.txt");
		List<String> out = new ArrayList<>();
		if (saved != null)
			for (FavoritePlaces p : saved)
				out.add(p.getName());
		return out;
	}

	@Test
	public void addingSelectingAndRemovingFavouritePlacesFromSettings() {
		MapResultsActivity a = Phone.startToMap(null);
		Phone.setDeviceLocation(Phone.DEVICE_LAT, Phone.DEVICE_LNG); // the GPS's next fix
		assertTrue(Phone.runUntil(() -> a.bossManager.getCurrentLocation() != null, 5000));
		tapSettingsRow(openSettings(a), "Favorite Places");
		Frag_FavPlaces fp = (Frag_FavPlaces) a.getFragmentManager().findFragmentByTag("favplaces");
		assertEquals("Edit", a.headerBar.editText.getText().toString());

		ShadowGeocoder.answer = Collections.singletonList(address(27.9495, -82.4584, "100 N Tampa St", "Tampa, FL 33602"));
		addPlace(fp, "Work", "100 n tampa st");
		GoogleMap map = mapOf(fp);
		Marker work = markerTitled(map, "Work");
		assertNotNull(work);
		assertEquals(27.9495, work.getPosition().latitude, 1e-6);

		// A row tap opens the place's window on the small map, with its distance from the device.
		row(fp, 0).performClick();
		assertTrue(work.isInfoWindowShown());
		View w = map.getInfoWindowAdapter().getInfoWindow(work);
		assertEquals("Work", ((TextView) w.findViewById(R.id.tv_PlaceName)).getText().toString());
		assertEquals("100 N Tampa St\nTampa, FL 33602\n0.6 mi from you", ((TextView) w.findViewById(R.id.tv_PlaceAddress)).getText().toString());
		assertEquals(Collections.singletonList("Work"), savedNames(a));

		// Edit, then the row's delete.
		a.headerBar.editText.performClick();
		row(fp, 0).findViewById(R.id.layout_DeleteRow).performClick();
		assertTrue(rows(fp).isEmpty());
		assertNull(markerTitled(map, "Work"));
		assertTrue(savedNames(a).isEmpty());
	}

	@Test
	public void staticMapOfAListingShowsAPlacesDistanceFromTheProperty() {
		MapResultsActivity a = Phone.startToMap(null);
		// Tap a single pin, then its callout, for the listing's details.
		Marker pin = null;
		for (PinHelper ph : a.HM_MARKERS.values())
			if (a.mClusterRenderer.getMarker(ph) != null && ph.getProperty().getLatLng() != null) {
				pin = a.mClusterRenderer.getMarker(ph);
				break;
			}
		a.map.getOnMarkerClickListener().onMarkerClick(pin);
		Phone.runUntil(() -> a.getFragmentManager().findFragmentByTag("callout") != null
				&& a.getFragmentManager().findFragmentByTag("callout").getView() != null, 5000);
		a.getFragmentManager().findFragmentByTag("callout").getView().performClick();
		assertTrue(Phone.runUntil(() -> a.getFragmentManager().findFragmentByTag("propdetails") != null
				&& a.getFragmentManager().findFragmentByTag("propdetails").getView() != null, 15000));
		Phone.settle(300);
		Frag_PropDetails details = (Frag_PropDetails) a.getFragmentManager().findFragmentByTag("propdetails");
		SimpleDraweeView staticMap = (SimpleDraweeView) details.getView().findViewById(R.id.map_image);
		// The static map image arrives, and the user taps it.
		((AbstractDraweeController) staticMap.getController()).getControllerListener()
				.onFinalImageSet("map", null, null);
		staticMap.performClick();
		Phone.settle(300);
		Frag_FavPlaces fp = (Frag_FavPlaces) a.getFragmentManager().findFragmentByTag("favplaces");
		assertNotNull(fp);

		ShadowGeocoder.answer = Collections.singletonList(address(27.9495, -82.4584, "100 N Tampa St", "Tampa, FL 33602"));
		addPlace(fp, "Gym", "100 N Tampa St");
		GoogleMap map = mapOf(fp);
		boolean propertyShown = false; // the listing is on the small map too
		for (Marker m : map.getMarkers())
			propertyShown |= m.getPosition().equals(pin.getPosition());
		assertTrue(propertyShown);
		Location from = new Location("");
		from.setLatitude(pin.getPosition().latitude);
		from.setLongitude(pin.getPosition().longitude);
		Location to = new Location("");
		to.setLatitude(27.9495);
		to.setLongitude(-82.4584);
		String miles = String.format(Locale.US, "%.1f", from.distanceTo(to) / 1609.0f);
		row(fp, rows(fp).indexOf("Gym")).performClick();
		View w = map.getInfoWindowAdapter().getInfoWindow(markerTitled(map, "Gym"));
		assertTrue(((TextView) w.findViewById(R.id.tv_PlaceAddress)).getText().toString().endsWith("\n" + miles + " mi from this property"));
	}

	@Test
	public void theCompanysOfficesOpenFromItsBioAndLeadToAnOfficePage() {
		MapResultsActivity a = Phone.startToMap(null);
		a.findViewById(R.id.mapFooterCompanyBar).performClick();
		assertTrue(Phone.runUntil(() -> a.getFragmentManager().findFragmentByTag("realtorbio") != null
				&& ((Frag_RealtorBio) a.getFragmentManager().findFragmentByTag("realtorbio")).bioHeader != null, 15000));
		Frag_RealtorBio bio = (Frag_RealtorBio) a.getFragmentManager().findFragmentByTag("realtorbio");
		TextView ourOffices = (TextView) bio.bioHeader.findViewById(R.id.btn_MakePreferred);
		assertEquals("Our Offices", ourOffices.getText().toString());
		ourOffices.performClick();
		assertTrue(Phone.runUntil(() -> a.getFragmentManager().findFragmentByTag("favplaces") != null, 15000));
		Phone.settle(300);
		Frag_FavPlaces fp = (Frag_FavPlaces) a.getFragmentManager().findFragmentByTag("favplaces");
		assertEquals(List.of("Oakhaven Homes South Tampa", "Oakhaven Homes Brandon", "Oakhaven Homes St. Petersburg",
				"Oakhaven Homes New Tampa"), rows(fp));
		assertEquals(View.GONE, fp.getView().findViewById(R.id.layout_AddPlace).getVisibility());
		assertEquals(4, mapOf(fp).getMarkers().size());

		row(fp, 1).performClick();
		assertTrue(Phone.runUntil(() -> topBio(a) != bio, 5000));
		Office shown = (Office) topBio(a).getArguments().getSerializable("office");
		assertEquals("Oakhaven Homes Brandon", shown.getName());
	}

	@Test
	public void anOfficePhotoOverHttpsIsCroppedSquareToo() {
		Office o = new Gson().fromJson("{\"pic_url\":\"https://h/photos/office/2\"}", Office.class);
		assertEquals("https://h/photos/office/2/crop/80,80", o.doPhotoWithCropSquare("80"));
	}

	@Test
	public void anOfficesRequestCancelledFromItsLoadingDialogStillTellsItsCaller() {
		boolean[] told = new boolean[2];
		WI_GET get = new WI_GET(RuntimeEnvironment.getApplication(), (ok, cancelled, output) -> {
			told[0] = true;
			told[1] = cancelled;
		}, "Loading", false, true);
		get.execute("http://127.0.0.1:1/offices");
		get.didCancel();
		assertTrue(Phone.runUntil(() -> told[0], 5000));
		assertTrue(told[1]);
	}

	static Frag_RealtorBio topBio(MapResultsActivity a) {
		return (Frag_RealtorBio) a.getFragmentManager().findFragmentByTag("realtorbio");
	}

	@Test
	public void distancesAreMilesToOneDecimal() {
		Location a = new Location("");
		a.setLatitude(27.9420);
		a.setLongitude(-82.4640);
		Location b = new Location("");
		b.setLatitude(27.9420 + 3218.0 / 111195.0); // about 3218 m due north
		b.setLongitude(-82.4640);
		assertEquals("2.0", MapOpsHelper.returnDistance(a, b));
		assertEquals("0.0", MapOpsHelper.returnDistance(a, a));
		assertEquals("", MapOpsHelper.returnDistance(a, null));
	}

	@Test
	public void savedCoordinatesOfAPlaceComeBack() {
		FavoritePlaces p = new FavoritePlaces();
		p.setCoords(new com.google.android.gms.maps.model.LatLng(27.9495, -82.4584));
		assertEquals(27.9495, p.getCoords().latitude, 1e-9);
		assertEquals(-82.4584, p.getLocation().getLongitude(), 1e-9);
		assertEquals("", p.getAddressLine(false));

		FavoritePlaces none = new FavoritePlaces();
		assertNull(none.getCoords());
		assertNull(none.getLocation());
	}
}
