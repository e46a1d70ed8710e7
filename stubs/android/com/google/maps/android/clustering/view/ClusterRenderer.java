// Stand-in for android-maps-utils (com.google.maps.android.clustering.view.ClusterRenderer), written from the app's calls.
package com.google.maps.android.clustering.view;

import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Set;

/** Draws the clusters a ClusterManager made, and routes clicks on its markers. */
public interface ClusterRenderer<T extends ClusterItem> {
	/** Replaces the drawn markers with markers for these clusters. */
	void onClustersChanged(Set<? extends Cluster<T>> clusters);

	void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener);

	void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener);

	/** Gives a click on one of this renderer's markers to the matching listener; false if not handled. */
	boolean onMarkerClick(Marker marker);
}
