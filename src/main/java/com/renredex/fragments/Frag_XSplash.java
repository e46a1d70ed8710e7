/*
 * Runs the startup splash: a loading screen, an optional terms-of-use page, and a set of pending
 * startup steps kept as keys in viewQueue. postMessage dispatches the steps: -1 picks the next
 * one, 0 delivers a location result and 1 reports the map ready, and each of these continues by
 * posting -1. When nothing is pending and at least three seconds have passed since startTime, the
 * splash pops itself off the back stack. When its view is destroyed, it settles on a start
 * location and hands off to the activity's first prompts or its post-splash setup.
 */
package com.renredex.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.cells.DimDialog;
import com.renredex.config.SplashNotifier;
import com.renredex.config.Utility;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Realtor;
import com.renredex.models.SearchPolygon;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import java.util.LinkedHashMap;

public class Frag_XSplash extends Fragment implements View.OnClickListener, SplashNotifier, OnMapReadyCallback {

	private Context mContext;
	private Realtor realtor;
	/**
	 * Passed straight to ProgressBar.setVisibility, so it must be a View visibility constant; 0 is
	 * View.VISIBLE.
	 */
	private int show_loading;
	private boolean show_tips;
	private boolean show_disclaimer;
	private boolean prompt_location;	
	private ProgressBar pbLoading;
	/**
	 * Stays null until a location result arrives through postMessage(0, ...); onDestroyView
	 * replaces null with the company location.
	 */
	private LatLng location = null;
	private long startTime;
	private String cssCrap = "<html><head><style type=\"text/css\"> body{font: 14px Helvetica, sans-serif; color:#FFFFFF; } </style></head>";
	/**
	 * Keys name startup steps still pending ("location", "map") or a terms page that has been
	 * opened ("tou"); postMessage tests only whether a key is present and checks location before
	 * map explicitly.
	 */
	private LinkedHashMap<String, View> viewQueue = new LinkedHashMap<>();
	private Button buttonTOU;
	private DrawerLayout drawerLayout;
	

	
	/**
	 * The branding realtor is stored only when one is given, which is why onCreate checks for the
	 * key before reading it.
	 */
	public static Frag_XSplash newInstance(Boolean showDisclaimer, Boolean showLocationPrompt, Boolean showTips, int showLoading, Realtor brandedRealtor) {
		Frag_XSplash fragment = new Frag_XSplash();
		Bundle args = new Bundle();		
		args.putBoolean("show_disclaimer", showDisclaimer);
		args.putBoolean("prompt_location", showLocationPrompt);
		args.putBoolean("show_tips", showTips);
		args.putInt("show_loading", showLoading);
		if (brandedRealtor != null) {
			args.putSerializable("realtor", brandedRealtor);
		}
		fragment.setArguments(args);
		return fragment;
	}
	
