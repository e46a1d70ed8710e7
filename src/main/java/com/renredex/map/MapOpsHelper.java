/*
 * Drives the property-search map screen through static helpers that all act on one shared context,
 * which they cast to MapResultsActivity to reach its map, cluster manager, search manager, header
 * bar and footer. Search results pass from the search manager through buildPins into the
 * activity's marker map and then into the cluster manager, often after the camera animates to fit
 * them. A custom search area is drawn by finger: the touch listener collects spaced points in
 * polygon_values, and Draw_Map shows them first as a line and then as a filled polygon that
 * becomes the new search polygon. initializeMapOpsHelper and initializeMap must run before the
 * other methods, because most of them dereference the shared context and map without checks.
 * Network loads go through WebBuddy tasks stored in the activity's wB field, so cancelBuddy can
 * stop the latest one.
 */
package com.renredex.map;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.cells.DimDialog;
import com.renredex.cells.PlaceInfoWindow;
import com.renredex.config.C;
import com.renredex.config.Utility;
import com.renredex.dialogs.Dialog_Loading;
import com.renredex.fragments.ActionBarInterface;
import com.renredex.models.Property;
import com.renredex.models.Realtor;
import com.renredex.models.SearchPolygon;
import com.renredex.parser.PropertyFeedAppender;
import com.renredex.parser.RealtorFeedAppender;
import com.renredex.parser.WebBuddy;
import com.renredex.parser.WebBuddyDelegate;
import com.renredex.webs.WebRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.GeoPoint;
import com.google.maps.android.clustering.ClusterManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * All state that matters lives in static fields, so every caller shares one drawing session, one
 * selected property and one context.
 */
@SuppressLint("ClickableViewAccessibility")
public final class MapOpsHelper {

    /**
     * Set by initializeMapOpsHelper, and only when it is still null; later calls cannot replace
     * it.
     */
    public static Context       mContext             = null;                     //context, cast to MapResultsActivity throughout
    public static Property      selectedProperty;                                //currently selected property
    /**
     * Draw_Map sets this back to false once a drawn polygon is closed, which ends drawing mode.
     */
    public static Boolean       map_moveable         = false;                    //whether touches on the map frame draw a custom polygon
    /**
     * Created on the first geoCodeString call with that call's context and reused by later calls.
     */
    private static Geocoder         gc;                                          //geocoder object for a map

    /**
     * Points of the polygon being drawn, in lat/lng, shared by the touch listener, Draw_Map and
     * redrawCustomPolygon; Draw_Map empties it when it fills the polygon.
     */
    private static  ArrayList<LatLng>   polygon_values      = new ArrayList<>();
    /**
     * Options of the last filled polygon; buildPins adds it back after map.clear() so the search
     * area stays visible, and nullifyPolygonObjects drops it.
     */
    public static PolygonOptions rectOptions;
    /**
     * Last screen point kept while drawing, used to space points at least 60 px apart; null means
     * the next point is taken without a distance check.
     */
    public static Point          lastPoint             = null;
    public static ImageView     helpScreenImageView;
    public static String        selectedPOI           = "";
    /**
     * Holds the chooseOnly flag of the last loadRealtorListAndLaunch call.
     */
    public static Boolean       chooseOnlyRealtorList = false;


    /**
     * public method to revert back to previous headerBar
     */
    public static void revertPreviousActionBar(Fragment f) {
        // Only a fragment that is attached and implements ActionBarInterface rebuilds the bar;
        // anything else, including null, is ignored.
        if (f != null) {
            if (f.isAdded()) {
                if (ActionBarInterface.class.isInstance(f)) {
                    ((ActionBarInterface)f).initBar();
                }
            }
        }
    }

    /**
     * Works like the Fragment overload, but first looks the fragment up by tag through the
     * activity's launcher; a null context, tag or lookup result does nothing.
     */
    public static void revertPreviousActionBar(String fragmentTag) {
      if (mContext != null) {
          if (fragmentTag != null) {
              Fragment f  = ((MapResultsActivity)mContext).launcher.returnFragment(fragmentTag);
              if (f != null) {
                  if (f.isAdded()) {
                      if (ActionBarInterface.class.isInstance(f)) {
                          ((ActionBarInterface)f).initBar();
                      }
                  }
              }
          }

      }
    }

    /**
     * Sets the shared context if it is not set yet
     */
    public static void initializeMapOpsHelper(Context c) {
        // Only the first non-null context is kept; later calls leave mContext untouched, even when
        // they pass a different activity.
        if (mContext == null) {
            mContext = c;
        }
    }

    public static Boolean hasNullPinBitmaps() {
        // Returns true on every call, whatever the bitmap fields hold.
        return true;
    }

    public Bitmap mSoldBitmap;
    public Bitmap mPendingBitmap;
    public Bitmap mViewedBitmap;
    public Bitmap mFreshBitmap;
    public Bitmap      heart;

    /**
     * The heart pin icon is decoded straight from its resource; every other id goes through
     * drawableToBitmap, which also handles drawables that are not bitmaps.
     */
    public static Bitmap returnBitmap(int id) {
        if (id == R.drawable.pin_hearticon) {
            return  BitmapFactory.decodeResource(((MapResultsActivity)mContext).resources, R.drawable.pin_hearticon);
        } else {
            return drawableToBitmap(((MapResultsActivity) mContext).resources.getDrawable(id));
        }
    }


    /**
     * Wires a fresh map into the activity: the cluster manager receives camera and marker-click
     * events, and its PropertyRenderer draws the pins. This must run before buildPins or any
     * method that reads the activity's map or mClusterManager.
     */
    public static void initializeMap(GoogleMap map) {
        ((MapResultsActivity)mContext).map = map;
        ((MapResultsActivity)mContext).mClusterManager = new ClusterManager<>(mContext, map);
        ((MapResultsActivity)mContext).mClusterRenderer = new PropertyRenderer(mContext, map, ((MapResultsActivity)mContext).mClusterManager);
        ((MapResultsActivity)mContext).mClusterManager.setRenderer(((MapResultsActivity)mContext).mClusterRenderer);
        map.setOnCameraChangeListener(((MapResultsActivity)mContext).mClusterManager);
        map.setOnMarkerClickListener(((MapResultsActivity)mContext).mClusterManager);

        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);

