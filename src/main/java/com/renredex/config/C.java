/*
 * Holds the app's shared static settings: log tags, request codes, contact-form row layouts, UI
 * sizes, and the mutable filter tables that the search screens read. init() fills the sort-order
 * map and location filter list, then calls setupRanges, setupPickerValues and setupDynamicKeys in
 * that order, and finally chooses the SEARCH_FILTERS array by the client id from
 * ActiveApplication.getAwClient(). setupRanges and setupDynamicKeys read fields such as
 * MAX_BEDS_FILTER_MAX, NEWLY_LISTED_RANGE, REDUCED_RANGE, SUBTYPE_PROP_KEY and STATUS_KEY, so any
 * per-client values must be assigned before init runs. None of the collections is cleared first,
 * so a second init call appends the six location filter types again.
 */
package com.renredex.config;

import android.content.IntentFilter;
import android.location.Location;
import android.support.v4.util.Pair;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.models.Realtor;
import com.renredex.search.Filter;
import com.renredex.search.MultiFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Every member is static, so one set of values is shared by the whole process, and any class that
 * assigns a non-final field changes it for every reader.
 */
public class C {
	//PLEASE always include the tag so debugging is easier
	public static final String TAG = "ActiveMobile";
	/**
	 * These tag strings are final and are meant only as log tags that group messages by area.
	 */
	public static final String TEST_TAG = "LOG_TESTTAG";
	public final static String BRANDING_TAG = "LOG_BRANDING";
	public final static String NT_ERROR = "LOG_NTERROR";
	public final static String LOC_TAG = "LOG_LOCHANDLER";
	public final static String TEST_FRAG = "LOG_FRAGMENT";
	public final static String CONFIG_ERROR = "LOG_CONFIGERROR";
	public static final String BUDDY_TAG = "WEB_BUDDY";

	/**
	 * Stays null unless something assigns it, so readers must check for null before indexing into
	 * it.
	 */
	public static String TEST_LOGIN[] = null;						//leave this null
	public static Boolean SCREENSHOT_MODE = false;
	public static boolean IN_TEST_MODE = false;

	//location
	public static boolean USE_TEST_LOCATION = false;
	/**
	 * Created with the provider name "default" and no coordinates set, so its latitude and
	 * longitude read as 0 until they are assigned.
	 */
	public static Location TEST_LOCATION = new Location("default");
	public static boolean IS_SIMULATING_AR_LOCATION = false;

	/**
	 * Severity codes rise from error at 0 to debug at 3, so comparing a message's code against
	 * LOGGING_PRIORITY can decide whether it is logged.
	 */
	public static final int LOG_DEBUG = 3;
	public static final int LOG_INFO = 2;
	public static final int LOG_WARN = 1;
	public static final int LOG_ERROR = 0;
	//minimum priority for logging
	public static int LOGGING_PRIORITY = C.LOG_INFO;

	public final static String REFERRAL_URL = "InstallReferral";
	public final static String INSTALL_PREFERENCE = "installPrefrences";
	/**
	 * This string is also the action matched by LoggedInFilter below, so a broadcast must use
	 * exactly this text to reach receivers registered with that filter.
	 */
	public final static String LOGGED_IN_UPDATE = "logged_in"; 	// used to track if user logged in

	// Appearance Settings
	public static String FONT_HEADER = "Roboto-Bold.ttf";
	public static String FONT_BODY = "Roboto-Thin.ttf";
	public static String FONT_HTML_STRING = "<html>";

	//INTENT FILTER
	public final static String INTENT_ACTION_FILTERS_CHANGED = "com.renredex.activemobile.custom.intent.action.filtersChanged";
	/**
	 * Both filters are built once when the class loads and match only their single action string,
	 * so receivers registered with them hear just that one broadcast.
	 */
	public static final IntentFilter FilterChangedFilter = new IntentFilter(INTENT_ACTION_FILTERS_CHANGED);
	public final static IntentFilter LoggedInFilter = new IntentFilter(LOGGED_IN_UPDATE);

	public static String PHONE_NUMBER;
	/**
	 * Form kinds numbered 0 to 3. Each value is distinct, so code can switch on them to pick a
	 * form layout.
	 */
	public static final int CONTACT_FORM_GENERIC = 0;
	public static final int CONTACT_FORM_CONTACT_REALTOR = 1;
	public static final int CONTACT_FORM_REQUEST_INFO = 2;
	public static final int CONTACT_FORM_SCHEDULE_SHOWING = 3;

	/**
	 * Row kinds used as entries in the two row arrays below: a section header, a keyed text entry,
	 * or a checkbox.
	 */
	public static final int CONTACT_HEADER = 0;
	public static final int CONTACT_KEY_EDITTEXT = 1;
	public static final int CONTACT_CHECK = 2;

