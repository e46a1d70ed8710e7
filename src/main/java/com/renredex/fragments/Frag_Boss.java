/*
 * Shows a list over the map activity whose content depends on an integer mode read from the
 * arguments. The modes are paged search results, favorites or a map cluster's properties, saved
 * searches, settings, open house dates, or points of interest. onCreate reads the mode and any
 * property or cluster data. onCreateView inflates the layout and schedules setupFragment and
 * setupFooter 400 ms later, and these choose the adapter, the header bar and the footer buttons
 * for the mode. The list reloads from the search manager in sentFromMap and newLoadInProperties,
 * onScroll asks the activity's manager for the next batch, and footer taps can switch the mode and
 * rerun setup in place.
 */
package com.renredex.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renredex.account.AccountManager;
import com.renredex.activemobile.R;
import com.renredex.cells.DeletableRow;
import com.renredex.cells.HeaderBarController;
import com.renredex.config.C;
import com.renredex.config.Utility;
import com.renredex.dialogs.Dialog_ListPicker;
import com.renredex.listcontrollers.CustomSectionAdapter;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Property;
import com.renredex.search.Filter;
import com.renredex.search.Filter.FilterType;
import com.renredex.search.SearchBossManager;
import com.renredex.search.SearchObject;
import com.renredex.search.SearchObject.GeoType;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The host activity is cast to MapResultsActivity throughout, so this fragment must be attached to
 * that activity or the casts throw ClassCastException.
 */
@SuppressLint({"HandlerLeak","InflateParams"}) public class Frag_Boss extends Fragment implements AbsListView.OnScrollListener, View.OnClickListener, ActionBarInterface {
	// Mode constant from C, taken from the "bosstype" argument and changed by footer taps.
	// objectsAdapter reads this field live rather than keeping its own copy.
	public int typeofview;
	// Position of the last item at which a next-batch load was requested, or -1 for none. onScroll
	// won't request again at the same position, so repeated callbacks at the list end start only
	// one load.
	public int preLast = -1;
	private DisplayMetrics dispMetrics;
	private ListView lvObjects;
	private ImageView leftButton, midButton, rightButton;
	private SearchBossManager mSM;
	private HeaderBarController headerBar;
	private ProgressDialog pDialog;
	// mMoreProperties holds the batch most recently fetched by newLoadInProperties;
	// clusterProperties comes from the arguments and also tells cluster mode apart from favorites
	// in setupFragment.
	private ArrayList<Property> mMoreProperties, clusterProperties;
	private AccountManager mAccountManager = AccountManager.getInstance();
	// isFavsOrCluster blocks paging in onScroll and usesAccountFooter picks the onClick branch.
	// hasLoadedResults is cleared when a batch is requested and set again when results land, so
	// only one request is outstanding.
	private Boolean isFavsOrCluster = false,usesAccountFooter = false, hasLoadedResults=false;
	private TextView noResultsTextView;
	private Context mContext;
	private View rootView;
	private Property thisProperty;
	private LatLng coords;
	public Fragment callingFragment;
	public Boolean viewedCalendar = false;
	private ArrayList<ImageView> footerButtons = new ArrayList<ImageView>();
	// Grows as batches arrive in newLoadInProperties; its size is the first number in the "x of
	// total" header text.
	private ArrayList<Property> mBackingArray = new ArrayList<Property>(50);
	// Entries starting with * are section headers: settingsView strips the asterisk and uses the
	// header layout. The other strings double as row tags matched in its click handler, so
	// renaming one here needs the same change there.
	private String[] settingsValues = new String[]{"*Account","Logout","Favorite Places","*Legal","Terms & Conditions","Privacy Policy"};
	// Carries the delayed setup posted in onCreateView, so onDestroyView can cancel it.
	private Handler setupHandler = new Handler();
	
	
	
	// Drops the view references so the next onCreateView finds its widgets again. setupFooter and
	// setupFragment look the buttons and list up only while they are null, so without this they
	// would point at the old view's widgets.
	@Override public void onDestroyView(){
		super.onDestroyView();
		dispMetrics = null;
		lvObjects = null;
		leftButton = null;
		midButton = null;
		rightButton = null;
		footerButtons.clear();
		noResultsTextView = null;
		rootView = null;
		// The delayed setup of a view that is gone is dropped.
		setupHandler.removeCallbacksAndMessages(null);
		// Restores the action bar of the fragment that opened this one.
		MapOpsHelper.revertPreviousActionBar(callingFragment);;
	}

	@Override public void onDetach(){
		super.onDetach();
		mContext = null;
	}

	@Override public void onResume(){
		super.onResume();
		// onDetach clears mContext, so it is taken again from the activity here.
		mContext = getActivity();
	}


