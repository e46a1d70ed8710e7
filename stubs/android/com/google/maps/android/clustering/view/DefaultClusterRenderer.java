// Stand-in for android-maps-utils (com.google.maps.android.clustering.view.DefaultClusterRenderer), written from the app's calls.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Draws each cluster right away (no animation): a cluster that shouldRenderAsCluster gets one
 * marker (onBeforeClusterRendered, then map.addMarker); otherwise each of its items gets its own
 * marker (onBeforeClusterItemRendered, map.addMarker, onClusterItemRendered). The previous markers
 * are removed first.
 */
public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {
	private static final int MIN_CLUSTER_SIZE = 4;

	private final GoogleMap map;
	private final Map<T, Marker> markerByItem = new HashMap<>();
	private final Map<Marker, T> itemByMarker = new HashMap<>();
	private final Map<Marker, Cluster<T>> clusterByMarker = new HashMap<>();
	private ClusterManager.OnClusterClickListener<T> onClusterClickListener;
	private ClusterManager.OnClusterItemClickListener<T> onClusterItemClickListener;

	public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
		this.map = map;
	}

	@Override
	public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
		for (Marker marker : itemByMarker.keySet()) {
			marker.remove();
		}
		for (Marker marker : clusterByMarker.keySet()) {
			marker.remove();
		}
		markerByItem.clear();
		itemByMarker.clear();
		clusterByMarker.clear();

		for (Cluster<T> cluster : clusters) {
			if (shouldRenderAsCluster(cluster)) {
				MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
				onBeforeClusterRendered(cluster, options);
				clusterByMarker.put(map.addMarker(options), cluster);
			} else {
				for (T item : cluster.getItems()) {
					MarkerOptions options = new MarkerOptions().position(item.getPosition());
					onBeforeClusterItemRendered(item, options);
					Marker marker = map.addMarker(options);
					markerByItem.put(item, marker);
					itemByMarker.put(marker, item);
					onClusterItemRendered(item, marker);
				}
			}
		}
	}

	protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
		return cluster.getSize() >= MIN_CLUSTER_SIZE;
	}

	protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
	}

	protected void onClusterItemRendered(T clusterItem, Marker marker) {
	}

	protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
	}

	/** The item's own marker, or null while the item is drawn inside a cluster (or not drawn). */
	public Marker getMarker(T clusterItem) {
		return markerByItem.get(clusterItem);
	}

	@Override
	public void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener) {
		onClusterClickListener = listener;
	}

	@Override
	public void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener) {
		onClusterItemClickListener = listener;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Cluster<T> cluster = clusterByMarker.get(marker);
		if (cluster != null) {
			return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
		}
		T item = itemByMarker.get(marker);
		if (item != null) {
			return onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
		}
		return false;
	}
}
