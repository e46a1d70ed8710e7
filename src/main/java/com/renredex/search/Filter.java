/*
 * Models one property-search filter: a FilterType constant supplies the server query key, the
 * display label and the selectable values, and a Filter instance holds the value chosen for that
 * type. PRICE, SQFT, MURNEY_BEDS, MURNEY_BATHS and ACRES are compound: the constructor builds a
 * min and a max child Filter from the type's minType and maxType, and display text, query string
 * and activity are then read from those children. The constructors also overwrite listValues,
 * prettyKey, key or subtypePossibilities on the shared enum constants from maps in C, so every
 * Filter of a type sees whatever was written last. getServerQueryString builds "&key=value"
 * fragments for the server, getPrettyValue and formatPrettyValue build the text shown to the user,
 * and serializeFilter with makeDeepCopy copies a filter through Java serialization, falling back
 * to a manual copy.
 */
package com.renredex.search;

import android.text.TextUtils;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.config.C;
import com.renredex.config.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Serializable so serializeFilter and makeDeepCopy can round-trip an instance; the FilterType
 * field is serialized by constant name, so the mutable data on the enum constants does not travel
 * with the bytes.
 */
public class Filter implements Serializable {

    /**
     * Each constant carries the server key, the user label, and either a list of selectable values
     * or a pair of child types for a range. Its fields are public and non-final, so Filter
     * constructors and setSubtypePossibilities change them for the whole process.
     */
    public enum FilterType {
        /**
         * These values are sent unchanged by getServerQueryString and are shown to the user
         * through C.ORDER_BY_MAP.
         */
        ORDER("orderby", "Order By", new String[]{"list_price%2cdescending", "list_price",
                "date_entered%2cdescending", "bedrooms_total%2cdescending", "bedrooms_total",
                "bathrooms_total%2cdescending", "bathrooms_total"}),
        /**
         * The empty key means getFilterTypeFromKey can never return this constant, because it only
         * compares non-empty keys; NULL is in the same position.
         */
        MAX_DISTANCE("", "Miles Away", new String[]{".25", ".5", ".75", "1", "1.5", "2", "5", "10", "30"}),
        BEDS("Beds", "Beds", C.FILTER_BED_VALUES),
        BATHS("Baths", "Baths", C.FILTER_BATH_VALUES),
        MIN_BEDS("MinBeds", "Min Beds"),
        MAX_BEDS("MaxBeds", "Max Beds"),
        MIN_BATHS("Bathrooms", "Min Baths"),
        MAX_BATHS("MaxBaths", "Max Baths"),
        MAINFLOOR_MASTER("MainMasterBit", "Main Floor Master Bedroom"),
        /**
         * Range constants pass child types that are declared earlier in the list, so those
         * children already exist when these constants are built.
         */
        MURNEY_BEDS("Beds", "Beds", MIN_BEDS, MAX_BEDS),
        MURNEY_BATHS("Baths", "Baths", MIN_BATHS, MAX_BATHS),
        MIN_ACRES("Acres", "Min Acres"),
        MAX_ACRES("AcresMax", "Max Acres"),
        ACRES("Acre", "Acres", MIN_ACRES, MAX_ACRES),
        MURNEY_PARKING("ParkingDesc", "Parking", new String[]{"", "25", "26", "27", "28", "29"}),
        MURNEY_GARAGES("GarageDesc", "Garage Types", new String[]{"", "25", "26", "27", "28", "29"}),
        JW_GARAGES("Garage", "Garage", new String[]{"", "1", "2", "3", "4"}),
        /**
         * The map keys are read once, when the enum is initialised; later changes to
         * C.JW_LOTSIZE_MAP are not picked up, and an empty map leaves a single "" entry.
         */
        JW_LOTSIZE("Min_SqftLot", "Lot Sqft", C.JW_LOTSIZE_MAP.isEmpty() ? new String[]{""} : C.JW_LOTSIZE_MAP.keySet().toArray(new String[C.JW_LOTSIZE_MAP.keySet().size()])),
        JW_BLDGSQFT("Min_SqftTotal", "Building Sqft", C.JW_BLDGSIZE_MAP.isEmpty() ? new String[]{""} : C.JW_BLDGSIZE_MAP.keySet().toArray(new String[C.JW_BLDGSIZE_MAP.keySet().size()])),
        JW_LEGALDESCRIPTION("legal_description", "Legal Description"),
        MAX_PRICE("Max_Price", "Max Price"),
        MIN_PRICE("Min_Price", "Min Price"),
        MIN_SQFT("min_sqft", "Min Sqft"),
        MAX_SQFT("max_sqft", "Max Sqft"),
        /**
         * These starting values are replaced by the keys of C.YOUR_AREAS each time a Filter of
         * this type is constructed.
         */
        AREA("MLSID", "Select MLS", new String[]{ "34_37", "35_37" }),
        AREA_SECOND("AreaDescription", "Area", new String[]{"cedar%20falls", "corridor&20area", "hiawatha&25252Frobins", "iowa%20city%25252Fcoralville", "marion", "ne%20quadrant", "nw%20quadrant", "ot-e", "ot-w", "se%20quadrant", "sw%20quadrant", "waterloo"}),
        CITY("City", "City"),
        PETS("PetDesc", "Pets Allowed", new String[]{"", "25", "26", "27", "28", "29"}),
        STATUS(C.STATUS_KEY, "Status", new String[]{"", "active", "sold"}),
        PENDING_ONLY("PropertyStatus", "Pending Listings Only"),
        EXCLUDE_PENDING("NotPropertyStatusEQ", "Exclude Under Contract Listings"),
        ACTIVE_ONLY("PropertyStatusEQ", "Active Properties Only"),
        PROPERTY_TYPE("Property_Type", "Type", new String[]{"", "25", "26", "27", "28", "29"}),
        SUB_TYPE(C.SUBTYPE_PROP_KEY, "Sub Type", new String[]{"", "25", "26", "27", "28", "29"}),
        OPEN_HOUSE("openhouse", "Open Houses"),
        OWNER_ONLY("company", "Company Only"),
        HAS_PHOTOS("WithPics", "With Photos"),
        /**
         * Both the label and the list are overwritten from C.NEWLY_LISTED_STRING and
         * C.NEWLY_LISTED_MAP when a Filter of this type is constructed.
         */
        LISTED_WITHIN_30("New_Property", C.NEWLY_LISTED_STRING, new String[]{"7 days", "Up to 14 days", "Up to 30 days", "Up to 3 months"}),
        REDUCED("Reduced_Date", "Reduced Price", new String[]{"7 days", "Up to 14 days", "Up to 30 days", "Up to 3 months"}),
        MLS("MLS_Number", "MLS #"),
        ZIP_CODE("AddressAndLoc", "Zip"),
        /**
         * Shares its key with ZIP_CODE, but formatPrettyValue capitalizes ADDRESS values while
         * ZIP_CODE values are shown unchanged.
         */
        ADDRESS("AddressAndLoc", "Address"),
		NULL("", ""),
		/**
		 * getServerQueryString returns "" for this type, so a NEAR filter never adds anything to
		 * the query.
		 */
		NEAR("near", "Near"),
        PRICE("price", "Price", MIN_PRICE, MAX_PRICE),
        PRICE_REFLECTS("PriceFreqEQ", "Price Reflects", new String[]{"", "Monthly", "Seasonal", "Weekly"}),
        SQFT("sqft", "Square Feet", MIN_SQFT, MAX_SQFT),
        SOLDDAYSAGO("solddaysago", "Sold", new String[]{"", "1", "2"}),
        SOLD("sold", C.SOLD_PROPERTIES_TEXT),
        GARAGE_SPACES("GarageMin", "Garage Spaces", C.FILTER_GARAGE_VALUES);

