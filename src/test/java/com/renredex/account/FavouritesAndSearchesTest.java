package com.renredex.account;

import static com.renredex.account.AccountJobsTest.bossList;
import static com.renredex.account.AccountJobsTest.drawerRow;
import static com.renredex.account.AccountJobsTest.heartedPins;
import static com.renredex.account.AccountJobsTest.layOut;
import static com.renredex.account.AccountJobsTest.login;
import static com.renredex.account.AccountJobsTest.openDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.renredex.activemobile.R;
import com.renredex.fragments.Frag_PropDetails;
import com.renredex.host.Phone;
import com.renredex.map.MapResultsActivity;
import com.renredex.map.PinHelper;
import com.renredex.stubserver.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Jobs 13 and 14: favourites with their categories, and saved searches. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FavouritesAndSearchesTest.ShadowReceiverContext.class)
public class FavouritesAndSearchesTest {

	private static final String BUYER = "1001";

	@Before
	public void freshPhone() {
		// Each activity gets its own base context, as on a phone (see ShadowReceiverContext).
		System.setProperty("robolectric.createActivityContexts", "true");
		AccountJobsTest.freshState();
	}

	@After
	public void plainContexts() {
		System.clearProperty("robolectric.createActivityContexts");
	}

	@Test
	public void heartsAListingIntoANewCategoryAfterLoggingInAndListsIt() {
		MapResultsActivity a = Phone.startToMap(null);
		String id = openDetailsOfAPin(a, pin -> !pin.equals("4100021") && !pin.equals("4100004"));
		Marker pin = a.mClusterRenderer.getMarker(a.HM_MARKERS.get(id));
		Bitmap plain = pin.getIcon().getBitmap();

		// The heart asks for an account first; after the login the favourite goes on.
		footerButton(a).performClick();
		login(a, "buyer@example.com", "oakhaven1");
		Phone.runUntil(() -> categoryList(a) != null && categoryList(a).getAdapter().getCount() == 2, 10000);

		// New category with the floating button.
		pageButton(a.getFragmentManager().findFragmentByTag("categories")).performClick();
		Phone.settle(300);
		enterText(a, "beach houses");
		assertEquals("A category already exists with this name", ShadowToast.getTextOfLatestToast());
		enterText(a, "Waterfront");
		Phone.runUntil(() -> ReplacementServer.start().getFavorites(BUYER).containsKey(id), 10000);

		assertEquals("Waterfront", ReplacementServer.start().getFavorites(BUYER).get(id));
		assertNull(a.getFragmentManager().findFragmentByTag("categories"));
		assertEquals("Unfavorite", footerButton(a).getText().toString());
		assertEquals(a.getString(R.string.txt_Back), a.headerBar.backText.getText().toString());
		assertFalse(plain.sameAs(pin.getIcon().getBitmap()));

		// The drawer's favourites heading opens the list, filed under the new category.
		a.onBackPressed();
		Phone.settle(300);
		openDrawer(a);
		Phone.runUntil(() -> !a.aSlider.sliderFavoriteLoading, 10000);
		a.aSlider.savedfavblock.findViewById(R.id.slider_FavsHeadingLayout).performClick();
		List<String> rows = texts(bossList(a));
		int header = rows.indexOf("Waterfront - 1 property");
		assertTrue(rows.toString(), header >= 0 && rows.indexOf(a.HM_MARKERS.get(id).getProperty().getAddressForRow()) > header);
		assertTrue(rows.toString(), rows.contains("Beach Houses - 1 property"));
		assertTrue(a.HM_MARKERS.get(id).getIsFavorite());
	}