	/**
	 * Nine rows for the showing form: a header, five text entries, a second header, then two
	 * checkboxes. This has one more text entry than CONTACT_REGULAR_ROWS.
	 */
	public static Integer[] CONTACT_SHOWING_ROWS = {CONTACT_HEADER, CONTACT_KEY_EDITTEXT, CONTACT_KEY_EDITTEXT,
			CONTACT_KEY_EDITTEXT, CONTACT_KEY_EDITTEXT, CONTACT_KEY_EDITTEXT, CONTACT_HEADER, CONTACT_CHECK, CONTACT_CHECK};

	/**
	 * Eight rows: a header, four text entries, a header, then two checkboxes.
	 */
	public static Integer[] CONTACT_REGULAR_ROWS = {CONTACT_HEADER, CONTACT_KEY_EDITTEXT, CONTACT_KEY_EDITTEXT,
			CONTACT_KEY_EDITTEXT, CONTACT_KEY_EDITTEXT, CONTACT_HEADER, CONTACT_CHECK, CONTACT_CHECK};

	/********************************* CORE & INIT ***********************************/
	public static String VERSION_STRING = "Error";

	// Our Search Manager Code
	public static String SEARCH_TAG = "SEARCH_MANAGER";

	// Buddy List
	public static String BUDDY_LASTMODIFIED_REALTORLIST = null;
	public static final String HARDCODED_REALTOR = "hardcoded_realtor.txt";
	/**
	 * Stays null until assigned, since nothing in this class sets it.
	 */
	public static Realtor DEFAULT_REALTOR;
	public static boolean USE_TEST_LOGIN = false;

	/**
	 * The request codes below each have a different value, so a result or permission callback can
	 * tell which request came back by comparing against them.
	 */
	public static final int AR_VIEW_PROPERTY_SELECTED = 697989;
	public static final int LOGIN_TO_FAVORITE = 900;
	public static final int LOGIN_TO_MAKEREALTOR = 901;

	//LOCATION Permissions
	public static final int PERMISSION_LOCATION_USE = 4827;
	public static final int PERMISSION_LOCATION_CHANGE_GEOTYPE = 4828;
	public static final int PERMISSION_LOCATION_USE_SPLASH = 4829;
	//LOCATION_PERMISSION_REQS
	public final static int LOC_PERMISSION_REQ_AR = 5549;
	public final static int LOC_PERMISSION_REQ_DIRECTIONS = 127;
	public final static int LOC_PERMISSION_REQ_LOCK = 5741;

	public final static int SOCIAL_MEDIA_FACEBOOK = 0;
	public final static int SOCIAL_MEDIA_LINKEDIN = 1;
	public final static int SOCIAL_MEDIA_GPLUS = 2;
	public final static int SOCIAL_MEDIA_TWITTER = 3;
	public final static int SOCIAL_MEDIA_PERISCOPE = 4;
	public final static int SOCIAL_MEDIA_INSTAGRAM = 5;
	public final static int SOCIAL_MEDIA_YOUTUBE = 6;

	//Favorites views and pagers and such
	public final static int FAV_PLACES_VIEW = 0;
	public final static int OFFICES_VIEW = 1;
	public final static int REGULAR_PLACE_VIEW = 2;

	//phone types
	public static final int PHONE_TYPE_PHONE = 0;
	public static final int PHONE_TYPE_DIRECT = 1;
	public static final int PHONE_TYPE_CELL = 2;
	public static final int PHONE_TYPE_WORK = 3;
	public static final int PHONE_TYPE_OFFICE = 4;

	/**************************   PROPERTY PAGINATION   ***************************************/
	public static final int MAP_PROPERTIES_PAGINATION = 50;

	/**
	 * Sizes that start at -1 hold a value no real measurement takes, so a reader can tell a size
	 * that has not been assigned yet.
	 */
	public static int SCREEN_HEIGHT = -1;

	//CALL OUT SIZES
	public static int CALLOUT_VIEW_HEIGHT = -1;
	public static int CALLOUT_PIN_OFFSET = -1;
	public static String CALLOUT_MASTER_WIDTH;
	public static String CALLOUT_43_MASTER_HEIGHT;

	public static String RENTAL_PROPERTY_TYPE = null;
	public static Boolean NON_UNIVERSAL_WIKITUDE = false;


	/************************************	 COMPANY/BRANDING/TBL printing STUFF	************************************/
	public static String[] COMPANY_BASIC_INFO = new String[5]; //this holds company name,phone number,address,city and state,zip for printing on emails etc

	/************************************	AUTO FILTER / PROPERTY SETUP	************************************/
	public static String FILTER_JSON = null;
	/**
	 * Filled by init() with the six search types that describe a place: address, city, area,
	 * listing number, second area and zip code.
	 */
	public static final ArrayList<Filter.FilterType> LOCATION_FILTERS = new ArrayList<>();