        public String key;
        public String prettyKey;
        /**
         * Set only by the four-argument constructor; null on every non-range constant.
         */
        public FilterType minType = null;
        public FilterType maxType = null;
        /**
         * Null for constants built without a list unless a Filter constructor assigns one;
         * getPrettyListValues then returns null.
         */
        public String[] listValues;
        /**
         * Maps each server code to its display label; its keys also become listValues, and
         * getPrettyValuesFromSubs reads it to decode comma-separated codes.
         */
        public LinkedHashMap<String, String> subtypePossibilities;

        FilterType(String aKey, String aPrettyKey) {
            this.key = aKey;
            this.prettyKey = aPrettyKey;
        }

        /**
         * Range constructor; listValues stays null because the values live on the child types.
         */
        FilterType(String aKey, String aPrettyKey, FilterType aMinType, FilterType aMaxType) {
            this.prettyKey = aPrettyKey;
            this.key = aKey;
            this.minType = aMinType;
            this.maxType = aMaxType;
        }

        FilterType(String aKey, String aPrettyKey, String[] theListValues) {
            this.key = aKey;
            this.prettyKey = aPrettyKey;
            this.listValues = theListValues;
        }

        /**
         * After the call the field refers to the passed map object itself, so later changes made
         * through that reference are seen here.
         */
        public void setSubtypePossibilities(LinkedHashMap<String, String> possibilities) {
            if (this.subtypePossibilities == null) {
                this.subtypePossibilities = new LinkedHashMap<String, String>();
            }
            this.subtypePossibilities = possibilities;
        }

