// Stand-in for Google Play services Analytics (com.google.android.gms.analytics.CampaignTrackingReceiver), written from the app's calls.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Install-referrer receiver; the stand-in records no campaign. */
public class CampaignTrackingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
