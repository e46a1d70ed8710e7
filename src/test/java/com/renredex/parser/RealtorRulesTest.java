package com.renredex.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.renredex.config.Utility;
import com.renredex.models.Realtor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The realtor document (iOSfRealtorInfoFeedParser), team detection and the realtor list. */
@RunWith(RobolectricTestRunner.class)
public class RealtorRulesTest {

	private static final String AGENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><realtor>"
			+ "<id>502</id><name>James Whitfield</name><title>Realtor</title><type>agent</type>"
			+ "<email>james.whitfield@oakhaven.example</email><website>http://www.oakhaven.example/agents/jameswhitfield</website>"
			+ "<bio>  &lt;p&gt;Waterfront homes.&lt;/p&gt;\n</bio><office>Oakhaven Homes South Tampa</office><rebrand>jameswhitfield</rebrand>"
			+ "<phone_direct>813-555-0151</phone_direct><phone_office>813-555-0110</phone_office><phone_cell>813-555-0171</phone_cell>"
			+ "<facebook>https://www.facebook.com/jw</facebook><twitter>https://twitter.com/jw</twitter>"
			+ "<instagram>https://www.instagram.com/jw</instagram>"
			+ "<photo url=\"http://127.0.0.1:8089/photos/agent/jameswhitfield\"/></realtor>";

	private static final String TEAM = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><team>"
			+ "<id>601</id><name>The Bayshore Group</name><type>Sales TEAM</type><rebrand>bayshoregroup</rebrand>"
			+ "<team_leader><realtor><id>502</id><name>James Whitfield</name><rebrand>jameswhitfield</rebrand>"
			+ "<phone_direct>813-555-0151</phone_direct><phone_cell>813-555-0171</phone_cell><pic>http://127.0.0.1:8089/photos/agent/jameswhitfield</pic></realtor></team_leader>"
			+ "<team_members><realtor><id>503</id><name>Priya Patel</name><rebrand>priyapatel</rebrand></realtor>"
			+ "<realtor><id>504</id><name>Daniel Okafor</name><rebrand_code>danielokafor</rebrand_code><phone_office>813-555-0110</phone_office></realtor></team_members>"
			+ "</team>";

	@Test
	public void anAgentDocumentFillsPhonesLinksAndPhotoInTheirSlots() {
		Realtor r = (Realtor) new iOSfRealtorInfoFeedParser("realtor", "name", true).readString(AGENT);

		assertEquals("502", r.getId());
		assertEquals("James Whitfield", r.getName());
		assertEquals("jameswhitfield", r.getRebrand());
		assertEquals("Oakhaven Homes South Tampa", r.getOffice());
		assertEquals("<p>Waterfront homes.</p>", r.getBio());
		assertEquals("http://127.0.0.1:8089/photos/agent/jameswhitfield", r.getPhoto());
		assertTrue(r.hasPhoto());
		assertFalse(r.getIsTeam());
		// The direct number is also the main one.
		assertEquals("813-555-0151", r.returnPhoneNumber(0));
		assertEquals("813-555-0151", r.returnPrimaryPhone());
		assertEquals(List.of("Direct Number", "Cell Number", "Office Number", "Email"), new ArrayList<String>(r.returnContactMethods().keySet()));
		assertEquals(List.of("Facebook", "Twitter", "Instagram"), new ArrayList<String>(r.returnSocialMedia().keySet()));
		assertEquals("https://twitter.com/jw", r.returnSocialMedia().get("Twitter"));

		// A parser made from a stream reads the bio and what follows it the same way.
		Realtor s = (Realtor) new iOSfRealtorInfoFeedParser((InputStream) null).readString(AGENT);
		assertEquals("<p>Waterfront homes.</p>", s.getBio());
		assertEquals("Oakhaven Homes South Tampa", s.getOffice());
	}

	@Test
	public void aTeamDocumentIsATeamWithItsGroupsInOrder() {
		Realtor t = (Realtor) new iOSfRealtorInfoFeedParser("team", "name", true).readString(TEAM);

		assertTrue(t.getIsTeam());
		assertEquals("The Bayshore Group", t.getName());
		assertEquals(1, t.returnSubMembers("leaders").size());
		Realtor leader = t.returnSubMembers("leaders").get(0);
		assertEquals("James Whitfield", leader.getName());
		assertEquals("813-555-0151", leader.returnPhoneNumber(1));
		assertEquals("813-555-0171", leader.returnPhoneNumber(2));
		assertEquals("http://127.0.0.1:8089/photos/agent/jameswhitfield", leader.getPhoto());
		List<Realtor> members = t.returnSubMembers("members");
		assertEquals("Priya Patel", members.get(0).getName());
		assertEquals("504", members.get(1).getId());
		assertEquals("danielokafor", members.get(1).getRebrand());
		assertEquals("813-555-0110", members.get(1).returnPhoneNumber(4));
		assertNull(t.returnSubMembers("assistants"));
	}

	@Test
	public void theTypeNamesATeamInAnyCase() {
		assertTrue(typeOf("team").getIsTeam());
		assertTrue(typeOf("Team Leader Group").getIsTeam());
		assertFalse(typeOf("agent").getIsTeam());
		assertFalse(typeOf("company").getIsTeam());
	}

	@Test
	public void theRealtorListKeepsOnlyEntriesWithANameAndACode() {
		ArrayList<Realtor> list = Utility.parseRealtors(JsonParser.parseString("{\"realtors\":["
				+ "{\"id\":\"601\",\"name\":\"The Bayshore Group\",\"rebrand\":\"bayshoregroup\",\"isTeam\":true,\"phone_number\":\"813-555-0190\"},"
				+ "{\"id\":\"9\",\"name\":\"\",\"rebrand\":\"nameless\"},"
				+ "{\"id\":\"8\",\"name\":\"No Code\"},"
				+ "\"junk\"]}").getAsJsonObject());
		assertEquals(1, list.size());
		assertTrue(list.get(0).getIsTeam());
		assertEquals("813-555-0190", list.get(0).returnPrimaryPhone());
		assertTrue(Utility.parseRealtors(JsonParser.parseString("{\"success\":false}").getAsJsonObject()).isEmpty());
	}

	private static Realtor typeOf(String type) {
		return (Realtor) new iOSfRealtorInfoFeedParser("realtor", "name", true)
				.readString("<realtor><name>X</name><type>" + type + "</type></realtor>");
	}
}