        /**
         * Returns null for a null or empty key. A key starting with "term_" is looked up without
         * that prefix. The first constant whose key matches ignoring case wins, so shared keys
         * such as "Beds" resolve to BEDS, not MURNEY_BEDS, and "AddressAndLoc" resolves to
         * ZIP_CODE.
         */
        public static FilterType getFilterTypeFromKey(String key) {
            FilterType element = null;

            if ((key != null) && (key.length() >= 1)) {
                if (key.startsWith("term_")) {
                    key = key.substring(5);
                }
                // Scans in declaration order; for example "term_mlsid" is reduced to "mlsid" and
                // matches AREA's "MLSID" ignoring case.
                for (FilterType value : FilterType.values()) {
                    if (key.equalsIgnoreCase(value.key)) {
                        element = value;
                        break;
                    }
                }
            }

            return element;
        }

    }

    /**
     * A fixed UID lets makeDeepCopy read back bytes written by serializeFilter as long as the
     * class stays compatible.
     */
    private static final long serialVersionUID = -8570447380400113375L;
    private FilterType mType;
    /**
     * Raw value as set by the caller; getValue translates it for boolean-style types, and compound
     * filters keep their real values in the children.
     */
    private String value;
    /**
     * True only for the five range types listed in the constructors.
     */
    private boolean isCompound;
    /**
     * Set by the one-value constructor for PETS, MURNEY_PARKING, MURNEY_GARAGES, SOLDDAYSAGO and
     * STATUS; getCommaSeparatedSubtypes reads it to choose "" or "All types" when nothing is
     * selected.
     */
    public boolean isMulti;
    private Filter minFilter;
    private Filter maxFilter;
    /**
     * Maps a display label to its server value; stays null until the first addSub.
     */
    public HashMap<String, String> selectedSubs = null;
    /**
     * Read only by getServerQueryString, and only for SUB_TYPE, where a non-empty prefix replaces
     * the key.
     */
    public String freeFormFilterPrefix = null;
    private boolean isRentalPrices = false;

    // enabling and disabling filters, good to be active
    public boolean isEnabled = true;

