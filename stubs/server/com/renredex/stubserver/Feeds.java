/*
 * Stand-in for the app's backend (test code, not part of the app): turns the replacement server's
 * data into the JSON objects and XML documents the app's parsers read (models/Property, Realtor,
 * Office; parser/PropertyFeedAppender, iOSfRealtorInfoFeedParser).
 */
package com.renredex.stubserver;

import com.google.gson.JsonObject;

import java.text.NumberFormat;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

final class Feeds {

	private final ServerData data;
	private final String base;

	Feeds(ServerData data, String base) {
		this.data = data;
		this.base = base;
	}

	String listingPhoto(ServerData.Listing x, int n) {
		return base + "/photos/" + x.mls + "/" + n;
	}

	String agentPhoto(ServerData.Agent g) {
		return base + "/photos/agent/" + g.rebrand;
	}

	String typeName(ServerData.Listing x) {
		String t = data.typeNames.get(String.valueOf(x.type));
		if (t == null) t = "Residential";
		return x.rent ? t + " Lease" : t;
	}

	/** Unix seconds of an open house {days from today, start hour, end hour}; index 1 start, 2 end. */
	long openHouseTime(int[] oh, int which) {
		return data.today.plusDays(oh[0]).atTime(oh[which], 0).atZone(ServerData.ZONE).toEpochSecond();
	}

	/** A search result / favourite as models/Property reads it (Gson field names). */
	JsonObject property(ServerData.Listing x) {
		JsonObject o = new JsonObject();
		o.addProperty("company_property_id", x.id);
		o.addProperty("property_id", x.mls);
		o.addProperty("latitude", String.valueOf(x.lat));
		o.addProperty("longitude", String.valueOf(x.lng));
		o.addProperty("streetAddress", x.hideAddr ? "" : x.addr);
		o.addProperty("city", x.city);
		o.addProperty("state", data.company.state);
		o.addProperty("zip_code", x.zip);
		o.addProperty("list_price_raw", String.valueOf(x.price));
		o.addProperty("list_price", x.priceText());
		if (x.isSold() && x.salePrice > 0) o.addProperty("sale_price_raw", String.valueOf(x.salePrice));
		o.addProperty("price_upon_request_bit", x.por ? "1" : "0");
		if (x.rent && x.freq != null) o.addProperty("lease_price_frequency", x.freq);
		if (x.reducedDays >= 0) o.addProperty("price_change_percent", String.valueOf(x.pct));
		o.addProperty("bedrooms_total", String.valueOf(x.beds));
		o.addProperty("bathrooms_formatted", ServerData.plain(x.baths));
		o.addProperty("bathrooms_total", ServerData.plain(x.baths));
		o.addProperty("square_feet_total_raw", String.valueOf(x.sqft));
		o.addProperty("square_feet_total", NumberFormat.getIntegerInstance(Locale.US).format(x.sqft));
		o.addProperty("subdivision_name", x.subdiv);
		o.addProperty("property_status_id", x.status);
		o.addProperty("status", x.status);
		o.addProperty("has_open_houses", !x.openHouses.isEmpty());
		o.addProperty("address_display_bit", !x.hideAddr);
		if (x.pics > 0) o.addProperty("first_pic_url", listingPhoto(x, 1));
		o.addProperty("photo_count", String.valueOf(x.pics));
		o.addProperty("general_property_type", typeName(x));
		o.addProperty("property_subtype_description", x.sub);
		o.addProperty("rental_bit", x.rent ? "1" : "0");
		o.addProperty("is_rental", x.rent);
		o.addProperty("listing_office_name", data.listingOfficeName(x));
		o.addProperty("division", division(x));
		o.addProperty("isIDX", !x.isCompanyListing());
		o.addProperty("isIDXListing", !x.isCompanyListing());
		o.addProperty("is_sold", x.isSold());
		o.addProperty("date_entered", data.today.minusDays(x.dom).format(DateTimeFormatter.ISO_LOCAL_DATE));
		return o;
	}

	private String division(ServerData.Listing x) {
		return x.rent ? "Rentals" : (x.type == 99 ? "Land" : "Residential");
	}

