/*
 * Shows an augmented-reality view (Wikitude ArchitectView) inside MapResultsActivity, loading a
 * world built from the current search's AR string. onCreateView creates the view, onViewCreated
 * runs its post-create step and registers this fragment for URLs the world invokes, and onResume
 * sets the device or test location, then posts loadWorld one second later through reload, which
 * onPause cancels. A tapped property URL with an mls parameter starts an AsyncBoss request for
 * that listing, and processFinish parses the first property from the JSON reply and passes it to
 * MapOpsHelper.getPropertyXML. The action bar is hidden in initBar and shown again in
 * onDestroyView.
 */
package com.renredex.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.config.C;
import com.renredex.config.Utility;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Property;
import com.renredex.parser.AsyncBoss;
import com.renredex.parser.AsyncHelper;
import com.renredex.search.SearchBossManager;
import com.renredex.search.SearchObject;
import com.renredex.webs.WebRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wikitude.architect.ArchitectView;
import com.wikitude.architect.StartupConfiguration;

import java.io.IOException;

public class Frag_ARTest extends Fragment implements ArchitectView.ArchitectUrlListener, AsyncHelper, ActionBarInterface {
    private ArchitectView mArchitectView;
    private SearchObject mSearch;
    private View rootView;
    private ProgressDialog pDialog;
    /**
     * Posts reload back onto the thread that constructed the fragment.
     */
    private Handler handler = new Handler();
    private Location currentLocation;
    /**
     * Host activity, set in onCreateView and onResume and cleared in onDetach; processFinish
     * checks it for null.
     */
    private Context mContext;

    @Override public void onDetach(){
        super.onDetach();
        mContext = null;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the manager's active search when there is one, else a new SearchObject, so mSearch
        // is set before any loadWorld.
        if (SearchBossManager.getInstance() != null && SearchBossManager.getInstance().getCurrentSearchObject() != null) {
            mSearch = SearchBossManager.getInstance().getCurrentSearchObject();
        } else {
            mSearch = new SearchObject();
        }
    }

