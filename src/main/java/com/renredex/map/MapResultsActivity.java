/*
 * Hosts the property map screen. After creation it shows a splash and location prompts, then moves
 * the camera and searches the visible area. Search text, footer buttons and polygon controls feed
 * a SearchBossManager. Its results come back through searchFinished and MapOpsHelper turns them
 * into pins, while place, realtor and property feeds arrive through the other delegate callbacks.
 * Agent branding comes from a deep-link code, a stored install referral or a later change to that
 * preference, and shows a branded fragment in place of the normal map setup. Helpers read shared
 * state through this activity's public fields, and onResume finishes initialising only when Google
 * Play services report success.
 */
package com.renredex.map;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renredex.account.Account;
import com.renredex.account.AccountManager;
import com.renredex.account.AccountSlider;
import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.BJAnalytics;
import com.renredex.activemobile.DimDialogDelegate;
import com.renredex.activemobile.R;
import com.renredex.cells.DimDialog;
import com.renredex.cells.DimDialog.DIALOG_TYPE;
import com.renredex.cells.HeaderBarController;
import com.renredex.cells.MapFooterController;
import com.renredex.config.C;
import com.renredex.config.Utility;
import com.renredex.fragments.Frag_Boss;
import com.renredex.fragments.Frag_Callout;
import com.renredex.fragments.Frag_Filter;
import com.renredex.fragments.Frag_PropDetails;
import com.renredex.fragments.Frag_RealtorBio;
import com.renredex.fragments.Frag_RealtorList;
import com.renredex.fragments.Frag_XSplash;
import com.renredex.fragments.FragmentLAUNCHER;
import com.renredex.models.Property;
import com.renredex.models.Realtor;
import com.renredex.parser.PropertyFeedDelegate;
import com.renredex.parser.RealtorFeedDelegate;
import com.renredex.parser.WebBuddy;
import com.renredex.parser.WebBuddyDelegate;
import com.renredex.search.AutoFillAdapter;
import com.renredex.search.DataBaseHelper;
import com.renredex.search.Filter;
import com.renredex.search.Filter.FilterType;
import com.renredex.search.PlaceNotifier;
import com.renredex.search.SearchBossManager;
import com.renredex.search.SearchNotifier;
import com.renredex.search.SearchObject.GeoType;
import com.renredex.webs.HttpUtil;
import com.renredex.webs.WebRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.maps.MapActivity;
import com.google.gson.JsonObject;
import com.google.maps.android.clustering.ClusterManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class MapResultsActivity extends MapActivity implements SearchNotifier, PlaceNotifier, WebBuddyDelegate, PropertyFeedDelegate, RealtorFeedDelegate, FragmentManager.OnBackStackChangedListener,DimDialogDelegate
{

	public GoogleMap map;
	public SearchBossManager bossManager;
	public HeaderBarController headerBar;
	public MapFooterController mapFooter;	
	public FragmentLAUNCHER launcher;	
	public DrawerLayout mDrawerLayout;
	public ListView mDrawerList;
	public ClusterManager<PinHelper>mClusterManager;
	public PropertyRenderer mClusterRenderer;
	public AutoCompleteTextView autoCompTextView;
	public AccountSlider aSlider;
	public AccountManager mAccountManager;
	public Resources resources;
	public DisplayMetrics dispMetrics;
	public Realtor prefsBrandedRealtor;
	public SharedPreferences.OnSharedPreferenceChangeListener prefsChangedListener;
	public PinHelper selectedPinHelper;
	public WebBuddy wB;
	public Dialog welcomeDialog;
	/**
	 * Becomes true once setupAfterSplash has run; until then the install-referral listener records
	 * a new branded realtor but does not show it.
	 */
	public Boolean ALREADY_LOADED_ALLOW_NEW_INTENT=false;
	public DimDialog dimDialog;
	
	public AutoFillAdapter autoAdapter=null;
	/**
	 * Set on the first focus of the search field, when its adapter is attached; the focus listener
	 * then removes itself, so this happens once.
	 */
	boolean haveLoadedCities=false;	
	
	/**
	 * Place-search markers keyed by place id; clearPlaces removes each marker from the map before
	 * emptying the map.
	 */
	public HashMap<String, Place> newPlacesMap=new HashMap<String, Place>();	
	/**
	 * True after an area search started by onSearchHereClick, false after a typed search in
	 * onSearchClick.
	 */
	public Boolean fromOnSearchHereClick=false;
	protected LoggedInReceiver mLoggedInReceiver=new LoggedInReceiver();
	/**
	 * Guards registerReceiver in onResume and unregisterReceiver in onPause and onStop, so the
	 * receiver is registered at most once and unregistered only when registered.
	 */
	private boolean isLoginReceiverRegistered;
	
	ActivityManager activityManager;	
	
	private ActionBarDrawerToggle mDrawerToggle;
	
	public HashMap<String,PinHelper>HM_MARKERS=new HashMap<String, PinHelper>();

	protected Toast mInfoToast;
	protected DataBaseHelper myDbHelper;

	/**
	 * Result of the Play services check in onResume: 0 when available, 1 while a recoverable-error
	 * dialog is shown, 2 when the activity must close.
	 */
	public int playServicesOkay=1;
	/**
	 * Set by setupAfterSplash on the unbranded path and by initVariables, whose body runs only
	 * while this is false.
	 */
	public boolean didInitializeVariables=false;
	
	public String rebrandCode=null;
	public String processRebrandCode=null;
	/**
	 * onResume restarts the location client only while this is false.
	 */
	public boolean isFirstLaunch=false;
	/**
	 * The install-referral listener shows a branded fragment only while this is null.
	 */
	public AlertDialog locDialog=null;
	public Location oldLocation=null;
	
	private Tracker globalTracker,clientTracker;
	/**
	 * Creates the global tracker on first use and returns the same instance afterwards;
	 * synchronized so concurrent first calls cannot create two trackers.
	 */
	public synchronized Tracker getDefaultTracker(){
		if(globalTracker == null){
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);			
			globalTracker = analytics.newTracker(C.GA_GLOBALKEY);
		}
		return globalTracker;		
	}
	
	/**
	 * Same lazy creation as getDefaultTracker, but keyed with the current client's analytics key;
	 * processBranding attaches campaign parameters to it.
	 */
	public synchronized Tracker getClientTracker() {
	  if (clientTracker == null) {
	  	GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	    clientTracker = analytics.newTracker(ActiveApplication.getAwClient().getGaKey());
	  }
	  return clientTracker;
	}
	
	
	
	/**
	 * Chooses which of the clearPolygon and searchHere views toggleClearPolygonSearchHere shows:
	 * one, the other, or neither.
	 */
	public enum showLeft{
		CLEAR_POLYGON,
		SEARCH_HERE,
		NONE
	};

	
	/**
	 * Passed to the header bar's setStatus and makeStatus; searchFinished always ends with LOADED,
	 * whatever the outcome.
	 */
	public enum Status{
		WAITING,
		LOADING,
		LOADED,
		ERROR,
	};

	
