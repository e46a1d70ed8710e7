/*
 * Builds the header of a property-details screen: the three-argument constructor inflates the
 * layout and calls bindProperty. bindProperty looks up views, then runs setupMiniMap and
 * setupRemarks, then fills address, price, specs, type and MLS text through setText, and shows
 * video, virtual tour and open-house buttons when data exists. setupMiniMap relies on
 * directionsButton, so it must run after that lookup. Taps reach onClick, which dispatches on view
 * id and opens screens through the MapResultsActivity launcher with "propdetails" as the return
 * fragment, or starts the Google Maps app for driving directions.
 */
package com.renredex.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.config.C;
import com.renredex.fragments.Frag_PropDetails;
import com.renredex.fragments.FragmentLAUNCHER;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Property;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.gms.maps.model.LatLng;

public class PropertyDetails_Header extends RelativeLayout implements View.OnClickListener {

	private Property property;
	private Context mContext;
	private TextView remarks, readMore, mlsNumber;
	private LinearLayout remarksArea;
	private Button directionsButton, virtualTourButton, openHouseButton, videoButton;

	/**
	 * mContext is set before bindProperty, which uses it to read the display size for the
	 * open-house button.
	 */
	public PropertyDetails_Header(Context context, AttributeSet attrs, Property prop) {
		super(context, attrs);
		mContext = context;
		inflate(context, R.layout.v_propdetails_header, this);

		property = prop;
		bindProperty();
	}

	/**
	 * Only replaces the context used by later clicks; nothing is rebound.
	 */
	public void setContext(Context context) {
		mContext = context;
	}

	public PropertyDetails_Header(Context context) {
		super(context);
	}