	@Test
	public void removesAFavouriteAndACategory() {
		MapResultsActivity a = Phone.startToMap(null);
		drawerRow(a, 0).performClick();
		login(a, "buyer@example.com", "oakhaven1");
		Phone.runUntil(() -> heartedPins(a) > 0, 10000);

		// The drawer's first favourite opens its details page; unfavourite it there.
		openDrawer(a);
		Phone.runUntil(() -> !a.aSlider.sliderFavoriteLoading, 10000);
		a.aSlider.savedfavblock.findViewById(R.id.slider_FAV1).performClick();
		waitForDetails(a);
		String fav = ((Frag_PropDetails) a.getFragmentManager().findFragmentByTag("propdetails")).thisProperty.getCompanyId();
		assertTrue(ReplacementServer.start().getFavorites(BUYER).containsKey(fav));
		assertEquals("Unfavorite", footerButton(a).getText().toString());
		footerButton(a).performClick();
		Phone.runUntil(() -> !ReplacementServer.start().getFavorites(BUYER).containsKey(fav), 10000);
		assertEquals("Favorite", footerButton(a).getText().toString());

		// The category picker: long-press "Beach Houses", then the header's delete button.
		footerButton(a).performClick();
		Phone.runUntil(() -> categoryList(a) != null && categoryList(a).getAdapter().getCount() >= 1, 10000);
		ListView cats = layOut(categoryList(a));
		int beach = -1;
		for (int i = 0; i < cats.getChildCount(); i++) {
			if ("Beach Houses".equals(((TextView) cats.getChildAt(i).findViewById(R.id.key)).getText().toString())) beach = i;
		}
		assertTrue(beach >= 0);
		cats.getOnItemLongClickListener().onItemLongClick(cats, cats.getChildAt(beach), beach, 0);
		a.headerBar.getRightActionButton().performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.runUntil(() -> !ReplacementServer.start().getCategories(BUYER).contains("Beach Houses"), 10000);
		assertFalse(ReplacementServer.start().getFavorites(BUYER).containsValue("Beach Houses"));

		// Tapping the category left files the listing under it and goes back to its page.
		cats = layOut(categoryList(a));
		assertEquals(1, cats.getChildCount());
		cats.performItemClick(cats.getChildAt(0), 0, 0);
		Phone.runUntil(() -> "Default Category".equals(ReplacementServer.start().getFavorites(BUYER).get(fav)), 10000);
		assertNull(a.getFragmentManager().findFragmentByTag("categories"));
		assertEquals("Unfavorite", footerButton(a).getText().toString());
		assertEquals(a.getString(R.string.txt_Back), a.headerBar.backText.getText().toString());
	}

	@Test
	public void anEmptySavedSearchesTabShowsOnlyItsMessage() {
		MapResultsActivity a = Phone.startToMap(null);
		drawerRow(a, 0).performClick();
		login(a, "buyer@example.com", "oakhaven1");
		Phone.runUntil(() -> heartedPins(a) > 0, 10000);
		// The only saved search is deleted.
		openSavedSearches(a);
		savedSearchRow(a, "South Tampa homes").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // Delete Search
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.runUntil(() -> ReplacementServer.start().getSavedSearches(BUYER).isEmpty(), 10000);

		// The favourites tab, then the saved searches tab again.
		View boss = a.getFragmentManager().findFragmentByTag("boss").getView();
		ListView list = bossList(a);
		boss.findViewById(R.id.btn_leftFooter).performClick();
		Phone.settle(300);
		assertTrue(layOut(list).getChildCount() > 0);
		boss.findViewById(R.id.btn_midFooter).performClick();
		Phone.settle(300);
		assertEquals("You haven't saved any searches", ((TextView) boss.findViewById(R.id.tv_NoFavoriteProperties)).getText().toString());
		assertEquals(0, layOut(list).getChildCount());
	}

