// Stand-in for Google Play services base (com.google.android.gms.common.api.PendingResult), written from the app's calls.
package com.google.android.gms.common.api;

/** What the location calls return; the app ignores it, and the stand-in calls complete at once. */
public interface PendingResult {
}
