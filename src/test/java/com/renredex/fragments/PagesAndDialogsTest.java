package com.renredex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renredex.account.AccountManager;
import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.cells.DimDialog;
import com.renredex.config.Utility;
import com.renredex.dialogs.Dialog_ListPicker;
import com.renredex.host.Phone;
import com.renredex.map.MapResultsActivity;
import com.renredex.stubserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** Jobs 19 and 21: the first-run terms, the full-screen pages, Settings and the dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PagesAndDialogsTest {

	/**
	 * Launches the app as for a client that requires the terms at first run (and asks before using
	 * the location): the launcher's showXSplash with the arguments MapResultsActivity.onPostCreate
	 * passes, the terms flag set. Added before onPostCreate, it is the splash the app then keeps.
	 */
	static MapResultsActivity launchRequiringTerms() {
		ActivityController<MapResultsActivity> c = Robolectric.buildActivity(MapResultsActivity.class).create().start();
		MapResultsActivity a = c.get();
		boolean firstLoad = ((ActiveApplication) a.getApplication()).isFirstLaunch();
		new FragmentLAUNCHER(a).showXSplash(true, true, firstLoad, 0, null);
		c.postCreate(null).resume().visible();
		Phone.settle(500);
		return a;
	}

	static Frag_XSplash splash(MapResultsActivity a) {
		return (Frag_XSplash) a.getFragmentManager().findFragmentByTag("xsplash");
	}

	static String webData(View root, int webViewId) {
		return shadowOf((WebView) root.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void firstRunAsksForTheTermsThenThePromptsLeadToTheMap() {
		ReplacementServer.start();
		Phone.setDeviceLocation(Phone.DEVICE_LAT, Phone.DEVICE_LNG);
		MapResultsActivity a = launchRequiringTerms();
		View touButton = splash(a).getView().findViewById(R.id.button1);
		assertEquals(View.VISIBLE, touButton.getVisibility());
		assertNull(a.map); // the splash waits for the terms

		touButton.performClick();
		ViewFlipper flipper = (ViewFlipper) splash(a).getView();
		assertEquals(1, flipper.getDisplayedChild());
		assertTrue(webData(flipper, R.id.wv_Tou).contains("<h3>Terms of Use</h3>"));
		assertEquals("file:///android_asset/termsconditions.html",
				shadowOf((WebView) flipper.findViewById(R.id.wv_Tou)).getLastLoadDataWithBaseURL().baseUrl);
		a.onBackPressed(); // closes the page only
		assertEquals(1, flipper.getChildCount());
		assertFalse(a.isFinishing());
		touButton.performClick();
		flipper.findViewById(R.id.btn_DeclineTOU).performClick();
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(View.VISIBLE, touButton.getVisibility());
		a.onBackPressed(); // on the splash itself: quits
		assertTrue(a.isFinishing());

		// The next launch asks again; accepting goes on to the location prompt and the legend.
		MapResultsActivity b = launchRequiringTerms();
		splash(b).getView().findViewById(R.id.button1).performClick();
		splash(b).getView().findViewById(R.id.btn_AcceptTOU).performClick();
		assertTrue(Phone.runUntil(() -> Phone.shownDialog() instanceof DimDialog, 20000));
		assertTrue(((TextView) Phone.shownDialog().findViewById(R.id.tv_Message)).getText().toString()
				.startsWith("Oakhaven Homes would like to use your current location."));
		Phone.tapDialog(R.id.btn_Right); // OK: the prompt turns into the help legend
		assertNotNull(Phone.shownDialog());
		Phone.tapDialog(0);
		assertTrue(Phone.runUntil(() -> b.bossManager.getProperties() != null && Phone.headerText(b).matches("\\d+ of \\d+"), 20000));
		assertEquals(Phone.DEVICE_LAT, b.map.getCameraPosition().target.latitude, 1e-6);
	}

	@Test
	public void settingsRowsAndTheHelpButtonOpenTheirPages() {
		MapResultsActivity a = Phone.startToMap(null);

		FavPlacesJobsTest.tapSettingsRow(FavPlacesJobsTest.openSettings(a), "Terms & Conditions");
		View page = a.getFragmentManager().findFragmentByTag("fullscreen").getView();
		// No state is set for the laws, so the built-in terms are shown.
		assertEquals(a.getString(R.string.fullTermsAndConditions), webData(page, R.id.wv_FullScreenText));
		assertEquals("Terms of Use", ((TextView) a.headerBar.findViewById(R.id.tv_ListTitle)).getText().toString());
		a.onBackPressed();
		Phone.settle(300);
		assertNull(a.getFragmentManager().findFragmentByTag("fullscreen"));

		Frag_Boss settings = (Frag_Boss) a.getFragmentManager().findFragmentByTag("boss");
		FavPlacesJobsTest.tapSettingsRow(settings, "Privacy Policy");
		page = a.getFragmentManager().findFragmentByTag("fullscreen").getView();
		assertEquals(Utility.getPrivacyPolicy(a), webData(page, R.id.wv_FullScreenText));
		assertTrue(webData(page, R.id.wv_FullScreenText).contains("<h3>Privacy Policy</h3>"));
		a.onBackPressed();
		Phone.settle(300);

		FavPlacesJobsTest.tapSettingsRow(settings, "Favorite Places");
		assertNotNull(a.getFragmentManager().findFragmentByTag("favplaces"));
		a.onBackPressed();
		Phone.settle(300);

		FavPlacesJobsTest.tapSettingsRow(settings, "Logout");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.settle(300);
		assertNull(AccountManager.getInstance().getAccountToken());
		assertNull(a.getFragmentManager().findFragmentByTag("boss"));

		// The footer's help button: the help pager from its first page.
		a.mapFooter.help.performClick();
		Phone.settle(300);
		page = a.getFragmentManager().findFragmentByTag("fullscreen").getView();
		ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
		assertEquals(12, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertEquals("res:///" + R.drawable.h1, ((SimpleDraweeView) pager.getChildAt(0)).getImageUri().toString());
		assertEquals(View.GONE, page.findViewById(R.id.iv_HelpLeftArrow).getVisibility());
		pager.setCurrentItem(11);
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_HelpLeftArrow).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.iv_HelpRightArrow).getVisibility());
		a.onBackPressed();
		Phone.settle(300);
		assertNull(a.getFragmentManager().findFragmentByTag("fullscreen"));
		assertTrue(a.getActionBar().isShowing());
	}

	/** Thrown in place of the process ending. */
	static class Exited extends SecurityException {
	}

	/** Runs r, turning the app's System.exit into Exited so the test's own process goes on. */
	static void trappingExit(Runnable r) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exited();
			}
		});
		try {
			r.run();
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Test
	public void backAsksToQuitAndWithoutGpsTheExploreButtonOffersSettingsOrTheOffice() {
		MapResultsActivity a = Phone.startToMap(null);

		a.onBackPressed();
		assertEquals("Are you sure you want to quit?", ((TextView) Phone.shownDialog().findViewById(R.id.tv_Message)).getText().toString());
		Phone.tapDialog(R.id.btn_Left); // Cancel
		assertNull(Phone.shownDialog());
		assertFalse(a.isFinishing());

		ShadowLocationManager lm = shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		a.mapFooter.exploratory.performClick();
		assertTrue(((TextView) Phone.shownDialog().findViewById(R.id.tv_Message)).getText().toString()
				.endsWith("or press \"OK\" to continue to Oakhaven Homes' office"));
		Phone.tapDialog(R.id.btn_Right); // Settings
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

		a.mapFooter.exploratory.performClick();
		Phone.tapDialog(R.id.btn_Left); // OK: to the office, and search there
		assertTrue(Phone.runUntil(() -> Math.abs(a.map.getCameraPosition().target.latitude - 27.9506) < 1e-6
				&& Phone.headerText(a).matches("\\d+ of \\d+"), 15000));
		assertEquals(-82.4572, a.map.getCameraPosition().target.longitude, 1e-6);

		a.onBackPressed();
		try {
			trappingExit(() -> Phone.tapDialog(R.id.btn_Right)); // OK
			throw new AssertionError("the app did not end");
		} catch (Exited expected) {
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void promptsWithoutATypeAndPickersWithButtonsAnswerTheirTaps() {
		MapResultsActivity a = Phone.startToMap(null);

		// The theme-only prompt closes on a tap anywhere; back on it is no crash.
		DimDialog plain = new DimDialog(a, 0);
		Phone.tapDialog(0);
		assertFalse(plain.isShowing());
		plain = new DimDialog(a, 0);
		plain.onBackPressed();
		plain.dismiss();
		// Back on a prompt with a custom message is its left button, which closes it.
		DimDialog custom = new DimDialog(a, "Leave the map?", "Stay", "Leave", null, false, null);
		custom.onBackPressed();
		assertFalse(custom.isShowing());

		// A list picker with OK and Cancel: a tap marks the row, OK reports it, Cancel just closes.
		List<String> picked = new ArrayList<String>();
		Dialog_ListPicker picker = Dialog_ListPicker.newInstance(new String[]{"Parks|park", "Cafes|cafe"}, "Places", "Cancel", "OK", -1, null);
		picker.setDelegate((position, pretty, ugly) -> picked.add(pretty + "|" + ugly));
		picker.show(a.getFragmentManager(), "picker");
		a.getFragmentManager().executePendingTransactions();
		Dialog shown = picker.getDialog();
		ListView list = (ListView) shown.findViewById(R.id.lv);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.iv_Check).getVisibility());
		assertTrue(picked.isEmpty());
		shown.findViewById(R.id.tv_ListPromptRightButton).performClick();
		Phone.settle(100);
		assertEquals(List.of("Cafes|cafe"), picked);
		assertFalse(shown.isShowing());

		picker = Dialog_ListPicker.newInstance(new String[]{"Parks|park", "Cafes|cafe"}, "Places", "Cancel", "OK", -1, null);
		picker.setDelegate((position, pretty, ugly) -> picked.add(pretty + "|" + ugly));
		picker.show(a.getFragmentManager(), "picker");
		a.getFragmentManager().executePendingTransactions();
		shown = picker.getDialog();
		shown.findViewById(R.id.tv_ListPromptLeftButton).performClick();
		Phone.settle(100);
		assertFalse(shown.isShowing());
		assertEquals(1, picked.size());
	}

	static View viewWithId(int id) {
		View v = new View(ActiveApplication.getContext());
		v.setId(id);
		return v;
	}

	@Test
	public void theGpsPromptSaysWhatNeedsTheLocation() {
		DimDialog.DIALOG_TYPE gps = DimDialog.DIALOG_TYPE.LOCATION_GPS_DISABLED;
		assertTrue(gps.getMessage(viewWithId(R.id.footerAR)).endsWith("To use scope view, please enable by pressing \"Settings\""));
		assertTrue(gps.getMessage(viewWithId(R.id.footerExploratory)).endsWith("continue to Oakhaven Homes' office"));
		assertTrue(gps.getMessage(viewWithId(R.id.btn_DrivingDirections)).endsWith("To view directions, please enable by pressing \"Settings\""));
		assertEquals(gps.getMessage(viewWithId(R.id.btn_DrivingDirections)), gps.getMessage(viewWithId(R.id.btn_MakePreferred)));
		assertEquals("", gps.getMessage(viewWithId(R.id.footerHelp)));
		assertEquals("Oakhaven Homes would like to use your current location.  If you would like to see properties around "
				+ "Oakhaven Homes instead of around you, please choose \"Don't Allow\"", DimDialog.DIALOG_TYPE.LOCATION.getMessage(null));
		assertEquals("Are you sure you want to quit?", DimDialog.DIALOG_TYPE.CLOSE_APP.getMessage(viewWithId(R.id.footerAR)));
	}
}