	/** The detail feed PropertyFeedAppender parses: no whitespace between tags, no empty elements. */
	String propertyXml(ServerData.Listing x) {
		Xml w = new Xml();
		w.raw("<?xml version=\"1.0\" encoding=\"UTF-8\"?><property>");
		for (int i = 1; i <= x.pics; i++) {
			w.raw("<photo url=\"").attr(listingPhoto(x, i)).raw("\"/>");
		}
		for (int[] oh : x.openHouses) {
			w.raw("<open_house start=\"" + openHouseTime(oh, 1) + "\" end=\"" + openHouseTime(oh, 2) + "\"/>");
		}
		w.el("company_property_id", x.id);
		w.el("zip_code", x.zip);
		w.el("division", division(x));
		w.el("subdivision", x.subdiv);
		w.el("property_type_raw", typeName(x));
		if (x.rent && x.freq != null) w.el("lease_price_frequency", x.freq);
		w.el("price_upon_request_bit", x.por ? "1" : "0");
		w.el("latitude", String.valueOf(x.lat));
		w.el("longitude", String.valueOf(x.lng));
		w.el("request_showing_form", x.isSold() ? "0" : "1");
		if (x.tour) w.el("virtual_tour_url", base + "/tour/" + x.mls);
		if (x.video) w.el("video_url", base + "/video/" + x.mls);
		w.el("disclaimer", data.company.disclaimer);

		w.raw("<category title=\"Property Details\">");
		w.label("Price", x.por ? "Price Upon Request" : x.priceText() + (x.rent && x.freq != null ? " (" + x.freq + ")" : ""));
		if (x.isSold() && x.salePrice > 0) w.label("Sold Price", ServerData.money(x.salePrice));
		w.label("Status", x.status);
		w.label("MLS #", x.mls);
		w.label("Type", typeName(x));
		w.label("Sub Type", x.sub);
		if (x.beds > 0) w.label("Bedrooms", String.valueOf(x.beds));
		if (x.baths > 0) w.label("Bathrooms", ServerData.plain(x.baths));
		if (x.sqft > 0) w.label("Square Feet", NumberFormat.getIntegerInstance(Locale.US).format(x.sqft));
		if (x.acres > 0) w.label("Lot Size", ServerData.plain(x.acres) + " acres");
		if (x.year > 0) w.label("Year Built", String.valueOf(x.year));
		if (x.garage >= 0) w.label("Garage Spaces", String.valueOf(x.garage));
		if (x.master) w.label("Main Floor Primary Bedroom", "Yes");
		w.label("Days on Market", String.valueOf(x.dom));
		if (x.reducedDays >= 0) w.label("Price Change", x.pct + "% (" + x.reducedDays + " days ago)");
		w.raw("</category>");

		w.raw("<category title=\"Location\">");
		w.label("Address", x.hideAddr ? "Address Withheld" : x.addr);
		w.label("City", x.city);
		w.label("State", data.company.state);
		w.label("Zip", x.zip);
		w.label("County", x.county);
		w.label("Subdivision", x.subdiv);
		w.raw("</category>");

		if (!x.openHouses.isEmpty()) {
			w.raw("<category title=\"Open House\">");
			for (int[] oh : x.openHouses) {
				w.label(data.today.plusDays(oh[0]).toString(), oh[1] + ":00 - " + oh[2] + ":00");
			}
			w.raw("</category>");
		}

		w.raw("<category title=\"Remarks\">");
		w.label("", x.remarks);
		w.raw("</category>");

		w.raw("<category title=\"Realtor Info\">");
		w.label("Listing ID", x.id);
		w.label("Listing Office", data.listingOfficeName(x));
		w.label("Showing Instructions", x.isSold() ? "Closed" : (x.status.startsWith("Under Contract-No") ? "No showings" : "Call listing agent"));
		w.raw("</category>");

		if (x.isCompanyListing()) {
			agentBlock(w, "realtor", data.agents.get(x.agent), true);
			if (x.co != null) agentBlock(w, "co_listing_agent", data.agents.get(x.co), false);
		} else {
			// An IDX listing: another brokerage's agent, so no rebrand; the lead goes to the company (id 0).
			w.raw("<realtor>");
			w.el("id", "0");
			w.el("name", x.idxAgent);
			w.el("office", x.idxOffice);
			w.el("lon", x.idxOffice);
			w.el("isTeam", "false");
			w.raw("</realtor>");
		}
		w.raw("</property>");
		return w.toString();
	}