	/************* Filter settings and such **************/
	public static Filter.FilterType[] SEARCH_FILTERS = null;
	/**
	 * Keys are the sort values sent with a search and values are the labels shown. LinkedHashMap
	 * keeps insertion order, so anything listing its entries follows the order init() adds them.
	 */
	public static final LinkedHashMap<String, String> ORDER_BY_MAP = new LinkedHashMap<String, String>();				//sort by txt and variable
	public static final LinkedHashMap<String, String> JW_LOTSIZE_MAP = new LinkedHashMap<>();
	public static final LinkedHashMap<String, String> JW_BLDGSIZE_MAP = new LinkedHashMap<>();

	/**
	 * Each list holds (label, value) pairs. setupPickerValues replaces these lists with new ones,
	 * so references taken before init() keeps pointing at the old, empty lists.
	 */
	public static ArrayList<Pair<String, String>> PRICE_ARRAY_MIN = new ArrayList<Pair<String, String>>();
	public static ArrayList<Pair<String, String>> PRICE_ARRAY_MAX = new ArrayList<Pair<String, String>>();
	public static ArrayList<Pair<String, String>> PRICE_ARRAY_RENTAL = new ArrayList<Pair<String, String>>();
	public static ArrayList<Pair<String, String>> SQFT_ARRAY = new ArrayList<Pair<String, String>>();
	public static ArrayList<Pair<String, String>> ACRES_MIN = new ArrayList<Pair<String, String>>();
	public static ArrayList<Pair<String, String>> MURNEY_BED_ARRAY_MIN = new ArrayList<Pair<String, String>>();
	public static ArrayList<Pair<String, String>> MURNEY_BATH_ARRAY_MIN = new ArrayList<Pair<String, String>>();

	/**
	 * Upper bounds for the bed, bath and garage pickers. setupRanges sizes each value array as
	 * bound + 1 so index 0 can hold the empty "no bound" entry.
	 */
	public static int MAX_BEDS_FILTER_MAX = 8;
	public static int MAX_BATHS_FILTER_MAX = 8;
	/**
	 * Null until setupRanges runs. After that, index 0 is "" and each later index holds the text
	 * of its own number.
	 */
	public static String[] FILTER_BED_VALUES;
	public static String[] FILTER_BATH_VALUES;
	/**
	 * With the default 0, setupRanges skips the garage array entirely and FILTER_GARAGE_VALUES
	 * stays null.
	 */
	public static int MAX_GARAGES_FILTER_MAX = 0;
	public static String[] FILTER_GARAGE_VALUES;

	/**
	 * Insertion-ordered like the other maps here, so entries keep the order in which they were
	 * added.
	 */
	public static LinkedHashMap<String, MultiFilter> TBL_SUBS = new LinkedHashMap<String, MultiFilter>();

	// allows clients to have relative field names
	public static String SUBTYPE_PROP_KEY = "SubType";
	public static String STATUS_KEY = "PropertyStatusEQ";

	/************************************	 SEARCH/PROPERTY TILES	************************************/
	public static String PLACE_PHOTO_DIMENSION = "100";


	/************************************	 SEARCH CONTROLLER / FILTERS STUFF	************************************/
	/*
	 * if true we will get statuses as filters and they will be added to the filter list. Some Clients already have these in their filter jsons. If
	 * false we don't have actual filters for them
	 */
	public static Boolean HAS_STATUS_FILTERS = false;
	public static Boolean LOG_FILTERS_POST_SEARCH = false;

	/********************************* PIN OVERLAY / CLUSTER VIEW THINGS ***********************************/
	public static int PIN_HEART_DIMENSION = 0;
	public static int PIN_TEXT_TOP_PADDING = 0;
	public static int PIN_TEXT_RIGHT_PADDING = 0;
	public static int CLUSTER_TEXT_TOP_PADDING = 0;
	public static int CLUSTER_TEXT_RIGHT_PADDING = 0;

	/*************************************   CONTACT CONTROLLER		**********************************************/
	public static int REALTOR_BIO_PHOTO_HEIGHT = -1;

	/**
	 * Unlike the -1 sizes above, this starts at a fixed 640 rather than an unset marker.
	 */
	public static int TOTAL_SCREEN_WIDTH = 640;
	public static String SOLD_PROPERTIES_TEXT = "Sold Properties";
	public static String BRANDED_TEST_REBRAND = null;

	public static int CALLOUT_PHOTO_WIDTH = -1;
	public static int CALLOUT_PHOTO_HEIGHT = -1;

	//boss screen modes
	public static int BOSS_LISTMODE = -1;
	/**
	 * Mode numbers run from -1 to 5 with no repeats, so each screen mode can be told apart by
	 * value.
	 */
	public static int BOSS_CLUSTERMODE = 0;
	public static int BOSS_FAVORITES = 1;
	public static int BOSS_SAVEDSEARCHES = 2;
	public static int BOSS_SETTINGS = 3;
	public static int BOSS_OPENHOUSES = 4;
	public static int BOSS_POI = 5;

