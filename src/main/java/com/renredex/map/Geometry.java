/*
 * Converts a parsed JSON location's float coordinates into a map LatLng.
 */
package com.renredex.map;

import com.google.android.gms.maps.model.LatLng;

class Geometry {
    public JsonLocation location;

    public LatLng getLatLng() {

        return new LatLng(location.lat, location.lng);

    }
}