	private void agentBlock(Xml w, String tag, ServerData.Agent g, boolean listing) {
		if (g == null) return;
		w.raw("<" + tag + ">");
		w.el("id", g.id);
		w.el("name", g.name);
		w.el("email", g.email);
		w.el("phone_direct", g.phoneDirect);
		w.el("rebrand", g.rebrand);
		w.el("office", data.officeName(g));
		if (listing) {
			w.el("website", g.website);
			w.el("lon", data.officeName(g));
		}
		w.el("isTeam", g.team ? "true" : "false");
		w.raw("<photo url=\"").attr(agentPhoto(g)).raw("\"/>");
		w.raw("</" + tag + ">");
	}

	/** One entry of the agent list (models/Realtor Gson names). */
	JsonObject realtor(ServerData.Agent g) {
		JsonObject o = new JsonObject();
		o.addProperty("id", g.id);
		o.addProperty("name", g.name);
		o.addProperty("rebrand", g.rebrand);
		o.addProperty("office", data.officeName(g));
		if (g.title != null) o.addProperty("title", g.title);
		o.addProperty("type", g.team ? "team" : "agent");
		o.addProperty("isTeam", g.team);
		o.addProperty("email", g.email);
		o.addProperty("phone_number", g.phoneDirect);
		o.addProperty("phone_direct", g.phoneDirect);
		if (g.phoneCell != null) o.addProperty("phone_cell", g.phoneCell);
		if (g.phoneOffice != null) o.addProperty("phone_office", g.phoneOffice);
		o.addProperty("photo", agentPhoto(g));
		o.addProperty("website", g.website);
		return o;
	}

