/*
 * Keeps one shared search state: the current SearchObject and its filters, an editable temporary
 * copy, the loaded property lists, the total count and the next-page URL. Searches run as
 * WI_SearchBoss tasks that report to the SearchNotifier. The stored Context is cast to
 * MapResultsActivity to clear the map, update the header bar and read the camera, so the manager
 * must be built with that activity. It is also the map's LocationSource and the fused-location
 * client. initLocation connects, onConnected picks slow or fast updates from the geo type, and
 * onLocationChanged routes each fix either to the splash fragment or to the map. In explore mode
 * it reruns the search after the user moves more than 200 meters.
 */
package com.renredex.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.renredex.account.AccountManager;
import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.config.C;
import com.renredex.dialogs.Dialog_TextEntry;
import com.renredex.fragments.Frag_XSplash;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Property;
import com.renredex.models.SearchPolygon;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.LatLng;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The class implements these interfaces so it can pass itself as the location listener, the
 * connection callbacks and the map's location source.
 */
public final class SearchBossManager implements LocationSource, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	//Singleton design pattern class - for managing all searches from
	//one location and updating all related views (eg. fragments)

	private static SearchBossManager INSTANCE = null; 
	/**
	 * Used only when a named search is saved from the dialog in saveCurrentSearch.
	 */
	private AccountManager mAccountManager; 
	/**
	 * True only after setNextURL received a non-null URL.
	 */
	private Boolean hasNextBatch = false;
	/**
	 * Static so getInstance can rebuild the singleton from the last context and notifier.
	 */
	private static Context mContext = null;
	/**
	 * setProperties replaces this reference with the caller's list, so the list is shared rather
	 * than copied.
	 */
	private ArrayList<Property> mCurrentProperties = new ArrayList<Property>();
	private ArrayList<Property> mNextProperties = new ArrayList<Property>();
	
	private Dialog_TextEntry saveSearchDialog;
	
	//editable copy of the current search
	private SearchObject temporarySearch = null;

	/**
	 * Static for the same reason as mContext; every WI_SearchBoss task started here except places
	 * searches reports to it.
	 */
	private static SearchNotifier delegate;
	/**
	 * Never negative; setTotalCount clamps values below zero to 0.
	 */
	private int mTotalResultCount = 0;
	private SearchObject mCurrentSearch;
	/**
	 * Static, so the pending page URL is shared by whichever instance is current.
	 */
	private static String next_url = null;

	//cache of all valid filter keys
	private ArrayList<String> validFilters;
	
	/**
	 * Stamped when a search or next batch starts; getElapsedTime measures from it.
	 */
	private long startTime;
	/**
	 * Set true when a search starts and cleared only through setIsSearching; onLocationChanged
	 * skips rerunning while it is true.
	 */
	private Boolean isSearching = false; 
	
	//FOR USER LOCATION
	private GoogleApiClient mGoogleApiClient;	
	/**
	 * Set true in onConnected when no splash fragment is showing, and false on connection failure
	 * or suspension.
	 */
	private boolean gpsEnabled = false;
	private Location mCurrentLocation;
	private Location mLastLocation;

	/**
	 * Set by activate and cleared by deactivate; fixes are forwarded to it only while the map has
	 * activated this source.
	 */
	private LocationSource.OnLocationChangedListener mMapLocationListener = null;
	/**
	 * Records which request is active, so changeSearchType re-registers only when the mode really
	 * changes.
	 */
	private Boolean SLOW_LOCATION_REQUESTS = true;
	
	/**
	 * Request used outside explore mode.
	 */
	private static LocationRequest REQUEST_SLOW = LocationRequest.create()
	        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
	        .setInterval(5000)
	        .setFastestInterval(15000);

	/**
	 * Request used in explore mode.
	 */
	private static LocationRequest REQUEST_FAST = LocationRequest.create()
	        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
	        .setInterval(5000)
	        .setFastestInterval(10000);
	
	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}
	
	/**
	 * Every construction overwrites the static context, notifier and INSTANCE, so the newest
	 * object becomes what getInstance returns.
	 */
	public SearchBossManager(Context context, SearchNotifier searchNotifier) {
		//CONSTRUCTOR
		delegate = searchNotifier;
		mContext = context;
		INSTANCE = this;
		mAccountManager = AccountManager.getInstance();
		
		// Each manager starts from an empty search; the client's default residential property-type
		// filter is added only when that value is non-empty.
		mCurrentSearch = new SearchObject();

		//check for client specific default filters
		if (!ActiveApplication.getAwClient().getDefaultFilterResidential().equals("")) {
			addSearchFilter(new Filter(Filter.FilterType.PROPERTY_TYPE, ActiveApplication.getAwClient().getDefaultFilterResidential()));
		}
	}
	
	/**
	 * Builds a Places nearby-search URL centred on the camera target. The radius is the distance
	 * from that centre to the far-left corner of the visible region. The task reports to the given
	 * PlaceNotifier, not the search delegate.
	 */
	public void doPlacesSearch(PlaceNotifier pnDelegate, String pType) {

		LatLng targetLocation = ((MapResultsActivity) mContext).map.getCameraPosition().target;
		String radiusForSearch = MapOpsHelper.centerToEdgeDistance(targetLocation, ((MapResultsActivity) mContext).map.getProjection().getVisibleRegion().farLeft);

		// Yields a string such as "40.5,-73.9", joining latitude and longitude with a comma.
		String targetLocationString = String.valueOf(targetLocation.latitude) + "," + String.valueOf(targetLocation.longitude);
		String placesURL = mContext.getString(R.string.places_host) + "/maps/api/place/nearbysearch/json?sensor=false&location=" + targetLocationString + "&radius=" + radiusForSearch + "&types=" + pType + "&key=" + ActiveApplication.getAwClient().getPlacesKey();

		WI_SearchBoss sb = new WI_SearchBoss(pnDelegate,  placesURL, mContext, pType);
		sb.execute();
	}
	
	public void setIsSearching(Boolean searching) {
		this.isSearching = searching;
	}

	/**
	 * Lazily fills validFilters on the first call from C.SEARCH_FILTERS, adding each type's key
	 * plus its min and max keys, all lowercased. The key argument is not lowercased, so callers
	 * must pass it in lowercase. "mlsid" is accepted only when the client ID is 10.
	 */
	public Boolean validateFilter(String key) {
		if (validFilters == null) {
			validFilters = new ArrayList<String>();
			for (Filter.FilterType ft : C.SEARCH_FILTERS) {
				if (ft.maxType != null) validFilters.add(ft.maxType.key.toLowerCase(Locale.US));
				if (ft.minType != null) validFilters.add(ft.minType.key.toLowerCase(Locale.US));
				validFilters.add(ft.key.toLowerCase(Locale.US));
			}
		}
		if (key.equals("mlsid") && ActiveApplication.getAwClient().getCLIENT_ID() != 10) return false;
		if (validFilters.contains(key)) return true;
		return false;
	}

	/**
	 * On first use, copies the current search through the two-argument constructor. The copy is
	 * dropped whenever setCurrentSearchObject installs a new search, so the next call copies that
	 * one.
	 */
	public SearchObject getTemporarySearch() {
		if (temporarySearch == null) temporarySearch = new SearchObject(mCurrentSearch, true); 
		return temporarySearch;
	}

	public void setTemporarySearch(SearchObject temp) {
		temporarySearch = temp;
	}
	
	/**
	 * Rebuilds the singleton only when INSTANCE is null and both statics survive; the constructor
	 * itself assigns INSTANCE. Returns null if no manager was ever built.
	 */
	public static SearchBossManager getInstance() {
		// RETURN INSTANCE
		if (INSTANCE == null && mContext != null && delegate != null) {
			new SearchBossManager(mContext, delegate);
		}
		return INSTANCE; 
	}

	public void setTotalCount(int count) {
		//NUMBER OF RESULTS 
		if (count < 0) mTotalResultCount = 0; else mTotalResultCount = count; 
	}

	/**
	 * Counts above 999 get US grouping, e.g. 1234 becomes "1,234"; smaller counts are plain
	 * digits.
	 */
	public String getTotalCount() { 
		if (mTotalResultCount > 999) return NumberFormat.getNumberInstance(Locale.US).format(mTotalResultCount);
		return String.valueOf(mTotalResultCount);
	}
	
	public int getTotalCountInt() {
		return mTotalResultCount;
	}
	
	public String getCurrentCount() {
		if (mCurrentProperties == null) return "0";
		return String.valueOf(mCurrentProperties.size());
	}
	
	public int getCurrentCountInt() {
		if (mCurrentProperties == null) return 0;
		return mCurrentProperties.size();
	}

	/**
	 * Truncates to whole seconds, e.g. 2500 ms elapsed gives "[2 SEC]".
	 */
	public String getElapsedTime(long endTime) {
		long elapsedMillis = endTime - startTime;
		long diffInSec = TimeUnit.MILLISECONDS.toSeconds(elapsedMillis);
		return "[" + String.valueOf(diffInSec + " SEC]");
	}	

	/**
	 * Shows at most 50 per query. A total of 1234 gives "50 of 1,234", 12 gives "12 of 12", and 0
	 * returns "No Properties" early.
	 */
	public String getHeaderResultText() {

		//display 50 max for our query results
		String result = null;
		if (mTotalResultCount >= 50) result = "50 of ";
		else if (mTotalResultCount == 0) return "No Properties"; 
		else result = getTotalCount() + " of ";

		if (result != null) result = result + getTotalCount();
		return result;
	}

	public Boolean getHasNextBatch() {
		return hasNextBatch;
	}

	public void setNextURL(String url) {
		next_url = url;
		hasNextBatch = (next_url != null);
	}

	/**
	 * Does nothing when no next URL is pending. Otherwise it marks a search in progress, restarts
	 * the timer, shows loading and fetches next_url for the search delegate.
	 */
	public void getNextBatchResults() {
		//get another batch
		if (next_url != null) {
			setIsSearching(true);
			startTime = Calendar.getInstance().getTimeInMillis();

			((MapResultsActivity) mContext).headerBar.makeStatus(MapResultsActivity.Status.LOADING);

			WI_SearchBoss sb = new WI_SearchBoss(delegate, mContext, next_url, -1, -1);
			sb.execute();
		}
	}

	public SearchObject getCurrentSearchObject() {
		return mCurrentSearch;
	}

	/**
	 * A null search keeps the current object, but the loaded properties are still cleared. A
	 * non-null search also discards the temporary copy. When runAfter is true the search reruns at
	 * once.
	 */
	public void setCurrentSearchObject(SearchObject search, Boolean runAfter, Boolean runIfNoResults) {
		if (search != null) {
			temporarySearch = null;
			mCurrentSearch = search;
		}
		mCurrentProperties.clear();
		if (runAfter) runCurrentSearch(runIfNoResults);
	}
	
	public void clearCurrentProperties() {
		mCurrentProperties.clear();
	}

	public void removeProperty(Property p) {
		if (mCurrentProperties.size() > 0 && mCurrentProperties.contains(p)) {
			mCurrentProperties.remove(p);
		}
	}
	
	/**
	 * Clears only map state: cluster items, the activity's manager properties, the selected pin
	 * and every map overlay. The search filters are left untouched.
	 */
	public void resetFiltersAndUpdate(MapResultsActivity mapActivity) {
		//KILL EVERYTHING - GOODBYE
		
		//PROPERTY MAP AND CLUSTERS ALL CLEARED
		mapActivity.mClusterManager.clearItems();
		mapActivity.bossManager.clearCurrentProperties();
		mapActivity.selectedPinHelper = null;
		
		//CLEAR THE MAP
		mapActivity.map.clear();
	}

	/**
	 * Order matters. The map is emptied before the task starts so stale pins never mix with new
	 * results. The header shows the current filters and loading state before the request goes out.
	 */
	public void runCurrentSearch(Boolean moveIfNoResults) {
		setIsSearching(true);
		startTime = Calendar.getInstance().getTimeInMillis();
		resetFiltersAndUpdate((MapResultsActivity) mContext);
		((MapResultsActivity) mContext).headerBar.setFilterText(Html.fromHtml("" + getFiltersForDisplay(null)));
		((MapResultsActivity) mContext).headerBar.makeStatus(MapResultsActivity.Status.LOADING);
		WI_SearchBoss sb = new WI_SearchBoss(delegate, mCurrentSearch, mContext, moveIfNoResults);
		sb.execute();
	}

	/**
	 * With a non-null list, the old list is cleared before being replaced. Anyone still holding
	 * the list from getProperties therefore sees it empty.
	 */
	public void setProperties(ArrayList<Property> ps) {
		//current property results
		if (ps == null) {
			mCurrentProperties.clear();
		} else {
			mCurrentProperties.clear();
			mCurrentProperties = ps;
		}
	}
	
	public ArrayList<Property> getProperties() {
		return mCurrentProperties;
	}

	/**
	 * Unlike setProperties, a non-null list replaces the old one without clearing it first.
	 */
	public void setNextProperties(ArrayList<Property> ps) {
		//next property results
		if (ps == null) {
			mNextProperties.clear();
		} else {
			mNextProperties = ps;
		}
	}
	
	public ArrayList<Property> getNextProperties() {
		return mNextProperties;
	}

	/**
	 * Dismisses only when the dialog is attached. The reference is dropped either way.
	 */
	public void killSaveSearchDialog() {
		if (saveSearchDialog != null && saveSearchDialog.isAdded()) {
			saveSearchDialog.dismiss();
		}
		saveSearchDialog = null;
	}
	
	/**
	 * Builds the saved query string. Example: filters "&beds=3&baths=2" with a polygon become
	 * "?beds=3&baths=2&bounds=…". Empty filters become "?orderby=list_price%2cdescending" plus any
	 * bounds.
	 */
	@SuppressLint("InflateParams")
	public void saveCurrentSearch(Context context, SearchPolygon polygon) {
		SearchObject tempCurrentSearch = new SearchObject();

		//bounds of the current search, or of the given polygon
		tempCurrentSearch = mCurrentSearch;
		String bounds = "";
		// The search's own polygon takes precedence over the polygon argument for the bounds.
		if (tempCurrentSearch.getPolygonString() != null) {
			bounds = "&bounds=" + tempCurrentSearch.getPolygonString();
		} else if (polygon != null && polygon.getPointsAsSearchString() != null) {
			bounds = "&bounds=" + polygon.getPointsAsSearchString();
		}

		//set up to save the search to the user's account
		if (polygon != null) removeLocationFilters(polygon, null);
		// Final so the dialog callback can capture the finished string.
		final String saveFiltersString;
		String saveFilters = tempCurrentSearch.getFiltersForSearch(false);

		//IF SAVE FILTERS IS EMPTY, ATTACH A DEFAULT ORDERBY
		if (saveFilters == null || saveFilters.length() < 1) {
			saveFilters = "&orderby=list_price%2cdescending";
		} else {
			// Spaces are the only characters escaped here.
			saveFilters = saveFilters.replace(" ", "%20");
		}

		// The saved string must begin as a query, so a leading "&" is swapped for "?".
		if (saveFilters.startsWith("&")) {
			saveFilters = saveFilters.substring(1);
			saveFilters = "?" + saveFilters;
		}

		saveFilters += bounds;
		saveFiltersString = saveFilters;

		saveSearchDialog = Dialog_TextEntry.newInstance("Save search", "Name (required)", null, null);
		saveSearchDialog.setDelegate(new Dialog_TextEntry.DialogTextInterface() {
			@Override
			public void didEnterText(String enteredText) {
				if (!TextUtils.isEmpty(enteredText)) {
					// The name is appended URL-encoded; the dialog stays open until a non-empty
					// name is given.
					mAccountManager.saveSearchBoss(saveFiltersString + "&search_name=" + Uri.encode(enteredText));
					Toast.makeText(mContext, "Search saved as " + enteredText, Toast.LENGTH_SHORT).show();
					// Resets paging on the live search after a successful save.
					mCurrentSearch.offset = 0; 
					saveSearchDialog.dismiss();
				} else { 
					Toast.makeText(mContext, "Please name this search", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The context must be a MapResultsActivity, since its fragment manager hosts the dialog.
		saveSearchDialog.show(((MapResultsActivity) context).getFragmentManager(), "d_textentry");
	}

	/**
	 * Swaps between fast and slow location requests only when the client is connected and the mode
	 * actually changes. The flag is updated even when disconnected, and onConnected later picks
	 * the request from the geo type. Every type except POLYGON drops the polygon and reruns the
	 * search through setCurrentSearchObject, which also clears loaded properties.
	 */
	public void changeSearchType(SearchObject.GeoType type) {

		//SWITCH BETWEEN FAST LOCATION REQUESTS (EXPLORE) AND SLOW LOCATION REQUESTS (OTHER)
		if (type == SearchObject.GeoType.EXPLORE) {
			// The old request is removed first so that only the new interval stays registered for
			// this listener.
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && SLOW_LOCATION_REQUESTS) {
				LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
				LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, REQUEST_FAST, this);
			}
			SLOW_LOCATION_REQUESTS = false;
		} else {
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && !SLOW_LOCATION_REQUESTS) {
				LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
				LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, REQUEST_SLOW, this);
			}
			SLOW_LOCATION_REQUESTS = true;
		}
		
		//SET GEO-TYPE
		mCurrentSearch.setGeoType(type);
		
		//NON-POLYGON TYPES DROP THE POLYGON AND RERUN THE SEARCH
		if (!type.equals(SearchObject.GeoType.POLYGON)) {
			mCurrentSearch.setPolygon(null);
			setCurrentSearchObject(null, true, false);
		}
	}

	/**
	 * Switches to polygon mode without running a search; the caller must start it.
	 */
	public void setPolygon(SearchPolygon p) {
		mCurrentSearch.setPolygon(p);
		mCurrentSearch.setGeoType(SearchObject.GeoType.POLYGON);
	}

	public String getFiltersForDisplay(SearchObject search) {
		if (search == null) return mCurrentSearch.getFiltersForDisplay(false);
		return search.getFiltersForDisplay(false);
	}

	public void addSearchFilter(Filter f) {
		mCurrentSearch.addSearchFilter(f);
	}

	/**
	 * Removes every location filter except keeperFilter. With a keeper, the geo type becomes NONE
	 * and the polygon is cleared, ignoring p. Without one, the search switches to POLYGON mode
	 * with p, which may be null.
	 */
	public void removeLocationFilters(SearchPolygon p, Filter.FilterType keeperFilter) {

		for (Filter.FilterType f : C.LOCATION_FILTERS) {
			if (keeperFilter != null && f.equals(keeperFilter)) continue;
			mCurrentSearch.removeSearchFilter(f);
		}

		if (keeperFilter != null) {
			mCurrentSearch.setGeoType(SearchObject.GeoType.NONE);
			mCurrentSearch.setPolygon(null);
		} else {
			mCurrentSearch.setGeoType(SearchObject.GeoType.POLYGON);
			mCurrentSearch.setPolygon(p);
		}
	}

	/**
	 * Builds the client only once, registering this for callbacks. It connects on every call, and
	 * the result arrives in onConnected or onConnectionFailed.
	 */
	public void initLocation(int requestCode) {
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(mContext, this, this)
			.addApi(LocationServices.API)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.build();
		}
		mGoogleApiClient.connect();		
	}
	
	/**
	 * Connects only when fully idle and disconnects only when connected. Callbacks are registered
	 * or unregistered to match, so calls while a connection is in progress do nothing.
	 */
	public void toggleLocationClient(Boolean makeOn) {
		if (mGoogleApiClient != null) {
			if (makeOn && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.registerConnectionCallbacks(this);
				mGoogleApiClient.connect();
			} else if (!makeOn && mGoogleApiClient.isConnected()) {
				mGoogleApiClient.unregisterConnectionCallbacks(this);
				mGoogleApiClient.disconnect();
			}
		}
	}
	
	public Location getCurrentLocation() {
		return mCurrentLocation;
	}
	
	public LatLng getCurrentLocationLatLng() {
		if (mCurrentLocation == null) return null;
		LatLng userLatLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
		return userLatLng;
	}
	
	/**
	 * True if either the network or the GPS provider is enabled.
	 */
	public Boolean hasGPSEnabled() {
		final LocationManager mlocManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		return (mlocManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ) || mlocManager.isProviderEnabled( LocationManager.GPS_PROVIDER));
	}

	/**
	 * While the splash fragment exists, each fix goes only to it. Otherwise the fix is forwarded
	 * to the map's listener. In explore mode the camera is also animated to the user at the
	 * current zoom.
	 */
	@Override
	public void onLocationChanged(Location location) {

		mCurrentLocation = location;

		//UPDATE LOCATION FROM LAUNCHER SUCCESS
		if (mContext != null && ((MapResultsActivity) mContext).launcher != null && ((MapResultsActivity) mContext).launcher.returnFragment("xsplash") != null) {

		((Frag_XSplash) ((MapResultsActivity) mContext).launcher.returnFragment("xsplash")).postMessage(0, true, new LatLng(location.getLatitude(), location.getLongitude()), null, 0);

		} else {

			//LOCATION SOURCE ACTIVATED

			if (mMapLocationListener != null) {
				mMapLocationListener.onLocationChanged(mCurrentLocation);
			}

			//IF THIS IS NOT EXPLORE MODE, DO NOT ZOOM, OTHERWISE SET LATLNG
			if (!mCurrentSearch.getGeoType().equals(SearchObject.GeoType.EXPLORE)) {
				// Leaving explore mode forgets the last location, so the first explore fix
				// afterwards always triggers a search.
				mLastLocation = null; 
			} else {
				((MapResultsActivity) mContext).map.animateCamera(CameraUpdateFactory.newLatLngZoom(getCurrentLocationLatLng(), ((MapResultsActivity) mContext).map.getCameraPosition().zoom), 
						new GoogleMap.CancelableCallback() {
							@Override
							public void onFinish() {
								//MUST BE > 200 METERS AWAY FROM LAST LOCATION
								if (mLastLocation == null || mLastLocation.distanceTo(location) > 200) {
									mLastLocation = location;
									// Skipped while a search is in flight, though mLastLocation is
									// still updated.
									if (!isSearching) runCurrentSearch(false);
								}
							}
							@Override
							public void onCancel() {
							}
						});
			}
		}
	}

	public Boolean isConnecting() {
		if (mGoogleApiClient == null) return false;
		return mGoogleApiClient.isConnecting();
	}
	
	/**
	 * Tells the splash fragment, if present, that no location is available.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		gpsEnabled = false;
		//LAUNCHER
		if (mContext != null && ((MapResultsActivity) mContext).launcher != null && ((MapResultsActivity) mContext).launcher.returnFragment("xsplash") != null) {
			((Frag_XSplash) ((MapResultsActivity) mContext).launcher.returnFragment("xsplash")).postMessage(0, false, null, null, 0);
		} 
	}

	/**
	 * Chooses the request from the current geo type, then pushes the last known location to the
	 * map listener if there is one. The splash fragment is told success only when a last location
	 * exists; without a splash fragment, gpsEnabled is set instead.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		
		//START LOCATION UPDATES
		if (!mCurrentSearch.getGeoType().equals(SearchObject.GeoType.EXPLORE)) {
			SLOW_LOCATION_REQUESTS = true;
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, REQUEST_SLOW, this);
		} else {
			SLOW_LOCATION_REQUESTS = false;
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, REQUEST_FAST, this);
		}
		
		Location initLocation = null;
		LatLng initLatLng = null;
		if (LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) != null) {
			initLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			if (initLocation != null) initLatLng = new LatLng(initLocation.getLatitude(), initLocation.getLongitude());
		}

		//IF USER LOCATION IS PART OF SEARCH MANAGER
		if (mMapLocationListener != null && initLocation != null) {
			mMapLocationListener.onLocationChanged(initLocation);
		}
		//LAUNCHER
		if (mContext != null && ((MapResultsActivity) mContext).launcher != null && ((MapResultsActivity) mContext).launcher.returnFragment("xsplash") != null) {
			((Frag_XSplash) ((MapResultsActivity) mContext).launcher.returnFragment("xsplash")).postMessage(0, (initLatLng == null) ? false : true, initLatLng, null, 0);
		} else {
			//SEARCH MANAGER
			gpsEnabled = true;
		}
	}

	/**
	 * Location is treated as unavailable until the client reconnects.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		gpsEnabled = false;
	}

	/**
	 * Called by the map when its location layer starts using this source.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		//LocationSource listener
		mMapLocationListener = listener;
	}

	@Override
	public void deactivate() {
		//LocationSource delegate
		mMapLocationListener = null;
	}

}