    /**
     * Shows the activity's action bar again, then releases the AR view.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        ((MapResultsActivity)mContext).headerBar.showHideActionbar(true);
        if (mArchitectView != null) { mArchitectView.onDestroy(); }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        // These steps must follow onCreate on the same view; they are skipped if no view was
        // found.
        if (mArchitectView != null) {
            // call mandatory live-cycle method of architectView
            mArchitectView.onPostCreate();

            // register ArchitectUrlListener for all loaded architectWorlds
            mArchitectView.registerUrlListener(this);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = this.getActivity();
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.yfrag_ar, container, false);

        // Uses the client's Wikitude key; a failing onCreate is only logged, so the later
        // lifecycle calls still reach mArchitectView.
        final StartupConfiguration configuration = new StartupConfiguration( ActiveApplication.getAwClient().getWikitudeKey() );

        mArchitectView = (ArchitectView)rootView.findViewById( R.id.architectView );
        try {
            mArchitectView.onCreate( configuration );
        } catch (Exception e) {
            Log.e("LOG_CONFIGERROR","[Frag_AR] Wikitude error:" + e.getMessage());
        }

        return rootView;
    }

    public void loadWorld() {

        try {
            // An IOException from getARString is printed and leaves the world unloaded.
            String search = mSearch.getARString();

            mArchitectView.load(search);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override public void onResume() {
        super.onResume();
        mContext = this.getActivity();
        initBar();
        if (mArchitectView != null) {mArchitectView.onResume();}
        // Needs a boss manager with a known location; otherwise a toast shows and this fragment is
        // popped off the back stack.
        if (  (  ((MapResultsActivity)mContext).bossManager != null  )  &&  (  ((MapResultsActivity) mContext).bossManager.getCurrentLocation() != null  )  ) {
            // When the admin screen has set a test location, its coordinates replace the device
            // location.
            if (C.USE_TEST_LOCATION) {
                mArchitectView.setLocation((float) C.TEST_LOCATION.getLatitude(), (float) C.TEST_LOCATION.getLongitude(), 1);
            } else {
                currentLocation = ((MapResultsActivity)mContext).bossManager.getCurrentLocation();
                mArchitectView.setLocation((float) currentLocation.getLatitude(), (float) currentLocation.getLongitude(), 1);
            }
            // The world loads one second after the location is set; onPause removes the pending
            // run so it doesn't fire on a paused view.
            handler.postDelayed(reload, 1000);
        } else {
            Toast.makeText(mContext, "Error retrieving current location", Toast.LENGTH_SHORT).show();
            ((MapResultsActivity)mContext).getFragmentManager().popBackStackImmediate();
        }
    }

    @Override public void onPause() {
        super.onPause();
        handler.removeCallbacks(reload);
        if (mArchitectView != null) {mArchitectView.onPause();}
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
        if(mArchitectView!= null){mArchitectView.onLowMemory();}
    }

    @Override public boolean urlWasInvoked(String uriString) {
        boolean returnBool = true;
        if (!uriString.equals("architectsdk://opendetails?loaded=true") && uriString != null ) {
            try {
                Uri propURI = Uri.parse(uriString);
                // Without an mls query parameter no request is made and false is returned.
                if (propURI.getQueryParameter("mls") == null) {
                    Toast.makeText(mContext, "Property could not be loaded", Toast.LENGTH_SHORT).show();
                    returnBool = false;
                }
                else{
                    pDialog = Utility.showProgressDialog(mContext, "Retrieving property data", false);
                    // Asks for a single listing by MLS number; mls=123 appends
                    // &count=1&MLS_Number=123&show_open_house_flag=1 to the normal search URL.
                    String arPropURL = WebRequest.URL_SEARCH_NORMAL.getURL() + "&count=1&MLS_Number=" + propURI.getQueryParameter("mls") + "&show_open_house_flag=1";
                    AsyncBoss arPropBoss = new AsyncBoss(this, mContext, arPropURL, null, null);
                    arPropBoss.execute();
                }
            } catch (Exception e) { returnBool = true; }
        }
        return returnBool;
    }

    /**
     * Restarts the AR view after a details screen, without setting the location again or reloading
     * the world as onResume does.
     */
    public void resumeAfterDetails() {
        if (mArchitectView != null) {mArchitectView.onResume();}
    }

    @Override public void processFinish(String output, String type) {
        // A reply that arrives after the screen was left has nothing to show on.
        if (mContext == null) { return; }
        if (pDialog != null && pDialog.isShowing()) { pDialog.dismiss(); }
        // A reply that is "error", lacks "data" or reports "total":0 shows the failure toast
        // without parsing.
        if (!output.equalsIgnoreCase("error") && output.contains("data") && !output.contains("\"total\":0")) {
            //grab the first property out of json response
            try {
                JsonParser par = new JsonParser();
                JsonObject fullReply = (JsonObject) par.parse(output);
                // Only the first entry of data.properties is used; a missing key or empty array
                // throws and is caught below.
                JsonObject fetchedRawProp = fullReply.get("data").getAsJsonObject().get("properties").getAsJsonArray().get(0).getAsJsonObject();
                Gson gson = new Gson();
                Property parsedProp = gson.fromJson(fetchedRawProp, Property.class);
                MapOpsHelper.getPropertyXML(parsedProp, true, this);
            } catch (Exception e) { Toast.makeText(mContext, "Property could not be loaded", Toast.LENGTH_SHORT).show(); }
        } else { Toast.makeText(mContext, "Property could not be loaded", Toast.LENGTH_SHORT).show(); }
    }

    /**
     * Hides the activity's action bar; onResume calls it each time the fragment comes back.
     */
    @Override public void initBar() {
        ((MapResultsActivity)mContext).headerBar.showHideActionbar(false);
    }

    private Runnable reload = new Runnable() {
        @Override public void run() {
            // Exceptions from loadWorld are logged rather than thrown out of the handler's run.
            try{loadWorld();}catch(Exception e){
                Log.e("LOG_CONFIGERROR","[AR View] Error with reload runnable:" + e.getMessage());
            }
        }
    };
}
