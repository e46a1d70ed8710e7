/*
 * Holds one place result parsed by Gson from a places search JSON and turns it into map data. It
 * builds a MarkerOptions placed at its geometry and titled with its place id, a photo URL for its
 * first photo, an Android Location, and a dollar-sign cost string. A Marker added for it can be
 * stored and read back through setMarker and getMarker. The photo URL reads the places key from
 * the application client.
 */
package com.renredex.map;

import android.location.Location;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Place {

    @SerializedName("vicinity")
    private String vicinity;

    @SerializedName("icon")
    private String icon;

    @SerializedName("place_id")
    private String place_id;

    @SerializedName("photos")
    private List<Photos> photos;

    @SerializedName("geometry")
    private Geometry geometry;

    @SerializedName("name")
    private String name;

    /**
     * Defaults to 0 when the JSON has no price level, which makes getCostSymbols return an empty
     * string.
     */
    @SerializedName("price_level")
    private int price_level = 0;

    @SerializedName("rating")
    private double rating;

    @SerializedName("reference")
    private String reference;

    @SerializedName("types")
    private List<String> types;

    /**
     * Not mapped from JSON; it holds whatever the caller passes to setMarker.
     */
    private Marker associatedMarker;

    public String getFormattedAddress() {
        return vicinity;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return place_id;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public String getName() {
        return name;
    }

    public int getPriceLevel() {
        return price_level;
    }

    public double getRating() {
        return rating;
    }

    public String getReference() {
        return reference;
    }

    public List<String> getTypes() {
        return types;
    }

    public List<Photos> getPhotos() {
        return photos;
    }

    public void setMarker(Marker m) {
        this.associatedMarker = m;
    }

    public Marker getMarker() {
        return this.associatedMarker;
    }

    /**
     * Uses the given descriptor when it is non-null, otherwise picks one from type. Geometry must
     * be non-null, or the getLatLng call throws.
     */
    public MarkerOptions makeMarker(String type, BitmapDescriptor bd) {

        BitmapDescriptor descriptor = bd;
        if (descriptor == null) {
            descriptor = getPlaceIcon(this, type);
        }

        MarkerOptions mp = new MarkerOptions()
                .position(getGeometry().getLatLng())
                .icon(descriptor)
                .flat(true)
                .title(this.getId());
        return mp;
    }

    /**
     * Matches type exactly against five place types; any other value falls back to the restaurant
     * icon. Type must be non-null, since equals is called on it.
     */
    public BitmapDescriptor getPlaceIcon(Place p, String type) {
        BitmapDescriptor descriptor = (type.equals("restaurant")) ? BitmapDescriptorFactory.fromResource(R.drawable.poi_restaurant)
                : (type.equals("grocery_or_supermarket")) ? BitmapDescriptorFactory.fromResource(R.drawable.poi_supermarket)
                : (type.equals("school")) ? BitmapDescriptorFactory.fromResource(R.drawable.poi_school)
                : (type.equals("park")) ? BitmapDescriptorFactory.fromResource(R.drawable.poi_park)
                : (type.equals("bar")) ? BitmapDescriptorFactory.fromResource(R.drawable.poi_bar)
                : BitmapDescriptorFactory.fromResource(R.drawable.poi_restaurant);
        return descriptor;
    }


    /**
     * Returns null unless the first photo has a reference. The same size string is used for both
     * max width and max height, so "400" limits each side to 400.
     */
    public String getPicReference(String maxWidthHeight) {
        String s = null;
        if (this.photos != null && this.photos.size() >= 1 && this.photos.get(0).photo_reference != null) {
            String firstPart = "https://maps.googleapis.com/maps/api/place/photo?maxwidth=" + maxWidthHeight + "&maxheight=" + maxWidthHeight + "&photoreference=";
            s = firstPart + this.photos.get(0).photo_reference + "&key=" + ActiveApplication.getAwClient().getPlacesKey();
        }
        return s;
    }

    /**
     * Builds a Location with an empty provider name that carries only latitude and longitude.
     */
    public Location getPlaceLocation() {
        LatLng latLng = getGeometry().getLatLng();
        Location location;
        if (latLng == null) {
            location = null;
        } else {
            location = new Location("");
            location.setLatitude(latLng.latitude);
            location.setLongitude(latLng.longitude);
        }
        return location;
    }

    public String getCostSymbols() {
        String ret = "";

        // A zero or negative level skips the loop and leaves the empty string.
        if (this.price_level > 0) {
            // One "$" per price level, so a level of 2 gives "$$".
            for (int l = 0; l < this.price_level; l++) {
                ret += "$";
            }
        }

        return ret;
    }

}