    /**
     * For a compound type the given value is stored but ignored by getPrettyValue,
     * getServerQueryString and isActive, which read the children instead; both children start
     * empty. For example new Filter(PRICE, "x") yields MIN_PRICE and MAX_PRICE children with "",
     * so isActive is false. The recursion stops after one level because the child types are not
     * compound.
     */
    public Filter(FilterType type, String value) {
        mType = type;
        this.value = value;

        if ((type == FilterType.PRICE) || (type == FilterType.SQFT) || (type == FilterType.MURNEY_BEDS) || (type == FilterType.MURNEY_BATHS) || (type == FilterType.ACRES)) {
            this.isCompound = true;
            this.minFilter = new Filter(type.minType, "");
            this.maxFilter = new Filter(type.maxType, "");
        }
        else {
            // if this is a type type of filter
            if (type == FilterType.PROPERTY_TYPE) {
                // Writes to the shared enum constant, so getListValues for every PROPERTY_TYPE
                // filter returns the current C.PROPERTY_TYPE_MAP keys in that map's iteration
                // order.
                mType.listValues = C.PROPERTY_TYPE_MAP.keySet().toArray(new String[] {});
            }
            // reduced
            else if (type == FilterType.REDUCED) {
                mType.listValues = C.REDUCED_MAP.keySet().toArray(new String[] {});
            }
            // new properties
            else if (type == FilterType.LISTED_WITHIN_30) {
                mType.prettyKey = C.NEWLY_LISTED_STRING;
                mType.listValues = C.NEWLY_LISTED_MAP.keySet().toArray(new String[] {});
            }
            // Pets
            else if (type == FilterType.PETS) {
                // If C.TBL_SUBS has no "PetDesc" entry, the list declared on the enum constant is
                // kept and subtypePossibilities is not set, so formatPrettyValue shows "" for
                // non-empty values.
                this.isMulti = true;
                if (C.TBL_SUBS.containsKey("PetDesc")) {
                    LinkedHashMap<String, String> subVals = C.TBL_SUBS.get("PetDesc").getPairs();
                    mType.listValues = subVals.keySet().toArray(new String[] {});
                    mType.setSubtypePossibilities(subVals);
                }
            }
            // Parking
            else if (type == FilterType.MURNEY_PARKING) {
                this.isMulti = true;
                if (C.TBL_SUBS.containsKey("ParkingDesc")) {
                    LinkedHashMap<String, String> subVals = C.TBL_SUBS.get("ParkingDesc").getPairs();
                    mType.listValues = subVals.keySet().toArray(new String[] {});
                    mType.setSubtypePossibilities(subVals);
                }
            }
            // Garages
            else if (type == FilterType.MURNEY_GARAGES) {
                this.isMulti = true;
                if (C.TBL_SUBS.containsKey("GarageDesc")) {
                    LinkedHashMap<String, String> subVals = C.TBL_SUBS.get("GarageDesc").getPairs();
                    mType.listValues = subVals.keySet().toArray(new String[] {});
                    mType.setSubtypePossibilities(subVals);
                }
            }
            // Sold within "x" days
            else if (type == FilterType.SOLDDAYSAGO) {
                this.isMulti = false;
                // Looked up by the type's own key, "solddaysago", unlike the other lookups, which
                // use literal keys.
                if (C.TBL_SUBS.containsKey(type.key)) {
                    LinkedHashMap<String, String> subVals = C.TBL_SUBS.get(type.key).getPairs();
                    mType.listValues = subVals.keySet().toArray(new String[] {});
                    mType.setSubtypePossibilities(subVals);
                }
            }
            // Status
            else if (type == FilterType.STATUS) {

                // Multi-select applies only to client IDs 12, 15 and 22; every other ID gets
                // single-select.
                switch (ActiveApplication.getAwClient().getCLIENT_ID()) {
                    case 12:
                    case 15:
                    case 22:
                        this.isMulti = true;
                        break;
                    default:
                        this.isMulti = false;
                }

                if (C.TBL_SUBS.containsKey(C.STATUS_KEY)) {
                    LinkedHashMap<String, String> subVals = C.TBL_SUBS.get(C.STATUS_KEY).getPairs();
                    mType.listValues = subVals.keySet().toArray(new String[] {});
                    mType.setSubtypePossibilities(subVals);
                }
            }
            // Select MLS
            else if (type == FilterType.AREA) {
                mType.listValues = C.YOUR_AREAS.keySet().toArray(new String[] {});
            }
            // Areas
            else if (type == FilterType.AREA_SECOND) {
                mType.listValues = C.SECOND_AREAS.keySet().toArray(new String[] {});
            }
            // filter type beds
            else if (type == FilterType.BEDS) {
                // Reads the static field again, so a reassignment of C.FILTER_BED_VALUES after
                // enum initialisation is picked up here.
                mType.listValues = C.FILTER_BED_VALUES;
            }
            //filter type baths
            else if (type == FilterType.BATHS) {
                mType.listValues = C.FILTER_BATH_VALUES;
            }
            //filter type sold
            else if (type == FilterType.SOLD) {
                mType.prettyKey = C.SOLD_PROPERTIES_TEXT;
            }
            else if (type == FilterType.SUB_TYPE) {
                // Refreshes the key from C.SUBTYPE_PROP_KEY; getKey and getFilterTypeFromKey use
                // the new key from then on.
                mType.key = C.SUBTYPE_PROP_KEY;
            }

            // A separate test outside the chain above; when C.FILTER_GARAGE_VALUES is null,
            // JW_GARAGES keeps its declared "", "1".."4".
            if (((type == FilterType.GARAGE_SPACES) || (type == FilterType.JW_GARAGES)) && (C.FILTER_GARAGE_VALUES != null)) {
                mType.listValues = C.FILTER_GARAGE_VALUES;
            }

        }
    }

    /**
     * Only the range types get children; for any other type value becomes "", minFilter and
     * maxFilter stay null, and none of the list or label refreshing done by the other constructor
     * happens. For example new Filter(PRICE, "100000", "250000") later yields
     * "&Min_Price=100000&Max_Price=250000".
     */
    public Filter(FilterType type, String value1, String value2) {
        mType = type;

        this.value = "";

        if ((type == FilterType.PRICE) || (type == FilterType.SQFT) || (type == FilterType.MURNEY_BEDS) || (type == FilterType.MURNEY_BATHS) || (type == FilterType.ACRES)) {
            this.isCompound = true;
            this.minFilter = new Filter(type.minType, value1);
            this.maxFilter = new Filter(type.maxType, value2);
        }
    }

    public Boolean getIsRentalPrices() {
        return isRentalPrices;
    }

    public void setIsRentalPrices(boolean isRental) {
        isRentalPrices = isRental;
    }

    /**
     * Makes a duplicate of this filter object
     */
    private Filter makeManualCopy(boolean becauseExceptionDeserializing) {

        // The copy gets only what the one-value constructor sets plus the selected subs; isMulti
        // is recomputed, while freeFormFilterPrefix, isRentalPrices, isEnabled and the child
        // values of a compound filter are not carried over.
        Filter clonedFilter = null;

        // clone this filter object's current values
        clonedFilter = new Filter(this.getType(), this.getValue());

        // see if there are any selected subtypes to clone
        if ((this.selectedSubs != null) && (! this.selectedSubs.isEmpty())) {

            // clone the selected subtypes
            for (String key : this.selectedSubs.keySet()) {
                clonedFilter.addSub(key, this.selectedSubs.get(key));
            }
        }

        return clonedFilter;
    }

