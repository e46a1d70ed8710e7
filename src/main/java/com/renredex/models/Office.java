/*
 * Models an office record filled by Gson from the JSON keys in its field annotations, and turns
 * the raw fields into values ready for display. Contact fields are gathered into labelled pairs
 * with repeated numbers dropped, and address parts are joined into a two-line text. The picture
 * URL is extended with crop suffixes for different sizes. The latlon map is parsed into either a
 * map LatLng or an android Location, and both return null when the map is malformed. Getters
 * mostly return raw fields, while state, bio and the coordinate helpers normalise missing or blank
 * input.
 */
package com.renredex.models;

import android.location.Location;
import android.support.v4.util.Pair;

import com.renredex.config.C;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class Office implements Serializable {
	private static final long serialVersionUID = 6726877082967705656L;

	@SerializedName("id") protected String id;
	@SerializedName("name") protected String name;
	@SerializedName("address1") protected String address1;
	@SerializedName("address2") protected String address2;
	@SerializedName("city") protected String city;
	@SerializedName("state") protected String state;
	@SerializedName("zip") protected String zip;
	@SerializedName("latlon") protected Map<String, String> latlon;
	@SerializedName("bio") protected String bio;
	@SerializedName("website_url") protected String website_url;
	@SerializedName("pic_url") protected String pic_url;
    @SerializedName("email") protected String email;
    @SerializedName("direct_phone") protected String direct_phone;
    @SerializedName("home_phone") protected String home_phone;
    @SerializedName("cell_phone") protected String cell_phone;
    @SerializedName("office_phone") protected String office_phone;
    @SerializedName("work_phone") protected String work_phone;
    @SerializedName("fax_phone") protected String fax_phone;

	public Office() {} 

	/**
	 * Builds rows in a fixed order: email, office, direct, cell, work, fax; the home phone is not
	 * listed.
	 */
	public ArrayList<Pair<String, String>> getOfficeContactList() {
        ArrayList<Pair<String, String>> cl = new ArrayList<Pair<String, String>>();
        // Holds the numbers already shown, so cell, work and fax are skipped when they repeat an
        // earlier one; office and direct are both added even if they are equal.
        ArrayList<String> alreadySetValues = new ArrayList<String>();

        if (this.getEmail() != null)
            cl.add(new Pair<String, String>("Email", this.getEmail()));

        if (this.getOffice_phone() != null) {
            cl.add(new Pair<String, String>("Office Number", this.getOffice_phone()));
            alreadySetValues.add(this.getOffice_phone());
        }

        if (this.getDirect_phone() != null) {
            cl.add(new Pair<String, String>("Direct Number", this.getDirect_phone()));
            alreadySetValues.add(this.getDirect_phone());
        }

        if (this.getCell_phone() != null) {
            if (!alreadySetValues.contains(this.getCell_phone())) {
                cl.add(new Pair<String, String>("Cell Number", this.getCell_phone()));
                alreadySetValues.add(this.getCell_phone());
            }
        }

        if (this.getWork_phone() != null) {
            if (!alreadySetValues.contains(this.getWork_phone())) {
                cl.add(new Pair<String, String>("Work Number", this.getWork_phone()));
                alreadySetValues.add(this.getWork_phone());
            }
        }

        // Fax comes last, so its number is never recorded for later checks.
        if (this.getFax_phone() != null) {
            if (!alreadySetValues.contains(this.getFax_phone())) {
                cl.add(new Pair<String, String>("Fax Number", this.getFax_phone()));
            }
        }

        return cl;
    }

	/**
	 * This method returns a formatted address of a Office object
	 * as a single string. For example, if address1 is 123 fourth street, 
	 * address2 was null, the city is Brooklyn, zip is 11235 and state NY , 
	 * the return string would be : 
	 * 123 fourth street <br />
	 * Brooklyn, NY 11235
	 */
	public String getFormattedAddress()
	{
		StringBuilder sB = new StringBuilder();
		if (this.getAddress1() != null) 
        {
			sB.append(this.getAddress1());
		}
		// Stays null until a city, state or zip is present, which decides whether the ", " and " "
		// separators are needed.
		String cityStateZip = null;
		if(this.getCity() != null)
        {
			StringBuilder csZ = new StringBuilder(); 
			csZ.append(this.getCity());
			cityStateZip = csZ.toString();
		}
		// getState returns "" for a null state, so the isEmpty check is what skips a missing
		// state.
		if(this.getState() != null && !this.getState().isEmpty())
        {
			if(cityStateZip != null)
				cityStateZip = cityStateZip + ", " + this.getState();
			else 
				cityStateZip = this.getState();
		}
		if (this.getZip() != null)
        {
			if(cityStateZip != null)
				cityStateZip = cityStateZip + " " + this.getZip();
			else 
				cityStateZip = this.getZip();
		}
		// The city line goes on its own line only after an address1; with no address1, no city,
		// state NY and zip 11235 the result is just "NY 11235".
		if(cityStateZip != null) {
			if(sB.length()<1)
				sB.append(cityStateZip);
			else
				sB.append("\n"+cityStateZip);
		}
		// An office with none of these parts returns null, not an empty string.
		String formattedAdd = null;
		if(sB.length() > 0) {
			formattedAdd = sB.toString();
		}
		return formattedAdd;		
	}


	/**
	 * This method returns the url of the photo of a Office,
	 * or null if it is missing or does not start with "http".
	 */
	public String getOfficePhotoURL() {
		String photoUrl = null;
		if(pic_url != null && pic_url.startsWith("http")) {
            photoUrl = pic_url;
		}
		return photoUrl;
	}

    /**
     * Square crop of the given edge: size "200" appends "/crop/200,200", and a null or empty size
     * returns the plain URL.
     */
    public String doPhotoWithCropSquare(String size) {
        if (pic_url != null && pic_url.startsWith("http")) {
            if (size != null && !size.isEmpty())
                return pic_url + "/crop/" + size + "," + size;
            else
                return pic_url;
        } return null;
    }

    public String get43Photo() {
        String mediumPicUrl = null;
        // Only a length of ten or more is required here, not the http prefix that the square crop
        // checks.
        if ( pic_url != null &&  pic_url.length() >=10) {
            mediumPicUrl = pic_url + "/crop/" + C.CALLOUT_MASTER_WIDTH
                    + "," + C.CALLOUT_43_MASTER_HEIGHT;
        }
        return mediumPicUrl;
    }

    public String get43LowResPhoto(String iWidth, String iHeight) {
        String mediumPicUrl = null;
        // A null width replaces both dimensions with 180 by 135, so any height passed with it is
        // dropped; (null, "90") gives "/crop/180,135".
        if (iWidth == null) {
            iWidth = "180";
            iHeight = "135";
        }
        if (pic_url != null && pic_url.length() >= 10) {
            mediumPicUrl = pic_url + "/crop/" + iWidth + "," + iHeight;
        }
        return mediumPicUrl;
    }

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state == null? "" : state;
	}

	public String getZip() {
		return zip;
	}

	
	public Map<String, String> getLatlon() {
		return latlon;
	}
	
	public LatLng getOfficeLatLng() {
		LatLng value = null;
		// The map must hold exactly two entries, named Latitude and Longitude; any other shape
		// returns null.
		if ( latlon == null || latlon.size() != 2 
				|| !latlon.containsKey("Latitude") 
				|| !latlon.containsKey("Longitude")) {
			return null;
		}
		// A null or non-numeric value throws from parseDouble and leaves value null.
		try {
			double lat = Double.parseDouble(latlon.get("Latitude"));
			double lon = Double.parseDouble(latlon.get("Longitude"));
			value = new LatLng(lat,lon);
		} catch (Exception ex) {
		}
		return value;	
	}	

	public Location getOfficeLocation() {
	    Location location = null;
		if ( latlon == null || latlon.size() != 2 
				|| !latlon.containsKey("Latitude") 
				|| !latlon.containsKey("Longitude")) {
			return null;
		}
		try {
			double lat = Double.parseDouble(latlon.get("Latitude"));
			double lon = Double.parseDouble(latlon.get("Longitude"));

			// Created only after both coordinates parse, so a parse failure never reaches this
			// constructor.
			location = new Location("");
			location.setLatitude(lat);
			location.setLongitude(lon);
		} catch (Exception ex) {
		    // nullify in case of exceptions...
            location = null;
		}
		return location;
	}	
	

	public String getBio() {
        String b = null;
        // Empty or whitespace-only text becomes null; otherwise the trimmed text is returned.
        if (bio != null) {
            b = bio.trim();
            if (b.length() < 1)
                b = null;
            else
                b = bio.trim();
        }
		return b;
	}

	public String getWebsite_url() {
		return website_url;
	}


	public String getEmail() {
		return email;
	}

	public String getDirect_phone() {
		return direct_phone;
	}

	public String getHome_phone() {
		return home_phone;
	}

	public String getCell_phone() {
		return cell_phone;
	}

	public String getOffice_phone() {
		return office_phone;
	}

	public String getWork_phone() {
		return work_phone;
	}

	
	public String getFax_phone() {
		return fax_phone;
	}	
}