	@Override public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// set mode
		Bundle args = getArguments();
		// The fragment must be created with an arguments bundle; getArguments returning null would
		// throw here.
		if ((args.containsKey("bosstype"))){
			typeofview = args.getInt("bosstype");
		}
		if ((args.containsKey("property"))){
			thisProperty = (Property) args.getSerializable("property");
		}
		// clusters
		if ((args.containsKey("clusterproperties"))){
			// Unchecked cast: the bundle must hold an ArrayList of Property under this key.
			clusterProperties = (ArrayList<Property>) args.getSerializable("clusterproperties");
			if ((args.containsKey("clustercoords"))){
				// Read as latitude then longitude, so the array needs at least two values.
				double[] coordsarray = args.getDoubleArray("clustercoords");
				coords = new LatLng(coordsarray[0],coordsarray[1]);
			}
		}
	}


	// Refills the context, display metrics, header bar and search manager if a lifecycle callback
	// cleared them, taking the last two from the host activity. setupFragment calls it first so it
	// can run after a detach or a rebuilt view.
	public void reinitIfNeeded(){
		if (mContext == null){
			mContext = getActivity();
		}
		if (dispMetrics == null){
			dispMetrics = getActivity().getResources().getDisplayMetrics();
		}
		if (headerBar == null){
			headerBar = ((MapResultsActivity)mContext).headerBar;
		}
		if (mSM == null){
			mSM = ((MapResultsActivity)mContext).bossManager; 
		}
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Not attached to the container here, because the fragment manager adds the returned view
		// itself.
		rootView = inflater.inflate(R.layout.yfrag_boss,container, false);
		mContext = getActivity();
		dispMetrics = mContext.getResources().getDisplayMetrics();
		headerBar = ((MapResultsActivity)mContext).headerBar;
		mSM = ((MapResultsActivity)mContext).bossManager;
		// Setup runs 400 ms after the view is returned, so rootView is inflated before
		// findViewById is called. Code that touches lvObjects, the footer buttons or the adapter
		// inside that window finds them still null. onDestroyView cancels it.
		setupHandler.postDelayed(new Runnable(){@Override public void run(){
			setupFragment();
			setupFooter();
		}},400);
		return rootView;
	}
	


	// Detaches the adapter and empties the cluster, result and batch lists. In list mode it first
	// copies the manager's header text into the status bar, but only when the context's class is
	// exactly MapResultsActivity, not a subclass, and the text is not null.
	public void clearBackingArray(){
		if (mContext != null){
			if ((mContext.getClass().equals(MapResultsActivity.class)) && (typeofview == C.BOSS_LISTMODE)){
				String resultText = ((MapResultsActivity)mContext).bossManager.getHeaderResultText();
				if (resultText !=null){
					headerBar.setStatusText(resultText);
				}
			}
		}
		if (lvObjects != null){
			lvObjects.setAdapter(null);
		}
		if (clusterProperties != null){
			clusterProperties.clear();
		}
		if (mBackingArray != null){
			mBackingArray.clear();
		}
		if (mMoreProperties != null){
			mMoreProperties.clear();
		}
	} 
	
	// Toggles the edit flag on the list's adapter and redraws. The cast requires that the current
	// adapter be an objectsAdapter; it is reached from the header's Edit text.
	public void setEditing(View v){
		objectsAdapter listAdapter = (objectsAdapter) lvObjects.getAdapter();
		if (listAdapter.isEditing){
			listAdapter.isEditing = false;
		}
		else{
			// An empty list has nothing to edit, so the flag stays off and no redraw happens.
			if (listAdapter.getCount() < 1){
				return;
			}
			listAdapter.isEditing = true;
			
			
			
		}
		// Rows are rebuilt, and runSearchObject checks the flag too, so saved-search taps do
		// nothing while editing is on.
		listAdapter.notifyDataSetChanged();
	}
	
	public void setupFooter(){
		// Open houses and points of interest have no footer; returning here leaves the buttons
		// null and without click listeners.
		if ((typeofview == C.BOSS_OPENHOUSES) || (typeofview == C.BOSS_POI)){
			rootView.findViewById(R.id.footer).setVisibility(View.GONE);
			return;
		}
		// Each button is looked up only once per view, so footerButtons receives each of them once
		// even when setupFooter runs again.
		if (leftButton == null){
			leftButton = ((ImageView)rootView.findViewById(R.id.btn_leftFooter));
			footerButtons.add(leftButton);
		}
		if (midButton == null){
			midButton = ((ImageView)rootView.findViewById(R.id.btn_midFooter));
			footerButtons.add(midButton);
		}
		if (rightButton == null){
			rightButton = ((ImageView)rootView.findViewById(R.id.btn_rightFooter));
			footerButtons.add(rightButton);
		}
		leftButton.setOnClickListener(this);
		midButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		// The three account modes share one icon set and route taps through the account branch of
		// onClick.
		if ((typeofview == C.BOSS_FAVORITES) || (typeofview == C.BOSS_SAVEDSEARCHES) || (typeofview == C.BOSS_SETTINGS)){
			leftButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ios_favs_fav));
			midButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ios_favs_saveds));
			rightButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ios_favs_settings));
			usesAccountFooter = true;
		}
		else{
			usesAccountFooter = false;
		}
		if (typeofview == C.BOSS_FAVORITES){
			tintSelectedButton(leftButton);
		}
		else if (typeofview == C.BOSS_SAVEDSEARCHES){
			tintSelectedButton(midButton);
		}
		else if (typeofview == C.BOSS_SETTINGS){
			tintSelectedButton(rightButton);
		}
		else if (typeofview == C.BOSS_CLUSTERMODE){
			// Cluster mode adds a "search more" link: it pops this screen, restores the calling
			// fragment's action bar, then searches around the cluster's coordinates; without
			// coordinates in the arguments the tap does nothing.
			rootView.findViewById(R.id.tv_SearchMoreCluster).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.tv_SearchMoreCluster).setOnClickListener(new View.OnClickListener(){
				@Override public void onClick(View v){
					if (coords != null){
						((MapResultsActivity)mContext).getFragmentManager().popBackStackImmediate();
						Utility.redrawActionBar(callingFragment, (MapResultsActivity) mContext);
						MapOpsHelper.searchMoreCluster(coords);
					}
				}
			});
		}
		else if (typeofview == C.BOSS_LISTMODE){
			// In list mode the buttons keep their layout images and are only tinted.
			leftButton.setColorFilter(mContext.getResources().getColor(R.color.lightColor));
			midButton.setColorFilter(mContext.getResources().getColor(R.color.lightColor));
			rightButton.setColorFilter(mContext.getResources().getColor(R.color.lightColor));
		}
	}
	
	
	
	// Marks the active tab by alpha, fully opaque for v and 0.4 for every other button in
	// footerButtons. The test uses equals, so v should be one of the looked-up buttons or every
	// button is dimmed.
	private void tintSelectedButton(ImageView v){
		v.setAlpha(1.0f);
		for (ImageView iv : footerButtons){
			if (!iv.equals(v)){
				iv.setAlpha(0.4f);
			}
		}
	}
	
	
	
	// Each true call stores a new dialog over the old reference, so a later false call dismisses
	// only the latest one.
	public void showLoadingBar(Boolean isLoading){
		if (isLoading){
			pDialog = Utility.showProgressDialog(mContext, null, false);	
		}
		else{
			if (pDialog != null){
				pDialog.dismiss();
			}
		}
	
	}
	
	// Any answer about results ends the wait, so the loading dialog is dismissed first.
	public void showNoResults(Boolean hasNoResults){
		showLoadingBar(false);
		if (hasNoResults){
			rootView.findViewById(R.id.layout_NoResultsFound).setVisibility(View.VISIBLE);
		}
		else{
			rootView.findViewById(R.id.layout_NoResultsFound).setVisibility(View.GONE);
		}
	}
	
	// Rebuilds the list from the manager's current properties after a search, but only in list
	// mode. lvObjects is set only by setupFragment, so this needs the delayed setup to have run.
	public void sentFromMap(){
		if (typeofview == C.BOSS_LISTMODE){
			// A new search starts a new list, so its end may load the next batch again.
			preLast = -1;
			if (mBackingArray != null){
				mBackingArray.clear();
			}
			if (((MapResultsActivity)mContext).bossManager.getProperties() == null){
				mBackingArray = new ArrayList<Property>();
			}
			else{
				// A shallow copy, so batches appended later change only this fragment's list.
				mBackingArray = (ArrayList<Property>) ((MapResultsActivity)mContext).bossManager.getProperties().clone();
			}
			if ((mBackingArray != null) && (mContext != null)){
				lvObjects.setAdapter(new CustomSectionAdapter(mContext, mBackingArray, false, "boss",this));
				hasLoadedResults=true;
				if (mBackingArray.size() < 1){
					showNoResults(true);
				}
				else{
					showNoResults(false);
				}
			}
				
		}
		
	}
	
	// Reinitialises the favorites adapter after a favorite changes, and acts only in favorites
	// mode with an adapter of exactly class CustomSectionAdapter. When no favorites remain it
	// shows the empty message but still reinitialises the adapter.
	public void refreshFavsFromProperty(Property p){
		if ((typeofview == C.BOSS_FAVORITES) && (lvObjects != null) && (lvObjects.getAdapter() != null) && (lvObjects.getAdapter().getClass().equals(CustomSectionAdapter.class))){
			if (mAccountManager == null){
				mAccountManager = AccountManager.getInstance();
			}
			if (mAccountManager.getSortedFavorites().isEmpty()){
				showNoFavsSaveds("You haven't favorited any properties");
			}
			((CustomSectionAdapter)lvObjects.getAdapter()).init();
		}
	}
	
	// A null text hides the message and clears it, any other text shows it. Exceptions are caught
	// and ignored, so a call while rootView is null does nothing.
	public void showNoFavsSaveds(String txt){
		try{
			if (noResultsTextView == null){
				noResultsTextView = (TextView)rootView.findViewById(R.id.tv_NoFavoriteProperties);
			}
			if (txt == null){
				noResultsTextView.setText("");
				noResultsTextView.setVisibility(View.GONE);
			}
			else{
				noResultsTextView.setText(txt);
				noResultsTextView.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e){	
		}
	
	}

	
	// Builds the adapter for the current mode. onClick calls it again after changing typeofview,
	// so each branch replaces whatever adapter was attached. reinitIfNeeded runs first to supply
	// the context and header bar that initBar and the branches use, and the empty message is
	// hidden before a branch may show it again.
	public void setupFragment(){
		reinitIfNeeded();
		initBar();
		showNoFavsSaveds(null);
		if (lvObjects == null){
			lvObjects = (ListView)rootView.findViewById(R.id.boss_list);
		}
		if (typeofview == C.BOSS_LISTMODE){
			isFavsOrCluster = false;
			// Only list mode pages, so only it registers the scroll listener.
			lvObjects.setOnScrollListener(this);
			if (((MapResultsActivity)mContext).bossManager.getProperties() == null){
				mBackingArray = new ArrayList<Property>();
			}
			else{
				mBackingArray = (ArrayList<Property>) ((MapResultsActivity)mContext).bossManager.getProperties().clone();
			}
			lvObjects.setAdapter(new CustomSectionAdapter(mContext, mBackingArray, false, "boss",this));
			hasLoadedResults=true;
			if (mBackingArray.size() < 1){
				showNoResults(true);
			}
		}
		else if ((typeofview == C.BOSS_FAVORITES) || (typeofview == C.BOSS_CLUSTERMODE)){
			isFavsOrCluster = true;
			// Without a cluster list this is favorites: an empty favorites list shows the message
			// with no adapter, otherwise the adapter gets null data and the true flag.
			if (clusterProperties == null){
				if (mAccountManager.getSortedFavorites().isEmpty()){
					lvObjects.setAdapter(null);
					showNoFavsSaveds("You haven't favorited any properties");
				}
				else {
					lvObjects.setAdapter(new CustomSectionAdapter(mContext, null, true, "boss",this));
				}
			}
			else{ // cluster															
				lvObjects.setAdapter(new CustomSectionAdapter(mContext, clusterProperties, false, "boss",this));		
			}	
		}
		else if (typeofview == C.BOSS_SAVEDSEARCHES){
			isFavsOrCluster = true;
			ArrayList<Object> objArray = new ArrayList<Object>();
			// Saved searches are copied into a list of Object because objectsAdapter takes mixed
			// item types and casts them back by mode.
			for (SearchObject savedSearch : mAccountManager.getSavedSearches(false)){
				objArray.add(savedSearch);
			}
			if ((objArray == null) || (objArray.size() < 1)){
				lvObjects.setAdapter(null);
				showNoFavsSaveds("You haven't saved any searches");
			}
			else{ 
				objectsAdapter oAdapter = new objectsAdapter(getActivity(),objArray);
				lvObjects.setAdapter(oAdapter);
			}
		}
		else if (typeofview == C.BOSS_SETTINGS){
			isFavsOrCluster = true;
			ArrayList<Object> objArray = new ArrayList<Object>();
			// Header and row strings go in unchanged; the adapter tells them apart by the leading
			// asterisk.
			for (String s : settingsValues){
				objArray.add(s);
			}
			objectsAdapter oAdapter = new objectsAdapter(mContext,objArray);
			lvObjects.setAdapter(oAdapter);
		}
		else if ((typeofview == C.BOSS_OPENHOUSES) && (thisProperty != null)){
			ArrayList<Object> objArray = new ArrayList<Object>(); 
			// Each map entry is one open house from start to end; LinkedHashMap iterates in
			// insertion order, so rows keep the order the property returns.
			LinkedHashMap<Long, Long> dates = thisProperty.getOpenHouseStartEndDates();
			for (Map.Entry<Long,Long> entry : dates.entrySet()){
				objArray.add(entry);
			}
			objectsAdapter oAdapter = new objectsAdapter(mContext,objArray);
			lvObjects.setAdapter(oAdapter);
		}
		else if ((typeofview == C.BOSS_POI)){
			// The POI rows come from a string array resource read inside the adapter, so no data
			// is passed.
			lvObjects.setAdapter(new objectsAdapter(mContext,null));
		}
	}
	
	
	
	// Appends the manager's next batch and updates the header to "loaded of total". For example,
	// 50 rows already shown, 25 more arriving and a total of 120 give "75 of 120". An empty or
	// missing batch shows the no-results panel and keeps the rows already loaded.
	public void newLoadInProperties(int total){
		MapOpsHelper.showProgress(null, false, false);
		// Set before the batch is checked, so paging can fire again at a new end position even
		// after an empty batch.
		hasLoadedResults = true;
		if (mSM != null){
			mMoreProperties = mSM.getNextProperties();
		}
		if ((mMoreProperties == null) || (mMoreProperties.size() < 1)){
			showNoResults(true);
		}
		else{
			showNoResults(false);
			mBackingArray.addAll(mMoreProperties);
			headerBar.setStatusText(String.valueOf(mBackingArray.size()) + " of " + String.valueOf(total));
			((CustomSectionAdapter)lvObjects.getAdapter()).notifyDataSetChanged();      // refresh items
		}
	}

	
	@Override public void onScrollStateChanged(AbsListView view, int scrollState){

	}
	


	// Requests the next page when the last visible row is the list's last row. With 40 first
	// visible, 10 visible and 50 in total, lastItem is 50 and equals the total, so one load
	// starts; preLast then holds 50 and later callbacks at that end do nothing until more rows
	// raise the total.
	@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
		if (typeofview == C.BOSS_LISTMODE){
			// load the next batch once the end of the list is reached
			final int lastItem = firstVisibleItem + visibleItemCount;
			if ((mSM !=null) && (mSM.getHasNextBatch()) && (!isFavsOrCluster) && (lastItem == totalItemCount) && (preLast != lastItem) && (hasLoadedResults)){ 
				preLast = lastItem;
				// Stays false until newLoadInProperties, sentFromMap or setupFragment sets it, so
				// a second request cannot start while one is pending.
				hasLoadedResults = false;
				showLoadingBar(true);
				((MapResultsActivity)mContext).bossManager.getNextBatchResults();
			}
		}

	}

	
	
	
	

	// Footer taps are told apart by the view tags leftbutton, midbutton and rightbutton. The
	// account modes switch between favorites, saved searches and settings in place, skipping the
	// tab already shown; list mode maps the same buttons to sort, save search and help.
	@Override public void onClick(View v){
		// FOOTER / ACTION
		String tag = String.valueOf(v.getTag());
		if (usesAccountFooter){
			if ((tag.equals("leftbutton")) && (typeofview != C.BOSS_FAVORITES)){
				// Cleared so setupFragment's favorites branch shows favorites rather than an old
				// cluster list.
				clusterProperties = null;
				// Without a login token the favorites and saved-search tabs are not opened and
				// only a toast appears; settings needs no login.
				if (mAccountManager.getAccountToken() == null){
					Toast.makeText(mContext, "You haven't favorited any properties", Toast.LENGTH_SHORT).show();
				}
				else{
					typeofview = C.BOSS_FAVORITES;
					tintSelectedButton(leftButton);
					initBar();
					setupFragment();
				}
			}
			else if ((tag.equals("midbutton")) && (typeofview != C.BOSS_SAVEDSEARCHES)){
				if (mAccountManager.getAccountToken() == null){
					Toast.makeText(mContext, "You haven't saved any searches", Toast.LENGTH_SHORT).show();
				}
				else{
					typeofview = C.BOSS_SAVEDSEARCHES;
					tintSelectedButton(midButton);
					initBar();
					setupFragment();
				}
			}
			else if ((tag.equals("rightbutton"))&& (typeofview != C.BOSS_SETTINGS)){
				typeofview = C.BOSS_SETTINGS;
				tintSelectedButton(rightButton);
				initBar();
				setupFragment();
			}
		}
		else if (typeofview == C.BOSS_LISTMODE){
			// check if theres any results
			if (tag.equals("leftbutton")){
				// With fewer than two rows there is nothing to sort; with no adapter the check is
				// skipped and the picker opens anyway.
				if ((lvObjects.getAdapter() != null) && (lvObjects.getCount() < 2)){
					Toast.makeText(mContext, "You have too few results to sort",Toast.LENGTH_SHORT).show();
				}
				else{
					// The current search must have an ORDER filter; its value is mapped through
					// C.ORDER_BY_MAP before the picker receives it.
					Dialog_ListPicker sortPicker = Dialog_ListPicker.newInstance(null, "Sort", null, null, -1, C.ORDER_BY_MAP.get((mSM.getCurrentSearchObject().getFilter(FilterType.ORDER)).getValue())); 
					sortPicker.setDelegate(new Dialog_ListPicker.DialogListInterface(){
						@Override public void didSelect(int selPosition, String pretty, String ugly){
							// A null choice only closes the picker; otherwise the chosen value
							// becomes a new ORDER filter on the manager before the current search
							// is set again.
							if (ugly != null){
								mSM.addSearchFilter(new Filter(FilterType.ORDER,ugly));
								mSM.setCurrentSearchObject(null, true, false);
							}
							sortPicker.dismiss();
						}
					});
					sortPicker.show(((MapResultsActivity)mContext).getFragmentManager(), "d_sortdialog");
				}
			}
			else if (tag.equals("midbutton")){
				// Saving a search needs an account; without a token the login prompt opens
				// instead.
				if (AccountManager.getInstance().getAccountToken() == null){
					((MapResultsActivity)mContext).launcher.showLoginPrompt(Fragment_Login.LOGIN_TOSAVESEARCH, this, null);
				}
				else{	
					// The search is saved with the map's current square polygon.
					mSM.saveCurrentSearch(getActivity(), MapOpsHelper.getMapSquarePolygon());
				}
			}
			else if (tag.equals("rightbutton")){
				((MapResultsActivity) mContext).launcher.showFullScreen("Help", "Nothing" , 11, false,true,-1, "boss");
			}
		}
	}
	
	

	// Configures the shared header bar for the mode: list mode gets its list layout and the
	// refine-search button, every other mode the alternate layout with a Close or Back text, an
	// Edit text and a title. The back and edit listeners are set on each call and replace the
	// earlier ones.
	@Override public void initBar(){
		if (typeofview == C.BOSS_LISTMODE){
			headerBar.setupListMode();
			rootView.findViewById(R.id.iv_RefineYourSearch).setOnClickListener(new View.OnClickListener(){
				@Override public void onClick(View v){
					((MapResultsActivity)mContext).launcher.showFilters(false);
				}
			});
			headerBar.reenableMapListToggle();
		}
		else{
			headerBar.setHeaderLayoutType(false);
			if (typeofview == C.BOSS_SAVEDSEARCHES){
				headerBar.configureAlternateView(typeofview,false, getResources().getString(R.string.txt_Close), null, getResources().getString(R.string.txt_SavedSearches));
			}
			else if (typeofview == C.BOSS_SETTINGS){
				headerBar.configureAlternateView(typeofview,false, getResources().getString(R.string.txt_Close),getResources().getString(R.string.txt_Edit) , getResources().getString(R.string.txt_Settings));
			}
			
			else if (typeofview == C.BOSS_FAVORITES){
				headerBar.configureAlternateView(typeofview,false,  getResources().getString(R.string.txt_Close), getResources().getString(R.string.txt_Edit), getResources().getString(R.string.txt_FavoriteProperties));
			}
			else if (typeofview == C.BOSS_CLUSTERMODE){
				// clusterProperties must be non-null here; for 12 properties the title is "12 "
				// followed by the cluster string.
				String titleString =  String.valueOf(clusterProperties.size()) +  " " + (mContext.getResources().getString(R.string.txt_PropertiesInCluster));
				headerBar.configureAlternateView(typeofview, false,getResources().getString(R.string.txt_Close), getResources().getString(R.string.txt_Edit), titleString);
			}
			else if (typeofview == C.BOSS_OPENHOUSES){
				headerBar.configureAlternateView(typeofview, false,getResources().getString(R.string.txt_Back), getResources().getString(R.string.txt_Edit), getResources().getString(R.string.txt_OpenHouses));
			}
			else if (typeofview == C.BOSS_POI){
				headerBar.configureAlternateView(typeofview, false,getResources().getString(R.string.txt_Close), getResources().getString(R.string.txt_Edit), getResources().getString(R.string.txt_POI));
			}
			// Back goes through the activity's own back handling, so the fragment pop and its
			// onDestroyView run as for the hardware key.
			headerBar.backText.setOnClickListener(new View.OnClickListener(){
				@Override public void onClick(View v){
					((MapResultsActivity)mContext).onBackPressed();
				}});
			headerBar.editText.setOnClickListener(new View.OnClickListener(){
				@Override public void onClick(View v){
					setEditing(null);
				}});
		}

	}


	// Adapter for the modes that do not list properties. It reads the fragment's typeofview on
	// every call, so an instance is only right for the mode it was built in; the constructor
	// copies selectedData into the typed list for that mode.
	public class objectsAdapter extends BaseAdapter{
		
	    private LayoutInflater inflater=null;
	    /**
	     * For POI rows, first is the label shown and matched against MapOpsHelper.selectedPOI,
	     * second is passed to MapOpsHelper.loadPlaces.
	     */
	    ArrayList<Pair<String,String>> data;
	    ArrayList<Entry<Long,Long>> openHouses;
		TextView headerTitle;
		ImageView ivArrow;
		ArrayList<SearchObject> savedSearches;
		ArrayList<String> settingsValues;
		TextView notifications;
		/**
		 * Toggled by setEditing; while true, runSearchObject ignores taps.
		 */
		public Boolean isEditing = false;
		View parentView;
	    Context context;

	    public objectsAdapter(Context context, ArrayList<Object> selectedData) {
	    	this.context = context;
	    	if (typeofview == C.BOSS_POI){
		    	this.data = new ArrayList<Pair<String,String>>();
		    	for (String s : getResources().getStringArray(R.array.poiArrayValues)){
		    		// Each POI string must contain a '|', or reading poiSplit[1] throws
		    		// ArrayIndexOutOfBoundsException.
		    		String[] poiSplit = s.split("\\|");
		    		data.add(new Pair<String,String>(poiSplit[0], poiSplit[1]));
		    	}
	    	}
	    	if (typeofview == C.BOSS_OPENHOUSES){ 
	    		openHouses = new ArrayList<Entry<Long,Long>>();
	    		// selectedData must be non-null in the open house, settings and saved-search
	    		// modes.
	    		for (Object ob : selectedData){
	    			openHouses.add((Entry<Long, Long>) ob);
	    		}
	    	}
	    	if (typeofview == C.BOSS_SETTINGS){
	    		settingsValues = new ArrayList<String>();
	    		for (Object ob : selectedData){
	    			settingsValues.add((String)ob); 
	    		}
	    	}
    		if (typeofview == C.BOSS_SAVEDSEARCHES){
    			savedSearches = new ArrayList<SearchObject>();
    			for (Object ob : selectedData){
    				savedSearches.add((SearchObject)ob);
    			}
    		}
	    	
	    	inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	 
	    }
	    /**
	     * Counts the list of the current mode; any mode without a list here counts zero, as does a
	     * mode whose list was never built.
	     */
	    @Override public int getCount(){
	    	int i = 0;
	    	if (typeofview == C.BOSS_POI){
		    	if (data != null){
		    		i=data.size();
		    	}
	    	}
		    else if (typeofview == C.BOSS_OPENHOUSES){
		    	if (openHouses != null){
		    		i=openHouses.size();
		    	}
		    }
	    	else if (typeofview == C.BOSS_SAVEDSEARCHES){
	    		if (savedSearches != null){
	    			i = savedSearches.size();
	    		}
	    	}
		    else if (typeofview == C.BOSS_SETTINGS){
		    	if (settingsValues != null){
		    		i = settingsValues.size();
		    	}
		    }
	    	return i;
	    }
	    
	    /**
	     * Any mode other than saved searches, settings or open houses falls through to the POI
	     * data.
	     */
	    @Override public Object getItem(int position){
	    	return (typeofview == C.BOSS_SAVEDSEARCHES ? savedSearches.get(position) : (typeofview == C.BOSS_SETTINGS ? settingsValues.get(position) : 
	    			(typeofview == C.BOSS_OPENHOUSES ? openHouses.get(position) : data.get(position))));
	    }
	    

	    @Override public long getItemId(int position){
	    	return position;
	    }
	    
	    /**
	     * Asks for confirmation, then removes the search from the account and from this adapter's
	     * list and redraws; when the last one is gone the empty message appears. Cancel only
	     * closes the dialog.
	     */
	    public void deleteSavedSearchObject(final SearchObject sO){
	    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    	builder.setTitle("Remove saved search?");
	    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				@Override public void onClick(DialogInterface dialog, int which){
					mAccountManager.removeSavedSearch(mContext, sO);
					savedSearches.remove(sO);
			    	objectsAdapter oAdapter = ((objectsAdapter)lvObjects.getAdapter());
			    	oAdapter.notifyDataSetChanged();
					dialog.dismiss();
					if ((savedSearches == null) || (savedSearches.size() < 1)){
						showNoFavsSaveds("You haven't saved any searches");
					}
				}});
	    	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
				@Override public void onClick(DialogInterface dialog, int which){
					dialog.dismiss();				
				}});
	    	builder.show();
	    }
	    
	    /**
	     * Runs a saved search and closes this screen, only when not editing. A custom-drawn
	     * polygon goes to the map footer as a fixed polygon, another stored polygon is set
	     * directly, no polygon and no address filter borrows the map's current square, and an
	     * address filter is set as it is.
	     */
	    public void runSearchObject(SearchObject sO){
	    	if (!isEditing){
		    	// run this particular saved search object
		    	((MapResultsActivity)mContext).fromOnSearchHereClick=false;
		    	((MapResultsActivity)mContext).mapFooter.searchChanged();
		    	if (sO.getPolygon() != null){
		    		if (sO.getPolygon().wasCustomDrawn()){
		    			((MapResultsActivity)mContext).mapFooter.setHardPolygon(sO);
		    		}
		    		else{
			    		((MapResultsActivity)mContext).bossManager.setCurrentSearchObject(sO, true, true);
		    		}
		    	}
		    	else if (!sO.hasFilter(FilterType.ADDRESS)){ // does not have own polygon, reference map 
		    		// This changes the saved object itself, so the entry in this adapter's list
		    		// keeps the borrowed polygon after the tap.
		    		sO.setPolygon(MapOpsHelper.getMapSquarePolygon());
		    		sO.setGeoType(GeoType.POLYGON);
		    		((MapResultsActivity)mContext).bossManager.setCurrentSearchObject(sO, true, false);
		    	}
		    	else{ // has an address filter
		    		((MapResultsActivity)mContext).bossManager.setCurrentSearchObject(sO, true, false);
		    	}
		    	((MapResultsActivity)mContext).getFragmentManager().popBackStackImmediate();
				Utility.redrawActionBar(callingFragment,(MapResultsActivity) mContext);
	    	}
	    }
	    

	    
	    
	    /**
	     * Each saved search row is a DeletableRow handed the list's current adapter, which it can
	     * use to reach back to this adapter.
	     */
	    public View savedSearchesView(final int position){
	    	return (new DeletableRow(context, null, 0, savedSearches.get(position), (objectsAdapter)lvObjects.getAdapter()));
	    }
	    
	    /**
	     * Builds a header or a tappable row from one settings string. For example, "*Account"
	     * becomes a header titled "Account", while "Logout" becomes an arrow row tagged "Logout"
	     * whose tag picks the action on tap.
	     */
	    public View settingsView(final int position){
	    	// setup
	    	String title = settingsValues.get(position);
	    	View vi;
 	    	if (title.startsWith("*")){ // header
		    	vi = inflater.inflate(R.layout.v_settings_row_header, null);
		    	title = title.replace("*", "");
		    	((TextView)vi.findViewById(R.id.tv_SettingsHeaderTitle)).setText(title);
	    	}
	    	else{
		    	vi = inflater.inflate(R.layout.v_filter_row, null);
		    	vi.findViewById(R.id.value).setVisibility(View.GONE);
		    	TextView key = ((TextView)vi.findViewById(R.id.key));
		    	vi.findViewById(R.id.iv_FilterArrow).setVisibility(View.VISIBLE);
		    	vi.setTag(title);
		    	key.setText(title);
		    	vi.setOnClickListener(new View.OnClickListener(){
					@Override public void onClick(View v){
						String t = String.valueOf(v.getTag());
						if (t != null){
 							// Logging out first asks for confirmation, then clears the account
 							// token before navigating away from the map screen.
 							if (t.equals("Logout")){
		    	    			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		    	    	    	builder.setTitle("Are you sure you want to log out?");
		    	    	    	builder.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
									@Override public void onClick(DialogInterface dialog, int which){
										dialog.dismiss();
										mAccountManager.clearAccountToken(mContext);
										MapOpsHelper.goBackDammit();
									}});
		    	    	    	builder.setNegativeButton("No", new DialogInterface.OnClickListener(){
									@Override public void onClick(DialogInterface dialog, int which){
										dialog.dismiss();
									}});
		    	    	    	builder.show();
 							}
								
							else if (t.equals("Favorite Places")){
								((MapResultsActivity)mContext).launcher.showMyFavoritePlaces(Frag_Boss.this,0,null);
							}
																	
							else if (t.equals("Terms & Conditions")){
								((MapResultsActivity)mContext).launcher.showFullScreen("Terms of Use", null, -1, false, true, FragmentLAUNCHER.FS_TERMSCONDITIONS,"boss");
							}
							
							else if (t.equals("Privacy Policy")){
								((MapResultsActivity)mContext).launcher.showFullScreen("Privacy Policy", getString(R.string.fullPrivacyPolicy), -1, false,true,FragmentLAUNCHER.FS_PRIVACYPOLICY,"boss");
							}
						}
					}});
	    		// The divider is hidden when the next entry is a header, as for "Favorite Places"
	    		// before "*Legal"; the last row keeps its divider because position + 1 equals the
	    		// count.
	    		if (((position+1) < getCount()) && (settingsValues.get(position+1).startsWith("*"))){
	    			vi.findViewById(R.id.view_FilterRowDivider).setVisibility(View.GONE);
	    		}
	    	}
	    	return vi;

	    }
	    
	    
	    
	    /**
	     * Shows one start and end pair as formatted text and, on tap, sends it to the calendar app
	     * as a new event.
	     */
	    public View openHouseView(int position){
			View vi = inflater.inflate(R.layout.v_expandable_child, null);
			TextView label = ((TextView)vi.findViewById(R.id.tv_Label));
			vi.findViewById(R.id.tv_Value).setVisibility(View.GONE);
			final Entry<Long,Long> singleDate = openHouses.get(position);
			label.setTextSize(14);
			label.setText(Utility.formattedOpenHouse(singleDate.getKey(), singleDate.getValue()));
	    	vi.setTag(singleDate);
	    	vi.setOnClickListener(new View.OnClickListener(){
				@Override public void onClick(View v){
					if (v.getTag() != null){
						@SuppressWarnings("unchecked")
				    	Entry<Long,Long> dt = (Entry<Long, Long>)v.getTag();
						// keys and values are in seconds
						Date startDate = new Date(dt.getKey()*1000L);
						// For example, an end key of 1,700,000,000 seconds becomes
						// 1,700,000,000,000 milliseconds.
						Date endDate = new Date(dt.getValue()*1000L);
						Calendar parsed = Calendar.getInstance();
						parsed.setTime(startDate);
						// Opens the calendar's edit screen with a prefilled event. The extras are
						// generic keys, and the rule string keeps the event to its single date.
						Intent intent = new Intent(Intent.ACTION_EDIT);
						intent.setType("vnd.android.cursor.item/event");
						intent.putExtra("beginTime",parsed.getTimeInMillis());
						intent.putExtra("allDay", false);
						intent.putExtra("rrule", "FREQ=DAILY;COUNT=1");
						parsed.setTime(endDate);
						intent.putExtra("endTime", parsed.getTimeInMillis());
						// Open house rows are only built when thisProperty was non-null in
						// setupFragment, so its title is available here.
						intent.putExtra("title", thisProperty.getTitle());
						viewedCalendar=true;
						startActivity(intent);
					}
				}});
			
			return vi;
	    }
	    
	    /**
	     * The check mark is shown only on the row whose label equals MapOpsHelper.selectedPOI,
	     * which must be non-null for the equals call.
	     */
	    public View poiView(int position){
	    	View vi = inflater.inflate(R.layout.v_filter_row, null);
			TextView key = ((TextView)vi.findViewById(R.id.key));
			final TextView value = ((TextView)vi.findViewById(R.id.value));
			final ImageView arrowCheck = ((ImageView)vi.findViewById(R.id.iv_FilterArrow));

			key.setText(data.get(position).first);
			vi.setTag(data.get(position).first);
			value.setVisibility(View.GONE);
			arrowCheck.setImageDrawable(vi.getResources().getDrawable(R.drawable.ic_check_light));
			if ((typeofview == C.BOSS_POI) && (MapOpsHelper.selectedPOI.equals(data.get(position).first))){
				arrowCheck.setColorFilter(Color.BLACK);
				arrowCheck.setVisibility(View.VISIBLE);
			}
			else{
				arrowCheck.setVisibility(View.GONE);
			}
			
			vi.setOnClickListener(new View.OnClickListener(){
				@Override public void onClick(View v){
					// Tapping the selected place clears the places and hides its check; tapping
					// another selects it, closes this screen and loads places for its second
					// value.
					if (v.getTag().equals(MapOpsHelper.selectedPOI)){
						((MapResultsActivity)mContext).clearPlaces(true);
						arrowCheck.setVisibility(View.GONE);
					}
					else{
						Pair<String,String> selPOI = data.get(position);											
						MapOpsHelper.selectedPOI = selPOI.first;
						((MapResultsActivity)mContext).getFragmentManager().popBackStackImmediate();
						Utility.redrawActionBar(callingFragment, (MapResultsActivity) mContext);
						MapOpsHelper.loadPlaces(selPOI.second);
					}
				}
			});
			return vi;
	    }
	    



	    /**
	     * A new row is built for the position on every call and convertView is ignored.
	     */
	    @Override public View getView(final int position, View convertView, final ViewGroup parent){
	    	this.parentView = parent;
	    	// The account manager is fetched again if it was cleared, before any row is built.
	    	if (mAccountManager == null){
	    		mAccountManager = AccountManager.getInstance();
	    	}
	        View vi = convertView;
	        // In any mode without a branch here, convertView is returned unchanged.
	        if (typeofview == C.BOSS_SAVEDSEARCHES){
	        	vi = savedSearchesView(position);
	        }
	        else{ 
		        	if (typeofview == C.BOSS_OPENHOUSES){
		        		vi = openHouseView(position);
				    }
		        	else if (typeofview == C.BOSS_SETTINGS){
		        		vi = settingsView(position);
		        	}
		        	else if (typeofview == C.BOSS_POI){
		        		vi = poiView(position);
		        	}
	        }
			return vi;
	        
	    }
	}







	
}
