package com.renredex.fragments;

import android.app.Fragment;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.renredex.account.AccountManager;
import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.cells.DeletableRow;
import com.renredex.cells.PlaceInfoWindow;
import com.renredex.config.C;
import com.renredex.config.Utility;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.FavoritePlaces;
import com.renredex.models.Office;
import com.renredex.models.Property;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Map and list of the user's favourite places (placeViewType 0, measured from the "property"
 * argument when one is given) or of the company's offices (placeViewType 1, from
 * AccountManager.getOffices). Favourite places can be added here and removed in editing mode; an
 * office row opens that office's page.
 */
public class Frag_FavPlaces extends Fragment implements ActionBarInterface, OnMapReadyCallback {

	private static final String TAG = "Frag_FavPlaces";

	public Fragment callingFragment;

	private Context mContext;
	private View rootView;
	private int viewType = 0;
	private Property targetProperty;
	private GoogleMap map;
	// Markers keyed by FavoritePlaces, Office or the target Property; PlaceInfoWindow keeps this
	// same map for its reverse lookups.
	private HashMap<Object, Marker> markerMap = new HashMap<>();
	private ListView lv;
	private EditText placeNameText;
	private EditText placeAddressText;
	private MyPlacesAdapter placesAdapter;

	public Frag_FavPlaces() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			viewType = args.getInt("placeViewType", 0);
			if (args.containsKey("property"))
				targetProperty = (Property) args.getSerializable("property");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		rootView = inflater.inflate(R.layout.yfrag_favplaces, container, false);

		placesAdapter = new MyPlacesAdapter();
		lv = (ListView) rootView.findViewById(R.id.lv_FavPlaces);
		lv.setAdapter(placesAdapter);