	/* 
	 * Here, after the splash, we go ahead and launch location determination
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();		
		((MapResultsActivity) mContext).getActionBar().show();
		
		// The gathered location is swapped for the company location when location use is not
		// allowed, when the client still wants to prompt for location use, or when no location
		// arrived.
		if (!ActiveApplication.getLocationUseAllowed() ||
				ActiveApplication.getAwClient().promptForLocationUse() ||
				location == null) {
			location = ActiveApplication.getAwClient().getCompanyLocationLatLng();
		}
		
		String defaultLocationPolygon = ActiveApplication.getAwClient().getPolygonLocationDefault();
		if (defaultLocationPolygon != null) {
			SearchPolygon defaultPolygon = new SearchPolygon();
			defaultPolygon.recreatePolygon(defaultLocationPolygon);
			// A fix lying outside the default polygon is likewise replaced by the company
			// location, so the map starts there instead.
			if (!defaultPolygon.isLocationInPolygon(location)) {
				location = ActiveApplication.getAwClient().getCompanyLocationLatLng();
			}
		}
		
		// The location prompt comes first and is passed show_tips so tips can follow it; tips
		// alone use the help-legend prompt; with neither, the activity goes straight to its setup.
		if (prompt_location) {
			((MapResultsActivity) mContext).doInitialDimPrompts(DimDialog.DIALOG_TYPE.LOCATION, show_tips, location);
		} else if (show_tips) {
			((MapResultsActivity) mContext).doInitialDimPrompts(DimDialog.DIALOG_TYPE.HELP_LEGEND, false, location);
		} else {
			((MapResultsActivity) mContext).setupAfterSplash(location, false, false);
		}		
	}

	@Override
	public void onDetach() {
		if (drawerLayout != null) {
		}
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);		
		mContext = activity;									
		// Makes the window full screen and locks the drawer closed, then gives MapOpsHelper the
		// screen metrics and the map frame before any map work starts.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							          WindowManager.LayoutParams.FLAG_FULLSCREEN);
		drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		MapOpsHelper.setVariousDimensions(mContext.getResources().getDisplayMetrics());
		MapOpsHelper.setupPolygonDrawing(null, (FrameLayout) ((MapResultsActivity) mContext).findViewById(R.id.fram_map));
	}
	
	/* 
	 * onCreate reads the splash settings from the arguments
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Both startup steps begin pending; each is removed as its result comes in through
		// postMessage or onMapReady.
		viewQueue.put("location", null);
		viewQueue.put("map", null);
		
		show_disclaimer = getArguments().getBoolean("show_disclaimer", false);
		prompt_location = getArguments().getBoolean("prompt_location", false);
		show_tips = getArguments().getBoolean("show_tips", false);
		show_loading = getArguments().getInt("show_loading", 0);
		if (getArguments().containsKey("realtor")) {
			realtor = (Realtor) getArguments().getSerializable("realtor");
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.yfrag_splash, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// startTime marks the start of the three-second minimum; accepting the terms resets it.
		startTime = System.nanoTime();
		pbLoading = (ProgressBar) getView().findViewById(R.id.pb_Loading);
		buttonTOU = (Button) getView().findViewById(R.id.button1);
		buttonTOU.setOnClickListener(this);
	}
	
	
	@SuppressLint("InflateParams")
	private void initTOUWebView() {
		View touView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.v_splash_tou, null);
		((WebView) touView.findViewById(R.id.wv_Tou)).setBackgroundColor(Color.BLACK);
		((WebView) touView.findViewById(R.id.wv_Tou)).loadDataWithBaseURL("file:///android_asset/termsconditions.html", Utility.getTermsOfUse(getActivity(), getResources().getString(R.string.state_for_laws), "#FFFFFF"), "text/html", "UTF-8", null);
		touView.findViewById(R.id.btn_AcceptTOU).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				((ViewFlipper) getView()).setDisplayedChild(0);
				((ViewFlipper) getView()).removeViewAt(1);
				buttonTOU.setVisibility(View.GONE);
				// Removing "tou" and clearing show_disclaimer keep the terms from being offered
				// again; the timer then restarts and -1 resumes the pending steps.
				viewQueue.remove("tou");
				show_disclaimer = false;
				startTime = System.nanoTime();
				postMessage(-1, false, null, null, 0);
			}
		});
		// Declining flips back to the splash and drops the terms page, leaving the terms button
		// and the "tou" key as they are.
		touView.findViewById(R.id.btn_DeclineTOU).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				((ViewFlipper) getView()).showPrevious();
				((ViewFlipper) getView()).removeViewAt(1);
			}
		});
		// The terms page is both stored under "tou" and added as the flipper's second child, which
		// the accept, decline and shouldTerminateApp paths remove by index 1.
		viewQueue.put("tou", touView);
		((ViewFlipper) getView()).addView(viewQueue.get("tou"));
		((ViewFlipper) getView()).setDisplayedChild(1);
	}
	
	/**
	 * Returns false after closing an open terms page, true when the terms button shows with no
	 * page open, and false once acceptance has hidden the button.
	 */
	public Boolean shouldTerminateApp() {
		Boolean terminate;
		if (buttonTOU.getVisibility() == View.VISIBLE && ((ViewFlipper) getView()).getChildCount() > 1) {			
			((ViewFlipper) getView()).showPrevious();
			((ViewFlipper) getView()).removeViewAt(1);
			terminate = false;
		} else {
			if (buttonTOU.getVisibility() == View.VISIBLE) {
				terminate = true;
			} else {
				terminate = false;
			}
		}
		return terminate;
	}
	
