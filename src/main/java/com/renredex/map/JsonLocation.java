/*
 * Plain holder for latitude and longitude floats filled from JSON.
 */
package com.renredex.map;

class JsonLocation {
    public float lat;
    public float lng;
}
