package com.renredex.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renredex.account.AccountManager;
import com.renredex.activemobile.R;
import com.renredex.host.Phone;
import com.renredex.map.MapResultsActivity;
import com.renredex.stubserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 16: the drawer's "My Realtor", the realtor list and the realtor bio. */
@RunWith(RobolectricTestRunner.class)
public class AgentsJobsTest {

	private ReplacementServer server;

	@Before
	public void freshProcess() {
		server = ReplacementServer.start();
		server.reset();
		// The account manager outlives a test as it outlives nothing on a phone: give it this run's application.
		AccountManager.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
	}

	@Test
	public void aRealtorFoundByNameIsCalledSharedAndAddedToContacts() {
		MapResultsActivity a = Phone.startToMap(null);
		final ListView lv = openRealtorList(a);
		assertEquals(16, lv.getAdapter().getCount());

		typeFilter(a, "GAR");
		assertTrue(Phone.runUntil(() -> lv.getAdapter().getCount() == 1, 5000));
		Frag_RealtorBio bio = tapListRow(a, lv, 0);
		assertEquals("Maria Garcia", text(bio.bioHeader, R.id.tv_RealtorBioName));
		assertEquals("Oakhaven Homes South Tampa", text(bio.bioHeader, R.id.tv_RealtorBioOffice));

		tapContactRow(bio, "Direct Number");
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:8135550150", dial.getData().toString());
		tapContactRow(bio, "LinkedIn");
		assertEquals("https://www.linkedin.com/in/mariagarcia", shadowOf(a).getNextStartedActivity().getData().toString());

		bio.bioHeader.findViewById(R.id.btn_ShareAgent).performClick();
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://127.0.0.1:8089/go_mobile/501?code=mariagarcia", share.getStringExtra(Intent.EXTRA_TEXT));

		// The agent's photo arrives in the bio's image, and "Add to contacts" hands it on.
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		bio.realtorImage.setImageDrawable(new BitmapDrawable(a.getResources(), photo));
		bio.bioHeader.findViewById(R.id.btn_AddToContacts).performClick();
		Intent insert = shadowOf(a).getNextStartedActivity();
		assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
		assertEquals("Maria Garcia", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("maria.garcia@oakhaven.example", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
		byte[] png = null;
		List<String> phones = new ArrayList<String>();
		for (ContentValues row : insert.<ContentValues>getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA)) {
			if (row.containsKey(ContactsContract.CommonDataKinds.Photo.PHOTO))
				png = row.getAsByteArray(ContactsContract.CommonDataKinds.Photo.PHOTO);
			else
				phones.add(row.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
		}
		assertEquals(List.of("813-555-0150", "813-555-0170", "813-555-0110"), phones);
		assertNotNull(png);
		assertEquals(Color.RED, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(4, 4));
	}

	/** A bio's website row shows and opens its address; any other row shows its own value, recycled or not. */
	@Test
	public void websiteAndOtherContactRowsShowTheirOwnValues() {
		MapResultsActivity a = Phone.startToMap(null);
		ListView lv = openRealtorList(a);
		Frag_RealtorBio bio = tapListRow(a, lv, indexOf(lv, "Maria Garcia"));
		ArrayList<Pair<String, String>> entries = new ArrayList<Pair<String, String>>();
		entries.add(new Pair<String, String>("Direct Number", "813-555-0150"));
		entries.add(new Pair<String, String>("Website", "http://www.mariagarcia.example"));
		entries.add(new Pair<String, String>("Address", "100 N Tampa St, Tampa, FL"));
		Frag_RealtorBio.ContactAdapter rows = bio.new ContactAdapter(entries);

		View website = rows.getView(1, null, bio.parallax);
		assertEquals("http://www.mariagarcia.example", text(website, R.id.tv_BioItemValue));
		website.performClick();
		assertEquals("http://www.mariagarcia.example", shadowOf(a).getNextStartedActivity().getData().toString());

		View row = rows.getView(0, null, bio.parallax);
		assertEquals(row, rows.getView(2, row, bio.parallax));
		assertEquals("Address", text(row, R.id.tv_BioItemTitle));
		assertEquals("100 N Tampa St, Tampa, FL", text(row, R.id.tv_BioItemValue));
	}

	@Test
	public void makingAnAgentPreferredAsksForALoginAndTellsTheServer() {
		MapResultsActivity a = Phone.startToMap(null);
		ListView lv = openRealtorList(a);
		Frag_RealtorBio bio = tapListRow(a, lv, indexOf(lv, "James Whitfield"));
		TextView preferred = (TextView) bio.bioHeader.findViewById(R.id.btn_MakePreferred);
		assertEquals("Make Me Preferred", preferred.getText().toString());

		preferred.performClick();
		Phone.settle(300);
		Fragment login = a.launcher.returnFragment("login");
		assertNotNull(login);
		((EditText) login.getView().findViewById(R.id.input_email)).setText("buyer@example.com");
		((EditText) login.getView().findViewById(R.id.input_password)).setText("oakhaven1");
		login.getView().findViewById(R.id.button_Login).performClick();

		assertTrue(Phone.runUntil(() -> "jameswhitfield".equals(server.getPreferredAgent("1001")), 20000));
		assertEquals("Remove Preferred", preferred.getText().toString());
		assertEquals("James Whitfield", AccountManager.getInstance().getFavoriteRealtor().getName());
	}

	/** Team detection: a team's bio speaks as "us", lists its members, and a member opens their own bio. */
	@Test
	public void aTeamBioListsItsMembersAndEachOpensTheirBio() {
		MapResultsActivity a = Phone.startToMap(null);
		ListView lv = openRealtorList(a);
		Frag_RealtorBio team = tapListRow(a, lv, indexOf(lv, "The Bayshore Group"));

		assertEquals("Make Us Preferred", text(team.bioHeader, R.id.btn_MakePreferred));
		assertEquals("Share / Refer Team", text(team.bioHeader, R.id.btn_ShareAgent));
		assertEquals("Contact Us", text(team.bioHeader, R.id.btn_ContactUs));
		ViewGroup groups = teamGroups(team);
		assertEquals(3, groups.getChildCount());
		assertArrayEquals(new String[]{"Team Leaders", "James Whitfield"}, groupTexts(groups.getChildAt(0)));
		assertArrayEquals(new String[]{"Team Members", "Priya Patel", "Daniel Okafor"}, groupTexts(groups.getChildAt(1)));
		assertArrayEquals(new String[]{"Team Assistants", "Grace Holloway"}, groupTexts(groups.getChildAt(2)));

		View priyaRow = ((ViewGroup) groups.getChildAt(1).findViewById(R.id.tablelayout_TeamMembers)).getChildAt(0);
		priyaRow.performClick();
		assertTrue(Phone.runUntil(() -> bio(a) != team && bio(a) != null && bio(a).parallax.getAdapter() != null, 20000));
		Frag_RealtorBio member = bio(a);
		assertEquals("Priya Patel", text(member.bioHeader, R.id.tv_RealtorBioName));
		assertEquals("Make Me Preferred", text(member.bioHeader, R.id.btn_MakePreferred));
		assertEquals("Share / Refer Agent", text(member.bioHeader, R.id.btn_ShareAgent));
	}

	/** The list is kept with its Last-Modified date; the next open asks If-Modified-Since and shows the kept copy on 304. */
	@Test
	public void theRealtorListComesFromTheCacheWhenTheServerHasNothingNewer() {
		MapResultsActivity a = Phone.startToMap(null);
		openRealtorList(a);
		assertEquals("Mon, 03 Jun 2024 14:00:00 GMT",
				a.getSharedPreferences("app_data", 0).getString("last_modified_realtorlist", null));
		a.onBackPressed();
		Phone.settle(300);
		assertEquals(null, list(a));

		ListView again = openRealtorList(a);
		assertEquals(16, again.getAdapter().getCount());
		assertEquals("Carlos Rivera", ((com.renredex.models.Realtor) again.getAdapter().getItem(0)).getName());
	}

	// ---------------------------------------------------------------------------------------------

	static ListView openRealtorList(final MapResultsActivity a) {
		a.aSlider.getView(2, null, a.mDrawerList).performClick();
		assertTrue(Phone.runUntil(() -> list(a) != null && list(a).getAdapter().getCount() > 0, 20000));
		return list(a);
	}

	static void typeFilter(MapResultsActivity a, String s) {
		((EditText) a.launcher.returnFragment("realtorlist").getView().findViewById(R.id.tv_FilterRealtorsText)).setText(s);
	}

	static int indexOf(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (name.equals(((com.renredex.models.Realtor) lv.getAdapter().getItem(i)).getName()))
				return i;
		throw new AssertionError(name + " not in the list");
	}

	static Frag_RealtorBio tapListRow(final MapResultsActivity a, ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
		assertTrue(Phone.runUntil(() -> bio(a) != null && bio(a).parallax.getAdapter() != null, 20000));
		Phone.settle(200);
		return bio(a);
	}

	static ListView list(MapResultsActivity a) {
		Fragment f = a.launcher.returnFragment("realtorlist");
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.listview_Realtors);
	}

	/** The bio on top (bios stack under one tag). */
	static Frag_RealtorBio bio(MapResultsActivity a) {
		return (Frag_RealtorBio) a.launcher.returnFragment("realtorbio");
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the bio's contact row with that title. */
	static void tapContactRow(Frag_RealtorBio bio, String title) {
		ListAdapter rows = ((HeaderViewListAdapter) bio.parallax.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, bio.parallax);
			if (title.equals(text(row, R.id.tv_BioItemTitle))) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** The team block added under the bio's list. */
	static ViewGroup teamGroups(Frag_RealtorBio bio) {
		HeaderViewListAdapter h = (HeaderViewListAdapter) bio.parallax.getAdapter();
		assertEquals(1, h.getFootersCount());
		return (ViewGroup) h.getView(h.getCount() - 1, null, bio.parallax);
	}

	static String[] groupTexts(View group) {
		ViewGroup rows = (ViewGroup) group.findViewById(R.id.tablelayout_TeamMembers);
		String[] out = new String[rows.getChildCount() + 1];
		out[0] = text(group, R.id.tv_TeamTypeName);
		for (int i = 0; i < rows.getChildCount(); i++)
			out[i + 1] = text(rows.getChildAt(i), R.id.tv_TeamMemberName);
		return out;
	}
}