    /**
     * make a copy of this filter object
     */
    public Filter makeDeepCopy() {
        // A null result means serializeFilter hit an IOException; any exception while reading the
        // bytes back also falls through to makeManualCopy.
        byte[] b = serializeFilter();

        Filter copy = null;

        if (b == null) {
            copy = makeManualCopy(false);
        }
        else {
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            ObjectInputStream ois;

            try {
                ois = new ObjectInputStream(bais);
                // The deserialized copy has its own children and selectedSubs, but its FilterType
                // resolves to the same enum constant, so shared listValues and labels are not
                // duplicated.
                copy = (Filter) ois.readObject();
            }
            catch (Exception e) {
                // fall back to a manual copy when deserialization fails
                copy = makeManualCopy(true);
            }
        }

        return copy;
          }

    /**
     * Used to save a filter object
     */
    public byte[] serializeFilter() {
        ObjectOutputStream oos;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = null;

        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
            oos.flush();
            // Closing flushes every buffered byte into bos before toByteArray reads it.
            oos.close();
            bos.close();
            b = bos.toByteArray();
        }
        catch (IOException ex) {
        }

        return b;
    }


    public FilterType getType() {
        return mType;
    }


    /**
     * Return all possible filter values the key represents
     */
    public String[] getListValues() {
        return mType.listValues;
    }

    /**
     * Produces an array parallel to listValues, each entry run through formatPrettyValue for this
     * type; for MAX_DISTANCE ".5" becomes ".5 miles", and an empty entry becomes "Any", or "" for
     * the boolean-style types.
     */
    public String[] getPrettyListValues() {
        String[] prettyListValues;
        if (mType.listValues == null) {
            prettyListValues = null;
        }
        else {
            prettyListValues = new String[mType.listValues.length];
            for (int i = 0; i < mType.listValues.length; i++)
                prettyListValues[i] = getPrettyValue(mType.listValues[i]);
        }
        return prettyListValues;
    }


    /**
     * True when the key matches any min or max child key; the min child of a PRICE filter has key
     * "Min_Price" and answers true, while the parent, with key "price", answers false.
     */
    public Boolean getIsCompoundChild() {
        return !getKey().equals(FilterType.MIN_PRICE.key) && !getKey().equals(FilterType.MAX_PRICE.key) && !getKey().equals(FilterType.MIN_SQFT.key) && !getKey().equals(FilterType.MAX_SQFT.key) && !getKey().equals(FilterType.MIN_ACRES.key) && !getKey().equals(FilterType.MAX_ACRES.key) && !getKey().equals(FilterType.MIN_BEDS.key) && !getKey().equals(FilterType.MAX_BEDS.key) && !getKey().equals(FilterType.MIN_BATHS.key) && !getKey().equals(FilterType.MAX_BATHS.key) ? false : true;
    }

    /**
     * A repeated label overwrites its earlier server value; HashMap order means the joined output
     * of getCommaSeparatedSubtypes does not follow insertion order.
     */
    public void addSub(String pretty, String ugly) {
        if (selectedSubs == null) {
            selectedSubs = new HashMap<>();
        }
        this.selectedSubs.put(pretty, ugly);
    }

    public void removeSub(String key) {
        if (selectedSubs != null) {
            this.selectedSubs.remove(key);
        }
    }

    public void removeAllSubs() {
        if (selectedSubs != null) {
            this.selectedSubs.clear();
        }
    }

    /**
     * Looks up by display label, the key used by addSub.
     */
    public Boolean hasSub(String key) {
        Boolean yesItHasIt = true;

        if (selectedSubs == null) {
            yesItHasIt = false;
        }
        else {
            if (!selectedSubs.containsKey(key)) {
                yesItHasIt = false;
            }
        }

        return yesItHasIt;
    }

    /**
     * The server form joins the server values with ","; the display form joins the labels with ",
     * ". For subs {"A"->"1", "B"->"2"} this gives "1,2" or "A, B", in HashMap order. A null
     * forServer throws on unboxing.
     */
    public String getCommaSeparatedSubtypes(Boolean forServer) {
        String separator;
        String returnString;
        if ((selectedSubs == null) || (selectedSubs.isEmpty())) {
            if (forServer) {
                // should be nothing
                returnString = null;
            }
            else {
                if (this.isMulti) {
                    returnString = "";
                }
                else {
                    returnString = "All types";
                }
            }
        }
        else {
            Iterator<String> iter;
            if (forServer) {
                separator = ",";
                iter = selectedSubs.values().iterator();
            }
            else {
                separator = ", ";
                iter = selectedSubs.keySet().iterator();
            }

            returnString = "";

            while (iter.hasNext()) {
                returnString += iter.next();
                if (iter.hasNext()) {
                    returnString += separator;
                }
            }
        }
        return returnString;
    }

    /*
     * Method to be used when generating server queries
     */
    public String getKey() {
        return mType.key;
    }

       /*
     * Method to be used when displaying to the user
    */

    public String getPrettyKey() {
        return mType.prettyKey;
    }


    /**
     * The boolean-style types store any non-empty value as "on". Here that value is turned into
     * the literal each server parameter expects, and empty stays "". OPEN_HOUSE and OWNER_ONLY
     * are flags and send "1".
     */
    public String getValue() {
        switch (mType) {
            case PENDING_ONLY:
                return (TextUtils.isEmpty(value)) ? "" : "Pending";
            case SOLD:
                return (TextUtils.isEmpty(value)) ? "" : "on";

            case OPEN_HOUSE:
            case OWNER_ONLY:
            case MAINFLOOR_MASTER:
            case HAS_PHOTOS:
                return (TextUtils.isEmpty(value)) ? "" : "1";
            case ACTIVE_ONLY:
                return (TextUtils.isEmpty(value)) ? "" : "active";
            case EXCLUDE_PENDING:
                // Any non-empty value expands to this fixed list of status names, sent under the
                // NotPropertyStatusEQ key.
                return (TextUtils.isEmpty(value)) ? "" : "Under Contract,Pending,Active - Backup";
            default:
                return value;
        }
    }

    public void setValue(String v) {
        this.value = v;
    }

    /*
     * A friendlier return value for a range, but more specific.
     * <p/>
     * Example Output:  3 beds - 4 beds, Any - 20 acres, etc.
     */

    public String getRangeText(String key, String append) {
        if (this.getKey().equals(key)) {
            if (this.minFilter.getValue() != null && this.minFilter.getValue().length() >= 1) {
                String mintomax;
                if (this.minFilter.getValue() != null && (!this.minFilter.getValue().isEmpty()) && this.maxFilter.getValue() != null && (!this.maxFilter.getValue().isEmpty()) && this.minFilter.getValue().equals(this.maxFilter.getValue())) {
                    // Singularizes after appending the suffix, so a pretty value of "1" with "
                    // beds" becomes "1 beds" and then "1 bed".
                    mintomax = (this.minFilter.getPrettyValue() + append).replace("1 beds", "1 bed").replace("1 baths", "1 bath").replace("1 acres", "1 acre");
                }
                else {
                    mintomax = this.minFilter.getPrettyValue() + append + " - ";
                    if (!this.maxFilter.getPrettyValue().equals("Any")) {
                        mintomax += this.maxFilter.getPrettyValue() + append;
                    }
                    else {
                        mintomax += "Any";
                    }
                    mintomax = mintomax.replace("1 beds", "1 bed").replace("1 baths", "1 bath").replace("1 acres", "1 acre");
                }

                return mintomax;
            }
            else {
                String mintomax = (this.minFilter.getPrettyValue() + " - " + this.maxFilter.getPrettyValue() + append).replace("1 beds", "1 bed").replace("1 baths", "1 bath").replace("1 acres", "1 acre");
                return mintomax;
            }
        }
        else {
            return "Any";
        }
    }

    /**
     * returns the nicely formatted version of the filter value for displaying to the user
     */
    public String getPrettyValue() {

        String returnStr;

        // Both children empty gives "Any"; the sqft key gets a unit suffix for every client, while
        // Beds, Baths and Acre get one only for client ID 18. Other clients and keys join the
        // children's pretty values and collapse equal ends into one.
        if (this.isCompound) {
            if (this.minFilter.getValue().equals("") && this.maxFilter.getValue().equals("")) {
                returnStr = "Any";
            }
            else {

                // The suffix "sqft" has no leading space, unlike the other units.
                if (this.getKey().equals("sqft")) {
                    return this.getRangeText(this.getKey(), "sqft");
                }
                else {

                    if (ActiveApplication.getAwClient().getCLIENT_ID() == 18) {

                        if (this.getKey().equals("Beds")) {
                            return this.getRangeText(this.getKey(), " beds");
                        }
                        else if (this.getKey().equals("Baths")) {
                            return this.getRangeText(this.getKey(), " baths");
                        }
                        else if (this.getKey().equals("Acre")) {
                            return this.getRangeText(this.getKey(), " acres");
                        }
                    }

                    // Equal pretty values, for example both children showing the same bed count,
                    // are shown once instead of as "x - x".
                    if (this.minFilter.getPrettyValue().equals(this.maxFilter.getPrettyValue())) {
                        returnStr = this.minFilter.getPrettyValue();
                    }
                    else {
                        returnStr = this.minFilter.getPrettyValue() + " - " + this.maxFilter.getPrettyValue();
                    }
                }


            }
        }
        else {

            // Handling of the default residential property types
            if (getKey().equals(FilterType.PROPERTY_TYPE.key) && ActiveApplication.getAwClient().getDefaultFilterResidential().contains(",")
                    && (getValue().equals(ActiveApplication.getAwClient().getDefaultFilterResidential()))) {
                returnStr = Utility.getCommaSeparatedPropertyTypes(value);
            }
            else {
                returnStr = formatPrettyValue(value);
            }
        }

        return returnStr;

    }


    /**
     * Formats an arbitrary value using this filter's type; getPrettyListValues relies on it to
     * label every option.
     */
    public String getPrettyValue(String value) {
        return formatPrettyValue(value);
    }


    /**
     * Splits on commas and maps each known code to its label, skipping unknown codes; with
     * possibilities {"a"->"Cats"}, "a,z" gives "Cats". Requires subtypePossibilities to be
     * non-null, which formatPrettyValue checks before calling.
     */
    public String getPrettyValuesFromSubs(String value) {
        List<String> list = new ArrayList<>(Arrays.asList(value.split(",")));
        String potential = "";
        for (String s : list) {
            if (mType.subtypePossibilities.containsKey(s))
                potential = potential + mType.subtypePossibilities.get(s) + ", ";
        }
        if (potential.endsWith(", ")) {
            potential = potential.substring(0, potential.length() - 2);
        }
        if (potential.equals("")) {
            potential = "";
        }
        return potential;
    }


    /**
     * The value must be non-null. An empty value shows "" for the boolean-style types,
     * JW_LEGALDESCRIPTION and NEAR, and "Any" for everything else, which is how unset range ends
     * read as "Any".
     */
    public String formatPrettyValue(String value) {
        String prettyValue;
        if (value.equals("")) {
            if (mType == FilterType.ACTIVE_ONLY || mType == FilterType.JW_LEGALDESCRIPTION || mType == FilterType.EXCLUDE_PENDING ||
                    mType == FilterType.PENDING_ONLY || mType == FilterType.OPEN_HOUSE ||
                    mType == FilterType.HAS_PHOTOS || mType == FilterType.OWNER_ONLY ||
                    mType == FilterType.MAINFLOOR_MASTER || mType == FilterType.SOLD ||
                    mType == FilterType.NEAR)
                prettyValue = "";
            else
                prettyValue = "Any";
        }
        else {
            switch (mType) {
                case OPEN_HOUSE:
                case OWNER_ONLY:
                case PENDING_ONLY:
                case SOLD:
                case MAINFLOOR_MASTER:
                case HAS_PHOTOS:
                case ACTIVE_ONLY:
                case EXCLUDE_PENDING:
                    prettyValue = "On";
                    break;
                case MAX_DISTANCE:
                    prettyValue = value + " miles";
                    break;
                case AREA:
                    // Map-backed types show "" for a value missing from their map rather than the
                    // raw code.
                    prettyValue = C.YOUR_AREAS.containsKey(value) ? C.YOUR_AREAS.get(value) : "";
                    break;
                case AREA_SECOND:
                    prettyValue = C.SECOND_AREAS.containsKey(value) ? C.SECOND_AREAS.get(value) : "";
                    break;
                case ORDER:
                    prettyValue = C.ORDER_BY_MAP.containsKey(value) ? C.ORDER_BY_MAP.get(value) : "";
                    break;

                case JW_LOTSIZE:
                    prettyValue = C.JW_LOTSIZE_MAP.containsKey(value) ? C.JW_LOTSIZE_MAP.get(value) : "";
                    break;
                case JW_BLDGSQFT:
                    prettyValue = C.JW_BLDGSIZE_MAP.containsKey(value) ? C.JW_BLDGSIZE_MAP.get(value) : "";
                    break;
                case REDUCED:
                    prettyValue = C.REDUCED_MAP.containsKey(value) ? C.REDUCED_MAP.get(value) : "";
                    break;
                case LISTED_WITHIN_30:
                    prettyValue = C.NEWLY_LISTED_MAP.containsKey(value) ? C.NEWLY_LISTED_MAP.get(value) : "";
                    break;
                case BEDS:
                case JW_GARAGES:
                case GARAGE_SPACES:
                case BATHS:
                    // For client 0 a number is shown as is, except "6", which gets "+"; for other
                    // clients every value gets "+", so "3" becomes "3+".
                    prettyValue = ActiveApplication.isClient(0) && !value.equals("6") ? value : value + "+";
                    break;
                case MAX_PRICE:
                case MIN_PRICE:
                    // formatCurrency reads this filter's value field, not the value argument, so
                    // the argument only decides whether this branch is reached.
                    prettyValue = formatCurrency();
                    break;
                case MIN_BEDS:
                case MAX_BEDS:
                case MIN_BATHS:
                case MAX_BATHS:
                case MAX_SQFT:
                case MIN_SQFT:
                    prettyValue = Utility.formatSeekBar(value);
                    break;
                case ADDRESS:
                case CITY:
                    // Capitalizes the first letter and lowercases the rest in the US locale, so
                    // "SPRINGFIELD" becomes "Springfield".
                    prettyValue = value.length() == 0 ? "" : value.substring(0, 1).toUpperCase(Locale.US) + value.substring(1).toLowerCase(Locale.US);
                    break;
                case SOLDDAYSAGO:
                case STATUS:
                case MURNEY_PARKING:
                case MURNEY_GARAGES:
                case PETS:
                    // These types hold comma-separated codes decoded through the loaded
                    // possibilities; before any are loaded the value shows as "".
                    prettyValue = mType.subtypePossibilities != null ? getPrettyValuesFromSubs(value) : "";
                    break;
                case PROPERTY_TYPE:
                    prettyValue = C.PROPERTY_TYPE_MAP.containsKey(value) ? C.PROPERTY_TYPE_MAP.get(value) : "";
                    break;
                default:
                    prettyValue = value;
            }
        }
        return prettyValue;
    }


    public Filter getMinFilter() {
        return this.minFilter;
    }

    public Filter getMaxFilter() {
        return this.maxFilter;
    }

    public boolean isCompound() {
        return this.isCompound;
    }

    /**
     * @return true if filter is of boolean type
     */
    public boolean isBoolean() {
        boolean returnValue;

        // The same eight types as the flag cases in getValue and the "On" case in
        // formatPrettyValue; a new flag type must be added to all three.
        switch (mType) {
            case OPEN_HOUSE:
            case OWNER_ONLY:
            case PENDING_ONLY:
            case SOLD:
            case MAINFLOOR_MASTER:
            case HAS_PHOTOS:
            case ACTIVE_ONLY:
            case EXCLUDE_PENDING:
                returnValue = true;
                break;
            default:
                returnValue = false;
        }

        return returnValue;
    }

    public String getNewStyledDisplayText() {
        // Non-compound BEDS or BATHS get a lowercased key suffix, for example "3+ beds";
        // MURNEY_BEDS shares the key but is excluded as compound.
        if ((this.getKey().equals("Beds") || this.getKey().equals("Baths")) && !isCompound) {
            return getPrettyValue() + " " + getKey().toLowerCase(Locale.US);
        }
        else {
            if (this.getKey().equals("GarageMin")) {
                return getPrettyValue() + " Garages";
            }
            else {
                return getPrettyValue();
            }
        }
    }

    /**
     * Values are appended without encoding here, so they must already be in the form the server
     * expects.
     */
    public String getServerQueryString() {
        StringBuilder queryString = new StringBuilder();

        queryString.append("");

        // Only non-empty children are emitted, so PRICE with just a max of 250000 yields
        // "&Max_Price=250000", and with both empty yields "".
        if (isCompound) {
            String minKey = this.minFilter.getKey();
            String maxKey = this.maxFilter.getKey();
            if (!minFilter.getValue().equals("")) {
                queryString.append("&").append(minKey).append("=").append(minFilter.getValue());
            }
            if (!maxFilter.getValue().equals("")) {
                queryString.append("&").append(maxKey).append("=").append(maxFilter.getValue());
            }
        }
        else {

            // sub type filters use the free-form prefix as their query key when one is set
            if ((mType == FilterType.SUB_TYPE) && (!TextUtils.isEmpty(freeFormFilterPrefix))) {
                queryString.append("&").append(freeFormFilterPrefix).append("=").append(this.getValue());
            }
            else {
                // Emitted even for an empty value, giving "&City=" for example; boolean types go
                // through getValue, so HAS_PHOTOS holding "true" gives "&WithPics=1".
                queryString.append("&").append(getKey()).append("=").append(getValue());
            }
        }

        return mType == FilterType.NEAR ? "" : queryString.toString();
    }


    /**
     * Determines if we have an "active" filter
     *
     * @return true if the filter is active
     */
    public boolean isActive() {
        boolean isActive = false;

        // A compound filter is active when either end is set; the others test the raw field, so
        // any non-empty value counts, whatever getValue would translate it to.
        if (isCompound) {
            if ((!minFilter.getValue().equals("")) || (!maxFilter.getValue().equals(""))) {
                isActive = true;
            }
        }
        else {
            if ((value != null) && (!value.equals(""))) {
                isActive = true;
            }
        }

        return isActive;
    }


    private String formatCurrency() {
        // Throws NumberFormatException for a non-integer or a value beyond int range, such as
        // "250000.50" or "3000000000".
        int ivalue = Integer.parseInt(value);
        NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
        nf.setParseIntegerOnly(true);
        // No fraction digits, so 250000 formats as "$250,000" before Utility.generateSimplePrice
        // reshapes it.
        nf.setMaximumFractionDigits(0);
        return Utility.generateSimplePrice(nf.format(ivalue));
    }
}
