/*
 * Turns plain names, property IDs and realtor rebrands into screen paths such as "property/123"
 * and hands them to ActiveApplication's screen-view sender.
 */
package com.renredex.activemobile;

import android.content.Context;

import com.renredex.config.C;

public final class BJAnalytics {
    public static void sendPlainView(String plainview, Context ctxt) {
        sendView(plainview,ctxt);
    }
    public static void sendProperty(String propid, Context ctxt) {
        if (propid != null) {
            sendView("property/"+propid,ctxt);
        }
    }
    public static void sendRealtor(String realtorRebrand, Context ctxt) {
        // A null rebrand, or the default realtor's rebrand, sends nothing.
        if ((realtorRebrand != null) && (!realtorRebrand.equals(C.DEFAULT_REALTOR.getRebrand()))) {
            sendView("realtor/" + realtorRebrand, ctxt);
        }
    }

    public static void sendView(String viewstring, Context ctxt) {
        ActiveApplication.sendAnalyticsScreenString(viewstring);
    }
}
