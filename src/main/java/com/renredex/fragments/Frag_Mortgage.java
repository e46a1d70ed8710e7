/*
 * Shows a property's mortgage calculator or area statistics page in a web view. onCreate builds
 * the page URL from the arguments, and onCreateView inflates the layout and calls setupFragment,
 * which hides the host's action bar, sets up the web view and starts the load. The progress bar is
 * hidden once the page finishes, and in mortgage mode a load error shows a dialog that closes the
 * fragment. onDestroyView destroys the web view and restores the calling fragment's action bar.
 */
package com.renredex.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renredex.activemobile.R;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.webs.WebRequest;

public class Frag_Mortgage extends Fragment {
	
	private Context mContext;
	private ProgressBar pb;
	private View rootView;
	
	private WebView wv;
	
	/**
	 * Default text for the error dialog; onCreate replaces it in area statistics mode.
	 */
	private String errorMessage = "There was an error loading the mortgage calculator for this property.";
	
	/**
	 * Public so the creator can set it; onDestroyView passes it to revertPreviousActionBar to
	 * restore that fragment's action bar.
	 */
	public Fragment callingFragment;
	
	/**
	 * Stays null when the fragment has no arguments.
	 */
	private String url = null;
	private Boolean isAreaStats = false;
	
	@Override
	public void onDestroyView() {
		super.onDestroyView(); rootView = null;
		// The web view goes with the view, so its page and scripts no longer hold the activity.
		if (wv!=null) { wv.destroy(); wv = null; }
		pb = null;
		MapOpsHelper.revertPreviousActionBar(callingFragment);
	}
	
	@Override
	public void onDetach() {
		super.onDetach(); 
		mContext = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// onDetach clears the context, so it is fetched again on every resume.
		mContext = getActivity();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments, url and isAreaStats keep their defaults and setupFragment takes the
		// mortgage branch.
		if (getArguments()!=null) {
			Bundle args = getArguments();
			if (args.getBoolean("isAreaStats")) {
				isAreaStats = true;
				errorMessage = "There was an error retrieving area statistics.";
				url = WebRequest.AREA_STATS_URL.getURL() + args.getString("propID") + "?mobile_apps";
			}
			else {
				url = WebRequest.MORTGAGE_CALCULATOR_URL.getURL() + args.getString("propID");
			}
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mContext = getActivity();

		rootView = inflater.inflate(R.layout.yfrag_mortgage, container, false);

		setupFragment();
		return rootView;
	}
	
	/**
	 * Casts mContext to MapResultsActivity, so the host must be that activity, and rootView must
	 * already be inflated by onCreateView.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void setupFragment() {
		//Kill the action bar
		((MapResultsActivity) mContext).headerBar.showHideActionbar(false);

		pb = (ProgressBar) rootView.findViewById(R.id.progressBar_Mortgage);
		wv = (WebView) rootView.findViewById(R.id.wv_Mortgage);
		wv.getSettings().setJavaScriptEnabled(true);
		// Area statistics shows the web view at once and hides the progress bar when the progress
		// callback reaches 100; the mortgage branch waits for onPageFinished to show the view.
		if (isAreaStats) {
			if (wv!=null) {
				wv.setVisibility(View.VISIBLE);
			}

			wv.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					if (progress == 100 && pb != null) { pb.setVisibility(View.GONE); }
				}
			});
		}
		else {
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					if (wv!=null) { wv.setVisibility(View.VISIBLE); }
					if (pb!=null) { pb.setVisibility(View.GONE); }
				}
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// The dialog appears only while mContext is set, that is, while the fragment
					// is attached; pressing OK pops the back stack and so removes this fragment.
					if (pb!=null) { pb.setVisibility(View.GONE); }
					if (mContext!=null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("Oops");
						builder.setMessage(errorMessage);
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										((MapResultsActivity)mContext).getFragmentManager().popBackStackImmediate();
									}
								}
						);
						builder.show();
					}
				}
			});
		}

		if (wv!=null) { wv.loadUrl(url); }
	}
	
}
