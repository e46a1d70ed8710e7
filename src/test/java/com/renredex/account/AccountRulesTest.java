package com.renredex.account;

import static com.renredex.account.AccountJobsTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.renredex.config.C;
import com.renredex.host.Phone;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Property;
import com.renredex.models.Realtor;
import com.renredex.models.SavedSearchObject;
import com.renredex.search.Filter;
import com.renredex.search.Filter.FilterType;
import com.renredex.search.MultiFilter;
import com.renredex.search.SearchBossManager;
import com.renredex.search.SearchObject;
import com.renredex.stubserver.ReplacementServer;
import com.renredex.webs.WebRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.TreeSet;

/** The rules under jobs 12-14: the account's JSON, saved searches parsed into searches, categories. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	private static final String LOGIN_DATA = "{\"account_id\":\"7\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"email\":\"a@b.co\","
			+ "\"is_realtor\":\"true\",\"Favorite_Categories\":[\"beach\",\"Default Category\",\"Attic\"],"
			+ "\"pref_realtor\":{\"id\":\"42\",\"name\":\"Jane Doe\",\"rebrand_code\":\"janedoe\",\"parent\":{\"name\":\"Main St Office\"},"
			+ "\"first_pic\":{\"url\":\"http://x/p.png\"},\"address\":{\"Direct_Phone\":{\"value\":\"813-555-0101\"},\"Cell_Phone\":{\"value\":\"n/a\"}}}}";

	@Before
	public void freshPhone() {
		AccountJobsTest.freshState();
		Account.realtor = null;
	}

	@Test
	public void theAccountGoesThroughItsJsonAndThePrefsUnchanged() {
		// As WebBuddy reads the login reply, then Fragment_Login binds and saves it.
		Account parsed = new Gson().fromJson(JsonParser.parseString(LOGIN_DATA), Account.class);
		parsed.bind();
		assertEquals(Arrays.asList("Attic", "beach", "Default Category"), parsed.getCategories());
		assertTrue(parsed.isRealtor());
		assertEquals("janedoe", Account.realtor.getRebrand());
		assertEquals("Main St Office", Account.realtor.getOffice());
		Account.save(app(), parsed);

		// A new process reads back the same account and agent.
		Account.currentAccount = null;
		Account.realtor = null;
		Account back = Account.inflate(app());
		assertEquals("7", back.getId());
		assertEquals("Ann", back.getFirstName());
		assertEquals("Lee", back.getLastName());
		assertEquals("a@b.co", back.getEmail());
		assertTrue(back.isRealtor());
		assertEquals(parsed.getCategories(), back.getCategories());
		assertEquals("Jane Doe", Account.realtor.getName());
		assertEquals("http://x/p.png", Account.realtor.getPhoto());
		assertEquals(Account.realtor.toString(), Realtor.fromString(Account.realtor.toString()).toString());

		// An agent without its rebrand code is no preferred agent; a logout leaves nothing to inflate.
		Account noCode = new Gson().fromJson("{\"account_id\":\"8\",\"pref_realtor\":{\"id\":\"42\",\"name\":\"Jane Doe\"}}", Account.class);
		noCode.bind();
		assertNull(Account.realtor);
		AccountManager.getInstance().clearAccountToken(app());
		assertNull(Account.inflate(app()));
	}

	@Test
	public void savedSearchesComeBackFromTheServerAsTheSearchesSaved() throws Exception {
		MapResultsActivity a = Phone.startToMap(null);
		Account.currentAccount = Account.fromString("{\"account_id\":\"1001\"}");
		// What this search sends, saved as the app saves it (footer save, name dialog).
		a.bossManager.addSearchFilter(new Filter(FilterType.PRICE, "200000", "650000"));
		a.bossManager.addSearchFilter(new Filter(FilterType.BEDS, "2"));
		a.bossManager.addSearchFilter(new Filter(FilterType.PROPERTY_TYPE, "98"));
		String polygon = MapOpsHelper.getMapSquarePolygon().getPointsAsSearchString();
		String sent = a.bossManager.getCurrentSearchObject().getFiltersForSearch(false);
		a.mapFooter.findViewById(com.renredex.activemobile.R.id.footerSaveSearch).performClick();
		Phone.settle(300);
		FavouritesAndSearchesTest.enterText(a, "Condos");
		Phone.runUntil(() -> ReplacementServer.start().getSavedSearches("1001").size() == 2, 10000);
		// Saved elsewhere: a hand-drawn area, and terms in other spellings or not usable.
		post("/rest.php/account/searches?beds=4&Foo=bar&Min_Price=cheap&Max_Price=500000&search_name=Drawn&user=1001"
				+ "&wkt=POLYGON((-82.50%2027.95,-82.46%2027.96,-82.44%2027.93,-82.47%2027.90,-82.51%2027.91,-82.50%2027.95))");

		AccountManager.getInstance().fetchSearchesOrFavorites("1001", WebRequest.SAVED_SEARCHES);
		Phone.runUntil(() -> AccountManager.getInstance().getSavedSearches(false).size() == 3, 10000);
		SearchObject seeded = named("South Tampa homes"), condos = named("Condos"), drawn = named("Drawn");

		assertEquals(queryParts(sent), queryParts(condos.getFiltersForSearch(false)));
		assertEquals(polygon, condos.getPolygonString());
		assertFalse(condos.getPolygon().wasCustomDrawn());
		assertTrue(condos.getSearchString(), condos.getSearchString().contains("&bounds="));
		assertFalse(condos.getEmailAlertsOn());

		assertTrue(seeded.getEmailAlertsOn());
		assertEquals("daily", seeded.getEmailAlertFrequency());
		assertEquals(new TreeSet<String>(Arrays.asList("Beds=3", "Min_Price=300000", "Property_Type=96", "orderby=list_price,descending")),
				queryParts(seeded.getFiltersForSearch(false)));

		assertEquals(new TreeSet<String>(Arrays.asList("Beds=4", "Max_Price=500000", "orderby=list_price,descending")), queryParts(drawn.getFiltersForSearch(false)));
		assertTrue(drawn.getPolygon().wasCustomDrawn());
		assertTrue(drawn.getSearchString(), drawn.getSearchString().contains("&wkt=POLYGON((-82.5%2027.95,"));
	}

	@Test
	public void aSavedSubTypeWithNoValueLeavesTheOtherTerms() {
		new SearchBossManager(app(), null);
		LinkedHashMap<String, String> subs = new LinkedHashMap<String, String>();
		subs.put("house", "House");
		C.TBL_SUBS.put("96", new MultiFilter("PropertyTypeDesc", subs));
		try {
			SavedSearchObject saved = new Gson().fromJson("{\"name\":\"Homes\",\"terms\":{\"Property_Type\":\"96\",\"PropertyTypeDesc\":null}}",
					SavedSearchObject.class);
			ArrayList<Filter> filters = saved.getApplicableFilters();
			assertEquals(1, filters.size());
			assertEquals(FilterType.PROPERTY_TYPE, filters.get(0).getType());
		} finally {
			C.TBL_SUBS.remove("96");
		}
	}

	@Test
	public void favouritesAreFiledByCategory() {
		Account.currentAccount = Account.fromString("{\"account_id\":\"1001\",\"Favorite_Categories\":[\"Beach Houses\",\"Default Category\"]}");
		AccountManager m = AccountManager.getInstance();
		m.addTableFavorite(property("4100021", "Beach Houses"));
		m.addTableFavorite(property("4100004", ""));
		m.addTableFavorite(property("4100047", "Beach Houses"));
		m.addTableFavorite(property("4100048", "Pool"));

		assertEquals(Arrays.asList("Beach Houses", "Default Category", "Pool"), new ArrayList<String>(m.getSortedFavorites().keySet()));
		assertEquals("Default Category", m.isTableFavorite("4100004"));
		assertNull(m.isTableFavorite("999"));
		assertEquals(3, m.getFavorites(true).size());
		assertEquals(4, m.getFavorites(false).size());

		// Only a favourite held here is removed (and sent to the server); its category stays.
		assertFalse(m.removeTableFavorite("999", false));
		assertTrue(m.removeTableFavorite("4100021", false));
		assertNull(m.isTableFavorite("4100021"));
		assertEquals("Beach Houses", m.isTableFavorite("4100047"));
		Phone.runUntil(() -> !ReplacementServer.start().getFavorites("1001").containsKey("4100021"), 10000);
		assertTrue(ReplacementServer.start().getFavorites("1001").containsKey("4100004"));

		// A removed category goes from the account's list; no favourites without an account.
		Account.currentAccount.removeFavoriteCategory("Beach Houses");
		assertEquals(Arrays.asList("Default Category"), m.getCats());
		m.removeTableCategory(app(), null, false);
		Account.currentAccount = null;
		assertTrue(m.getFavorites(false).isEmpty());
	}

	// ---------------------------------------------------------------------------------------------

	private static Property property(String id, String category) {
		Property p = new Gson().fromJson("{\"company_property_id\":\"" + id + "\"}", Property.class);
		p.setFavoriteCategory(category);
		return p;
	}

	private static SearchObject named(String name) {
		for (SearchObject s : AccountManager.getInstance().getSavedSearches(false)) {
			if (name.equals(s.getSearchName())) return s;
		}
		throw new AssertionError("no saved search " + name);
	}

	/** "&k=v&k2=v2" as a sorted set of decoded "k=v". */
	private static TreeSet<String> queryParts(String q) throws Exception {
		TreeSet<String> out = new TreeSet<String>();
		for (String p : q.split("&")) {
			if (!p.isEmpty()) out.add(URLDecoder.decode(p, "UTF-8"));
		}
		return out;
	}

	private static void post(String pathAndQuery) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ReplacementServer.BASE_URL + pathAndQuery).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().close();
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}
}
