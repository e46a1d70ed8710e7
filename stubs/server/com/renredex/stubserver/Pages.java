/*
 * Stand-in for the app's backend (test code, not part of the app): the HTML pages the app shows
 * in WebViews (mortgage calculator, area stats, AR world, tours) and the generated photos.
 */
package com.renredex.stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Pages {

	private final ServerData data;
	private final Feeds feeds;

	Pages(ServerData data, Feeds feeds) {
		this.data = data;
		this.feeds = feeds;
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
	}

	static String esc(String s) {
		return Feeds.Xml.escape(s);
	}

	/**
	 * Monthly payment for the listing's price: principal and interest from the query (down, rate,
	 * years; defaults 20 %, 6.75 %, 30) plus estimated tax (1.8 %/yr) and insurance (0.5 %/yr).
	 * view=small gives the one-line widget shown on the details page.
	 */
	String mortgage(ServerData.Listing x, Query q) {
		if (x.rent) {
			return page("Mortgage", "<p id=\"monthly\">For lease at " + esc(x.priceText()) + (x.freq == null ? "" : " " + esc(x.freq))
					+ "; no mortgage estimate.</p>");
		}
		double price = x.price;
		double downPct = q.getDouble("down") != null ? q.getDouble("down") : 20;
		double rate = q.getDouble("rate") != null ? q.getDouble("rate") : 6.75;
		int years = q.getInt("years", 30);
		double loan = price * (1 - downPct / 100.0);
		double r = rate / 100.0 / 12.0;
		int n = Math.max(1, years * 12);
		double pi = r == 0 ? loan / n : loan * r / (1 - Math.pow(1 + r, -n));
		double tax = price * 0.018 / 12.0;
		double ins = price * 0.005 / 12.0;
		long total = Math.round(pi + tax + ins);
		String monthly = ServerData.money(total);
		if ("small".equals(q.nonEmpty("view"))) {
			return page("Mortgage", "<div id=\"monthly\">Est. payment <b>" + monthly + "</b>/mo</div>");
		}
		String form = "<form method=\"get\">Down payment %: <input name=\"down\" value=\"" + ServerData.plain(downPct) + "\"> "
				+ "Rate %: <input name=\"rate\" value=\"" + ServerData.plain(rate) + "\"> "
				+ "Years: <input name=\"years\" value=\"" + years + "\"> <input type=\"submit\" value=\"Calculate\"></form>";
		String body = "<h1>Mortgage calculator</h1><p>" + esc(x.addr + ", " + x.city) + " &middot; MLS# " + esc(x.mls) + "</p>"
				+ "<table><tr><td>Price</td><td id=\"price\">" + ServerData.money(Math.round(price)) + "</td></tr>"
				+ "<tr><td>Loan amount</td><td id=\"loan\">" + ServerData.money(Math.round(loan)) + "</td></tr>"
				+ "<tr><td>Principal &amp; interest</td><td id=\"pi\">" + ServerData.money(Math.round(pi)) + "</td></tr>"
				+ "<tr><td>Taxes</td><td id=\"tax\">" + ServerData.money(Math.round(tax)) + "</td></tr>"
				+ "<tr><td>Insurance</td><td id=\"ins\">" + ServerData.money(Math.round(ins)) + "</td></tr>"
				+ "<tr><th>Monthly payment</th><th id=\"monthly\">" + monthly + "</th></tr></table>" + form;
		return page("Mortgage calculator", body);
	}

	/** Market figures for one ZIP code, computed from the listings there. */
	String areaStats(String zip) {
		List<Long> active = new ArrayList<Long>();
		List<Long> sold = new ArrayList<Long>();
		long domSum = 0;
		double ppsfSum = 0;
		int ppsfN = 0;
		String city = null;
		for (ServerData.Listing x : data.listings) {
			if (!x.zip.equals(zip) || x.rent) continue;
			city = x.city;
			if (x.isSold()) {
				sold.add(x.salePrice > 0 ? x.salePrice : x.price);
			} else {
				active.add(x.price);
				domSum += x.dom;
				if (x.sqft > 0) {
					ppsfSum += (double) x.price / x.sqft;
					ppsfN++;
				}
			}
		}
		if (city == null) {
			return page("Area statistics", "<h1>Area statistics for " + esc(zip) + "</h1><p id=\"nodata\">No market data for this ZIP code.</p>");
		}
		String body = "<h1>Area statistics for " + esc(zip) + "</h1><p>" + esc(city) + ", " + esc(data.company.state) + "</p><table>"
				+ "<tr><td>Homes for sale</td><td id=\"active\">" + active.size() + "</td></tr>"
				+ "<tr><td>Median list price</td><td id=\"median\">" + (active.isEmpty() ? "-" : ServerData.money(median(active))) + "</td></tr>"
				+ "<tr><td>Average price per sq ft</td><td id=\"ppsf\">" + (ppsfN == 0 ? "-" : ServerData.money(Math.round(ppsfSum / ppsfN))) + "</td></tr>"
				+ "<tr><td>Average days on market</td><td id=\"dom\">" + (active.isEmpty() ? "-" : String.valueOf(Math.round((double) domSum / active.size()))) + "</td></tr>"
				+ "<tr><td>Recently sold</td><td id=\"sold\">" + sold.size() + "</td></tr>"
				+ "<tr><td>Median sold price</td><td id=\"soldmedian\">" + (sold.isEmpty() ? "-" : ServerData.money(median(sold))) + "</td></tr>"
				+ "</table>";
		return page("Area statistics", body);
	}

	private static long median(List<Long> v) {
		List<Long> s = new ArrayList<Long>(v);
		Collections.sort(s);
		int m = s.size() / 2;
		return s.size() % 2 == 1 ? s.get(m) : (s.get(m - 1) + s.get(m)) / 2;
	}

	/**
	 * The AR "world" page for the Wikitude view: it reports loaded=true and links each listing to
	 * architectsdk://opendetails?mls=..., which the app turns into an MLS lookup.
	 */
	String arWorld(ListingSearch.Result r, double lat, double lng) {
		StringBuilder pois = new StringBuilder("[");
		StringBuilder list = new StringBuilder("<ul id=\"pois\">");
		for (ServerData.Listing x : r.page) {
			if (pois.length() > 1) pois.append(',');
			pois.append("{\"mls\":\"").append(x.mls).append("\",\"lat\":").append(x.lat).append(",\"lng\":").append(x.lng)
					.append(",\"miles\":").append(Math.round(ServerData.miles(lat, lng, x.lat, x.lng) * 100) / 100.0)
					.append(",\"price\":\"").append(x.priceText()).append("\"}");
			list.append("<li><a href=\"architectsdk://opendetails?mls=").append(esc(x.mls)).append("\">")
					.append(esc(x.hideAddr ? "Address withheld" : x.addr)).append(" &middot; ").append(esc(x.priceText())).append("</a></li>");
		}
		pois.append(']');
		list.append("</ul>");
		String body = "<div id=\"total\">" + r.page.size() + " of " + r.total + " nearby</div>" + list
				+ "<script>var POIS=" + pois + ";window.onload=function(){document.location='architectsdk://opendetails?loaded=true';};</script>";
		return page("AR world", body);
	}

	String tour(ServerData.Listing x, boolean video) {
		String what = video ? "Video" : "Virtual tour";
		StringBuilder b = new StringBuilder("<h1>" + what + "</h1><p>" + esc(x.addr + ", " + x.city) + "</p>");
		for (int i = 1; i <= x.pics; i++) {
			b.append("<img src=\"").append(esc(feeds.listingPhoto(x, i))).append("/maxwidth/600\" alt=\"photo ").append(i).append("\">");
		}
		return page(what, b.toString());
	}

	/** The share link (the property URL without ?view=mobile_xml). */
	String propertyPage(ServerData.Listing x) {
		String body = "<h1>" + esc(x.hideAddr ? "Address withheld" : x.addr) + "</h1><p>" + esc(x.city + ", " + data.company.state + " " + x.zip)
				+ "</p><p>" + esc(x.por ? "Price upon request" : x.priceText()) + " &middot; " + esc(x.status) + " &middot; MLS# " + esc(x.mls)
				+ "</p><p>" + esc(x.remarks) + "</p>";
		return page(x.addr, body);
	}

	/** A small solid-colour PNG whose colour follows the photo's path, so different photos differ. */
	static byte[] png(String key) {
		int w = 64, h = 48;
		int hash = key.hashCode();
		int rr = 80 + ((hash >> 16) & 0x7f), gg = 80 + ((hash >> 8) & 0x7f), bb = 80 + (hash & 0x7f);
		byte[] raw = new byte[h * (1 + w * 3)];
		int k = 0;
		for (int y = 0; y < h; y++) {
			raw[k++] = 0;
			for (int x = 0; x < w; x++) {
				boolean band = y > h * 2 / 3;
				raw[k++] = (byte) (band ? rr / 2 : rr);
				raw[k++] = (byte) (band ? gg / 2 : gg);
				raw[k++] = (byte) (band ? bb / 2 : bb);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) {
			int n = d.deflate(buf);
			z.write(buf, 0, n);
		}
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
		ByteBuffer ihdr = ByteBuffer.allocate(13);
		ihdr.putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
		chunk(out, "IHDR", ihdr.array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(ByteBuffer.allocate(4).putInt(body.length).array(), 0, 4);
		out.write(t, 0, 4);
		out.write(body, 0, body.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
	}
}