	//GOOGLE ANALYTICS
	public static String GA_GLOBALKEY = "UA-XXXXXXXX-X";

	//default animations for onCreate that we would like to set all our fragments to start with
	public final static int ANIM_LEFTTORIGHT = R.anim.slide_in_left;
	/**
	 * The fade-out comes from the platform's android.R.animator resources, while the other four
	 * come from the app's own R.anim resources.
	 */
	public final static int ANIM_FADEOUT = android.R.animator.fade_out;
	public final static int ANIM_CARDFLIPIN = R.anim.card_flip_right_in;
	public final static int ANIM_CARDFLIPOUT = R.anim.card_flip_left_out;
	public final static int ANIM_UPFROMBOTTOM = R.anim.up_from_bottom;

	//REDUCED FILTER SETTINGS
	public static final LinkedHashMap<String, String> REDUCED_MAP = new LinkedHashMap<String, String>(); //List of selectable options of reduced

	//NEWLY LISTED 
	public static String NEWLY_LISTED_STRING = "New Listings"; //Title displayed on the filter dialog
	/**
	 * Read only when "1" appears in the newly listed range. Its label then becomes "Today" instead
	 * of "1 day".
	 */
	public static Boolean NEWLY_LISTED_1DAY_TODAY = false; // Title is "Today" on the filter dialog
	public static Boolean NEWLY_LISTED_HIDE_PREFIX_7DAYS = false; //Hide the 'within' prefix on 7days
	public static String NEWLY_LISTED_PREFIX = "Within" ; //Prefix used in r the filter dialog, 'Within 2 days'
	/**
	 * setupRanges rewrites this field in place. A dash range with a step becomes a plain comma
	 * list, so reading it after init gives the expanded form, not the configured one.
	 */
	public static String NEWLY_LISTED_RANGE="";    //Can be a single value, a range '1-15' with an optional ':step', or a comma separated list

	//REDUCED SETTINGS
	public static Boolean REDUCED_1DAY_TODAY = false; // Title is "Today" on the filter dialog
	public static Boolean REDUCED_HIDE_PREFIX_7DAYS = false; //Hide the 'within' prefix on 7days
	public static String REDUCED_PREFIX = "Within" ; //Prefix used in r the filter dialog, 'Within 2 days'
	/**
	 * Parsed like NEWLY_LISTED_RANGE, but the single-value case is never handled. A value with no
	 * comma left after expansion adds nothing to REDUCED_MAP.
	 */
	public static String REDUCED_RANGE="";    //Can be a range '1-15' with an optional ':step', or a comma separated list

	public static final LinkedHashMap<String, String> MURNEY_GARAGE_VALUES = new LinkedHashMap<String, String>();
	public static final LinkedHashMap<String, String> MURNEY_PARKING_VALUES = new LinkedHashMap<String, String>();

	/**
	 * Key is the day count sent with a search, value is the picker label. setupRanges fills it and
	 * puts "" → "Any" first.
	 */
	public final static LinkedHashMap<String, String> NEWLY_LISTED_MAP = new LinkedHashMap<String, String>(); //List of selectable options of new listing

	public final static LinkedHashMap<String, String> PROPERTY_TYPE_MAP = new LinkedHashMap<String, String>();

	/****************   SEARCH gadget screens functioning things   *******************/
	public static final LinkedHashMap<String, String> YOUR_AREAS = new LinkedHashMap<String, String>();
	public static final LinkedHashMap<String, String> SECOND_AREAS = new LinkedHashMap<String, String>();

