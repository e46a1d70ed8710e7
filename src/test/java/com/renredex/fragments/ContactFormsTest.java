package com.renredex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.google.android.gms.maps.model.Marker;
import com.renredex.account.AccountManager;
import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.host.Phone;
import com.renredex.listcontrollers.ContactController;
import com.renredex.map.MapResultsActivity;
import com.renredex.stubserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

/** Job 18: contact forms from a listing and from an agent, sent to the server's lead endpoint. */
@RunWith(RobolectricTestRunner.class)
public class ContactFormsTest {

	private ReplacementServer server;

	@Before
	public void freshProcess() {
		server = ReplacementServer.start();
		server.reset();
		ActiveApplication.setBrandedRealtor(null);
		AccountManager.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
	}

	@Test
	public void requestingInfoOnAListingSendsALeadAndThanksTheUser() {
		MapResultsActivity a = Phone.startToMap(null);
		Frag_Contact form = openListingForm(a, "4100047", 0);
		fill(form, "Alex Rivera", "alex@example.com", "813-555-0199", "Is the roof new?");
		tick(form, "Email");
		send(a, form);

		Map<String, String> lead = server.getLeadForms().get(0);
		assertEquals("request_info", lead.get("form_type"));
		assertEquals("4100047", lead.get("property_id"));
		assertEquals("Alex", lead.get("first_name"));
		assertEquals("Rivera", lead.get("last_name"));
		assertEquals("alex@example.com", lead.get("email_confirm"));
		assertEquals("813-555-0199", lead.get("phone"));
		assertEquals("Is the roof new?", lead.get("message"));
		assertEquals("email", lead.get("preferred_contact_method"));
		assertEquals("true", lead.get("x-awMobile"));
		assertEquals("0", lead.get("is_rebrand_app"));
		assertNull(lead.get("full_name"));
		assertEquals("Thank you, your request has been sent.", ShadowToast.getTextOfLatestToast());
		assertNull(a.launcher.returnFragment("contact"));
		assertNotNull(a.launcher.returnFragment("propdetails"));
	}

