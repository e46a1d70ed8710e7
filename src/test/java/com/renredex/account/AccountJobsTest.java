package com.renredex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renredex.activemobile.R;
import com.renredex.fragments.Frag_RealtorBio;
import com.renredex.models.Realtor;
import com.renredex.host.Phone;
import com.renredex.map.MapResultsActivity;
import com.renredex.map.PinHelper;
import com.renredex.stubserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Job 12: login, register, forgot password and logout, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void freshPhone() {
		freshState();
	}

	@Test
	public void logsInFromTheDrawerKeepsTheAccountOverARestartAndLogsOut() {
		MapResultsActivity a = Phone.startToMap(null);
		drawerRow(a, 0).performClick();
		login(a, "buyer@example.com", "oakhaven1");

		assertEquals("Welcome, Alex", ShadowToast.getTextOfLatestToast());
		assertTrue(app().getSharedPreferences("account", 0).getString("account_token", "").contains("buyer@example.com"));
		assertEquals(Integer.valueOf(0), loginReason()); // Fragment_Login.LOGIN_PLAINLOGIN
		Phone.runUntil(() -> AccountManager.getInstance().getSavedSearches(false).size() == 1, 10000);
		assertEquals("Hello, Alex", drawerTitle(a));
		Phone.runUntil(() -> heartedPins(a) > 0, 10000);

		// A new process: nothing in memory, the account comes back from the saved prefs.
		Phone.controller.pause().stop().destroy();
		Account.currentAccount = null;
		AccountManager.getInstance().clearFavoritesMap();
		MapResultsActivity b = Phone.startToMap(null);
		assertEquals("1001", Account.currentAccount.getId());
		assertEquals("Hello, Alex", drawerTitle(b));
		Phone.runUntil(() -> heartedPins(b) > 0, 10000);
		assertFalse(ReplacementServer.start().getRequestLog().toString().contains("user=10011001"));

		// Logout: drawer greeting → settings → Logout → Yes.
		drawerRow(b, 0).performClick();
		ListView settings = bossList(b);
		clickRowTagged(settings, "Logout");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.settle(500);
		assertNull(Account.currentAccount);
		assertNull(app().getSharedPreferences("account", 0).getString("account_token", null));
		assertEquals("Login", drawerTitle(b));
		assertEquals(0, heartedPins(b));
	}

	@Test
	public void aShortDrawerScrolledDownShowsMyRealtorInItsOwnRow() {
		MapResultsActivity a = Phone.startToMap(null);
		ListView list = openDrawer(a);
		int twoRows = list.getChildAt(2).getTop();
		a.aSlider.reloadSlider(); // the rows are built again, as after a login
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(twoRows, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, twoRows);
		list.scrollListBy(list.getChildAt(1).getTop());

		assertEquals(1, list.getFirstVisiblePosition());
		assertEquals("favorite_realtor", list.getChildAt(1).getTag());
	}

	@Test
	public void registersANewAccountAndAsksForAPasswordReset() {
		MapResultsActivity a = Phone.startToMap(null);
		drawerRow(a, 0).performClick();
		Phone.settle(500);
		View form = a.getFragmentManager().findFragmentByTag("login").getView();
		setText(form, R.id.input_email, "mia@example.com");
		form.findViewById(R.id.tv_ForgotPassword).performClick();
		Phone.runUntil(() -> !ReplacementServer.start().getForgotPasswordEmails().isEmpty(), 10000);
		Phone.settle(300);
		assertEquals("mia@example.com", ReplacementServer.start().getForgotPasswordEmails().get(0));
		assertEquals("Instructions to recover your password have been sent to your email", ShadowToast.getTextOfLatestToast());

		a.headerBar.editText.performClick(); // "Register"
		setText(form, R.id.input_password, "secret22");
		setText(form, R.id.input_passwordrepeat, "secret22");
		setText(form, R.id.input_firstname, "Mia");
		setText(form, R.id.input_lastname, "Chen");
		((android.widget.CheckBox) form.findViewById(R.id.checkBox)).setChecked(true);
		// "Select an agent" picks the preferred agent from the agent list.
		form.findViewById(R.id.tv_SelectAnAgent).performClick();
		Phone.runUntil(() -> listOf(a, "realtorlist", R.id.listview_Realtors) != null, 10000);
		ListView agents = layOut(listOf(a, "realtorlist", R.id.listview_Realtors));
		Realtor agent = (Realtor) agents.getItemAtPosition(1);
		agents.performItemClick(agents.getChildAt(1), 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.settle(300);
		assertEquals("Selected " + agent.getName(), ((TextView) form.findViewById(R.id.tv_SelectAnAgent)).getText().toString());
		form.findViewById(R.id.button_Register).performClick();
		Phone.runUntil(() -> a.getFragmentManager().findFragmentByTag("login") == null, 10000);

		assertNotNull(ReplacementServer.start().findAccountId("mia@example.com"));
		assertEquals(ReplacementServer.start().findAccountId("mia@example.com"), Account.currentAccount.getId());
		assertEquals(agent.getRebrand(), ReplacementServer.start().getPreferredAgent(Account.currentAccount.getId()));
		assertEquals("Hello, Mia", drawerTitle(a));
	}

	/** A password reset that never reaches the server says so instead of promising an email. */
	@Test
	public void aPasswordResetThatCannotBeSentSaysSo() {
		MapResultsActivity a = Phone.startToMap(null);
		drawerRow(a, 0).performClick();
		Phone.settle(500);
		View form = a.getFragmentManager().findFragmentByTag("login").getView();
		setText(form, R.id.input_email, "buyer@example.com");
		ReplacementServer.start().stop();
		try {
			ShadowToast.reset();
			form.findViewById(R.id.tv_ForgotPassword).performClick();
			assertTrue(Phone.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 15000));
			assertEquals("An error occurred while sending your request", ShadowToast.getTextOfLatestToast());
		} finally {
			ReplacementServer.start();
		}
	}

	@Test
	public void theLoginFormShowsWhatIsWrong() {
		MapResultsActivity a = Phone.startToMap(null);
		drawerRow(a, 0).performClick();
		Phone.settle(500);
		View form = a.getFragmentManager().findFragmentByTag("login").getView();
		String[][] cases = {
				{"", "oakhaven1", "Please enter a valid email address"},
				{"buyer@example", "oakhaven1", "Please enter a valid email address"},
				{"buyer@example.com", "", "Please enter a password"},
				{"buyer@example.com", "wrong-one", "Email or password incorrect"},
		};
		for (String[] c : cases) {
			ShadowToast.reset();
			setText(form, R.id.input_email, c[0]);
			setText(form, R.id.input_password, c[1]);
			form.findViewById(R.id.button_Login).performClick();
			Phone.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		assertNull(Account.currentAccount);
		assertNotNull(a.getFragmentManager().findFragmentByTag("login"));
	}

	@Test
	public void theLoginAskedForByMakePreferredGoesOn() {
		MapResultsActivity a = Phone.startToMap(null);
		drawerRow(a, 2).performClick(); // My Realtor: the agent list
		Phone.runUntil(() -> listOf(a, "realtorlist", R.id.listview_Realtors) != null, 10000);
		ListView agents = layOut(listOf(a, "realtorlist", R.id.listview_Realtors));
		int pick = 0;
		while (((Realtor) agents.getItemAtPosition(pick)).getRebrand().equals("mariagarcia")) pick++;
		agents.performItemClick(agents.getChildAt(pick), pick, 0);
		Phone.runUntil(() -> bio(a) != null && bio(a).bioHeader != null, 10000);
		String chosen = bio(a).bioHeader.mRealtor.getRebrand();

		bio(a).bioHeader.findViewById(R.id.btn_MakePreferred).performClick();
		login(a, "buyer@example.com", "oakhaven1");
		Phone.runUntil(() -> chosen.equals(ReplacementServer.start().getPreferredAgent("1001")), 10000);
		assertEquals(chosen, Account.realtor.getRebrand());
		assertEquals(a.getString(R.string.txt_RemovePreferred), ((TextView) bio(a).bioHeader.findViewById(R.id.btn_MakePreferred)).getText().toString());
	}

	// ---------------------------------------------------------------------------------------------
	// Helpers shared by the account, favourites and saved-search tests

	/** What a new process starts with: the seeded server, no account in memory or in prefs. */
	static void freshState() {
		ReplacementServer.start().reset();
		AccountManager.getInstance().clearAccountToken(app());
		AccountManager.getInstance().clearFavoritesMap();
		shadowOf(app()).clearBroadcastIntents();
		ShadowToast.reset();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void setText(View root, int id, String s) {
		((EditText) root.findViewById(id)).setText(s);
	}

	/** Fills the shown login form and taps Login, then waits until the form has gone. */
	public static void login(MapResultsActivity a, String email, String password) {
		Phone.settle(500);
		View form = a.getFragmentManager().findFragmentByTag("login").getView();
		setText(form, R.id.input_email, email);
		setText(form, R.id.input_password, password);
		form.findViewById(R.id.button_Login).performClick();
		Phone.runUntil(() -> a.getFragmentManager().findFragmentByTag("login") == null, 10000);
		Phone.settle(300);
	}

	/** The "reason" of the first "logged_in" broadcast that reported a login, or null. */
	static Integer loginReason() {
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			if ("logged_in".equals(i.getAction()) && i.getBooleanExtra("logged_in", false)) return i.getIntExtra("reason", -1);
		}
		return null;
	}

	/** Opens the drawer with the header's button and lays out its list. */
	static ListView openDrawer(MapResultsActivity a) {
		if (a.mDrawerLayout.isDrawerOpen(a.mDrawerList))
			a.mDrawerLayout.closeDrawer(a.mDrawerList);
		a.headerBar.findViewById(R.id.bar_Dashboard).performClick();
		Phone.settle(300);
		return layOut(a.mDrawerList);
	}

	static ListView layOut(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2400);
		return list;
	}

	static View drawerRow(MapResultsActivity a, int position) {
		return openDrawer(a).getChildAt(position);
	}

	/** The drawer's first row: "Login", or the greeting once logged in. */
	static String drawerTitle(MapResultsActivity a) {
		Phone.settle(300);
		ListView list = openDrawer(a);
		String s = ((TextView) list.getChildAt(0).findViewById(R.id.tv_SingleItemTitle)).getText().toString();
		a.mDrawerLayout.closeDrawer(a.mDrawerList);
		return s;
	}

	/** The list of the Frag_Boss screen on show, once its delayed setup has filled it, laid out. */
	static ListView bossList(MapResultsActivity a) {
		Phone.runUntil(() -> {
			Fragment boss = a.getFragmentManager().findFragmentByTag("boss");
			return boss != null && boss.getView() != null && ((ListView) boss.getView().findViewById(R.id.boss_list)).getAdapter() != null;
		}, 10000);
		Fragment boss = a.getFragmentManager().findFragmentByTag("boss");
		return layOut((ListView) boss.getView().findViewById(R.id.boss_list));
	}

	static ListView listOf(MapResultsActivity a, String tag, int listId) {
		Fragment f = a.getFragmentManager().findFragmentByTag(tag);
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(listId);
	}

	static Frag_RealtorBio bio(MapResultsActivity a) {
		return (Frag_RealtorBio) a.getFragmentManager().findFragmentByTag("realtorbio");
	}

	static void clickRowTagged(ViewGroup list, String tag) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (tag.equals(list.getChildAt(i).getTag())) {
				list.getChildAt(i).performClick();
				Phone.settle(300);
				return;
			}
		}
		throw new AssertionError("No row tagged " + tag);
	}

	/** Pins drawn with the favourite heart (PinHelper state the renderer draws from). */
	static int heartedPins(MapResultsActivity a) {
		int n = 0;
		for (Map.Entry<String, PinHelper> e : a.HM_MARKERS.entrySet()) {
			if (e.getValue().getIsFavorite()) n++;
		}
		return n;
	}
}