	/**
	 * Builds the bed, bath and garage value arrays from their MAX_*_FILTER_MAX bounds, then turns
	 * the newly listed and reduced range strings into ordered (day count → label) maps. It reads
	 * fields that per-client setup may change, so it must run after those are assigned. It also
	 * replaces NEWLY_LISTED_RANGE and REDUCED_RANGE with their expanded forms.
	 */
	public static void setupRanges() {
		// Build range values from masters if they exist
		FILTER_BED_VALUES = new String[MAX_BEDS_FILTER_MAX + 1];
		// These arrays are rebuilt on every call, but the two day maps further down are only added
		// to. Keys already present are overwritten, not duplicated.
		FILTER_BATH_VALUES = new String[MAX_BATHS_FILTER_MAX + 1];

		int i;
		// The garage array is created only for a positive bound. With bound 3 it becomes {"", "1",
		// "2", "3"}.
		if (MAX_GARAGES_FILTER_MAX > 0) {
			FILTER_GARAGE_VALUES = new String[MAX_GARAGES_FILTER_MAX + 1];
			for (i = 0; i < MAX_GARAGES_FILTER_MAX + 1; i++) {
				if (i == 0)
					FILTER_GARAGE_VALUES[i] = "";
				else
					FILTER_GARAGE_VALUES[i] = String.valueOf(i);
			}
		}

		// With the default bound 8, this gives {"", "1", ..., "8"}: nine entries, where "" is the
		// no-minimum choice.
		for (i = 0; i < MAX_BEDS_FILTER_MAX + 1; i++) {
			if (i == 0)
				FILTER_BED_VALUES[i] = "";
			else
				FILTER_BED_VALUES[i] = String.valueOf(i);
		}

		// This client gets half-step bath values written by index: 1 to 6 by 0.5 in indices 1 to
		// 11, with "" at index 0.
		if (ActiveApplication.isClient(0)) {
			// Some clients have a .5 incrememnt, so hard code a default for the bath increment
			FILTER_BATH_VALUES[0] = "";
			FILTER_BATH_VALUES[1] = "1";
			FILTER_BATH_VALUES[2] = "1.5";
			FILTER_BATH_VALUES[3] = "2";
			FILTER_BATH_VALUES[4] = "2.5";
			FILTER_BATH_VALUES[5] = "3";
			FILTER_BATH_VALUES[6] = "3.5";
			FILTER_BATH_VALUES[7] = "4";
			FILTER_BATH_VALUES[8] = "4.5";
			FILTER_BATH_VALUES[9] = "5";
			FILTER_BATH_VALUES[10] = "5.5";
			FILTER_BATH_VALUES[11] = "6";
		} else {
			for (i = 0; i < MAX_BATHS_FILTER_MAX + 1; i++) {
				if (i == 0)
					FILTER_BATH_VALUES[i] = "";
				else
					FILTER_BATH_VALUES[i] = String.valueOf(i);
			}
		}

		String[] newly_listed_cs_split;

		// An empty string means no newly listed options, so NEWLY_LISTED_MAP is left untouched.
		if (!NEWLY_LISTED_RANGE.equals("")) {    //Newly listed section
			int step = 1;
			// An optional ":step" suffix is read first and then removed. For "1-15:7", step
			// becomes 7 and the range becomes "1-15".
			if (NEWLY_LISTED_RANGE.contains(":")) {
				step = Integer.parseInt(NEWLY_LISTED_RANGE.substring(NEWLY_LISTED_RANGE.indexOf(":") + 1, NEWLY_LISTED_RANGE.length()));
				NEWLY_LISTED_RANGE = NEWLY_LISTED_RANGE.replace(":" + String.valueOf(step), "");
			}
			// A dash range is expanded into a comma list stepping from the low end. For "1-15"
			// with step 7, z takes 1, 8 and 15, giving "1,8,15". A comma is added only while z <
			// ending, so an end not reached exactly, as in "1-10:4" → "1,5,9,", leaves a trailing
			// comma that String.split discards.
			if (NEWLY_LISTED_RANGE.contains("-")) {
				String[] highLow = NEWLY_LISTED_RANGE.split("-");
				int beginning = Integer.parseInt(highLow[0]);
				int ending = Integer.parseInt(highLow[1]);
				NEWLY_LISTED_RANGE = "";
				for (int z = beginning; z <= ending; z += step) {
					NEWLY_LISTED_RANGE += String.valueOf(z);
					if (z < ending)
						NEWLY_LISTED_RANGE = NEWLY_LISTED_RANGE + ",";
				}
			}
			// Each comma-separated token becomes one map entry, in the order written.
			if (NEWLY_LISTED_RANGE.contains(",")) {    //This string can come in like '1,2,4,45,60, 90,180,360,720'
				newly_listed_cs_split = NEWLY_LISTED_RANGE.split(",");
				for (String d : newly_listed_cs_split) {
					// "Any" with key "" is added only while the map is empty, so it stays the
					// first entry.
					if (NEWLY_LISTED_MAP.size() < 1)
						NEWLY_LISTED_MAP.put("", "Any");
					// Special tokens are checked before the generic "N days" fallback. "1" becomes
					// "Today" or "1 day", and "5000" is the open-ended "12 months +" bucket.
					if (d.equals("1")) {
						if (NEWLY_LISTED_1DAY_TODAY) {
							NEWLY_LISTED_MAP.put("1", "Today");
						} else {
							NEWLY_LISTED_MAP.put("1", "1 day");
						}
					} else if (d.equals("2") && ActiveApplication.getAwClient().getCLIENT_ID() == 16) {
						// For client 16 only, the token "2" is labelled "Yesterday" instead of
						// taking the "Within 2 days" fallback.
						NEWLY_LISTED_MAP.put("2", "Yesterday");
					} else if (d.equals("7") && NEWLY_LISTED_HIDE_PREFIX_7DAYS) {
						NEWLY_LISTED_MAP.put("7", "7 days");
					} else if (d.equals("5000")) {
						NEWLY_LISTED_MAP.put("5000", "12 months +");
					} else if (d.contains("m")) {
						// A token with "m" is in months. Common counts map to fixed day keys:
						// 1→30, 2→60, 3→90, 6→180, 9→270, 12→365. Other counts use 30 days a
						// month, so "4m" gives key "120".
						String monthprop = d.replace("m", "");
						String monthMultiply;
						if (monthprop.equals("1")) {
							monthMultiply = "30";
						} else if (monthprop.equals("2")) {
							monthMultiply = "60";
						} else if (monthprop.equals("3")) {
							monthMultiply = "90";
						} else if (monthprop.equals("6")) {
							monthMultiply = "180";
						} else if (monthprop.equals("9")) {
							monthMultiply = "270";
						} else if (monthprop.equals("12")) {
							monthMultiply = "365";
						} else {
							monthMultiply = String.valueOf(Integer.parseInt(d.replace("m", "")) * 30);
						}
						// "1m" gets the singular label "1 month", and every other count gets
						// "months". So "3m" ends up as key "90" with label "Within 3 months".
						String monthLabel = d.replace("m", "");
						if (monthLabel.equals("1")) {
							monthLabel += " month";
						} else {
							monthLabel += " months";
						}
						NEWLY_LISTED_MAP.put(monthMultiply,  NEWLY_LISTED_PREFIX + " " + monthLabel);
					} else {
						// Any other token is used as its own key. "8" becomes "8" → "Within 8
						// days", using NEWLY_LISTED_PREFIX.
						NEWLY_LISTED_MAP.put(d, NEWLY_LISTED_PREFIX + " " + d + " days");
					}
				}
			}
			// A lone value such as "30" adds "Any" plus "30" → "30 days". This label has no
			// prefix, unlike the comma-list labels.
			if (!NEWLY_LISTED_RANGE.contains(",") && (!NEWLY_LISTED_RANGE.equals(""))) {
				NEWLY_LISTED_MAP.put("", "Any");
				NEWLY_LISTED_MAP.put(NEWLY_LISTED_RANGE, NEWLY_LISTED_RANGE + " days");
			}
		}
		// The reduced section repeats the newly listed parsing against REDUCED_* fields, with
		// fewer special cases.
		if (!REDUCED_RANGE.equals("")) { //Reduced section
			int step = 1;
			// Same ":step" handling as above: "1-10:3" gives step 3 and range "1-10", which then
			// expands to "1,4,7,10".
			if (REDUCED_RANGE.contains(":")) {
				step = Integer.parseInt(REDUCED_RANGE.substring(REDUCED_RANGE.indexOf(":") + 1, REDUCED_RANGE.length()));
				REDUCED_RANGE = REDUCED_RANGE.replace(":" + String.valueOf(step), "");
			}
			if (REDUCED_RANGE.contains("-")) {
				String[] highLow = REDUCED_RANGE.split("-");
				int beginning = Integer.parseInt(highLow[0]);
				int ending = Integer.parseInt(highLow[1]);
				REDUCED_RANGE = "";
				for (int z = beginning; z <= ending; z += step) {
					REDUCED_RANGE += String.valueOf(z);
					if (z < ending)
						REDUCED_RANGE = REDUCED_RANGE + ",";
				}
			}
			if (REDUCED_RANGE.contains(",")) {    //This string can come in like '1,2,4,45,60, 90,180,360,720'
				newly_listed_cs_split = REDUCED_RANGE.split(",");
				for (String d : newly_listed_cs_split) {
					// "Any" with key "" is inserted first, the same way as for NEWLY_LISTED_MAP.
					if (REDUCED_MAP.size() < 1)
						REDUCED_MAP.put("", "Any");
					if (d.equals("1")) {
						if (REDUCED_1DAY_TODAY) {
							REDUCED_MAP.put("1", "Today");
						} else {
							REDUCED_MAP.put("1", "1 day");
						}
					} else if (d.equals("7") && REDUCED_HIDE_PREFIX_7DAYS) {
						REDUCED_MAP.put("7", "7 days");
					} else if (d.equals("5000")) {
						REDUCED_MAP.put("5000", "12 months +");  //Show the bottom bucket of options
					} else if (d.contains("m")) {
						// Months here are always count × 30, with no fixed table. "12m" gives key
						// "360" and label "Within 12 months", and "1m" gives "Within 1 months".
						String monthMultiply = String.valueOf(Integer.parseInt(d.replace("m", "")) * 30);
						REDUCED_MAP.put(monthMultiply,  REDUCED_PREFIX + " " + d.replace("m", "") + " months");
					} else {
						REDUCED_MAP.put(d, REDUCED_PREFIX + " " + d + " days");
					}
				}
			}
		}
	}

