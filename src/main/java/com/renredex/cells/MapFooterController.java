/*
 * Inflates the map footer and handles its company bar and tool buttons: exploratory, polygon
 * drawing, save search, AR and help. selectedButton holds the view id of the active tool,
 * exploratory or polygon, or -1 for none, and the two modes exclude each other because selecting
 * one first undoes the other. Tool changes set the static MapOpsHelper.map_moveable flag and the
 * search type on the hosting MapResultsActivity, and most end by running onSearchHereClick. The
 * activity is reached by casting getContext(), so the footer must live inside that activity.
 */
package com.renredex.cells;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.config.C;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.search.SearchObject;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.wikitude.architect.ArchitectView;

public class MapFooterController extends LinearLayout implements View.OnClickListener {

  private RelativeLayout companyBarLayout;
  public ImageView exploratory;
  public ImageView polygon;
  public ImageView savesearch;
  public ImageView ar;
  public ImageView help;
  /**
   * -1 means no tool; otherwise it equals exploratory.getId() or polygon.getId().
   */
  public int selectedButton=-1;
  /**
   * True only after a second exploratory tap locked onto the location; reset whenever exploratory
   * is undone or reselected.
   */
  public Boolean locationLocked=false;
  public Boolean buildToUserLocation=false;
  /**
   * Set only by setHardPolygon; searchChanged and togglePolygon clear it.
   */
  public Boolean hardPolygon = false;