		placeNameText = (EditText) rootView.findViewById(R.id.et_PlaceName);
		placeAddressText = (EditText) rootView.findViewById(R.id.et_PlaceAddress);
		if (viewType == 0) {
			rootView.findViewById(R.id.btn_AddPlace).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addPlace();
				}
			});
		} else {
			// Offices come from the server and cannot be added to.
			rootView.findViewById(R.id.layout_AddPlace).setVisibility(View.GONE);
		}

		MapFragment mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.map_FavPlaces);
		if (mapFragment != null)
			mapFragment.getMapAsync(this);

		initBar();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mContext = getActivity();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mContext = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		map = null;
		markerMap.clear();
		rootView = null;
		// Puts back the action bar owned by the fragment that opened this one.
		MapOpsHelper.revertPreviousActionBar(callingFragment);
	}

	@Override
	public void initBar() {
		if (mContext == null || ((MapResultsActivity) mContext).headerBar == null)
			return;

		String title = getResources().getString(viewType == 1 ? R.string.txt_OurOffices : R.string.txt_Places);
		// Only favourite places can be edited.
		String editText = null;
		if (viewType == 0)
			editText = getResources().getString(placesAdapter != null && placesAdapter.isEditing ? R.string.favplaces_Done : R.string.txt_Edit);

		((MapResultsActivity) mContext).headerBar.setHeaderLayoutType(false);
		((MapResultsActivity) mContext).headerBar.configureAlternateView(-99, false,
				getResources().getString(R.string.txt_Back), editText, title);
		((MapResultsActivity) mContext).headerBar.backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MapResultsActivity) mContext).onBackPressed();
			}
		});
		((MapResultsActivity) mContext).headerBar.editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				placesAdapter.toggleIsEditing();
				initBar();
			}
		});
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		if (rootView == null)
			return;
		map = googleMap;
		// A map kept from an earlier view still holds the old markers.
		map.clear();
		map.setInfoWindowAdapter(new PlaceInfoWindow(mContext, viewType, markerMap, this));

		ArrayList<LatLng> points = new ArrayList<>();
		// The property marker is only for favourite places; PlaceInfoWindow gives it the default
		// window there, while in office mode every marker must be an office.
		if (viewType == 0 && targetProperty != null && targetProperty.getLatLng() != null) {
			Marker propertyMarker = map.addMarker(new MarkerOptions()
					.position(targetProperty.getLatLng())
					.title(targetProperty.getTitle()));
			markerMap.put(targetProperty, propertyMarker);
			points.add(targetProperty.getLatLng());
		}
		if (viewType == 1) {
			for (Office office : placesAdapter.offices) {
				if (office.getOfficeLatLng() != null) {
					markerMap.put(office, map.addMarker(new MarkerOptions()
							.position(office.getOfficeLatLng())
							.title(office.getName())));
					points.add(office.getOfficeLatLng());
				}
			}
		} else {
			for (FavoritePlaces place : placesAdapter.places) {
				if (addPlaceMarker(place))
					points.add(place.getCoords());
			}
		}

		if (points.size() == 0) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(ActiveApplication.getAwClient().getCompanyLocationLatLng(), 10));
		} else if (points.size() == 1) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 13));
		} else {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (LatLng point : points)
				builder.include(point);
			final LatLngBounds bounds = builder.build();
			// Bounds need the map's size, so the camera waits for the layout pass.
			rootView.post(new Runnable() {
				@Override
				public void run() {
					if (map != null)
						map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 40));
				}
			});
		}
	}

	/**
	 * Returns false for a place without coordinates, which gets no marker.
	 */
	private boolean addPlaceMarker(FavoritePlaces place) {
		if (map == null || place.getCoords() == null)
			return false;
		markerMap.put(place, map.addMarker(new MarkerOptions()
				.position(place.getCoords())
				.title(place.getName())));
		return true;
	}

	/**
	 * Called by PlaceInfoWindow when a place's info window opens.
	 */
	public void selectAndScrollViaFavoritePlace(FavoritePlaces fp) {
		selectAndScroll(fp, placesAdapter.places.indexOf(fp));
	}

	/**
	 * Called by PlaceInfoWindow when an office's info window opens.
	 */
	public void selectAndScrollViaOffice(Office office) {
		selectAndScroll(office, placesAdapter.offices.indexOf(office));
	}

	private void selectAndScroll(Object item, int position) {
		if (placesAdapter == null || position < 0)
			return;
		placesAdapter.selected = item;
		placesAdapter.notifyDataSetChanged();
		if (lv != null)
			lv.smoothScrollToPosition(position);
	}

	/**
	 * Miles from the target property, or from the device when there is none, for example
	 * "2.0 mi from this property"; null when either point is unknown.
	 */
	public String getDistanceString(FavoritePlaces fp) {
		if (fp == null || fp.getLocation() == null)
			return null;
		Location from = (targetProperty != null) ? targetProperty.getLocation() : null;
		String distance = MapOpsHelper.returnDistance(from, fp.getLocation());
		if (TextUtils.isEmpty(distance))
			return null;
		return distance + " mi " + (from != null ? "from this property" : "from you");
	}

	private void openOffice(Office office) {
		((MapResultsActivity) mContext).launcher.showRealtorPage(C.DEFAULT_REALTOR, false, true, false, office, this);
	}

	/**
	 * Geocodes the typed address off the UI thread and saves the place when it is found.
	 */
	private void addPlace() {
		final String name = placeNameText.getText().toString().trim();
		final String address = placeAddressText.getText().toString().trim();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address)) {
			Toast.makeText(mContext, "Please enter a name and an address", Toast.LENGTH_SHORT).show();
			return;
		}
		Utility.killKeyboard(placeAddressText);

		final Context appContext = mContext.getApplicationContext();
		MapOpsHelper.showProgress("Finding address", true, false);
		new AsyncTask<Void, Void, Address>() {
			@Override
			protected Address doInBackground(Void... params) {
				List<Address> addresses = null;
				try {
					addresses = new Geocoder(appContext).getFromLocationName(address, 1);
				} catch (IOException e) {
					Log.e(TAG, "Failed to geocode address:" + e.getMessage());
				}
				if (addresses != null && addresses.size() > 0
						&& addresses.get(0).hasLatitude() && addresses.get(0).hasLongitude())
					return addresses.get(0);
				return null;
			}

			@Override
			protected void onPostExecute(Address found) {
				MapOpsHelper.showProgress(null, false, false);
				if (!isAdded() || rootView == null)
					return;
				if (found == null) {
					Toast.makeText(mContext, "Address not found", Toast.LENGTH_SHORT).show();
					return;
				}

				FavoritePlaces place = new FavoritePlaces();
				place.setName(name);
				place.setAddress(address);
				place.setCoords(new LatLng(found.getLatitude(), found.getLongitude()));
				String firstLine = (found.getMaxAddressLineIndex() >= 0) ? found.getAddressLine(0) : null;
				place.setAddressLine(firstLine != null ? firstLine : address, true);
				if (found.getMaxAddressLineIndex() >= 1)
					place.setAddressLine(found.getAddressLine(1), false);
				AccountManager.getInstance().addFavoritePlace(place);

				placeNameText.setText("");
				placeAddressText.setText("");
				placesAdapter.notifyDataSetChanged();
				addPlaceMarker(place);
				placesAdapter.selectFavoritePlaceMarker(place);
			}
		}.execute();
	}

	/**
	 * Rows of favourite places (with delete while editing) or of offices.
	 */
	public class MyPlacesAdapter extends BaseAdapter {

		public Boolean isEditing = false;
		// The row shown as selected: a FavoritePlaces or an Office.
		Object selected = null;
		final ArrayList<FavoritePlaces> places;
		final ArrayList<Office> offices;

		public MyPlacesAdapter() {
			if (viewType == 1) {
				ArrayList<Office> list = AccountManager.getInstance().getOffices();
				offices = (list != null) ? list : new ArrayList<Office>();
				places = new ArrayList<>();
			} else {
				// The account's own list, so added and removed places show at once.
				places = AccountManager.getInstance().getFavoritePlaces();
				offices = new ArrayList<>();
			}
		}

		/**
		 * Editing can only be switched on while there is a place to remove.
		 */
		public void toggleIsEditing() {
			if (isEditing)
				isEditing = false;
			else if (getCount() > 0)
				isEditing = true;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return (viewType == 1) ? offices.size() : places.size();
		}

		@Override
		public Object getItem(int position) {
			return (viewType == 1) ? offices.get(position) : places.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are rebuilt on every call, as DeletableRow sets itself up in its constructor.
			if (viewType == 1) {
				final Office office = offices.get(position);
				DeletableRow row = new DeletableRow(mContext, null, 0, office, this, office == selected);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openOffice(office);
					}
				});
				return row;
			}
			FavoritePlaces place = places.get(position);
			return new DeletableRow(mContext, null, 0, place, getDistanceString(place), this, place == selected);
		}

		/**
		 * Row tap outside editing: centres the map on the place and opens its info window.
		 */
		public void selectFavoritePlaceMarker(FavoritePlaces fp) {
			selected = fp;
			notifyDataSetChanged();
			Marker marker = markerMap.get(fp);
			if (map != null && marker != null) {
				map.animateCamera(CameraUpdateFactory.newLatLng(fp.getCoords()));
				marker.showInfoWindow();
			}
		}

		/**
		 * Delete tap while editing.
		 */
		public void removeFavoritePlace(FavoritePlaces fp) {
			AccountManager.getInstance().removeFavoritePlace(fp);
			Marker marker = markerMap.remove(fp);
			if (marker != null)
				marker.remove();
			if (selected == fp)
				selected = null;
			if (getCount() == 0 && isEditing) {
				isEditing = false;
				initBar();
			}
			notifyDataSetChanged();
		}
	}
}