	/**
	 * Fills the lists of the filter screen's range pickers (shown text, value sent), each opening
	 * with "Any", the empty value that means no bound. The rental price list stays empty, which
	 * the filter screen reads as "no rental prices".
	 */
	public static void setupPickerValues() {
		// The same price steps feed both the minimum and maximum lists, and each pickerValues call
		// builds its own new list.
		String[] prices = {"50000", "100000", "150000", "200000", "250000", "300000", "400000", "500000", "750000", "1000000", "1500000", "2000000", "3000000", "5000000"};
		PRICE_ARRAY_MIN = pickerValues(prices, true);
		PRICE_ARRAY_MAX = pickerValues(prices, true);
		SQFT_ARRAY = pickerValues(new String[]{"500", "750", "1000", "1250", "1500", "2000", "2500", "3000", "4000", "5000"}, false);
		ACRES_MIN = pickerValues(new String[]{"0.25", "0.5", "1", "2", "5", "10", "20"}, false);
		MURNEY_BED_ARRAY_MIN = pickerValues(new String[]{"1", "2", "3", "4", "5", "6"}, false);
		MURNEY_BATH_ARRAY_MIN = pickerValues(new String[]{"1", "2", "3", "4", "5"}, false);
	}

	/**
	 * Builds a list with ("Any", "") first, then one pair per input in the given order. The label
	 * comes from Utility.generateSimplePrice for prices and from Utility.formatSeekBar otherwise,
	 * while the value is kept as the raw string.
	 */
	private static ArrayList<Pair<String, String>> pickerValues(String[] values, boolean isPrice) {
		ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
		// The empty value is the "no bound" choice, matching the "" entries in the range arrays
		// and day maps.
		list.add(new Pair<String, String>("Any", ""));
		for (String v : values) {
			list.add(new Pair<String, String>(isPrice ? Utility.generateSimplePrice(v) : Utility.formatSeekBar(v), v));
		}
		return list;
	}