//##################AppLaunchAndCoreMethods!!!#####################
	@Override
	public void onCreate(Bundle savedInstanceState){
	  

		super.onCreate(savedInstanceState);		
		
		// Window features must be requested before setContentView adds content, so this call has
		// to stay ahead of it.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		setTheme(R.style.MyTheme);				
		getActionBar().hide();
		
		setContentView(R.layout.activity_mapresults);

		
		// Reacts only to the InstallReferral key. A referral that arrives after launch re-resolves
		// the branded realtor, but the branded fragment is shown only if setup has already run and
		// no location dialog is open.
		prefsChangedListener=new SharedPreferences.OnSharedPreferenceChangeListener(){
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key){
				if(key.equals("InstallReferral")){
					String lateBrand = sharedPreferences.getString("InstallReferral", null);				
					prefsBrandedRealtor=com.renredex.activemobile.ActiveApplication.shouldBrandRealtor(lateBrand);
					if(ALREADY_LOADED_ALLOW_NEW_INTENT && prefsBrandedRealtor!=null && locDialog==null){
						launcher.showBrandedFragment(prefsBrandedRealtor.getRebrand(),false,false,null);
					}
				}
			}
		};
		// The listener is held in a field so it stays referenced while registered; onDestroy
		// unregisters it from the same preferences file.
		getSharedPreferences("installPrefrences", Context.MODE_WORLD_READABLE).registerOnSharedPreferenceChangeListener(prefsChangedListener);
		
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState){
		super.onPostCreate(savedInstanceState);		
		((ActiveApplication) getApplicationContext()).setFirstLaunch();
		BJAnalytics.sendPlainView("map",com.renredex.activemobile.ActiveApplication.getContext());
		
		// MapOpsHelper.mContext is a static set here and again in onResume, so the helper always
		// points at the current instance.
		getFragmentManager().addOnBackStackChangedListener(this);                
		MapOpsHelper.mContext=this;		

		wB=new WebBuddy(this);
		launcher=new FragmentLAUNCHER(this);
		headerBar=new HeaderBarController(this,null);				
		MapOpsHelper.setupActionBar();
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().hide();
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		// The drawer starts locked closed; the toggle unlocks it when it opens and re-locks it
		// when it closes, so a swipe cannot open it from the closed state.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);	    
		mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.drawable.arrow,R.string.app_name,R.string.app_name){
			public void onDrawerClosed(View view){				
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				invalidateOptionsMenu();				
			}
	
			public void onDrawerOpened(View drawerView){
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				invalidateOptionsMenu();
			}
		};
	
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		Account.inflate(this);
		// A deep-link code in the launching intent wins; the referral fallback below runs only
		// when the link gives no realtor.
		prefsBrandedRealtor=processBranding(getIntent());
		// Without a link, an install referral stored before this start brands its agent.
		if(prefsBrandedRealtor==null)
			prefsBrandedRealtor=ActiveApplication.shouldBrandRealtor(checkForBranding(null));

		
		Boolean firstLoad=ActiveApplication.isFirstLoad();
		// For client 21, a single tracking request is sent, and only on the first load.
		if(ActiveApplication.isClient(21)){
			if(firstLoad){
				Random r=new Random();
				// nextInt(999990000) + 10000 gives a value from 10000 to 999999999, used as the
				// request's order value.
				int randNum=r.nextInt(999990000) + 10000;				
				String floodlightURL=String.format("https://ad.doubleclick.net/ddm/activity/src=FLOODLIGHT_SRC_ID;type=appdo0;cat=lyona0;dc_lat=0;dc_rdid=;tag_for_child_directed_treatment=0;ord=%s", String.valueOf(randNum)); 
				
				// The request's output is ignored; the empty done callback only completes the
				// listener.
				new HttpUtil(floodlightURL, new HttpUtil.HttpResultListener(){
					@Override
					public void done(String output){	
					}
				}, null,false);
			}
			
		}
		
		// The terms-of-use flag is true only when the client requires it and this is the first
		// load; the second flag is true only for client 18.
		this.launcher.showXSplash(ActiveApplication.getAwClient().requireTOULaunch() && firstLoad,ActiveApplication.getAwClient().getCLIENT_ID()==18?true:false,firstLoad,0,null);
		

	}
	
	

//############################IntentDelegate#################
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Request 900 with RESULT_OK saves the current search using the visible map square as its
		// polygon; other result codes do nothing.
		if(requestCode==900){
			if(resultCode==RESULT_OK){				
				bossManager.saveCurrentSearch(this, MapOpsHelper.getMapSquarePolygon());				
			}
		}else if(requestCode==C.AR_VIEW_PROPERTY_SELECTED){
			// A returned property is re-fetched with MapOpsHelper.getPropertyXML; with no property
			// the header is restored for the map.
			if(data!=null && data.hasExtra("selected_property")){

				Property selPro=(Property)data.getSerializableExtra("selected_property");
				if(selPro!=null){
					MapOpsHelper.getPropertyXML(selPro, true, null);
				}
								
			}else{
				headerBar.revertActionBarForMap();
			}
			
			
		}
	}
	
	
	
