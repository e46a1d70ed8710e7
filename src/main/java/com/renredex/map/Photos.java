/*
 * Maps one photo entry of a places JSON response through Gson; only the photo reference is
 * exposed, through the field or getref.
 */
package com.renredex.map;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class Photos {

    @SerializedName("html_attributions")
    private List<String> html_attributions;
    @SerializedName("height")
    private Object height;
    @SerializedName("width")
    private Object width;
    @SerializedName("photo_reference")
    public String photo_reference;

    public String getref(){
        return photo_reference;
    }
}