	/**
	 * Writes the client's field names into the shared key field of two Filter.FilterType
	 * constants, so every later use of those types sends the configured names. It must run after
	 * SUBTYPE_PROP_KEY and STATUS_KEY hold their final values.
	 */
	public static void setupDynamicKeys() {
		Filter.FilterType.SUB_TYPE.key = SUBTYPE_PROP_KEY;
		Filter.FilterType.STATUS.key = STATUS_KEY;
	}

	/**
	 * Fills the shared search tables once the client is known, since several steps branch on
	 * ActiveApplication.getAwClient().getCLIENT_ID(). The helper calls run after the two maps are
	 * filled and before SEARCH_FILTERS is chosen.
	 */
	public static void init() {
		// "%2c" is the URL-encoded comma, so a key like "list_price%2cdescending" stands for
		// "list_price,descending" once decoded. Keys without it sort in ascending order.
		ORDER_BY_MAP.put("list_price%2cdescending", "Price (High to Low)");
		ORDER_BY_MAP.put("list_price", "Price (Low to High)");
		ORDER_BY_MAP.put("date_entered%2cdescending", "Listing Date (Newest)");
		ORDER_BY_MAP.put("bedrooms_total%2cdescending", "Beds (High to Low)");
		ORDER_BY_MAP.put("bedrooms_total", "Beds (Low to High)");
		// Client 20 sorts baths on the field baths_total, and every other client uses
		// bathrooms_total. The labels stay the same either way.
		if (ActiveApplication.getAwClient().getCLIENT_ID() == 20) {
			ORDER_BY_MAP.put("baths_total%2cdescending", "Baths (High to Low)");
			ORDER_BY_MAP.put("baths_total", "Baths (Low to High)");
		}else {
			ORDER_BY_MAP.put("bathrooms_total%2cdescending", "Baths (High to Low)");
			ORDER_BY_MAP.put("bathrooms_total", "Baths (Low to High)");
		}

		// The list is added to, not replaced, so each init call appends another copy of these six
		// types.
		LOCATION_FILTERS.add(Filter.FilterType.ADDRESS);
		LOCATION_FILTERS.add(Filter.FilterType.CITY);
		LOCATION_FILTERS.add(Filter.FilterType.AREA);
		LOCATION_FILTERS.add(Filter.FilterType.MLS);
		LOCATION_FILTERS.add(Filter.FilterType.AREA_SECOND);
		LOCATION_FILTERS.add(Filter.FilterType.ZIP_CODE);

		// setupRanges runs first, because it rebuilds the bed, bath and garage arrays and the day
		// maps from the bounds and range strings set before init.
		setupRanges();
		setupPickerValues();
		setupDynamicKeys();

		// Each branch assigns a whole new array. Client 18 uses the MURNEY bed, bath, parking and
		// garage types, while clients 1, 16 and the default use BEDS and BATHS.
		if (ActiveApplication.getAwClient().getCLIENT_ID() == 18) {
			SEARCH_FILTERS = new Filter.FilterType[]{
				Filter.FilterType.ORDER,
				Filter.FilterType.PROPERTY_TYPE,
				Filter.FilterType.SUB_TYPE,
				Filter.FilterType.AREA,
				Filter.FilterType.AREA_SECOND,
				Filter.FilterType.PRICE,
				Filter.FilterType.MURNEY_BEDS,
				Filter.FilterType.MURNEY_BATHS,
				Filter.FilterType.SQFT,
				Filter.FilterType.ACRES,
				Filter.FilterType.STATUS,
				Filter.FilterType.MURNEY_PARKING,
				Filter.FilterType.MURNEY_GARAGES,
				Filter.FilterType.MAX_DISTANCE,
				Filter.FilterType.CITY,
				Filter.FilterType.ADDRESS,
				Filter.FilterType.ZIP_CODE,
				Filter.FilterType.MLS,
				Filter.FilterType.PETS,
				Filter.FilterType.REDUCED,
				Filter.FilterType.LISTED_WITHIN_30,
				Filter.FilterType.OWNER_ONLY,
				Filter.FilterType.HAS_PHOTOS,
				Filter.FilterType.OPEN_HOUSE,
				Filter.FilterType.SOLD
			};
		} else if (ActiveApplication.getAwClient().getCLIENT_ID() == 1) {
			// Client 1's list matches the default except that it drops STATUS and adds
			// ACTIVE_ONLY.
			SEARCH_FILTERS = new Filter.FilterType[]{
					Filter.FilterType.ORDER,
					Filter.FilterType.PROPERTY_TYPE,
					Filter.FilterType.SUB_TYPE,
					Filter.FilterType.AREA,
					Filter.FilterType.AREA_SECOND,
					Filter.FilterType.PRICE,
					Filter.FilterType.PRICE_REFLECTS,
					Filter.FilterType.BEDS,
					Filter.FilterType.BATHS,
					Filter.FilterType.SQFT,
					Filter.FilterType.GARAGE_SPACES,
					Filter.FilterType.MAX_DISTANCE,
					Filter.FilterType.CITY,
					Filter.FilterType.ADDRESS,
					Filter.FilterType.ZIP_CODE,
					Filter.FilterType.MLS,
					Filter.FilterType.PETS,
					Filter.FilterType.REDUCED,
					Filter.FilterType.LISTED_WITHIN_30,
					Filter.FilterType.MAINFLOOR_MASTER,
					Filter.FilterType.EXCLUDE_PENDING,
					Filter.FilterType.ACTIVE_ONLY,
					Filter.FilterType.OWNER_ONLY,
					Filter.FilterType.HAS_PHOTOS,
					Filter.FilterType.OPEN_HOUSE,
					Filter.FilterType.PENDING_ONLY,
					Filter.FilterType.SOLD,
					Filter.FilterType.SOLDDAYSAGO,
			};
		} else if (ActiveApplication.getAwClient().getCLIENT_ID() == 16) {
			// Client 16 gets a short list built around its JW_* garage, building size, lot size
			// and legal description types, with no location or status filters.
			SEARCH_FILTERS = new Filter.FilterType[]{
					Filter.FilterType.ORDER,
					Filter.FilterType.PROPERTY_TYPE,
					Filter.FilterType.PRICE,
					Filter.FilterType.BEDS,
					Filter.FilterType.BATHS,
					Filter.FilterType.JW_GARAGES,
					Filter.FilterType.JW_BLDGSQFT,
					Filter.FilterType.JW_LOTSIZE,
					Filter.FilterType.OPEN_HOUSE,
					Filter.FilterType.OWNER_ONLY,
					Filter.FilterType.JW_LEGALDESCRIPTION,
			};
		}else {
			// Default list for any client id not matched above, including STATUS for every such
			// client.
			SEARCH_FILTERS = new Filter.FilterType[]{
					Filter.FilterType.ORDER,
					Filter.FilterType.PROPERTY_TYPE,
					Filter.FilterType.SUB_TYPE,
					Filter.FilterType.AREA,
					Filter.FilterType.AREA_SECOND,
					Filter.FilterType.PRICE,
					Filter.FilterType.PRICE_REFLECTS,
					Filter.FilterType.BEDS,
					Filter.FilterType.BATHS,
					Filter.FilterType.SQFT,
					Filter.FilterType.STATUS,
					Filter.FilterType.GARAGE_SPACES,
					Filter.FilterType.MAX_DISTANCE,
					Filter.FilterType.CITY,
					Filter.FilterType.ADDRESS,
					Filter.FilterType.ZIP_CODE,
					Filter.FilterType.MLS,
					Filter.FilterType.PETS,
					Filter.FilterType.REDUCED,
					Filter.FilterType.LISTED_WITHIN_30,
					Filter.FilterType.MAINFLOOR_MASTER,
					Filter.FilterType.EXCLUDE_PENDING,
					Filter.FilterType.OWNER_ONLY,
					Filter.FilterType.HAS_PHOTOS,
					Filter.FilterType.OPEN_HOUSE,
					Filter.FilterType.PENDING_ONLY,
					Filter.FilterType.SOLD,
					Filter.FilterType.SOLDDAYSAGO,
			};
		}
	}
}
