/*
 * Builds custom Google Maps info windows for three marker kinds, chosen by windowType:
 * search-result places, offices and favorite places. getInfoWindow resolves the marker to a model
 * object, using the activity's place map for places and markerMap for the other two kinds, then
 * fills one shared inflated view. Place and office photos load through Fresco with this object as
 * the listener. When a photo finishes, onFinalImageSet sets loadedOnce and calls getInfoContents,
 * which hides and re-shows the marker's window so Maps rebuilds its snapshot. On that second pass
 * the view methods only set the image and return.
 */
package com.renredex.cells;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.location.Location;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renredex.activemobile.R;
import com.renredex.config.C;
import com.renredex.config.Utility;
import com.renredex.fragments.Frag_FavPlaces;
import com.renredex.map.MapResultsActivity;
import com.renredex.map.Place;
import com.renredex.models.FavoritePlaces;
import com.renredex.models.Office;
import com.renredex.models.Property;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class PlaceInfoWindow implements GoogleMap.InfoWindowAdapter, ControllerListener<ImageInfo> {
    private Context mContext;
    private View view;
    private Marker marker;
    // This flag is true only between a finished image load and the next place or office view
    // build, which consumes it and clears it to avoid a redraw loop.
    private Boolean loadedOnce = false;

    private TextView name;
    private TextView address;
    private TextView rating;
    private TextView cost;
    private RatingBar ratingBar;
    private LinearLayout ratingCostLayout;
    private SimpleDraweeView placePhoto;

    // The constructor always overwrites this default.
    private int windowType = C.REGULAR_PLACE_VIEW;

    // Constructor
    public PlaceInfoWindow(Context context, int windowType, HashMap<Object, Marker> markerMap, Fragment parentFragment) {
        mContext = context;

        this.windowType = windowType;

        // A parent fragment is kept only for office and favorite windows, the only ones that call
        // back into it.
        if(parentFragment != null && (this.windowType == C.OFFICES_VIEW || this.windowType == C.FAV_PLACES_VIEW)) {
            this.parentFragment = parentFragment;
        }

        if(markerMap != null) {
            // When null is passed, the empty default map stays, so the size checks in
            // getInfoWindow still work.
            this.markerMap = markerMap;
        }

        view = LayoutInflater.from(context).inflate(R.layout.dialog_place_popup, null);

        name = (TextView) view.findViewById(R.id.tv_PlaceName);
        address = (TextView) view.findViewById(R.id.tv_PlaceAddress);
        rating = (TextView) view.findViewById(R.id.tv_PlaceRating);
        cost = (TextView) view.findViewById(R.id.tv_PlaceCost);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        ratingCostLayout = (LinearLayout) view.findViewById(R.id.layout_RatingCost);
        placePhoto = (SimpleDraweeView) view.findViewById(R.id.iv_PlacePic);
    }


    @Override
    public void onSubmit(String id, Object callerContext) { }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        loadedOnce = true;

        // Maps draws info windows as static images, so the loaded photo appears only after the
        // window is rebuilt.
        getInfoContents(marker);
    }

    @Override
    public void onIntermediateImageSet(String id, ImageInfo imageInfo) { }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) { }

    @Override
    public void onFailure(String id, Throwable throwable) { }

    @Override
    public void onRelease(String id) { }

    private Place p;
    private Office o;
    private FavoritePlaces fp;

    // Keys are model objects (Office, Property or FavoritePlaces) and values are their markers, so
    // getInfoWindow goes from a marker back to its object.
    private HashMap<Object, Marker> markerMap = new HashMap<>();

    @Override
    public View getInfoContents(Marker mkr) {
        // re-show the info window so it redraws with the loaded image

        if(marker != null && marker.isInfoWindowShown()) {
            // Hiding and then re-showing the window makes Maps call getInfoWindow again for this
            // marker.
            marker.hideInfoWindow();
            marker.showInfoWindow();
        }

        return null;
    }


    @Override
    public View getInfoWindow(Marker mkr) {
        // The marker is remembered so the image callback can redraw this same window later.
        marker = mkr;

        if (windowType == C.REGULAR_PLACE_VIEW) {
            // The context must be a MapResultsActivity, and places are found by the marker's
            // title.
            p = ((MapResultsActivity) mContext).newPlacesMap.get(marker.getTitle());
            if(p==null) {
                // A null return here falls back to getInfoContents, which also returns null, so
                // Maps shows its default window.
                return null;
            }
            return getPlaceView();
        } else if(windowType == C.OFFICES_VIEW) {
            if(markerMap != null && markerMap.size()>0) {
                o = (Office) Utility.getKeyByValue(markerMap, mkr);
                if(o != null) {
                    return getOfficeView();
                }
            }
        } else if(windowType == C.FAV_PLACES_VIEW) {
            if(markerMap != null && markerMap.size()>0) {
                Object propFavObj = Utility.getKeyByValue(markerMap, mkr);

                // The classes are compared exactly, so Property markers get the default window and
                // subclasses of either class match neither branch.
                if(propFavObj.getClass().equals(Property.class)) {
                    return null;
                }  else if(propFavObj.getClass().equals(FavoritePlaces.class)) {
                    fp = (FavoritePlaces) propFavObj;

                    if(fp != null) {
                        return getFavPlaceView();
                    }
                }
            }
        }

        return null;
    }

    private Fragment parentFragment;

    public View getFavPlaceView() {
        rating.setVisibility(View.GONE);
        ratingBar.setVisibility(View.GONE);

        // No network image is requested here and no listener is set, so favorite windows are never
        // redrawn.
        placePhoto.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.d_placepin));
        
        String returnedDistance = null;

        // Only a parent of exactly the Frag_FavPlaces class is used; it selects the matching row
        // and supplies the distance text.
        if(parentFragment != null && parentFragment.getClass().equals(Frag_FavPlaces.class))
        {
            ((Frag_FavPlaces) parentFragment).selectAndScrollViaFavoritePlace(fp);

            returnedDistance = ((Frag_FavPlaces) parentFragment).getDistanceString(fp);
        }

        if(fp.getName() != null) {
            name.setText(fp.getName());
            name.setVisibility(View.VISIBLE);
        }

        String fpAddress1 = fp.getAddressLine(true);
        String fpAddress2 = fp.getAddressLine(false);
        // The parts are joined with "<br>", skipping empty ones; e.g. "line1", "" and "2.0 mi"
        // become "line1<br>2.0 mi", which Html.fromHtml shows as two lines.
        String compiledAddress = "";

        if(!fpAddress1.equals("")) {
            compiledAddress = fpAddress1;
        }

        if(!fpAddress2.equals("")) {
            if(compiledAddress.equals("")) {
                compiledAddress = fpAddress2;
            } else {
                compiledAddress = compiledAddress + "<br>" + fpAddress2;
            }
        }

        if(returnedDistance != null) {
            if(compiledAddress.equals("")) {
                compiledAddress = returnedDistance;
            } else {
                compiledAddress = compiledAddress + "<br>" + returnedDistance;
            }
        }

        address.setMaxLines(4);
        address.setText(Html.fromHtml(compiledAddress));
        address.setVisibility(View.VISIBLE);

        return view;
    }

    public View getOfficeView() {
        rating.setVisibility(View.GONE);
        ratingBar.setVisibility(View.GONE);

        // This is the redraw pass for the same Office instance, compared by reference. The photo
        // is set again with a null listener so the load doesn't trigger another redraw.
        if(loadedOnce && lastOffice != null && lastOffice == o) {
            loadedOnce = false;
            Utility.loadOfficePhoto(placePhoto, o, true, "80", null);
            return view;
        }

        lastOffice = o;

        // The view is shared between markers, so the placeholder replaces any earlier office's
        // photo before the new load starts.
        placePhoto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo_master));

        if(o.getName() != null) {
            name.setText(o.getName());
            name.setVisibility(View.VISIBLE);
        }

        String officeAddress = o.getFormattedAddress();

        if(officeAddress != null) {
            address.setMaxLines(5);
            address.setText(officeAddress);
            address.setVisibility(View.VISIBLE);
        }

        if(parentFragment!=null && parentFragment.getClass().equals(Frag_FavPlaces.class)) {
            ((Frag_FavPlaces) parentFragment).selectAndScrollViaOffice(o);
        }

        // Passing this as the listener leads to onFinalImageSet, which rebuilds the window once
        // the photo arrives.
        Utility.loadOfficePhoto(placePhoto, o, true, "80", this);

        return view;
    }

    private Place lastPlace = null;
    private Office lastOffice = null;

    public View getPlaceView() {
        // This is the redraw pass for the same Place instance: only the photo URI is set, with no
        // listener, and the already-filled view is returned.
        if(loadedOnce && lastPlace != null && lastPlace == p) {
            loadedOnce = false;
            Uri photoUri = Uri.parse(p.getPicReference(C.PLACE_PHOTO_DIMENSION));
            placePhoto.setImageURI(photoUri);
            return view;
        }

        lastPlace = p;

        placePhoto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_place_photo));

        if(p.getName() != null) {
            name.setText(p.getName());
            name.setVisibility(View.VISIBLE);
        }

        if(p.getFormattedAddress() != null) {
            String addy = p.getFormattedAddress();

            Location pLoc = p.getPlaceLocation();

            if(pLoc!=null && ((MapResultsActivity) mContext).bossManager.getCurrentLocation()!=null) {
                float distance = pLoc.distanceTo(((MapResultsActivity) mContext).bossManager.getCurrentLocation());
                // Location.distanceTo gives meters, and dividing by 1609 gives miles; e.g. 3218 m
                // becomes 2.0, shown as "(2.0mi) " before the address.
                distance = distance / 1609;
                addy = "(" + String.format("%.01f", distance) + "mi) " + addy;
            }

            address.setText(addy);
            address.setVisibility(View.VISIBLE);
        }

        // The same view serves every place, so the rating and cost start hidden for each one.
        rating.setVisibility(View.GONE);
        ratingBar.setVisibility(View.GONE);
        cost.setVisibility(View.GONE);
        ratingCostLayout.setVisibility(View.VISIBLE);

        // This flag stays true when the place has no positive rating, which decides the cost
        // prefix and whether the whole row hides.
        boolean ratingSucks = true;
        if(p.getRating() > 0) {

            ratingSucks = false;
            rating.setText(String.valueOf(p.getRating()));
            rating.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating((float) p.getRating());
        }

        String dollarSymbols = p.getCostSymbols();

        if(!dollarSymbols.equals("")) {
            if(!ratingSucks) {
                // e.g. a rating of 4.5 and cost "$$" show as "4.5", the stars, then " - $$"; with
                // no rating the cost shows as "$$" alone.
                dollarSymbols = " - " + dollarSymbols;
            }

            cost.setText(dollarSymbols);
            cost.setVisibility(View.VISIBLE);
        } else if(ratingSucks) {
            // With neither a rating nor cost symbols, the whole rating/cost row is hidden.
            ratingCostLayout.setVisibility(View.GONE);
        }

        String placePhotoLink = p.getPicReference(C.PLACE_PHOTO_DIMENSION);

        if(placePhotoLink != null) {
            // The old controller is passed so Fresco can reuse it, and this object is the listener
            // that triggers the redraw after the photo loads.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequest.fromUri(placePhotoLink))
                    .setOldController(placePhoto.getController())
                    .setControllerListener(this)
                    .build();

            placePhoto.setController(controller);
        }

        return view;
    }
}