	/** The agent / team document RealtorFeedAppender parses ("<team>" root for teams). */
	String realtorXml(ServerData.Agent g) {
		Xml w = new Xml();
		String root = g.team ? "team" : "realtor";
		w.raw("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + ">");
		w.el("id", g.id);
		w.el("name", g.name);
		w.el("title", g.team ? "Team" : g.title);
		w.el("type", g.team ? "team" : "agent");
		w.el("email", g.email);
		w.el("website", g.website);
		w.el("bio", "<p>" + Xml.escape(g.bio) + "</p>");
		w.el("office", data.officeName(g));
		w.el("rebrand", g.rebrand);
		w.el("phone_direct", g.phoneDirect);
		w.el("phone_office", g.phoneOffice);
		w.el("phone_cell", g.phoneCell);
		w.el("facebook", g.facebook);
		w.el("twitter", g.twitter);
		w.el("linkedin", g.linkedin);
		w.el("instagram", g.instagram);
		w.raw("<photo url=\"").attr(agentPhoto(g)).raw("\"/>");
		if (g.team) {
			teamGroup(w, "team_leader", g.leaders);
			teamGroup(w, "team_members", g.members);
			teamGroup(w, "team_assistant", g.assistants);
		}
		w.raw("</" + root + ">");
		return w.toString();
	}

	/** The company itself, asked for by its rebrand code "default_realtor". */
	String companyXml() {
		Xml w = new Xml();
		w.raw("<?xml version=\"1.0\" encoding=\"UTF-8\"?><realtor>");
		w.el("id", "0");
		w.el("name", data.company.name);
		w.el("type", "company");
		w.el("email", data.company.email);
		w.el("bio", "<p>" + Xml.escape(data.company.name + " serves buyers and sellers across Tampa Bay from "
				+ data.offices.size() + " offices.") + "</p>");
		w.el("rebrand", "default_realtor");
		w.el("phone_direct", data.company.phone);
		w.el("phone_office", data.company.phone);
		w.raw("<photo url=\"").attr(base + "/photos/company/logo").raw("\"/>");
		w.raw("</realtor>");
		return w.toString();
	}

	private void teamGroup(Xml w, String tag, List<String> rebrands) {
		if (rebrands.isEmpty()) return;
		w.raw("<" + tag + ">");
		for (String rb : rebrands) {
			ServerData.Agent m = data.agents.get(rb);
			if (m == null) continue;
			w.raw("<realtor>");
			w.el("id", m.id);
			w.el("name", m.name);
			w.el("email", m.email);
			w.el("phone_direct", m.phoneDirect);
			w.el("phone_cell", m.phoneCell);
			w.el("phone_office", m.phoneOffice);
			w.el("rebrand", m.rebrand);
			w.el("pic", agentPhoto(m));
			w.raw("</realtor>");
		}
		w.raw("</" + tag + ">");
	}

	/** models/Office Gson names; latlon has exactly the two keys the app accepts. */
	JsonObject office(ServerData.Office f) {
		JsonObject o = new JsonObject();
		o.addProperty("id", f.id);
		o.addProperty("name", f.name);
		o.addProperty("address1", f.address1);
		o.addProperty("city", f.city);
		o.addProperty("state", f.state);
		o.addProperty("zip", f.zip);
		JsonObject ll = new JsonObject();
		ll.addProperty("Latitude", String.valueOf(f.lat));
		ll.addProperty("Longitude", String.valueOf(f.lng));
		o.add("latlon", ll);
		o.addProperty("bio", f.bio);
		o.addProperty("pic_url", base + "/photos/office/" + f.id);
		o.addProperty("email", f.email);
		o.addProperty("office_phone", f.phone);
		o.addProperty("fax_phone", f.fax);
		return o;
	}

	/** The login/register "pref_realtor" object (account/Account.Preferred_Realtor). */
	JsonObject prefRealtor(ServerData.Agent g) {
		JsonObject o = new JsonObject();
		o.addProperty("id", g.id);
		o.addProperty("name", g.name);
		o.addProperty("rebrand_code", g.rebrand);
		JsonObject parent = new JsonObject();
		parent.addProperty("name", data.officeName(g));
		o.add("parent", parent);
		JsonObject pic = new JsonObject();
		pic.addProperty("url", agentPhoto(g));
		o.add("first_pic", pic);
		JsonObject address = new JsonObject();
		phone(address, "Direct_Phone", g.phoneDirect);
		phone(address, "Cell_Phone", g.phoneCell);
		phone(address, "Office_Phone", g.phoneOffice);
		o.add("address", address);
		return o;
	}

	private static void phone(JsonObject address, String key, String value) {
		if (value == null) return;
		JsonObject v = new JsonObject();
		v.addProperty("value", value);
		address.add(key, v);
	}

	/** A tiny XML writer: text elements are left out when the value is empty. */
	static final class Xml {
		private final StringBuilder sb = new StringBuilder();

		Xml raw(String s) {
			sb.append(s);
			return this;
		}

		Xml attr(String s) {
			sb.append(escape(s));
			return this;
		}

		Xml el(String tag, String value) {
			if (value == null || value.isEmpty()) return this;
			sb.append('<').append(tag).append('>').append(escape(value)).append("</").append(tag).append('>');
			return this;
		}

		/** Both attributes are always written: the app aborts the parse when one is missing. */
		Xml label(String title, String value) {
			sb.append("<label title=\"").append(escape(title)).append("\" value=\"")
					.append(escape(value == null ? "" : value)).append("\"/>");
			return this;
		}

		static String escape(String s) {
			if (s == null) return "";
			StringBuilder o = new StringBuilder(s.length() + 16);
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
					case '&': o.append("&amp;"); break;
					case '<': o.append("&lt;"); break;
					case '>': o.append("&gt;"); break;
					case '"': o.append("&quot;"); break;
					case '\'': o.append("&apos;"); break;
					default: o.append(c);
				}
			}
			return o.toString();
		}

		@Override
		public String toString() {
			return sb.toString();
		}
	}
}