  public MapFooterController(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.v_map_footer, this);
    setupControls();
  }

  /**
   * Drops the active tool without starting a new search: exploratory is undone and a polygon is
   * cleared with searchAfter false before the selection is reset.
   */
  public void searchChanged() {
    hardPolygon = false;
    if(selectedButton==exploratory.getId()){
      toggleExploratory(true);
    } else if(selectedButton==polygon.getId()) {
      togglePolygon(false);
    }
    selectedButton=-1;
  }

  private void setupControls() {

    companyBarLayout = (RelativeLayout) findViewById(R.id.mapFooterCompanyBar);

    exploratory = (ImageView) findViewById(R.id.footerExploratory);
    polygon = (ImageView) findViewById(R.id.footerPolygon);
    savesearch = (ImageView) findViewById(R.id.footerSaveSearch);
    ar = (ImageView) findViewById(R.id.footerAR);
    help = (ImageView) findViewById(R.id.footerHelp);

    companyBarLayout.setOnClickListener(this);
    exploratory.setOnClickListener(this);
    polygon.setOnClickListener(this);
    savesearch.setOnClickListener(this);
    ar.setOnClickListener(this);
    help.setOnClickListener(this);
  }

  /**
   * Cast requires an ImageView. Client id 19 uses its own colour pair for selected and unselected
   * states; every other client uses the x_footer colours.
   */
  public void tint(View targ, boolean isSelected) {
    ImageView iv = (ImageView) targ;
    if(isSelected) {
      if(ActiveApplication.getAwClient().getCLIENT_ID() == 19) {
        iv.setColorFilter(getResources().getColor(R.color.topBarSimpleColor));
        targ.setBackgroundColor(getContext().getResources().getColor(R.color.lightColor));
      } else {
        iv.setColorFilter(getResources().getColor(R.color.x_footer_icon_sel_color));
        targ.setBackgroundColor(getContext().getResources().getColor(R.color.x_footer_bg_sel_color));
      }
    } else {
      if(ActiveApplication.getAwClient().getCLIENT_ID() == 19) {
        iv.setColorFilter(getResources().getColor(R.color.lightColor));
        targ.setBackgroundColor(getContext().getResources().getColor(R.color.translucent));
      } else {
        iv.setColorFilter(getResources().getColor(R.color.x_footer_icon_color));
        targ.setBackgroundColor(getContext().getResources().getColor(R.color.x_footer_bg_color));
      }
    }
  }
  /**
   * Below API 21 this returns true without checking; from 21 up it is true only when the WebView
   * package is installed, and a NameNotFoundException turns it false.
   */
  public Boolean checkIfHasWebviewPackage(Context c) {
    Boolean hasWebview = true;
    if (Build.VERSION.SDK_INT < 21 ) {
      return hasWebview;
    }
    String PACKAGE_NAME = "com.google.android.webview";
    try{
      c.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
    } catch (PackageManager.NameNotFoundException e) {
      hasWebview=false;
    }
    return hasWebview;
  }

  @Override
  public void onClick(View v) {
    // Buttons are matched by reference, not by id as in the header bar.
    if (v == companyBarLayout) {
      ((MapResultsActivity) getContext()).launcher.showRealtorPage(C.DEFAULT_REALTOR, false, false, false, null, null);
    } else if (v == exploratory) {
      toggleExploratory(false);
    } else
    if (v == polygon) {
      togglePolygon(true);
    } else
    if (v == savesearch) {
      saveSearch();
    } else
    if (v == ar) {
      // AR needs both device support and the WebView package; failing either shows a toast and
      // returns before any location permission check.
      if (!ArchitectView.isDeviceSupported(v.getContext()) || !checkIfHasWebviewPackage(v.getContext())) {
        Toast.makeText(v.getContext(), "Your device does not support this feature", Toast.LENGTH_SHORT).show();
        return;
      }
      if (MapOpsHelper.allowLocationFeature(v))
        ((MapResultsActivity) getContext()).launchNewAR(false);
    } else
    if (v == help) {
      ((MapResultsActivity) getContext()).launcher.showFullScreen("Help", "Nothing", 0, false, false, -1, null);
    }
  }
  // Passing true undoes exploratory mode
  public void toggleExploratory(Boolean undoExploratory) {
    // The undo path resets the flags, icon and tint but leaves selectedButton alone; each caller
    // sets it afterwards.
    if(undoExploratory) {
			buildToUserLocation = false;
			locationLocked = false;
			exploratory.setImageDrawable(getResources().getDrawable(R.drawable.ios_nearby));
			tint(exploratory, false);
    } else if (MapOpsHelper.allowLocationFeature(exploratory)) {
      // Taps cycle in three steps: an unselected tap zooms to the user and searches, a second tap
      // locks with EXPLORE, and a third undoes the mode and searches with NONE.
      if(selectedButton==exploratory.getId() && locationLocked==false){
          locationLocked = true;
          ((MapResultsActivity) getContext()).setSearchType(SearchObject.GeoType.EXPLORE, true);
          exploratory.setImageDrawable(getResources().getDrawable(R.drawable.ios_locationlock));
      } else if(selectedButton==exploratory.getId() && locationLocked==true) {
        toggleExploratory(true);
        selectedButton=-1;
				((MapResultsActivity) getContext()).setSearchType(SearchObject.GeoType.NONE,true);
				((MapResultsActivity) getContext()).onSearchHereClick(null);
      } else {
				//Clear the polygon
				if(selectedButton==polygon.getId())
					togglePolygon(false);
				// Without a current location, and with the test location off, the tap does nothing
				// and no tool becomes selected.
				if(((MapResultsActivity) getContext()).bossManager.getCurrentLocation()!=null || C.USE_TEST_LOCATION) {
					selectedButton=exploratory.getId();
					tint(exploratory,true);
          locationLocked = false;
          // Zooms to level 16 and searches only when the animation finishes; a cancelled animation
          // skips the search.
          LatLng searchCenter = C.USE_TEST_LOCATION ? new LatLng(C.TEST_LOCATION.getLatitude(), C.TEST_LOCATION.getLongitude()) : ((MapResultsActivity) getContext()).bossManager.getCurrentLocationLatLng();
					((MapResultsActivity) getContext()).map.animateCamera(CameraUpdateFactory.newLatLngZoom(searchCenter, 16.0f), new GoogleMap.CancelableCallback() {
						@Override
						public void onFinish() {
							((MapResultsActivity) getContext()).onSearchHereClick(null);
						}

						@Override
						public void onCancel() {

						}
					});
				}
      }
    }
  }
  // searchAfter runs a new search once the polygon has been cleared
  public void togglePolygon(Boolean searchAfter) {
    // Tapping the selected polygon clears the polygon objects and all map overlays and restores
    // the search-here button; with searchAfter it also searches again with geo type ME.
    hardPolygon = false;
    if(selectedButton==polygon.getId()) {
      selectedButton=-1;
      tint(polygon, false);

      MapOpsHelper.map_moveable=false;
			MapOpsHelper.nullifyPolygonObjects(false, true);
			((MapResultsActivity) getContext()).map.clear();

      ((MapResultsActivity) getContext()).toggleClearPolygonSearchHere(MapResultsActivity.showLeft.SEARCH_HERE);

			if(searchAfter) {
				((MapResultsActivity) getContext()).bossManager.getCurrentSearchObject().setGeoType(SearchObject.GeoType.ME);
				((MapResultsActivity) getContext()).onSearchHereClick(null);
			}
    } else {
     //Clear the location
			if(selectedButton==exploratory.getId())
				toggleExploratory(true);
      // Selecting the polygon makes the map movable for drawing and switches the left control to
      // clear-polygon; the search runs later, not here.
      selectedButton=polygon.getId();
      tint(polygon, true);
      MapOpsHelper.map_moveable=true;
      ((MapResultsActivity) getContext()).setSearchType(SearchObject.GeoType.POLYGON,false);
      ((MapResultsActivity) getContext()).setToast("Draw an area on the map to search for properties within it", Toast.LENGTH_SHORT);
      ((MapResultsActivity) getContext()).toggleClearPolygonSearchHere(MapResultsActivity.showLeft.CLEAR_POLYGON);
    }
  }

  /**
   * Marks the polygon tool selected and hardPolygon true for a given search object, then installs
   * that object as the current search.
   */
  public void setHardPolygon(SearchObject sO) {
    selectedButton = polygon.getId();
    tint(polygon, true);
    MapOpsHelper.map_moveable = true;
    hardPolygon = true;
    ((MapResultsActivity) getContext()).toggleClearPolygonSearchHere(MapResultsActivity.showLeft.CLEAR_POLYGON);
    ((MapResultsActivity) getContext()).bossManager.setCurrentSearchObject(sO, true, false);
  }

  public void saveSearch() {
    // Without an account token the login prompt opens; otherwise the current search is saved with
    // the map's square polygon.
    if(((MapResultsActivity) getContext()).mAccountManager.getAccountToken()==null)
      ((MapResultsActivity) getContext()).launcher.showLoginPrompt(3, null, null);
    else
      ((MapResultsActivity) getContext()).bossManager.saveCurrentSearch(getContext(), MapOpsHelper.getMapSquarePolygon());
  }
}
