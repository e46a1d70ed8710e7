package com.renredex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.Marker;
import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.BJAnalytics;
import com.renredex.activemobile.R;
import com.renredex.config.C;
import com.renredex.host.Phone;
import com.renredex.map.MapResultsActivity;
import com.renredex.map.PinHelper;
import com.renredex.models.Property;
import com.renredex.stubserver.ReplacementServer;
import com.wikitude.architect.ArchitectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Job 20 (the AR view) and job 22 (screen views to the analytics trackers). */
@RunWith(RobolectricTestRunner.class)
public class ArAndAnalyticsTest {

	static Fragment shown(MapResultsActivity a, String tag) {
		Fragment f = a.getFragmentManager().findFragmentByTag(tag);
		return f != null && f.getView() != null ? f : null;
	}

	@Test
	public void theArButtonLoadsTheSearchIntoTheArViewAndATappedListingOpens() {
		MapResultsActivity a = Phone.startToMap(null);
		Phone.setDeviceLocation(Phone.DEVICE_LAT, Phone.DEVICE_LNG); // the GPS's next fix
		assertTrue(Phone.runUntil(() -> a.bossManager.getCurrentLocation() != null, 5000));
		PackageInfo webView = new PackageInfo(); // the phone's system WebView, which AR needs
		webView.packageName = "com.google.android.webview";
		shadowOf(a.getPackageManager()).installPackage(webView);

		assertEquals(android.view.View.VISIBLE, a.mapFooter.ar.getVisibility()); // ArchitectView.isDeviceSupported
		a.mapFooter.ar.performClick();
		assertTrue(Phone.runUntil(() -> shown(a, "ar") != null, 5000));
		ArchitectView view = (ArchitectView) shown(a, "ar").getView().findViewById(R.id.architectView);
		assertTrue(Phone.runUntil(() -> view.getLoadedUrl() != null, 5000));
		assertTrue(view.getLoadedUrl(), view.getLoadedUrl().startsWith(ReplacementServer.BASE_URL
				+ "/m/smartphone/search/ar_search_results/distance/27.942,-82.464,0.75/count/10/offset/0/orderby/geodistance/"));

		// The AR world reports a tapped listing.
		assertTrue(view.getUrlListener().urlWasInvoked("architectsdk://opendetails?mls=T3584745"));
		assertTrue(Phone.runUntil(() -> shown(a, "propdetails") != null, 15000));
		Property p = (Property) shown(a, "propdetails").getArguments().getSerializable("property");
		assertEquals("4100001", p.getCompanyId());

		a.onBackPressed();
		Phone.settle(300);
		assertNull(shown(a, "propdetails"));
		assertNotNull(shown(a, "ar"));
		a.onBackPressed();
		Phone.settle(300);
		assertNull(shown(a, "ar"));
		assertTrue(a.getActionBar().isShowing());
	}

	static List<String> screens(Tracker t, int from) {
		List<String> out = new ArrayList<>();
		for (Map<String, String> hit : t.sentHits.subList(from, t.sentHits.size()))
			out.add(hit.get("screenName"));
		return out;
	}

	@Test
	public void screenViewsGoToBothTrackers() {
		Tracker global = ActiveApplication.getDefaultTracker(), client = ActiveApplication.getClientTracker();
		int g0 = global.sentHits.size(), c0 = client.sentHits.size();
		MapResultsActivity a = Phone.startToMap(null);

		// A listing: its single pin, then the callout.
		for (PinHelper ph : a.HM_MARKERS.values()) {
			Marker pin = a.mClusterRenderer.getMarker(ph);
			if (pin != null) {
				a.map.getOnMarkerClickListener().onMarkerClick(pin);
				break;
			}
		}
		assertTrue(Phone.runUntil(() -> shown(a, "callout") != null, 5000));
		shown(a, "callout").getView().performClick();
		assertTrue(Phone.runUntil(() -> shown(a, "propdetails") != null, 15000));
		String id = ((Property) shown(a, "propdetails").getArguments().getSerializable("property")).getCompanyId();
		a.onBackPressed();
		Phone.settle(300);

		// The company's page is not counted; an agent's is.
		a.findViewById(R.id.mapFooterCompanyBar).performClick();
		assertTrue(Phone.runUntil(() -> shown(a, "realtorbio") != null, 15000));
		a.onBackPressed();
		Phone.settle(300);
		a.aSlider.getView(2, null, a.mDrawerList).performClick(); // "My Realtor", nobody chosen yet
		assertTrue(Phone.runUntil(() -> shown(a, "realtorlist") != null, 15000));
		Phone.settle(300);
		ListView agents = (ListView) shown(a, "realtorlist").getView().findViewById(R.id.listview_Realtors);
		int maria = -1;
		for (int i = 0; i < agents.getAdapter().getCount(); i++)
			if ("mariagarcia".equals(((com.renredex.models.Realtor) agents.getAdapter().getItem(i)).getRebrand()))
				maria = i;
		agents.performItemClick(agents.getAdapter().getView(maria, null, agents), maria, 0);
		assertTrue(Phone.runUntil(() -> shown(a, "realtorbio") != null, 15000));

		List<String> expected = List.of("map", "property/" + id, "realtorsList", "realtor/mariagarcia");
		assertEquals(expected, screens(global, g0));
		assertEquals(expected, screens(client, c0));
	}

	@Test
	public void theDefaultRealtorAndAListingWithoutIdAreNotReported() {
		Tracker global = ActiveApplication.getDefaultTracker();
		int from = global.sentHits.size();
		BJAnalytics.sendRealtor(C.DEFAULT_REALTOR.getRebrand(), ActiveApplication.getContext());
		BJAnalytics.sendRealtor(null, ActiveApplication.getContext());
		BJAnalytics.sendProperty(null, ActiveApplication.getContext());
		assertEquals(from, global.sentHits.size());
		BJAnalytics.sendRealtor("ethannguyen", ActiveApplication.getContext());
		BJAnalytics.sendProperty("4100007", ActiveApplication.getContext());
		assertEquals(List.of("realtor/ethannguyen", "property/4100007"), screens(global, from));
		assertEquals(ActiveApplication.getContext().getString(R.string.GLOBAL_GA_KEY), global.getTrackingId());
		assertEquals(ActiveApplication.getAwClient().getGaKey(), ActiveApplication.getClientTracker().getTrackingId());
	}
}
