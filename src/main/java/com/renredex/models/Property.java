/*
 * Property is a serializable listing model that keeps raw feed values, mostly as strings, and
 * turns them into display text: prices, a beds/baths/size summary, address lines, a status label,
 * a map pin code, photo URLs with size directives, and coordinates. Several outputs depend on the
 * current client ID from ActiveApplication, so the same data can render differently per client.
 * Methods build on one another: getPinForProperty calls getIsSold, getFavoriteHtml combines
 * getTitle, getCityStateZip and getPriceBedsBaths, and getMarkerPrice reformats getPrice. Sorting
 * through compareTo orders properties by favorite category.
 */
package com.renredex.models;

import android.location.Location;
import android.text.TextUtils;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.config.C;
import com.renredex.config.Utility;
import com.renredex.parser.PropertyFeedAppender;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class Property implements Serializable, Comparable<Property> {

    private static final long serialVersionUID = 2939762717023437952L;

    public String virtual_tour_url = null, video_url = null;
    protected ArrayList<PropertyFeedAppender.feedCategory> propertyFeedCategories;
    protected ArrayList<String> photos;
    protected String id;
    protected String mls_id;
    protected String property_id;
    protected String unit_no;
    protected String search_property_id;
    protected String listing_agent_id;
    protected String listing_office_name;
    protected String street_number;
    protected String street_name;
    protected String street_type;
    protected String streetAddress;
    protected String fullStreetAddress;
    /**
     * Feed flag that, when it is exactly "1" or "0", decides getIsRental ahead of is_rental.
     */
    protected String rental_bit;
    /**
     * Holds only "1" or "0" once setPriceUponRequestBit has run; while it is still null,
     * priceUponRequest treats it as false.
     */
    protected String price_upon_request_bit;
    protected String lease_price_frequency;
    protected String street_direction;
    protected String city;
    protected String subdivision_name;
    protected String state;
    protected String zip_code;
    /**
     * Display price passed to Utility.generateSimplePrice in getPriceBedsBaths, while
     * list_price_raw is the numeric text that getPrice parses.
     */
    protected String list_price;
    protected String sale_price_raw;
    protected String list_price_raw;
    protected String price_change_percent; // if negative, display (-##% image
    protected String division;
    protected String status;
    /**
     * Free-text status that is matched case-insensitively for the pin code, the sold check and the
     * displayed status label.
     */
    protected String property_status_id;
    protected String general_property_type;
    protected String property_subtype_description;
    protected String newly_listed_bit;
    protected String bedrooms_total;
    protected String bathrooms_formatted;
    protected String bathrooms_total;
    /**
     * getSqFt tries the three square-footage fields in the order raw, total, combined, and treats
     * "0" as absent.
     */
    protected String square_feet_total;
    protected String square_feet_total_raw;
    protected String sqft_total_combined;
    protected String latitude;
    protected String longitude;
    protected String company_property_id;
    protected String photo_count;
    protected String parking_included;
    protected String remarks;
    /**
     * Base image URL onto which the photo getters append path segments for size; any value shorter
     * than 10 characters counts as no photo.
     */
    protected String first_pic_url;
    /**
     * When true, getDisplayablePropertyStatus returns OPEN HOUSE whatever the status field holds.
     */
    protected Boolean has_open_houses = false;
    protected Boolean address_display_bit = true;
    protected Boolean is_rental = false, isIDX = false, is_sold = false, isIDXListing = false;
    protected Realtor listingAgent;
    protected Realtor coListingAgent;
    protected String listing_agent_firstname, listing_office_phone, listing_agent_lastname, listing_agent_name;
    protected String favorite_category;
    /**
     * Maps each open house start value to its end value, and keeps them in insertion order.
     */
    protected LinkedHashMap<Long, Long> openHouseStartEndDates;
    protected String taxes, date_updated, date_entered;
    protected String disclaimerText = null;
    protected Boolean hideRequestShowing = false;

    public void setPriceUponRequestBit(String b) {
        // Only the exact text "1" sets the flag; null, empty, "true" or "yes" all store "0".
        if (TextUtils.isEmpty(b) == false && b.equals("1"))
            price_upon_request_bit = "1";
        else
            price_upon_request_bit = "0";
    }

    public boolean priceUponRequest() {
        if (price_upon_request_bit == null)
            return false;
        if (price_upon_request_bit.equals("1"))
            return true;
        return false;
    }

    public Boolean showAddress() {
        return address_display_bit;
    }

    /**
     * Matching is a case-insensitive substring test, tried in the order monthly, weekly, seasonal;
     * for example "Monthly Lease" gives "/MO", and any other text gives "", so getPrice appends
     * nothing.
     */
    public String getLeasePriceFrequency() {
        if (lease_price_frequency == null) return "";
        if (lease_price_frequency.toLowerCase().contains("monthly"))
            return "/MO";
        if (lease_price_frequency.toLowerCase().contains("weekly"))
            return "/WK";
        if (lease_price_frequency.toLowerCase().contains("seasonal"))
            return "/SEAS.";
        else return "";
    }

    public void setLeasePriceFrequency(String lpf) {
        lease_price_frequency = lpf;
    }

    /**
     * Reads only the type text, so a type such as "Residential Lease" gives true even when
     * rental_bit is "0" and getIsRental is false.
     */
    public Boolean generalPropertyTypeRental() {
        // check for "lease" and "rent" within generalPropertyType.
        if (TextUtils.isEmpty(general_property_type))
            return false;
        else
            return general_property_type.toLowerCase().contains("rent")
                    || general_property_type.toLowerCase().contains("lease");
    }

    // This has to account for different fields across different feeds
    public Boolean getIsRental() {
        // A rental_bit of "1" or "0" settles the answer; any other value, null included, falls
        // back to is_rental, which counts as false when null.
        if (rental_bit != null && rental_bit.equals("1"))
            return true;
        else if (rental_bit != null && rental_bit.equals("0"))
            return false;
        else if (is_rental != null && is_rental)
            return true;
        else
            return false;
    }

    public void setDivision(String div) {
        // A null argument keeps the previous division; any other value is stored trimmed.
        if (div != null)
            this.division = div.trim();
    }

    public String getDivision() {
        return division;
    }

    public Boolean getIsIDXNew() {
        return isIDX;
    }

    public Boolean getIsIDXListing() {
        return isIDXListing;
    }

    public void setIsIDXListing(Boolean isIt) {
        isIDXListing = isIt;
    }

    public ArrayList<PropertyFeedAppender.feedCategory> getFeedCategory() {
        // When no list is set, a new empty list is returned but not stored, so adding to it does
        // not change the property.
        if (propertyFeedCategories == null)
            return new ArrayList<PropertyFeedAppender.feedCategory>();
        else
            return propertyFeedCategories;
    }

    public void setFeedCategory(ArrayList<PropertyFeedAppender.feedCategory> fc) {
        propertyFeedCategories = fc;
    }

    /**
     * Returns "" in place of null, which lets compareTo lowercase and compare every property
     * without a null check.
     */
    public String getFavoriteCategory() {
        if (favorite_category != null)
            return favorite_category;
        else return "";
    }

    public void setFavoriteCategory(String c) {
        favorite_category = c;
    }

    public String getSubtype() {
        // An empty description is turned into null, so callers only need to test for null.
        if (property_subtype_description != null && property_subtype_description.length() >= 1)
            return property_subtype_description;
        return null;
    }

    public void setDisclaimerText(String d) {
        if (d == null)
            disclaimerText = "";
        else {
            // A null argument stores "". Otherwise "&amp;copy;" is first reduced to "&copy;", and
            // then literal © and ® characters become the numeric entities &#169; and &#174;; for
            // example "© MLS" is stored as "&#169; MLS".
            if (d.contains("&amp;copy;"))
                d = d.replace("&amp;copy;", "&copy;");
            if (d.contains("©"))
                d = d.replace("©", "&#169;");
            if (d.contains("®"))
                d = d.replace("®", "&#174;");
            disclaimerText = d;
        }
    }

    public String getDisclaimerText() {
        return disclaimerText;
    }

    public Boolean getHideRequestShowing() {
        return hideRequestShowing;
    }

    public void setHideRequestShowing(Boolean val) {
        hideRequestShowing = val;
    }

    public Boolean shouldShowPriceDecreaseImage() {
        // True only when the percent text starts with "-", such as "-3.5"; null, "0" and "+2" all
        // give false.
        return (price_change_percent == null || price_change_percent.startsWith("-") == false) ? false : true;
    }

    public String getListingOfficeName() {
        return listing_office_name;
    }

    public void setListingOfficeName(String lon) {
        listing_office_name = lon;
    }

    public Boolean shouldShowIDXImage() {
        // An empty office name gives false. For client ID 2 the result is true unless the name
        // equals one fixed office name, for IDs 23 and 24 it is true unless the name contains a
        // fixed substring, and every other client gets false.
        if (TextUtils.isEmpty(getListingOfficeName()) == false) {
            switch(ActiveApplication.getAwClient().getCLIENT_ID()) {
                case 2:
                    return getListingOfficeName().equals("Baird & Warner") ? false : true;
                case 23:
                case 24:
                    return getListingOfficeName().contains("Slifer") ? false : true;
                default:
                    return false;
            }
        } else
            return false;
    }

    /*
     *      Returns an Integer to determine which pin to use.
     *
     *      Note: if this is edited for another client, check for sold to ensure that the
     *      same logic there works for the sold bubble. Some clients have other ways of
     *      showing sold.
     *
     *          Default = 0,
     *          Active w/contingency (client 18) = 1,
     *          Active short sale (client 18) = 2,
     *          Pending / under contract = 3,
     *          Sold = 4,
     *          Selected = 5,
     *          Taking backup offers (client 8) = 6;
     *
     */
    public int getPinForProperty(Boolean bubble) {
        String s;

        // A selected bubble always gets pin 5, whatever the status.
        if (bubble)
            return 5;
        else {
            // A null status and the exact, case-sensitive text "Active" both give the default pin
            // 0 straight away.
            if (property_status_id == null)
                return 0;

            else if (property_status_id.equals("Active"))
                return 0;

            else if (property_status_id != null) {
                // Lowercasing with Locale.US makes every status test below case-insensitive.
                s = property_status_id.toLowerCase(Locale.US);

                // This check must stay above the pending group, because that group also matches
                // "taking backup offers" and would return 3 for client 8.
                if (ActiveApplication.isClient(8) && s.contains("taking backup offers"))
                    return 6;

                // The pending group is tested before sold, so a status containing both "pending"
                // and "sold" gets pin 3, not 4.
                if (s.contains("pending") || s.contains("under contract")
                        || s.equals("contingent") || s.contains("taking backup offers"))
                    return 3;

                // getIsSold reads the same status field and matches "sold" or "closed" anywhere in
                // it.
                if (getIsSold())
                    return 4;

                // The contingency and short-sale pins are given only for client 18, and only on
                // exact lowercase equality.
                if (s.equals("active w/contingency") && ActiveApplication.isClient(18))
                    return 1;

                if (s.equals("active short sale") && ActiveApplication.isClient(18))
                    return 2;
            }

            // Any status not matched above, such as "coming soon", falls back to the default pin
            // 0.
            return 0;

        }
    }

    public Boolean getIsSold() {
        if (property_status_id == null)
            return false;
        // A substring test, so any status that contains "sold" or "closed" in any case counts as
        // sold.
        if (property_status_id.toLowerCase(Locale.US).contains("sold") == false
                && property_status_id.toLowerCase(Locale.US).contains("closed") == false)
            return false;
        else
            return true;
    }


    public String getSqFt() {
        String sqft = null;

        // Takes the first of the three fields that is neither null nor "0".
        if (square_feet_total_raw != null && !square_feet_total_raw.equals("0"))
            sqft = square_feet_total_raw;

        else if (square_feet_total != null && !square_feet_total.equals("0"))
            sqft = square_feet_total;

        else if (sqft_total_combined != null && !sqft_total_combined.equals("0"))
            sqft = sqft_total_combined;

        // An empty string is also reported as null. A comma is added only when there is none yet
        // and the text is longer than 3 characters: "12345" becomes "12,345", while "950" and
        // "1,200" are left as they are. If parsing fails, the catch keeps the text unchanged.
        if (sqft == null || sqft.length() < 1 || sqft.equals("0"))
            sqft = null;
        else if (!sqft.contains(",") && sqft.length() > 3) {
            // add a comma
            // this will fail if the string contains a "-", like in the case of a range.
            try {
                Double j = Double.parseDouble(sqft);
                // The pattern has no fraction digits, so decimals are rounded; "1234.6" becomes
                // "1,235".
                NumberFormat formatter = new DecimalFormat("###,###,###");
                sqft = formatter.format(j);
            } catch (Exception e) { }
        }

        return sqft;
    }

    // Joins beds, baths and square footage (or subdivision) with " / ".
    // Optional toggle to not return square footage, if there is subdivision data.
    public String getBedsBathsPretty(Boolean showSubdivision, Boolean bedsBathOnly) {
        // Collects up to three parts: beds, baths, and then either the size or the subdivision.
        ArrayList<String> bedsBathArray = new ArrayList<>();

        // Counts starting with "0" or "." are skipped. Anything after a decimal point is dropped,
        // and only "1" stays singular: "3.0" gives "3 Beds" and "1" gives "1 Bed".
        if (bedrooms_total != null && !bedrooms_total.startsWith("0") && !bedrooms_total.startsWith(".") && bedrooms_total.length() > 0) {
            String bedsTemp = bedrooms_total;
            // in the event we have a non-integer, we need to get rid of the .
            int positionOfDecimal = bedsTemp.indexOf(".");
            if (positionOfDecimal > 0)
                bedsTemp = bedsTemp.substring(0, positionOfDecimal);
            // append plural
            String bedSuffix = " Bed";
            if (!bedsTemp.equals("1"))
                bedSuffix += "s";

            bedsBathArray.add(bedsTemp + bedSuffix);
        }

        // "0" and "0.00" are skipped. Every ".00" is removed and the removed form is written back
        // into bathrooms_formatted, so "2.00" gives "2 Baths" while "1.50" stays "1.50 Baths".
        if (bathrooms_formatted != null && !bathrooms_formatted.replace(".00", "").equals("0") && bathrooms_formatted.trim().length() > 0) {
            if (bathrooms_formatted.contains(".00"))
                bathrooms_formatted = bathrooms_formatted.replace(".00", "");
            String bathSuffix = " Bath";
            if (!bathrooms_formatted.equals("1"))
                bathSuffix += "s";

            bedsBathArray.add(bathrooms_formatted + bathSuffix);
        }

        // bedsBathOnly suppresses the third part. Without showSubdivision the size is shown. With
        // it, the subdivision is shown unless it is null or the text "false", and in that case the
        // size is shown instead when there is one.
        if (getSqFt() != null && !showSubdivision && !bedsBathOnly)
            bedsBathArray.add(getSqFt() + " sqft");
        else if (showSubdivision && subdivision_name != null && subdivision_name.equalsIgnoreCase("false") == false && !bedsBathOnly)
            bedsBathArray.add(subdivision_name);
        else if (showSubdivision && (subdivision_name == null || subdivision_name.equalsIgnoreCase("false") == true) && !bedsBathOnly
                && getSqFt() != null)
            bedsBathArray.add(getSqFt() + " sqft");


        // Combine into single string for return
        String returnString = "";
        // When no part qualified, the result is an empty string, not null.
        if (bedsBathArray.size() == 0)
            return returnString;

        int arrayPosition = 0;
        // Joins the parts with " / " only between them, with none at the end; for example "3 Beds
        // / 2 Baths / 12,345 sqft".
        for (String s : bedsBathArray) {
            returnString += s;

            if (arrayPosition < (bedsBathArray.size() - 1))
                returnString += " / ";
            arrayPosition++;
        }
        return returnString;
    }

    /*
     *  Get links, companyPropertyId, etc.
     */
    public String getTitle() {

        // A street address of 0 or 1 characters is replaced by "Address Withheld".
        if (streetAddress != null && streetAddress.length() > 1)
            return streetAddress;
        return "Address Withheld";
    }

    public void setCompanyPropertyId(String id) {
        company_property_id = id;
    }

    public String getLink() {
        return ActiveApplication.getAwClient().getLiveUrl() + "/property/" + company_property_id;
    }

    public String getBrandedLink() {
        // The branded realtor's website is used only when a branded realtor exists and reports a
        // website; otherwise the client's live URL is used through getLink.
        if (ActiveApplication.hasBrandedRealtor() && ActiveApplication.getBrandedRealtor().hasWebsite() == true) {
            return ActiveApplication.getBrandedRealtor().getWebsite() + "/property/"
                    + company_property_id;
        }

        return getLink();

    }

    public String getCompanyId() {
        if (company_property_id != null)
            return company_property_id;

        return null;
    }

    /*
     *  Getters for Brief View
     *
     *      This type of info is used outside of the brief view.
     *      e.g. in views accessed by tapping on a callout
     *      e.g. in favoriteCell, OpenHouseCell
     *
     */

    // features to return without newlines
    public String getAddressForRow() {
        // The title, which is never null, always comes first; city and state are added only when
        // they are non-empty, with the state upper-cased, and all parts are joined by ", ".
        ArrayList<String> addressString = new ArrayList<>();

        addressString.add(getTitle());
        if (city != null && !city.equals(""))
            addressString.add(city);
        if (state != null && !state.equals(""))
            addressString.add(state.toUpperCase(Locale.US));

        String combinedString = "";
        int addressPosition = 0;
        for (String s : addressString) {
            combinedString += s;

            if (addressPosition < (addressString.size() - 1))
                combinedString += ", ";
            addressPosition++;
        }

        return combinedString;
    }

    // returns the city/st/zip string
    public String getCityStateZip() {
        String returning = "";

        if (city != null)
            returning += city;
        // The comma goes in only when the text so far is longer than 1 character, so a missing
        // city gives just the state. The zip is always preceded by a space, giving "City, ST
        // 12345", or " 12345" when only the zip is set.
        if (state != null) {
            if (returning.length() > 1) returning += ", ";
            returning += state.toUpperCase(Locale.US);
        }

        if (zip_code != null)
            returning += " " + zip_code;

        return returning;
    }

    public void setZip(String zip) {
        zip_code = zip;
    }

    public String getZip() {
        return zip_code;
    }

    public String getPrice() {
        // An empty raw list price gives "" even for client 31 when a sale price exists.
        if (TextUtils.isEmpty(list_price_raw))
            return "";

        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        try {
            // Client 31 shows the sale price instead of the list price whenever the sale price is
            // non-empty.
            if (ActiveApplication.isClient(31)) {
                if (!TextUtils.isEmpty(sale_price_raw))
                    return format.format(Double.parseDouble(sale_price_raw))
                            .replace(".00", "") + getLeasePriceFrequency();
                // If no sales price, pass through
            }

            // For example "450000" is formatted as "$450,000.00", loses ".00" to become
            // "$450,000", and then gets the lease suffix, such as "$450,000/MO".
            return format.format(Double.parseDouble(list_price_raw))
                    .replace(".00", "") + getLeasePriceFrequency();

        } catch (Exception e) {
            return "";
        }
    }

    public String getPriceBedsBaths() {
        String priceBedsBaths = "";

        // The price is left out when list_price is null or the price is on request, and then only
        // beds and baths are returned.
        if (list_price != null && !priceUponRequest()) {
            priceBedsBaths += Utility.generateSimplePrice(list_price);

            // Only append pipe if there is a price and a beds/baths displayed
            if (!getBedsBathsPretty(false, true).equals("")) {
                priceBedsBaths += " | ";
            }
        }

        priceBedsBaths += getBedsBathsPretty(false, true);
        return priceBedsBaths;
    }

    // HTML with the address, city/st/zip, price, beds and baths
    public String getFavoriteHtml() {
        // Addresses longer than 27 characters are cut to their first 24 plus "...", so a
        // 30-character address becomes exactly 27 characters.
        String address = getTitle();

        // Trim back exceptionally long addresses
        if (address != null && address.length() > 27)
            address = address.substring(0,24) + "...";
        String customString = "<b>" + address + "</b>";

        // The city, state and zip line is upper-cased and set between <br /> breaks, with the
        // price, beds and baths line last.
        customString += "<br />" + getCityStateZip().toUpperCase(Locale.US) + "<br />";
        customString += getPriceBedsBaths();

        return customString;
    }

    public String getMLS() {
        return property_id;
    }

    public Boolean shouldShowMLS() {
        // IDs shorter than 2 characters are hidden, and client ID 7 also hides the ID for rentals
        // as judged by getIsRental.
        if (property_id == null)
            return false;
        if (property_id.length() < 2)
            return false;
        if (ActiveApplication.getAwClient().getCLIENT_ID() == 7 && getIsRental())
            return false;
        else
            return true;
    }

    /*
     *  Photo Related
     *      The getPhoto variations return a String of a non-resized image, or an image resized to ONLY THE WIDTH, not the height.
     *      getPhoto(int, int) can also bound the height and add a matte when the client must keep the IDX logo visible.
     */

    // this is relevant for getPhoto(String), get43Photo, get43LowResPhoto
    public String getPhoto(String psize) {
        String firstPicUrl;
        // Uses the same 10-character photo threshold as hasPhoto; a null size returns the bare
        // base URL.
        if (first_pic_url != null && first_pic_url.length() >= 10) {
            firstPicUrl = first_pic_url;

            if (psize != null) {
                firstPicUrl += "/maxwidth/" + psize;
            }
            return firstPicUrl;
        }
        return null;
    }


    // 4:3 Photos
    public String get43Photo(boolean dontCrop) {
        if (first_pic_url == null || first_pic_url.length() < 10)
            return null;

        // dontCrop fits the image into the callout's 4:3 master size with a white matte; otherwise
        // it crops to exactly that size.
        if (dontCrop)
            return first_pic_url + "/width/" + C.CALLOUT_MASTER_WIDTH
                    + "/height/" + C.CALLOUT_43_MASTER_HEIGHT
                    + "/matte/!fff";
        else
            return first_pic_url + "/crop/" + C.CALLOUT_MASTER_WIDTH + "," + C.CALLOUT_43_MASTER_HEIGHT;
    }

    // low resolution 4:3, for split view
    public String get43LowResPhoto(String iWidth, String iHeight, boolean dontCrop) {
        // A null width replaces both dimensions with 180 by 135, which is 4:3, even if a height
        // was passed.
        if (iWidth == null) {
            iWidth = "180";
            iHeight = "135";
        }

        if (first_pic_url == null || first_pic_url.length() < 10)
            return null;
        else if (dontCrop)
            return first_pic_url + "/width/" + iWidth + "/height/" + iHeight + "/matte/!fff";
        else
            return first_pic_url + "/crop/" + iWidth + "," + iHeight;
    }

    public Boolean hasPhoto() {
        return (first_pic_url != null && first_pic_url.length() >= 10);
    }

    public String getPhoto(int width, int height) {
        String firstPicUrl;

        if (!hasPhoto())
            return null;

        firstPicUrl = first_pic_url;

        // The height bound and white matte are added only when the client requires the IDX logo to
        // stay visible and both sizes are positive; otherwise only a positive width is added, and
        // a width of 0 or less returns the bare URL.
        if (ActiveApplication.getAwClient().ensureIDXLogoVisible() && width > 0 && height > 0)
            firstPicUrl += "/maxwidth/" + String.valueOf(width) + "/maxheight/" + String.valueOf(height) + "/matte/!fff";
        else if (width > 0)
            firstPicUrl += "/maxwidth/" + String.valueOf(width);

        return firstPicUrl;
    }

    /*
     *  Lat/LonRelated
     */
    public LatLng getLatLng() {
        LatLng returnable = null;
        try {
            // Empty or "0" coordinates count as missing and give null, and a parse failure is
            // caught so the result is also null.
            if (latitude == null || latitude.equals("")
                    || latitude.equals("0") || longitude == null
                    || longitude.equals("") || longitude.equals("0"))
                return returnable;

            returnable = new LatLng(Double.parseDouble(latitude),
                    Double.parseDouble(longitude));

        } catch (Exception e) {
        }
        return returnable;
    }

    public void setLat(String lat) {
        latitude = lat;
    }

    public void setLon(String lon) {
        longitude = lon;
    }

    public Location getLocation() {
        Location returnable = null;
        // Only null is checked here, so "0" produces a location at coordinate zero, while empty or
        // malformed text fails to parse and returns null.
        if (latitude == null || longitude == null)
            return returnable;
        try {
            returnable = new Location("network");
            returnable.setLatitude(Double.parseDouble(latitude));
            returnable.setLongitude(Double.parseDouble(longitude));
        } catch (Exception e) {
            returnable = null;
        }

        return returnable;
    }


    // Open House Dates
    public LinkedHashMap<Long, Long> getOpenHouseStartEndDates() {
        if (openHouseStartEndDates == null)
            return null;
        else
            return openHouseStartEndDates;
    }

    // Set OH Dates
    public void setOpenHouseStartEndDates(LinkedHashMap<Long, Long> dates) {
        openHouseStartEndDates = dates;
    }

    // Get URLs to other photos
    // Possibly null or empty array
    public ArrayList<String> getPhotos() {
        return photos;
    }

    // Set Photo Strings
    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    // getRemarks
    public String getRemarks() {
        // Remarks shorter than 2 characters are reported as null.
        if (remarks == null || remarks.length() < 2)
            return null;
        else
            return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /*
     *  Return the property status that you're going to use.
     */
    public String getDisplayablePropertyStatus() {
        // An open house takes precedence over every status value.
        if (has_open_houses)
            return "OPEN HOUSE";
        if (property_status_id != null) {
            // For client ID 3, a status of "pending" in any case is shown as UNDER CONTRACT; other
            // statuses are shown trimmed and upper-cased.
            if (ActiveApplication.getAwClient().getCLIENT_ID() == 3
                    && property_status_id.equalsIgnoreCase("pending"))
                return "UNDER CONTRACT";
            return property_status_id.trim().toUpperCase(Locale.US);
        }
        return null;
    }

    public String getSimplePropertyStatus() {
        // Requires property_status_id to be set, since there is no null branch here, and applies
        // no open-house or client mapping.
        return property_status_id.trim().toUpperCase(Locale.US);
    }

    public String getSubdivision() {
        return subdivision_name;
    }

    public void setSubdivision(String subdivision) {
        subdivision_name = subdivision;
    }

    public String getPropertyType() {
        return general_property_type;
    }

    public void setGeneralPropertyType(String s) {
        // The argument must be non-null, because it is trimmed before it is stored.
        general_property_type = s.trim();
    }

    // ListingAgent / Co-ListingAgent
    public Realtor getListingAgent() {
        return listingAgent;
    }

    public void setListingAgent(Realtor listingAgent) {
        this.listingAgent = listingAgent;
    }

    public Realtor getCoListingAgent() {
        return coListingAgent;
    }

    public void setCoListingAgent(Realtor coListingAgent) {
        this.coListingAgent = coListingAgent;
    }

    // Get Price For Callout Marker(s)
    public String getMarkerPrice() {
        // Shows a bare "$" when the price is on request or getPrice returns ""; otherwise the
        // formatted currency text is passed to Utility.generateSimplePrice.
        return ((priceUponRequest() || TextUtils.isEmpty(getPrice()))
                ? "$"
                : Utility.generateSimplePrice(getPrice()));
    }

    /*
     *      Sorts by favorite category first.
     */
    @Override
    public int compareTo(Property another) {
        // Compares lowercased favorite categories, so properties without a category, which become
        // "", sort ahead of any named one.
        return getFavoriteCategory().toLowerCase(Locale.US).
                compareTo(another.getFavoriteCategory().toLowerCase(Locale.US));
    }
}
