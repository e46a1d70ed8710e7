/*
 * Shows the details of one property inside a MapResultsActivity, and assumes that host: several
 * casts of mContext would fail under any other activity. onResume reads the serialized "property"
 * argument and, for non-rentals, builds a mini mortgage WebView once. It then calls setupFragment,
 * which records the view, sets the favorite button text and configures the host's header bar. On
 * its first call only, setupFragment builds the expandable details list, photo gallery and footer
 * listeners through initObjects and createList. Favorite, contact and share actions go through the
 * host's launcher and the AccountManager singleton, and onDestroyView restores the calling
 * fragment's action bar.
 */
package com.renredex.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renredex.account.Account;
import com.renredex.account.AccountManager;
import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.BJAnalytics;
import com.renredex.activemobile.CustomGallery;
import com.renredex.activemobile.ImageViewActivity;
import com.renredex.activemobile.R;
import com.renredex.cells.HeaderBarController;
import com.renredex.cells.PropertyDetails_Footer;
import com.renredex.cells.PropertyDetails_Header;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Property;
import com.renredex.parser.PropertyFeedAppender;
import com.renredex.webs.WebRequest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The property details fragment, hosted by MapResultsActivity, whose action bar is configured through
 * <code>ActionBarInterface</code>. The headerView and footerView are cells added as header and footer
 * of the expandable property details list.
 */
@SuppressLint("UseSparseArrays")
public class Frag_PropDetails extends Fragment implements ActionBarInterface {

	AccountManager accountManager;
	public Animation ani;
	public Resources baseResources;
	public ListView detailsList;
	public boolean firstImage = true;
	ArrayList<String> groupItem;
	ArrayList<Object> childItem;
	public Property thisProperty;
	public CustomGallery detailsGallery;
	public Context mContext;
	/**
	 * Set in createList to one third of the display width when the property has photos.
	 */
	public int openHouseWidth;
	/**
	 * Fragment that opened this one; its action bar is restored on view destruction, and it is
	 * refreshed after an un-favorite when its class is exactly Frag_Boss.
	 */
	public Fragment callingFragment;
	private PropertyDetails_Header headerView;
	private PropertyDetails_Footer footerView;
	private DetailsELV detailsAdapter;
	private HeaderBarController headerBar;
	LayoutInflater minflater;
	public ProgressBar imageProgress;
	public Boolean viewedDirections = false;
	/**
	 * Set to true just before the full-screen photo activity is started from the gallery.
	 */
	public Boolean viewedFullSlideshow = false;
	public Boolean fromAR = false;
	private TextView favUnfav;
	private TextView tvPropertyStatus;
	private View rootView;
	private Boolean isIDXListing = false;
	/**
	 * Makes initObjects and createList run once per fragment instance; without it every resume
	 * would add another header and footer to the list and rebuild the group data.
	 */
	private Boolean parsedOnce = false;
	/**
	 * Stays null for rentals; otherwise inflated once in onResume and handed to the list adapter.
	 */
	public View miniMortgageView = null;
	private boolean isRental = false;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Puts back the action bar of the fragment that opened this one.
		MapOpsHelper.revertPreviousActionBar(callingFragment);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Context and account manager are re-read on every resume. The property comes from the
		// arguments when present; otherwise a thisProperty set earlier is kept, and if none exists
		// nothing is set up.
		mContext = getActivity();
		accountManager = AccountManager.getInstance();
		Bundle args = getArguments();
		if(args != null && args.containsKey("property")){
			thisProperty = (Property) args.getSerializable("property");
		}

