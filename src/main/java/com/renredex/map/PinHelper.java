/*
 * Wraps a Property as a map cluster item. The clustering library reads its position from the
 * property's LatLng, and the renderer reads its ID, price text and favorite flag. The favorite and
 * viewed flags start false, and only favorite has a setter.
 */
package com.renredex.map;

import com.renredex.models.Property;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.io.Serializable;

public class PinHelper implements ClusterItem, Serializable, Comparable<PinHelper> {

    private static final long serialVersionUID = -8495253324164654996L;
    private Property property;
    private String id;
    private String priceText;

    private Boolean isFavorite = false;

    private Boolean isViewed = false;


    /**
     * Copies the company id and marker price when built, but getID and getPinPrice read the
     * property again each call.
     */
    public PinHelper(Property p) {
        this.property = p;
        this.id = p.getCompanyId();
        this.priceText = p.getMarkerPrice();
    }

    public String getID() {
        return property.getCompanyId();
    }

    public String getPinPrice() {
        // Falls back to "$0" when the marker price is null or empty, so a price of "" shows as $0.
        return (this.property.getMarkerPrice() != null && this.property.getMarkerPrice().length() >= 1) ? this.property.getMarkerPrice() : "$0";
    }

    public void setIsFavorite(Boolean isFav) {
        this.isFavorite = isFav;
    }

    public Boolean getIsFavorite() {
        return this.isFavorite;
    }

    public Boolean getIsViewed() {
        return this.isViewed;
    }

    public Property getProperty() {
        return this.property;
    }

    @Override
    public LatLng getPosition() {

        return this.property.getLatLng();

    }

    /**
     * Returns 0 for every pair, so all pins compare as equal.
     */
    @Override
    public int compareTo(PinHelper another) {
        return 0;
    }
}