	public PropertyDetails_Header(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The map preview and the directions button appear only when coordinates exist and the listing
	 * allows its address to be shown; otherwise the map layout is hidden.
	 */
	public void setupMiniMap(final LatLng propLatLng) {
		if (propLatLng != null && property.showAddress()) {
			directionsButton.setVisibility(View.VISIBLE);
			directionsButton.setOnClickListener(this);

			final SimpleDraweeView mapDrawee = (SimpleDraweeView) findViewById(R.id.map_image);
			// For latitude 40.5 and longitude -74.2 this yields "40.5,-74.2", used as both the map
			// centre and the marker position.
			String latlngstring = String.valueOf(propLatLng.latitude) + "," + String.valueOf(propLatLng.longitude);
			// %7C is the URL-encoded '|' separating marker parameters.
			String mapPhotoURL = "http://maps.google.com/maps/api/staticmap?center=" + latlngstring + "&markers=color:green%7C%7C" + latlngstring + "&zoom=14&size=400x300&sensor=false";

			// Passing the old controller lets Fresco reuse it when the map is set again.
			DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setImageRequest(ImageRequest.fromUri(mapPhotoURL))
					.setOldController(mapDrawee.getController())
					.setControllerListener(new ControllerListener<ImageInfo>() {
						@Override
						public void onSubmit(String s, Object o) {
						}

						@Override
						public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
							// The map layout is revealed, and made tappable, only after the final
							// image arrives.
							findViewById(R.id.map_layout).setVisibility(View.VISIBLE);
							mapDrawee.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The tap opens the favorite-places view only when the
									// property's latitude is greater than zero.
									if (property.getLatLng() != null && property.getLatLng().latitude > 0) {
										((MapResultsActivity) mContext).launcher.showMyFavoritePlaces(((MapResultsActivity) mContext).launcher.returnFragment("propdetails"), C.FAV_PLACES_VIEW, property);
									}
								}
							});
						}

						@Override
						public void onIntermediateImageSet(String s, ImageInfo imageInfo) {
						}

						@Override
						public void onIntermediateImageFailed(String s, Throwable throwable) {
						}

						@Override
						public void onFailure(String s, Throwable throwable) {
							// A failed load hides the whole map layout.
							findViewById(R.id.map_layout).setVisibility(View.GONE);
						}

						@Override
						public void onRelease(String s) {
						}
					})
					.build();

			mapDrawee.setController(controller);
		} else
			findViewById(R.id.map_layout).setVisibility(View.GONE);
	}

	public void setupRemarks() {
		// Remarks and the Read More link appear only for non-empty remarks; otherwise they keep
		// the layout's visibility.
		if (!TextUtils.isEmpty(property.getRemarks())) {
			remarksArea.setVisibility(View.VISIBLE);
			remarks.setText(property.getRemarks());

			readMore.setVisibility(View.VISIBLE);
			readMore.setOnClickListener(this);
		}
	}

	/**
	 * Text must be at least two characters; null or one-character text hides the view with
	 * INVISIBLE, which keeps its space. The MLS view gets a prefix, so "12345" shows as
	 * "MLS#12345", unless the listing hides its MLS number.
	 */
	public void setText(TextView tv, String bindingText) {
		if (bindingText != null && bindingText.length() > 1) {

			if (tv == mlsNumber) {
				if (!property.shouldShowMLS()) {
					bindingText = "";
					tv.setVisibility(View.INVISIBLE);
				} else {
					bindingText = "MLS#" + bindingText;
				}
			}
			tv.setText(bindingText);
		} else
			tv.setVisibility(View.INVISIBLE);
	}

	public void bindProperty() {
		TextView streetAddress = (TextView) findViewById(R.id.tv_StreetAddress);
		TextView cityStateZip = (TextView) findViewById(R.id.tv_CityStateZip);
		TextView price = (TextView) findViewById(R.id.tv_Price);
		TextView bedsBathsSqft = (TextView) findViewById(R.id.tv_BedsBathsSqft);
		TextView propertyType = (TextView) findViewById(R.id.tv_PropertyType);

		mlsNumber = (TextView) findViewById(R.id.tv_MLSNumber);

		remarks = (TextView) findViewById(R.id.tv_PropertyDescription);
		readMore = (TextView) findViewById(R.id.tv_ReadMore);
		remarksArea = (LinearLayout) findViewById(R.id.layout_PropertyDescription);

		directionsButton = (Button) findViewById(R.id.btn_DrivingDirections);

		// Must run after directionsButton is looked up, because setupMiniMap may show it and
		// attach a listener.
		setupMiniMap(property.getLatLng());
		setupRemarks();

		setText(streetAddress, property.getTitle());
		setText(cityStateZip, property.getCityStateZip());

		// Price precedence: "Price Upon Request"; client 27 with a sold listing shows "Last listed
		// price" over the price; a sold listing on clients that show sold properties uses the
		// txt_SoldFor format; otherwise the raw price.
		if (property.priceUponRequest()) {
			setText(price, "Price Upon Request");
		} else if (ActiveApplication.isClient(27) && property.getIsSold()) {
			setText(price, "Last listed price\n" + property.getPrice());
		} else if (property.getIsSold() && ActiveApplication.getAwClient().isShowSoldProperties()) {
			setText(price, String.format(getResources().getString(R.string.txt_SoldFor), property.getPrice()));
		} else {
			setText(price, property.getPrice());
		}

		setText(bedsBathsSqft, property.getBedsBathsPretty(ActiveApplication.isClient(12), false));
		setText(propertyType, property.getPropertyType());
		setText(mlsNumber, property.getMLS());

		// The video and virtual tour buttons are looked up only when shown, so their fields may
		// stay null; onClick compares ids, not these fields.
		if (ActiveApplication.getAwClient().hasVideosAndVirtualTours()) {
			if (!TextUtils.isEmpty(property.video_url)) {
				videoButton = (Button) findViewById(R.id.btn_Video);
				videoButton.setVisibility(View.VISIBLE);
				videoButton.setOnClickListener(this);
			}
		}

		if (ActiveApplication.getAwClient().hasVideosAndVirtualTours()) {
			if (!TextUtils.isEmpty(property.virtual_tour_url)) {
				virtualTourButton = (Button) findViewById(R.id.btn_VirtualTour);
				virtualTourButton.setVisibility(View.VISIBLE);
				virtualTourButton.setOnClickListener(this);
			}
		}

		if (property.getOpenHouseStartEndDates() != null && property.getOpenHouseStartEndDates().size() > 0) {
			openHouseButton = (Button) findViewById(R.id.btn_OpenHouse);
			// Two open-house dates give the label "OPEN HOUSE (2)".
			openHouseButton.setText("OPEN HOUSE (" + String.valueOf(property.getOpenHouseStartEndDates().size()) + ")");
			openHouseButton.setVisibility(View.VISIBLE);
			// Padding is in pixels and is added only when the open-house button shows.
			this.setPadding(24, 0, 24, 36);

			Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// The button takes a third of the display width, for example 360 px on a 1080 px
			// display.
			openHouseButton.setWidth(display.getWidth() / 3);
			openHouseButton.setOnClickListener(this);
		} else {
			findViewById(R.id.btn_OpenHouse).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id, so each button needs the id set in the layout.
		int vId = v.getId();

		if (vId == R.id.tv_ReadMore) {
			((MapResultsActivity) mContext).launcher.showFullScreen(property.getTitle(), property.getRemarks(), -1, false, true, 0, "propdetails");
		} else if (vId == R.id.btn_OpenHouse) {
			((MapResultsActivity) mContext).launcher.showBoss(C.BOSS_OPENHOUSES, null, property, null, true, ((MapResultsActivity) mContext).launcher.returnFragment("propdetails"), null);
		} else if (vId == R.id.btn_Video || vId == R.id.btn_VirtualTour) {
			((MapResultsActivity) mContext).launcher.showFullScreen(property.getTitle(), v.getId() == R.id.btn_Video ? property.video_url : property.virtual_tour_url, -1, false, true, FragmentLAUNCHER.FS_VIDEOVIRTUALTOUR, "propdetails");
		} else if (vId == R.id.btn_DrivingDirections) {
			// Directions run only when MapOpsHelper allows the location feature for this view.
			if (MapOpsHelper.allowLocationFeature(v)) {
				// The start point is the user's location from the activity's bossManager, and the
				// destination comes from property.getLocation() rather than getLatLng().
				LatLng userLatLng = ((MapResultsActivity) mContext).bossManager.getCurrentLocationLatLng();
				String latlonString = String.valueOf(userLatLng.latitude) + "," + String.valueOf(userLatLng.longitude);
				String proplatlonString = String.valueOf(property.getLocation().getLatitude()) + "," + String.valueOf(property.getLocation().getLongitude());

				try {
					// The URL carries saddr and daddr as "lat,lng" pairs, and setClassName sends
					// it to the Google Maps app only. If that app is missing, startActivity throws
					// and the catch shows a toast.
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps" + "?saddr=" + latlonString + "&daddr=" + proplatlonString));
					intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");

					// The details fragment's viewedDirections flag is set before the maps activity
					// is started.
					Frag_PropDetails fpDetails = (Frag_PropDetails) ((MapResultsActivity) mContext).launcher.returnFragment("propdetails");
					if (fpDetails != null)
						fpDetails.viewedDirections = true;

					mContext.startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(mContext, "Please install Google Maps", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