	/*---------- SplashNotifier---------- */
	
	@Override
	public void postMessage(int message, Boolean wasSuccess, LatLng location, Realtor r, int showLoading) {
		
		show_loading = showLoading;
		pbLoading.setVisibility(show_loading); // set Loading circle visibility to incoming setting
		
		switch (message) {
		
			case -1:	// decide what to show or load next
				if (show_disclaimer && !viewQueue.containsKey("tou")) { // If flagged true && TOU has not been prev. accepted show it now
					// Showing the button pauses the steps: nothing further runs until the terms
					// are accepted and -1 is posted again.
					buttonTOU.setVisibility(View.VISIBLE);
					
				} else {
					if (viewQueue.containsKey("location")) { // if here, we need to get location..
						if (((MapResultsActivity) mContext).bossManager != null) {
							// With GPS off, the location step is dropped and a failed result is
							// posted, which falls back to the company location and continues with
							// -1.
							if (!((MapResultsActivity) mContext).bossManager.hasGPSEnabled()) {
								viewQueue.remove("location");
								postMessage(0, false, null, null, 0);
								break;
							}
							((MapResultsActivity) mContext).bossManager.initLocation(-1);
						}
					} else if (viewQueue.containsKey("map")) { // if here, we only need to get the map ready..
						((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
					} else { // nothing left to load, so wait till splash time is met and we will be done
						
						// Elapsed nanoseconds become milliseconds; for example, at 1,200 ms the
						// pop is delayed by 1,800 ms, and past 3,000 ms it happens at once.
						long elapsedMillis = (System.nanoTime() - startTime) / 1000000;
						if (elapsedMillis < 3000) { // keep the splash up for at least 3 seconds
							Handler h = new Handler();
							h.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									((MapResultsActivity) mContext).getFragmentManager().popBackStackImmediate();
								}
							}, 3000 - elapsedMillis);
						} else {
							((MapResultsActivity) mContext).getFragmentManager().popBackStackImmediate();
						}
						
					}					
				}
				break;
			case 0: // get callback from location boss, if success then keep that location, call postmessage(-1) which will handle what to show next if anything
				// When a location is already held, a further success only replaces it and returns
				// without posting -1; a first success or any failure drops the location step,
				// keeps the fix or the company location, and continues.
				if (this.location != null && wasSuccess && location != null) { // location was already set, only update it
					this.location = location;						
					return;						
				} else {
					viewQueue.remove("location");
					
					if (wasSuccess && location != null) {
						this.location = location;
					} else {						
						this.location = ActiveApplication.getAwClient().getCompanyLocationLatLng();
					}
					
					postMessage(-1, false, null, null, 0);
				}
				break;
			case 1: // map is ready, continue with what is left
				// The map step may already be gone because onMapReady removes it too, hence the
				// check before removing.
				if (viewQueue.containsKey("map")) {
					viewQueue.remove("map");
				}								
							
				postMessage(-1, false, null, null, 0);
				break;
		}
		
	}
	
	/* ----------- 
	 * END SplashNotifier
	 * ----------- */
	
	/* 
	 * TOU button click
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == buttonTOU.getId()) {
			initTOUWebView();
		}
	}

	/* 
	 * Map Ready. Postmessage -1 to finish up whatever is left of the loading
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Hides the progress indicator, makes the activity's bossManager the map's location source
		// when it exists, and initializes the map before marking the map step done.
		MapOpsHelper.showProgress(null, false, false);
		
		if (((MapResultsActivity) mContext).bossManager != null) {
			googleMap.setLocationSource(((MapResultsActivity) mContext).bossManager);		
			googleMap.setMyLocationEnabled(true);
		}
		
		MapOpsHelper.initializeMap(googleMap);				
		
		if (viewQueue.containsKey("map")) {
			viewQueue.remove("map");
		}
		postMessage(-1, true, null, null, 0);
		
	}

}