//###################XSPLASH LAUNCH/DISMISS############################
	public void killWelcomeDialog(final LatLng location){	
		// With no location the dialog closes at once and the fullscreen flag is cleared 500 ms
		// later. With a location the dialog closes after 500 ms and then setupAfterSplash runs at
		// that point.
		if(location==null){			
			welcomeDialog.dismiss();						
			welcomeDialog=null;
		}
		
		Handler h=new Handler();
		h.postDelayed(new Runnable(){
			@Override
			public void run(){
				if(location!=null){				
					welcomeDialog.dismiss();
					welcomeDialog=null;
					setupAfterSplash(location,false,false);
				}else{
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			}
		},500);					
	}
	
	
	public void doInitialDimPrompts(final DIALOG_TYPE dType,final Boolean helpLegendAfter, final LatLng location){
		// The activity is passed as the DimDialogDelegate, so the user's answer reaches
		// dimDialogDone with the same dType.
		new DimDialog(this,dType,null,helpLegendAfter,location,this);
	}
	

	
	public void doDimWelcomeScreens(String message, String leftButtonText,
			String rightButtonText, final Boolean hintsAfter, final LatLng location)
	{
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View promptView=inflater.inflate(R.layout.dialog_dimprompt, null);
			
		// A null or empty message gives a plain dialog that closes on any tap; otherwise a
		// two-button location prompt is built.
		if(message!=null && !message.isEmpty()){
			welcomeDialog=new Dialog(this,R.style.PopupTheme2);
			String promptText=ActiveApplication.getAwClient().getDisplayName(false);
			// Client 18 names a fixed area in the prompt; every other client repeats its display
			// name as the area.
			if(ActiveApplication.getAwClient().getCLIENT_ID()==18)
				promptText=promptText+" would like to use your current location.  If you would like to see properties around Harborview instead of around you, please choose \"Don't Allow\"";			
			else
				promptText=promptText+" would like to use your current location.  If you would like to see properties around "+promptText+" instead of around you, please choose \"Don't Allow\"";
					
			TextView tv=(TextView)promptView.findViewById(R.id.tv_Message);
			// The literal message "location" selects the composed prompt above; any other text is
			// shown as given.
			if(message.equals("location"))
				tv.setText(promptText);
			else
				tv.setText(message);
			
			Button leftButton=(Button)promptView.findViewById(R.id.btn_Left);
			Button rightButton=(Button)promptView.findViewById(R.id.btn_Right);

			leftButton.setText(leftButtonText);
			rightButton.setText(rightButtonText);			
			
			// The left button refuses location use and the right one allows it. With hintsAfter,
			// the prompt text is hidden and the map legend is shown, and the next tap anywhere
			// closes the dialog.
			leftButton.setOnClickListener(new View.OnClickListener(){@Override
				public void onClick(View v){
					ActiveApplication.setLocationUseAllowed(false);					
					if(hintsAfter){
						promptView.findViewById(R.id.layout_PromptText).setVisibility(View.GONE);
						welcomeDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.help_map_legend));
						promptView.setOnClickListener(new View.OnClickListener(){@Override
							public void onClick(View v)
						{
							killWelcomeDialog(location);	
						}});												
					}else									
						killWelcomeDialog(location);
				}
			});
	       
	        rightButton.setOnClickListener(new View.OnClickListener(){
				@Override
	            public void onClick(View v){	
	            	ActiveApplication.setLocationUseAllowed(true);
	            	if(hintsAfter){
						promptView.findViewById(R.id.layout_PromptText).setVisibility(View.GONE);
						welcomeDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.help_map_legend));
						promptView.setOnClickListener(new View.OnClickListener(){@Override
							public void onClick(View v)
						{
							killWelcomeDialog(location);	
						}});											
		        	}
		        	else
		        		killWelcomeDialog(location);
	        	}
	        });
	        
			promptView.findViewById(R.id.layout_PromptText).setVisibility(View.VISIBLE);
			
		}else{
			welcomeDialog=new Dialog(this,R.style.PopupTheme);
			promptView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
			{				
				killWelcomeDialog(location);				
			}});
		}		        		        
		welcomeDialog.setContentView(promptView);	    
		welcomeDialog.show();
	}
	
	
	public Realtor processBranding(Intent intent){
		//DEEP LINKING....
		Realtor grabbedRealtor=null;
		
		// Only an intent that carries a data URI is read. A trimmed "code" query value resolves
		// the realtor, and either utm parameter forwards the whole URI to the client tracker; when
		// both are present it is forwarded twice.
		if(intent!=null && intent.getData()!=null){
			Uri uri=intent.getData();
			if(uri!=null){								
				if(uri.getQueryParameter("code")!=null){
					String uriBrand=uri.getQueryParameter("code").trim();
					grabbedRealtor=ActiveApplication.shouldBrandRealtor(uriBrand);
				}
				if(uri.getQueryParameter("utm_campaign")!=null){
					getClientTracker().setCampaignParamsOnNextHit(uri);
				}
				if(uri.getQueryParameter("utm_source")!=null){
					getClientTracker().setCampaignParamsOnNextHit(uri);
				}				
			}
		}
		
		return grabbedRealtor;
	}
	
	
	
	/**
	 * Finally fires up the entire shebang after the company splash is displayed
	 * 
	 * @param location - where the map camera is moved to
	 * @param isFirstLaunch - passed on to the branded screen
	 * @param shouldPromptToUseLocation - passed on to the branded screen
	 */	
	public void setupAfterSplash(LatLng location,Boolean isFirstLaunch,Boolean shouldPromptToUseLocation){		
		ActiveApplication.setVersionCode();
		// Set first so that a referral arriving from now on is shown at once by the preferences
		// listener.
		ALREADY_LOADED_ALLOW_NEW_INTENT=true;
			
		
		// A branded realtor skips all map setup here; the branded fragment receives the location
		// and the two flags instead.
		if(prefsBrandedRealtor!=null){
			launcher.showBrandedFragment(prefsBrandedRealtor.getRebrand(),isFirstLaunch,shouldPromptToUseLocation,location);
		}else{	
			MapOpsHelper.initializeMapOpsHelper(this);		
			mAccountManager=AccountManager.getInstance();
			
			mapFooter=(MapFooterController)findViewById(R.id.mapFooterController);
						
			// Zoom 12 centres on the location; when the animation finishes the visible area is
			// searched, while a cancelled animation only leaves fullscreen.
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 12),new GoogleMap.CancelableCallback(){
				@Override
				public void onFinish(){
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					onSearchHereClick(null);
				}
				@Override
				public void onCancel(){
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}				
			});
			

					
			// Favourites are fetched only for an account that already has a token.
			if(mAccountManager.getAccountToken()!=null)
				mAccountManager.fetchSearchesOrFavorites(mAccountManager.getAccountToken(),WebRequest.FAVORITES_URL);
					
				
			aSlider=new AccountSlider(this,new String[]{getResources().getString(R.string.txt_Login),getResources().getString(R.string.txt_Places),getResources().getString(R.string.txt_MyRealtor),getResources().getString(R.string.txt_MySearches),getResources().getString(R.string.txt_Favorites)},true,mDrawerList);						
			mDrawerList.setAdapter(aSlider);

			
			myDbHelper=new DataBaseHelper(this);
			
			// A database that cannot be created turns into an Error, which ends the app rather
			// than running without search data.
			try{
				myDbHelper.createDataBase();
			}catch(IOException e){
				throw new Error("Unable to create database");
			}										
			
			initAutoCompleteText();
			
			didInitializeVariables=true;
		}		

	}

	protected void initVariables(){
		// Runs its body once. The search manager is created only while the splash fragment is
		// present, and that fragment is then sent message -1.
		if(didInitializeVariables==false){
			didInitializeVariables=true;

			if(launcher==null){
				launcher=new FragmentLAUNCHER(this);		
			}
			
			Frag_XSplash xsplashFrag=(Frag_XSplash)launcher.returnFragment("xsplash");
			if(xsplashFrag!=null){						
				bossManager=new SearchBossManager(this, this);
				xsplashFrag.postMessage(-1, false, null, null, 0);
			}	
		}						
	}

	

	