	@Test
	public void savesTheSearchAfterLoggingInThenRunsAlertsAndDeletesSavedSearches() {
		MapResultsActivity a = Phone.startToMap(null);
		// The footer's save button asks for an account; after the login the name dialog follows.
		a.mapFooter.findViewById(R.id.footerSaveSearch).performClick();
		login(a, "buyer@example.com", "oakhaven1");
		Phone.runUntil(() -> a.getFragmentManager().findFragmentByTag("d_textentry") != null, 10000);
		enterText(a, "Near the office");
		Phone.runUntil(() -> ReplacementServer.start().getSavedSearches(BUYER).size() == 2, 10000);
		ReplacementServer.SavedSearch saved = ReplacementServer.start().getSavedSearches(BUYER).get(1);
		assertEquals("Near the office", saved.getName());
		assertTrue(saved.getBoundaries(), saved.getBoundaries().startsWith("POLYGON(("));

		// The drawer (reloaded on opening) shows both; its heading opens the list.
		openDrawer(a);
		Phone.runUntil(() -> !a.aSlider.sliderSearchLoading, 10000);
		String recent = texts(a.aSlider.savedfavblock).toString();
		assertTrue(recent, recent.contains("South Tampa homes") && recent.contains("Near the office"));
		// Its row runs that search at once.
		View nearRow = null;
		for (int id : new int[]{R.id.slider_SS1, R.id.slider_SS2, R.id.slider_SS3}) {
			View row = a.aSlider.savedfavblock.findViewById(id);
			if (texts((ViewGroup) row).toString().contains("Near the office")) nearRow = row;
		}
		nearRow.performClick();
		Phone.runUntil(() -> lastSearch().contains(saved.getBoundaries().replace(" ", "%20")) && !a.bossManager.getProperties().isEmpty(), 10000);
		assertTrue(lastSearch(), lastSearch().contains(saved.getBoundaries().replace(" ", "%20")));
		openDrawer(a);
		Phone.runUntil(() -> !a.aSlider.sliderSearchLoading, 10000);
		a.aSlider.savedfavblock.findViewById(R.id.slider_SavedSearchesHeadingLayout).performClick();
		assertEquals(2, bossList(a).getChildCount());

		// Run the seeded search: the map searches its area and shows its results there.
		savedSearchRow(a, "South Tampa homes").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Run Search
		Phone.runUntil(() -> lastSearch().contains("Beds=3") && !a.bossManager.getProperties().isEmpty(), 10000);
		Phone.settle(500);
		assertNull(a.getFragmentManager().findFragmentByTag("boss"));
		assertTrue(lastSearch(), lastSearch().contains("-82.53%2027.95"));
		assertFalse(a.HM_MARKERS.isEmpty());
		for (PinHelper p : a.HM_MARKERS.values()) {
			assertTrue(p.getPosition().toString(), p.getPosition().latitude <= 27.95 && p.getPosition().latitude >= 27.90
					&& p.getPosition().longitude >= -82.53 && p.getPosition().longitude <= -82.47);
		}
		assertEquals(View.VISIBLE, a.headerBar.findViewById(R.id.layout_TopBarReal).getVisibility());

		// Its e-mail alert off, on again with the frequency asked after, then delete it.
		openSavedSearches(a);
		savedSearchRow(a, "South Tampa homes").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Remove Email Alert
		Phone.runUntil(() -> !ReplacementServer.start().getSavedSearches(BUYER).get(0).isEmailAlert(), 10000);
		Phone.settle(300);
		savedSearchRow(a, "South Tampa homes").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Add Email Alert
		Phone.runUntil(() -> ReplacementServer.start().getSavedSearches(BUYER).get(0).isEmailAlert(), 10000);
		Phone.settle(300);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Real Time
		Phone.runUntil(() -> "realtime".equals(ReplacementServer.start().getSavedSearches(BUYER).get(0).getAlertFrequency()), 10000);
		Phone.settle(300);
		assertEquals(View.VISIBLE, savedSearchRow(a, "South Tampa homes").findViewById(R.id.layout_EmailAlert).getVisibility());

		savedSearchRow(a, "South Tampa homes").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // Delete Search
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.runUntil(() -> ReplacementServer.start().getSavedSearches(BUYER).size() == 1, 10000);
		assertEquals("Near the office", ReplacementServer.start().getSavedSearches(BUYER).get(0).getName());
		assertEquals(1, bossList(a).getChildCount());
	}

	@Test
	public void aSearchNamedWithSymbolsIsSavedUnderThatName() {
		MapResultsActivity a = Phone.startToMap(null);
		a.mapFooter.findViewById(R.id.footerSaveSearch).performClick();
		login(a, "buyer@example.com", "oakhaven1");
		Phone.runUntil(() -> a.getFragmentManager().findFragmentByTag("d_textentry") != null, 10000);
		enterText(a, "Pool & spa=yes");
		Phone.runUntil(() -> ReplacementServer.start().getSavedSearches(BUYER).size() == 2, 10000);
		assertEquals("Pool & spa=yes", ReplacementServer.start().getSavedSearches(BUYER).get(1).getName());
	}

	// ---------------------------------------------------------------------------------------------

	static void openSavedSearches(MapResultsActivity a) {
		openDrawer(a);
		Phone.runUntil(() -> !a.aSlider.sliderSearchLoading, 10000);
		a.aSlider.savedfavblock.findViewById(R.id.slider_SavedSearchesHeadingLayout).performClick();
		bossList(a);
	}

