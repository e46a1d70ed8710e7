/*
 * Receives the install referrer broadcast, first passing it to the analytics campaign receiver and
 * then reading the referrer's utm parameters. When the campaign is mobile_download and the source
 * is non-empty and not google-play, the source is saved as InstallReferral in the
 * installPrefrences preferences.
 */
package com.renredex.activemobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.net.URLDecoder;
import java.util.Set;

public class CustomReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Forward the broadcast to the Google Analytics campaign receiver
        new CampaignTrackingReceiver().onReceive(context, intent);

        if (intent != null && intent.hasExtra("referrer")) {
            String referrerString = intent.getStringExtra("referrer");
            try {
                referrerString = URLDecoder.decode(referrerString, "UTF-8");
                if ((!TextUtils.isEmpty(referrerString)) &&
                        (referrerString.startsWith("utm_source&utm_source="))) {
                    referrerString = referrerString.replace("utm_source&utm_source=", "utm_source=");
                }

                // The referrer becomes the query of a fixed URL so Uri can split it into named
                // parameters.
                Uri referralUri = Uri.parse("http://www.branding.example/mobile_app_branding_dummy?"+referrerString);
                Set<String> uriParams = referralUri.getQueryParameterNames();

                if ((uriParams != null) &&
                    (uriParams.contains("utm_source")) &&
                    (uriParams.contains("utm_campaign")) &&
                    (referralUri.getQueryParameter("utm_campaign").equals("mobile_download"))
                    ) {
                    String rebrandReferral = referralUri.getQueryParameter("utm_source");

                    if ((!TextUtils.isEmpty(rebrandReferral)) && (!rebrandReferral.equals("google-play"))) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences("installPrefrences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("InstallReferral", rebrandReferral);
                        // commit writes synchronously, so the value is stored before onReceive
                        // returns.
                        editor.commit();
                    }
                }
            } catch (Exception e) {
                // Catches decoding failures, such as malformed percent escapes, so a bad referrer
                // is only logged.
                Log.e("LOG_BRANDING", "[CustomReceiver] Unsupported encoding or other fail:"+e.getMessage());
            }
        }
    }
}
