// Stand-in for android-maps-utils (com.google.maps.android.clustering.ClusterManager), written from the app's calls.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the items and groups them on cluster(): items whose screen positions at the current zoom
 * fall into the same grid square (100 dp) form one cluster, placed at their average position. The
 * renderer then draws the clusters. Register it as the map's camera-change and marker-click listener:
 * a zoom change re-clusters, and a marker click reaches the cluster or item click listener.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener {
	private final GoogleMap map;
	private final int gridSizePx;
	private final List<T> items = new ArrayList<>();
	private ClusterRenderer<T> renderer;
	private OnClusterClickListener<T> onClusterClickListener;
	private OnClusterItemClickListener<T> onClusterItemClickListener;
	private Float lastZoom;

	public ClusterManager(Context context, GoogleMap map) {
		this.map = map;
		this.gridSizePx = Math.max(1, Math.round(100 * context.getResources().getDisplayMetrics().density));
		this.renderer = new DefaultClusterRenderer<>(context, map, this);
	}

	/** Replaces the renderer; the click listeners set so far are applied to the new one. */
	public void setRenderer(ClusterRenderer<T> view) {
		renderer.setOnClusterClickListener(null);
		renderer.setOnClusterItemClickListener(null);
		renderer.onClustersChanged(Collections.<Cluster<T>>emptySet());
		renderer = view;
		renderer.setOnClusterClickListener(onClusterClickListener);
		renderer.setOnClusterItemClickListener(onClusterItemClickListener);
		cluster();
	}

	public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
		onClusterClickListener = listener;
		renderer.setOnClusterClickListener(listener);
	}

	public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
		onClusterItemClickListener = listener;
		renderer.setOnClusterItemClickListener(listener);
	}

	public void addItems(Collection<T> newItems) {
		items.addAll(newItems);
	}

	public void addItem(T item) {
		items.add(item);
	}

	/** Forgets the items; their markers go at the next cluster(). */
	public void clearItems() {
		items.clear();
	}

	/** Groups the items at the map's current zoom and hands the groups to the renderer. */
	public void cluster() {
		float zoom = map.getCameraPosition().zoom;
		lastZoom = zoom;
		// Web Mercator pixels of the whole world at this zoom, so the grid does not move when the map pans.
		double worldSize = 256.0 * Math.pow(2.0, zoom);
		Map<Long, StaticCluster<T>> cells = new LinkedHashMap<>();
		for (T item : items) {
			LatLng position = item.getPosition();
			if (position == null) {
				continue;
			}
			double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(position.latitude))));
			double x = (position.longitude + 180.0) / 360.0 * worldSize;
			double y = (0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI)) * worldSize;
			long cellX = (long) Math.floor(x / gridSizePx);
			long cellY = (long) Math.floor(y / gridSizePx);
			Long key = (cellX << 32) ^ (cellY & 0xffffffffL);
			StaticCluster<T> cluster = cells.get(key);
			if (cluster == null) {
				cluster = new StaticCluster<>();
				cells.put(key, cluster);
			}
			cluster.items.add(item);
		}
		Set<Cluster<T>> clusters = new LinkedHashSet<Cluster<T>>(cells.values());
		renderer.onClustersChanged(clusters);
	}

	/** Passes the change on to a renderer that listens for it, and re-clusters when the zoom changed. */
	@Override
	public void onCameraChange(CameraPosition position) {
		if (renderer instanceof GoogleMap.OnCameraChangeListener) {
			((GoogleMap.OnCameraChangeListener) renderer).onCameraChange(position);
		}
		if (lastZoom != null && lastZoom == position.zoom) {
			return;
		}
		cluster();
	}

	/** A click on one of the renderer's markers goes to the cluster or item click listener. */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return renderer.onMarkerClick(marker);
	}

	public interface OnClusterClickListener<T extends ClusterItem> {
		boolean onClusterClick(Cluster<T> cluster);
	}

	public interface OnClusterItemClickListener<T extends ClusterItem> {
		boolean onClusterItemClick(T item);
	}

	private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
		final List<T> items = new ArrayList<>();

		@Override
		public LatLng getPosition() {
			double lat = 0;
			double lng = 0;
			for (T item : items) {
				lat += item.getPosition().latitude;
				lng += item.getPosition().longitude;
			}
			return new LatLng(lat / items.size(), lng / items.size());
		}

		@Override
		public Collection<T> getItems() {
			return items;
		}

		@Override
		public int getSize() {
			return items.size();
		}
	}
}