	/** The saved-search row (DeletableRow) whose text starts with the name. */
	static View savedSearchRow(MapResultsActivity a, String name) {
		ListView list = bossList(a);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView key = (TextView) list.getChildAt(i).findViewById(R.id.key);
			if (key.getText().toString().startsWith(name + " - ")) return list.getChildAt(i);
		}
		throw new AssertionError("no saved search " + name + " in " + texts(list));
	}

	static String lastSearch() {
		String last = "";
		for (String r : ReplacementServer.start().getRequestLog()) {
			if (r.startsWith("GET /rest.php/search?")) last = r;
		}
		return last;
	}

	static TextView footerButton(MapResultsActivity a) {
		return (TextView) a.getFragmentManager().findFragmentByTag("propdetails").getView().findViewById(R.id.tv_LeftFooterButton);
	}

	static ListView categoryList(MapResultsActivity a) {
		Fragment f = a.getFragmentManager().findFragmentByTag("categories");
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.lv_Categories);
	}

	/** Types into the shown text-entry dialog and taps its OK. */
	static void enterText(MapResultsActivity a, String text) {
		DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag("d_textentry");
		((EditText) d.getDialog().findViewById(R.id.et_PromptValue)).setText(text);
		d.getDialog().findViewById(R.id.rightButton).performClick();
		Phone.settle(500);
	}

	/** Taps a drawn pin whose id matches, then its callout, and waits for the details page. */
	static String openDetailsOfAPin(MapResultsActivity a, Predicate<String> which) {
		Phone.runUntil(() -> findPin(a, which) != null, 10000);
		PinHelper p = findPin(a, which);
		assertNotNull("no drawn pin matches", p);
		a.map.getOnMarkerClickListener().onMarkerClick(a.mClusterRenderer.getMarker(p));
		Phone.settle(500);
		a.getFragmentManager().findFragmentByTag("callout").getView().performClick();
		waitForDetails(a);
		return p.getID();
	}

	static void waitForDetails(MapResultsActivity a) {
		Phone.runUntil(() -> {
			Fragment d = a.getFragmentManager().findFragmentByTag("propdetails");
			return d != null && d.isResumed();
		}, 10000);
		Phone.settle(500);
	}

	/** The page's own floating button (the category rows hold hidden ones too). */
	static View pageButton(Fragment f) {
		ViewGroup root = (ViewGroup) f.getView();
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i).getId() == R.id.fabbutton) return root.getChildAt(i);
		}
		throw new AssertionError("no floating button");
	}

	static PinHelper findPin(MapResultsActivity a, Predicate<String> which) {
		for (PinHelper p : a.HM_MARKERS.values()) {
			if (which.test(p.getID()) && a.mClusterRenderer.getMarker(p) != null) return p;
		}
		return null;
	}

	/** The texts of every TextView in the list's rows. */
	static List<String> texts(ViewGroup list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) collect(list.getChildAt(i), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/**
	 * On a phone, a receiver registered on an activity gets that activity as onReceive's context
	 * (ContextImpl registers it with its outer context); Robolectric hands it the sender's context.
	 * The app's LoggedInReceiver (reason 3, save the search) passes what it gets on as the activity,
	 * so with activity contexts on (freshPhone) this puts the phone's rule back.
	 */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class ShadowReceiverContext extends ShadowContextImpl {
		private static final Map<BroadcastReceiver, BroadcastReceiver> WRAPPED = new HashMap<BroadcastReceiver, BroadcastReceiver>();
		@RealObject private Context realContext;

		@Implementation
		protected Intent registerReceiver(final BroadcastReceiver receiver, IntentFilter filter) {
			final Context outer = ReflectionHelpers.callInstanceMethod(realContext, "getOuterContext");
			if (receiver == null || !(outer instanceof Activity)) return super.registerReceiver(receiver, filter);
			BroadcastReceiver wrapper = new BroadcastReceiver() {
				@Override
				public void onReceive(Context sender, Intent intent) {
					receiver.onReceive(outer, intent);
				}
			};
			WRAPPED.put(receiver, wrapper);
			return super.registerReceiver(wrapper, filter);
		}

		@Implementation
		protected void unregisterReceiver(BroadcastReceiver receiver) {
			BroadcastReceiver wrapper = WRAPPED.remove(receiver);
			super.unregisterReceiver(wrapper != null ? wrapper : receiver);
		}
	}
}