//######################AutoComplete TextView Methods#################		
	public void killAutoCompKeyboard(){
		Utility.killKeyboard(autoCompTextView);
	}
	
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initAutoCompleteText(){
		// The search field gets its adapter lazily on first focus. A non-empty cities resource
		// gives a fixed ArrayAdapter; otherwise a database-backed AutoFillAdapter is queried on
		// each text change.
		autoCompTextView=(AutoCompleteTextView)findViewById(R.id.search_field);
		ImageView clearIcon=(ImageView)findViewById(R.id.thumbnail_view2);
		
		clearIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				autoCompTextView.setText(null);
			}
		});
		
		autoCompTextView.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// autoAdapter is assigned only when the cities array is empty, in the focus
				// listener below; a cities list filters by itself.
				if(s!=null && s.length()>=1 && autoAdapter!=null)
					autoAdapter.queryForMLS(s.toString());
			}
			@Override
			public void afterTextChanged(Editable s) {}			
		});
		
		autoCompTextView.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
	        public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	        {
	        	// Returning false leaves the action unconsumed, so the default editor handling
	        	// still runs after the search starts.
	        	if(actionId==EditorInfo.IME_ACTION_SEARCH)
	        	{
	        		mapFooter.searchChanged();
	        		onSearchClick(false);	        		
	        	}
	            return false;
	        }
	    });
		
		autoCompTextView.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v,boolean hasFocus)
			{
				// Removing the focus listener before building the adapter makes this branch run
				// once per field.
				if(hasFocus && haveLoadedCities==false){
					v.setOnFocusChangeListener(null);					
					
					if(getResources().getStringArray(R.array.cities).length>0){
						ArrayAdapter adapter = new ArrayAdapter(MapResultsActivity.this,R.layout.v_autocomp_row, getResources().getStringArray(R.array.cities));			
						autoCompTextView.setAdapter(adapter);
					}else{
						autoAdapter=new AutoFillAdapter(MapResultsActivity.this, R.layout.v_autocomp_row, myDbHelper);						
						autoCompTextView.setAdapter(autoAdapter);
					}

					haveLoadedCities=true;
				}
			}
		});
	}
//##############################GO METHODS#################	
	public void goBack(View v){		
		// popBackStackImmediate updates the count before the check below, so the action bar
		// reappears as soon as the last entry is popped.
		getFragmentManager().popBackStackImmediate();		
		if(getFragmentManager().getBackStackEntryCount()<1){		
			headerBar.showHideActionbar(true);			
		}

	}
	

	
