/*
 * Sets up per-client search filter options by writing them into shared static fields, and
 * separately reads asset files into strings. setFiltersForClient first applies two defaults that
 * every client shares. A switch on the client id then fills the property-type map, the sub-filter
 * table, the newly-listed and price-reduced strings and flags, and the bed, bath and garage caps.
 * Last, it calls C.init(). Every write lands in static fields of C or of a Filter enum constant,
 * so a call changes what every later reader sees. Nothing in this code clears entries left by an
 * earlier call. AssetJSONFile is independent of the switch and touches only the given Context's
 * assets.
 */
package com.renredex.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.renredex.search.Filter;
import com.renredex.search.MultiFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

/**
 * Has no fields, so an instance carries no state of its own. Everything setFiltersForClient
 * changes lives in static fields outside this class, and AssetJSONFile is static.
 */
public class CustomFilters {

	/**
	 * Reads a whole asset file into a String, reading until the end of the file. The bytes are
	 * decoded with the platform default charset. IOException from open or read goes to the caller.
	 */
	public static String AssetJSONFile (String filename, Context context) throws IOException {
	    AssetManager manager = context.getAssets();
	    // open throws IOException when no asset has this name, before any stream exists.
	    InputStream file = manager.open(filename);
	    ByteArrayOutputStream formArray = new ByteArrayOutputStream();
	    // Bytes are copied in chunks of at most 1024. For example, a 2500-byte asset takes reads
	    // of 1024, 1024 and 452 bytes, and then read returns -1.
	    byte[] buffer = new byte[1024];
	    int length;
	    // The buffer is never empty, so read returns at least one byte or -1. The > 0 test
	    // therefore ends the loop only at the end of the stream.
	    while ((length = file.read(buffer)) > 0) {
	        formArray.write(buffer, 0, length);
	    }
	    // The stream can be closed before decoding because all bytes read so far are already held
	    // in formArray.
	    file.close();

	    // An empty asset gives an empty string, since the loop body never runs.
	    return formArray.toString();
	}
	
