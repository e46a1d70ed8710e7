package com.renredex.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.google.gson.Gson;
import com.renredex.host.Phone;
import com.renredex.map.MapResultsActivity;
import com.renredex.parser.PropertyFeedAppender;
import com.renredex.parser.PropertyFeedDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules under the property jobs: how a listing's detail XML fills the Property
 * (PropertyFeedAppender), and the price, status and facts text the screens take from it.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyRulesTest {

	private static final Gson GSON = new Gson();

	/** Feeds the listing with the given search JSON through PropertyFeedAppender and returns what it reported. */
	private static final class Feed implements PropertyFeedDelegate {
		Property property;
		Boolean success;
		PropertyFeedAppender appender;

		Feed(MapResultsActivity a, String json) {
			appender = new PropertyFeedAppender(a, this, GSON.fromJson(json, Property.class), false, null);
			Phone.runUntil(() -> success != null, 10000);
		}

		@Override
		public void propertyFeedParsed(Property p, Fragment frag, Boolean fromAR, Boolean ok) {
			property = p;
			success = ok;
		}
	}

	private static List<String> titles(Property p) {
		List<String> out = new ArrayList<>();
		for (PropertyFeedAppender.feedCategory c : p.getFeedCategory())
			out.add(c.catTitle);
		return out;
	}

	@Test
	public void theServersDetailFeedFillsPhotosAgentsOpenHousesAndSections() {
		MapResultsActivity a = Phone.startToMap(null);

		// A company rental with a co-listing agent and an open house; the search gave only the id.
		Property rental = new Feed(a, "{\"company_property_id\":\"4100021\",\"list_price_raw\":\"2150\"}").property;
		assertEquals(5, rental.getPhotos().size());
		assertEquals("http://127.0.0.1:8089/photos/T3946452/1", rental.getPhotos().get(0));
		assertEquals(List.of("Property Details", "Location", "Realtor Info"), titles(rental));
		assertEquals("2", rental.getFeedCategory().get(0).contents.get("Bedrooms"));
		assertTrue(rental.getRemarks().startsWith("For lease: 2-bedroom"));
		assertEquals("Tyler Morgan", rental.getListingAgent().getName());
		assertEquals("tylermorgan", rental.getListingAgent().getRebrand());
		assertEquals("813-555-0161", rental.getListingAgent().getPhone());
		assertEquals("http://127.0.0.1:8089/photos/agent/tylermorgan", rental.getListingAgent().getPhoto());
		assertEquals("Lauren Mitchell", rental.getCoListingAgent().getName());
		assertEquals("http://127.0.0.1:8089/photos/agent/laurenmitchell", rental.getCoListingAgent().getPhoto());
		assertFalse(rental.getIsIDXListing());
		ZoneId fl = ZoneId.of("America/New_York");
		long start = LocalDate.now(fl).plusDays(8).atTime(12, 0).atZone(fl).toEpochSecond();
		assertEquals(Map.of(start, start + 7200), rental.getOpenHouseStartEndDates());
		// The feed's location and lease terms fill what the search left empty.
		assertEquals(27.939091, rental.getLatLng().latitude, 1e-9);
		assertEquals("$2,150/MO", rental.getPrice());
		assertTrue(rental.generalPropertyTypeRental());

		// Another brokerage's listing: its agent can't be opened, the office is shown as the lister.
		Property idx = new Feed(a, "{\"company_property_id\":\"4100047\"}").property;
		assertTrue(idx.getIsIDXListing());
		assertEquals("Olivia Delgado", idx.getListingAgent().getName());
		assertEquals("default_realtor", idx.getListingAgent().getRebrand());
		assertEquals("Coastline Realty Partners", idx.getListingOfficeName());
		assertFalse(idx.getHideRequestShowing());
	}

	@Test
	public void aFeedOnlyAddsWhatTheListingLacksAndKeepsAgentPhotosOutOfTheGallery() {
		MapResultsActivity a = Phone.startToMap(null);

		// An answer that is not XML (an unknown listing) reports failure with no sections.
		Feed f = new Feed(a, "{\"company_property_id\":\"999\",\"latitude\":\"27.9\",\"longitude\":\"-82.4\",\"zip_code\":\"33602\"}");
		assertFalse(f.success);
		assertTrue(f.property.getFeedCategory().isEmpty());

		f.success = null;
		f.appender.parseXML("<?xml version=\"1.0\"?><property><photo url=\"http://h/p1\"/>"
				+ "<latitude>28.5</latitude><longitude>-81.5</longitude><zip_code>33999</zip_code>"
				+ "<virtual_tour_url>none</virtual_tour_url><video_url>http://h/v</video_url>"
				+ "<request_showing_form>0</request_showing_form>"
				+ "<category title=\"Features\"><label title=\"Pool\" value=\" Yes \"/><label title=\"Pool\" value=\"Heated\"/></category>"
				+ "<category title=\"Open House\"><label title=\"Sat\" value=\"1-3\"/></category>"
				+ "<realtor><id>7</id><name>Ann Lee</name><photo url=\"http://h/ann\"/><open_house start=\"100\" end=\"200\"/></realtor>"
				+ "<open_house start=\"300\" end=\"400\"/></property>");
		Property p = f.property;
		assertTrue(f.success);
		assertEquals(List.of("http://h/p1"), p.getPhotos());
		assertEquals("http://h/ann", p.getListingAgent().getPhoto());
		assertEquals("default_realtor", p.getListingAgent().getRebrand());
		assertTrue(p.getIsIDXListing());
		LinkedHashMap<Long, Long> oh = new LinkedHashMap<>();
		oh.put(300L, 400L);
		assertEquals(oh, p.getOpenHouseStartEndDates());
		assertEquals(27.9, p.getLatLng().latitude, 1e-9);
		assertEquals("33602", p.getZip());
		assertNull(p.virtual_tour_url);
		assertEquals("http://h/v", p.video_url);
		assertTrue(p.getHideRequestShowing());
		assertEquals(List.of("Features"), titles(p));
		assertEquals(List.of("Yes", "Heated"), new ArrayList<>(p.getFeedCategory().get(0).contents.values()));
	}

	@Test
	public void priceTextFollowsTheListingsTerms() {
		assertEquals("$569,000", prop("\"list_price_raw\":\"569000\"").getPrice());
		assertEquals("$1,250.50", prop("\"list_price_raw\":\"1250.5\"").getPrice());
		assertEquals("$2,150/MO", prop("\"list_price_raw\":\"2150\",\"lease_price_frequency\":\"Monthly\"").getPrice());
		assertEquals("$900/WK", prop("\"list_price_raw\":\"900\",\"lease_price_frequency\":\"weekly\"").getPrice());
		assertEquals("", prop("\"list_price_raw\":\"call\"").getPrice());
		assertEquals("", prop("").getPrice());
		// The pin's short price, and a bare "$" when the price is on request.
		assertEquals("$569K", prop("\"list_price_raw\":\"569000\"").getMarkerPrice());
		assertEquals("$1.47M", prop("\"list_price_raw\":\"1469000\"").getMarkerPrice());
		assertEquals("$", prop("\"list_price_raw\":\"569000\",\"price_upon_request_bit\":\"1\"").getMarkerPrice());
		assertFalse(prop("\"price_upon_request_bit\":\"0\"").priceUponRequest());
	}

	@Test
	public void statusTextAndPinFollowTheListingsStatus() {
		assertEquals("OPEN HOUSE", prop("\"property_status_id\":\"Active\",\"has_open_houses\":true").getDisplayablePropertyStatus());
		assertEquals("UNDER CONTRACT-SHOW", prop("\"property_status_id\":\" Under Contract-Show \"").getDisplayablePropertyStatus());
		assertNull(prop("").getDisplayablePropertyStatus());
		assertTrue(prop("\"property_status_id\":\"Sold\"").getIsSold());
		assertTrue(prop("\"property_status_id\":\"Closed\"").getIsSold());
		assertFalse(prop("\"property_status_id\":\"Active\"").getIsSold());
		assertEquals(0, prop("\"property_status_id\":\"Active\"").getPinForProperty(false));
		assertEquals(3, prop("\"property_status_id\":\"Pending\"").getPinForProperty(false));
		assertEquals(3, prop("\"property_status_id\":\"Under Contract-No Show\"").getPinForProperty(false));
		assertEquals(3, prop("\"property_status_id\":\"Contingent\"").getPinForProperty(false));
		assertEquals(4, prop("\"property_status_id\":\"Sold\"").getPinForProperty(false));
		assertEquals(5, prop("\"property_status_id\":\"Sold\"").getPinForProperty(true));
	}

	@Test
	public void factsAndAddressReadAsTheScreensShowThem() {
		assertEquals("3 Beds / 2.5 Baths / 2,150 sqft",
				prop("\"bedrooms_total\":\"3\",\"bathrooms_formatted\":\"2.5\",\"square_feet_total_raw\":\"2150\"").getBedsBathsPretty(false, false));
		assertEquals("1 Bed / 2 Baths / 850 sqft",
				prop("\"bedrooms_total\":\"1.0\",\"bathrooms_formatted\":\"2.00\",\"square_feet_total_raw\":\"850\"").getBedsBathsPretty(false, false));
		assertEquals("1 Bath / Hyde Park",
				prop("\"bedrooms_total\":\"0\",\"bathrooms_formatted\":\"1\",\"subdivision_name\":\"Hyde Park\",\"square_feet_total_raw\":\"0\"").getBedsBathsPretty(true, false));
		assertEquals("Address Withheld, Tampa, FL", prop("\"streetAddress\":\"\",\"city\":\"Tampa\",\"state\":\"fl\"").getAddressForRow());
		assertEquals("Tampa, FL 33603", prop("\"city\":\"Tampa\",\"state\":\"FL\",\"zip_code\":\"33603\"").getCityStateZip());
	}

	private static Property prop(String fields) {
		return GSON.fromJson("{\"company_property_id\":\"1\"" + (fields.isEmpty() ? "" : "," + fields) + "}", Property.class);
	}
}