		if (thisProperty != null) {
			isRental = thisProperty.generalPropertyTypeRental();
			// The null check keeps the WebView from being inflated and loaded again on later
			// resumes.
			if(miniMortgageView == null && !isRental){
				setupMiniMortgage();
			}
			isIDXListing = thisProperty.getIsIDXListing();
			setupFragment();
		}
	}

	/**
	 * Inflates the mini mortgage view and loads the calculator into its WebView.
	 * The view is later passed through to the list adapter.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "InflateParams" })
	private void setupMiniMortgage() {
		// Inflated without a parent because the view is handed to the list adapter later.
		miniMortgageView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.v_mini_mortgage, null);

		final WebView wv = (WebView)miniMortgageView.findViewById(R.id.wv_MortgageMini);
		final ProgressBar mortgageLoading = (ProgressBar)miniMortgageView.findViewById(R.id.pb_MortgageLoading);
		final ImageView mortgageInterceptor = (ImageView)miniMortgageView.findViewById(R.id.iv_MortgageMiniBlocker);

		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// Once the page has loaded, the spinner is hidden and the blocker image is
				// stretched to the WebView's current height. Only then does it get a listener that
				// opens the full calculator for this property's company id.
				mortgageLoading.setVisibility(View.GONE);

				mortgageInterceptor.setMinimumHeight(wv.getHeight());
				mortgageInterceptor.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Open the mortgage calculator
						((MapResultsActivity)mContext).launcher.showMortgageCalculator(thisProperty.getCompanyId(), true, Frag_PropDetails.this, false);
					}
				});
			}
			
			// Load errors get no handling here.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});
		// URL is the calculator base, then the company id, then the small-view query.
		wv.loadUrl(WebRequest.MORTGAGE_CALCULATOR_URL.getURL()+thisProperty.getCompanyId()+"?view=small");
	}

	/**
	 * Sets up the views and listeners of the fragment the first time.
	 */
	public void initObjects()
	{
		// Relies on rootView from onCreateView, so it must not run before the view exists.
		imageProgress = (ProgressBar)rootView.findViewById(R.id.pb_imageCount);
		groupItem = new ArrayList<String>();
		childItem = new ArrayList<Object>();
		detailsList = (ListView) rootView.findViewById(R.id.lv_FeedFields);
		accountManager = AccountManager.getInstance();
		baseResources = getResources();
		ani = AnimationUtils.loadAnimation(mContext, R.anim.out_from_right);
		favUnfav=(TextView)rootView.findViewById(R.id.tv_LeftFooterButton);

		TextView contactButton=(TextView)rootView.findViewById(R.id.tv_RightFooterButton);
		contactButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sold properties get a toast instead of the contact dialog.
				if (thisProperty.getIsSold()) {
					Toast.makeText(mContext, "Sorry, you cannot contact us about sold properties", Toast.LENGTH_SHORT).show();
				} else {
					CharSequence[] contactOpts;
					// When showings are hidden there is only one option, so the dialog can only
					// report which == 0.
					if (thisProperty.getHideRequestShowing()) {
						contactOpts = new CharSequence[1];
						contactOpts[0] = "Request More Information";
					} else
						contactOpts = new CharSequence[] { "Request More Information", "Request a Showing" };
					AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
					builder.setTitle("Contact");
					builder.setItems(contactOpts, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Without a listing agent the lead goes to the company (id "0").
							String agentId = thisProperty.getListingAgent() != null ? String.valueOf(thisProperty.getListingAgent().getId()) : "0";
							// Item order fixes the form type: "Request More Information" (0) opens
							// form 2, "Request a Showing" (1) opens form 3.
							if (which == 0) {
								((MapResultsActivity)mContext).launcher.showContactForm(2, thisProperty.getCompanyId(), agentId, thisProperty.getDivision(), true, Frag_PropDetails.this);
							} else if (which == 1) {
								((MapResultsActivity)mContext).launcher.showContactForm(3, thisProperty.getCompanyId(), agentId, thisProperty.getDivision(), true, Frag_PropDetails.this);
							}
						}
					});
					builder.show();
				}
			}
		});

		favUnfav.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Nothing happens without a property and company id. Without an account token the
				// login prompt is shown, tagged so that favoriting can continue after login.
				if (thisProperty != null && thisProperty.getCompanyId() != null) {
					if (accountManager.getAccountToken() == null) {
						((MapResultsActivity)mContext).launcher.showLoginPrompt(Fragment_Login.LOGIN_TOMAKEFAVORITE, Frag_PropDetails.this, null);
					} else {
						makeRemoveFavorite();
					}
				}
			}
		});
	}

	/**
	 * Toggles the favorite state of the property. Favoriting opens the category page; un-favoriting removes
	 * the favorite and refreshes the favorites of the calling Frag_Boss, if any.
	 */
	public void makeRemoveFavorite() {
		// Favorite by letting the user pick a category
		if (favUnfav.getText().equals(getResources().getString(R.string.txt_Favorite))) {
			((MapResultsActivity)mContext).launcher.showCategoryPage(true, this);
		} else {
			// Any button text other than the Favorite string counts as already favorited, so this
			// branch removes the favorite.
			accountManager.removeTableFavorite(thisProperty.getCompanyId(), true);
			favUnfav.setText(getResources().getString(R.string.txt_Favorite));
			// The class check is an exact match, so subclasses of Frag_Boss are not refreshed.
			if (callingFragment != null && callingFragment.getClass().equals(Frag_Boss.class)) {
				((Frag_Boss) callingFragment).refreshFavsFromProperty(thisProperty);
			}
		}
	}
	
	/**
	 * Completes favoriting once a category is known. It stores the category on the property, adds
	 * it to the account's favorites, saves it, and refreshes the map pin. The button then reads
	 * Unfavorite, so the next tap takes the removal branch of makeRemoveFavorite.
	 */
	public void makeFavoriteWithCategory(String category){

		// Local variable
		thisProperty.setFavoriteCategory(category);
		
		// Add to the account favorites
		accountManager.addTableFavorite(thisProperty);
    	
		// Save the property with its category
		accountManager.saveProperty(mContext, thisProperty.getCompanyId(), category);
		
		// Update the map pin icon
		MapOpsHelper.updatePinIcon(thisProperty.getCompanyId());
		
		// Favorite button text change
		favUnfav.setText(getResources().getString(R.string.txt_Unfavorite));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		// Kept in a field because all view setup happens later, from onResume.
		rootView = inflater.inflate(R.layout.yfrag_propertydetails, container, false);
		return rootView;
	}

	/**
	 * Get the new property ready to be shown. Also tells the account manager to save this as a viewed property.
	 */
	public void setupFragment() {
		// Runs on every resume, so each return to this screen records the property as viewed again
		// and refreshes its pin.
		accountManager.addViewedProperty(thisProperty);
		MapOpsHelper.updatePinIcon(thisProperty.getCompanyId());
		
		// A non-null result means the property is a favorite, so the button offers removal.
		if (accountManager.isTableFavorite(thisProperty.getCompanyId()) != null) {
			((TextView)rootView.findViewById(R.id.tv_LeftFooterButton)).setText(getResources().getString(R.string.txt_Unfavorite));
		} else {
			((TextView)rootView.findViewById(R.id.tv_LeftFooterButton)).setText(getResources().getString(R.string.txt_Favorite));
		}
		initBar();
		
		if(!parsedOnce) {
			initObjects();
			parsedOnce = true;
			createList();
		}
	}

	/**
	 * Create the expandable list headers for the property details
	 */
	public void setGroupData() {
		try {
			// Stops at the first null category. A "Realtor Info" category also stops the whole
			// loop for non-realtors, so later categories are dropped too. Realtors see that group
			// under the realtor-only title.
			for (PropertyFeedAppender.feedCategory categ : thisProperty.getFeedCategory()) {
				if (categ == null)
					break;
				else if (categ.catTitle.equals("Realtor Info") && (Account.getAccount() == null || !Account.getAccount().isRealtor()))
					break;
				else if (categ.catTitle.equals("Realtor Info")) {
					groupItem.add(getActivity().getResources().getString(R.string.realtor_only_text));
				}  else
					groupItem.add(categ.catTitle);
			}

			// Mortgage Info is always last. If an exception occurs earlier, it is logged and the
			// groups added so far are kept without this entry.
			groupItem.add("Mortgage Info");


		} catch (Exception e) {
			Log.e("LOG_CONFIGERROR", "Error setting property details group data:" + e.getMessage());
		}
	}

	/**
	 * Set the child (the list detail) items of each expandable list header.
	 */
	public void setChildGroupData() {
		// Uses the same stop rules as setGroupData so that each child list lines up with its group
		// by index. Unlike setGroupData, exceptions here are not caught.
		for (PropertyFeedAppender.feedCategory childCategory : thisProperty.getFeedCategory()) {
			if (childCategory == null)
				break;
			if (childCategory.catTitle.equals("Realtor Info") && (Account.getAccount() == null || !Account.getAccount().isRealtor()))
				break;


			childItem.add(childCategory.contents);
		}
		// Single-entry map that stands as the child of the Mortgage Info group.
		HashMap<String,String> mortgageItem = new HashMap<String,String>();
		mortgageItem.put("Mortgage", "Mortgage");
		childItem.add(mortgageItem);
	}

	/**
	 * Create the actual list of property details. This uses <code>DetailsELV</code> as an adapter for
	 * the list. We add a header/footer to the list which are property details cells.
	 *
	 */
	public void createList() {

		setGroupData();
		setChildGroupData();

		// Rentals drop the last pair added. Example: categories A and B give groups [A, B,
		// Mortgage Info] and children [a, b, mortgage]; a rental is left with [A, B] and [a, b].
		if (isRental) {
			groupItem.remove("Mortgage Info");
			childItem.remove(childItem.size() - 1);
		}

		detailsAdapter = new DetailsELV(groupItem, childItem, thisProperty, mContext, miniMortgageView);
		final ExpandableListView listView = (ExpandableListView) rootView.findViewById(R.id.elv_FeedFields);

		headerView = new PropertyDetails_Header(mContext, null, thisProperty);
		footerView = new PropertyDetails_Footer(mContext, null, thisProperty, thisProperty.getListingAgent(),isIDXListing);

		// Header and footer are added before setAdapter, which older Android versions require.
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);

		listView.setAdapter(detailsAdapter);

		detailsGallery = (CustomGallery) rootView.findViewById(R.id.galleryx);
		tvPropertyStatus = (TextView)rootView.findViewById(R.id.tv_PropStatus);

		// The status label shows when ActiveApplication.isClient(27) is true or the property is
		// sold; otherwise it keeps its layout visibility.
		if(ActiveApplication.isClient(27) || thisProperty.getIsSold()) {
			tvPropertyStatus.setVisibility(View.VISIBLE);
			tvPropertyStatus.setText(thisProperty.getSimplePropertyStatus());
		}

		if (thisProperty.getPhotos() != null && thisProperty.getPhotos().size() > 0) {
			detailsGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				/**
				 * If the image is clicked navigate to it
				 */
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Needs a "600" photo. The slideshow opens at the gallery's selected position,
					// not necessarily the clicked one.
					if (thisProperty.getPhoto("600") == null || thisProperty.getPhotos().size() <= 0)
						return;
					Intent i = new Intent(mContext, ImageViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("photos", thisProperty.getPhotos());
					bundle.putInt("activephoto", detailsGallery.getSelectedItemPosition());
					i.putExtras(bundle);

					viewedFullSlideshow = true;

					startActivity(i);
				}
			});

			Display display = ((MapResultsActivity) mContext).getWindowManager().getDefaultDisplay();
			if (display != null) {
				// Example: a 1080-pixel-wide display gives 360.
				openHouseWidth = display.getWidth() / 3;
			}

			detailsGallery.setAdapter(new GalleryAdapter(this, thisProperty.getPhotos(), detailsGallery));
		} else {
			// Without photos the gallery gets no adapter, so the progress check below finds none
			// and leaves the bar hidden.
			detailsGallery.setBackgroundResource(R.drawable.no_property_photo);
		}
		// The counter only appears for two or more photos; with 5 photos its maximum is 5.
		if (detailsGallery != null && detailsGallery.getAdapter() != null && detailsGallery.getAdapter().getCount() > 1) {
			imageProgress.setVisibility(View.VISIBLE);
			imageProgress.setMax(detailsGallery.getAdapter().getCount());
		}
		detailsGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (detailsGallery.getSelectedItemPosition() > -1 && detailsGallery.getAdapter().getCount() > 1) {
					// Position is zero-based, so the first photo shows progress 1 of 5.
					imageProgress.setProgress(position + 1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Joins lines with no separator, so "a\nb" becomes "ab". The stream is closed only when
	 * reading finishes without an exception.
	 */
	public static String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		is.close();
		return sb.toString();
	}

	@Override
	public void initBar() {
		// Back and share buttons
		headerBar = ((MapResultsActivity) mContext).headerBar;
		// Turns the host's shared header bar into a Back / Share bar; the listeners replace
		// whatever the previous screen set.
		headerBar.showHideActionbar(true);
		headerBar.setHeaderLayoutType(false);
		headerBar.configureAlternateView(-1, true, getResources().getString(R.string.txt_Back), getResources().getString(R.string.txt_Share), null);
		headerBar.backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back defers to MapOpsHelper to navigate.
				MapOpsHelper.goBackDammit();
			}
		});
		headerBar.editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String shareLink;
				// Link precedence: the branded realtor's website, then the logged-in account's
				// realtor website, then the listing agent's website (non-IDX listings only), else
				// the property's own link. Each website form ends in "/property/" plus the company
				// id.
				if (ActiveApplication.hasBrandedRealtor() && ActiveApplication.getBrandedRealtor().hasWebsite())
					shareLink = ActiveApplication.getBrandedRealtor().getWebsite() + "/property/" + thisProperty.getCompanyId();
				else if (AccountManager.getInstance().getAccountToken() != null && AccountManager.getInstance().getAccountToken().getRealtor() != null && AccountManager.getInstance().getAccountToken().getRealtor().hasWebsite())
					shareLink = AccountManager.getInstance().getAccountToken().getRealtor().getWebsite() + "/property/" + thisProperty.getCompanyId();
				else if (!thisProperty.getIsIDXListing() && thisProperty.getListingAgent() != null && thisProperty.getListingAgent().hasWebsite())
					shareLink = thisProperty.getListingAgent().getWebsite() + "/property/" + thisProperty.getCompanyId();
				else
					shareLink = thisProperty.getLink();

				// The share is reported to analytics before the chooser opens, whether or not
				// anything is sent.
				BJAnalytics.sendPlainView("share", ActiveApplication.getContext());
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out this property");
				i.putExtra(android.content.Intent.EXTRA_TEXT, shareLink);
				// With no app able to handle text/plain sends, a toast is shown instead.
				try {
					startActivity(Intent.createChooser(i, "Share"));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(mContext, "There are no sharing clients installed.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
