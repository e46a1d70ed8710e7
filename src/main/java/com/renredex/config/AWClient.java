package com.renredex.config;

import android.content.Context;
import android.content.res.Resources;

import com.renredex.activemobile.R;
import com.google.android.gms.maps.model.LatLng;

/**
 * Per-client settings, read once from the client resources (res/values/client.xml).
 * The admin screen can point the app at another server with setUrlOverride.
 */
public class AWClient {

	private int CLIENT_ID = 0;

	private final String displayName;
	private final String displayNamePossessive;
	private final String liveUrl;
	private String urlOverride = null;
	private final String restKey;
	private final String gaKey;
	private final String placesKey;
	private final String wikitudeKey;
	private final String mlsTableName;
	private final LatLng companyLocation;
	private final String companyMapLogoPhoneNumber;
	private final String companyPhoneDirect;
	private final String polygonLocationDefault;
	private final String defaultFilterResidential;
	private final String rentalBitTrigger;
	private final String companyDisclaimer;

	private final boolean ensureIDXLogoVisible;
	private final boolean hasVideosAndVirtualTours;
	private final boolean hideHelpArrows;
	private final boolean hideListedBy;
	private final boolean hideOwnerOnlyFilter;
	private final boolean hidePhotosFilter;
	private final boolean allowAreaStats;
	private final boolean showSoldProperties;
	private final boolean promptForLocationUse;
	private final boolean requireTOULaunch;
	private final boolean requireTOURegister;
	private final boolean showSearchEmailAlertFrequency;

	public AWClient(Context context) {
		Resources res = context.getResources();
		displayName = res.getString(R.string.client_display_name);
		displayNamePossessive = res.getString(R.string.client_display_name_possessive);
		liveUrl = res.getString(R.string.client_live_url);
		restKey = res.getString(R.string.client_rest_key);
		gaKey = res.getString(R.string.client_ga_key);
		placesKey = res.getString(R.string.client_places_key);
		wikitudeKey = res.getString(R.string.client_wikitude_key);
		mlsTableName = res.getString(R.string.client_mls_table_name);
		companyLocation = new LatLng(Double.parseDouble(res.getString(R.string.client_company_latitude)),
				Double.parseDouble(res.getString(R.string.client_company_longitude)));
		companyMapLogoPhoneNumber = emptyToNull(res.getString(R.string.client_company_map_logo_phone));
		companyPhoneDirect = emptyToNull(res.getString(R.string.client_company_phone_direct));
		polygonLocationDefault = emptyToNull(res.getString(R.string.client_polygon_location_default));
		defaultFilterResidential = res.getString(R.string.client_default_filter_residential);
		rentalBitTrigger = res.getString(R.string.client_rental_bit_trigger);
		companyDisclaimer = emptyToNull(res.getString(R.string.client_company_disclaimer));

		ensureIDXLogoVisible = res.getBoolean(R.bool.client_ensure_idx_logo_visible);
		hasVideosAndVirtualTours = res.getBoolean(R.bool.client_has_videos_and_virtual_tours);
		hideHelpArrows = res.getBoolean(R.bool.client_hide_help_arrows);
		hideListedBy = res.getBoolean(R.bool.client_hide_listed_by);
		hideOwnerOnlyFilter = res.getBoolean(R.bool.client_hide_owner_only_filter);
		hidePhotosFilter = res.getBoolean(R.bool.client_hide_photos_filter);
		allowAreaStats = res.getBoolean(R.bool.client_allow_area_stats);
		showSoldProperties = res.getBoolean(R.bool.client_show_sold_properties);
		promptForLocationUse = res.getBoolean(R.bool.client_prompt_for_location_use);
		requireTOULaunch = res.getBoolean(R.bool.client_require_tou_launch);
		requireTOURegister = res.getBoolean(R.bool.client_require_tou_register);
		showSearchEmailAlertFrequency = res.getBoolean(R.bool.client_show_search_email_alert_frequency);
	}

	private static String emptyToNull(String s) {
		return (s == null || s.trim().isEmpty()) ? null : s;
	}

	public int getCLIENT_ID() {
		return CLIENT_ID;
	}

	public void setCLIENT_ID(int clientId) {
		CLIENT_ID = clientId;
	}

	/**
	 * The company name, or its possessive form ("Bayside Realty's") when possessive is true.
	 */
	public String getDisplayName(boolean possessive) {
		return possessive ? displayNamePossessive : displayName;
	}

	/**
	 * The REST base URL, without a trailing slash; the admin override wins while set.
	 */
	public String getLiveUrl() {
		return urlOverride != null ? urlOverride : liveUrl;
	}

	public void setUrlOverride(String url) {
		urlOverride = url;
	}

	public void clearUrlOverride() {
		urlOverride = null;
	}

	public String getRestKey() {
		return restKey;
	}

	public String getGaKey() {
		return gaKey;
	}

	public String getPlacesKey() {
		return placesKey;
	}

	public String getWikitudeKey() {
		return wikitudeKey;
	}

	public String getMlsTableName() {
		return mlsTableName;
	}

	/**
	 * The company office, used as the map centre when the user's location is not used.
	 */
	public LatLng getCompanyLocationLatLng() {
		return companyLocation;
	}

	public String getCompanyMapLogoPhoneNumber() {
		return companyMapLogoPhoneNumber;
	}

	public String getCompanyPhoneDirect() {
		return companyPhoneDirect;
	}

	/**
	 * WKT of the default search area, or null for none.
	 */
	public String getPolygonLocationDefault() {
		return polygonLocationDefault;
	}

	/**
	 * Comma-separated default residential property types; "" for none, never null.
	 */
	public String getDefaultFilterResidential() {
		return defaultFilterResidential;
	}

	public String getRentalBitTrigger() {
		return rentalBitTrigger;
	}

	/**
	 * Disclaimer shown on listing rows, or null for none.
	 */
	public String returnCompanyDisclaimer() {
		return companyDisclaimer;
	}

	public boolean ensureIDXLogoVisible() {
		return ensureIDXLogoVisible;
	}

	public boolean hasVideosAndVirtualTours() {
		return hasVideosAndVirtualTours;
	}

	public boolean hideHelpArrows() {
		return hideHelpArrows;
	}

	public boolean hideListedBy() {
		return hideListedBy;
	}

	public boolean hideOwnerOnlyFilter() {
		return hideOwnerOnlyFilter;
	}

	public boolean hidePhotosFilter() {
		return hidePhotosFilter;
	}

	public boolean isAllowAreaStats() {
		return allowAreaStats;
	}

	public boolean isShowSoldProperties() {
		return showSoldProperties;
	}

	public boolean promptForLocationUse() {
		return promptForLocationUse;
	}

	public boolean requireTOULaunch() {
		return requireTOULaunch;
	}

	public boolean requireTOURegister() {
		return requireTOURegister;
	}

	public boolean showSearchEmailAlertFrequency() {
		return showSearchEmailAlertFrequency;
	}
}