        // Top padding is the theme's action bar height plus the autocomplete box height, so the
        // map's controls and camera centering sit below the overlaid header; a missing attribute
        // counts as 0.
        TypedArray styledAttributes = mContext.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        int mActionBarSize = (int) styledAttributes.getDimension(0, 0) + mContext.getResources()
                .getDimensionPixelSize(R.dimen.padded_autocomplete_view_height);
        styledAttributes.recycle();

        // Padding order is left, top, right, bottom: 2 dp on each side, the computed header height
        // on top, and 1 dp at the bottom.
        map.setPadding(Utility.pixelDP(2, ((MapResultsActivity)mContext).dispMetrics),mActionBarSize,
                Utility.pixelDP(2, ((MapResultsActivity)mContext).dispMetrics), Utility.pixelDP(1, ((MapResultsActivity)mContext).dispMetrics));
        map.setInfoWindowAdapter(new PlaceInfoWindow(mContext, C.REGULAR_PLACE_VIEW, null, null));

        // Tapping an info window only closes it.
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                marker.hideInfoWindow();

            }
        });
    }


    /**
     * Any exception from the back press is logged rather than thrown, and a null context does
     * nothing.
     */
    public static void goBackDammit() {
        try {
            if (mContext != null) {
                ((MapResultsActivity)mContext).onBackPressed();
            }
        } catch (Exception e) {
            Log.e("LOG_CONFIGERROR", "Error in MapOpsHelper goBack:" + e.getMessage());
        }
    }

    /**
     * Search from auto completion text box
     * @param term
     */
    public static void doAutoSuggestSearch(String term, Boolean isMLS, Boolean isCity) {
        // An MLS pick only resets the text box, the adapter and the keyboard, and starts no search
        // here; any other term wipes the pins, cluster items and map, puts the term in the box and
        // runs the activity search.
        if (isMLS) {
            ((MapResultsActivity)mContext).autoCompTextView.setText(null);
            ((MapResultsActivity)mContext).autoAdapter.revertBackToCities(false);
            Utility.killKeyboard(((MapResultsActivity)mContext).autoCompTextView);

        } else {
            doBlowOutPins();
            ((MapResultsActivity) mContext).selectedPinHelper = null;
            ((MapResultsActivity) mContext).mClusterManager.clearItems();
            ((MapResultsActivity) mContext).map.clear();
            ((MapResultsActivity) mContext).autoCompTextView.setText(term);
            ((MapResultsActivity) mContext).onSearchClick(isCity);
        }
    }

    public static void loadPlaces(String type) {
        // The progress dialog is shown as not cancelable before old places are cleared and the
        // places search starts; nothing in this method hides it again.
        showProgress("Loading Places", true, false);
        ((MapResultsActivity)mContext).clearPlaces(false);
        ((MapResultsActivity)mContext).selectedPinHelper = null;
        ((MapResultsActivity)mContext).bossManager.doPlacesSearch(((MapResultsActivity)mContext), type);
    }

    /**
     * Search more with new map
     */
    public static void searchMoreCluster(LatLng coords) {
        // Clears all pins and the map before moving the camera, and tells the footer that the
        // search changed.
        doBlowOutPins();
        ((MapResultsActivity) mContext).map.clear();
        ((MapResultsActivity) mContext).mClusterManager.clearItems();
        ((MapResultsActivity) mContext).mapFooter.searchChanged();
        // Below zoom 12 the camera zooms in by four levels, and otherwise it goes to a fixed 16:
        // zoom 10 gives 14, 11.5 gives 15.5, and both 14 and 18 give 16.
        float mapZoom = ((MapResultsActivity) mContext).map.getCameraPosition().zoom;

        if (mapZoom < 12) {
            mapZoom += 4;
        } else {
            mapZoom = 16;
        }

        CameraUpdate cameraUpdate;
        // moveCamera is instantaneous, so the visible region that getMapSquarePolygon reads next
        // already reflects the new center and zoom, and that rectangle becomes the search area.
        cameraUpdate = CameraUpdateFactory.newLatLngZoom(coords, mapZoom);
        ((MapResultsActivity) mContext).map.moveCamera(cameraUpdate);

        ((MapResultsActivity) mContext).bossManager.setPolygon(getMapSquarePolygon());
        ((MapResultsActivity) mContext).bossManager.setCurrentSearchObject(null, true, false);
    }

    /**
     * Return a new search polygon from the current map
     */
    public static SearchPolygon getMapSquarePolygon() {
        // Builds a rectangular search polygon from the map's current visible bounds, so the map
        // must already be initialized.
        SearchPolygon polygon = new SearchPolygon();
        LatLngBounds curScreen;
        curScreen = ((MapResultsActivity) mContext).map.getProjection().getVisibleRegion().latLngBounds;

        // Corners go top-left, top-right, bottom-right, bottom-left, with the northeast latitude
        // as the top edge and the southwest longitude as the left edge.
        GeoPoint tl = getPt(curScreen.northeast.latitude, curScreen.southwest.longitude);
        GeoPoint tr = getPt(curScreen.northeast.latitude, curScreen.northeast.longitude);
        GeoPoint br = getPt(curScreen.southwest.latitude, curScreen.northeast.longitude);
        GeoPoint bl = getPt(curScreen.southwest.latitude, curScreen.southwest.longitude);

        polygon.createSquarePolygon(tl, tr, br, bl);

        return polygon;
    }


    /**
     * Builds the same rectangle as the no-argument version, but from bounds the caller supplies
     * instead of the map's visible region.
     */
    public static SearchPolygon getMapSquarePolygon(LatLngBounds curScreen) {
        SearchPolygon polygon = new SearchPolygon();
        GeoPoint tl = getPt(curScreen.northeast.latitude, curScreen.southwest.longitude);
        GeoPoint tr = getPt(curScreen.northeast.latitude, curScreen.northeast.longitude);
        GeoPoint br = getPt(curScreen.southwest.latitude, curScreen.northeast.longitude);
        GeoPoint bl = getPt(curScreen.southwest.latitude, curScreen.southwest.longitude);
        polygon.createSquarePolygon(tl, tr, br, bl);
        return polygon;
    }

    /**
     * Converts degrees to GeoPoint microdegrees through float and truncates toward zero: 40.5
     * becomes 40500000 and -73.25 becomes -73250000.
     */
    public static GeoPoint getPt(Double latv, Double lngv) {

        float lat = latv.floatValue();
        float lng = lngv.floatValue();

        return new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
    }


    /**
     * Straight-line pixel distance, e.g. (0,0) to (30,40) gives 50.
     */
    public static float distanceOfPoints(Point a, Point b)
    {
        float xDist = b.x - a.x;
        float yDist = b.y - a.y;

        return (float)Math.sqrt(xDist*xDist + yDist*yDist);
    }

    public static void killDrawer() {
        // Closes the navigation drawer only when it is open.
        if (((MapResultsActivity) mContext).mDrawerLayout.isDrawerOpen(((MapResultsActivity)mContext).mDrawerList)) {
            ((MapResultsActivity) mContext).mDrawerLayout.closeDrawer(((MapResultsActivity)mContext).mDrawerList);
        }
    }

    public static void setupActionBar() {

        // The custom header is shown only when fewer than two fragments are on the back stack, but
        // it is set as the action bar view on every call.
        if (((MapResultsActivity) mContext).getFragmentManager().getBackStackEntryCount() < 2) {
            ((MapResultsActivity) mContext).headerBar.showHideActionbar(true);
        }
        ((MapResultsActivity) mContext).getActionBar().setCustomView(((MapResultsActivity) mContext).headerBar);
    }

    public static void setupPolygonDrawing(Context ctx, FrameLayout mapFrame) {
        // Handles finger-drawn search areas on the frame above the map, taking the map projection
        // and resources from mContext.
        mapFrame.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside drawing mode the touch is not consumed, so the map pans and zooms as
                // usual, and point spacing starts fresh with the next stroke.
                if (!MapOpsHelper.map_moveable) {
                    MapOpsHelper.lastPoint = null;
                    return false;
                }
                float x = event.getX();
                float y = event.getY();

                int x_co = Math.round(x);
                int y_co = Math.round(y);
                Point x_y_points = new Point(x_co, y_co);

                Boolean shouldAdd = true;

                // skip points closer than 60px to the last added one
                if (MapOpsHelper.lastPoint == null) {
                    MapOpsHelper.lastPoint = x_y_points;
                } else {

                    // A point less than 60 px from the last kept one is dropped: last (100,100)
                    // and new (130,140) are 50 px apart, so the new point is not added.
                    if (MapOpsHelper.distanceOfPoints(MapOpsHelper.lastPoint, x_y_points) < 60) {
                        shouldAdd = false;
                    } else {
                        MapOpsHelper.lastPoint = x_y_points;
                    }
                }

                // These stay 0.0 for a dropped point, and the cases below read 0.0 as nothing to
                // add, so a real point at latitude or longitude exactly 0 is dropped as well.
                double dlongitude = 0.0d, dlatitude = 0.0d;

                if (shouldAdd) {
                    LatLng latLng = ((MapResultsActivity) mContext).map.getProjection()
                            .fromScreenLocation(x_y_points);

                    dlatitude = latLng.latitude;
                    dlongitude = latLng.longitude;
                }

                int eventaction = event.getAction();
                switch (eventaction) {
                    // lastPoint is cleared after the first point has been taken, so the first move
                    // of a stroke is always kept.
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        MapOpsHelper.lastPoint = null;
                        if (dlatitude != 0.0d && dlongitude != 0.0d) {
                            MapOpsHelper.polygon_values.add(new LatLng(dlatitude, dlongitude));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        if (dlatitude != 0.0d && dlongitude != 0.0d) {
                            MapOpsHelper.polygon_values.add(new LatLng(dlatitude,
                                    dlongitude));
                            // Each kept move draws the whole path again as a new polyline on top
                            // of the earlier ones.
                            MapOpsHelper.Draw_Map(false);
                        }
                        break;

                    // Lifting the finger with at least three points closes the polygon; with
                    // fewer, the points stay in polygon_values and join the next stroke.
                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        if (MapOpsHelper.polygon_values != null && MapOpsHelper.polygon_values.size() > 2) {
                            MapOpsHelper.Draw_Map(true);
                            MapOpsHelper.lastPoint = null;
                        }
                        break;
                }
                // After Draw_Map(true) this is false, so the lifting touch itself is passed on to
                // the map.
                return MapOpsHelper.map_moveable;
            }
        });

    }

    /**
     * With fill false the points are shown as an open border line; with fill true they become the
     * filled search polygon, drawing mode ends, the points are copied into a SearchPolygon and
     * polygon_values is emptied.
     */
    public static void Draw_Map(Boolean fill) {

        if (fill == false) {

            // This local variable shadows the static rectOptions, so the line is never stored for
            // buildPins to redraw.
            PolylineOptions rectOptions = new PolylineOptions();
            rectOptions.addAll(polygon_values);
            
            rectOptions.color(((MapResultsActivity)mContext).resources.getColor(R.color.polygonBorderColor));
            rectOptions.width(7);

            ((MapResultsActivity) mContext).map.addPolyline(rectOptions);

        } else {
            // Stored in the static field so buildPins can add the polygon back after map.clear().
            rectOptions = new PolygonOptions();
            rectOptions.addAll(polygon_values);

            rectOptions.strokeColor(((MapResultsActivity) mContext).resources.getColor(R.color.polygonBorderColor));
            rectOptions.strokeWidth(7);

            rectOptions.fillColor(((MapResultsActivity)mContext).resources.getColor(R.color.polygonTintColor));

            ((MapResultsActivity) mContext).map.addPolygon(rectOptions);

            map_moveable = false;

            SearchPolygon po = new SearchPolygon();
            for (LatLng point   : polygon_values){
                po.addPoint(point.latitude, point.longitude
                		);

            }

            // Cleared only after the SearchPolygon copy is built, because the copy loop reads
            // these points.
            polygon_values.clear();

            // When the footer marks the polygon as hard, the outline is drawn without starting a
            // new search, which is the case redrawCustomPolygon uses for a polygon taken from the
            // current search; the flag is then reset for the next drawing.
            if (!(((MapResultsActivity) mContext).mapFooter.hardPolygon)) {
                ((MapResultsActivity) mContext).bossManager.setPolygon(po);
                ((MapResultsActivity) mContext).bossManager.setCurrentSearchObject(null, true, false);
            }

            ((MapResultsActivity) mContext).mapFooter.hardPolygon = false;

        }
    }

    /**
     * Either part can be cleared on its own: the polygon points, the stored polygon options, or
     * both.
     */
    public static void nullifyPolygonObjects(Boolean polyValues, Boolean withRectOptions) {
        if (polyValues) {
            if (polygon_values != null) {
                polygon_values.clear();
            }
        }

        if (withRectOptions) {
            rectOptions = null;
        }
    }

    public static void clearifyPolygonValues() {
        if (polygon_values != null) {
            polygon_values.clear();
        }
    }

    public static void hideHelpScreenImageView(Boolean hide) {
        if (helpScreenImageView != null) {
            // INVISIBLE hides the help image but keeps its place in the layout.
            if (hide) {
                helpScreenImageView.setVisibility(View.INVISIBLE);
            } else {
                helpScreenImageView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Shows the help image over the content; clicking it removes the image and continues setup
     */
    public static void showFirstHelpScreen(Context ctx, LatLng location) {
        // The full-screen image is added to the content root on top of everything, and the header
        // buttons stay disabled until it is tapped; the tap removes it, enables the buttons again
        // and continues setup at the given location.
        helpScreenImageView = new ImageView(ctx);
        LinearLayout.LayoutParams vp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

        helpScreenImageView.setLayoutParams(vp);
        helpScreenImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        helpScreenImageView.setImageDrawable(((MapResultsActivity)mContext).resources.getDrawable(R.drawable.help_map_legend));

        final ViewGroup contentView = (ViewGroup) ((MapResultsActivity)mContext).findViewById(android.R.id.content);

        helpScreenImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is removed and the field nulled before setup continues, so
                // hideHelpScreenImageView does nothing from then on.
                contentView.removeView(helpScreenImageView);
                helpScreenImageView = null;
                if (((MapResultsActivity) mContext).getActionBar().getCustomView() != null) {
                    ((MapResultsActivity) mContext).headerBar.setButtonsEnabled(true);
                }
                ((MapResultsActivity) mContext).setupAfterSplash(location, false, false);
            }
        });

        if (((MapResultsActivity)mContext).getActionBar().getCustomView() != null) {
            ((MapResultsActivity) mContext).headerBar.setButtonsEnabled(false);
        }

        contentView.addView(helpScreenImageView);
    }

    /**
     * A BitmapDrawable yields its own bitmap; any other drawable is painted onto a new ARGB_8888
     * bitmap at its intrinsic size, so it must report a positive width and height or createBitmap
     * throws.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    public static void recluster(Boolean reclusterAfter) {
        // Does nothing when there are no properties; otherwise it rebuilds every pin, and
        // reclusterAfter true clusters them at once without moving the camera.
        if (((MapResultsActivity)mContext).bossManager.getProperties() != null
                && ((MapResultsActivity)mContext).bossManager.getProperties().size() > 0) {
            doBlowOutPins();
            ((MapResultsActivity)mContext).mClusterManager.clearItems();
            buildPins(reclusterAfter);
        }
    }

    public static void clearProperties() {
        // Drops the drawn points, the renderer's pins and the stored properties first, then the
        // map shapes, the cluster items and the selected pin.
        clearifyPolygonValues();
        doBlowOutPins();
        ((MapResultsActivity)mContext).bossManager.clearCurrentProperties();
        ((MapResultsActivity)mContext).map.clear();
        ((MapResultsActivity) mContext).mClusterManager.clearItems();
        ((MapResultsActivity)mContext).selectedPinHelper = null;
    }

    public static void doBlowOutPins() {
        // Returns quietly when the context or the renderer is not set yet.
        if (mContext != null) {
            if (((MapResultsActivity) mContext).mClusterRenderer != null) {
                ((MapResultsActivity) mContext).mClusterRenderer.blowOutPins();
            }
        }
    }

    public static void buildPins(Boolean reclusterAfter) {
        // Needs a map and at least one property. map.clear() also removes the search polygon,
        // which is added back from rectOptions when one is stored.
        if (((MapResultsActivity)mContext).map != null &&
                ((MapResultsActivity)mContext).bossManager.getProperties() != null
                && ((MapResultsActivity)mContext).bossManager.getProperties().size() >= 1) {

            doBlowOutPins();
            ((MapResultsActivity) mContext).mClusterManager.clearItems();
            ((MapResultsActivity)mContext).map.clear();

            ((MapResultsActivity)mContext).selectedPinHelper = null;

            if (rectOptions != null) {
                ((MapResultsActivity) mContext).map.addPolygon(rectOptions);
            }

            // Markers are keyed by company id: a property without an id or with a hidden address
            // gets no pin, and a repeated id replaces the earlier pin.
            for (Property p : ((MapResultsActivity) mContext).bossManager.getProperties()) {
                if (p.getCompanyId() != null && p.showAddress()) {
                    ((MapResultsActivity) mContext).HM_MARKERS.put(p.getCompanyId(), new PinHelper(p));
                }
            }

            addPinsToMap(reclusterAfter);
        }
    }

    private static void addPinsToMap(Boolean reclusterAfter) {
        Boolean quitafteradd = false;
        // In polygon mode the camera is not refit to the pins; a hard polygon is first drawn again
        // from the current search object.
        if (((MapResultsActivity)mContext).mapFooter.selectedButton == ((MapResultsActivity)mContext).mapFooter.polygon.getId() &&
                ((MapResultsActivity)mContext).mapFooter.hardPolygon) {
            redrawCustomPolygon(((MapResultsActivity) mContext).bossManager.getCurrentSearchObject().getPolygon(), true);
            quitafteradd = true;
        }  else if (((MapResultsActivity)mContext).mapFooter.selectedButton == ((MapResultsActivity)mContext).mapFooter.polygon.getId() &&
                !((MapResultsActivity)mContext).mapFooter.hardPolygon) {
            quitafteradd = true;
        }

        // The camera fits the pins only for a fresh result that is not a recluster, does not come
        // from the search-here button and is not in polygon mode.
        Boolean doPrettyMove = !reclusterAfter && !((MapResultsActivity) mContext).fromOnSearchHereClick && !quitafteradd;
        ArrayList<LatLng> pinPositions = new ArrayList<>();
        if (doPrettyMove) {
            for (PinHelper pH : ((MapResultsActivity) mContext).HM_MARKERS.values()) {
                pinPositions.add(pH.getPosition());
            }
        }

        // Reclustering adds all markers and clusters them at once, leaving the camera where it is.
        if (reclusterAfter) {
            ((MapResultsActivity) mContext).mClusterManager.addItems(((MapResultsActivity) mContext).HM_MARKERS.values());
            ((MapResultsActivity) mContext).mClusterManager.cluster();
        } else {
            if (pinPositions.size() > 0) {
                // The Integer limits lie outside any latitude or longitude, so the first point
                // sets all four values.
                double minLat = Integer.MAX_VALUE;
                double maxLat = Integer.MIN_VALUE;
                double minLon = Integer.MAX_VALUE;
                double maxLon = Integer.MIN_VALUE;

                for (LatLng point : pinPositions) {
                    maxLat = Math.max(point.latitude, maxLat);
                    minLat = Math.min(point.latitude, minLat);
                    maxLon = Math.max(point.longitude, maxLon);
                    minLon = Math.min(point.longitude, minLon);
                }

                // Built from the two extreme corners: pins at (40.1,-74.2) and (40.3,-73.9) give
                // northeast (40.3,-73.9) and southwest (40.1,-74.2), and a single pin gives a
                // zero-size box.
                final LatLngBounds bounds = new LatLngBounds.Builder()
                        .include(new LatLng(maxLat, maxLon))
                        .include(new LatLng(minLat, minLon)).build();

                // Animate camera to the bounds, then cluster the pins
                ((MapResultsActivity) mContext).map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80),
                        new GoogleMap.CancelableCallback() {
                            // Pins join the cluster manager only when the fit with 80 px padding
                            // ends, so clustering runs at the final zoom.
                            @Override
                            public void onFinish() {
                                ((MapResultsActivity) mContext).mClusterManager.addItems(((MapResultsActivity) mContext).HM_MARKERS.values());
                                ((MapResultsActivity) mContext).mClusterManager.cluster();
                            }

                            // A touch on the map cancels the animation; the pins are added all the same.
                            @Override
                            public void onCancel() {
                                ((MapResultsActivity) mContext).mClusterManager.addItems(((MapResultsActivity) mContext).HM_MARKERS.values());
                                ((MapResultsActivity) mContext).mClusterManager.cluster();
                            }
                        });
            } else {
                ((MapResultsActivity) mContext).mClusterManager.addItems(((MapResultsActivity) mContext).HM_MARKERS.values());
                ((MapResultsActivity) mContext).mClusterManager.cluster();
            }
        }

    }


    /**
     * Needs at least three points. Stored microdegrees become degrees again (40712800 becomes
     * 40.7128) in both polygon_values and a separate copy, because Draw_Map empties polygon_values
     * and the copy still supplies the camera bounds.
     */
    public static void redrawCustomPolygon(SearchPolygon sP, Boolean moveTo) {
        if (sP != null) {
            List<GeoPoint> gpList = sP.getPointsAsGeoPoints();
            if (gpList != null && gpList.size() >= 3) {
                ArrayList<LatLng> copiedPts = new ArrayList<>();
                polygon_values.clear();

                for (GeoPoint gp : gpList) {
                    double latitude = gp.getLatitudeE6() / 1E6;
                    double longitude = gp.getLongitudeE6() / 1E6;
                    LatLng convertedPoint = new LatLng(latitude, longitude);
                    polygon_values.add(convertedPoint);
                    copiedPts.add(convertedPoint);
                }

                // Drawing needs more than three points, so with exactly three the points are
                // loaded into polygon_values but neither drawn nor framed.
                if (polygon_values != null && polygon_values.size() > 3) {
                    Draw_Map(true);
                    // moveTo frames the polygon with 40 px padding.
                    if (moveTo) {
                        ((MapResultsActivity)mContext).map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                                Utility.getBounds(copiedPts), 40));
                    }
                }
            }
        }
    }

    public static void setSavedSearchIcon(ImageView iv, SearchPolygon searchPoly) {
         // A custom-drawn polygon shows the polygon icon and any other polygon shows the nearby
         // icon; without a context or a polygon the icon is removed from the layout with GONE.
         if (iv != null) {
             if (mContext != null && searchPoly != null) {
                 if (searchPoly.wasCustomDrawn()) {
                     iv.setImageDrawable(((MapResultsActivity) mContext).resources.getDrawable(R.drawable.ios_polyic));
                 } else {
                     iv.setImageDrawable(((MapResultsActivity) mContext).resources.getDrawable(R.drawable.ios_nearby));
                 }
                 iv.setVisibility(View.VISIBLE);
             } else {
                 iv.setVisibility(View.GONE);
             }
         }
    }

    /**
     * Returns miles with one decimal at 1609 m per mile, so 3218 m gives 2.0, and Locale.US keeps
     * the dot as the decimal separator.
     */
    public static String returnDistance(Location from, Location to) {
        // If from is missing, the current device location is used in its place when one is known.
        // Otherwise a missing point gives an empty string.
        if (from == null && ((MapResultsActivity) mContext).bossManager.getCurrentLocation() != null && to != null) {
            from = ((MapResultsActivity) mContext).bossManager.getCurrentLocation();
        } else if (from == null || to == null) {
            return "";
        }

        float dist = from.distanceTo(to) / 1609.0f;
        return String.format(Locale.US, "%.1f", dist);
    }

    /**
     * Sets the display dependent dimensions, including the callout master width and height by screen density
     */
    public static void setVariousDimensions(DisplayMetrics dispMetrics) {
        // Converts fixed dp sizes to pixels for the given display and stores them, together with
        // the screen size, in shared constants.
        C.PLACE_PHOTO_DIMENSION = String.valueOf(Utility.dpPixel(60, dispMetrics));

        C.PIN_HEART_DIMENSION = Utility.pixelDP(13, dispMetrics);
        C.CLUSTER_TEXT_TOP_PADDING = Utility.pixelDP(3, dispMetrics);
        C.CLUSTER_TEXT_RIGHT_PADDING = Utility.pixelDP(5, dispMetrics);

        C.PIN_TEXT_TOP_PADDING = Utility.dpPixel(8, dispMetrics);
        C.PIN_TEXT_RIGHT_PADDING = Utility.dpPixel(6, dispMetrics);
        C.SCREEN_HEIGHT = dispMetrics.heightPixels;
        C.TOTAL_SCREEN_WIDTH = dispMetrics.widthPixels;
        float density = dispMetrics.density;

        // Callout sizes come from density buckets: 2 and above gives 640x480, 1.5 up to 2 gives
        // 480x360, 1 up to 1.5 gives 320x240, and below 1 gives 240x180.
        if (density >= 2) {
            C.CALLOUT_MASTER_WIDTH = "640";
            C.CALLOUT_43_MASTER_HEIGHT = "480";
            C.CALLOUT_PHOTO_WIDTH = 640;
        } else if (density >= 1.5) {
            C.CALLOUT_MASTER_WIDTH = "480";
            C.CALLOUT_43_MASTER_HEIGHT = "360";
            C.CALLOUT_PHOTO_WIDTH = 480;
        } else if (density >= 1) {
            C.CALLOUT_MASTER_WIDTH = "320";
            C.CALLOUT_43_MASTER_HEIGHT = "240";
            C.CALLOUT_PHOTO_WIDTH = 320;
        } else {
            C.CALLOUT_MASTER_WIDTH = "240";
            C.CALLOUT_43_MASTER_HEIGHT = "180";
            C.CALLOUT_PHOTO_WIDTH = 240;
        }

        // 206 dp rounded to pixels: density 2.625 gives 541.25, stored as 541.
        C.CALLOUT_PHOTO_HEIGHT = (int) (((206f * density) + 0.5f));
        // A screen 1920 px tall gives 1920 / 1.75 = 1097.1, rounded to 1097.
        C.REALTOR_BIO_PHOTO_HEIGHT = (int) Math.round(C.SCREEN_HEIGHT / 1.75);
    }

    /**
     * Returns the distance in meters as text, e.g. 1523.7; if either point is null it returns the
     * fixed 1000.
     */
    public static String centerToEdgeDistance(LatLng middle, LatLng edge) {
        String d = "1000";
        if (middle != null && edge != null) {
            // The Location objects exist only so distanceTo can be used; the empty provider name
            // plays no part in it.
            Location mid = new Location("");
            mid.setLatitude(middle.latitude);
            mid.setLongitude(middle.longitude);
            Location ed = new Location("");
            ed.setLatitude(edge.latitude);
            ed.setLongitude(edge.longitude);
            float dist = mid.distanceTo(ed);
            d = String.valueOf(dist);
        }

        return d;
    }

    public static void zoomToCompanyOffice(final boolean searchAfter) {
        // Centers on the company location at the current zoom; searchAfter starts a search of the
        // new view only when the animation finishes, and an interrupted animation starts no
        // search.
        if (((MapResultsActivity)mContext).map != null) {
            ((MapResultsActivity) mContext).map.animateCamera(CameraUpdateFactory
                            .newLatLngZoom(ActiveApplication.getAwClient().getCompanyLocationLatLng(),
                                    ((MapResultsActivity) mContext).map.getCameraPosition().zoom),
                    new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                                if (searchAfter) {
                                    ((MapResultsActivity) mContext).onSearchHereClick(null);
                                }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    /**
     * Frames a saved polygon with 40 px padding without drawing it or touching the pins, and acts
     * only when ctx is exactly a MapResultsActivity (not a subclass) that has a map.
     */
    public void moveMapPolygonNoProps(Context ctx, SearchPolygon sP) {
        GoogleMap map = null;
        if (ctx.getClass().equals(MapResultsActivity.class)) {
            map = ((MapResultsActivity) ctx).map;
        }

        if (map != null) {
            List<GeoPoint> gpList = sP.getPointsAsGeoPoints();
            if (gpList != null && gpList.size() >= 3) {
                ArrayList<LatLng> copiedPts = new ArrayList<>();

                for (GeoPoint gp : gpList) {
                    double latitude = gp.getLatitudeE6() / 1E6;
                    double longitude = gp.getLongitudeE6() / 1E6;
                    LatLng convertedPoint = new LatLng(latitude, longitude);
                    copiedPts.add(convertedPoint);
                }

                if (copiedPts.size() > 0) {
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                                Utility.getBounds(copiedPts), 40));
                }

            }
        }
    }

    /**
     * Looks up one address and accepts only a single result that has coordinates and the country
     * code US; otherwise it returns null. getFromLocationName blocks the calling thread while it
     * waits. With moveAfter, a hit animates the camera to zoom 12, and the header is marked loaded
     * in both outcomes.
     */
    public static LatLng geoCodeString(String value, Context ctx, Boolean moveAfter) {
        LatLng latLng;
        if (gc == null) {
            gc = new Geocoder(ctx);
        }

        List<Address> addresses = null;
        // A lookup failure is logged and treated as no result.
        try {
            addresses = gc.getFromLocationName(value, 1);
        } catch (IOException e) {
            Log.e(C.SEARCH_TAG, "Failed to geocode address:" + e.getMessage());
        }

        if (addresses != null && addresses.size() == 1
                && addresses.get(0).hasLatitude() && addresses.get(0).hasLongitude()
                && addresses.get(0).getCountryCode() != null && addresses.get(0).getCountryCode().equals("US") ) {

            latLng = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());

            if (moveAfter) {
                CameraUpdate cameraUpdate;
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 12);
                ((MapResultsActivity) ctx).map.animateCamera(cameraUpdate);
                ((MapResultsActivity) ctx).headerBar.makeStatus(MapResultsActivity.Status.LOADED);
            }

        } else {
            if (moveAfter) {
                ((MapResultsActivity) ctx).headerBar.makeStatus(MapResultsActivity.Status.LOADED);
            }
            latLng = null;
        }
        return latLng;
    }

    /**
     * Keeps one loading dialog, found by the tag d_loading: showing does nothing when one is
     * already attached, and hiding dismisses it after 300 ms. Errors are logged, not thrown.
     */
    public static void showProgress(String title, boolean doShow, Boolean canCancel) {
        try {
            final Fragment df = ((MapResultsActivity) mContext).getFragmentManager().findFragmentByTag("d_loading");
            if (doShow) {
                if (df == null || !df.isAdded()) {
                    Dialog_Loading.newInstance(title, canCancel).show(((MapResultsActivity) mContext).getFragmentManager(), "d_loading");
                }
            } else {
                if (df != null && df.isAdded()) {
                    // The Handler binds to the calling thread's looper, so hiding must be
                    // requested from a thread that has one, such as the main thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            ((DialogFragment)df).dismiss();
                        }
                    }, 300);
                }
            }
        } catch (Exception e) {
            Log.e("LOG_CONFIGERROR", "Error on map with progress display:" + e.getMessage());
        }
    }

    public static void getPropertyXML(Property p, Boolean fromAR, Fragment callingFragment) {
        // The appender is created and not kept; the shared context is passed both as the context
        // and as the activity.
        new PropertyFeedAppender(mContext, ((MapResultsActivity) mContext), p, fromAR, callingFragment);
    }

    public static void loadRealtorInfo(Realtor r, Fragment callingFragment) {
        if (r != null && ((MapResultsActivity)mContext) != null && mContext != null) {
            new RealtorFeedAppender(mContext, ((MapResultsActivity) mContext), r, callingFragment);
        }
    }

    /**
     * Cancels the stored WebBuddy only while it is RUNNING; extraBack also goes back, even when
     * nothing was cancelled.
     */
    public static void cancelBuddy(Boolean extraBack) {
        if (mContext != null) {
            if (((MapResultsActivity) mContext).wB != null) {
                if (((MapResultsActivity) mContext).wB.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    ((MapResultsActivity) mContext).wB.cancelOperation();
                }
            }
        }

        if (extraBack && mContext != null) {
            ((MapResultsActivity) mContext).onBackPressed();
        }
    }

    /**
     * Each loader stores its task in the activity's wB before starting it, so cancelBuddy reaches
     * the latest one; an AsyncTask runs only once, so every call builds a new task.
     */
    public static void loadPropertyXML(WebBuddyDelegate dele, String url) {
        ((MapResultsActivity)mContext).wB = new WebBuddy(dele, mContext, WebRequest.PROPERTY_XML_URL, null, url, "Retrieving property data", false);
        ((MapResultsActivity)mContext).wB.execute();
    }

    public static void loadRealtorXML(WebBuddyDelegate dele, String url, String message) {
        ((MapResultsActivity)mContext).wB = new WebBuddy(dele, mContext, WebRequest.REALTOR_INFO_BASE, null, url, message, false);
        ((MapResultsActivity)mContext).wB.execute();
    }

    public static void loadContactForm(WebBuddyDelegate dele, HashMap<String,String> hm) {
        // Sets is_rebrand_app to 1 or 0 and removes full_name in the caller's own map before
        // sending; a null map is passed on unchanged.
        if (hm != null) {
            hm.put("is_rebrand_app", ActiveApplication.hasBrandedRealtor() ? "1" : "0");
            if (hm.containsKey("full_name")) {
                hm.remove("full_name");
            }
        }
        ((MapResultsActivity)mContext).wB = new WebBuddy(dele, mContext, WebRequest.LIFECYCLE_CONTACT, hm, null, "Submitting", false);
        ((MapResultsActivity)mContext).wB.execute();
    }

    public static void loadSearchesOrFavorites(WebBuddyDelegate dele, String userID, WebRequest typeOfRequest) {
        // With no request type both saved searches and favorites are started, and wB then holds
        // only the favorites task, so cancelBuddy reaches that one.
        if (typeOfRequest == null) {
            ((MapResultsActivity)mContext).wB = new WebBuddy(dele, mContext, WebRequest.SAVED_SEARCHES, null, null, null, true);
            ((MapResultsActivity)mContext).wB.execute();
            ((MapResultsActivity)mContext).wB = new WebBuddy(dele, mContext, WebRequest.FAVORITES_URL, null, null, null, true);
            ((MapResultsActivity)mContext).wB.execute();
        } else {
            // The request's URL already names the signed-in user.
            ((MapResultsActivity)mContext).wB = new WebBuddy(dele, mContext, typeOfRequest, null, null, null, true);
            ((MapResultsActivity)mContext).wB.execute();
        }
    }

    /**
     * The progress text depends on the request: forgot-password gets its own message, and every
     * other type gets the login message.
     */
    public static void loadLoginRegisterForgotPW(WebBuddyDelegate dele, HashMap<String,String> hm, WebRequest typeOfRequest) {
        ((MapResultsActivity)mContext).wB = new WebBuddy(dele, mContext, typeOfRequest, hm, null, (typeOfRequest == WebRequest.FORGOT_PASSWORD ? "Sending request" : "Logging in to your account"), false);
        ((MapResultsActivity)mContext).wB.execute();
    }

    public static void updatePinIcon(String pinID) {
        if (mContext != null) {
            if (((MapResultsActivity)mContext).HM_MARKERS != null && ((MapResultsActivity)mContext).HM_MARKERS.size() >= 1) {
                // Refreshes the icon only when the id is a current marker key.
                if (((MapResultsActivity)mContext).HM_MARKERS.containsKey(pinID)) {
                    boldUpdatePin(((MapResultsActivity)mContext).HM_MARKERS.get(pinID));
                }
            }
        }
    }

    public static void boldUpdatePin(PinHelper pH) {
        ((MapResultsActivity)mContext).mClusterRenderer.updatePinhelperIcon(pH);
    }

    public static void fixAllPins(Boolean isLoggedIn) {
        if (mContext != null) {
            if (((MapResultsActivity)mContext).HM_MARKERS != null && ((MapResultsActivity)mContext).HM_MARKERS.size() >= 1) {
                // When logged out, every favorite pin is cleared; when logged in, each pin is
                // checked against the account's favorites table, where a non-null lookup means
                // favorite. Only pins whose flag changes are redrawn.
                if (!isLoggedIn) {
                    for (PinHelper pH : ((MapResultsActivity)mContext).HM_MARKERS.values()) {
                        if (pH.getIsFavorite()) {
                            pH.setIsFavorite(false);
                            boldUpdatePin(pH);
                        }
                    }
                } else {
                    for (PinHelper pH : ((MapResultsActivity)mContext).HM_MARKERS.values()) {
                        Boolean isFavorite;
                        if (((MapResultsActivity) mContext).mAccountManager.isTableFavorite(pH.getID()) != null) {
                            isFavorite = true;
                        } else {
                            isFavorite = false;
                        }

                        if (pH.getIsFavorite() && !isFavorite) {
                            pH.setIsFavorite(false);
                            boldUpdatePin(pH);
                        } else if (!pH.getIsFavorite() && isFavorite) {
                            pH.setIsFavorite(true);
                            boldUpdatePin(pH);
                        }
                    }
                }
            }
        }
    }

    public static void notifySliderOfUpdates(String passType) {
        if (mContext != null) {
            if (((MapResultsActivity)mContext).aSlider != null) {
                ((MapResultsActivity)mContext).aSlider.updateView(passType);
            }
        }
    }

    public static void loadRealtorListAndLaunch(Boolean chooseOnly) {
        // The last-modified value is read from app preferences only while the shared constant is
        // still null, and the activity itself is the request delegate.
        if (C.BUDDY_LASTMODIFIED_REALTORLIST == null) {
            C.BUDDY_LASTMODIFIED_REALTORLIST = mContext.getSharedPreferences("app_data",Context.MODE_PRIVATE).
                            getString("last_modified_realtorlist", null);
        }
        chooseOnlyRealtorList = chooseOnly;
        ((MapResultsActivity)mContext).wB = new WebBuddy(((MapResultsActivity)mContext), mContext, WebRequest.REALTOR_LIST, null, null, null, false);
        ((MapResultsActivity)mContext).wB.execute();
    }

    public static Boolean allowLocationFeature(View v) {
        Boolean gpsEnabled = false;

        // Without a context or a search manager, GPS counts as off.
        if (mContext != null && ((MapResultsActivity)mContext).bossManager != null) {
            gpsEnabled = ((MapResultsActivity)mContext).bossManager.hasGPSEnabled();
        }

        Boolean allowed;

        // GPS on with use allowed but still connecting or without a fix shows a toast; GPS on and
        // allowed with a fix returns true; GPS on without permission opens the location dialog;
        // GPS off opens the GPS-disabled dialog. Every case except the second returns false.
        if (gpsEnabled && ActiveApplication.getLocationUseAllowed() && (((MapResultsActivity)mContext).bossManager.isConnecting()
                || ((MapResultsActivity)mContext).bossManager.getCurrentLocation() == null)) {
            Toast.makeText(mContext, "Your location is still being calculated", Toast.LENGTH_SHORT).show();
            allowed = false;
        } else if (gpsEnabled && ActiveApplication.getLocationUseAllowed()) {
            allowed = true;
        } else if (gpsEnabled && !ActiveApplication.getLocationUseAllowed()) {
            new DimDialog(mContext, DimDialog.DIALOG_TYPE.LOCATION, v, false, null, ((MapResultsActivity)mContext));
            allowed = false;
        } else if (!gpsEnabled) {
            new DimDialog(mContext, DimDialog.DIALOG_TYPE.LOCATION_GPS_DISABLED, v, false, null, ((MapResultsActivity)mContext));
            allowed = false;
        } else {
            allowed = true;
        }

        return allowed;
    }
}
