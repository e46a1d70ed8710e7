// Stand-in for android-maps-utils (com.google.maps.android.clustering.Cluster), written from the app's calls.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

/** A group of items lying close together at the current zoom. */
public interface Cluster<T extends ClusterItem> {
	LatLng getPosition();

	Collection<T> getItems();

	int getSize();
}
