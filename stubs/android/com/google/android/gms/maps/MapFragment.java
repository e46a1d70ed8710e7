// Stand-in for Google Play services Maps (com.google.android.gms.maps.MapFragment), written from the app's calls.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A fragment (placed with a <fragment> tag) that shows a plain view and hands out its GoogleMap. */
public class MapFragment extends Fragment {
	private GoogleMap map;

	public MapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/** Calls onMapReady on the main thread, always with this fragment's one map. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (map == null) {
					map = new GoogleMap(MapFragment.this);
				}
				callback.onMapReady(map);
			}
		});
	}
}
