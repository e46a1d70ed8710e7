/*
 * Holds one saved search (name, id, alert settings, boundaries and a map of raw search terms) and
 * turns the terms into a list of Filter objects. getApplicableFilters does the conversion. It
 * first pulls the property type out into the shared property_type_filter field, then builds a
 * filter per valid term, sends the property type's sub type term through processSubTypes, merges
 * min/max terms into range filters and appends the property type last. processSubTypes reads
 * property_type_filter, so its property type branch applies only after getApplicableFilters has
 * set that field. getApplicableFilters also removes entries from terms, so a later call sees a
 * smaller map.
 */
package com.renredex.models;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.config.C;
import com.renredex.config.Utility;
import com.renredex.search.Filter;
import com.renredex.search.MultiFilter;
import com.renredex.search.SearchBossManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SavedSearchObject {
    String name, id, alert_frequency, boundaries;
    Boolean isEmailAlert;
    Map<String,String> terms;
    /**
     * Set by getApplicableFilters when a recognised property type term is found; neither method
     * here resets it, so it persists across calls.
     */
    Filter property_type_filter = null;

    public String getSearchName() {
        // A null or empty name both give null.
        if (name == null || name.length() < 1) {
            return null;
        }

        return name;
    }

    public String getAlertFrequency () {
        return alert_frequency;
    }

    public Boolean getIsEmailAlert() {
        return isEmailAlert;
    }

    public String getId() {
        return id;
    }

    public String getTerms() {
        // String.valueOf gives the text "null" for a missing map; otherwise it gives the map's
        // toString form, such as {Min_Price=100000}.
        return String.valueOf(terms);
    }

    public String getBoundaries() {
        return boundaries;
    }

    /**
     * Adds sub types to f, or to the property type filter when key is that type's sub type key.
     * Values split on ", " or on bare commas; each part must match a known label exactly.
     */
    public void processSubTypes (Filter f, String key, String value) throws Exception {
        // A null or empty value, an empty TBL_SUBS, or a key that TBL_SUBS does not contain adds
        // nothing.
        if (value != null && value.length() > 0) {
            //FIX THE SUBTYPES NOW
            if (!C.TBL_SUBS.isEmpty()) {
                if (C.TBL_SUBS.containsKey(key)) {
                    Boolean isPropertyType = false;
                    // Stays "NULL" when there is no property type or no table entry for it, so the
                    // comparison below fails and f's own table entry is used; a lookup that throws
                    // is ignored the same way.
                    String mfSubKey = "NULL";

                    //Look up the sub type key belonging to the selected property type
                    if (property_type_filter != null) {
                        try {
                            MultiFilter mf = C.TBL_SUBS.get(property_type_filter.getValue());
                            if (mf != null) {
                                mfSubKey = mf.serverKey;
                            }
                        } catch (Exception e) {
                        }
                    }

                    LinkedHashMap<String, String> subVals;

                    // When key is the property type's sub type key, subs go to
                    // property_type_filter using that type's label-to-value pairs; otherwise they
                    // go to f using f's key. If f.getKey() has no table entry, getPairs is called
                    // on null and throws, and getApplicableFilters catches that.
                    if (key.equals(mfSubKey) && property_type_filter != null) {
                        isPropertyType = true;
                        subVals = C.TBL_SUBS.get(property_type_filter.getValue()).getPairs();
                    } else {
                        subVals = C.TBL_SUBS.get(f.getKey()).getPairs();
                    }

                    // Example: "Condo, Townhouse" splits into "Condo" and "Townhouse"; each is
                    // trimmed and added in that order if it is a label in subVals, and unknown
                    // labels are dropped.
                    if (value.contains(", ")) {
                        String[] subtype_split = value.split(", ");
                        for (String subtype : subtype_split) {
                            subtype = subtype.trim();
                            if (subVals.get(subtype) != null) {
                                if (isPropertyType) {
                                    property_type_filter.addSub(subVals.get(subtype), subtype);
                                } else {
                                    f.addSub(subVals.get(subtype), subtype);
                                }
                            }
                        }
                    } else if (value.contains(",")) {
                        // This loop runs over the table rather than the value, so subs are added
                        // in table order and a label repeated in the value is added once; parts
                        // are compared untrimmed, and empty labels are skipped.
                        List<String> values = Arrays.asList(value.split(","));
                        for (String s : subVals.keySet()) {
                            if (s.length() > 0 && values.contains(s)) {
                                if (isPropertyType) {
                                    property_type_filter.addSub(subVals.get(s), s);
                                } else {
                                    f.addSub(subVals.get(s), s);
                                }
                            }
                        }

                    }
                }
            }

        }

    }

    public ArrayList<Filter> getApplicableFilters() {
        ArrayList<Filter> ftArray;
        // A null or empty terms map gives null.
        if (terms != null && terms.size() >= 1 && !terms.equals("null")) {
            // When Property_Type equals the client's rental trigger value, the Rental term is
            // removed so it does not become a filter of its own.
            if (terms.containsKey("Property_Type") && terms.containsKey("Rental")) {
                String pTypeVal = terms.get("Property_Type");
                if (pTypeVal != null && !pTypeVal.equals("")) {
                    if (pTypeVal.equals(ActiveApplication.getAwClient().getRentalBitTrigger())) {
                        terms.remove("Rental");
                    }
                }
            }

            ftArray = new ArrayList<Filter>();
            HashMap<String, Filter> compounds = new HashMap<String, Filter>();

            //Check the property type key first so the subtypes can be validated later
            if (terms.containsKey("Property_Type") && terms.get("Property_Type") != null) {
                // Property_Type is removed from terms whether or not it is recognised, so the loop
                // below never sees it. Only a value found in PROPERTY_TYPE_MAP, or equal to the
                // client's default residential filter, becomes property_type_filter.
                if (C.PROPERTY_TYPE_MAP.containsKey(terms.get("Property_Type")) || ActiveApplication.getAwClient().getDefaultFilterResidential().equals(terms.get("Property_Type"))) {
                    property_type_filter = new Filter(Filter.FilterType.getFilterTypeFromKey("Property_Type"), terms.get("Property_Type"));
                    terms.remove("Property_Type");
                } else {
                    terms.remove("Property_Type");
                }
            }

            // Same sub type key lookup as in processSubTypes; mfKey stays "NULL" if nothing is
            // found or the lookup throws.
            String mfKey = "NULL";

            //Look up the sub type key belonging to the selected property type
            if (property_type_filter != null) {
                try {
                    MultiFilter mf = C.TBL_SUBS.get(property_type_filter.getValue());
                    if (mf != null) {
                        mfKey = mf.serverKey;
                    }
                } catch (Exception e) {
                }
            }

            for (Map.Entry<String, String> ent : terms.entrySet()) {
                SearchBossManager mSM = SearchBossManager.getInstance();
                // The term whose key equals the property type's sub type key becomes a SUB_TYPE
                // filter, with that key stored as freeFormFilterPrefix.
                if (ent.getKey().equals(mfKey) && ent.getValue() != null) {

                    // An already-encoded "%2F" or "%2B" has its percent sign encoded again as
                    // "%25", and ", " becomes ",". So "Condo, Town%2FHome" turns into
                    // "Condo,Town%252FHome" and processSubTypes takes its bare-comma branch.
                    String trimmed = ent.getValue().replace("%2F", "%252F");
                    trimmed = trimmed.replace("%2B", "%252B").replace(", "  , ","  );
                    Filter pSubFilter = new Filter(Filter.FilterType.SUB_TYPE, trimmed);

                    pSubFilter.freeFormFilterPrefix = mfKey;

                    // If processSubTypes throws, the sub type filter is dropped entirely, because
                    // the add comes after the call.
                    try {
                        processSubTypes(pSubFilter, pSubFilter.getKey(), pSubFilter.getValue());
                        ftArray.add(pSubFilter);
                    } catch (Exception e) {
                    }
                } else if (!mSM.validateFilter(ent.getKey().toLowerCase(Locale.US)) || ent.getValue() == null) {
                } else {
                    // Terms reach here only when validateFilter accepts the lower-cased key and
                    // the value is non-null; other terms are skipped. Values get the same percent
                    // re-encoding but keep their comma spacing.
                    Filter f = new Filter(Filter.FilterType.getFilterTypeFromKey(ent.getKey()), ent.getValue().replace("%2F", "%252F").replace("%2B", "%252B"));

                    // Compound children are held back by key and merged into range filters after
                    // the loop; a non-numeric Min_Price or Max_Price is discarded.
                    if (f.getIsCompoundChild()) {
                        Boolean isBunk = false;

                        if (f.getKey().equals("Min_Price") || f.getKey().equals("Max_Price")) {
                            if (!Utility.isNumeric(f.getValue())) {
                                isBunk = true;
                            }
                        }

                        if (!isBunk) {
                            compounds.put(f.getKey(), f);
                        }
                    } else {
                        ftArray.add(f);
                    }
                }
            }

            // Each min/max pair becomes one range filter, and a missing bound is passed as an
            // empty string: Min_Price "100000" alone gives PRICE("100000", ""). Range filters
            // follow the simple filters in the order price, square feet, beds, baths, acres.
            if (compounds.size() > 0) {
                if (compounds.containsKey(Filter.FilterType.MIN_PRICE.key) || compounds.containsKey(Filter.FilterType.MAX_PRICE.key)) {
                    String min = "", max = "";
                    if (compounds.containsKey(Filter.FilterType.MIN_PRICE.key)) {
                        min = compounds.get(Filter.FilterType.MIN_PRICE.key).getValue();
                    }

                    if (compounds.containsKey(Filter.FilterType.MAX_PRICE.key)) {
                        max = compounds.get(Filter.FilterType.MAX_PRICE.key).getValue();
                    }

                    ftArray.add(new Filter(Filter.FilterType.PRICE, min, max));
                }

                if (compounds.containsKey(Filter.FilterType.MIN_SQFT.key) || compounds.containsKey(Filter.FilterType.MAX_SQFT.key)) {
                    String min = "", max = "";
                    if (compounds.containsKey(Filter.FilterType.MIN_SQFT.key)) {
                        min = compounds.get(Filter.FilterType.MIN_SQFT.key).getValue();
                    }
                    if (compounds.containsKey(Filter.FilterType.MAX_SQFT.key)) {
                        max = compounds.get(Filter.FilterType.MAX_SQFT.key).getValue();
                    }

                    ftArray.add(new Filter(Filter.FilterType.SQFT, min, max));
                }

                if (compounds.containsKey(Filter.FilterType.MIN_BEDS.key) || compounds.containsKey(Filter.FilterType.MAX_BEDS.key)) {
                    String min = "", max = "";
                    if (compounds.containsKey(Filter.FilterType.MIN_BEDS.key)) {
                        min = compounds.get(Filter.FilterType.MIN_BEDS.key).getValue();
                    }
                    if (compounds.containsKey(Filter.FilterType.MAX_BEDS.key)) {
                        max = compounds.get(Filter.FilterType.MAX_BEDS.key).getValue();
                    }

                    ftArray.add(new Filter(Filter.FilterType.MURNEY_BEDS, min, max));
                }

                if (compounds.containsKey(Filter.FilterType.MIN_BATHS.key) || compounds.containsKey(Filter.FilterType.MAX_BATHS.key)) {
                    String min = "", max = "";
                    if (compounds.containsKey(Filter.FilterType.MIN_BATHS.key)) {
                        min = compounds.get(Filter.FilterType.MIN_BATHS.key).getValue();
                    }
                    if (compounds.containsKey(Filter.FilterType.MAX_BATHS.key)) {
                        max = compounds.get(Filter.FilterType.MAX_BATHS.key).getValue();
                    }

                    ftArray.add(new Filter(Filter.FilterType.MURNEY_BATHS, min, max));
                }

                if (compounds.containsKey(Filter.FilterType.MIN_ACRES.key) || compounds.containsKey(Filter.FilterType.MAX_ACRES.key)) {
                    String min = "", max = "";
                    if (compounds.containsKey(Filter.FilterType.MIN_ACRES.key)) {
                        min = compounds.get(Filter.FilterType.MIN_ACRES.key).getValue();
                    }
                    if (compounds.containsKey(Filter.FilterType.MAX_ACRES.key)) {
                        max = compounds.get(Filter.FilterType.MAX_ACRES.key).getValue();
                    }

                    ftArray.add(new Filter(Filter.FilterType.ACRES, min, max));
                }
            }

            if (property_type_filter != null) {
                //The property type filter always goes last
                ftArray.add(property_type_filter);
            }

            // An empty result is returned as null rather than as an empty list, so callers must
            // treat null as no filters.
            if (ftArray.size() <= 0) {
                ftArray = null;
            }



        } else {
            ftArray = null;
        }

        return ftArray;
    }
}
