/*
 * Holds the state of one property search: active filters keyed by filter key, a separate
 * max-distance filter, a scratch set of temporary filters, a geo mode, a polygon and paging. It
 * turns that state into request URLs and a display summary. Adding or removing a filter calls
 * setGeoType whenever the active address, city, MLS or ZIP filters go from none to some or back,
 * and setGeoType in turn adds or removes filters, so these methods share state and re-enter each
 * other. getSearchString also rewrites the geo mode before it builds the URL, so calling it
 * changes the object.
 */
package com.renredex.search;

import android.net.Uri;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.config.C;
import com.renredex.models.SearchPolygon;
import com.renredex.search.Filter.FilterType;
import com.renredex.webs.WebRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SearchObject {

    private Boolean emailAlertsOn = false;

    private String alert_frequency = null;

    public String getEmailAlertFrequency() {
        return this.alert_frequency;
    }

    public void setEmailAlertFrequency(String alert_frequency) {
        this.alert_frequency = alert_frequency;
    }

    /**
     * True only for a non-null, non-empty frequency string; null and "" both count as no
     * frequency.
     */
    public Boolean hasEmailAlertFrequency() {
        if (this.alert_frequency != null && !this.alert_frequency.isEmpty()) {
            return true;
        }
        return false;
    }

    public void setEmailAlerts(Boolean onOff) {
        this.emailAlertsOn = onOff;
    }

    public Boolean getEmailAlertsOn() {
        return this.emailAlertsOn;
    }

    /**
     * Page size sent as the count parameter by getSearchString; the AR URL uses its own fixed
     * count of 10.
     */
    private int count = 50;
    /**
     * Paging start shared by both URL builders; setGeoType resets it to 0 for every mode except
     * NONE.
     */
    public int offset = 0;
    /**
     * Default radius; the constructor turns it into the string "0.75" for the initial max-distance
     * filter.
     */
    private float MAX_DISTANCE_CONSTANT = 0.75f;

    private String searchName;
    private String id;

    public void setId(String guid) {
        this.id = guid;
    }

    public String getId() {
        return this.id;
    }

    public void setSearchName(String name) {
        this.searchName = name;
    }

    /**
     * Never returns null: an unset name comes back as "".
     */
    public String getSearchName() {
        if (this.searchName == null) {
            return "";
        }
        else return this.searchName;
    }

    /**
     * Checks presence by key only, so an inactive filter still counts.
     */
    public Boolean hasFilter(Filter.FilterType type) {
        return this.mSearchFilters.containsKey(type.key);
    }

    /**
     * True when a property-type filter exists and its value equals the client's rental trigger,
     * unless that trigger is "0", which turns the check off; both URL builders use it to add
     * rental=1.
     */
    public Boolean rentalBitTriggered() {
        if (this.mSearchFilters.containsKey(Filter.FilterType.PROPERTY_TYPE.key) && !ActiveApplication.getAwClient().getRentalBitTrigger().equals("0")) {
            if (this.mSearchFilters.get(Filter.FilterType.PROPERTY_TYPE.key).getValue().equals(ActiveApplication.getAwClient().getRentalBitTrigger())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as one FILTERS_NO_GEO filter is present and active; filters that are
     * present but inactive are ignored.
     */
    private boolean checkGeoFilters() {
        boolean result = false;
        for (FilterType ft : this.FILTERS_NO_GEO) {
            if (this.mSearchFilters.containsKey(ft.key)) {
                if ( this.mSearchFilters.get(ft.key).isActive() ) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Filters that pin the search to a place on their own: making one active switches the geo mode
     * to NONE, and POLYGON or EXPLORE mode removes them all.
     */
    private FilterType[] FILTERS_NO_GEO = { FilterType.ADDRESS, FilterType.CITY, FilterType.MLS, FilterType.ZIP_CODE };

    /**
     * Scratch filters kept apart from mSearchFilters; no method here sends them to the server.
     */
    private HashMap<String, Filter> mTempSearchFilters;
    /**
     * Active filters by key; each key holds at most one filter, so adding another with the same
     * key replaces it.
     */
    private HashMap<String, Filter> mSearchFilters;
    private SearchPolygon mSearchPolygon;
    private GeoType mGeoType;
    private ResultType mResultType;
    /**
     * Kept outside mSearchFilters, so it never shows up in getFiltersForSearch or in the display
     * text; both URL builders append its value after the coordinates.
     */
    private Filter mMaxDistanceFilter;

    public enum ResultType {
        MAP,
        LIST,
        AR
    }

    public enum GeoType {
        ME,
        POLYGON,
        EXPLORE,
        NONE
    }

    /**
     * A new search starts in ME mode on the map, sorted by list price descending, with the default
     * radius. mGeoType is assigned directly here, so the geodistance order that setGeoType(ME)
     * would add is not applied.
     */
    public SearchObject() {

        this.mGeoType = GeoType.ME;
        this.mResultType = ResultType.MAP;
        this.mTempSearchFilters = new HashMap<String, Filter>();
        this.mSearchFilters = new HashMap<String, Filter>();
        this.mMaxDistanceFilter = new Filter(FilterType.MAX_DISTANCE, (MAX_DISTANCE_CONSTANT + ""));

        this.mSearchFilters.put(FilterType.ORDER.key, new Filter(FilterType.ORDER, "list_price%2cdescending"));
    }

    /**
     * The source's max-distance and temporary filters are not taken over, so the copy starts with
     * the default radius and an empty scratch set.
     */
    public SearchObject(SearchObject cloneFrom, Boolean copy) {
        this();     // deep copy, so the filters are not shared with the source

        // Drops the default ORDER filter that this() put in, so only the source's filters remain.
        this.mSearchFilters = new HashMap<String, Filter>();

        Iterator<String> it = cloneFrom.mSearchFilters.keySet().iterator();
        while (it.hasNext()) {
            String s = it.next();
            this.mSearchFilters.put(s, cloneFrom.mSearchFilters.get(s).makeDeepCopy());
        }

        // The polygon object itself is shared with the source, not copied, and only in POLYGON
        // mode.
        if (cloneFrom.getGeoType() == GeoType.POLYGON) {
            this.mSearchPolygon = cloneFrom.mSearchPolygon;
        }

        // Runs setGeoType's side effects on the copied filters. In ME or EXPLORE mode the order
        // becomes geodistance and offset returns to 0; in POLYGON mode the geo filters are
        // removed.
        setGeoType(cloneFrom.getGeoType());
    }

    /**
     * Also clears the ORDER filter, and leaves the geo mode, polygon and max distance unchanged.
     */
    public void removeAllSearchFilters() {
        this.mSearchFilters.clear();
    }

    /**
     * For a missing type this returns a fresh empty filter that is not stored, so changes to it
     * have no effect until it is passed to addTemporaryFilter. MAX_DISTANCE returns the live
     * max-distance filter instead.
     */
    public Filter getTemporaryFilter(FilterType type) {
        if (type == FilterType.MAX_DISTANCE) {
            return this.mMaxDistanceFilter;
        }
        else if (this.mTempSearchFilters.containsKey(type.key)) {
            return this.mTempSearchFilters.get(type.key);
        } else {
            return new Filter(type, "");
        }
    }

    public void addTemporaryFilter(Filter tf) {
        this.mTempSearchFilters.put(tf.getKey(), tf);
    }

    public HashMap<String, Filter> getTemporaryFilters() {
        return this.mTempSearchFilters;
    }

    /**
     * A MAX_DISTANCE filter replaces the separate max-distance filter and skips the geo check. Any
     * other filter replaces the one with the same key. If that changes whether any geo filter is
     * active, the mode becomes NONE (now active) or ME (now none), and ME also sorts by
     * geodistance.
     */
    public void addSearchFilter(Filter filter) {
        if (filter.getKey().equals(FilterType.MAX_DISTANCE.key)) {
            this.mMaxDistanceFilter = filter;
        }
        else {

            // Ensures an MLS_Number search is sent without property type or subtype constraints.
            if (filter.getKey().equals("MLS_Number") && hasFilter(FilterType.PROPERTY_TYPE)) {

                if (hasFilter(FilterType.SUB_TYPE)) {
                    mSearchFilters.remove(FilterType.SUB_TYPE.key);
                }

                mSearchFilters.remove(FilterType.PROPERTY_TYPE.key);
            }

            // Snapshot taken before the change; comparing it with the state afterwards detects the
            // switch. The ORDER filter that a nested setGeoType(ME) adds is not a geo filter, so
            // the nested call sees no switch and goes no deeper.
            boolean currentGeoTypes = checkGeoFilters();

            mSearchFilters.put(filter.getKey(), filter);

            boolean afterGeoTypes = checkGeoFilters();

            if (currentGeoTypes != afterGeoTypes) {
                if (afterGeoTypes) {
                    setGeoType(GeoType.NONE);
                } else {
                    setGeoType(GeoType.ME);
                }
            }
        }
    }

    /**
     * Same lookup as getTemporaryFilter but on mSearchFilters; the empty filter returned for a
     * missing type is not stored.
     */
    public Filter getFilter(FilterType type) {
        if (type == FilterType.MAX_DISTANCE) {
            return this.mMaxDistanceFilter;
        }
        else if (this.mSearchFilters.containsKey(type.key)) {
            return this.mSearchFilters.get(type.key);
        }
        else {
            return new Filter(type, "");
        }
    }

    /**
     * Looks the filter up by its type's key, not by identity, so any filter of that type is
     * removed.
     */
    public void removeSearchFilter(Filter filter) {
        if (filter != null && mSearchFilters.containsKey(filter.getType().key)) {
            removeSearchFilter(filter.getType());
        }
    }

    /**
     * Uses the same before-and-after geo check as addSearchFilter. Removing the last active geo
     * filter returns the mode to ME, which sets the order to geodistance.
     */
    public void removeSearchFilter(FilterType type) {

        if (type != null && mSearchFilters.containsKey(type.key)) {

            boolean currentGeoTypes = checkGeoFilters();

            mSearchFilters.remove(type.key);

            boolean afterGeoTypes = checkGeoFilters();

            if (currentGeoTypes != afterGeoTypes) {
                if (afterGeoTypes) {
                    setGeoType(GeoType.NONE);
                } else {
                    setGeoType(GeoType.ME);
                }
            }
        }
    }

    /**
     * Copies the chosen subtypes onto the property-type filter. The SUB_TYPE value is split on
     * commas, and each part found among the C.TBL_SUBS pairs for that property type is added with
     * addSub(pairValue, part); for example, "a,b" where only "a" is listed adds one pair. Does
     * nothing unless both filters exist and the property type has a table entry.
     */
    public void mateSubtypeFilters() {

        if (hasFilter(FilterType.PROPERTY_TYPE) && hasFilter(FilterType.SUB_TYPE)) {

            //Get the property filter
            if (C.TBL_SUBS.containsKey(getFilter(FilterType.PROPERTY_TYPE).getValue())) {

                Filter pFilter = getFilter(FilterType.PROPERTY_TYPE);
                String[] subSplit = getFilter(FilterType.SUB_TYPE).getValue().split(",");
                LinkedHashMap<String, String> subVals = C.TBL_SUBS.get(pFilter.getValue()).getPairs();

                for (String subVal : subSplit) {
                    if (subVals.containsKey(subVal)) {
                        pFilter.addSub(subVals.get(subVal), subVal);
                    }
                }
            }
        }
    }

    /**
     * A new list holding the same Filter objects, in the map's unspecified iteration order.
     */
    public List<Filter> getFiltersAsList() {

        List<Filter> result = new ArrayList<Filter>(mSearchFilters.size());
        Iterator<Map.Entry<String, Filter>> i = this.mSearchFilters.entrySet().iterator();
        while(i.hasNext()) {
            Map.Entry<String, Filter> e = i.next();
            result.add(e.getValue());
        }
        return result;
    }

    public void setPolygon(SearchPolygon searchPolygon) {
        this.mSearchPolygon = searchPolygon;
    }

    public SearchPolygon getPolygon() {
        return mSearchPolygon;
    }

    public GeoType getGeoType() {
        return mGeoType;
    }

    /**
     * Last polygon URL built by getSearchString; only the POLYGON branch sets it.
     */
    private String mLastSearchString;
    /**
     * Cleared by setGeoType for ME, NONE and EXPLORE.
     */
    public String mSpecialSearchString;

    /**
     * Applies the mode's filter side effects first and stores the mode last. A nested
     * setGeoType(ME), triggered while geo filters are removed, is therefore overwritten by the
     * requested mode.
     */
    public void setGeoType(GeoType geoType) {

        switch (geoType) {
            case ME:
                addSearchFilter(new Filter(FilterType.ORDER, "geodistance") );
                mSpecialSearchString=null;
                offset=0;
                break;
            case NONE:
                mSpecialSearchString=null;
                break;
            case POLYGON:
                for (int i=0; i<this.FILTERS_NO_GEO.length; i++) {
                    removeSearchFilter(FILTERS_NO_GEO[i]);
                }
                // Removing the last geo filter above may have set the order to geodistance through
                // a nested ME call. Only that order is swapped back to list price descending; any
                // other order is kept.
                Filter order = this.mSearchFilters.get(FilterType.ORDER.key);
                if (order != null && order.getValue().equals("geodistance")) {
                    this.mSearchFilters.put(FilterType.ORDER.key, new Filter(FilterType.ORDER, "list_price%2cdescending"));

                }
                offset=0;
                break;
            case EXPLORE:
                for (int i=0; i<this.FILTERS_NO_GEO.length; i++) {
                    removeSearchFilter(FILTERS_NO_GEO[i]);
                }
                // Added after the removals so that geodistance is the order even if a nested ME
                // call has already set it.
                addSearchFilter(new Filter(FilterType.ORDER, "geodistance") );
                mSpecialSearchString=null;
                offset=0;
                break;
            default:
                break;
        }

        this.mGeoType = geoType;
    }

    /**
     * Null when there is no polygon or it yields no point string.
     */
    public String getPolygonString() {
        if (mSearchPolygon != null && mSearchPolygon.getPointsAsSearchString() != null) {
            return mSearchPolygon.getPointsAsSearchString();
        }
        return null;
    }

	/**
	 * Builds the AR results URL: the live base URL, then distance with lat,lng,radius, a fixed
	 * count of 10, the current offset, geodistance order and every active filter except ORDER. For
	 * example, location 40.0,-75.0 with radius 0.75 gives
	 * .../distance/40.0,-75.0,0.75/count/10/offset/0/orderby/geodistance/ followed by the filters.
	 */
	public String getARString()	{

		StringBuilder query = new StringBuilder();
		query.append(ActiveApplication.getAwClient().getLiveUrl());
		query.append("/m/smartphone/search/ar_search_results/distance/");

		LatLng currentLat = SearchBossManager.getInstance().getCurrentLocationLatLng();
		// Falls back to C.TEST_LOCATION when no location is known or C.USE_TEST_LOCATION is set.
		if (!C.USE_TEST_LOCATION && currentLat != null)	{
			query.append(currentLat.latitude);
			query.append(",");
			query.append(currentLat.longitude);
		}
		else	{
			query.append(String.valueOf(C.TEST_LOCATION.getLatitude()) +
					"," + String.valueOf(C.TEST_LOCATION.getLongitude()));
		}

		query.append("," + mMaxDistanceFilter.getValue());
		query.append("/count/10/offset/" + this.offset + "/orderby/geodistance/");
		query.append(this.getFiltersForSearch(true));

		return query.toString();
	}

    /**
     * An AREA or AREA_SECOND filter takes priority over every geo mode, and that URL sends no
     * location. Otherwise the mode is normalised first; then ME and EXPLORE add a Distance centre,
     * POLYGON returns its own URL, and NONE adds no location.
     */
    public String getSearchString() {

        String result = WebRequest.URL_SEARCH_NORMAL.getURL();

        if (hasFilter(FilterType.AREA) || hasFilter(FilterType.AREA_SECOND)) {

            String searchString = result + "&count=" + this.count + "&offset=" + this.offset + "&show_open_house_flag=1";
            searchString = searchString + getFiltersForSearch(false).replace(" ", "%20");

            result = searchString;
            return result;
        }
        else {

            //NOTE: AR Must always be ME
            if (this.mResultType == ResultType.AR) {
                // Assigned directly rather than through setGeoType, so the order filter and offset
                // are left as they are.
                mGeoType = GeoType.ME;
            }
            else if (this.mResultType == ResultType.MAP && this.mGeoType == GeoType.NONE) {
                mGeoType = GeoType.ME;
            }

            //Check for certain filters
            String[] geoFilters = {FilterType.CITY.key, FilterType.ADDRESS.key, FilterType.ZIP_CODE.key, FilterType.MLS.key};
            // Any active city, address, ZIP or MLS filter forces NONE, whatever mode was chosen
            // above, so a place filter overrides the location centre.
            for (int i=0; i<geoFilters.length; i++) {

                if (this.mSearchFilters.get(geoFilters[i]) != null && this.mSearchFilters.get(geoFilters[i]).isActive()) {
                    this.setGeoType(GeoType.NONE);
                    break;
                }
            }

            switch (mGeoType) {
                case ME:
                case EXPLORE:

                    LatLng currentLatLng = SearchBossManager.getInstance().getCurrentLocationLatLng();

                    // Without a device location the client's company location is the centre; for
                    // example, 40.0,-75.0 with radius 0.75 appends &Distance=40.0,-75.0,0.75.
                    if (currentLatLng == null) {
                        currentLatLng = ActiveApplication.getAwClient().getCompanyLocationLatLng();
                    }

                    result = result + "&Distance=" + String.valueOf(currentLatLng.latitude) + "," + String.valueOf(currentLatLng.longitude);
                    result = result + "," + mMaxDistanceFilter.getValue();

                    break;
                case POLYGON:

                    String polygonFilter;
                    // A polygon drawn on the map is sent as wkt and any other as bounds, with
                    // spaces as %20. getPolygon() must be non-null in this mode.
                    if (!this.getPolygon().wasCustomDrawn()) {
                        polygonFilter = "&bounds=" + getPolygonString().replace(" ", "%20");
                    } else {
                        polygonFilter = "&wkt=" + getPolygonString().replace(" ", "%20");
                    }
                    mLastSearchString = result + polygonFilter;

                    mLastSearchString = mLastSearchString + "&count=" + this.count + "&offset=" + this.offset + "&show_open_house_flag=1";
                    mLastSearchString = mLastSearchString + getFiltersForSearch(false).replace(" ", "%20");

                    if (rentalBitTriggered()) {
                        mLastSearchString = mLastSearchString + "&rental=1";
                    }

                    result = mLastSearchString;
                    return result;

                default:
                    break;
            }

            // Reached for ME, EXPLORE and NONE.
            result = result + "&count=" + this.count + "&offset=" + this.offset;

            if (rentalBitTriggered()) {
                result = result + "&rental=1";
            }

            result = result + getFiltersForSearch(false).replace(" ", "%20");

            result = result + "&show_open_house_flag=1";

            if (rentalBitTriggered()) {
                result = result + "&rental=1";
            }

        }

        return result;
    }

    /**
     * Each Uri.decode pass turns percent escapes back into characters. For example, %25252520
     * becomes %252520, then %2520, then %20, and finally a space.
     */
    public String quadrupleDecode(String urlIn) {
        // URL-decodes the input four times in a row
        String outputA = Uri.decode(urlIn);
        String outputB = Uri.decode(outputA);
        String outputC = Uri.decode(outputB);
        String outputD = Uri.decode(outputC);

        return outputD;
    }

    /**
     * Concatenates each active filter's server query string in the map's iteration order; inactive
     * filters add nothing. When fromAR is true, the ORDER filter is left out.
     */
    public String getFiltersForSearch(Boolean fromAR) {
        StringBuilder builder = new StringBuilder();

        Iterator<Map.Entry<String, Filter>> i = this.mSearchFilters.entrySet().iterator();
        while(i.hasNext()) {
            Map.Entry<String, Filter> e = i.next();
            if ( fromAR && e.getKey().equals(FilterType.ORDER.key)) {
                // the AR url already carries its own ordering
            }
            else {
                if (e.getValue().isActive()) {
                    builder.append(e.getValue().getServerQueryString());

                    // For the SOLD filter, when ActiveApplication.isClient(12) is true, this adds
                    // solddaysago=60.
                    if (e.getKey().equals(FilterType.SOLD.key)) {
                        if (ActiveApplication.isClient(12)) {
                            builder.append("&solddaysago=60");
                        }
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Walks C.SEARCH_FILTERS in order and joins the active filters with " / ", skipping the
     * location, order and subtype keys. Boolean and multi filters show only their key. For
     * example, "Beds 3+ / Pool / " is trimmed and cut to "Beds 3+ / Pool". Falls back to "No
     * Filter", and adds the search name in front when it has more than one non-blank character.
     */
    public String getFiltersForDisplay(Boolean left) {

        String result = "";

        if (this.mSearchFilters != null && this.mSearchFilters.entrySet() != null && this.mSearchFilters.size() >= 1) {

            result = "";

            for (FilterType filterType : C.SEARCH_FILTERS) {

                if (this.mSearchFilters.containsKey(filterType.key)) {

                    Filter filter = this.mSearchFilters.get(filterType.key);

                    if (filter.getValue() != null && filter.isActive()) {

                        if (filterType.key.equals(C.SUBTYPE_PROP_KEY) || filterType.key.equals("City") || filterType.key.equals("orderby") || filterType.key.equals("MLS_Number") || filterType.key.equals("MLSID") || filterType.key.equals("Street_Address") ||
                                filterType.key.equals("AddressAndLoc")) {
                            //Do nothing
                        }
                        else {
                            if (filter.isBoolean() || filter.isMulti) {
                                result = result + filter.getPrettyKey() + " / ";
                            } else {
                                result = result + filter.getNewStyledDisplayText() + " / ";
                            }
                        }
                    }
                }
            }

            result = result.trim();

            // The trimmed text ends in " /", so dropping two characters removes the trailing
            // separator.
            if (result.length() >= 2) {
                result = result.substring(0, result.length() - 2);
            }

            if (result.length() < 1) {
                result = "No Filter";
            }

            if (result.contains("/ /")) {
                result = result.replace("/ /", "/");
            }

            if (result != null) {
                result = result.trim();
            }

            if (result.startsWith("/")) {
                result = result.substring(1).trim();
            }

            // Here the name prefix depends on left; the empty-map branch below adds it whatever
            // left is.
            if (this.getSearchName() != null && this.getSearchName().trim().length() > 1 && left) {
                result = this.getSearchName() + " - " + result;
            }
        }
        else {

            result = "No Filter";

            if (this.getSearchName() != null && this.getSearchName().trim().length() > 1) {
                result = this.getSearchName() + " - " + result;
            }
        }
        return result;
    }

}
