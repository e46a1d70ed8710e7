/*
 * Builds request URLs by joining the client's live base URL with a per-constant string resource,
 * then appending the query parameters that constant calls for. Each constant carries its resource
 * id and two flags saying whether the REST key and the signed-in user's id are added; getURL reads
 * these, plus the client id, at call time.
 */
package com.renredex.webs;

import com.renredex.account.AccountManager;
import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;

/**
 * An enum to contain urls which are being used by the application.
 * Instead of hard coding the url's which were required, we can simply
 * get access to the url from this enum class.
 */
public enum WebRequest {
    FAVORITES_URL(R.string.url_FavoriteProperties, true, true),
    CATEGORIES_URL(R.string.url_FavoriteCategories, true, true),
    OFFICES_URL(R.string.url_Offices, true, false),
    LOGIN_URL(R.string.url_Login, true, false),
    REGISTER_URL(R.string.url_Register, true, false),
    REALTOR_LIST(R.string.url_RealtorList, false, false),
    BRAND_FROM_NUMBER(R.string.url_BrandFromNumber, false, false),
    FORGOT_PASSWORD(R.string.url_ForgotPassword, false, false),
    REALTOR_INFO_BASE(R.string.url_RealtorInfo, false, false),
    LIFECYCLE_CONTACT(R.string.url_Lifecycle, false, false),
    MORTGAGE_CALCULATOR_URL(R.string.url_MortgageCalculator, false, false),
    AREA_STATS_URL(R.string.url_Maponics, false, false),
    PROPERTY_XML_URL(-1, false, false),
    URL_SEARCH_NORMAL(R.string.url_SearchNormal, true, false),
    SAVED_SEARCHES(R.string.url_SavedSearches, true, true);

    private int resourceId;
    private boolean requiresAppKey;
    private boolean requiresUserId;

    WebRequest(int resId, boolean requiresAppKey, boolean requiresUserId) {
        resourceId = resId;
        this.requiresAppKey = requiresAppKey;
        this.requiresUserId = requiresUserId;
    }

    public String getURL() {
        String url;
        // PROPERTY_XML_URL uses -1 as its resource id, so getURL returns null for it.
        if (resourceId == -1)
            url = null;
        else {
            StringBuilder builder = new StringBuilder();
            builder.append(ActiveApplication.getAwClient().getLiveUrl());
            builder.append(ActiveApplication.getContext().getString(resourceId));

            if (requiresAppKey) {
                builder.append("?app_key=");
                builder.append(ActiveApplication.getAwClient().getRestKey());
            }

            // The user parameter is joined with '&', relying on the app key's '?' coming first;
            // every constant with requiresUserId also has requiresAppKey.
            if (requiresUserId) {
                builder.append("&user=");
                builder.append(AccountManager.getInstance().getAccountToken().getId());
            }

            // Only OFFICES_URL gets a microsite parameter, and only for client ids 4 and 24.
            if (equals(OFFICES_URL) && ActiveApplication.getAwClient().getCLIENT_ID() == 4)
                builder.append("&microsite=dpm");
            else if (equals(OFFICES_URL) && ActiveApplication.getAwClient().getCLIENT_ID() == 24)
                builder.append("&microsite=summit");

            // REALTOR_LIST needs neither key nor user, so this '?' starts its query string.
            if (equals(REALTOR_LIST))
                builder.append("?format=ios");
            url = builder.toString();
        }

        return url;
    }
}