	/**
	 * Applies the filter setup for one client id. Ids with no case, namely 6, 11, 13, 29 and
	 * anything below 0 or above 34, get only the two shared defaults and then C.init(). Keys put
	 * into PROPERTY_TYPE_MAP, TBL_SUBS and YOUR_AREAS are added or overwritten but never removed
	 * here. Any field a case does not assign keeps whatever value it held before, so two calls for
	 * different clients can leave a mix of both setups.
	 */
	public void setFiltersForClient(int clientid)
	{
		// The empty key labelled Any is added before the switch and outside the try, so every
		// client gets it, and anything thrown on this line or the next reaches the caller instead
		// of being logged. The sub-filter maps below also put their Any or Off choice under the
		// empty key.
		C.PROPERTY_TYPE_MAP.put("", "Any");
		
		// This writes the prettyKey field of a shared enum constant, so the new label holds for
		// every reader of OWNER_ONLY for the rest of the process, whatever the client id.
		Filter.FilterType.OWNER_ONLY.prettyKey = "Company Only";
		
		// Anything thrown from the switch or from C.init() is caught below. A throw partway
		// through keeps every assignment made before it and skips C.init().
		try {
			// No case returns early; each one ends in break. Control therefore reaches C.init()
			// after any case, or after no matching case, unless something throws.
			switch(clientid) {
			case 0:
				C.PROPERTY_TYPE_MAP.put("96", "Residential");
				C.PROPERTY_TYPE_MAP.put("97", "Multi-Family");
				C.PROPERTY_TYPE_MAP.put("98", "Condo");
				C.PROPERTY_TYPE_MAP.put("99", "Lots, Lands, & Farms");
				C.PROPERTY_TYPE_MAP.put("101", "Mobile Home");
				C.NEWLY_LISTED_STRING = "Days on Market";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = true;
				C.NEWLY_LISTED_PREFIX = "Up to";
				// Range strings across the cases take several forms: comma lists, some entries
				// with an m suffix as here; dash spans such as 1-30; and a span with a colon step
				// such as 10-360:10. This method stores them exactly as written and does not parse
				// them.
				C.NEWLY_LISTED_RANGE = "1,7,14,30,3m,6m,9m,12m,5000";
				C.MAX_BEDS_FILTER_MAX = 6;
				C.MAX_BATHS_FILTER_MAX = 11;
				
				C.STATUS_KEY = "PropertyStatus";
				// Case 12 registers the same PropertyStatus options with HAS_STATUS_FILTERS true;
				// here the flag is false even though the entry is still added.
				C.HAS_STATUS_FILTERS = false;
				// Double-brace initialization builds an anonymous LinkedHashMap subclass, so
				// options keep their insertion order and the empty-key Any entry comes first. %20
				// in a key is a URL-encoded space, so under%20contract-show decodes once to under
				// contract-show.
				C.TBL_SUBS.put("PropertyStatus", new MultiFilter("PropertyStatus", new LinkedHashMap<String, String>() {{put("", "Any"); put("active", "Active"); 
					put("under%20contract-show", "Under Contract - Continue To Show");
					put("under%20contract-no%20show", "Under Contract - No Show");
				}}));
				
				break;
			case 1:
				C.PROPERTY_TYPE_MAP.put("31", "Residential");
				C.PROPERTY_TYPE_MAP.put("32", "Attached Dwelling");
				C.PROPERTY_TYPE_MAP.put("33", "Income Property");
				C.PROPERTY_TYPE_MAP.put("34", "Commercial for Sale");
				C.PROPERTY_TYPE_MAP.put("35", "Commercial for Lease");
				C.PROPERTY_TYPE_MAP.put("36", "Vacant Land");
				C.PROPERTY_TYPE_MAP.put("37", "Farm and Ranch");
				C.PROPERTY_TYPE_MAP.put("38", "Mobile/Manufacture");
				C.PROPERTY_TYPE_MAP.put("90", "Patio Home");
				// This case turns status filters on but assigns no STATUS_KEY and adds no TBL_SUBS
				// entry, so both keep whatever they held before the call.
				C.HAS_STATUS_FILTERS = true;
				C.NEWLY_LISTED_STRING = "New Listings Within";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = false;
				C.NEWLY_LISTED_PREFIX = "The Past";
				C.NEWLY_LISTED_RANGE = "1,7,10";
				C.MAX_BEDS_FILTER_MAX = 10;
				C.MAX_BATHS_FILTER_MAX = 10;
				break;
			case 2:
				// RENTAL_PROPERTY_TYPE gets one of this case's PROPERTY_TYPE_MAP keys. Every case
				// that assigns it does the same, except case 23, which assigns a sub-type id
				// instead.
				C.RENTAL_PROPERTY_TYPE = "824";
				C.PROPERTY_TYPE_MAP.put("821", "Residential");
				C.PROPERTY_TYPE_MAP.put("824", "Rentals");
				C.PROPERTY_TYPE_MAP.put("822", "Commercial");
				C.PROPERTY_TYPE_MAP.put("823", "Lots and Land");
		
				// SUBTYPE_PROP_KEY holds the same name passed as the first argument to each
				// sub-type MultiFilter below. Those entries are keyed by property-type id: 821,
				// 824 and 822 each get one, while 823 gets none.
				C.SUBTYPE_PROP_KEY = "PropertyTypeDesc";
				// %252F is a slash encoded twice. One decode turns %25 into %, giving %2F, and a
				// second gives /, so condo%252Ftownhome%252Fco-op ends as condo/townhome/co-op.
				C.TBL_SUBS.put("821", new MultiFilter("PropertyTypeDesc", new LinkedHashMap<String, String>() {{put("", "Any"); put("condo%252Ftownhome%252Fco-op", "Condo/Townhome/Co-Op"); 
					put("house", "House");
					put("mobile home", "Mobile Home");
					put("multi family", "Two to Four Units");
				}}));
				C.TBL_SUBS.put("824", new MultiFilter("PropertyTypeDesc", new LinkedHashMap<String, String>() {{put("", "Any"); put("attached", "Condo/Townhome/Co-Op"); 
					put("detached", "House");
				}}));
				C.TBL_SUBS.put("822", new MultiFilter("PropertyTypeDesc", new LinkedHashMap<String, String>() {{put("", "Any"); put("bus ", "Bus / Bus with Real Estate"); 
					put("industrial", "Industrial");
					put("instut", "Institute/To Develop");
					put("mixed use", "Mixed Use");
					put("multi family 5%252B", "Multi Family 5+");
					put("office", "Office/Tech");
					put("retail", "Retail/Stores");
				}}));
				// PetDesc is keyed by filter name rather than by property-type id, so one table
				// holds both kinds of entry side by side.
				C.TBL_SUBS.put("PetDesc", new MultiFilter("PetDesc", new LinkedHashMap<String, String>() {{put("", "Any"); put("additional pet rent", "Additional Pet Rent"); 
					put("cats ok", "Cats Ok");
					put("deposit required", "Deposit Required");
					put("dogs ok", "Dogs Ok");
					put("neutered and%252For declawed only", "Neutered And/or Declawed Only");
					put("no pets", "No Pets");
					put("pet count limitation", "Pet Count Limitation");
					put("pet weight limitation", "Pet Weight Limitation");
				}}));
				
				C.REDUCED_PREFIX = "";
				C.REDUCED_1DAY_TODAY = true;
				C.REDUCED_RANGE = "1,7,14,21,30";
				
				C.NEWLY_LISTED_STRING = "Days On Market";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = true;
				C.NEWLY_LISTED_PREFIX = "";
				// This uses the dash-and-colon form, where case 7 writes its newly-listed range as
				// a plain comma list.
				C.NEWLY_LISTED_RANGE = "10-360:10";
				
				
				C.MAX_BEDS_FILTER_MAX = 5;
				C.MAX_BATHS_FILTER_MAX = 5;
					break;
			// Cases 3 and 4 assign exactly the same keys and values.
			case 3: 
				C.PROPERTY_TYPE_MAP.put("89", "Residential");
				C.PROPERTY_TYPE_MAP.put("67", "Rental");
				C.RENTAL_PROPERTY_TYPE = "67";			
				C.PROPERTY_TYPE_MAP.put("133", "Farm & Ranch");
				C.PROPERTY_TYPE_MAP.put("64", "Lots & Land");
				C.PROPERTY_TYPE_MAP.put("65", "Multi-Family");
				C.PROPERTY_TYPE_MAP.put("63", "Commercial");
				
				C.REDUCED_PREFIX = "";
				C.REDUCED_1DAY_TODAY = true;
				C.REDUCED_RANGE = "1-30";
				
				C.NEWLY_LISTED_STRING = "New Listings Within";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = false;
				C.NEWLY_LISTED_PREFIX = "";
				C.NEWLY_LISTED_RANGE = "1-30";
				
				C.MAX_BEDS_FILTER_MAX = 9;
				C.MAX_BATHS_FILTER_MAX = 9;
				break;
			case 4: 
				C.PROPERTY_TYPE_MAP.put("89", "Residential");
				C.PROPERTY_TYPE_MAP.put("67", "Rental");
				C.RENTAL_PROPERTY_TYPE = "67";			
				C.PROPERTY_TYPE_MAP.put("133", "Farm & Ranch");
				C.PROPERTY_TYPE_MAP.put("64", "Lots & Land");
				C.PROPERTY_TYPE_MAP.put("65", "Multi-Family");
				C.PROPERTY_TYPE_MAP.put("63", "Commercial");
				
				C.REDUCED_PREFIX = "";
				C.REDUCED_1DAY_TODAY = true;
				C.REDUCED_RANGE = "1-30";

				C.NEWLY_LISTED_STRING = "New Listings Within";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = false;
				C.NEWLY_LISTED_PREFIX = "";
				C.NEWLY_LISTED_RANGE = "1-30";
				
				C.MAX_BEDS_FILTER_MAX = 9;
				C.MAX_BATHS_FILTER_MAX = 9;
				break;
			case 5:
				C.PROPERTY_TYPE_MAP.put("118", "Residential");
				C.PROPERTY_TYPE_MAP.put("119", "Multi-Family");
				C.PROPERTY_TYPE_MAP.put("122", "Commercial");
				C.PROPERTY_TYPE_MAP.put("121", "Farm");
				C.PROPERTY_TYPE_MAP.put("120", "Lot & Land");
				C.NEWLY_LISTED_STRING = "New Listings";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = false;
				C.NEWLY_LISTED_PREFIX = "";
				C.NEWLY_LISTED_RANGE = "1,7,10,20,30";
				C.MAX_BEDS_FILTER_MAX = 10;
				C.MAX_BATHS_FILTER_MAX = 10;
				break;
			case 7:
				C.PROPERTY_TYPE_MAP.put("138", "Residential");
				C.PROPERTY_TYPE_MAP.put("139", "Multi-Family");
				C.PROPERTY_TYPE_MAP.put("140", "Lots and Land");
				C.PROPERTY_TYPE_MAP.put("141", "Rental");
				C.RENTAL_PROPERTY_TYPE = "141";
				
				C.REDUCED_PREFIX = "";
				C.REDUCED_1DAY_TODAY = true;
				C.REDUCED_RANGE = "1,7,14,21,30";
				
				// This case leaves NEWLY_LISTED_1DAY_TODAY unassigned, so it keeps its value from
				// before the call.
				C.NEWLY_LISTED_STRING = "Days on Market";
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = true;
				C.NEWLY_LISTED_PREFIX = "";
				// The string lists 36 values one by one, 10 through 360 in steps of 10. Case 2
				// writes the same span of numbers as 10-360:10.
				C.NEWLY_LISTED_RANGE = "10,20,30,40,50,60,70,80,90,100,110,120,130,140,150,160,170,180,190,200,210,220,230,240,250,260,270,280,290,300,310,320,330,340,350,360";
				
				C.MAX_BEDS_FILTER_MAX = 8;
				C.MAX_BATHS_FILTER_MAX = 8;
				break;
			case 8:
				C.PROPERTY_TYPE_MAP.put("27", "Residential");
				C.PROPERTY_TYPE_MAP.put("25", "Condo/Townhome");
				C.PROPERTY_TYPE_MAP.put("29", "Farm & Ranch");
				C.PROPERTY_TYPE_MAP.put("28", "Lots and Land");
				C.PROPERTY_TYPE_MAP.put("132", "Commercial");
				C.PROPERTY_TYPE_MAP.put("26", "Income Property");
				
				C.REDUCED_PREFIX = "";
				C.REDUCED_1DAY_TODAY = true;
				C.REDUCED_RANGE = "1,7,14,21,30";
				
				// solddaysago maps a day count to its label. The empty key is labelled Off, and
				// 180 days is labelled as six months.
				C.TBL_SUBS.put("solddaysago", new MultiFilter("solddaysago", new LinkedHashMap<String, String>() {{ put("", "Off"); put("180", "Within 6 months"); put("365", "Within the last year"); }}));
	
				C.NEWLY_LISTED_STRING = "New Listings Within";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = false;
				C.NEWLY_LISTED_PREFIX = "";
				C.NEWLY_LISTED_RANGE = "1,7,14,21,30";
				
				C.MAX_BEDS_FILTER_MAX = 9;
				C.MAX_BATHS_FILTER_MAX = 9;
				break;
			case 9:
				C.PROPERTY_TYPE_MAP.put("151", "Residential");
				C.PROPERTY_TYPE_MAP.put("152", "Multi-Family");
				C.PROPERTY_TYPE_MAP.put("157", "Rental");
				C.RENTAL_PROPERTY_TYPE = "157";
				
				C.PROPERTY_TYPE_MAP.put("154", "Land");
				C.PROPERTY_TYPE_MAP.put("155", "Commercial");
				
				C.REDUCED_PREFIX = "";
				// Both _1DAY_TODAY flags are false for this client, where most cases set them
				// true.
				C.REDUCED_1DAY_TODAY = false;
				C.REDUCED_RANGE = "1-30";
				
				C.NEWLY_LISTED_STRING = "Days on Market";
				C.NEWLY_LISTED_1DAY_TODAY = false;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = false;
				C.NEWLY_LISTED_PREFIX = "";
				C.NEWLY_LISTED_RANGE = "1-30";
			
				// MAX_GARAGES_FILTER_MAX is assigned only here and in case 16; every other client
				// keeps its earlier value.
				C.MAX_GARAGES_FILTER_MAX = 10;
				C.MAX_BEDS_FILTER_MAX = 9;
				C.MAX_BATHS_FILTER_MAX = 9;
				break;
			case 10:
				C.PROPERTY_TYPE_MAP.put("114", "Residential");
				C.PROPERTY_TYPE_MAP.put("115", "Land and Lots");
				C.PROPERTY_TYPE_MAP.put("116", "Commercial");
				
				// YOUR_AREAS is filled only for this client. The empty key offers Any, and each
				// other key is two numbers joined by an underscore.
				C.YOUR_AREAS.put("", "Any");
				C.YOUR_AREAS.put("34_37", "Iowa City");
				C.YOUR_AREAS.put("35_37", "Cedar Rapids");
				
				C.NEWLY_LISTED_STRING = "New Listings Within";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = false;
				C.NEWLY_LISTED_PREFIX = "";
				C.NEWLY_LISTED_RANGE = "2-30";
				C.MAX_BEDS_FILTER_MAX = 4;
				C.MAX_BATHS_FILTER_MAX = 4;
				break;
			case 12:
				C.PROPERTY_TYPE_MAP.put("60", "Residential");
				C.PROPERTY_TYPE_MAP.put("56", "Condo/Townhome");
				C.PROPERTY_TYPE_MAP.put("59", "Multi-Family");
				C.PROPERTY_TYPE_MAP.put("58", "Lots, Acreage & Farms");
				C.PROPERTY_TYPE_MAP.put("57", "Commercial");
				
				C.STATUS_KEY = "PropertyStatus";
				C.HAS_STATUS_FILTERS = true;
				C.TBL_SUBS.put("PropertyStatus", new MultiFilter("PropertyStatus", new LinkedHashMap<String, String>() {{put("", "Any"); put("active", "Active"); 
					put("under%20contract-show", "Under Contract - Continue To Show");
					put("under%20contract-no%20show", "Under Contract - No Show");
				}}));
				
				C.NEWLY_LISTED_STRING = "New Listings Within";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = true;
				C.NEWLY_LISTED_PREFIX = "Within";
				C.NEWLY_LISTED_RANGE = "7,14,30,3m,6m,9m,12m,5000";
				C.MAX_BEDS_FILTER_MAX = 9;
				C.MAX_BATHS_FILTER_MAX = 9;
				break;
			case 14:
				C.PROPERTY_TYPE_MAP.put("19", "Residential");
				C.PROPERTY_TYPE_MAP.put("20", "Condominium");
				C.PROPERTY_TYPE_MAP.put("23", "Farm");
				C.PROPERTY_TYPE_MAP.put("21", "Income Property");
				C.PROPERTY_TYPE_MAP.put("24", "Vacant Land/Lots");
				// A property-type key can hold several comma-separated ids. RENTAL_PROPERTY_TYPE
				// is assigned the identical string 1014,43, so the two match character for
				// character.
				C.PROPERTY_TYPE_MAP.put("1014,43", "Rentals");
				C.RENTAL_PROPERTY_TYPE = "1014,43";	
				
				// STATUS_KEY names the TBL_SUBS entry that holds the status options:
				// PropertyStatusEQ here and in cases 18 and 26, PropertyStatus in cases 0, 12 and
				// 22. Each of these cases registers the entry under that same string.
				C.STATUS_KEY = "PropertyStatusEQ";
				C.HAS_STATUS_FILTERS = true;
				C.TBL_SUBS.put("PropertyStatusEQ", new MultiFilter("PropertyStatusEQ", new LinkedHashMap<String, String>() {{put("", "Any"); put("active", "Active Only"); 
					put("sold", "Sold Only");
				}}));
				
				// This case assigns no newly-listed or reduced values, and neither do cases 21, 25
				// and 27, so those fields keep what they held before.
				C.MAX_BEDS_FILTER_MAX = 9;
				C.MAX_BATHS_FILTER_MAX = 9;
				break;
			case 15:
				C.PROPERTY_TYPE_MAP.put("171", "Residential");
				C.PROPERTY_TYPE_MAP.put("176", "Condominium Properties");
				C.PROPERTY_TYPE_MAP.put("173", "Multifamily Properties");
				C.PROPERTY_TYPE_MAP.put("172", "Vacant Land Properties");
				C.PROPERTY_TYPE_MAP.put("174", "Commercial Properties");
				C.PROPERTY_TYPE_MAP.put("175", "Rental Properties");
				C.RENTAL_PROPERTY_TYPE = "175";
				
				C.REDUCED_PREFIX = "";
				C.REDUCED_1DAY_TODAY = true;
				C.REDUCED_RANGE = "1,7,14,30";
				
				C.NEWLY_LISTED_STRING = "New Listings Within";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = false;
				C.NEWLY_LISTED_PREFIX = "";
				C.NEWLY_LISTED_RANGE = "1,7,14,39";
				
				C.MAX_BEDS_FILTER_MAX = 9;
				C.MAX_BATHS_FILTER_MAX = 9;
				break;
			case 16:
				// The garage cap of 4 here is lower than the 10 set in case 9.
				C.MAX_GARAGES_FILTER_MAX = 4;
				C.PROPERTY_TYPE_MAP.put("177", "Residential");
				C.PROPERTY_TYPE_MAP.put("178", "Condo");
				C.PROPERTY_TYPE_MAP.put("179", "Multi-Family");
				C.PROPERTY_TYPE_MAP.put("180", "Lease");
				C.PROPERTY_TYPE_MAP.put("181", "Vacant Land");
				
				C.NEWLY_LISTED_STRING = "Listing Date";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = false;
				C.NEWLY_LISTED_PREFIX = "";
				C.NEWLY_LISTED_RANGE = "1,2,7,14,1m,2m";
				C.MAX_BEDS_FILTER_MAX = 6;
				C.MAX_BATHS_FILTER_MAX = 6;
				break;
			case 17:
				C.PROPERTY_TYPE_MAP.put("145", "Residential");
				C.PROPERTY_TYPE_MAP.put("146", "Land and Lots");
				C.PROPERTY_TYPE_MAP.put("147", "Farms");
				C.PROPERTY_TYPE_MAP.put("148", "Multifamily");
				C.PROPERTY_TYPE_MAP.put("149", "Commercial");
				C.PROPERTY_TYPE_MAP.put("150", "Rentals");
				C.RENTAL_PROPERTY_TYPE = "150";
				
				C.REDUCED_PREFIX = "";
				// REDUCED_RANGE and its prefix are set, but neither REDUCED_1DAY_TODAY nor
				// NEWLY_LISTED_1DAY_TODAY, so both flags keep their earlier values.
				C.REDUCED_RANGE = "7,14,30";
				C.NEWLY_LISTED_STRING = "New Listings Within";
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = true;
				C.NEWLY_LISTED_PREFIX = "Up to";
				C.NEWLY_LISTED_RANGE = "7,14,30,3m,6m,9m,12m,5000";
				
				C.MAX_BEDS_FILTER_MAX = 9;
				C.MAX_BATHS_FILTER_MAX = 9;
				
				break;
			case 18:
				C.STATUS_KEY = "PropertyStatusEQ";
				C.HAS_STATUS_FILTERS = true;
				C.TBL_SUBS.put("PropertyStatusEQ", new MultiFilter("PropertyStatusEQ", new LinkedHashMap<String, String>() {{put("", "Any"); put("active", "Active"); put("pending", "Pending");
					// %25252F is a slash encoded three times. Decoding once gives %252F, twice
					// gives %2F and three times gives /, so this key ends as Active w/Contingency.
					// That is one more layer than the %252F keys elsewhere.
					put("Active%20w%25252FContingency", "Active w/Contingency");
					put("Active%20Short%20Sale", "Active Short Sale");
				}}));
				
			    // %252B decodes in two steps to +, so 3%252B car attached garage ends as 3+ car
			    // attached garage. GarageDesc and ParkingDesc are keyed by filter name, and this
			    // case assigns no SUBTYPE_PROP_KEY.
			    C.TBL_SUBS.put("GarageDesc", new MultiFilter("GarageDesc", new LinkedHashMap<String, String>() {{put("", "Any"); put("1 car attached garage", "1 Car Attached Garage"); put("1 car carport detached", "1 Car Carport Detached"); put("1 car detached garage", "1 Car Detached Garage"); put("2 car attached garage", "2 Car Attached Garage"); put("2 car carport detached", "2 Car Carport Detached"); put("2 car detached garage", "2 Car Detached Garage"); put("3%252B car attached garage", "3+ Car Attached Garage"); put("3%252B car carport detached", "3+ Car Carport Detached"); put("3%252B car detached garage", "3+ Car Detached Garage"); put("none", "None"); put("parking pad", "Parking Pad");
			    }}));
			    C.TBL_SUBS.put("ParkingDesc", new MultiFilter("ParkingDesc", new LinkedHashMap<String, String>() {{put("", "Any"); put("carport", "Carport"); put("garage", "Garage"); put("one per unit", "One Per Unit"); put("paved area", "Paved Area"); put("street", "Street"); put("two or more", "Two Or More"); 
			   	put("gravel", "Gravel");
			   	put("off site", "Off Site");
				}}));
				
				C.PROPERTY_TYPE_MAP.put("123", "Residential");
				C.PROPERTY_TYPE_MAP.put("124", "Multi-family");
				C.PROPERTY_TYPE_MAP.put("125", "Commercial");
				C.PROPERTY_TYPE_MAP.put("126", "Land and Lot");
				C.PROPERTY_TYPE_MAP.put("127", "Farm");
				
				C.NEWLY_LISTED_STRING = "New Listings";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = true;
				C.NEWLY_LISTED_PREFIX = "";
				C.NEWLY_LISTED_RANGE = "1,7,10,20,30";
				C.MAX_BEDS_FILTER_MAX = 10;
				C.MAX_BATHS_FILTER_MAX = 10;
				break;
			case 19:
				C.PROPERTY_TYPE_MAP.put("190", "Single Family");
				C.PROPERTY_TYPE_MAP.put("191", "Multi Family");
				C.PROPERTY_TYPE_MAP.put("192", "Condominium");
				C.PROPERTY_TYPE_MAP.put("193", "Cooperative");
				C.PROPERTY_TYPE_MAP.put("194", "Residential Rental");
				C.RENTAL_PROPERTY_TYPE = "194";

				C.PROPERTY_TYPE_MAP.put("195", "Vacant Land");
				C.PROPERTY_TYPE_MAP.put("196", "Commercial");
				
				C.REDUCED_PREFIX = "";
				C.REDUCED_1DAY_TODAY = true;
				C.REDUCED_RANGE = "1,7,14,21,30";
				
				C.NEWLY_LISTED_STRING = "New Listings";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = false;
				C.NEWLY_LISTED_PREFIX = "";
				C.NEWLY_LISTED_RANGE = "1,7,14,21,30";
				
				C.MAX_BEDS_FILTER_MAX = 5;
				C.MAX_BATHS_FILTER_MAX = 5;
				
				// SOLD_PROPERTIES_TEXT is assigned only here and in case 20.
				C.SOLD_PROPERTIES_TEXT = "Sold/Pending Properties";				
				break;
			case 20:
				C.PROPERTY_TYPE_MAP.put("187", "Residential");
				C.PROPERTY_TYPE_MAP.put("197", "Rentals");
				C.RENTAL_PROPERTY_TYPE = "197";
				
				C.PROPERTY_TYPE_MAP.put("189", "Homesites");
				C.PROPERTY_TYPE_MAP.put("188", "Boat Docks");	
				C.SOLD_PROPERTIES_TEXT = "Sold Listings Only";
				
				C.SUBTYPE_PROP_KEY = "SubTypeDesc";
				// The last option joins five sub-types with commas into one key, so a single
				// choice covers all five. Its parts are capitalized, while the single-option keys
				// are lower case. The 197 entry below gets an identical map built as a separate
				// instance.
				C.TBL_SUBS.put("187", new MultiFilter("SubTypeDesc", new LinkedHashMap<String, String>() {{put("", "Any"); put("single family", "Single Family"); put("low rise (1-3)", "Low Rise (1-3)"); put("mid rise (4-7)", "Mid Rise (4-7)"); put("high rise (8%252B)", "High Rise (8+)"); put("villa attached", "Villa Attached"); put("villa detached", "Villa Detached"); put("townhouse", "Townhouse"); 
					put("Low Rise (1-3),Mid Rise (4-7),High Rise (8%252B),Villa Attached,Villa Detached", "All Condos & Villas");
				}}));
				C.TBL_SUBS.put("197", new MultiFilter("SubTypeDesc", new LinkedHashMap<String, String>() {{put("", "Any"); put("single family", "Single Family"); put("low rise (1-3)", "Low Rise (1-3)"); put("mid rise (4-7)", "Mid Rise (4-7)"); put("high rise (8%252B)", "High Rise (8+)"); put("villa attached", "Villa Attached"); put("villa detached", "Villa Detached"); put("townhouse", "Townhouse"); 
					put("Low Rise (1-3),Mid Rise (4-7),High Rise (8%252B),Villa Attached,Villa Detached", "All Condos & Villas");
				}}));
				
				C.REDUCED_PREFIX = "";
				// REDUCED_HIDE_PREFIX_7DAYS is assigned only here and in cases 23 and 24.
				C.REDUCED_HIDE_PREFIX_7DAYS = true;
				C.REDUCED_1DAY_TODAY = true;
				C.REDUCED_RANGE = "7,14,30";
				
				C.NEWLY_LISTED_STRING = "Days on Market";
				C.NEWLY_LISTED_1DAY_TODAY = false;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = false;
				C.NEWLY_LISTED_PREFIX = "";
				C.NEWLY_LISTED_RANGE = "1,3,5,10,30,60";
				
				C.MAX_BEDS_FILTER_MAX = 6;
				C.MAX_BATHS_FILTER_MAX = 10;
				break;
			case 21:
				C.PROPERTY_TYPE_MAP.put("204", "Single Family");
				C.PROPERTY_TYPE_MAP.put("205", "Condo/Townhouse");
				C.PROPERTY_TYPE_MAP.put("206", "Residential Income");
				C.PROPERTY_TYPE_MAP.put("207", "Mobile Homes");
				C.PROPERTY_TYPE_MAP.put("208", "Land & Lot");
				C.PROPERTY_TYPE_MAP.put("209", "Commercial");
				
				C.MAX_BEDS_FILTER_MAX = 9;
				C.MAX_BATHS_FILTER_MAX = 9;
				break;
			case 22:
				C.PROPERTY_TYPE_MAP.put("12,9", "Residential");
				C.PROPERTY_TYPE_MAP.put("10", "Income");
				C.PROPERTY_TYPE_MAP.put("11", "Land");
				
				C.STATUS_KEY = "PropertyStatus";
				C.HAS_STATUS_FILTERS = true;
				C.TBL_SUBS.put("PropertyStatus", new MultiFilter("PropertyStatus", new LinkedHashMap<String, String>() {{put("", "Any"); put("active", "Active"); put("first right", "First Right"); put("under contract", "Under Contract"); }}));
				
				C.NEWLY_LISTED_STRING = "Newly Listed";
				C.NEWLY_LISTED_1DAY_TODAY = false;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = false;
				C.NEWLY_LISTED_PREFIX = "Up to";
				C.NEWLY_LISTED_RANGE = "15";
				
				C.MAX_BEDS_FILTER_MAX = 9;
				C.MAX_BATHS_FILTER_MAX = 9;
				break;
			case 23:
				C.PROPERTY_TYPE_MAP.put("198", "Residential");
				C.PROPERTY_TYPE_MAP.put("199", "Land & Ranch");
				C.PROPERTY_TYPE_MAP.put("200", "Commercial");
				C.PROPERTY_TYPE_MAP.put("201", "Parking");
				
				C.SUBTYPE_PROP_KEY = "SubTypeID";
				// The RENTAL_PROPERTY_TYPE assignment sits inside the initializer block, so it
				// runs while this map is built, before TBL_SUBS.put is called. Its value 2111 is
				// the Rental sub-type key, not a PROPERTY_TYPE_MAP key. Keys such as 2140,2119 let
				// one option match two sub-type ids.
				C.TBL_SUBS.put("198", new MultiFilter("SubTypeID", new LinkedHashMap<String, String>() {{put("", "Any"); put("2140,2119", "Single Family"); put("2118,2141", "Condominium"); put("2139,2121", "Townhome"); put("2142,2120", "Duplex"); put("2123", "Triplex, Plus"); put("2112", "Interval Ownership"); put("2122", "Mobile Home"); put("2111", "Rental"); C.RENTAL_PROPERTY_TYPE = "2111"; }}));
				C.TBL_SUBS.put("199", new MultiFilter("SubTypeID", new LinkedHashMap<String, String>() {{put("", "Any"); put("2125", "Farm/Ranch"); put("2124,2144", "Homesite"); }}));
				C.TBL_SUBS.put("200", new MultiFilter("SubTypeID", new LinkedHashMap<String, String>() {{put("", "Any"); put("2133", "Hotel/Motel"); put("2128", "Industrial"); put("2130", "Lite Industrial"); put("2114", "Land"); put("2132", "M/F"); put("2127", "Office"); put("2131", "Other"); put("2126", "Retail"); put("2129", "Restaurant"); }}));
				
				C.REDUCED_PREFIX = "";
				C.REDUCED_HIDE_PREFIX_7DAYS = true;
				C.REDUCED_1DAY_TODAY = false;
				C.REDUCED_RANGE = "7,14,30,3m,6m,9m,12m";
				
				C.NEWLY_LISTED_STRING = "Listed Within the Past";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = true;
				C.NEWLY_LISTED_PREFIX = "";
				C.NEWLY_LISTED_RANGE = "7,14,30,3m,6m,9m,12m";
				
				C.MAX_BEDS_FILTER_MAX = 6;
				C.MAX_BATHS_FILTER_MAX = 6;
				break;
			case 24:
				// This case uses the same 198, 199 and 200 property types as case 23, but it has
				// no 201 type and no rental type. Several options also carry different sub-type
				// ids, for example Mobile Home maps to 2143 here and to 2122 in case 23.
				C.PROPERTY_TYPE_MAP.put("198", "Residential");
				C.PROPERTY_TYPE_MAP.put("199", "Land & Ranch");
				C.PROPERTY_TYPE_MAP.put("200", "Commercial");
				
				C.SUBTYPE_PROP_KEY = "SubTypeID";
				C.TBL_SUBS.put("198", new MultiFilter("SubTypeID", new LinkedHashMap<String, String>() {{put("", "Any"); put("2140,2119", "Single Family"); put("2118,2141", "Condominium"); put("2139,2121", "Townhome"); put("2142,2120", "Duplex"); put("2138", "Interval Ownership"); put("2143", "Mobile Home"); }}));
				C.TBL_SUBS.put("199", new MultiFilter("SubTypeID", new LinkedHashMap<String, String>() {{put("", "Any"); put("2145", "Farm/Ranch"); put("2124,2144", "Homesite"); }}));
				C.TBL_SUBS.put("200", new MultiFilter("SubTypeID", new LinkedHashMap<String, String>() {{put("", "Any"); put("2426", "Lease"); put("2146", "Sale"); }}));
				
				C.REDUCED_PREFIX = "";
				C.REDUCED_HIDE_PREFIX_7DAYS = true;
				C.REDUCED_1DAY_TODAY = false;
				C.REDUCED_RANGE = "7,14,30,3m,6m,9m,12m";
				
				C.NEWLY_LISTED_STRING = "Listed Within the Past";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = true;
				C.NEWLY_LISTED_PREFIX = "";
				C.NEWLY_LISTED_RANGE = "7,14,30,3m,6m,9m,12m";
				
				C.MAX_BEDS_FILTER_MAX = 6;
				C.MAX_BATHS_FILTER_MAX = 6;
				break;
			case 25:
				C.PROPERTY_TYPE_MAP.put("210", "Single Family");
				C.PROPERTY_TYPE_MAP.put("211", "Townhouse/Condo");
				C.PROPERTY_TYPE_MAP.put("212", "Mid/Hi-Rise");
				C.PROPERTY_TYPE_MAP.put("213", "Lots");		
				C.PROPERTY_TYPE_MAP.put("214", "Multifamily");
				C.PROPERTY_TYPE_MAP.put("215", "Country/Acreage");
				C.PROPERTY_TYPE_MAP.put("216", "For Rent");
				C.RENTAL_PROPERTY_TYPE = "216";
				
				C.MAX_BEDS_FILTER_MAX = 9;
				C.MAX_BATHS_FILTER_MAX = 9;
				break;
			case 26:
				C.PROPERTY_TYPE_MAP.put("219", "Residential");
				C.PROPERTY_TYPE_MAP.put("220", "Income");
				C.PROPERTY_TYPE_MAP.put("221", "Lease");
				C.PROPERTY_TYPE_MAP.put("222", "Land");
				
				// The day counts step by 365: 365, 730, 1095 and 1460 carry labels of one to four
				// years, and 5000 is labelled All sold.
				C.TBL_SUBS.put("solddaysago", new MultiFilter("solddaysago", new LinkedHashMap<String, String>() {{ put("", "Off"); put("365", "Within the last year"); put("730", "Within the last 2 years"); put("1095", "Within the last 3 years"); put("1460", "Within the last 4 years"); put("5000", "All sold"); }}));
				
				C.SUBTYPE_PROP_KEY = "SubTypeDesc";
				C.TBL_SUBS.put("219", new MultiFilter("SubTypeDesc", new LinkedHashMap<String, String>() {{put("", "Any"); put("combo res and com", "Combo Residential and Commercial"); 
					put("condominium", "Condominium");
					put("loft", "Loft");
					put("manufactured 433", "Manufactured 433");
					put("manufactured without 433", "Manufactured Without 433");
					put("mobile home on land", "Mobile Home On Land");
					put("other", "Other");
					put("ownyourown", "Own Your Own");
					put("single family", "Single Family");
					put("stock cooperative", "Stock Cooperative");
					put("timeshare", "Timeshare");
					put("townhouse", "Townhouse");
				}}));
				
				// Only 219 and 221 get sub-type maps; 220 and 222 have none, and the two maps
				// share most keys but differ in labels such as Combo Res & Com.
				C.TBL_SUBS.put("221", new MultiFilter("SubTypeDesc", new LinkedHashMap<String, String>() {{put("", "Any"); put("apartment", "Apartment"); 
					put("combo res and com", "Combo Res & Com");
					put("condominium", "Condominium");
					put("loft", "Loft");
					put("manufactured 433", "Manufactured 433");
					put("manufactured without 433", "Manufactured Without 433");
					put("other (l)", "Other (l)");
					put("other (n)", "Other (n)");
					put("ownyourown", "Own Your Own");
					put("single family", "Single Family");
					put("stock cooperative", "Stock Cooperative");
					put("townhouse", "Townhouse");
				}}));
				
				C.STATUS_KEY = "PropertyStatusEQ";
				C.HAS_STATUS_FILTERS = true;
				C.TBL_SUBS.put("PropertyStatusEQ", new MultiFilter("PropertyStatusEQ", new LinkedHashMap<String, String>() {{put("", "Any"); put("active", "Active"); put("back up offer", "Back Up Offer"); put("pending", "Pending"); }}));

				// The caps of 20 beds and 20 baths are the highest that any case sets.
				C.MAX_BEDS_FILTER_MAX = 20;
				C.MAX_BATHS_FILTER_MAX = 20;
				break;
			case 27:
				// Each property type here is three comma-joined ids, so choosing Residential
				// covers three ids at once.
				C.PROPERTY_TYPE_MAP.put("2619,2616,2971", "Residential");
				C.PROPERTY_TYPE_MAP.put("2617,2622,2966", "Multi-Family");
				C.PROPERTY_TYPE_MAP.put("2623,2620,2963", "Land");
				C.PROPERTY_TYPE_MAP.put("2618,2621,2959", "Commercial");
				C.MAX_BEDS_FILTER_MAX = 10;
				C.MAX_BATHS_FILTER_MAX = 10;					
				break;
			case 28:
				C.PROPERTY_TYPE_MAP.put("13", "Commercial");
				C.PROPERTY_TYPE_MAP.put("14", "Farm & Ranch");
				C.PROPERTY_TYPE_MAP.put("15", "Land");
				C.PROPERTY_TYPE_MAP.put("16", "Multi Family");
				C.PROPERTY_TYPE_MAP.put("17", "Residential");
				C.MAX_BEDS_FILTER_MAX = 9;
				C.MAX_BATHS_FILTER_MAX = 9;				
				
				C.NEWLY_LISTED_STRING = "Days on Market";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = true;
				C.NEWLY_LISTED_PREFIX = "";
				C.NEWLY_LISTED_RANGE = "7,14,30,3m,6m,9m,12m";
				break;
				
			case 30:
				C.PROPERTY_TYPE_MAP.put("228", "Residential");
				C.PROPERTY_TYPE_MAP.put("229", "Rentals");
				C.PROPERTY_TYPE_MAP.put("230", "Land & Lots");
				C.PROPERTY_TYPE_MAP.put("231", "Commercial");
				
				C.SUBTYPE_PROP_KEY = "SubTypeID";
				// Each option key lists several comma-separated sub-type ids, from one up to six.
				C.TBL_SUBS.put("228", new MultiFilter("SubTypeID", new LinkedHashMap<String, String>() {{put("", "Any"); put("3037,30373048,30373024,30373038,30373049,30373013", "All Other Attached"); put("3041,30413048,30413024,30413038,30413049,30413013", "Detached"); put("3027,30273049", "Manufacturered Home"); put("3015,30153049", "Mobile Home"); put("3014", "Modular Home"); put("3028", "Rowhome"); put("3008,30083048,30083024,30083038,30083049,30083013", "Townhome"); put("3019,30193038,30193049,30193013", "Twinhome"); }}));
				// This MultiFilter is named CommercialTypeLI, while SUBTYPE_PROP_KEY is SubTypeID,
				// so the 231 options carry a different field name from the 228 options.
				C.TBL_SUBS.put("231", new MultiFilter("CommercialTypeLI", new LinkedHashMap<String, String>() {{put("", "Any"); put("industrial lease", "Industrial Lease"); put("industrial sale", "Industrial Sale"); put("office lease", "Office Lease"); put("office sale", "Office Sale"); put("retail lease", "Retail Lease"); put("retail sale", "Retail Sale"); }}));
				
				C.MAX_BEDS_FILTER_MAX = 10;
				C.MAX_BATHS_FILTER_MAX = 10;		
				
				C.NEWLY_LISTED_STRING = "Days on Market";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = false;
				C.NEWLY_LISTED_PREFIX = "Past";
				C.NEWLY_LISTED_RANGE = "1,7,30";
				break;
			case 31:
				C.PROPERTY_TYPE_MAP.put("232", "Single-Family");
				C.PROPERTY_TYPE_MAP.put("233", "Condos");
				C.PROPERTY_TYPE_MAP.put("234", "Multi-Family");
				C.PROPERTY_TYPE_MAP.put("235", "Lots");
				C.PROPERTY_TYPE_MAP.put("236", "Commercial");
				C.MAX_BEDS_FILTER_MAX = 9;
				C.MAX_BATHS_FILTER_MAX = 9;				
				
				C.NEWLY_LISTED_STRING = "New Listings";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = true;
				C.NEWLY_LISTED_PREFIX = "";
				C.NEWLY_LISTED_RANGE = "7,14,28";
				break;
			case 32:
				C.PROPERTY_TYPE_MAP.put("249", "Single-Family Residential");
				C.PROPERTY_TYPE_MAP.put("250", "Condominium/Townhomes");
				C.PROPERTY_TYPE_MAP.put("252", "Lot or Land");
				C.MAX_BEDS_FILTER_MAX = 10;
				C.MAX_BATHS_FILTER_MAX = 10;				
				
				C.NEWLY_LISTED_STRING = "New Listings";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = true;
				C.NEWLY_LISTED_PREFIX = "";
				C.NEWLY_LISTED_RANGE = "7,14,28";
				break;
			case 33: 
				C.PROPERTY_TYPE_MAP.put("39", "Residential");
				C.PROPERTY_TYPE_MAP.put("44", "Land");
				C.PROPERTY_TYPE_MAP.put("43", "Commercial");
				C.PROPERTY_TYPE_MAP.put("45", "Rental");
				
				C.SUBTYPE_PROP_KEY = "SubTypeID";
				// Only property type 39 gets sub-type options. Each option key bundles between
				// eight and fifteen sub-type ids.
				C.TBL_SUBS.put("39", new MultiFilter("SubTypeID", new LinkedHashMap<String, String>() {{ put("", "Any"); put("68,1409,1412,1429,1430,1436,1450,1457,1407", "Single Family"); put("69,1406,1433,1435,1434,1437,1438,1439,1440,1441,1442,1443,1444,1445,1449", "Multifamily"); put("72,139,1403,1455,1456,1453,1454,1458", "Condo"); }}));
				
				C.MAX_BEDS_FILTER_MAX = 9;
				C.MAX_BATHS_FILTER_MAX = 9;				
				
				C.NEWLY_LISTED_STRING = "New Listings";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = true;
				C.NEWLY_LISTED_PREFIX = "";
				C.NEWLY_LISTED_RANGE = "7,30";
				break;
			case 34:
				C.PROPERTY_TYPE_MAP.put("267", "Residential");
				C.PROPERTY_TYPE_MAP.put("268", "Multi-Family");
				C.PROPERTY_TYPE_MAP.put("269", "Lot/Land or Farm");
				C.PROPERTY_TYPE_MAP.put("270", "Commercial-Investment");
				C.PROPERTY_TYPE_MAP.put("271", "Rental");
				C.MAX_BEDS_FILTER_MAX = 9;
				C.MAX_BATHS_FILTER_MAX = 9;				
				C.RENTAL_PROPERTY_TYPE = "271";
				
				C.NEWLY_LISTED_STRING = "New Listings";
				C.NEWLY_LISTED_1DAY_TODAY = true;
				C.NEWLY_LISTED_HIDE_PREFIX_7DAYS = true;
				C.NEWLY_LISTED_PREFIX = "";
				C.NEWLY_LISTED_RANGE = "7,30";
				break;
			}
			// This call runs after whichever case matched, or after none matched, so it comes
			// after every assignment above. It is skipped only if something in the switch throws.
			C.init();
		} catch (Exception e) {
			// The exception is logged with its message and not rethrown, so the method returns
			// normally whether or not setup finished.
			Log.e("LOG_CONFIGERROR", "Error setting custom filters for client:"+e.getMessage());
		}
	}
}
