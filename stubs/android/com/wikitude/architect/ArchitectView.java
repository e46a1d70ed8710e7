// Stand-in for the Wikitude Architect SDK (com.wikitude.architect.ArchitectView), written from the app's calls.
package com.wikitude.architect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * A plain view in place of the AR camera view. It keeps the URL it was asked to load and the
 * registered URL listener (a test can call urlWasInvoked as the AR world would); the lifecycle
 * calls do nothing.
 */
public class ArchitectView extends FrameLayout {
	private String loadedUrl;
	private ArchitectUrlListener urlListener;

	public ArchitectView(Context context) {
		super(context);
	}

	public ArchitectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static boolean isDeviceSupported(Context context) {
		return true;
	}

	public void onCreate(StartupConfiguration config) {
	}

	public void onPostCreate() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}

	public void setLocation(double latitude, double longitude, float accuracy) {
	}

	public void load(String url) throws IOException {
		loadedUrl = url;
	}

	public String getLoadedUrl() {
		return loadedUrl;
	}

	public void registerUrlListener(ArchitectUrlListener listener) {
		urlListener = listener;
	}

	public ArchitectUrlListener getUrlListener() {
		return urlListener;
	}

	public interface ArchitectUrlListener {
		boolean urlWasInvoked(String uriString);
	}
}
