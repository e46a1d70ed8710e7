package com.renredex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.renredex.activemobile.ActiveApplication;
import com.renredex.config.C;
import com.renredex.host.Phone;
import com.renredex.models.SearchPolygon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Test
	public void startsThroughTheSplashToTheFirstSearchAroundTheDevice() {
		MapResultsActivity a = Phone.startToMap(null);

		assertNotNull(ActiveApplication.getAwClient());
		assertEquals("Oakhaven Homes", C.DEFAULT_REALTOR.getName());
		assertNull(a.getFragmentManager().findFragmentByTag("xsplash"));
		// The camera went to the device, not the company office.
		assertEquals(Phone.DEVICE_LAT, a.map.getCameraPosition().target.latitude, 1e-6);
		int count = a.bossManager.getCurrentCountInt();
		assertTrue(count > 0);
		assertTrue(Phone.headerText(a).contains(String.valueOf(count)));
		assertFalse(a.map.getMarkers().isEmpty());
	}

	@Test
	public void aPointInsideAnAxisAlignedRectangleIsInside() {
		SearchPolygon p = new SearchPolygon();
		p.recreatePolygon("POLYGON((-83 27,-82 27,-82 28,-83 28,-83 27))");
		assertTrue(p.isLocationInPolygon(new LatLng(27.5, -82.5)));
		assertFalse(p.isLocationInPolygon(new LatLng(28.5, -82.5)));
	}
}