	/** A lead the server never gets is not thanked for: the form stays with what was typed. */
	@Test
	public void aLeadThatCannotBeSentKeepsTheForm() {
		MapResultsActivity a = Phone.startToMap(null);
		Frag_Contact form = openListingForm(a, "4100047", 0);
		fill(form, "Alex Rivera", "alex@example.com", "813-555-0199", "Is the roof new?");
		tick(form, "Email");
		server.stop();
		try {
			ShadowToast.reset();
			form.getView().findViewById(R.id.layout_BottomBar).performClick();
			assertTrue(Phone.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 15000));
			Phone.settle(300);
			assertEquals("An error occurred while sending your request", ShadowToast.getTextOfLatestToast());
			assertEquals(form, a.launcher.returnFragment("contact"));
			assertEquals("alex@example.com", ((EditText) row(form, 2).findViewById(R.id.et_Value)).getText().toString());
		} finally {
			ReplacementServer.start();
		}
	}

	/** A listing whose details came without its agent (the details feed failed) is asked about through the company. */
	@Test
	public void aListingWithoutItsAgentIsAskedAboutThroughTheCompany() {
		MapResultsActivity a = Phone.startToMap(null);
		server.stop();
		try {
			Frag_Contact form = openListingForm(a, "4100047", 0);
			assertEquals("0", form.getArguments().getString("lead_realtor"));
		} finally {
			ReplacementServer.start();
		}
	}

	@Test
	public void schedulingAShowingTakesADateAndTimeFromThePopup() {
		MapResultsActivity a = Phone.startToMap(null);
		Frag_Contact form = openListingForm(a, "4100047", 1);
		fill(form, "Alex Rivera", "alex@example.com", "813-555-0199", "Saturday works best.");
		tick(form, "Phone");
		tick(form, "Email");

		// The date row opens the popup: a day first, then a time.
		row(form, 4).findViewById(R.id.et_Value).performClick();
		Dialog popup = Phone.shownDialog();
		Calendar want = Calendar.getInstance();
		want.add(Calendar.DAY_OF_MONTH, 2);
		((DatePicker) popup.findViewById(R.id.dt_DatePicker)).updateDate(want.get(Calendar.YEAR), want.get(Calendar.MONTH), want.get(Calendar.DAY_OF_MONTH));
		popup.findViewById(R.id.tv_NextOK).performClick();
		TimePicker time = (TimePicker) popup.findViewById(R.id.dt_TimePicker);
		time.setCurrentHour(14);
		time.setCurrentMinute(30);
		popup.findViewById(R.id.tv_NextOK).performClick();
		assertFalse(popup.isShowing());
		assertTrue(((EditText) row(form, 4).findViewById(R.id.et_Value)).getText().toString().endsWith("02:30 PM"));
		send(a, form);

		Map<String, String> lead = server.getLeadForms().get(0);
		assertEquals("schedule_showings", lead.get("form_type"));
		assertEquals("phone,email", lead.get("preferred_contact_method"));
		want.set(Calendar.HOUR_OF_DAY, 14);
		want.set(Calendar.MINUTE, 30);
		want.set(Calendar.SECOND, 0);
		long sent = Long.parseLong(lead.get("requested_time"));
		assertTrue(sent - want.getTimeInMillis() / 1000 >= 0 && sent - want.getTimeInMillis() / 1000 < 60);
	}

	@Test
	public void contactingAnAgentFromTheBioSendsTheAgentAsLeadAndReturnsToTheBio() {
		MapResultsActivity a = Phone.startToMap(null);
		ListView lv = AgentsJobsTest.openRealtorList(a);
		Frag_RealtorBio bio = AgentsJobsTest.tapListRow(a, lv, AgentsJobsTest.indexOf(lv, "Maria Garcia"));
		bio.bioHeader.findViewById(R.id.btn_ContactUs).performClick();
		Frag_Contact form = shownForm(a);
		assertEquals("Cancel", a.headerBar.backText.getText().toString());
		fill(form, "Alex Rivera", null, "(813) 555-0199 x4", "Please call me about condos.");
		tick(form, "Phone");
		send(a, form);

		Map<String, String> lead = server.getLeadForms().get(0);
		assertEquals("contact_realtor", lead.get("form_type"));
		assertEquals("501", lead.get("lead_realtor"));
		assertEquals("phone", lead.get("preferred_contact_method"));
		assertNull(lead.get("email_confirm"));
		// The form has gone (its context with it) and the bio's own bar is back.
		assertEquals(bio, AgentsJobsTest.bio(a));
		assertEquals("Back", a.headerBar.backText.getText().toString());
	}

	/** Form validation: each missing or wrong field is named, in order, and nothing is returned. */
	@Test
	public void theFormNamesTheFirstFieldThatIsMissingOrWrong() {
		ContactController c = new ContactController(RuntimeEnvironment.getApplication(), 2, null, null, "4100047", "501");
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		View[] rows = new View[c.getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = c.getView(i, null, parent);

		assertRejected(c, "Please enter a message");
		type(rows[4], "Hello");
		assertRejected(c, "Please enter your full name");
		type(rows[1], "Cher");
		assertRejected(c, "Please enter your full name");
		type(rows[1], "Ann Ann");
		assertRejected(c, "First and last name cannot match");
		type(rows[1], "Ann Lee");
		type(rows[2], "ann@example");
		type(rows[3], "555-0100");
		assertRejected(c, "Please enter a valid email address or valid phone number");
		type(rows[3], "(813) 555-0100");
		rows[7].findViewById(R.id.tv_Key).performClick();
		assertRejected(c, "Please enter a valid email address");
		type(rows[2], "ann@example.com");
		rows[7].findViewById(R.id.tv_Key).performClick();
		assertRejected(c, "Please select a preferred contact method");
		rows[6].findViewById(R.id.tv_Key).performClick();

		Map<String, String> ok = c.validateAndReturnMap();
		assertEquals("Ann", ok.get("first_name"));
		assertEquals("Lee", ok.get("last_name"));
		assertEquals("phone", ok.get("preferred_contact_method"));
		assertEquals("request_info", ok.get("form_type"));
		assertEquals("4100047", ok.get("property_id"));
		assertEquals("501", ok.get("lead_realtor"));
	}

	/** The e-mail check used by the forms and the login. */
	@Test
	public void anEmailNeedsAnAtAndADotWithTextAroundThem() {
		ContactController c = new ContactController(RuntimeEnvironment.getApplication(), 1, null, null, null, null);
		assertTrue(c.validateEmailAddress("a@b.co"));
		assertFalse(c.validateEmailAddress(null));
		assertFalse(c.validateEmailAddress("a@bc"));
		assertFalse(c.validateEmailAddress("ab.co"));
		assertFalse(c.validateEmailAddress("@b.co"));
		assertFalse(c.validateEmailAddress("a@b.co."));
		assertTrue(c.validatePhoneNumber("813.555.0100"));
		assertTrue(c.validatePhoneNumber("(813) 555-0100 x12"));
		assertFalse(c.validatePhoneNumber("555-0100 x8135"));
	}

	/** A showing needs a date, and the popup will not hand back a time already past. */
	@Test
	public void aShowingNeedsAFutureDate() {
		ContactController c = new ContactController(RuntimeEnvironment.getApplication(), 3, new String[]{"Ann", "Lee"}, "ann@example.com", "4100047", "0");
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		View[] rows = new View[c.getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = c.getView(i, null, parent);
		type(rows[5], "Any time");
		rows[8].findViewById(R.id.tv_Key).performClick();
		assertRejected(c, "Please select a showing date");

		// Today (the popup's first day) at midnight is already past.
		rows[4].findViewById(R.id.et_Value).performClick();
		Dialog popup = Phone.shownDialog();
		popup.findViewById(R.id.tv_NextOK).performClick();
		TimePicker time = (TimePicker) popup.findViewById(R.id.dt_TimePicker);
		time.setCurrentHour(0);
		time.setCurrentMinute(0);
		ShadowToast.reset();
		popup.findViewById(R.id.tv_NextOK).performClick();
		assertEquals("Please select a future date", ShadowToast.getTextOfLatestToast());
		assertTrue(popup.isShowing());
		assertRejected(c, "Please select a showing date");
	}

	/** A row view the list reuses after a scroll shows and keeps the field it is now bound to. */
	@Test
	public void aReusedRowShowsAndKeepsItsOwnField() {
		ContactController c = new ContactController(RuntimeEnvironment.getApplication(), 3, new String[]{"Ann", "Lee"}, null, "4100047", "0");
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		View[] rows = new View[c.getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = c.getView(i, null, parent);
		type(rows[3], "(813) 555-0100");
		type(rows[5], "Any time");
		rows[7].findViewById(R.id.tv_Key).performClick();
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_MONTH, 2);
		c.dateSelected(when.getTime());

		// The date row's view comes back as the empty e-mail row: a tap opens no date popup, the
		// field takes typing, and the chosen date still counts.
		EditText email = (EditText) c.getView(2, rows[4], parent).findViewById(R.id.et_Value);
		email.performClick();
		assertNull(Phone.shownDialog());
		assertTrue(email.isFocusableInTouchMode());
		assertNotNull(c.validateAndReturnMap());
		email.setText("ann@example.com");
		assertEquals("ann@example.com", c.getValueByKey("email_confirm"));

		// The phone row's view comes back as the date row, and a new view as the message row.
		c.getView(4, rows[3], parent);
		assertEquals("(813) 555-0100", c.getValueByKey("phone"));
		assertEquals("Any time", ((EditText) c.getView(5, null, parent).findViewById(R.id.et_Value)).getText().toString());

		// The message row of the other forms.
		ContactController info = new ContactController(RuntimeEnvironment.getApplication(), 2, null, null, "4100047", "0");
		type(info.getView(4, null, parent), "Is the roof new?");
		assertEquals("Is the roof new?", ((EditText) info.getView(4, null, parent).findViewById(R.id.et_Value)).getText().toString());
	}

	// ---------------------------------------------------------------------------------------------

	/** Taps the listing's pin and callout, then "Contact" and the option (0 info, 1 showing). */
	static Frag_Contact openListingForm(final MapResultsActivity a, String id, int option) {
		Marker pin = null;
		for (Marker m : a.map.getMarkers())
			if (id.equals(m.getTitle()))
				pin = m;
		a.map.getOnMarkerClickListener().onMarkerClick(pin);
		assertTrue(Phone.runUntil(() -> a.launcher.returnFragment("callout") != null && a.launcher.returnFragment("callout").getView() != null, 5000));
		a.launcher.returnFragment("callout").getView().performClick();
		assertTrue(Phone.runUntil(() -> a.launcher.returnFragment("propdetails") != null && a.launcher.returnFragment("propdetails").getView() != null, 20000));
		Phone.settle(300);
		a.launcher.returnFragment("propdetails").getView().findViewById(R.id.tv_RightFooterButton).performClick();
		org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		return shownForm(a);
	}

	static Frag_Contact shownForm(final MapResultsActivity a) {
		assertTrue(Phone.runUntil(() -> a.launcher.returnFragment("contact") != null && a.launcher.returnFragment("contact").getView() != null, 5000));
		return (Frag_Contact) a.launcher.returnFragment("contact");
	}

	static ListView list(Frag_Contact form) {
		return (ListView) form.getView().findViewById(R.id.lv_Contact);
	}

	/** The form's row at a position, as its list builds it. */
	static View row(Frag_Contact form, int position) {
		ListView lv = list(form);
		return lv.getAdapter().getView(position, null, lv);
	}

	static void type(View row, String s) {
		((EditText) row.findViewById(R.id.et_Value)).setText(s);
	}

	/** Name, e-mail, phone and message rows (1-3 and the message row); null leaves a field empty. */
	static void fill(Frag_Contact form, String name, String email, String phone, String message) {
		String[] values = {name, email, phone};
		for (int i = 0; i < 3; i++)
			if (values[i] != null)
				type(row(form, i + 1), values[i]);
		int messageRow = list(form).getAdapter().getCount() == 9 ? 5 : 4;
		type(row(form, messageRow), message);
	}

	/** Ticks a preferred contact method ("Phone" or "Email"). */
	static void tick(Frag_Contact form, String method) {
		int count = list(form).getAdapter().getCount();
		View r = row(form, method.equals("Phone") ? count - 2 : count - 1);
		r.findViewById(R.id.tv_Key).performClick();
	}

	static void send(final MapResultsActivity a, Frag_Contact form) {
		form.getView().findViewById(R.id.layout_BottomBar).performClick();
		assertTrue(Phone.runUntil(() -> a.launcher.returnFragment("contact") == null, 20000));
		Phone.runUntil(() -> !ReplacementServer.start().getLeadForms().isEmpty(), 2000);
		assertEquals(1, ReplacementServer.start().getLeadForms().size());
	}

	static void assertRejected(ContactController c, String message) {
		ShadowToast.reset();
		assertNull(c.validateAndReturnMap());
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}
}
