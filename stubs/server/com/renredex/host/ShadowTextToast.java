/*
 * Stand-in for the text toasts Android gives an app that targets SDK 22 (the manifest's
 * targetSdkVersion): below Android R targets, Toast.makeText builds the toast's text view at once
 * (ToastPresenter.getTextToastView, with its android.R.id.message TextView), so getView() is not
 * null. Robolectric's ShadowToast leaves the view null. Registered for every test in
 * src/test/resources/robolectric.properties.
 */
package com.renredex.host;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		toast.setView(ToastPresenter.getTextToastView(context, text));
		return toast;
	}
}
