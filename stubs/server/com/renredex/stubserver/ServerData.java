/*
 * Stand-in for the app's backend (test code, not part of the app): the replacement server's data,
 * read once from the test resources /listings.json, /agents.json and /places.json.
 */
package com.renredex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ServerData {

	/** Listing dates and open-house times are local to the company, in Florida. */
	static final ZoneId ZONE = ZoneId.of("America/New_York");

	static final class Listing {
		String id, mls, addr, city, zip, county, sub, status, subdiv, remarks, freq;
		String agent, co, idxAgent, idxOffice;
		double lat, lng, baths, acres;
		long price, salePrice;
		int beds, sqft, type, dom, year, garage = -1, pics, soldDays = -1, reducedDays = -1;
		double pct;
		boolean master, rent, por, hideAddr, tour, video;
		/** Open houses as {days from today, start hour, end hour}. */
		List<int[]> openHouses = new ArrayList<int[]>();

		boolean isSold() {
			return "Sold".equalsIgnoreCase(status);
		}

		boolean isCompanyListing() {
			return agent != null;
		}

		String priceText() {
			return money(price);
		}
	}

	static final class Agent {
		String id, rebrand, name, title, email, officeId, phoneDirect, phoneCell, phoneOffice, website, bio;
		String facebook, twitter, linkedin, instagram;
		boolean team;
		List<String> leaders = new ArrayList<String>(), members = new ArrayList<String>(), assistants = new ArrayList<String>();
	}

	static final class Office {
		String id, name, address1, city, state, zip, phone, fax, email, bio;
		double lat, lng;
	}

	static final class Place {
		String placeId, name, type, vicinity;
		double lat, lng, rating;
		int priceLevel = -1, photos;
	}

	static final class SeedAccount {
		String id, email, password, firstName, lastName, prefRealtor;
		boolean realtor;
		List<String[]> favorites = new ArrayList<String[]>();
		JsonArray searches;
	}

	final Map<String, String> typeNames = new LinkedHashMap<String, String>();
	final List<Listing> listings = new ArrayList<Listing>();
	final Map<String, Listing> byId = new LinkedHashMap<String, Listing>();
	final Map<String, Agent> agents = new LinkedHashMap<String, Agent>();
	final Map<String, Office> offices = new LinkedHashMap<String, Office>();
	final List<Place> places = new ArrayList<Place>();
	final List<SeedAccount> accounts = new ArrayList<SeedAccount>();
	String companyName, companyPhone, companyEmail, state, disclaimer, realtorListModified;
	double companyLat, companyLng;
	/** The day the server loaded its data; days on market and open houses count from it. */
	final LocalDate today = LocalDate.now(ZONE);

	static ServerData load() {
		ServerData d = new ServerData();
		JsonObject l = read("/listings.json");
		for (Map.Entry<String, JsonElement> e : l.getAsJsonObject("type_names").entrySet()) {
			d.typeNames.put(e.getKey(), e.getValue().getAsString());
		}
		for (JsonElement el : l.getAsJsonArray("listings")) {
			JsonObject o = el.getAsJsonObject();
			Listing x = new Listing();
			x.id = str(o, "id");
			x.mls = str(o, "mls");
			x.addr = str(o, "addr");
			x.city = str(o, "city");
			x.zip = str(o, "zip");
			x.county = str(o, "county");
			x.sub = str(o, "sub");
			x.status = str(o, "status");
			x.subdiv = str(o, "subdiv");
			x.remarks = str(o, "remarks");
			x.freq = str(o, "freq");
			x.agent = str(o, "agent");
			x.co = str(o, "co");
			x.idxAgent = str(o, "idx_agent");
			x.idxOffice = str(o, "idx_office");
			x.lat = o.get("lat").getAsDouble();
			x.lng = o.get("lng").getAsDouble();
			x.baths = num(o, "baths", 0);
			x.acres = num(o, "acres", 0);
			x.price = (long) num(o, "price", 0);
			x.salePrice = (long) num(o, "sale_price", 0);
			x.beds = (int) num(o, "beds", 0);
			x.sqft = (int) num(o, "sqft", 0);
			x.type = (int) num(o, "type", 0);
			x.dom = (int) num(o, "dom", 1);
			x.year = (int) num(o, "year", 0);
			x.garage = (int) num(o, "garage", -1);
			x.pics = (int) num(o, "pics", 0);
			x.soldDays = (int) num(o, "sold_days", -1);
			x.reducedDays = (int) num(o, "reduced_days", -1);
			x.pct = num(o, "pct", 0);
			x.master = bool(o, "master");
			x.rent = bool(o, "rent");
			x.por = bool(o, "por");
			x.hideAddr = bool(o, "hide_addr");
			x.tour = bool(o, "tour");
			x.video = bool(o, "video");
			if (o.has("oh")) {
				for (JsonElement oh : o.getAsJsonArray("oh")) {
					JsonArray a = oh.getAsJsonArray();
					x.openHouses.add(new int[]{a.get(0).getAsInt(), a.get(1).getAsInt(), a.get(2).getAsInt()});
				}
			}
			d.listings.add(x);
			d.byId.put(x.id, x);
		}

		JsonObject a = read("/agents.json");
		d.realtorListModified = str(a, "realtor_list_modified");
		JsonObject c = a.getAsJsonObject("company");
		d.companyName = str(c, "name");
		d.companyPhone = str(c, "phone");
		d.companyEmail = str(c, "email");
		d.state = str(c, "state");
		d.disclaimer = str(c, "disclaimer");
		d.companyLat = c.get("lat").getAsDouble();
		d.companyLng = c.get("lng").getAsDouble();
		for (JsonElement el : a.getAsJsonArray("offices")) {
			JsonObject o = el.getAsJsonObject();
			Office f = new Office();
			f.id = str(o, "id");
			f.name = str(o, "name");
			f.address1 = str(o, "address1");
			f.city = str(o, "city");
			f.state = str(o, "state");
			f.zip = str(o, "zip");
			f.phone = str(o, "phone");
			f.fax = str(o, "fax");
			f.email = str(o, "email");
			f.bio = str(o, "bio");
			f.lat = o.get("lat").getAsDouble();
			f.lng = o.get("lng").getAsDouble();
			d.offices.put(f.id, f);
		}
		for (JsonElement el : a.getAsJsonArray("agents")) {
			Agent g = agent(el.getAsJsonObject(), d);
			d.agents.put(g.rebrand, g);
		}
		for (JsonElement el : a.getAsJsonArray("teams")) {
			JsonObject o = el.getAsJsonObject();
			Agent g = agent(o, d);
			g.team = true;
			g.phoneOffice = str(o, "phone_office");
			g.leaders = strings(o, "leaders");
			g.members = strings(o, "members");
			g.assistants = strings(o, "assistants");
			d.agents.put(g.rebrand, g);
		}
		for (JsonElement el : a.getAsJsonArray("accounts")) {
			JsonObject o = el.getAsJsonObject();
			SeedAccount s = new SeedAccount();
			s.id = str(o, "account_id");
			s.email = str(o, "email");
			s.password = str(o, "password");
			s.firstName = str(o, "firstName");
			s.lastName = str(o, "lastName");
			s.prefRealtor = str(o, "pref_realtor");
			s.realtor = bool(o, "is_realtor");
			for (JsonElement f : o.getAsJsonArray("favorites")) {
				s.favorites.add(new String[]{f.getAsJsonArray().get(0).getAsString(), f.getAsJsonArray().get(1).getAsString()});
			}
			s.searches = o.getAsJsonArray("searches");
			d.accounts.add(s);
		}

		for (JsonElement el : read("/places.json").getAsJsonArray("places")) {
			JsonObject o = el.getAsJsonObject();
			Place p = new Place();
			p.placeId = str(o, "place_id");
			p.name = str(o, "name");
			p.type = str(o, "type");
			p.vicinity = str(o, "vicinity");
			p.lat = o.get("lat").getAsDouble();
			p.lng = o.get("lng").getAsDouble();
			p.rating = num(o, "rating", 0);
			p.priceLevel = (int) num(o, "price_level", -1);
			p.photos = (int) num(o, "photos", 0);
			d.places.add(p);
		}
		return d;
	}

	private static Agent agent(JsonObject o, ServerData d) {
		Agent g = new Agent();
		g.id = str(o, "id");
		g.rebrand = str(o, "rebrand");
		g.name = str(o, "name");
		g.title = str(o, "title");
		g.email = str(o, "email");
		g.officeId = str(o, "office");
		g.phoneDirect = str(o, "phone_direct");
		g.phoneCell = str(o, "phone_cell");
		Office f = d.offices.get(g.officeId);
		g.phoneOffice = f == null ? null : f.phone;
		g.website = str(o, "website");
		g.bio = str(o, "bio");
		g.facebook = str(o, "facebook");
		g.twitter = str(o, "twitter");
		g.linkedin = str(o, "linkedin");
		g.instagram = str(o, "instagram");
		return g;
	}

	Listing findByMls(String mls) {
		for (Listing x : listings) {
			if (x.mls.equalsIgnoreCase(mls)) return x;
		}
		return null;
	}

	Agent findAgentById(String id) {
		for (Agent g : agents.values()) {
			if (g.id.equals(id)) return g;
		}
		return null;
	}

	String officeName(Agent g) {
		Office f = g == null ? null : offices.get(g.officeId);
		return f == null ? companyName : f.name;
	}

	/** The office name shown for a listing: ours for company listings, the other brokerage's for IDX. */
	String listingOfficeName(Listing x) {
		return x.isCompanyListing() ? officeName(agents.get(x.agent)) : x.idxOffice;
	}

	private static JsonObject read(String resource) {
		InputStream in = ServerData.class.getResourceAsStream(resource);
		if (in == null) throw new IllegalStateException("Replacement server data " + resource + " is not on the class path");
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + resource, e);
		}
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		if (e == null || e.isJsonNull()) return null;
		String s = e.getAsString();
		return s.isEmpty() ? null : s;
	}

	private static double num(JsonObject o, String k, double dflt) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? dflt : e.getAsDouble();
	}

	private static boolean bool(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}

	private static List<String> strings(JsonObject o, String k) {
		List<String> out = new ArrayList<String>();
		if (o.has(k)) {
			for (JsonElement e : o.getAsJsonArray(k)) out.add(e.getAsString());
		}
		return out;
	}

	/** "$450,000". */
	static String money(long v) {
		return "$" + NumberFormat.getIntegerInstance(Locale.US).format(v);
	}

	/** "2", "2.5". */
	static String plain(double v) {
		return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	/** Great-circle distance in miles. */
	static double miles(double lat1, double lng1, double lat2, double lng2) {
		double r = 3958.7613;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
