/*
 * Stand-in for the phone's back key as Android handles it: Robolectric's ShadowActivity replaces
 * Activity.onBackPressed with a plain finish(), so the app's super.onBackPressed() (MapResultsActivity)
 * never popped a fragment. This shadow keeps everything else of ShadowActivity and runs Android's
 * own onBackPressed (pop the fragment back stack, else finish). Registered for every test in
 * src/test/resources/robolectric.properties.
 */
package com.renredex.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(Activity.class)
public class ShadowBackActivity extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected void onBackPressed() {
		reflector(AndroidActivity.class, activity).onBackPressed();
	}

	@ForType(Activity.class)
	interface AndroidActivity {
		@Direct
		void onBackPressed();
	}
}
