/*
 * Shows one full-screen page chosen by its arguments: either a swipeable help pager or a WebView
 * holding a bio, terms of use, privacy policy, or a video or virtual-tour URL. onCreateView
 * inflates the layout and calls setupFragment, which reads the arguments, binds the views, picks
 * the mode, sets up the activity header through initBar and loads the content for viewType.
 * onDestroyView releases the views and restores the action bar of the fragment named in
 * callingFragment.
 */
package com.renredex.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.config.Utility;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.widget.ImagePager;

import java.util.Locale;

@SuppressLint({ "SetJavaScriptEnabled", "InflateParams" })
public class Frag_FullScreen extends Fragment implements ActionBarInterface{
	private Context mContext;
	private View rootView;
	private String title = "";
	private String body = "";
	private Boolean isHelpScreen = false;
	private Boolean isCompany = false;
	private int helpScreenPosition = 0;
	// Stays -1 in help mode or when no "viewtype" argument is given.
	private int viewType = -1;
	private ViewPager helpPager;
	private ImagePager iPager;
	// Public and not assigned here; handed to MapOpsHelper.revertPreviousActionBar when the view
	// is destroyed.
	public String callingFragment;
	private WebView wv;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Outside help mode, the WebView is blanked and stopped before its reference is dropped;
		// in help mode it was only hidden.
		if (!isHelpScreen && wv != null) {wv.loadUrl("");wv.stopLoading();wv = null;}
		helpPager = null;
		iPager = null;
		rootView = null;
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
		mContext = getActivity();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		rootView = inflater.inflate(R.layout.yfrag_fullscreen, container, false);
		setupFragment();
		return rootView;
	}
	/**
	 * Sets up the fragment as the help screen.
	 */
	public void setupAsHelpScreen(){
		
		rootView.findViewById(R.id.tv_FullScreenTitle).setVisibility(View.GONE);
		rootView.findViewById(R.id.layout_TopBar).setVisibility(View.GONE);
		wv.setVisibility(View.GONE);
		title = "Help";
		body = "Help";
		final View leftArrow = rootView.findViewById(R.id.iv_HelpLeftArrow), rightArrow = rootView.findViewById(R.id.iv_HelpRightArrow);
		iPager = new ImagePager(mContext);
		helpPager.setAdapter(iPager);
		helpPager.setCurrentItem(helpScreenPosition);

		// Arrows show only when the client does not hide them: left when not on the first page,
		// right when not on the last. With 4 pages at position 3, only the left arrow shows.
		if (leftArrow != null && rightArrow != null && !ActiveApplication.getAwClient().hideHelpArrows() ) {
			leftArrow.setVisibility( ((helpScreenPosition > 0) ? View.VISIBLE : View.GONE));	
			rightArrow.setVisibility( ((helpScreenPosition != iPager.getCount()-1) ? View.VISIBLE : View.GONE));
		}
		
		// Applies the same arrow rule each time a new page is selected.
		helpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				if (leftArrow != null && rightArrow != null && !ActiveApplication.getAwClient().hideHelpArrows() ) {
					leftArrow.setVisibility( ((position > 0) ? View.VISIBLE : View.GONE));	
					rightArrow.setVisibility( ((position != iPager.getCount()-1) ? View.VISIBLE : View.GONE));
				}
			}
		});
		rootView.findViewById(R.id.rl_PagerHolder).setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Setup fragment.
	 */
	public void setupFragment() {
		// An arguments Bundle is required. A "help" key selects help mode with its int as the
		// start page; otherwise "viewtype" decides the content.
		final Bundle args = getArguments();

		if (args.containsKey("title")) {title = args.getString("title");}
		
		if (args.containsKey("body")) {body = args.getString("body");}
		
		if (args.containsKey("help")) { 
			isHelpScreen = true; 
			helpScreenPosition = args.getInt("help", 0);
		} else {
			viewType = args.getInt("viewtype", -1);
		}

		if (args.containsKey("iscompany")) isCompany = args.getBoolean("iscompany", false);
		
		wv = (WebView) rootView.findViewById(R.id.wv_FullScreenText);
		helpPager = (ViewPager) rootView.findViewById(R.id.pager);
		
		if (isHelpScreen) {
			setupAsHelpScreen();
		} else {
			wv.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.rl_PagerHolder).setVisibility(View.GONE);
			// Every non-help page enables JavaScript and disables file access. The video tour also
			// gets default chrome and view clients, so its links load inside this WebView.
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setAllowFileAccess(false);
			if (viewType == FragmentLAUNCHER.FS_VIDEOVIRTUALTOUR) {
				wv.setWebChromeClient(new WebChromeClient());
				wv.setWebViewClient(new WebViewClient());
			};
		}
		
		initBar();
		
		switch(viewType) {
			case FragmentLAUNCHER.FS_BIO:
				if (body == null || body.isEmpty()) {
					Toast.makeText(mContext, "An error occurred while loading information", Toast.LENGTH_SHORT ).show();
				} else { 
					// Bio text not starting with "<" is wrapped in a minimal html body with grey
					// text; text that does is loaded as given.
					if (!body.startsWith("<")) {
						wv.loadDataWithBaseURL(null, "<html><body text=\"#555555\">" + body + "</body></html>", "text/html", "utf-8", null);
					} else {
						wv.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
					}
				}
			break;
			case FragmentLAUNCHER.FS_TERMSCONDITIONS:
				// With no state string configured, the bundled terms string is shown. Otherwise
				// the terms for that state come from Utility with the asset html as base URL, and
				// null content shows an error toast.
				final String stateForLaws = getResources().getString(R.string.state_for_laws);
				if (stateForLaws == null || stateForLaws.isEmpty()) {
					wv.loadDataWithBaseURL(null, getResources().getString(R.string.fullTermsAndConditions), "text/html", "UTF-8", null);
				} else {
					final String touContent = Utility.getTermsOfUse(getActivity(), stateForLaws, null);
					if (touContent != null) {
						wv.loadDataWithBaseURL("file:///android_asset/termsconditions.html", touContent, "text/html", "UTF-8", null);
					} else {
						Toast.makeText(mContext, "An error occurred while loading information", Toast.LENGTH_SHORT ).show();
					}
				}
			break;
			case FragmentLAUNCHER.FS_PRIVACYPOLICY:
				final String ppContent = Utility.getPrivacyPolicy(getActivity());
				if (ppContent != null) {
					wv.loadDataWithBaseURL("file:///android_asset/privacypolicy.html", ppContent, "text/html", "UTF-8", null);
				} else {
					Toast.makeText(mContext, "An error occurred while loading information", Toast.LENGTH_SHORT ).show();
				}
			break;
			case FragmentLAUNCHER.FS_VIDEOVIRTUALTOUR:
				// Video tours hide the title and top bar and load body as a URL.
				rootView.findViewById(R.id.tv_FullScreenTitle).setVisibility(View.GONE);
				rootView.findViewById(R.id.layout_TopBar).setVisibility(View.GONE);
				if (body == null || body.isEmpty()) {
					Toast.makeText(mContext, "An error occurred while loading information", Toast.LENGTH_SHORT ).show();
				} else { 
					wv.loadUrl(body);
				}
			break;
			
		}
	}
	@Override
	public void initBar() {		
		// Help and video modes clear the layout's margins and hide the action bar. Other modes
		// show the header with a Back label: company pages get no title, and other pages get the
		// title, in upper case for client 19.
		if (title == null) {title = "";}
		if (isHelpScreen || viewType == FragmentLAUNCHER.FS_VIDEOVIRTUALTOUR) {
			final RelativeLayout rl = (RelativeLayout)rootView.findViewById(R.id.layout_fsLayout);
			final FrameLayout.LayoutParams head_params = (FrameLayout.LayoutParams) rl.getLayoutParams();
			head_params.setMargins(0,0,0,0);
			rl.setLayoutParams(head_params);
			((MapResultsActivity) mContext).headerBar.showHideActionbar(false);
		} else {
			((MapResultsActivity) mContext).headerBar.setHeaderLayoutType(false);
			if(isCompany){
				((MapResultsActivity) mContext).headerBar.configureAlternateView(-1,true,getResources().getString(R.string.txt_Back), null, null);
			} else {
				if(ActiveApplication.isClient(19)) {
					title = title.toUpperCase(Locale.US);
				}
				((MapResultsActivity) mContext).headerBar.configureAlternateView(-1,false,getResources().getString(R.string.txt_Back), null, title);
			}
			((MapResultsActivity) mContext).headerBar.backText.setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The header's Back label goes back through MapOpsHelper rather than through
					// this fragment.
					MapOpsHelper.goBackDammit();
				}
			});
		}
	}
}
