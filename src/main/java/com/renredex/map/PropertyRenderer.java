/*
 * Draws PinHelper items on a Google map through the clustering library. Single items become price
 * pins whose drawable depends on the property's pin type and on the account's viewed and favorite
 * state, and groups of two or more become count bubbles. Taps show a callout for one pin or a
 * cluster list for a group, through the hosting MapResultsActivity. The context must be that
 * activity, since several methods cast it and read its HM_MARKERS map, cluster manager and
 * launcher. The constructor registers this object as the cluster manager's click listeners.
 */
package com.renredex.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;

import com.renredex.account.AccountManager;
import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.config.C;
import com.renredex.config.Utility;
import com.renredex.models.Property;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class PropertyRenderer extends DefaultClusterRenderer<PinHelper> implements
        GoogleMap.OnCameraChangeListener, ClusterManager.OnClusterClickListener<PinHelper>, ClusterManager.OnClusterItemClickListener<PinHelper>{

    public final IconGenerator mIconGenerator;
    public final IconGenerator mPinIconGenerator;
    private AccountManager mAccountManager;
    private Context mContext;

    /**
     * Resource ids from the pin_drawables array, indexed by the pin type a Property returns;
     * filled once in the constructor.
     */
    int[] drawable_objects;

    public PropertyRenderer(Context context, GoogleMap map, ClusterManager<PinHelper> clusterManager) {
        super(context, map, clusterManager);
        this.mContext = context;
        this.mAccountManager = AccountManager.getInstance();

        // All ids are read before the TypedArray is recycled, since a recycled array must not be
        // read again.
        TypedArray ar =
                context.getResources().obtainTypedArray(R.array.pin_drawables);
        final int len  = ar.length();
        drawable_objects = new int[len];
        for (int i = 0; i < len; i++)
        {
            // An entry that is not a resource yields id 0.
            drawable_objects[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();

        clusterManager.setOnClusterClickListener(this);
        clusterManager.setOnClusterItemClickListener(this);

        // Cluster bubbles use a centered text view on the cluster drawable.
        this.mIconGenerator = new IconGenerator(context);
        mIconGenerator.init(new CustomFontMapPin(mContext, false),
                mContext.getResources().getDrawable(R.drawable.cluster_drawable));

        // Pins carry a heart bitmap, offset by the heart dimension minus one dp across and two dp
        // down.
        this.mPinIconGenerator = new IconGenerator(context);
        mPinIconGenerator.init(new CustomFontMapPin(mContext, true),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.pin_hearticon),
                new Point(C.PIN_HEART_DIMENSION - Utility.pixelDP(1, mContext.getResources().getDisplayMetrics()), Utility.pixelDP(2, mContext.getResources().getDisplayMetrics())));
    }

    /**
     * Replaces the context used for resources and for the activity casts; it must still be a
     * MapResultsActivity.
     */
    public void updateContext(Context c) {
        this.mContext = c;
    }

    /**
     * Asks the property for a pin type, given whether the account has viewed it, then draws the
     * marker price on that type's drawable. The favorite flag is true only when there is an
     * account token and the favorites table has an entry for the company id.
     */
    public BitmapDescriptor getDrawableForPin(PinHelper prop) {
        int pinType = prop.getProperty().getPinForProperty(mAccountManager.isViewed(prop.getProperty().getCompanyId()));
        return mPinIconGenerator.makeIcon2(prop.getProperty().getMarkerPrice(), (this.mAccountManager.getAccountToken() == null || this.mAccountManager.isTableFavorite(prop.getProperty().getCompanyId()) == null) ? false : true, mContext.getResources().getDrawable(drawable_objects[pinType]), pinType);
    }


    /**
     * Does nothing when the item is null or has no rendered marker.
     */
    public void updatePinhelperIcon(PinHelper item) {

        if (item != null && getMarker(item) != null) {
            getMarker(item).setIcon(this.getDrawableForPin(item));
        }

    }

    /**
     * Removes each tracked marker from the map before clearing HM_MARKERS, because clearing first
     * would lose the references. It then empties the cluster manager's items. A null map is
     * replaced by an empty one, so later lookups find a map.
     */
    public void blowOutPins() {

        if (mContext != null) {

            if (((MapResultsActivity) mContext).HM_MARKERS != null && ((MapResultsActivity) mContext).HM_MARKERS.size() > 0) {

                for (PinHelper pH : ((MapResultsActivity) mContext).HM_MARKERS.values()) {

                    blowOutPinhelperMarker(pH);
                }

                ((MapResultsActivity) mContext).HM_MARKERS.clear();
            } else if (((MapResultsActivity) mContext).HM_MARKERS == null) {
                ((MapResultsActivity) mContext).HM_MARKERS = new HashMap<>();
            }

            if (((MapResultsActivity) mContext).mClusterManager != null) {
                ((MapResultsActivity) mContext).mClusterManager.clearItems();
            }

        }

    }

    public void blowOutPinhelperMarker(PinHelper item) {

        if (item != null && getMarker(item) != null) {
            getMarker(item).remove();
        }

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }



    /**
     * Syncs the stored PinHelper's favorite flag with the account once the marker exists. The
     * entry is matched by company id, so it may be a different object than prop, and items that
     * are not in HM_MARKERS are skipped.
     */
    @Override
    protected void onClusterItemRendered(PinHelper prop, Marker marker) {

        if (((MapResultsActivity) mContext).HM_MARKERS != null && prop != null && prop.getID() != null && ((MapResultsActivity) mContext).HM_MARKERS.containsKey(prop.getID()) && marker != null) {
            ((MapResultsActivity) mContext).HM_MARKERS.get(prop.getID()).setIsFavorite((this.mAccountManager.getAccountToken() != null && this.mAccountManager.isTableFavorite(prop.getProperty().getCompanyId()) != null) ? true : false);
        }
    }

    /**
     * A cluster of one is drawn as a normal pin; two or more are drawn as a bubble.
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster<PinHelper> cluster) {
        return cluster.getSize() > 1;
    }

    @Override
    protected void onBeforeClusterItemRendered(PinHelper item, MarkerOptions markerOptions) {
        // The title carries the company id so a marker can be matched back to its property.
        markerOptions.title(item.getID());
        markerOptions.icon(this.getDrawableForPin(item));
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<PinHelper> cluster, MarkerOptions markerOptions) {
        // Draws the item count as text, for example "5" for five pins.
        Bitmap icon = mIconGenerator.makeIcon(String.valueOf(cluster.getSize()), false, 99);
        // The descriptor keeps referring to the bitmap, so it is not recycled here.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
    }

    /**
     * Closes the autocomplete keyboard, then shows the property's callout; returning true marks
     * the click as handled.
     */
    @Override
    public boolean onClusterItemClick(PinHelper item) {

        if (mContext != null) {
            ((MapResultsActivity) mContext).killAutoCompKeyboard();
        }

        ((MapResultsActivity) mContext).launcher.showCallout(item.getProperty());

        return true;
    }

    /**
     * Hides any open callout, collects each item's Property in the cluster's iteration order, and
     * opens the cluster list at the cluster's position.
     */
    @Override
    public boolean onClusterClick(Cluster<PinHelper> cluster) {

        ((MapResultsActivity) mContext).launcher.hideCallout(((MapResultsActivity) mContext).getFragmentManager());

        Collection<PinHelper> cItems = cluster.getItems();
        ArrayList<Property> pArray = new ArrayList<>();
        for (PinHelper ph : cItems) {
            pArray.add(ph.getProperty());
        }

        ((MapResultsActivity) mContext).launcher.showBoss(C.BOSS_CLUSTERMODE, pArray, null, cluster.getPosition(), true, null, null);

        return true;
    }


    /**
     * TextView used as the icon generators' content view, with id R.id.text. Cluster bubbles get a
     * square view of the cluster oval size, centered, while pins get the pin width and height,
     * centered horizontally.
     */
    class CustomFontMapPin extends TextView{
        public CustomFontMapPin(Context mContext, Boolean forMapPins) {
            super(mContext);
            this.setId(R.id.text);

            if (!forMapPins) {
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.cluster_pin_oval_size),
                        mContext.getResources().getDimensionPixelSize(R.dimen.cluster_pin_oval_size));
                this.setLayoutParams(layoutParams);
                this.setGravity(Gravity.CENTER);
            } else {
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.pin_width),
                        mContext.getResources().getDimensionPixelSize(R.dimen.pin_height));
                this.setLayoutParams(layoutParams);
                this.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            init();
        }

        /**
         * White 12sp bold text; the typeface is loaded from assets, with one font when the client
         * id is 19 and another otherwise.
         */
        public void init(){
            this.setTextColor(Color.WHITE);
            this.setTextSize(12);

            if (ActiveApplication.getAwClient().getCLIENT_ID() == 19) {
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Lato-Medium.ttf");
                this.setTypeface(tf, Typeface.BOLD);
            }else{
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Bold.ttf");
                this.setTypeface(tf, Typeface.BOLD);
            }
        }
    }
}
