package com.renredex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.renredex.activemobile.CustomGallery;
import com.renredex.activemobile.ImageViewActivity;
import com.renredex.activemobile.R;
import com.renredex.config.C;
import com.renredex.host.Phone;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Property;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Jobs 9 and 10 from the map with results, against the replacement server: a pin's callout, the
 * details page (gallery, full-screen photos, details list, share, directions, static map), open
 * houses from a cluster list, video, tour and agent cells, the mortgage and area-stats pages, and
 * the results list's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyJobsTest {

	private static final String LIVE = "http://127.0.0.1:8089";
	private static final ZoneId FLORIDA = ZoneId.of("America/New_York");

	@Test
	public void aPinOpensItsCalloutAndATapOutsideClosesIt() throws Exception {
		MapResultsActivity a = Phone.startToMap(null);

		tapPin(a, "4100047");
		View row = callout(a).getView();
		assertEquals("1048 N Central Ave, Tampa, FL", text(row, R.id.popup_property_address));
		assertEquals("$569,000", text(row, R.id.popup_property_pricetext));
		assertEquals("3 Beds / 2.5 Baths / 2,150 sqft", text(row, R.id.popup_property_bedsbaths));
		Uri photo = ((SimpleDraweeView) row.findViewById(R.id.popup_property_image)).getImageUri();
		assertTrue(photo.toString(), photo.toString().startsWith(LIVE + "/photos/T3470852/1/crop/"));
		assertTrue(fetch(photo.toString()).startsWith("200"));

		int[] at = new int[2];
		row.getLocationOnScreen(at);
		liftFingerAt(a, at[1] + row.getHeight() / 2f);
		assertNotNull(callout(a));
		liftFingerAt(a, at[1] + row.getHeight() + 40);
		assertNull(callout(a));

		tapPin(a, "4100036");
		assertEquals("379 E Osborne Ave, Tampa, FL", text(callout(a).getView(), R.id.popup_property_address));
	}

	@Test
	public void theDetailsShowPhotosAndSectionsAndLeadToShareDirectionsAndPlaces() {
		MapResultsActivity a = Phone.startToMap(null);
		View root = openFromCallout(a, "4100047").getView();
		assertNull(callout(a));
		assertEquals("1048 N Central Ave", text(root, R.id.tv_StreetAddress));
		assertEquals("Tampa, FL 33603", text(root, R.id.tv_CityStateZip));
		assertEquals("$569,000", text(root, R.id.tv_Price));

		// The static map, once its image has loaded, opens the favourite places around the property.
		SimpleDraweeView staticMap = (SimpleDraweeView) root.findViewById(R.id.map_image);
		((AbstractDraweeController) staticMap.getController()).getControllerListener().onFinalImageSet(null, null, null);
		staticMap.performClick();
		assertTrue(Phone.runUntil(() -> a.getFragmentManager().findFragmentByTag(FragmentLAUNCHER.TAG_FAVPLACES) != null, 5000));
		Fragment places = a.getFragmentManager().findFragmentByTag(FragmentLAUNCHER.TAG_FAVPLACES);
		assertTrue(Phone.runUntil(() -> markerTitles(places).contains("1048 N Central Ave"), 5000));
		a.onBackPressed();
		Phone.settle(300);

		// Swipe to the third photo and tap it: the full-screen viewer opens on it.
		CustomGallery gallery = (CustomGallery) root.findViewById(R.id.galleryx);
		assertEquals(7, gallery.getAdapter().getCount());
		gallery.setSelection(2);
		Phone.settle(200);
		gallery.performItemClick(gallery.getSelectedView(), 2, 2);
		Intent photos = shadowOf(a).getNextStartedActivity();
		assertEquals(LIVE + "/photos/T3470852/7", photos.getStringArrayListExtra("photos").get(6));
		ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, photos).setup().get();
		assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());

		// The first section of the details list opens on a tap.
		ExpandableListView elv = (ExpandableListView) root.findViewById(R.id.elv_FeedFields);
		assertEquals(3, elv.getExpandableListAdapter().getGroupCount());
		int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0));
		elv.setSelection(flat);
		Phone.settle(300);
		View group = elv.getChildAt(flat - elv.getFirstVisiblePosition());
		assertEquals("Property Details", ((TextView) group.findViewById(R.id.tv_CatTitle)).getText().toString());
		elv.performItemClick(group, flat, elv.getItemIdAtPosition(flat));
		Phone.settle(300);
		List<String> shown = texts(elv);
		assertTrue(shown.toString(), shown.containsAll(List.of("Price", "$569,000", "Status", "Pending")));
		assertEquals("Pending", elv.getExpandableListAdapter().getChild(0, 1));

		// Share: the listing's page on the server.
		a.headerBar.editText.performClick();
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(LIVE + "/property/4100047", share.getStringExtra(Intent.EXTRA_TEXT));

		// Directions: from where the device now is.
		Phone.setDeviceLocation(27.9512, -82.4588);
		assertTrue(Phone.runUntil(() -> a.bossManager.getCurrentLocation() != null, 5000));
		elv.setSelection(0);
		Phone.settle(300);
		root.findViewById(R.id.btn_DrivingDirections).performClick();
		Intent maps = shadowOf(a).getNextStartedActivity();
		assertEquals("http://maps.google.com/maps?saddr=27.9512,-82.4588&daddr=27.986977,-82.462152", maps.getDataString());
	}

	@Test
	public void fromAClusterListTheOpenHousesGoToTheCalendar() {
		MapResultsActivity a = Phone.startToMap(null);
		View root = openFromCluster(a, "4100008", 27.947182, -82.467113).getView();

		TextView button = (TextView) root.findViewById(R.id.btn_OpenHouse);
		assertEquals("OPEN HOUSE (2)", button.getText().toString());
		button.performClick();
		assertTrue(Phone.runUntil(() -> ((Frag_Boss) a.getFragmentManager().findFragmentByTag(FragmentLAUNCHER.TAG_BOSS)).typeofview == C.BOSS_OPENHOUSES, 5000));
		Frag_Boss list = (Frag_Boss) a.getFragmentManager().findFragmentByTag(FragmentLAUNCHER.TAG_BOSS);
		ListView rows = (ListView) list.getView().findViewById(R.id.boss_list);
		assertTrue(Phone.runUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 2, 5000));

		rows.getChildAt(0).performClick();
		Intent event = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, event.getAction());
		assertEquals("252 E Madison St Unit 1301", event.getStringExtra("title"));
		long start = LocalDate.now(FLORIDA).plusDays(7).atTime(14, 0).atZone(FLORIDA).toEpochSecond() * 1000;
		assertEquals(start, event.getLongExtra("beginTime", 0));
		assertEquals(start + 2 * 3600 * 1000, event.getLongExtra("endTime", 0));
		// One open house is one event, not one every year.
		String rule = event.getStringExtra("rrule");
		assertTrue(rule, rule == null || rule.contains("COUNT=1"));
	}

	@Test
	public void videoTourAndAgentCellsOpenTheirPages() throws Exception {
		MapResultsActivity a = Phone.startToMap(null);
		View root = openFromCluster(a, "4100018", 27.936442, -82.484271).getView();
		assertEquals(View.GONE, root.findViewById(R.id.btn_VirtualTour).getVisibility());
		root.findViewById(R.id.btn_Video).performClick();
		assertEquals(LIVE + "/video/T3448562", shownPage(a, FragmentLAUNCHER.TAG_FULLSCREEN));
		assertTrue(fetch(LIVE + "/video/T3448562").startsWith("200"));
		a.onBackPressed();
		Phone.settle(300);

		// The listing agent's cell, at the foot of the details, opens the agent's page.
		ExpandableListView elv = (ExpandableListView) root.findViewById(R.id.elv_FeedFields);
		elv.setSelection(elv.getCount() - 1);
		Phone.settle(300);
		LinearLayout agents = (LinearLayout) root.findViewById(R.id.layout_realtorArea);
		assertEquals(1, agents.getChildCount());
		agents.getChildAt(0).performClick();
		assertTrue(Phone.runUntil(() -> a.getFragmentManager().findFragmentByTag(FragmentLAUNCHER.TAG_REALTORBIO) != null, 10000));
		Phone.settle(300);
		assertTrue(texts(a.getFragmentManager().findFragmentByTag(FragmentLAUNCHER.TAG_REALTORBIO).getView()).contains("Tyler Morgan"));

		while (a.getFragmentManager().getBackStackEntryCount() > 0) {
			a.onBackPressed();
			Phone.settle(200);
		}
		root = openFromCluster(a, "4100003", 27.953068, -82.456697).getView();
		assertEquals(View.GONE, root.findViewById(R.id.btn_Video).getVisibility());
		root.findViewById(R.id.btn_VirtualTour).performClick();
		assertEquals(LIVE + "/tour/T3265722", shownPage(a, FragmentLAUNCHER.TAG_FULLSCREEN));
	}

	@Test
	public void mortgageAndAreaStatsOpenTheServersPages() throws Exception {
		MapResultsActivity a = Phone.startToMap(null);
		Frag_PropDetails d = openFromCallout(a, "4100047");

		WebView mini = (WebView) d.miniMortgageView.findViewById(R.id.wv_MortgageMini);
		String small = shadowOf(mini).getLastLoadedUrl();
		assertEquals(LIVE + "/mortgage_calculator/4100047?view=small", small);
		assertTrue(fetch(small).contains("Est. payment"));
		// Once the small calculator has loaded, a tap on it opens the full one.
		shadowOf(mini).getWebViewClient().onPageFinished(mini, small);
		d.miniMortgageView.findViewById(R.id.iv_MortgageMiniBlocker).performClick();
		String full = shownPage(a, FragmentLAUNCHER.TAG_MORTGAGE);
		assertEquals(LIVE + "/mortgage_calculator/4100047", full);
		assertTrue(fetch(full).contains("$569,000"));
		a.onBackPressed();
		assertTrue(Phone.runUntil(() -> a.getFragmentManager().findFragmentByTag(FragmentLAUNCHER.TAG_MORTGAGE) == null, 5000));

		ExpandableListView elv = (ExpandableListView) d.getView().findViewById(R.id.elv_FeedFields);
		elv.setSelection(elv.getCount() - 1);
		Phone.settle(300);
		d.getView().findViewById(R.id.iv_AreaStats).performClick();
		String stats = shownPage(a, FragmentLAUNCHER.TAG_MORTGAGE);
		assertEquals(LIVE + "/area_stats/33603?mobile_apps", stats);
		assertTrue(fetch(stats).contains("Area statistics for 33603"));
	}

	@Test
	public void listRowsShowWhoListedEachProperty() {
		MapResultsActivity a = Phone.startToMap(null);
		a.headerBar.listmap.performClick();
		assertTrue(Phone.runUntil(() -> a.getFragmentManager().findFragmentByTag(FragmentLAUNCHER.TAG_BOSS) != null, 5000));
		ListView lv = (ListView) a.getFragmentManager().findFragmentByTag(FragmentLAUNCHER.TAG_BOSS).getView().findViewById(R.id.boss_list);
		assertTrue(Phone.runUntil(() -> lv.getAdapter() != null && lv.getChildCount() > 1, 10000));
		for (int i = 0; i < lv.getChildCount(); i++) {
			Property p = (Property) lv.getAdapter().getItem(lv.getFirstVisiblePosition() + i);
			assertEquals("Listed by " + p.getListingOfficeName(), text(lv.getChildAt(i), R.id.popup_property_listedby));
		}

		// A row scrolled away from a listing with no office name and reused for one with an office.
		Gson gson = new Gson();
		Property noOffice = gson.fromJson("{\"company_property_id\":\"1\",\"streetAddress\":\"1 A St\",\"list_price_raw\":\"100000\"}", Property.class);
		Property withOffice = gson.fromJson("{\"company_property_id\":\"2\",\"streetAddress\":\"2 B St\",\"list_price_raw\":\"200000\","
				+ "\"listing_office_name\":\"Bay Realty\"}", Property.class);
		ArrayList<Property> props = new ArrayList<>(List.of(noOffice, withOffice));
		com.renredex.listcontrollers.CustomSectionAdapter adapter = new com.renredex.listcontrollers.CustomSectionAdapter(a, props, false, "boss", null);
		View row = adapter.getView(0, null, lv);
		assertEquals(View.GONE, row.findViewById(R.id.popup_property_listedby).getVisibility());
		row = adapter.getView(1, row, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.popup_property_listedby).getVisibility());
		assertEquals("Listed by Bay Realty", text(row, R.id.popup_property_listedby));
	}

	// ---- as the user's finger and eyes ----

	private static Marker pin(MapResultsActivity a, String id) {
		for (Marker m : a.map.getMarkers())
			if (id.equals(m.getTitle()))
				return m;
		return null;
	}

	/** Taps the lone pin of one listing (its marker is titled with the listing's id). */
	private static void tapPin(MapResultsActivity a, String id) {
		assertTrue("pin " + id, Phone.runUntil(() -> pin(a, id) != null, 10000));
		a.map.getOnMarkerClickListener().onMarkerClick(pin(a, id));
		assertTrue(Phone.runUntil(() -> callout(a) != null && callout(a).getView() != null, 5000));
		Phone.settle(200);
	}

	/** A finger lifted at screen height y, as the window hands it to the activity. */
	private static void liftFingerAt(MapResultsActivity a, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0);
		a.dispatchTouchEvent(up);
		up.recycle();
		Phone.settle(200);
	}

	private static Frag_Callout callout(MapResultsActivity a) {
		return (Frag_Callout) a.getFragmentManager().findFragmentByTag(FragmentLAUNCHER.TAG_CALLOUT);
	}

	private static Frag_PropDetails details(MapResultsActivity a) {
		return (Frag_PropDetails) a.getFragmentManager().findFragmentByTag(FragmentLAUNCHER.TAG_PROPDETAILS);
	}

	private static Frag_PropDetails waitForDetails(MapResultsActivity a) {
		assertTrue(Phone.runUntil(() -> details(a) != null && details(a).getView() != null, 10000));
		Phone.settle(300);
		return details(a);
	}

	/** Pin → callout → a tap on the callout: the details once the server's XML is parsed. */
	private static Frag_PropDetails openFromCallout(MapResultsActivity a, String id) {
		tapPin(a, id);
		callout(a).getView().performClick();
		return waitForDetails(a);
	}

	/**
	 * Map → the clusters near the listing, nearest first, until one lists it → its row → details.
	 */
	private static Frag_PropDetails openFromCluster(MapResultsActivity a, String id, double lat, double lng) {
		List<Marker> clusters = new ArrayList<>();
		for (Marker m : a.map.getMarkers())
			if (m.getTitle() == null)
				clusters.add(m);
		clusters.sort((m1, m2) -> Double.compare(dist(m1, lat, lng), dist(m2, lat, lng)));
		Predicate<Object> isIt = o -> id.equals(((Property) o).getCompanyId());
		for (Marker c : clusters) {
			a.map.getOnMarkerClickListener().onMarkerClick(c);
			assertTrue(Phone.runUntil(() -> a.getFragmentManager().findFragmentByTag(FragmentLAUNCHER.TAG_BOSS) != null, 5000));
			ListView lv = (ListView) a.getFragmentManager().findFragmentByTag(FragmentLAUNCHER.TAG_BOSS).getView().findViewById(R.id.boss_list);
			assertTrue(Phone.runUntil(() -> lv.getAdapter() != null && lv.getChildCount() > 0, 10000));
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				if (isIt.test(lv.getAdapter().getItem(i))) {
					lv.setSelection(i);
					Phone.settle(300);
					lv.getChildAt(i - lv.getFirstVisiblePosition()).performClick();
					return waitForDetails(a);
				}
			}
			a.onBackPressed();
			Phone.settle(200);
		}
		throw new AssertionError("no cluster lists " + id);
	}

	private static double dist(Marker m, double lat, double lng) {
		return Math.hypot(m.getPosition().latitude - lat, m.getPosition().longitude - lng);
	}

	/** The URL the WebView of the fragment with the given tag was asked to load. */
	private static String shownPage(MapResultsActivity a, String tag) {
		assertTrue(Phone.runUntil(() -> a.getFragmentManager().findFragmentByTag(tag) != null
				&& a.getFragmentManager().findFragmentByTag(tag).getView() != null, 5000));
		WebView wv = webView(a.getFragmentManager().findFragmentByTag(tag).getView());
		return shadowOf(wv).getLastLoadedUrl();
	}

	private static WebView webView(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = webView(((ViewGroup) v).getChildAt(i));
				if (w != null)
					return w;
			}
		return null;
	}

	private static List<String> markerTitles(Fragment places) {
		List<String> titles = new ArrayList<>();
		MapFragment mf = (MapFragment) places.getChildFragmentManager().findFragmentById(R.id.map_FavPlaces);
		GoogleMap[] map = new GoogleMap[1];
		mf.getMapAsync(m -> map[0] = m);
		Phone.settle(100);
		if (map[0] != null)
			for (Marker m : map[0].getMarkers())
				titles.add(m.getTitle());
		return titles;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Every text shown under v. */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** What the server answers a GET of url: the status, a space and the body. */
	private static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		int code = c.getResponseCode();
		try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
			return code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
