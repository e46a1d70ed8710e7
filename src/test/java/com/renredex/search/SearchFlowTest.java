package com.renredex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.location.Address;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.renredex.activemobile.R;
import com.renredex.cells.FilterListSection;
import com.renredex.config.C;
import com.renredex.fragments.Frag_Boss;
import com.renredex.fragments.Frag_Filter;
import com.renredex.host.Phone;
import com.renredex.host.ShadowGeocoder;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Property;
import com.renredex.stubserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/** Typed search with suggestions, filters and sort, the results list with paging (jobs 3, 6, 7). */
@RunWith(RobolectricTestRunner.class)
public class SearchFlowTest {

	@Test
	public void typedSearchSuggestsAndSearchesCityZipMlsAndAddress() {
		MapResultsActivity a = Phone.startToMap(null);
		AutoCompleteTextView field = (AutoCompleteTextView) a.findViewById(R.id.search_field);
		tap(a, field);

		field.setText("Bra");
		Phone.runUntil(() -> suggestions(field).contains("Brandon"), 5000);
		assertEquals(List.of("Brandon"), suggestions(field));
		field.setText("T3584");
		assertTrue(Phone.runUntil(() -> suggestions(field).contains("T3584745 (MLS#)"), 5000));

		// Tapping the city suggestion searches that city.
		field.setText("Bra");
		Phone.runUntil(() -> suggestions(field).contains("Brandon"), 5000);
		searchAndWait(a, () -> field.getAdapter().getView(0, null, null).performClick());
		assertTrue(lastSearch().contains("&City=Brandon"));
		for (Property p : found(a)) assertTrue(p.getCityStateZip(), p.getCityStateZip().startsWith("Brandon"));

		searchAndWait(a, () -> type(field, "33602"));
		assertTrue(lastSearch().contains("&AddressAndLoc=33602"));
		for (Property p : found(a)) assertEquals("33602", p.getZip());

		searchAndWait(a, () -> type(field, "T3584745"));
		assertTrue(lastSearch().contains("&MLS_Number=T3584745"));
		assertEquals(1, found(a).size());
		assertEquals("T3584745", found(a).get(0).getMLS());
		assertEquals("1 of 1", Phone.headerText(a));

		searchAndWait(a, () -> type(field, "526 N Ashley Dr"));
		assertTrue(lastSearch().contains("&AddressAndLoc=526%20N%20Ashley%20Dr"));
		assertEquals("526 N Ashley Dr", found(a).get(0).getTitle());

		// An address the listings don't know is looked up by the device's geocoder.
		Address geocoded = new Address(Locale.US);
		geocoded.setLatitude(28.05);
		geocoded.setLongitude(-82.40);
		geocoded.setCountryCode("US");
		ShadowGeocoder.answer = List.of(geocoded);
		searchAndWait(a, () -> type(field, "9 Nowhere Lane"));
		assertEquals("No Properties", Phone.headerText(a));
		assertEquals(28.05, a.map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(-82.40, a.map.getCameraPosition().target.longitude, 1e-9);

		type(field, "");
		assertEquals("Please enter a search", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void filtersAndSortAreSearchedAndCleared() {
		MapResultsActivity a = Phone.startToMap(null);
		a.headerBar.findViewById(R.id.bar_Filter).performClick();
		Phone.settle(300);
		Frag_Filter filters = (Frag_Filter) a.getFragmentManager().findFragmentByTag("filter");

		tapRow(filters, "Order By");
		tapRow(filters, "Price (Low to High)");
		tapRow(filters, "Type");
		tapRow(filters, "Residential");
		tapRow(filters, "Beds");
		tapRow(filters, "3");
		tapRow(filters, "Baths");
		tapRow(filters, "2");
		tapRow(filters, "With Photos");
		tapRow(filters, "Price");
		Dialog picker = Phone.shownDialog();
		pick(picker, "$200K");
		picker.findViewById(R.id.tv_PickerTextMax).performClick();
		pick(picker, "$1M");
		picker.findViewById(R.id.tv_LeftFooterButton).performClick();
		assertEquals("$200K - $1M", rowValue(filters, "Price"));
		assertEquals("Residential", rowValue(filters, "Type"));

		searchAndWait(a, () -> filters.getView().findViewById(R.id.tv_RightFooterButton).performClick());
		assertNull(a.getFragmentManager().findFragmentByTag("filter"));
		String q = lastSearch();
		for (String part : new String[]{"&orderby=list_price&", "&Property_Type=96", "&Min_Price=200000", "&Max_Price=1000000", "&Beds=3", "&Baths=2", "&WithPics=1"}) {
			assertTrue(q, (q + "&").contains(part));
		}
		List<Property> results = found(a);
		assertFalse(results.isEmpty());
		double last = 0;
		for (Property p : results) {
			double price = Double.parseDouble(p.getPrice().replaceAll("[^0-9.]", ""));
			assertTrue(price >= 200000 && price <= 1000000 && price >= last);
			last = price;
		}
		TextView shown = (TextView) a.headerBar.findViewById(R.id.tv_FilterDisplay);
		assertEquals("Residential / $200K - $1M / 3 beds / 2 baths / With Photos", shown.getText().toString());

		// Clear: only the sort stays.
		a.headerBar.findViewById(R.id.bar_Filter).performClick();
		Phone.settle(300);
		Frag_Filter again = (Frag_Filter) a.getFragmentManager().findFragmentByTag("filter");
		assertEquals("Residential", rowValue(again, "Type"));
		again.getView().findViewById(R.id.tv_LeftFooterButton).performClick();
		assertEquals("Any", rowValue(again, "Type"));
		searchAndWait(a, () -> again.getView().findViewById(R.id.tv_RightFooterButton).performClick());
		q = lastSearch();
		assertTrue(q, q.endsWith("&show_open_house_flag=1&orderby=list_price%2cdescending"));
		assertEquals("No Filter", shown.getText().toString());
		assertTrue(found(a).size() > results.size());
	}

	@Test
	public void aMinAboveTheMaxUnmarksTheMaxAndAMultiTypeOpensTheTappedOptionsSubs() {
		MapResultsActivity a = Phone.startToMap(null);
		// A multi-select type whose option has options of its own, as some clients' tables give.
		LinkedHashMap<String, String> subs = new LinkedHashMap<String, String>();
		subs.put("", "Any");
		subs.put("townhome", "Townhome");
		C.TBL_SUBS.put("96", new MultiFilter("PropertyTypeDesc", subs));
		try {
			a.headerBar.findViewById(R.id.bar_Filter).performClick();
			Phone.settle(300);
			Frag_Filter filters = (Frag_Filter) a.getFragmentManager().findFragmentByTag("filter");

			tapRow(filters, "Price");
			Dialog picker = Phone.shownDialog();
			pick(picker, "$200K");
			picker.findViewById(R.id.tv_PickerTextMax).performClick();
			pick(picker, "$300K");
			picker.findViewById(R.id.tv_PickerTextMin).performClick();
			pick(picker, "$500K"); // above the max, which is cleared
			picker.findViewById(R.id.tv_PickerTextMax).performClick();
			assertEquals("Any", marked(picker));
			picker.dismiss();

			tapRow(filters, "Type");
			ViewFlipper flipper = (ViewFlipper) filters.getView().findViewById(R.id.flipper_Filters);
			((FilterListSection) flipper.getCurrentView()).getParentFilter().isMulti = true;
			tapRow(filters, "Residential");
			assertEquals(2, ((FilterListSection) flipper.getCurrentView()).getFilterLevel());
			row(filters, "Townhome");
		} finally {
			C.TBL_SUBS.remove("96");
		}
	}

	@Test
	public void theListShowsTheResultsAndLoadsTheNextPageAtItsEnd() {
		MapResultsActivity a = Phone.startToMap(null);
		a.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(27.95, -82.45), 10));
		Phone.settle(200);
		searchAndWait(a, () -> a.findViewById(R.id.searchHere).performClick());
		int total = a.bossManager.getTotalCountInt();
		assertTrue(total > 50);
		assertEquals("50 of " + total, Phone.headerText(a));

		a.headerBar.findViewById(R.id.bar_ListMap).performClick();
		Phone.settle(800);
		Frag_Boss boss = (Frag_Boss) a.getFragmentManager().findFragmentByTag("boss");
		ListView list = (ListView) boss.getView().findViewById(R.id.boss_list);
		assertEquals(50, list.getAdapter().getCount());

		searchAndWait(a, () -> {
			list.setSelection(49);
			Phone.settle(300);
		});
		assertTrue(lastSearch(), lastSearch().contains("offset=50"));
		int shown = Math.min(total, 100);
		assertEquals(shown, list.getAdapter().getCount());
		assertEquals(shown + " of " + total, Phone.headerText(a));

		// Another order is a new search, whose list again loads the next page at its end.
		boss.getView().findViewById(R.id.btn_leftFooter).performClick();
		Phone.settle(300);
		ListView orders = (ListView) ((DialogFragment) a.getFragmentManager().findFragmentByTag("d_sortdialog")).getDialog().findViewById(R.id.lv);
		searchAndWait(a, () -> orders.performItemClick(orders.getAdapter().getView(1, null, orders), 1, 0)); // Price (Low to High)
		assertEquals(50, list.getAdapter().getCount());
		searchAndWait(a, () -> {
			list.setSelection(49);
			Phone.settle(300);
		});
		assertTrue(lastSearch(), lastSearch().contains("offset=50"));
	}

	@Test
	public void theListClosedBeforeItsSetupRanLeavesTheMapAsItWas() {
		MapResultsActivity a = Phone.startToMap(null);
		a.headerBar.findViewById(R.id.bar_ListMap).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(a.getFragmentManager().findFragmentByTag("boss"));
		a.onBackPressed();
		Phone.settle(800);
		assertNull(a.getFragmentManager().findFragmentByTag("boss"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void theListComesBackAfterAPageReplacedIt() {
		MapResultsActivity a = Phone.startToMap(null);
		// A page that replaces the list (the launcher's replace, as the map footer's help uses), then back.
		a.headerBar.findViewById(R.id.bar_ListMap).performClick();
		Phone.settle(800);
		a.launcher.showFullScreen("Help", "Nothing", 0, false, false, -1, null);
		Phone.settle(300);
		a.onBackPressed();
		Phone.settle(800);
		Frag_Boss boss = (Frag_Boss) a.getFragmentManager().findFragmentByTag("boss");
		ListView list = (ListView) boss.getView().findViewById(R.id.boss_list);
		assertEquals(a.bossManager.getProperties().size(), list.getAdapter().getCount());
		assertTrue(boss.getView().findViewById(R.id.btn_leftFooter).hasOnClickListeners());
	}

	// ---------------------------------------------------------------------------------------------

	private static void searchAndWait(MapResultsActivity a, Runnable tap) {
		int before = ReplacementServer.start().getRequestLog().size();
		tap.run();
		assertTrue("no search", Phone.runUntil(() -> ReplacementServer.start().getRequestLog().size() > before
				&& !Phone.headerText(a).startsWith("Loading"), 20000));
		Phone.settle(300);
	}

	private static String lastSearch() {
		List<String> log = ReplacementServer.start().getRequestLog();
		for (int i = log.size() - 1; i >= 0; i--) {
			if (log.get(i).startsWith("GET /rest.php/search?")) return log.get(i);
		}
		return "";
	}

	private static List<Property> found(MapResultsActivity a) {
		assertFalse(a.bossManager.getProperties().isEmpty());
		return a.bossManager.getProperties();
	}

	/** A finger tap on the view, delivered through the activity as the screen does. */
	private static void tap(Activity a, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		// Robolectric's Activity.getCurrentFocus gives only what a test set; on the device it is
		// the window's focused view.
		shadowOf(a).setCurrentFocus(a.getWindow().getCurrentFocus());
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Phone.settle(100);
	}

	/** Types the text and presses the keyboard's search key. */
	private static void type(AutoCompleteTextView field, String text) {
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static List<String> suggestions(AutoCompleteTextView field) {
		List<String> out = new ArrayList<>();
		ListAdapter adapter = field.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) out.add(String.valueOf(adapter.getItem(i)));
		return out;
	}

	/** The row of the filter list on show whose name reads key. */
	private static View row(Frag_Filter f, String key) {
		ViewFlipper flipper = (ViewFlipper) f.getView().findViewById(R.id.flipper_Filters);
		ListView list = (ListView) flipper.getCurrentView().findViewById(R.id.filter_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (key.equals(((TextView) row.findViewById(R.id.key)).getText().toString())) return row;
		}
		throw new AssertionError("no row " + key);
	}

	private static void tapRow(Frag_Filter f, String key) {
		row(f, key).performClick();
		Phone.settle(100);
	}

	private static String rowValue(Frag_Filter f, String key) {
		return ((TextView) row(f, key).findViewById(R.id.value)).getText().toString();
	}

	/** The text of the picker's row shown as chosen. */
	private static String marked(Dialog picker) {
		ListView list = (ListView) picker.findViewById(R.id.lv_Picker);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.getAlpha() == 1.0f) return ((TextView) row).getText().toString();
		}
		return null;
	}

	private static void pick(Dialog picker, String text) {
		ListView list = (ListView) picker.findViewById(R.id.lv_Picker);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) row).getText().toString())) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no choice " + text);
	}
}
