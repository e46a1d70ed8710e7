/*
 * Admin screen for test settings kept in static fields of C: simulating the AR location, choosing
 * that location by geocoding a typed address, and sending requests to a test base URL.
 * setupFragment wires the views each time onCreateView runs. The geocode path asks before storing
 * the first result in C.TEST_LOCATION and setting C.USE_TEST_LOCATION and
 * C.IS_SIMULATING_AR_LOCATION, which the AR screen reads in onResume. setTestMode switches the
 * shared client's URL override and C.IN_TEST_MODE, and pops back to the previous screen once the
 * override is confirmed or turned off; onDestroyView drops view references and asks MapOpsHelper
 * to restore the caller's action bar.
 */
package com.renredex.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.config.C;
import com.renredex.config.Utility;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;

import java.io.IOException;
import java.util.List;

public class Frag_AdminOnly extends Fragment {
    private Context mContext;
    /**
     * Not set here; passed to revertPreviousActionBar on teardown so the right action bar comes
     * back.
     */
    public String callingFragment;
    private View rootView;
    /**
     * Label that both shows and controls the simulation state; its text is what the click handler
     * checks.
     */
    private TextView isSimulatingLocation;
    private EditText geocodeAddress, testURL;
    private ToggleButton testURLToggle;
    private Geocoder gc;
    private ProgressDialog pDialog;

    @Override public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override public void onDestroyView() {
        super.onDestroyView();
        isSimulatingLocation = null; testURL = null; geocodeAddress = null; gc = null; rootView = null;
        MapOpsHelper.revertPreviousActionBar( callingFragment );
    }

    @Override public void onDetach(){
        super.onDetach();
        mContext = null;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.yfrag_adminonly, container, false);
        // mContext must be set before setupFragment, because its listeners use it.
        mContext = this.getActivity();
        setupFragment();
        return rootView;
    }

    @Override public void onResume(){
        super.onResume();
        mContext = this.getActivity();
    }

    public void setupFragment(){
        testURLToggle = ( ToggleButton )rootView.findViewById( R.id.button_ToggleTestURL  );
        testURLToggle.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                setTestMode();
            }
        });

        isSimulatingLocation = (TextView)rootView.findViewById(R.id.tv_LocSimulatingStatus);

        // The label text reflects C.IS_SIMULATING_AR_LOCATION as it stands at setup.
        if ( C.IS_SIMULATING_AR_LOCATION ) { isSimulatingLocation.setText("Stop Simulating AR Location"); }
        else { isSimulatingLocation.setText("AR Location Simulation OFF"); }

        isSimulatingLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping while the label reads "AR Location Simulation OFF" does nothing, so
                // simulation is turned on only through the geocode prompt.
                if ( isSimulatingLocation.getText().equals("Stop Simulating AR Location") ) {
                    C.USE_TEST_LOCATION = false;
                    C.IS_SIMULATING_AR_LOCATION = false;
                    Toast.makeText(mContext, "AR Location Simulation Stopped", Toast.LENGTH_SHORT).show();
                    isSimulatingLocation.setText("AR Location Simulation OFF");
                }
            }
        });

        testURL = (EditText)rootView.findViewById(R.id.et_BaseURL);

        geocodeAddress = (EditText) rootView.findViewById(R.id.et_GeocodeAddress);
        geocodeAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is ignored and any other editor action runs the geocode; returning
                // false lets default action handling go on.
                if (actionId != EditorInfo.IME_NULL) {
                    // Input shorter than 5 characters, such as "Main", is rejected with a toast.
                    if (v.getText() != null && v.getText().length() >= 5) {
                        List<Address> addresses = null;
                        gc = new Geocoder(mContext);
                        pDialog = Utility.showProgressDialog(mContext, "Geolocating Address", false);
                        //Geocode input
                        try {
                            // Geocoder lookup blocks this listener on the UI thread until it
                            // answers, and asks for at most one match.
                            addresses = gc.getFromLocationName(v.getText().toString(), 1);// get the found Address Objects
                        } catch (IOException e) {
                            // After an IOException addresses stays null, so the no-coordinates
                            // toast follows as well.
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            Toast.makeText(mContext, "Error geocoding address", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                        if (addresses != null && addresses.size() > 0) {
                            //ask before using the first result as the test location
                            final double latitude = addresses.get(0).getLatitude();
                            final double longitude = addresses.get(0).getLongitude();

                            String agreePrompt = "Set test coordinates to " + String.valueOf(latitude) + ", " +
                                    String.valueOf(longitude) + "?";
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle(agreePrompt);
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // A new Location replaces any earlier test location before
                                    // simulation is switched on.
                                    C.TEST_LOCATION = new Location("");
                                    C.TEST_LOCATION.setLatitude(latitude);
                                    C.TEST_LOCATION.setLongitude(longitude);
                                    C.USE_TEST_LOCATION = true;
                                    C.IS_SIMULATING_AR_LOCATION = true;
                                    isSimulatingLocation.setText( "Stop Simulating AR Location" );
                                    Toast.makeText( mContext,"Location set", Toast.LENGTH_SHORT).show();
                                }
                            });
                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Declining also turns simulation off, even if an earlier test
                                    // location was active.
                                    C.USE_TEST_LOCATION = false;
                                    C.IS_SIMULATING_AR_LOCATION = false;
                                    isSimulatingLocation.setText( "AR Location Simulation OFF" );
                                    Toast.makeText(  mContext,"Location simulation off", Toast.LENGTH_SHORT).show();
                                }
                            });
                            builder.show();

                        } else {
                            Toast.makeText(mContext, "No coordinates were returned for the address", Toast.LENGTH_SHORT).show();
                        }
                        // Checked again because the IOException branch may already have dismissed
                        // the dialog.
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    } else {
                        Toast.makeText(mContext, "You didn't enter a valid or long enough address, don't skimp!", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });

        // The toggle starts checked when test mode is already on.
        if (C.IN_TEST_MODE) {testURLToggle.setChecked(true);}

    }

    /**
     * Runs after the ToggleButton has already flipped its own checked state, so each branch sets
     * it explicitly to match C.IN_TEST_MODE.
     */
    public void setTestMode(){
        if (C.IN_TEST_MODE) {
            testURLToggle.setChecked(false);
            ActiveApplication.getAwClient().clearUrlOverride();
            C.IN_TEST_MODE = false;
            Toast.makeText(mContext, "You have reverted back to original live url:" + ActiveApplication.getAwClient().getLiveUrl(), Toast.LENGTH_SHORT).show();
            ((MapResultsActivity)mContext).getFragmentManager().popBackStackImmediate();
        } else {
            final String testURLString = testURL.getText().toString();

            // A URL under 5 characters clears any override and keeps test mode off.
            if (testURLString.length() < 5) {
                ActiveApplication.getAwClient().clearUrlOverride();
                C.IN_TEST_MODE = false;
                testURLToggle.setChecked(false);
                Toast.makeText(mContext, "You should enter a real dev URL for testing", Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Update all fired URLs w/ prefix " + testURLString + "?");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The override is applied only on OK, after which the screen closes.
                        ActiveApplication.getAwClient().setUrlOverride(testURLString);
                        C.IN_TEST_MODE = true;
                        testURLToggle.setChecked(true);
                        ((MapResultsActivity) mContext).getFragmentManager().popBackStackImmediate();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel unchecks the toggle that the click had checked, leaving test mode
                        // off.
                        testURLToggle.setChecked(false);
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }
    }



}
