/*
 * Process-wide application object that, on creation, stores the application context, starts
 * Fresco, installs the client configuration named by the client_id resource, and then runs
 * one-time setup. That setup may restore a saved branded realtor and record the device's phone
 * number. Static fields hold the shared state so other classes reach it without an instance: the
 * client, two lazily built analytics trackers, the branded realtor and the location and first-load
 * flags. Screen views are sent only once a client is set, and then to both trackers. First-launch
 * detection compares a stored version code with the installed one, and setVersionCode records it.
 */
package com.renredex.activemobile;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renredex.account.AccountManager;
import com.renredex.config.AWClient;
import com.renredex.config.C;
import com.renredex.config.CustomFilters;
import com.renredex.config.DefaultRealtors;
import com.renredex.models.Realtor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ActiveApplication extends Application {
	
	/**
	 * Guards startInit so its file read and branding run once per process, even if init is called
	 * again.
	 */
	private static boolean initialized = false;
    private static boolean firstLoad = false;
	
	private static boolean locationUseAllowed = true;
	
	/**
	 * Tracker for the app-wide key from resources, while clientTracker uses the current client's
	 * key; both are created on first use.
	 */
	private static Tracker mTracker;
	private static Tracker clientTracker;
	private static AWClient awClient;

    /**
     * Set first in onCreate; before that, getContext logs an error and returns null.
     */
    private static Context mContext;

    /**
     * Realtor whose branding is shown, where null means no branding; shouldBrandRealtor compares
     * new rebrands against it.
     */
    private static Realtor brandedRealtor = null;

    /***************************************************
     * 	GOOGLE ANALYTICS INTEGRATION
     ***************************************************/

    public static void sendAnalyticsScreenString(String screenName) {
        // With no client set nothing is sent, because the client tracker needs the client's key.
        // An exception from either tracker is logged and swallowed, so a failure on the first
        // tracker also skips the second.
        if (awClient != null) {
            try {
                getDefaultTracker().setScreenName(screenName);
                getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());

                getClientTracker().setScreenName(screenName);
                getClientTracker().send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Exception e) {
                Log.e("LOG_CONFIGERROR", "Failed to send analytics: "+e.getMessage());
            }
        }
    }

    /**
     * synchronized so concurrent first calls create a single tracker; the analytics library reads
     * the timeout of 60 in seconds.
     */
    public static synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(getContext());
            mTracker = analytics.newTracker(getContext().getString(R.string.GLOBAL_GA_KEY));
            mTracker.setSessionTimeout(60);
        }
        return mTracker;
    }
    /**
     * Built from the current AWClient's key, so awClient must be non-null on the first call;
     * unlike the default tracker, it also turns on advertising-ID collection. Once created, it
     * keeps the first client's key.
     */
    public static synchronized Tracker getClientTracker() {
        if (clientTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(getContext());
            clientTracker = analytics.newTracker(awClient.getGaKey());
            clientTracker.setSessionTimeout(60);
            clientTracker.enableAdvertisingIdCollection(true);
        }
        return clientTracker;
    }

    /**********************************************************
     * 		CLIENT APPLICATION BRANDING
     **********************************************************/

    public static void setAwClient(AWClient selClient, int CLIENT_ID) {
        // Stores the client and stamps it with the given ID; passing null clears the client, after
        // which isClient returns false and analytics are skipped.
        awClient = selClient;
        if (awClient != null) {
            awClient.setCLIENT_ID(CLIENT_ID);
        }
    }
    public static AWClient getAwClient() {
        return awClient;
    }
    /**
     * Compares against the stored client's ID; with no client set it returns false for every ID.
     */
    public static boolean isClient(int testClientId) {
        if (awClient != null) {
            return (awClient.getCLIENT_ID() == testClientId);
        } else {
            return false;
        }
    }

    /********************************************************************************
     * 	CONTEXT
     ********************************************************************************/

    public static String getPackage() {
        // Returns null instead of throwing when called before onCreate has stored the context.
        if (mContext != null) {
            return mContext.getPackageName();
        } else {
            return null;
        }
    }
    public static Context getContext() {
        if (mContext == null) {
            Log.e("LOG_CONFIGERROR", "[ActiveApplication] Context null on getContext");
        }
        return mContext;
    }

    /**********************************************************
     * 	STATIC METHODS
     **********************************************************/

    public static boolean isFirstLoad() {
        return firstLoad;
    }
    public static boolean getLocationUseAllowed() {
        return locationUseAllowed;
    }
    public static void setLocationUseAllowed(boolean allowed) {
        locationUseAllowed = allowed;
    }

    /********************************************************************************
     * 	APPLICATION LIFECYCLE EVENTS
     ********************************************************************************/

    // Callback when the application is created, called BEFORE any activity, service, or receiver objects have been created
    public void onCreate() {
        super.onCreate();

      //Set context
        mContext = getApplicationContext();
        // Fresco must be initialized before any of its image views are inflated.
        Fresco.initialize(this);
        // The client's settings come first: its filters and company profile read them.
        int clientId = getResources().getInteger(R.integer.client_id);
        setAwClient(new AWClient(this), clientId);
        new CustomFilters().setFiltersForClient(clientId);
        new DefaultRealtors().setDefaultForClient(clientId);
      //Perform application setup
        init();
    }

    public void didResume(Context c) {
        // Overwrite me
    }
    public void didPause(Context c) {
        // Overwrite me
    }

    public void init() {
      //Initialize application params.
        startInit();

        TelephonyManager tMgr =(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        String myPhoneNumber = tMgr.getLine1Number();

        // Only 10-digit results are stored. For example, an 11-digit value made of 1 followed by
        // ten digits loses the leading 1 and is kept, while a 12-digit value is ignored and
        // C.PHONE_NUMBER keeps its previous value.
        if (myPhoneNumber != null) {
            if ((myPhoneNumber.length() == 11) && myPhoneNumber.startsWith("1")) {
                myPhoneNumber = myPhoneNumber.substring(1);
            }
            if (myPhoneNumber.length() == 10) {
                C.PHONE_NUMBER = myPhoneNumber;
            }
        }

    }

    /**
     * Must run before setVersionCode, because once the current version is stored isFirstLaunch
     * turns false.
     */
    public void setFirstLaunch() {
        firstLoad = isFirstLaunch();
    }

    public void startInit () {
        if (!initialized) {
            AccountManager.getInstance().setApplicationContext(this);
            Realtor HARDCODED_REALTOR = (Realtor) AccountManager.getInstance().readObjectFromFile(this, "hardcoded_realtor.txt");
            // The saved realtor is used only when it has both a rebrand and a name; otherwise
            // brandedRealtor stays as it was.
            if ((HARDCODED_REALTOR != null) && (HARDCODED_REALTOR.getRebrand() != null) && (HARDCODED_REALTOR.getName() != null)) {
                ActiveApplication.setBrandedRealtor(HARDCODED_REALTOR);
            }
            initialized = true;
        }
    }

    /** Check if this is the first time this version of app was launched. */
    public boolean isFirstLaunch() {
        // Returns true when the stored lastRunVersionCode is below the installed versionCode,
        // including the first run, when nothing is stored and 0 is read; any failure yields false.
        // As a side effect it builds C.VERSION_STRING, so versionCode 42 with versionName 3.1
        // gives "v42 - 3.1".
        boolean firstLaunch = false;

        try {
          //Check if hasn't been run yet
            SharedPreferences prefs = getSharedPreferences("Time_Pref", 0);
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            C.VERSION_STRING = "v"+String.valueOf(pInfo.versionCode)+" - "+pInfo.versionName;
            int currentVersion = pInfo.versionCode;
            long lastRunVersion = prefs.getLong("lastRunVersionCode", 0);
            if (lastRunVersion < currentVersion) {
                firstLaunch = true;
            }
        } catch (Exception e) {
          //If something fails we won't populate the necessary variable
        }
        return firstLaunch;
    }

    public static void setVersionCode() {
        // Records the installed versionCode so later isFirstLaunch calls return false for this
        // version; it does nothing before the context is set and logs failures.
        if (mContext != null) {
            try {
                SharedPreferences prefs = mContext.getSharedPreferences("Time_Pref", 0);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                int currentVersionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
                        PackageManager.GET_META_DATA).versionCode;
                prefsEditor
                        .putLong("lastRunVersionCode", currentVersionCode)
                        .apply();
            } catch (Exception e) {
                Log.e("LOG_CONFIGERROR", "[ActiveApplication] Error storing new version code:"+e.getMessage());
            }
        }
    }


    /***************************************************
     * 	REBRANDING OPERATIONS
     ***************************************************/

    public static Boolean hasBrandedRealtor() {
        return (brandedRealtor != null);
    }
    public static void setBrandedRealtor(Realtor r) {
        brandedRealtor = r;
    }
    public static Realtor getBrandedRealtor() {
        return brandedRealtor;
    }

    // Check if we need to make a new branded realtor
    public static Realtor shouldBrandRealtor(String rebrand) {
        // Do not brand the realtor if passed rebrand is NULL, EMPTY, or matches the current brandedRealtor
        String DO_NOT_BRAND_REASON = null;

        // The checks run in order, so a null rebrand never reaches trim and the comparison only
        // runs for non-blank input. For example, with a branded rebrand of "abc", passing "ABC"
        // returns null because the match ignores case.
        if (rebrand == null) {
            DO_NOT_BRAND_REASON = "Passed rebrand is NULL";
        } else if (rebrand.trim().isEmpty()) {
            DO_NOT_BRAND_REASON = "Passed rebrand once trimmed is EMPTY";
        } else if ((brandedRealtor != null) && (brandedRealtor.getRebrand().equalsIgnoreCase(rebrand))) {
            DO_NOT_BRAND_REASON = "Passed rebrand is identical to existing branded agent";
        }

        // The reason text only picks the branch and is neither logged nor returned. A non-null
        // result is a new Realtor built from the rebrand string alone, and this method does not
        // store it as the branded realtor.
        if (DO_NOT_BRAND_REASON != null) {
            return null;
        } else {
            return new Realtor(rebrand);
        }
    }
    public static Realtor shouldBrandRealtor(Realtor r) {
        // A null realtor gives null; otherwise the decision depends only on its rebrand string.
        if (r == null) {
            return null;
        }
        return shouldBrandRealtor(r.getRebrand());
    }


}
