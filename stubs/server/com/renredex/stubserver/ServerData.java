/*
 * Stand-in for the app's backend (test code, not part of the app): the replacement server's data,
 * read once from the test resources /listings.json, /agents.json and /places.json.
 */
package com.renredex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ServerData {

	/** Listing dates and open-house times are local to the company, in Florida. */
	static final ZoneId ZONE = ZoneId.of("America/New_York");
	private static final Gson GSON = new Gson();

	/* The classes below are filled by Gson from the data files; initial values stand for absent keys. */

	static final class Listing {
		String id, mls, addr, city, zip, county, sub, status, subdiv, remarks, freq;
		String agent, co;
		@SerializedName("idx_agent") String idxAgent;
		@SerializedName("idx_office") String idxOffice;
		double lat, lng, baths, acres;
		long price;
		@SerializedName("sale_price") long salePrice;
		int beds, sqft, type, dom = 1, year, garage = -1, pics;
		@SerializedName("sold_days") int soldDays = -1;
		@SerializedName("reduced_days") int reducedDays = -1;
		double pct;
		boolean master, rent, por, tour, video;
		@SerializedName("hide_addr") boolean hideAddr;
		/** Open houses as {days from today, start hour, end hour}. */
		@SerializedName("oh") List<int[]> openHouses = new ArrayList<int[]>();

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
		String id, rebrand, name, title, email, website, bio;
		String facebook, twitter, linkedin, instagram;
		@SerializedName("office") String officeId;
		@SerializedName("phone_direct") String phoneDirect;
		@SerializedName("phone_cell") String phoneCell;
		/** A team's own; an agent's office's. */
		@SerializedName("phone_office") String phoneOffice;
		boolean team;
		List<String> leaders = new ArrayList<String>(), members = new ArrayList<String>(), assistants = new ArrayList<String>();
	}

	static final class Office {
		String id, name, address1, city, state, zip, phone, fax, email, bio;
		double lat, lng;
	}

	static final class Place {
		@SerializedName("place_id") String placeId;
		String name, type, vicinity;
		double lat, lng, rating;
		@SerializedName("price_level") int priceLevel = -1;
		int photos;
	}

	static final class SeedAccount {
		@SerializedName("account_id") String id;
		String email, password, firstName, lastName;
		@SerializedName("pref_realtor") String prefRealtor;
		@SerializedName("is_realtor") boolean realtor;
		List<String[]> favorites = new ArrayList<String[]>();
		List<ReplacementServer.SavedSearch> searches = new ArrayList<ReplacementServer.SavedSearch>();
	}

	static final class Company {
		String name, phone, email, state, disclaimer;
		double lat, lng;
	}

	final Map<String, String> typeNames = new LinkedHashMap<String, String>();
	final List<Listing> listings = new ArrayList<Listing>();
	final Map<String, Listing> byId = new LinkedHashMap<String, Listing>();
	final Map<String, Agent> agents = new LinkedHashMap<String, Agent>();
	final Map<String, Office> offices = new LinkedHashMap<String, Office>();
	final List<Place> places = new ArrayList<Place>();
	final List<SeedAccount> accounts = new ArrayList<SeedAccount>();
	Company company;
	String realtorListModified;
	/** The day the server loaded its data; days on market and open houses count from it. */
	final LocalDate today = LocalDate.now(ZONE);

	static ServerData load() {
		ServerData d = new ServerData();
		JsonObject l = read("/listings.json");
		for (Map.Entry<String, JsonElement> e : l.getAsJsonObject("type_names").entrySet()) {
			d.typeNames.put(e.getKey(), e.getValue().getAsString());
		}
		for (Listing x : GSON.fromJson(l.get("listings"), Listing[].class)) {
			d.listings.add(x);
			d.byId.put(x.id, x);
		}

		JsonObject a = read("/agents.json");
		d.realtorListModified = a.get("realtor_list_modified").getAsString();
		d.company = GSON.fromJson(a.get("company"), Company.class);
		for (Office f : GSON.fromJson(a.get("offices"), Office[].class)) {
			d.offices.put(f.id, f);
		}
		for (Agent g : GSON.fromJson(a.get("agents"), Agent[].class)) {
			Office f = d.offices.get(g.officeId);
			g.phoneOffice = f == null ? null : f.phone;
			d.agents.put(g.rebrand, g);
		}
		for (Agent g : GSON.fromJson(a.get("teams"), Agent[].class)) {
			g.team = true;
			d.agents.put(g.rebrand, g);
		}
		Collections.addAll(d.accounts, GSON.fromJson(a.get("accounts"), SeedAccount[].class));
		Collections.addAll(d.places, GSON.fromJson(read("/places.json").get("places"), Place[].class));
		return d;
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
		return f == null ? company.name : f.name;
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
