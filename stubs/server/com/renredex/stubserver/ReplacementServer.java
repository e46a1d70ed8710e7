/*
 * Stand-in for the app's backend and for the Google Places nearby search (test code, compiled
 * with the tests, not part of the app). It listens on http://127.0.0.1:8089 and answers every
 * request the app makes (see /work/shared/gaps/server.md), computing each answer from the request
 * and the data files /listings.json, /agents.json and /places.json (test resources). Accounts,
 * favourites, saved searches and received forms are kept in memory for the run.
 *
 * Usage: ReplacementServer server = ReplacementServer.start(); ... server.stop();
 */
package com.renredex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ReplacementServer {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 8089;
	public static final String BASE_URL = "http://" + HOST + ":" + PORT;

	/** Paths served for the app's url_* string resources (src/main/res/values/strings.xml), put after the live URL. */
	public static final String PATH_SEARCH = "/rest.php/search";                       // url_SearchNormal
	public static final String PATH_SAVED_SEARCHES = "/rest.php/account/searches";     // url_SavedSearches
	public static final String PATH_FAVORITES = "/rest.php/account/favorites";         // url_FavoriteProperties
	public static final String PATH_CATEGORIES = "/rest.php/account/categories";       // url_FavoriteCategories
	public static final String PATH_OFFICES = "/rest.php/offices";                     // url_Offices
	public static final String PATH_LOGIN = "/rest.php/account/login";                 // url_Login
	public static final String PATH_REGISTER = "/rest.php/account/register";           // url_Register
	public static final String PATH_REALTOR_LIST = "/rest.php/realtor_list";           // url_RealtorList
	public static final String PATH_REALTOR_INFO = "/rest.php/realtor/";               // url_RealtorInfo
	public static final String PATH_FORGOT_PASSWORD = "/rest.php/account/forgot_password"; // url_ForgotPassword
	public static final String PATH_LIFECYCLE = "/rest.php/lifecycle";                 // url_Lifecycle
	public static final String PATH_MORTGAGE = "/mortgage_calculator/";                // url_MortgageCalculator
	public static final String PATH_MAPONICS = "/area_stats/";                         // url_Maponics
	/** The Places nearby search, on the host of the app's places_host setting. */
	public static final String PATH_PLACES = "/maps/api/place/nearbysearch/json";

	private static final String STOP_PATH = "/__stubserver/stop";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.RFC_1123_DATE_TIME;
	private static final DateTimeFormatter HTTP_DATE_OUT = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);

	private static ReplacementServer instance;

	private final ServerData data;
	private final Feeds feeds;
	private final ListingSearch search;
	private final Pages pages;
	private HttpServer http;
	private ExecutorService executor;

	private final Object lock = new Object();
	private final Map<String, AccountState> accounts = new LinkedHashMap<String, AccountState>();
	private final List<Map<String, String>> leadForms = new ArrayList<Map<String, String>>();
	private final List<String> forgotPasswordEmails = new ArrayList<String>();
	private final List<String> requestLog = new ArrayList<String>();
	private int nextAccountId;
	private int nextSearchId;

	/** A saved search as the server stores it (read-only copy for tests) and sends it (Gson, keys in field order). */
	public static final class SavedSearch {
		private final String id;
		private String name;
		@SerializedName("isEmailAlert") private boolean emailAlert;
		@SerializedName("alert_frequency") private String frequency;
		private String boundaries;
		private final Map<String, String> terms;

		SavedSearch(String id, String name, String boundaries, Map<String, String> terms, boolean emailAlert, String frequency) {
			this.id = id;
			this.name = name;
			this.boundaries = boundaries;
			this.terms = terms;
			this.emailAlert = emailAlert;
			this.frequency = frequency;
		}

		SavedSearch copy() {
			return new SavedSearch(id, name, boundaries, new LinkedHashMap<String, String>(terms), emailAlert, frequency);
		}

		public String getName() { return name; }
		/** POLYGON((lon lat,...)) as sent in "bounds", or null. */
		public String getBoundaries() { return boundaries; }
		public boolean isEmailAlert() { return emailAlert; }
		public String getAlertFrequency() { return frequency; }
	}

	private static final class AccountState {
		String id, email, password, firstName, lastName, prefRealtor;
		boolean realtor;
		/** company_property_id → category name. */
		final Map<String, String> favorites = new LinkedHashMap<String, String>();
		final List<String> categories = new ArrayList<String>();
		final List<SavedSearch> searches = new ArrayList<SavedSearch>();
	}

	private ReplacementServer() {
		data = ServerData.load();
		feeds = new Feeds(data, BASE_URL);
		search = new ListingSearch(data);
		pages = new Pages(data, feeds);
		reset();
	}

	// ---------------------------------------------------------------------------------------------
	// Lifecycle

	/**
	 * Starts the server on 127.0.0.1:8089, or returns the one already running in this class
	 * loader. If the port is held by a replacement server from another class loader (another
	 * Robolectric sandbox), that one is asked to stop first.
	 */
	public static synchronized ReplacementServer start() {
		if (instance != null && instance.http != null) return instance;
		ReplacementServer s = new ReplacementServer();
		s.bind();
		instance = s;
		return s;
	}

	/** Stops listening; start() afterwards makes a fresh server with the seeded data. */
	public void stop() {
		synchronized (ReplacementServer.class) {
			if (http != null) {
				http.stop(0);
				executor.shutdownNow();
				http = null;
			}
			if (instance == this) instance = null;
		}
	}

	private void bind() {
		for (int attempt = 0; ; attempt++) {
			try {
				http = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
				break;
			} catch (BindException e) {
				if (attempt == 0) askRunningServerToStop();
				if (attempt >= 30) throw new IllegalStateException("Port " + PORT + " is in use by something else", e);
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					throw new IllegalStateException(ie);
				}
			} catch (IOException e) {
				throw new IllegalStateException("Cannot start the replacement server", e);
			}
		}
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "replacement-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/", this::handle);
		http.start();
	}

	private static void askRunningServerToStop() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(BASE_URL + STOP_PATH).openConnection();
			c.setConnectTimeout(1000);
			c.setReadTimeout(1000);
			c.getResponseCode();
			c.disconnect();
		} catch (IOException ignored) {
			// not a replacement server, or already gone
		}
	}

	/** Drops everything recorded and restores the seeded accounts. */
	public void reset() {
		synchronized (lock) {
			accounts.clear();
			leadForms.clear();
			forgotPasswordEmails.clear();
			requestLog.clear();
			nextAccountId = 2001;
			nextSearchId = 9101;
			for (ServerData.SeedAccount s : data.accounts) {
				AccountState a = new AccountState();
				a.id = s.id;
				a.email = s.email;
				a.password = s.password;
				a.firstName = s.firstName;
				a.lastName = s.lastName;
				a.realtor = s.realtor;
				a.prefRealtor = s.prefRealtor;
				for (String[] f : s.favorites) addFavorite(a, f[0], f[1]);
				for (SavedSearch saved : s.searches) a.searches.add(saved.copy());
				accounts.put(a.id, a);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// What tests can check

	/** Contact / lead forms received (form fields as sent, plus "x-awMobile" when that header came). */
	public List<Map<String, String>> getLeadForms() {
		synchronized (lock) {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : leadForms) out.add(new LinkedHashMap<String, String>(m));
			return out;
		}
	}

	public List<String> getForgotPasswordEmails() {
		synchronized (lock) {
			return new ArrayList<String>(forgotPasswordEmails);
		}
	}

	/** Every request as "METHOD /path?query", oldest first. */
	public List<String> getRequestLog() {
		synchronized (lock) {
			return new ArrayList<String>(requestLog);
		}
	}

	/** The account id (the app's "user") for an e-mail address, or null. */
	public String findAccountId(String email) {
		synchronized (lock) {
			AccountState a = byEmail(email);
			return a == null ? null : a.id;
		}
	}

	/** company_property_id → category, in the order they were added; empty for an unknown account. */
	public Map<String, String> getFavorites(String accountId) {
		synchronized (lock) {
			AccountState a = accounts.get(accountId);
			return a == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(a.favorites);
		}
	}

	public List<String> getCategories(String accountId) {
		synchronized (lock) {
			AccountState a = accounts.get(accountId);
			return a == null ? new ArrayList<String>() : new ArrayList<String>(a.categories);
		}
	}

	public List<SavedSearch> getSavedSearches(String accountId) {
		synchronized (lock) {
			List<SavedSearch> out = new ArrayList<SavedSearch>();
			AccountState a = accounts.get(accountId);
			if (a != null) for (SavedSearch s : a.searches) out.add(s.copy());
			return out;
		}
	}

	/** The preferred agent's rebrand code, or null. */
	public String getPreferredAgent(String accountId) {
		synchronized (lock) {
			AccountState a = accounts.get(accountId);
			return a == null ? null : a.prefRealtor;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// HTTP

	private static final class Reply {
		int status = 200;
		String type;
		byte[] body;
		Map<String, String> headers = new LinkedHashMap<String, String>();

		static Reply json(JsonElement e) {
			return text(200, "application/json; charset=utf-8", GSON.toJson(e));
		}

		static Reply text(int status, String type, String s) {
			Reply r = new Reply();
			r.status = status;
			r.type = type;
			r.body = s.getBytes(StandardCharsets.UTF_8);
			return r;
		}

		static Reply empty(int status) {
			Reply r = new Reply();
			r.status = status;
			return r;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod().toUpperCase(Locale.US);
			String path = ex.getRequestURI().getRawPath();
			String rawQuery = ex.getRequestURI().getRawQuery();
			synchronized (lock) {
				requestLog.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
			}
			byte[] body = readAll(ex.getRequestBody());
			Reply r;
			try {
				r = route(ex, method, path, Query.parse(rawQuery), body);
			} catch (RuntimeException e) {
				r = Reply.text(500, "text/plain; charset=utf-8", "Replacement server error: " + e);
			}
			for (Map.Entry<String, String> h : r.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
			if (r.body == null || r.body.length == 0) {
				ex.sendResponseHeaders(r.status, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", r.type);
				ex.sendResponseHeaders(r.status, r.body.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(r.body);
				}
			}
		} finally {
			ex.close();
		}
	}

	private Reply route(HttpExchange ex, String method, String path, Query q, byte[] body) {
		String bare = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		boolean get = method.equals("GET");
		boolean post = method.equals("POST");

		if (get && path.equals(PATH_SEARCH)) return searchReply(q);
		if (get && path.startsWith("/property/")) return property(segment(path, "/property/"), q);
		if (get && path.startsWith("/rest.php/autocomplete/searchPropertyId/")) return autocomplete(path);
		if (get && path.startsWith("/m/smartphone/search/ar_search_results/")) return arWorld(path);

		if (post && path.equals(PATH_LOGIN)) return login(jsonBody(ex, body));
		if (post && path.equals(PATH_REGISTER)) return register(jsonBody(ex, body));
		if (post && path.equals(PATH_FORGOT_PASSWORD)) return forgotPassword(form(ex, body));
		if (post && path.equals(PATH_LIFECYCLE)) return lifecycle(ex, form(ex, body));

		if (get && path.equals(PATH_FAVORITES)) return favorites(q);
		if (post && bare.equals("/rest.php/account/add_favorite")) return addFavorite(q, form(ex, body));
		if (post && path.startsWith("/account/remove_mobile_favorite/")) return removeFavorite(segment(path, "/account/remove_mobile_favorite/"), form(ex, body));
		if (get && path.equals(PATH_CATEGORIES)) return categories(q);
		if (post && bare.equals("/rest.php/account/remove_category")) return removeCategory(q, form(ex, body));
		if (post && bare.equals("/rest.php/account/toggle_search_alert")) return toggleAlert(q, jsonBody(ex, body));
		if (post && bare.equals("/rest.php/account/searches/set_frequency")) return setFrequency(q, jsonBody(ex, body));
		if (bare.equals("/rest.php/account/searches") || path.equals(PATH_SAVED_SEARCHES)) {
			if (method.equals("DELETE")) return deleteSearch(q);
			if (post) return saveSearch(q);
			if (get) return savedSearches(q);
		}
		if (post && path.startsWith("/account/mobile_app_set_pref_realtor/")) return setPrefRealtor(segment(path, "/account/mobile_app_set_pref_realtor/"), form(ex, body));

		if (get && path.equals(PATH_REALTOR_LIST)) return realtorList(ex);
		if (get && path.startsWith(PATH_REALTOR_INFO)) return realtorInfo(segment(path, PATH_REALTOR_INFO));
		if (get && path.equals(PATH_OFFICES)) return offices();

		if (get && path.startsWith(PATH_MORTGAGE)) return mortgage(segment(path, PATH_MORTGAGE), q);
		if (get && path.startsWith(PATH_MAPONICS)) return Reply.text(200, "text/html; charset=utf-8", pages.areaStats(segment(path, PATH_MAPONICS)));
		if (get && (path.startsWith("/tour/") || path.startsWith("/video/"))) return tour(path);

		if (get && path.equals(PATH_PLACES)) return places(q);
		if (get && (path.startsWith("/photos/") || path.startsWith("/icons/") || path.equals("/maps/api/place/photo"))) return image(path, q);

		if (get && path.equals(STOP_PATH)) {
			Thread t = new Thread(this::stop, "replacement-server-stop");
			t.setDaemon(true);
			t.start();
			return Reply.text(200, "text/plain; charset=utf-8", "stopping");
		}
		return Reply.text(404, "text/plain; charset=utf-8", "Not found: " + method + " " + path);
	}

	/** The decoded path part after the prefix, up to the next "/". */
	private static String segment(String path, String prefix) {
		String s = path.substring(prefix.length());
		int slash = s.indexOf('/');
		if (slash >= 0) s = s.substring(0, slash);
		return Query.decode(s, StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static Charset charset(HttpExchange ex, Charset dflt) {
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null) {
			for (String part : ct.split(";")) {
				String p = part.trim();
				if (p.toLowerCase(Locale.US).startsWith("charset=")) {
					try {
						return Charset.forName(p.substring(8).replace("\"", "").trim());
					} catch (RuntimeException ignored) {
						// fall through to the default
					}
				}
			}
		}
		return dflt;
	}

	/** A form body; Apache's UrlEncodedFormEntity defaults to ISO-8859-1. */
	private static Map<String, String> form(HttpExchange ex, byte[] body) {
		Charset cs = charset(ex, StandardCharsets.ISO_8859_1);
		return Query.parseForm(new String(body, cs), cs);
	}

	/** A JSON object body of strings; a form body is accepted too. */
	private static Map<String, String> jsonBody(HttpExchange ex, byte[] body) {
		String s = new String(body, charset(ex, StandardCharsets.UTF_8)).trim();
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (s.startsWith("{")) {
			try {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(s).getAsJsonObject().entrySet()) {
					out.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
				}
			} catch (RuntimeException ignored) {
				// an unreadable body counts as empty
			}
			return out;
		}
		return form(ex, body);
	}

	private static JsonObject ok(JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		if (data != null) o.add("data", data);
		return o;
	}

	private static Reply fail(String error) {
		JsonObject o = new JsonObject();
		o.addProperty("success", false);
		o.addProperty("error", error);
		return Reply.json(o);
	}

	/** The app's login error shape: success, with data.ERROR. */
	private static Reply accountError(String error) {
		JsonObject d = new JsonObject();
		d.addProperty("ERROR", error);
		return Reply.json(ok(d));
	}

	// ---------------------------------------------------------------------------------------------
	// Search and listings

	private Reply searchReply(Query q) {
		ListingSearch.Result r = search.run(q);
		JsonObject d = new JsonObject();
		d.addProperty("total", r.total);
		if (r.nextQuery != null) d.addProperty("next_url", r.nextQuery);
		else d.addProperty("next_url", false);
		JsonArray props = new JsonArray();
		for (ServerData.Listing x : r.page) props.add(feeds.property(x));
		d.add("properties", props);
		return Reply.json(ok(d));
	}

	private Reply property(String id, Query q) {
		ServerData.Listing x = data.byId.get(id);
		if (x == null) return Reply.empty(404);
		if ("mobile_xml".equals(q.nonEmpty("view"))) return Reply.text(200, "text/xml; charset=utf-8", feeds.propertyXml(x));
		return Reply.text(200, "text/html; charset=utf-8", pages.propertyPage(x));
	}

	/** /rest.php/autocomplete/searchPropertyId/<table>/<typed>: MLS numbers starting with, then containing, the text. */
	private Reply autocomplete(String path) {
		String rest = path.substring("/rest.php/autocomplete/searchPropertyId/".length());
		int slash = rest.indexOf('/');
		String typed = slash < 0 ? "" : Query.decode(rest.substring(slash + 1), StandardCharsets.UTF_8).trim().toUpperCase(Locale.US);
		List<String> starts = new ArrayList<String>();
		List<String> contains = new ArrayList<String>();
		if (!typed.isEmpty()) {
			for (ServerData.Listing x : data.listings) {
				String m = x.mls.toUpperCase(Locale.US);
				if (m.startsWith(typed)) starts.add(x.mls);
				else if (m.contains(typed)) contains.add(x.mls);
			}
		}
		Collections.sort(starts);
		Collections.sort(contains);
		starts.addAll(contains);
		JsonArray a = new JsonArray();
		for (int i = 0; i < starts.size() && i < 11; i++) {
			JsonObject o = new JsonObject();
			o.addProperty("name", starts.get(i));
			a.add(o);
		}
		return Reply.json(ok(a));
	}

	/** /m/smartphone/search/ar_search_results/distance/LAT,LNG,R/count/N/offset/O/orderby/F/&k=v&... */
	private Reply arWorld(String path) {
		String rest = path.substring("/m/smartphone/search/ar_search_results/".length());
		String filters = "";
		int amp = rest.indexOf('&');
		if (amp >= 0) {
			filters = rest.substring(amp);
			rest = rest.substring(0, amp);
		}
		String[] seg = rest.split("/");
		StringBuilder qs = new StringBuilder();
		double lat = data.company.lat, lng = data.company.lng;
		for (int i = 0; i + 1 < seg.length; i += 2) {
			String k = seg[i].toLowerCase(Locale.US);
			String v = seg[i + 1];
			if (k.equals("distance")) {
				qs.append("&Distance=").append(v);
				String[] p = Query.decode(v, StandardCharsets.UTF_8).split(",");
				try {
					lat = Double.parseDouble(p[0]);
					lng = Double.parseDouble(p[1]);
				} catch (RuntimeException ignored) {
					// keep the company location
				}
			} else if (k.equals("count") || k.equals("offset") || k.equals("orderby")) {
				qs.append('&').append(k).append('=').append(v);
			}
		}
		qs.append(filters);
		ListingSearch.Result r = search.run(Query.parse(qs.toString()));
		return Reply.text(200, "text/html; charset=utf-8", pages.arWorld(r, lat, lng));
	}

	private Reply mortgage(String id, Query q) {
		ServerData.Listing x = data.byId.get(id);
		if (x == null) return Reply.text(404, "text/html; charset=utf-8", "<html><body>Unknown property " + Pages.esc(id) + "</body></html>");
		return Reply.text(200, "text/html; charset=utf-8", pages.mortgage(x, q));
	}

	private Reply tour(String path) {
		boolean video = path.startsWith("/video/");
		ServerData.Listing x = data.findByMls(segment(path, video ? "/video/" : "/tour/"));
		if (x == null || (video ? !x.video : !x.tour)) return Reply.text(404, "text/html; charset=utf-8", "<html><body>No tour</body></html>");
		return Reply.text(200, "text/html; charset=utf-8", pages.tour(x, video));
	}

	/**
	 * Photos: /photos/<mls>/<n>, /photos/agent/<rebrand>, /photos/office/<id>, /photos/company/logo,
	 * /icons/<type>.png and the Places photo URL; the app's size suffixes (/maxwidth/..., /width/...,
	 * /crop/...) are ignored.
	 */
	private Reply image(String path, Query q) {
		String p = path;
		for (String cut : new String[]{"/maxwidth/", "/width/", "/crop/"}) {
			int i = p.indexOf(cut);
			if (i >= 0) p = p.substring(0, i);
		}
		boolean known;
		if (p.equals("/maps/api/place/photo")) {
			String ref = q.nonEmpty("photoreference");
			known = false;
			if (ref != null) {
				for (ServerData.Place pl : data.places) {
					if (ref.startsWith(pl.placeId + "-")) known = true;
				}
			}
			p = p + "/" + ref;
		} else if (p.startsWith("/icons/")) {
			known = true;
		} else {
			String[] s = p.substring("/photos/".length()).split("/");
			if (s.length == 2 && s[0].equals("agent")) known = data.agents.containsKey(s[1]);
			else if (s.length == 2 && s[0].equals("office")) known = data.offices.containsKey(s[1]);
			else if (s.length == 2 && s[0].equals("company")) known = true;
			else if (s.length == 2) {
				ServerData.Listing x = data.findByMls(s[0]);
				int n;
				try {
					n = Integer.parseInt(s[1]);
				} catch (NumberFormatException e) {
					n = 0;
				}
				known = x != null && n >= 1 && n <= x.pics;
			} else known = false;
		}
		if (!known) return Reply.empty(404);
		Reply r = new Reply();
		r.type = "image/png";
		r.body = Pages.png(p);
		return r;
	}

	// ---------------------------------------------------------------------------------------------
	// Places nearby search

	private Reply places(Query q) {
		JsonObject out = new JsonObject();
		JsonArray results = new JsonArray();
		String loc = q.nonEmpty("location");
		Double radius = q.getDouble("radius");
		String types = q.nonEmpty("types") != null ? q.nonEmpty("types") : q.nonEmpty("type");
		double lat, lng;
		try {
			String[] p = loc.split(",");
			lat = Double.parseDouble(p[0].trim());
			lng = Double.parseDouble(p[1].trim());
		} catch (RuntimeException e) {
			out.addProperty("status", "INVALID_REQUEST");
			out.add("results", results);
			return Reply.json(out);
		}
		double metres = radius == null ? 1500 : Math.min(50000, radius);
		List<String> wanted = new ArrayList<String>();
		if (types != null) for (String t : types.split("\\|")) wanted.add(t.trim());

		List<ServerData.Place> hits = new ArrayList<ServerData.Place>();
		for (ServerData.Place pl : data.places) {
			if (!wanted.isEmpty() && !wanted.contains(pl.type)) continue;
			if (ServerData.miles(lat, lng, pl.lat, pl.lng) * 1609.344 > metres) continue;
			hits.add(pl);
		}
		final double cLat = lat, cLng = lng;
		hits.sort(Comparator.comparingDouble(pl -> ServerData.miles(cLat, cLng, pl.lat, pl.lng)));
		for (int i = 0; i < hits.size() && i < 20; i++) {
			ServerData.Place pl = hits.get(i);
			JsonObject o = new JsonObject();
			o.addProperty("place_id", pl.placeId);
			o.addProperty("reference", pl.placeId);
			o.addProperty("name", pl.name);
			o.addProperty("vicinity", pl.vicinity);
			o.addProperty("icon", BASE_URL + "/icons/" + pl.type + ".png");
			JsonArray t = new JsonArray();
			t.add(pl.type);
			t.add("point_of_interest");
			t.add("establishment");
			o.add("types", t);
			o.addProperty("rating", pl.rating);
			if (pl.priceLevel >= 0) o.addProperty("price_level", pl.priceLevel);
			JsonObject location = new JsonObject();
			location.addProperty("lat", pl.lat);
			location.addProperty("lng", pl.lng);
			JsonObject geometry = new JsonObject();
			geometry.add("location", location);
			o.add("geometry", geometry);
			if (pl.photos > 0) {
				JsonArray photos = new JsonArray();
				for (int k = 1; k <= pl.photos; k++) {
					JsonObject ph = new JsonObject();
					ph.addProperty("photo_reference", pl.placeId + "-" + k);
					ph.addProperty("width", 800);
					ph.addProperty("height", 600);
					ph.add("html_attributions", new JsonArray());
					photos.add(ph);
				}
				o.add("photos", photos);
			}
			results.add(o);
		}
		out.add("html_attributions", new JsonArray());
		out.add("results", results);
		out.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
		return Reply.json(out);
	}

	// ---------------------------------------------------------------------------------------------
	// Accounts

	private AccountState byEmail(String email) {
		if (email == null) return null;
		for (AccountState a : accounts.values()) {
			if (a.email.equalsIgnoreCase(email.trim())) return a;
		}
		return null;
	}

	/** The "user" parameter; the app sometimes sends the id twice in a row ("&user=10011001"). */
	private AccountState user(Query q) {
		String u = q.nonEmpty("user");
		if (u == null) return null;
		AccountState a = accounts.get(u);
		if (a == null && u.length() % 2 == 0 && u.substring(0, u.length() / 2).equals(u.substring(u.length() / 2))) {
			a = accounts.get(u.substring(0, u.length() / 2));
		}
		return a;
	}

	private JsonObject accountJson(AccountState a) {
		JsonObject o = new JsonObject();
		o.addProperty("account_id", a.id);
		o.addProperty("firstName", a.firstName == null ? "" : a.firstName);
		o.addProperty("lastName", a.lastName == null ? "" : a.lastName);
		o.addProperty("email", a.email);
		o.addProperty("is_realtor", a.realtor);
		List<String> cats = new ArrayList<String>(a.categories);
		cats.sort(String.CASE_INSENSITIVE_ORDER);
		JsonArray c = new JsonArray();
		for (String s : cats) c.add(s);
		o.add("Favorite_Categories", c);
		ServerData.Agent g = a.prefRealtor == null ? null : data.agents.get(a.prefRealtor);
		if (g != null) o.add("pref_realtor", feeds.prefRealtor(g));
		return o;
	}

	private Reply login(Map<String, String> f) {
		synchronized (lock) {
			AccountState a = byEmail(f.get("email"));
			if (a == null || !a.password.equals(f.get("password"))) return accountError("Email or password incorrect");
			return Reply.json(ok(accountJson(a)));
		}
	}

	/**
	 * The app sends the address as "email_confirm" (as its contact form does); "email" is taken
	 * too. The preferred agent comes as an agent id ("preferred_agent", else "lead_realtor").
	 */
	private Reply register(Map<String, String> f) {
		synchronized (lock) {
			String email = f.get("email") != null ? f.get("email") : f.get("email_confirm");
			if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return accountError("Please enter a valid email address");
			String pw = f.get("password");
			if (pw == null || pw.isEmpty()) return accountError("Please enter a password");
			if (f.get("password2") != null && !pw.equals(f.get("password2"))) return accountError("Passwords do not match");
			if (!"1".equals(f.get("agree_to_terms"))) return accountError("You must agree to the terms of use");
			if (byEmail(email) != null) return accountError("An account already exists for this email address");
			AccountState a = new AccountState();
			a.id = String.valueOf(nextAccountId++);
			a.email = email.trim();
			a.password = pw;
			a.firstName = f.get("first_name");
			a.lastName = f.get("last_name");
			String agentId = f.get("preferred_agent") != null ? f.get("preferred_agent") : f.get("lead_realtor");
			ServerData.Agent g = agentId == null ? null : data.findAgentById(agentId);
			a.prefRealtor = g == null ? null : g.rebrand;
			accounts.put(a.id, a);
			return Reply.json(ok(accountJson(a)));
		}
	}

	private Reply forgotPassword(Map<String, String> f) {
		synchronized (lock) {
			String email = f.get("email_address");
			forgotPasswordEmails.add(email);
			if (byEmail(email) == null) return fail("No account found for this email address");
			JsonObject d = new JsonObject();
			d.addProperty("message", "Instructions to reset your password have been sent to " + email.trim());
			return Reply.json(ok(d));
		}
	}

	private Reply lifecycle(HttpExchange ex, Map<String, String> f) {
		synchronized (lock) {
			Map<String, String> rec = new LinkedHashMap<String, String>(f);
			String mobile = ex.getRequestHeaders().getFirst("x-awMobile");
			if (mobile != null) rec.put("x-awMobile", mobile);
			leadForms.add(rec);
			if (f.get("form_type") == null) return fail("Missing form_type");
			if (f.get("email_confirm") == null && f.get("phone") == null) return fail("An email address or phone number is required");
			JsonObject d = new JsonObject();
			d.addProperty("lead_id", String.valueOf(leadForms.size()));
			d.addProperty("message", "Thank you, your request has been sent");
			return Reply.json(ok(d));
		}
	}

	// Favourites and categories ------------------------------------------------------------------

	private void addFavorite(AccountState a, String propertyId, String category) {
		String cat = category == null || category.trim().isEmpty() ? "Default Category" : category.trim();
		a.favorites.remove(propertyId);
		a.favorites.put(propertyId, cat);
		if (!a.categories.contains(cat)) a.categories.add(cat);
	}

	private Reply favorites(Query q) {
		synchronized (lock) {
			AccountState a = user(q);
			if (a == null) return fail("Unknown user");
			JsonArray arr = new JsonArray();
			for (Map.Entry<String, String> e : a.favorites.entrySet()) {
				ServerData.Listing x = data.byId.get(e.getKey());
				if (x == null) continue;
				JsonObject o = feeds.property(x);
				o.addProperty("favorite_category", e.getValue());
				arr.add(o);
			}
			return Reply.json(ok(arr));
		}
	}

	private Reply addFavorite(Query q, Map<String, String> f) {
		synchronized (lock) {
			AccountState a = user(q);
			if (a == null) return fail("Unknown user");
			String id = f.get("id");
			if (id == null || !data.byId.containsKey(id)) return fail("Unknown property");
			addFavorite(a, id, f.get("category"));
			return Reply.json(ok(null));
		}
	}

	private Reply removeFavorite(String uid, Map<String, String> f) {
		synchronized (lock) {
			AccountState a = accounts.get(uid);
			if (a == null) return fail("Unknown user");
			String id = f.get("company_property_id");
			if (id == null || a.favorites.remove(id) == null) return fail("Not a favorite");
			return Reply.json(ok(null));
		}
	}

	private Reply categories(Query q) {
		synchronized (lock) {
			AccountState a = user(q);
			if (a == null) return fail("Unknown user");
			JsonArray arr = new JsonArray();
			for (String c : a.categories) {
				JsonObject o = new JsonObject();
				o.addProperty("name", c);
				JsonArray ids = new JsonArray();
				for (Map.Entry<String, String> e : a.favorites.entrySet()) {
					if (e.getValue().equals(c)) ids.add(e.getKey());
				}
				o.add("properties", ids);
				arr.add(o);
			}
			return Reply.json(ok(arr));
		}
	}

	/** Removes the category and the favourites filed under it. */
	private Reply removeCategory(Query q, Map<String, String> f) {
		synchronized (lock) {
			AccountState a = user(q);
			if (a == null) return fail("Unknown user");
			String c = f.get("category");
			if (c == null || !a.categories.remove(c)) return fail("Unknown category");
			a.favorites.values().removeIf(c::equals);
			return Reply.json(ok(null));
		}
	}

	// Saved searches -----------------------------------------------------------------------------

	private static final String[] NOT_TERMS = {"app_key", "user", "search_name", "bounds", "count", "offset",
			"Distance", "wkt", "show_open_house_flag", "rental"};

	private Reply savedSearches(Query q) {
		synchronized (lock) {
			AccountState a = user(q);
			if (a == null) return fail("Unknown user");
			JsonArray arr = new JsonArray();
			for (SavedSearch s : a.searches) arr.add(GSON.toJsonTree(s));
			return Reply.json(ok(arr));
		}
	}

	/** POST .../searches?<filters>&bounds=WKT&search_name=NAME&app_key=..&user=..: terms are the filters decoded once. */
	private Reply saveSearch(Query q) {
		synchronized (lock) {
			AccountState a = user(q);
			if (a == null) return fail("Unknown user");
			Map<String, String> terms = new LinkedHashMap<String, String>();
			outer:
			for (String[] p : q.pairs) {
				for (String n : NOT_TERMS) {
					if (n.equalsIgnoreCase(p[0])) continue outer;
				}
				if (!p[1].isEmpty()) terms.put(p[0], Query.decode(p[1], StandardCharsets.UTF_8));
			}
			String name = q.nonEmpty("search_name");
			String bounds = q.nonEmpty("bounds") != null ? q.nonEmpty("bounds") : q.nonEmpty("wkt");
			SavedSearch s = new SavedSearch(String.valueOf(nextSearchId++), name == null ? "Unnamed search" : name,
					bounds, terms, false, "daily");
			a.searches.add(s);
			JsonObject d = new JsonObject();
			d.addProperty("id", s.id);
			return Reply.json(ok(d));
		}
	}

	private SavedSearch findSearch(AccountState a, String id) {
		if (a == null || id == null) return null;
		for (SavedSearch s : a.searches) {
			if (s.id.equals(id)) return s;
		}
		return null;
	}

	private Reply deleteSearch(Query q) {
		synchronized (lock) {
			AccountState a = user(q);
			SavedSearch s = findSearch(a, q.nonEmpty("search_id"));
			if (s == null) return fail("Unknown search");
			a.searches.remove(s);
			return Reply.json(ok(null));
		}
	}

	private Reply toggleAlert(Query q, Map<String, String> f) {
		synchronized (lock) {
			AccountState a = user(q);
			SavedSearch s = findSearch(a, f.get("search_id"));
			if (s == null) return fail("Unknown search");
			s.emailAlert = !s.emailAlert;
			JsonObject d = new JsonObject();
			d.addProperty("search_id", s.id);
			d.addProperty("isEmailAlert", s.emailAlert);
			return Reply.json(ok(d));
		}
	}

	private Reply setFrequency(Query q, Map<String, String> f) {
		synchronized (lock) {
			AccountState a = user(q);
			SavedSearch s = findSearch(a, f.get("search_id"));
			if (s == null) return fail("Unknown search");
			String freq = f.get("frequency");
			if (!"daily".equals(freq) && !"realtime".equals(freq)) return fail("Frequency must be daily or realtime");
			s.frequency = freq;
			JsonObject d = new JsonObject();
			d.addProperty("search_id", s.id);
			d.addProperty("frequency", s.frequency);
			return Reply.json(ok(d));
		}
	}

	/** form prefRealtor=<rebrand code>; an empty body clears the preference. */
	private Reply setPrefRealtor(String uid, Map<String, String> f) {
		synchronized (lock) {
			AccountState a = accounts.get(uid);
			if (a == null) return fail("Unknown user");
			String rb = f.get("prefRealtor");
			if (rb == null || rb.trim().isEmpty()) {
				a.prefRealtor = null;
			} else {
				if (!data.agents.containsKey(rb.trim())) return fail("Unknown agent");
				a.prefRealtor = rb.trim();
			}
			return Reply.json(ok(null));
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Agents and offices

	/** Agents and teams by name; answers 304 when If-Modified-Since is not older than the list. */
	private Reply realtorList(HttpExchange ex) {
		ZonedDateTime modified = ZonedDateTime.parse(data.realtorListModified, HTTP_DATE);
		String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
		if (since != null) {
			try {
				if (!ZonedDateTime.parse(since.trim(), HTTP_DATE).isBefore(modified)) return Reply.empty(304);
			} catch (RuntimeException ignored) {
				// an unreadable date gets the full list
			}
		}
		List<ServerData.Agent> list = new ArrayList<ServerData.Agent>(data.agents.values());
		list.sort(Comparator.comparing(g -> g.name));
		JsonArray arr = new JsonArray();
		for (ServerData.Agent g : list) arr.add(feeds.realtor(g));
		JsonObject o = new JsonObject();
		o.add("realtors", arr);
		Reply r = Reply.json(o);
		r.headers.put("Last-Modified", HTTP_DATE_OUT.format(modified.withZoneSameInstant(ZoneOffset.UTC)));
		return r;
	}

	private Reply realtorInfo(String rebrand) {
		if (rebrand.equals("default_realtor")) return Reply.text(200, "text/xml; charset=utf-8", feeds.companyXml());
		ServerData.Agent g = data.agents.get(rebrand);
		if (g == null) return Reply.empty(404);
		return Reply.text(200, "text/xml; charset=utf-8", feeds.realtorXml(g));
	}

	private Reply offices() {
		JsonArray arr = new JsonArray();
		for (ServerData.Office f : data.offices.values()) arr.add(feeds.office(f));
		return Reply.json(ok(arr));
	}
}
