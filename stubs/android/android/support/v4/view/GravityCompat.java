// Stand-in for the Android support library (android.support.v4.view.GravityCompat, missing from support-v4 r7), written from the app's calls.
package android.support.v4.view;

import android.view.Gravity;

public class GravityCompat {
	public static final int START = Gravity.START;
}
