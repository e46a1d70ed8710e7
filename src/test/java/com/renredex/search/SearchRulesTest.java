package com.renredex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.maps.GeoPoint;
import com.renredex.activemobile.R;
import com.renredex.config.Utility;
import com.renredex.host.Phone;
import com.renredex.models.SearchPolygon;
import com.renredex.search.Filter.FilterType;
import com.renredex.search.SearchObject.GeoType;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The rules the map searches rest on: filter query building, polygons, typed text, paging. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

	@Test
	public void filtersBuildTheirQueryParts() {
		assertEquals("&Min_Price=100000", new Filter(FilterType.PRICE, "100000", "").getServerQueryString());
		assertEquals("&Max_Price=500000", new Filter(FilterType.PRICE, "", "500000").getServerQueryString());
		assertEquals("&min_sqft=1000&max_sqft=2000", new Filter(FilterType.SQFT, "1000", "2000").getServerQueryString());
		assertFalse(new Filter(FilterType.PRICE, "", "").isActive());
		// Switches are stored as any text and sent as the value the server expects.
		assertEquals("&WithPics=1", new Filter(FilterType.HAS_PHOTOS, "on").getServerQueryString());
		assertEquals("&sold=on", new Filter(FilterType.SOLD, "on").getServerQueryString());
		assertEquals("&PropertyStatusEQ=active", new Filter(FilterType.ACTIVE_ONLY, "on").getServerQueryString());
		assertEquals("&openhouse=1", new Filter(FilterType.OPEN_HOUSE, "on").getServerQueryString());
		assertEquals("&company=1", new Filter(FilterType.OWNER_ONLY, "on").getServerQueryString());
		assertFalse(new Filter(FilterType.HAS_PHOTOS, "").isActive());
		Filter sub = new Filter(FilterType.SUB_TYPE, "house,mobile home");
		sub.freeFormFilterPrefix = "PropertyTypeDesc";
		assertEquals("&PropertyTypeDesc=house,mobile home", sub.getServerQueryString());
		assertEquals("", new Filter(FilterType.NEAR, "x").getServerQueryString());
		// A key may come with the "term_" prefix.
		assertEquals(FilterType.BEDS, FilterType.getFilterTypeFromKey("term_Beds"));
	}

	@Test
	public void theSearchUrlFollowsTheGeoTypeAndPlaceFilters() {
		new SearchBossManager(RuntimeEnvironment.getApplication(), null);
		String base = "http://127.0.0.1:8089/rest.php/search?app_key=YOUR_APP_KEY";
		SearchObject so = new SearchObject();
		so.setGeoType(GeoType.ME);
		// No fix yet: the company's office is the centre.
		assertEquals(base + "&Distance=27.9506,-82.4572,0.75&count=50&offset=0&orderby=geodistance&show_open_house_flag=1", so.getSearchString());

		so.addSearchFilter(new Filter(FilterType.BEDS, "3"));
		so.addSearchFilter(new Filter(FilterType.ADDRESS, "526 N Ashley Dr"));
		assertEquals(GeoType.NONE, so.getGeoType());
		String url = so.getSearchString();
		assertFalse(url, url.contains("Distance=") || url.contains("bounds="));
		assertTrue(url, url.contains("&AddressAndLoc=526%20N%20Ashley%20Dr") && url.contains("&Beds=3"));

		so.removeSearchFilter(FilterType.ADDRESS);
		assertEquals(GeoType.ME, so.getGeoType());
		assertTrue(so.getSearchString().contains("&Distance="));

		// A map area drops the place filters and sorts by price, as distance has no centre there.
		so.addSearchFilter(new Filter(FilterType.CITY, "Tampa"));
		so.setPolygon(square(28.0, -82.5, 27.9, -82.4));
		so.setGeoType(GeoType.POLYGON);
		assertEquals(base + "&bounds=POLYGON((-82.5%2028,-82.4%2028,-82.4%2027.9,-82.5%2027.9,-82.5%2028))&count=50&offset=0&show_open_house_flag=1",
				so.getSearchString().replace("&orderby=list_price%2cdescending", "").replace("&Beds=3", ""));
		assertFalse(so.hasFilter(FilterType.CITY));
		assertEquals("list_price%2cdescending", so.getFilter(FilterType.ORDER).getValue());

		SearchPolygon drawn = new SearchPolygon();
		for (double[] p : new double[][]{{28.0, -82.5}, {28.0, -82.4}, {27.95, -82.35}, {27.9, -82.4}, {27.9, -82.5}}) drawn.addPoint(p[0], p[1]);
		so.setPolygon(drawn);
		assertTrue(so.getSearchString().contains("&wkt=POLYGON((-82.5%2028,"));

		// An MLS number stands alone: type filters would hide it.
		so.addSearchFilter(new Filter(FilterType.PROPERTY_TYPE, "96"));
		so.addSearchFilter(new Filter(FilterType.MLS, "T3584745"));
		assertFalse(so.hasFilter(FilterType.PROPERTY_TYPE));
		assertFalse(so.getSearchString().contains("wkt="));
		assertEquals("3 beds", so.getFiltersForDisplay(false));
	}

	@Test
	public void polygonsAreSentLongitudeFirstAsClosedRings() {
		SearchPolygon area = square(27.1234567, -82.7654321, 27.0, -82.5);
		assertEquals("POLYGON((-82.765432 27.123456,-82.5 27.123456,-82.5 27,-82.765432 27,-82.765432 27.123456))", area.getPointsAsSearchString());
		assertFalse(area.wasCustomDrawn());

		// A saved search brings its area back as WKT: a closed rectangle is a map area again.
		SearchPolygon saved = new SearchPolygon();
		saved.recreatePolygon(area.getPointsAsSearchString());
		assertFalse(saved.wasCustomDrawn());
		assertEquals(area.getPointsAsSearchString(), saved.getPointsAsSearchString());

		SearchPolygon quad = new SearchPolygon();
		quad.recreatePolygon("POLYGON((-83 28,-82 28.5,-82 27,-83 27,-83 28))");
		assertTrue(quad.wasCustomDrawn());

		// An L shape: the notch is outside.
		SearchPolygon ell = new SearchPolygon();
		ell.recreatePolygon("POLYGON((-83 27,-81 27,-81 28,-82 28,-82 29,-83 29,-83 27))");
		assertTrue(ell.isLocationInPolygon(new LatLng(27.5, -81.5)));
		assertTrue(ell.isLocationInPolygon(new LatLng(28.5, -82.5)));
		assertFalse(ell.isLocationInPolygon(new LatLng(28.5, -81.5)));
	}

	@Test
	public void typedTextIsAnMlsNumberZipCityOrAddress() throws Exception {
		DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
		db.createDataBase();
		AutoFillAdapter cities = new AutoFillAdapter(RuntimeEnvironment.getApplication(), R.layout.v_autocomp_row, db);
		android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();

		assertTyped(FilterType.MLS, "T3584745", "T3584745", res, cities);
		assertTyped(FilterType.MLS, "6012345", "6012345", res, cities);
		assertTyped(FilterType.ZIP_CODE, "33602", "33602", res, cities);
		assertTyped(FilterType.CITY, "tampa", "Tampa", res, cities);
		assertTyped(FilterType.CITY, "Saint Petersburg", "St. Petersburg,Saint Petersburg,St Petersburg", res, cities);
		assertTyped(FilterType.ADDRESS, "526 N Ashley Dr", "526 N Ashley Dr", res, cities);
		assertEquals(FilterType.NULL, Utility.determineTypeOfSearch(" - ", res, cities).getType());

		// Suggestions come from every city each time, not from the rows shown before.
		assertEquals(List.of("Brandon"), suggest(cities, "bra"));
		assertEquals(List.of("Tampa", "Temple Terrace"), suggest(cities, "t"));
		db.close();
	}

	@Test
	public void theWordTableIsMadeOnAFreshInstallAndFindsWordsByPrefix() {
		DatabaseTable words = new DatabaseTable(RuntimeEnvironment.getApplication());
		MatrixCursor rows = new MatrixCursor(new String[]{"_id", "word", "definition"});
		rows.addRow(new Object[]{1, "Tampa", "city"});
		rows.addRow(new Object[]{2, "Brandon", "city"});
		words.loadWords(rows);
		Cursor found = words.getWordMatches("tam", null);
		assertTrue(found.moveToFirst());
		assertEquals("Tampa", found.getString(0));
		assertEquals(1, found.getCount());
		found.close();
	}

	@Test
	public void pagesAreFetchedFromNextUrlAndCountOnlyPlaceableListings() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String body;
			switch (ex.getRequestURI().getPath()) {
				case "/more":
					body = "{\"success\":true,\"data\":{\"total\":120,\"next_url\":\"count=50&offset=100&City=St Pete\",\"properties\":["
							+ "{\"company_property_id\":\"1\",\"latitude\":\"27.9\",\"longitude\":\"-82.4\"},"
							+ "{\"company_property_id\":\"2\",\"latitude\":\"0\",\"longitude\":\"-82.4\"},"
							+ "{\"company_property_id\":\"3\",\"latitude\":\"\",\"longitude\":\"\"}]}}";
					break;
				case "/last":
					body = "{\"success\":true,\"data\":{\"total\":1,\"next_url\":false,\"properties\":[{\"company_property_id\":\"9\",\"latitude\":\"27.9\",\"longitude\":\"-82.4\"}]}}";
					break;
				default:
					body = "{\"success\":false}";
			}
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		String host = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			Object[] more = page(host + "/more");
			assertEquals(118, more[0]);
			assertEquals(1, ((List<?>) more[1]).size());
			assertEquals("OK", more[2]);
			assertEquals("http://127.0.0.1:8089/rest.php/search?app_key=YOUR_APP_KEY&count=50&offset=100&City=St%20Pete", more[3]);
			assertEquals(true, more[4]);

			Object[] last = page(host + "/last");
			assertEquals(1, last[0]);
			assertNull(last[3]);
			assertEquals("An error occurred", page(host + "/failed")[2]);
			// No next URL at all is told as an error too.
			assertEquals("An error occurred", page(null)[2]);
		} finally {
			server.stop(0);
		}

		SearchBossManager boss = new SearchBossManager(RuntimeEnvironment.getApplication(), null);
		boss.setNextURL(null);
		assertFalse(boss.getHasNextBatch());
		boss.setTotalCount(1200);
		assertEquals("50 of 1,200", boss.getHeaderResultText());
		boss.setTotalCount(12);
		assertEquals("12 of 12", boss.getHeaderResultText());
		boss.setTotalCount(0);
		assertEquals("No Properties", boss.getHeaderResultText());
	}

	// ---------------------------------------------------------------------------------------------

	private static SearchPolygon square(double north, double west, double south, double east) {
		SearchPolygon p = new SearchPolygon();
		p.createSquarePolygon(pt(north, west), pt(north, east), pt(south, east), pt(south, west));
		return p;
	}

	private static GeoPoint pt(double lat, double lng) {
		return new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
	}

	private static void assertTyped(FilterType type, String typed, String value, android.content.res.Resources res, AutoFillAdapter cities) {
		Filter f = Utility.determineTypeOfSearch(typed, res, cities);
		assertEquals(typed, type, f.getType());
		assertEquals(value, f.getValue());
	}

	private static List<String> suggest(AutoFillAdapter adapter, String typed) {
		boolean[] done = {false};
		adapter.getFilter().filter(typed, count -> done[0] = true);
		Phone.runUntil(() -> done[0], 5000);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) out.add(adapter.getItem(i));
		return out;
	}

	/** Runs the next-page request the list makes and returns what the map is told. */
	private static Object[] page(String url) {
		Object[] got = new Object[6];
		new WI_SearchBoss((count, props, status, next, forNext, move) -> {
			got[0] = count;
			got[1] = props;
			got[2] = status;
			got[3] = next;
			got[4] = forNext;
			got[5] = true;
		}, RuntimeEnvironment.getApplication(), url, -1, -1).execute();
		Phone.runUntil(() -> got[5] != null, 10000);
		return got;
	}
}
