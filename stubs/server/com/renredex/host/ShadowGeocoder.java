/*
 * Stand-in for the phone's geocoding service behind android.location.Geocoder: an address search
 * answers with the addresses a test sets as the device's answer (Robolectric's own ShadowGeocoder
 * keeps its answer per instance and does not serve getFromLocationName(String, int)). Registered
 * for every test in src/test/resources/robolectric.properties.
 */
package com.renredex.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(Geocoder.class)
public class ShadowGeocoder {

	/** What the device's geocoder finds for any address it is asked. */
	public static List<Address> answer = Collections.emptyList();

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		return new ArrayList<>(answer.subList(0, Math.min(maxResults, answer.size())));
	}
}
