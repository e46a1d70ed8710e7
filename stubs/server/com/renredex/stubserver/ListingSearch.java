/*
 * Stand-in for the app's backend (test code, not part of the app): the listing search behind
 * url_SearchNormal and the AR page. Filters, the geo part (Distance / bounds / wkt), sorting and
 * paging are worked out from the request the app builds in search/SearchObject.getSearchString()
 * and search/Filter.getServerQueryString().
 */
package com.renredex.stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class ListingSearch {

	static final int DEFAULT_COUNT = 50;

	/** One page of results. */
	static final class Result {
		int total;
		int offset;
		int count;
		List<ServerData.Listing> page = new ArrayList<ServerData.Listing>();
		/** The query for the next page (no leading "?"/"&", no app_key), or null on the last page. */
		String nextQuery;
	}

	private final ServerData data;

	ListingSearch(ServerData data) {
		this.data = data;
	}

	Result run(Query q) {
		double[] point = distance(q);
		List<double[]> polygon = polygon(q.get("wkt") != null ? q.get("wkt") : q.get("bounds"));

		List<ServerData.Listing> hits = new ArrayList<ServerData.Listing>();
		for (ServerData.Listing x : data.listings) {
			if (point != null && ServerData.miles(point[0], point[1], x.lat, x.lng) > point[2]) continue;
			if (polygon != null && !inside(polygon, x.lng, x.lat)) continue;
			if (!matches(q, x)) continue;
			hits.add(x);
		}
		sort(hits, q, point, polygon);

		Result r = new Result();
		r.total = hits.size();
		r.count = Math.max(1, Math.min(500, q.getInt("count", DEFAULT_COUNT)));
		r.offset = Math.max(0, q.getInt("offset", 0));
		for (int i = r.offset; i < hits.size() && i < r.offset + r.count; i++) {
			r.page.add(hits.get(i));
		}
		if (r.offset + r.count < r.total) {
			String rest = q.rebuildWithout("app_key", "offset");
			r.nextQuery = (rest.isEmpty() ? "" : rest + "&") + "offset=" + (r.offset + r.count);
		}
		return r;
	}

	/** Distance=LAT,LNG,R with R in miles (may start with a dot, e.g. ".75"). */
	private static double[] distance(Query q) {
		String v = q.nonEmpty("Distance");
		if (v == null) return null;
		String[] p = v.split(",");
		if (p.length < 3) return null;
		try {
			return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()), Double.parseDouble(p[2].trim())};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** POLYGON((lon lat,lon lat,...)) → list of {lon, lat}; null when absent or malformed. */
	static List<double[]> polygon(String wkt) {
		if (wkt == null) return null;
		String s = wkt.trim();
		int open = s.lastIndexOf('(');
		int close = s.indexOf(')');
		if (!s.toUpperCase(Locale.US).startsWith("POLYGON") || open < 0 || close < open) return null;
		List<double[]> pts = new ArrayList<double[]>();
		for (String pair : s.substring(open + 1, close).split(",")) {
			String[] xy = pair.trim().split("\\s+");
			if (xy.length < 2) return null;
			try {
				pts.add(new double[]{Double.parseDouble(xy[0]), Double.parseDouble(xy[1])});
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return pts.size() >= 3 ? pts : null;
	}

	/** Ray casting, x = longitude, y = latitude. */
	static boolean inside(List<double[]> poly, double x, double y) {
		boolean in = false;
		for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
			double xi = poly.get(i)[0], yi = poly.get(i)[1], xj = poly.get(j)[0], yj = poly.get(j)[1];
			if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) in = !in;
		}
		return in;
	}

	private boolean matches(Query q, ServerData.Listing x) {
		// MLS number: an exact lookup, whatever the listing's status.
		List<String> mls = list(q.nonEmpty("MLS_Number"));
		if (mls != null && !containsIgnoreCase(mls, x.mls)) return false;

		// Status. Sold listings appear only when asked for.
		List<String> inc1 = list(q.nonEmpty("PropertyStatus"));
		List<String> inc2 = list(q.nonEmpty("PropertyStatusEQ"));
		List<String> exc = list(q.nonEmpty("NotPropertyStatusEQ"));
		if (inc1 != null && !statusIn(inc1, x.status)) return false;
		if (inc2 != null && !statusIn(inc2, x.status)) return false;
		if (exc != null && statusIn(exc, x.status)) return false;
		boolean soldOnly = q.has("sold") || q.has("solddaysago");
		if (soldOnly) {
			if (!x.isSold()) return false;
			Double within = q.getDouble("solddaysago");
			if (within != null && x.soldDays > within) return false;
		} else if (x.isSold() && mls == null && !statusIn(inc1, "Sold") && !statusIn(inc2, "Sold")) {
			return false;
		}

		if ("1".equals(q.nonEmpty("rental")) && !x.rent) return false;

		List<String> types = list(q.nonEmpty("Property_Type"));
		if (types != null && !types.contains(String.valueOf(x.type))) return false;
		for (String key : new String[]{"SubType", "PropertyTypeDesc", "SubTypeDesc", "SubTypeID"}) {
			String v = q.getTwiceDecoded(key);
			List<String> subs = list(v == null ? null : v.trim());
			if (subs != null && !containsIgnoreCase(subs, x.sub)) return false;
		}

		if (!range(q, "Min_Price", "Max_Price", x.price)) return false;
		if (!range(q, "min_sqft", "max_sqft", x.sqft)) return false;
		if (!range(q, "Beds", null, x.beds)) return false;
		if (!range(q, "Baths", null, x.baths)) return false;
		if (!range(q, "MinBeds", "MaxBeds", x.beds)) return false;
		if (!range(q, "Bathrooms", "MaxBaths", x.baths)) return false;
		if (!range(q, "Acres", "AcresMax", x.acres)) return false;
		if (!range(q, "GarageMin", null, Math.max(0, x.garage))) return false;
		if (!range(q, "Garage", null, Math.max(0, x.garage))) return false;
		if (!range(q, "Min_SqftLot", null, x.acres * 43560)) return false;
		if (!range(q, "Min_SqftTotal", null, x.sqft)) return false;

		// The app sends "1" as the value of these switches (Filter.getValue): any value means on.
		if (q.has("openhouse") && x.openHouses.isEmpty()) return false;
		if (q.has("company") && !x.isCompanyListing()) return false;
		if (q.has("WithPics") && x.pics < 1) return false;
		if (q.has("MainMasterBit") && !x.master) return false;

		Double listed = q.getDouble("New_Property");
		if (listed != null) {
			// 5000 is the "12 months +" choice.
			if (listed >= 5000 ? x.dom <= 365 : x.dom > listed) return false;
		}
		Double reduced = q.getDouble("Reduced_Date");
		if (reduced != null && (x.reducedDays < 0 || x.reducedDays > reduced)) return false;

		String freq = q.nonEmpty("PriceFreqEQ");
		if (freq != null && (x.freq == null || !x.freq.equalsIgnoreCase(freq))) return false;

		List<String> cities = list(q.nonEmpty("City"));
		if (cities != null && !containsIgnoreCase(cities, x.city)) return false;

		String addr = q.nonEmpty("AddressAndLoc");
		if (addr != null && !addressMatches(addr, x)) return false;
		return true;
	}

	/** A ZIP code, or street-address text (either may contain the other, ignoring case). */
	private static boolean addressMatches(String text, ServerData.Listing x) {
		String t = text.toLowerCase(Locale.US).trim();
		if (t.matches("\\d{5}")) return t.equals(x.zip);
		if (x.hideAddr) return false;
		String full = (x.addr + ", " + x.city + ", FL " + x.zip).toLowerCase(Locale.US);
		String street = x.addr.toLowerCase(Locale.US);
		return full.contains(t) || t.contains(street);
	}

	private static boolean range(Query q, String minKey, String maxKey, double v) {
		Double min = minKey == null ? null : q.getDouble(minKey);
		Double max = maxKey == null ? null : q.getDouble(maxKey);
		return (min == null || v >= min) && (max == null || v <= max);
	}

	/** Statuses compare ignoring case and spaces around "-"; "under contract" also matches "Under Contract-Show". */
	private static boolean statusIn(List<String> wanted, String status) {
		if (wanted == null) return false;
		String s = normStatus(status);
		for (String w : wanted) {
			String n = normStatus(w);
			if (n.isEmpty()) continue;
			if (s.equals(n) || s.startsWith(n + "-")) return true;
		}
		return false;
	}

	private static String normStatus(String s) {
		return s.toLowerCase(Locale.US).replaceAll("\\s*-\\s*", "-").trim();
	}

	/** A comma list, trimmed, without empty items; null when the value is absent. */
	private static List<String> list(String v) {
		if (v == null) return null;
		List<String> out = new ArrayList<String>();
		for (String s : v.split(",")) {
			if (!s.trim().isEmpty()) out.add(s.trim());
		}
		return out.isEmpty() ? null : out;
	}

	private static boolean containsIgnoreCase(List<String> list, String v) {
		for (String s : list) {
			if (s.equalsIgnoreCase(v)) return true;
		}
		return false;
	}

	/** orderby = field[,descending]; geodistance is measured from the Distance point, else the polygon's centre, else the company. */
	private void sort(List<ServerData.Listing> hits, Query q, double[] point, List<double[]> polygon) {
		String order = q.nonEmpty("orderby");
		if (order == null) order = point != null ? "geodistance" : "date_entered,descending";
		List<String> parts = Arrays.asList(order.toLowerCase(Locale.US).split(","));
		String field = parts.get(0).trim();
		boolean desc = parts.size() > 1 && parts.get(1).trim().startsWith("desc");

		final double cLat, cLng;
		if (point != null) {
			cLat = point[0];
			cLng = point[1];
		} else if (polygon != null) {
			double sx = 0, sy = 0;
			for (double[] p : polygon) {
				sx += p[0];
				sy += p[1];
			}
			cLng = sx / polygon.size();
			cLat = sy / polygon.size();
		} else {
			cLat = data.company.lat;
			cLng = data.company.lng;
		}

		Comparator<ServerData.Listing> c;
		switch (field) {
			case "list_price":
				c = Comparator.comparingDouble(x -> x.price);
				break;
			case "date_entered":
				c = Comparator.comparingDouble(x -> -x.dom);
				break;
			case "bedrooms_total":
				c = Comparator.comparingDouble(x -> x.beds);
				break;
			case "bathrooms_total":
			case "baths_total":
				c = Comparator.comparingDouble(x -> x.baths);
				break;
			default:
				c = Comparator.comparingDouble(x -> ServerData.miles(cLat, cLng, x.lat, x.lng));
				break;
		}
		if (desc) c = c.reversed();
		Collections.sort(hits, c.thenComparing(x -> x.id));
	}
}
