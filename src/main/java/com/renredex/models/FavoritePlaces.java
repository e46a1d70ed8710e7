/*
 * Stores a saved place as serializable fields and keeps its position as one "lat,lon" text string.
 * setCoords writes that string, and getCoords and getLocation parse it back into a map LatLng or
 * an android Location. Address lines are held apart from the full address and read back as empty
 * strings when unset.
 */
package com.renredex.models;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class FavoritePlaces implements Serializable {
    static final long serialVersionUID = 8675309;
    private String name, address, address1, address2, coords;

    public FavoritePlaces() {}

    public void setName(String value) {
        this.name = value;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    public void setCoords(LatLng value) {
        // For LatLng(40.5, -73.9) the stored text is "40.5,-73.9"; value must be non-null.
        String strCoords = String.valueOf(value.latitude) + "," + String.valueOf(value.longitude);
        this.coords = strCoords;
    }

    public String getName() {
        return this.name;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddressLine(String line, Boolean firstLine) {
        // firstLine is unboxed here, so it must not be null.
        if (firstLine)
            this.address1 = line;
        else
            this.address2 = line;
    }

    public String getAddressLine(Boolean firstLine) {
        if (firstLine)
            return this.address1 == null? "" : this.address1;
        else
            return this.address2 == null? "" : this.address2;
    }

    public LatLng getCoords() {
        LatLng latLng = null;
        // Text that is null, has no comma or is under five characters returns null without any
        // parsing.
        if (this.coords == null || !this.coords.contains(",") || this.coords.length() < 5)
            return latLng;

        String[] splitCoords = this.coords.split(",");
        try {
            double lat = Double.parseDouble(splitCoords[0]);
            double lon = Double.parseDouble(splitCoords[1]);
            latLng = new LatLng(lat, lon);
        } catch (Exception ex) { }

        return latLng;
    }

    public Location getLocation() {
        Location location = null;
        if (this.coords == null || !this.coords.contains(",") || this.coords.length() < 5)
            return location;

        String[] splitCoords = this.coords.split(",");
        try {
            location = new Location("");
            location.setLatitude(Double.parseDouble(splitCoords[0]));
            location.setLongitude(Double.parseDouble(splitCoords[1]));
        } catch (Exception ex) {
            location = null;
        }

        return location;
    }
}
