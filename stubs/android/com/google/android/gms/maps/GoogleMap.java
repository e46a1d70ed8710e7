// Stand-in for Google Play services Maps (com.google.android.gms.maps.GoogleMap), written from the app's calls.
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map behind a MapFragment. Nothing is drawn: the map keeps its camera, what was added to it
 * and the listeners set on it (getters let a test act as a user's tap would). Camera moves take
 * effect at once; the camera-change listener and an animation's onFinish follow on the main looper.
 */
public class GoogleMap {
	/** Map size assumed while the map view has not been laid out. */
	static final int DEFAULT_WIDTH = 480;
	static final int DEFAULT_HEIGHT = 800;

	private final MapFragment fragment;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<>();
	private final List<Polygon> polygons = new ArrayList<>();
	private final List<Polyline> polylines = new ArrayList<>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);
	int paddingLeft;
	int paddingTop;
	int paddingRight;
	int paddingBottom;

	private OnCameraChangeListener onCameraChangeListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private Location myLocation;

	GoogleMap(MapFragment fragment) {
		this.fragment = fragment;
	}

	int viewWidth() {
		View view = fragment != null ? fragment.getView() : null;
		return (view != null && view.getWidth() > 0 && view.getHeight() > 0) ? view.getWidth() : DEFAULT_WIDTH;
	}

	int viewHeight() {
		View view = fragment != null ? fragment.getView() : null;
		return (view != null && view.getWidth() > 0 && view.getHeight() > 0) ? view.getHeight() : DEFAULT_HEIGHT;
	}

	public final CameraPosition getCameraPosition() {
		return camera;
	}

	public final void moveCamera(CameraUpdate update) {
		camera = update.apply(this, camera);
		finishCameraChange(null);
	}

	public final void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
		camera = update.apply(this, camera);
		finishCameraChange(callback);
	}

	public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		animateCamera(update, callback);
	}

	private void finishCameraChange(final CancelableCallback callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(camera);
				}
				if (callback != null) {
					callback.onFinish();
				}
			}
		});
	}

	public final Projection getProjection() {
		return new Projection(camera, viewWidth(), viewHeight(), paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	public final void setPadding(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public final Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options);
		polygons.add(polygon);
		return polygon;
	}

	public final Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	/** Removes every marker, polygon and polyline. */
	public final void clear() {
		for (Marker marker : new ArrayList<>(markers)) {
			marker.remove();
		}
		polygons.clear();
		polylines.clear();
	}

	/** The markers now on the map (the live list; Marker.remove takes a marker out of it). */
	public final List<Marker> getMarkers() {
		return markers;
	}

	public final List<Polygon> getPolygons() {
		return polygons;
	}

	public final List<Polyline> getPolylines() {
		return polylines;
	}

	public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public final OnCameraChangeListener getOnCameraChangeListener() {
		return onCameraChangeListener;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public final OnMarkerClickListener getOnMarkerClickListener() {
		return onMarkerClickListener;
	}

	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public final OnInfoWindowClickListener getOnInfoWindowClickListener() {
		return onInfoWindowClickListener;
	}

	public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public final InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	/** Deactivates the previous source and activates the new one with the map's my-location listener. */
	public final void setLocationSource(LocationSource source) {
		if (locationSource != null) {
			locationSource.deactivate();
		}
		locationSource = source;
		if (source != null) {
			source.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
				}
			});
		}
	}

	public final void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public final boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** The last fix the location source gave the my-location layer, or null. */
	public final Location getMyLocation() {
		return myLocation;
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
