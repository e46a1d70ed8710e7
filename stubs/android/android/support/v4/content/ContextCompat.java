// Stand-in for the Android support library (android.support.v4.content.ContextCompat, missing from support-v4 r7), written from the app's calls.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Hands on to the Context. */
public class ContextCompat {
	public static int getColor(Context context, int id) {
		return context.getColor(id);
	}

	public static Drawable getDrawable(Context context, int id) {
		return context.getDrawable(id);
	}
}
