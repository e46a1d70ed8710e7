// Stand-in for the Android support library (android.support.v4.app.ActionBarDrawerToggle, missing from support-v4 r7), written from the app's calls.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/** Ties the action bar's drawer indicator to a DrawerLayout; the stand-in only listens (subclasses override). */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerOpened(View drawerView) {
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
}