//#######################MapActivity Methods#################
	protected boolean isRouteDisplayed(){
        // MapActivity requires this; no routes are drawn.
        return false;
    }

	
	
	/**
	 * Called when the 'Search this Location' icon is pressed; target is null when called from code
	 */
	public void onSearchHereClick(View target){
		// The footer is notified only for a real tap; calls from code pass null and skip it.
		if(target!=null)
			mapFooter.searchChanged();
		
		fromOnSearchHereClick=true;							
		// The visible map square becomes the search polygon before the current search object is
		// reset.
		bossManager.setPolygon(MapOpsHelper.getMapSquarePolygon());
		bossManager.setCurrentSearchObject(null,true,false);		
	}
	
	public void onSearchClick(Boolean isCity){
		mapFooter.searchChanged();
		String searchText=autoCompTextView.getText().toString();
		
	
		// Empty text only shows a toast. Otherwise the field is cleared and any existing city,
		// street or address filters are removed before the new filter is built.
		if(searchText!=null && !searchText.equals("")){
			Utility.killKeyboard(autoCompTextView);
			autoCompTextView.setText("");
			fromOnSearchHereClick=false;			
			
			//REMOVE CITY, STREET, ADDRESS, ETC
			bossManager.removeLocationFilters(MapOpsHelper.getMapSquarePolygon(),null);	
			Filter newFilter;

			// For example, a city pick for "Springfield" adds a CITY filter directly. Free text is
			// classified by Utility.determineTypeOfSearch, and a result of type NULL adds nothing,
			// though the old location filters are already gone.
			if(isCity)
				newFilter=new Filter(Filter.FilterType.CITY,searchText);
			else
				newFilter=Utility.determineTypeOfSearch(searchText, getResources(), autoAdapter);
			
			if(newFilter.getType()!=FilterType.NULL){
				bossManager.addSearchFilter(newFilter);	
				bossManager.changeSearchType(GeoType.NONE);	
			}								
		}else{
			setToast("Please enter a search",Toast.LENGTH_SHORT);
		}
			
	}
	


	
	public void setSearchType(GeoType type,Boolean clearAfter){			
		String search_toast=null;

		// Every type except POLYGON locks map movement.
		if(type!=GeoType.POLYGON)
			MapOpsHelper.map_moveable=false;		
		
	  	switch(type){
		  	// ME and NONE both switch the search to ME, but only ME shows a toast.
		  	case ME:		
		  	case NONE:
		  		bossManager.changeSearchType(GeoType.ME);		  		
		  		if(type==GeoType.ME)
		  			search_toast="Searching for properties around your location";		  		
		  		break;
		  	case POLYGON:
		  		// Entering polygon mode cancels any visible info toast and shows none.
		  		if(mInfoToast!=null)
		  			mInfoToast.cancel();
		  		
		  		bossManager.changeSearchType(GeoType.POLYGON);
		  		break;
		  	case EXPLORE:		  		
		  		bossManager.changeSearchType(GeoType.EXPLORE);		  		
		  		search_toast="Continually searching for properties around you as you move";		  		
		  		break;
	  	}
			
		if(search_toast!=null)
			setToast(search_toast, Toast.LENGTH_SHORT);
		
		//CLEAR AREA?
		if(clearAfter){
			MapOpsHelper.clearProperties();
		}
	}
	
	public void toggleClearPolygonSearchHere(showLeft option){
		switch(option){
		case CLEAR_POLYGON:
			findViewById(R.id.clearPolygon).setVisibility(View.VISIBLE);
			findViewById(R.id.searchHere).setVisibility(View.GONE);
			break;
		case SEARCH_HERE:
			findViewById(R.id.clearPolygon).setVisibility(View.GONE);
			findViewById(R.id.searchHere).setVisibility(View.VISIBLE);
			break;
		case NONE:
			findViewById(R.id.clearPolygon).setVisibility(View.GONE);
			findViewById(R.id.searchHere).setVisibility(View.GONE);
			break;
		}
	}
	
	public void clearPolygonClick(View v){
		// Removes every map overlay and cluster item, drops the polygon objects and properties,
		// leaves hard-polygon mode and unlocks the map while staying in POLYGON search type.
		map.clear();
		mClusterManager.clearItems();		
		MapOpsHelper.nullifyPolygonObjects(true,true);
		bossManager.clearCurrentProperties();
		mapFooter.hardPolygon=false;
		MapOpsHelper.map_moveable=true;
		bossManager.changeSearchType(GeoType.POLYGON);	
		
	}
	
    public void launchNewAR(Boolean reloadPostDetails){
        // Nothing opens without a known location; the position goes in as a two-element array,
        // latitude then longitude, under "latlng".
        if(bossManager.getCurrentLocation()!=null){
        	Bundle b=new Bundle();
        	Location mapLoc=bossManager.getCurrentLocation();
        	double[] latlons={mapLoc.getLatitude(),mapLoc.getLongitude()};
        	b.putDoubleArray("latlng", latlons);
        	launcher.showTestAR(b);
        }
    }
	

	public void clearPlaces(Boolean withSelectedPOI){
		// selectedPOI is reset to an empty string only when asked; each stored place's marker is
		// removed from the map before the map is emptied.
		if(withSelectedPOI)
			MapOpsHelper.selectedPOI="";
		
		if(newPlacesMap==null)
			newPlacesMap=new HashMap<String,Place>();
		else if(newPlacesMap.size()>0){
			for(Place pM:newPlacesMap.values())pM.getMarker().remove();
			newPlacesMap.clear();
		}
	}
	
	public void setToast(String message,int duration){
		// Any duration other than the two Toast constants becomes LENGTH_SHORT; for example, 5 is
		// shown as short.
		if(duration!=Toast.LENGTH_LONG && duration!=Toast.LENGTH_SHORT)
			duration=Toast.LENGTH_SHORT;
		
		// A single Toast is reused, so a new message replaces the one on screen instead of queuing
		// behind it.
		if(mInfoToast==null)		 	
			mInfoToast=Toast.makeText(this,message,duration);	
 				
		else{
			mInfoToast.setText(message);
			mInfoToast.setDuration(duration);
		}
		
		mInfoToast.show();

	}
	
	
	public void onCallCompanyClick(View target){
		String companyPhone=ActiveApplication.getAwClient().getCompanyMapLogoPhoneNumber();
		// ACTION_DIAL only opens the dialer with the number filled in; with no number nothing
		// happens.
		if(companyPhone!=null){
			Intent i=new Intent(Intent.ACTION_DIAL);
			i.setData(Uri.parse("tel:"+companyPhone));
			startActivity(i);
		}		
	}
	
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {		
		View focusedView=getCurrentFocus();
		// Lifting a finger while the search field has focus hides the keyboard and drops focus.
		if(ev.getAction()==MotionEvent.ACTION_UP && focusedView!=null && focusedView.getClass().equals(AutoCompleteTextView.class)){					
			Utility.killKeyboard(focusedView);
			focusedView.clearFocus();			
		}
		
			
		Frag_Callout fc=(Frag_Callout)getFragmentManager().findFragmentByTag("callout");
		if(fc!=null && ev.getAction()==MotionEvent.ACTION_UP){
			int[]location=new int[2];
			// When the callout has no view yet, the event is consumed and not dispatched any
			// further.
			if(fc.getView()==null)
				return true;
			
			fc.getView().getLocationOnScreen(location);
			// The callout's screen position is read into location, where index 0 is x and index 1
			// is y, and an ACTION_UP whose y falls outside the callout pops it
			// through onBackPressed before the event is dispatched normally.
			if((ev.getY() < location[1]) || (ev.getY() > location[1]+fc.getView().getHeight())){
				onBackPressed();
			}
		}
		
		return super.dispatchTouchEvent(ev);   
    }
	
	
	@Override
	protected void onPause(){
		// Location updates stop on pause, and the login receiver is unregistered; an
		// IllegalArgumentException from unregistering is ignored.
		super.onPause();
		((ActiveApplication) getApplication()).didPause(this);
		
		if(bossManager!=null)
			bossManager.toggleLocationClient(false);	
		
		if(isLoginReceiverRegistered){
			try{
				unregisterReceiver(mLoggedInReceiver);				
			}catch(IllegalArgumentException e){}
			isLoginReceiverRegistered=false;
		}		
	}
	
	
    
    private void closeBecausePlayServices(){
    	// The dialog cannot be cancelled, so the only way out is OK, which finishes the activity.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("Please install Google Play Services to use this application")
    	.setCancelable(false)
    	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    		public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
	    	finish();
    	}
    	});
    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
    @Override
	protected void onResume() {		    	
		super.onResume();
		((ActiveApplication) getApplication()).didResume(this);				
		
		if(mClusterRenderer!=null)
			mClusterRenderer.updateContext(this);
				
		if(resources==null)
			resources=getResources();
		
		if(dispMetrics==null)
			dispMetrics=resources.getDisplayMetrics();
		
		MapOpsHelper.mContext=this;
				
	    // SUCCESS sets 0, runs initVariables and lets the rest of onResume run. A recoverable
	    // error with a dialog sets 1 and skips the rest. Any other outcome sets 2 and closes the
	    // activity.
	    int statusCode=GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    // Showing status
	    if(statusCode!=ConnectionResult.SUCCESS) {
	        if(GooglePlayServicesUtil.isUserRecoverableError(statusCode)){
	        	Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(statusCode,this,1001);
	        	if (errorDialog!=null){	        		
	        		errorDialog.setCancelable(false);
	        		playServicesOkay=1;
	        		errorDialog.show();
	        	}else
	        		playServicesOkay=2;        	
	        }else
	        	playServicesOkay=2;        
	    }else{
	    	playServicesOkay=0;    
	    	initVariables();
	    }
		
		
	    if(playServicesOkay==2){
	    	closeBecausePlayServices();
		}else if (playServicesOkay!=1){			
		    
		    if(activityManager==null)	    	
		    	activityManager=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
		    	    
			if(launcher==null)
		    	launcher=new FragmentLAUNCHER(this);

			if(wB==null)
				wB=new WebBuddy(this);
			
			MapOpsHelper.initializeMapOpsHelper(this);
			
			//Start our location manager back up if we need to			
			if(isFirstLaunch==false && this.getFragmentManager().findFragmentByTag("xsplash")==null && bossManager!=null && bossManager.hasGPSEnabled())
				bossManager.toggleLocationClient(true);				
			
			
			// With an active search, the header shows its filters, and a default order by list
			// price, descending, is added when no order filter exists.
			if(bossManager!=null && bossManager.getCurrentSearchObject()!=null){
				if(headerBar!=null)
					headerBar.setFilterText(Html.fromHtml(""+bossManager.getFiltersForDisplay(null)));			
				
				//ADD THE DEFAULT ORDER IF MISSING
				if(bossManager.getCurrentSearchObject().hasFilter(Filter.FilterType.ORDER)==false)
					bossManager.addSearchFilter(new Filter(Filter.FilterType.ORDER,"list_price%2cdescending"));
			}
				

			if(!isLoginReceiverRegistered){									
				registerReceiver(mLoggedInReceiver,C.LoggedInFilter);
				isLoginReceiverRegistered=true;
			}				
			
			
			
		    Frag_PropDetails detailsFragment=(Frag_PropDetails)getFragmentManager().findFragmentByTag("propdetails");
		    Frag_RealtorBio realtorBioFragment=(Frag_RealtorBio)getFragmentManager().findFragmentByTag("realtorbio");
		    // At most one flag is cleared per resume: the bio's directions flag first, then the
		    // details page's directions flag, then its slideshow flag.
		    if(realtorBioFragment!=null && realtorBioFragment.viewedDirections){
		    	realtorBioFragment.viewedDirections=false;	    	
		    }else if(detailsFragment!=null){				
				if(detailsFragment!=null && detailsFragment.viewedDirections)
					detailsFragment.viewedDirections=false;					
				else if(detailsFragment!=null && detailsFragment.viewedFullSlideshow)
					detailsFragment.viewedFullSlideshow=false;
			}				
		}
	}
    
    
	//#################LOGGED IN RECEIVER METHODS############
	public class LoggedInReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context,Intent intent){
			// A missing reason extra does nothing, and -1 falls to default. Reason 4 updates the
			// open details page's favourite, 3 saves the current search, and 2 marks the bio
			// header preferred before falling into default.
			if(intent.hasExtra("reason")){
				int reason=intent.getIntExtra("reason",-1);
				
				switch(reason){
				case 4:				
					Frag_PropDetails detailsfragment=(Frag_PropDetails)getFragmentManager().findFragmentByTag("propdetails");
					if(detailsfragment!=null)
						detailsfragment.makeRemoveFavorite();
					break;
				case 3:					
					bossManager.saveCurrentSearch(context,MapOpsHelper.getMapSquarePolygon());				
					break;
				case 2:
					Frag_RealtorBio biofragment=(Frag_RealtorBio)getFragmentManager().findFragmentByTag("realtorbio");				
					if(biofragment!=null && biofragment.bioHeader!=null)
						biofragment.bioHeader.makePreferredOnLoginSuccess();											
				default:				
					break;
				}
				
			}		
		}	
	}
    
	
	@Override
	public void onNewIntent(Intent intent){    
	    // Only a new intent that resolves a realtor changes the branding; the branded fragment is
	    // shown 800 ms later with the newly stored realtor.
	    Realtor r=processBranding(intent);

	    if(r!=null){
	    	this.prefsBrandedRealtor=r;	    	
	    	Handler h=new Handler();
	    	h.postDelayed(new Runnable(){
	    		@Override
	    		public void run(){
			    	launcher.showBrandedFragment(prefsBrandedRealtor.getRebrand(),false,false,null);	
	    		}
	    	},800);	    	
	    }

	}

	
	
	public String checkForBranding(String rebrand){
    	// With no argument and no branded realtor yet, the stored install referral is read, with
    	// "" as its default.
    	if(rebrand==null && !ActiveApplication.hasBrandedRealtor()){    		
    		SharedPreferences installPref=getSharedPreferences("installPrefrences", Context.MODE_WORLD_READABLE);    		
    		rebrand=installPref.getString("InstallReferral","");
    	}

		// Null or empty becomes null. A value is also dropped when a branded realtor exists whose
		// rebrand equals rebrandCode.
		if(rebrand==null || rebrand.length()<1)
			rebrand=null;
    	else if(ActiveApplication.hasBrandedRealtor() && ActiveApplication.getBrandedRealtor().getRebrand().equals(rebrandCode))
			rebrand=null;

    	return rebrand;
	}
	
    


	
	
	/**
	 * The body is empty, so this activity adds nothing to the saved-state bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState){
	  }
	
	
	
	
	
	@Override
	public void onStop(){
		// Stopping closes the database helper and unregisters the login receiver, with the same
		// guard and ignored exception as onPause.
		super.onStop();		
		
		if(myDbHelper!=null)
			myDbHelper.close();
		
		if(isLoginReceiverRegistered){
			try{
				unregisterReceiver(mLoggedInReceiver);				
			}catch(IllegalArgumentException e){}
			isLoginReceiverRegistered=false;
		}		
	}
	
	@Override
	protected void onDestroy(){       
        super.onDestroy();
        try{
        	// A failure to unregister is logged and does not stop the rest of the teardown.
        	getSharedPreferences("installPrefrences", Context.MODE_WORLD_READABLE).unregisterOnSharedPreferenceChangeListener(prefsChangedListener);
        }catch(Exception e){
        	Log.e("LOG_BRANDING","Error unregistering shared prefs receiver:"+e.getMessage());
        }        
		
		if(mClusterRenderer!=null)
			mClusterRenderer.blowOutPins();
		
        // The marker map is emptied before the reference is dropped, and the controllers are
        // released with it.
        HM_MARKERS.clear();
        HM_MARKERS=null;
        bossManager=null;
        mapFooter=null;
        headerBar=null;
        launcher=null;        
        
    }
	
    
//##################SEARCH NOTIFIER METHODS################
	@Override
	public void searchFinished(int result_count, ArrayList<Property> properties, String status, String nextURL,Boolean forNext,Boolean moveAnyway){
		// Place markers and the selected POI are cleared before any property result is handled.
		clearPlaces(true);				
		
		headerBar.setStatus(Status.LOADED);
		
		bossManager.setTotalCount(result_count);
		bossManager.setNextURL(nextURL);
		bossManager.setIsSearching(false);
		
		// Any status other than "OK" is shown as a toast and no pins change.
		if(status.equals("OK")==false){
			Toast.makeText(this,status,Toast.LENGTH_SHORT).show();
			headerBar.makeStatus(Status.LOADED);						
		}else{
			
			Frag_Boss fb=(Frag_Boss)getFragmentManager().findFragmentByTag("boss");
			
			// An empty result shows the no-results toast unless the boss fragment is in list mode.
			// It then tries, in order, to redraw a hard polygon, redraw the rectangular polygon,
			// geocode an address or frame a saved polygon.
			if(properties==null || properties.size()<1 || result_count==0){
				if(fb==null || fb.typeofview!=C.BOSS_LISTMODE){
					Toast toast=Toast.makeText(this,Html.fromHtml(getResources().getString(R.string.txt_NoSearchResults)),Toast.LENGTH_SHORT);
					
	                TextView v=(TextView)toast.getView().findViewById(android.R.id.message);
	                if(v!=null)v.setGravity(Gravity.CENTER);
	                
					toast.show();	
				}
				
				if(mapFooter.selectedButton==mapFooter.polygon.getId() && mapFooter.hardPolygon){
					//HARD POLYGON
					MapOpsHelper.redrawCustomPolygon(bossManager.getCurrentSearchObject().getPolygon(),true);
					headerBar.makeStatus(Status.LOADED);						
					return;
				}else if(mapFooter.selectedButton==mapFooter.polygon.getId() && MapOpsHelper.rectOptions!=null){
					//Even a Map (Rectangular) Polygon
					map.addPolygon(MapOpsHelper.rectOptions);
					headerBar.makeStatus(Status.LOADED);						
					return;
				}else{
					// With an MLS filter, an empty result falls through to the property handling
					// below instead of returning here.
					if(!bossManager.getCurrentSearchObject().hasFilter(Filter.FilterType.MLS)){
						
						if(bossManager.getCurrentSearchObject().hasFilter(Filter.FilterType.ADDRESS)){
							String tryVal=bossManager.getCurrentSearchObject().getFilter(Filter.FilterType.ADDRESS).getValue();
							// A trimmed address of at least five characters is geocoded instead;
							// for example, "12 Main" (7) is geocoded, but "12 A" (4) is not.
							if(tryVal!=null && tryVal.trim().length()>=5){
								MapOpsHelper.geoCodeString(tryVal,this,true);
								return;								
							}							
						}else if(moveAnyway && bossManager.getCurrentSearchObject().getPolygon()!=null){
							// The bounds start at integer extremes so the first point replaces all
							// four. For points (40, -75) and (41, -74) the result is lat 40 to 41
							// and lon -75 to -74, framed with 80 pixels of padding.
							double minLat= Integer.MAX_VALUE ;  
							double maxLat= Integer.MIN_VALUE ;  
							double minLon= Integer.MAX_VALUE ;  
							double maxLon= Integer.MIN_VALUE ;  
							try{
								for(LatLng point:bossManager.getCurrentSearchObject().getPolygon().getPointsAsLatLng()){		            
									maxLat=Math.max(point.latitude,maxLat);
									minLat=Math.min(point.latitude,minLat);
									maxLon=Math.max(point.longitude,maxLon);
									minLon=Math.min(point.longitude,minLon);
								}
								
								LatLngBounds bounds=new LatLngBounds.Builder().include(new LatLng(maxLat,maxLon)).include(new LatLng(minLat,minLon)).build();	
								map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80));								
							}catch(Exception e){
								Log.e("LOG_CONFIGERROR","Error moving map for non-custom polygon saved search where zero results were returned:"+e.getMessage());																	
							}							
						}
						headerBar.makeStatus(Status.LOADED);						
						return;
					}
				}
			}			
			
			if(properties!=null){
				// A next page is appended, and in list mode the list loads it and returns without
				// rebuilding pins. A first page replaces the properties, notifies a list-mode
				// fragment, and pins are rebuilt in both cases.
				if(forNext==true){
					bossManager.setNextProperties(properties);
					if(fb!=null && fb.typeofview==C.BOSS_LISTMODE){
						fb.newLoadInProperties(result_count);	
						return;
					}
				}else{		
					bossManager.setProperties(properties);
					if(fb!=null && fb.typeofview==C.BOSS_LISTMODE)
						fb.sentFromMap();					
				}			
	            
				MapOpsHelper.buildPins(false);
			}

            headerBar.makeStatus(Status.LOADED);						
		}
	}
	
	//############PLACE NOTIFIER METHODS############
	@Override
	public void placeSearchFinished(int result_count, List<Place> places, String status, String ogType)	{	
		MapOpsHelper.showProgress(null, false, false);
		
		// Null places means failure; a positive count adds one marker per place and stores it by
		// id; zero shows a no-results toast.
		if(places==null){
			Toast.makeText(this,"Could not load results for '"+MapOpsHelper.selectedPOI+"'",Toast.LENGTH_SHORT).show();
			clearPlaces(true);
		}else if(result_count>0){
			for(Place place:places){
	            Marker marker=map.addMarker(place.makeMarker(ogType,null));
	            place.setMarker(marker);					            
	            newPlacesMap.put(place.getId(), place);
			}
		}else{
			Toast.makeText(this,"No results for '"+MapOpsHelper.selectedPOI+"'",Toast.LENGTH_SHORT).show();
			clearPlaces(true);
		}
	}


	@Override
	public void webBuddyComplete(ArrayList outputArray, JsonObject jO,String rawOutput, WebRequest typeOfRequest, Boolean success) {
		// Only realtor-list responses are handled; every branch hides the progress indicator.
		if(typeOfRequest==WebRequest.REALTOR_LIST){	
			if(outputArray!=null && outputArray.size()>0){				
				MapOpsHelper.showProgress(null, false, false);
				launcher.showRealtorListFragment(outputArray,MapOpsHelper.chooseOnlyRealtorList,true);
			}else{
				MapOpsHelper.showProgress(null,false,false);
				Toast.makeText(this, "An error occurred while retrieving list", Toast.LENGTH_SHORT).show();				
			}
		}else{
			MapOpsHelper.showProgress(null, false, false);
		}			
	}

	@Override
	public void propertyFeedParsed(Property doneProperty,Fragment callingFragment,final Boolean fromAR,Boolean success)	{
		launcher.showDetailsPage(doneProperty, true,fromAR,callingFragment);
	}

	@Override
	public void realtorFeedParsed(Realtor doneRealtor, Fragment callingFragment,Boolean success)
	{
		Boolean hideRealtorListHeader=false;
		// When called from the realtor list, that list's search layout is hidden before the
		// realtor page opens over it.
		if(callingFragment!=null && callingFragment.getClass().equals(Frag_RealtorList.class))
			hideRealtorListHeader=true;
		
		if(doneRealtor==null){
			Toast.makeText(this, "An error occurred",Toast.LENGTH_SHORT).show();
		}else{				
			if(hideRealtorListHeader)
				((Frag_RealtorList)callingFragment).realtorSearchLayout.setVisibility(View.INVISIBLE);
			
			launcher.showRealtorPage(doneRealtor,false,true,false,null,callingFragment);
		}		
	}

	@Override
	public void onBackStackChanged(){
		if(bossManager!=null){
			if(getFragmentManager()==null || getFragmentManager().getBackStackEntryCount()<1){
				
			}else if(launcher!=null && launcher.returnFragment("callout")==null){
				
			}
				
		}
	}
	
	@Override
	public void onBackPressed(){	
		//TOP FRAGMENT IS XSPLASH
		if(launcher!=null && launcher.returnFragment("xsplash")!=null){			
			if(((Frag_XSplash)launcher.returnFragment("xsplash")).shouldTerminateApp())
				this.finish();			
		}else if(launcher!=null && launcher.returnFragment("filter")!=null && !((Frag_Filter)launcher.returnFragment("filter")).handleBackPress()){			
			return;
		}else{
			
			Boolean revertAfter=false;
			if(headerBar!=null && getActionBar()!=null && !getActionBar().isShowing())
				headerBar.showHideActionbar(true);
			
			int backstackcount=this.getFragmentManager().getBackStackEntryCount();


			// An open drawer is closed and nothing is popped.
			if(mDrawerLayout!=null && mDrawerList!=null && mDrawerLayout.isDrawerOpen(mDrawerList)){
				mDrawerLayout.closeDrawers();
			}else{

				Fragment frg =this.getFragmentManager().findFragmentByTag("boss");
				// With one entry and no boss fragment, the action bar is redrawn before popping.
				// With the boss fragment, its backing array is cleared and the map action bar is
				// restored after the pop.
				if(backstackcount==1 && frg==null){
					Utility.redrawActionBar(null,this);
				}else if(backstackcount==1){
					((Frag_Boss)frg).clearBackingArray();
										
					if(((Frag_Boss)frg).typeofview==C.BOSS_CLUSTERMODE)				
						headerBar.setListTitle("");		
					
					
					// With an empty back stack, a close-app confirmation replaces the default back
					// behaviour.
					revertAfter=true;					
				}else if(backstackcount==0 && mDrawerLayout.isDrawerOpen(mDrawerList)==false && this.getFragmentManager().getBackStackEntryCount()<1){
					new DimDialog(this,DIALOG_TYPE.CLOSE_APP,null, false,null,this);											
					return;
				}							
				
				
				super.onBackPressed();
				
				if(revertAfter)
					headerBar.revertActionBarForMap();
			}
		}
	}
	
	@Override
	public void dimDialogDone(DimDialog dialog,Boolean positiveResponse,DIALOG_TYPE dType,View v,final Object rObject){
		switch(dType){
		// The location answer is stored first. With tips to follow, the dialog becomes the legend,
		// centred on the GPS position only when location was allowed.
		case LOCATION:
			ActiveApplication.setLocationUseAllowed(positiveResponse);
			
			if(dialog.shouldShowTipsAfter()){
				LatLng tempLoc=null;
				if(bossManager!=null && bossManager.hasGPSEnabled() && positiveResponse==true)
					tempLoc=bossManager.getCurrentLocationLatLng();
				
				dialog.setAsLegend(this, tempLoc);
				
				
			}else{
				dialog.dismiss();
				// A dialog opened from a view replays that view's click only on a positive answer;
				// one opened without a view continues setup at the GPS position or the company
				// location.
				if(v!=null && positiveResponse){
					v.performClick();					
				}
				
				
				if(v==null){
					LatLng tempLoc=null;
					if(bossManager!=null && bossManager.hasGPSEnabled() && positiveResponse==true)
						tempLoc=bossManager.getCurrentLocationLatLng();
					
					if(tempLoc==null)
						tempLoc=ActiveApplication.getAwClient().getCompanyLocationLatLng();					
					
					setupAfterSplash(tempLoc, false, false);	
				}
			}
			break;
		case CLOSE_APP:
			dialog.dismiss();
			// A positive answer finishes the activity and then ends the process.
			if(positiveResponse){
				this.finish();				
				System.exit(0);
			}
			break;
			
		case HELP_LEGEND:
			dialog.dismiss();
			
			Handler h=new Handler();			
			// rObject must be a LatLng here; setup resumes at that point 500 ms after the legend
			// closes.
			h.postDelayed(new Runnable(){
				@Override
				public void run(){
					setupAfterSplash((LatLng)rObject, false, false);
				}						
			},500);
			break;
		case LOCATION_GPS_DISABLED:
			// A positive answer opens the system location settings; declining from the exploratory
			// footer button zooms to the company office instead.
			Boolean moveToOffice=false;
			if(v!=null && v.getId()==R.id.footerExploratory)
				moveToOffice=true;
			
			dialog.dismiss();
			if(positiveResponse)
				startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			else if(moveToOffice)
				MapOpsHelper.zoomToCompanyOffice(true);
			
			break;
		default:
			if(dialog.isShowing())
				dialog.dismiss();
			break;
		}
	}
    

}
