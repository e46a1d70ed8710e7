/*
 * Builds each screen fragment of the map results activity with its argument bundle and commits it
 * into the activity's content frame through one FragmentManager, pushing each transaction onto the
 * back stack under the fragment's tag. Most show methods go through addFragmentOnce, which flushes
 * pending transactions and refuses a tag already present, except the boss tag, which may stack
 * again when its view type differs. Many callers then log an analytics view only when
 * addFragmentOnce reports that the fragment was actually added. showRealtorPage builds its own
 * transaction and so skips the duplicate check. The tags double as back-stack names, so
 * hideCallout and returnFragment look fragments up by the same strings.
 */
package com.renredex.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.BJAnalytics;
import com.renredex.activemobile.R;
import com.renredex.config.C;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Office;
import com.renredex.models.Property;
import com.renredex.models.Realtor;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public final class FragmentLAUNCHER
{
	public static final int FS_BIO=0;
	public static final int FS_TERMSCONDITIONS=1;
	public static final int FS_PRIVACYPOLICY=2;
	public static final int FS_VIDEOVIRTUALTOUR=3;

	//fragment tags
	public static final String TAG_SPLASH="splash";
	/**
	 * This tag and TAG_SPLASH always get instant animations in addFragmentOnce, whatever
	 * animations the caller passes.
	 */
	public static final String TAG_XSPLASH="xsplash";
	public static final String TAG_CALLOUT="callout";
	public static final String TAG_LOGIN="login";
	public static final String TAG_FILTER="filter";
	public static final String TAG_PROPDETAILS="propdetails";
	public static final String TAG_BRANDED="branded";
	public static final String TAG_MORTGAGE="mortgage";
	/**
	 * The only tag addFragmentOnce lets appear twice, and only when the new fragment's bosstype
	 * differs from the existing one's typeofview.
	 */
	public static final String TAG_BOSS="boss";
	public static final String TAG_REALTORLIST="realtorlist";
	public static final String TAG_FAVPLACES="favplaces";
	public static final String TAG_FULLSCREEN="fullscreen";
	public static final String TAG_ADMIN="admin";
	public static final String TAG_CATEGORIES="categories";
	public static final String TAG_CONTACT="contact";
	public static final String TAG_REALTORBIO="realtorbio";
	public static final String TAG_AR="ar";
	public static final String TAG_TEST="test";

	/**
	 * Read from the activity once; addFragmentOnce and returnFragment return false or null when it
	 * is null, but the other methods call it directly.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Its id is the container for every add and replace made here.
	 */
	private View fragmentContainer;
	private MapResultsActivity activity;

	/**
	 * Must run after the activity has set its layout, or content_frame is not found and later
	 * getId calls fail.
	 */
	public FragmentLAUNCHER(MapResultsActivity mapres){
		activity=mapres;
		fragmentContainer=activity.findViewById(R.id.content_frame);
		fragmentManager=activity.getFragmentManager();
	}

	/**Start a fragment if it's not already started
	 * @param f The {@link android.app.Fragment} to add
	 * @param animIn Animation in if fragment is new
	 * @param animOut Animation out if fragment is new
	 * @param animPopIn Animation in if popping a fragment
	 * @param animPopOut Animation out if popping a fragment
	 * @param addOnly If true, {@link android.app.FragmentTransaction#add(int, Fragment, String)}, else {@link android.app.FragmentTransaction#replace(int, Fragment, String)}
	 * @param tag To add to backstack as
	 * @return true if added, false if there is no fragment manager or the fragment exists already
	 */
	private Boolean addFragmentOnce(final Fragment f, final int animIn, final int animOut,
		final int animPopIn, final int animPopOut, final Boolean addOnly, final String tag)
	{
		if (fragmentManager==null) return false;
		// Flushes earlier commits so a fragment committed but not yet attached is found by tag;
		// without it two quick calls could each add the same tag.
		fragmentManager.executePendingTransactions();
		// A repeated tag returns false, so callers skip their analytics. The tag must be non-null
		// because equals is called on it.
		if (fragmentManager.findFragmentByTag(tag)!=null && !tag.equals(TAG_BOSS)) return false;

		// For the boss tag the existing Frag_Boss's typeofview is compared with the new "bosstype"
		// argument: an existing list-mode boss plus a settings request adds a second boss, while
		// the same type returns false. f must carry arguments containing "bosstype".
		if (fragmentManager.findFragmentByTag(tag)!=null && tag.equals(TAG_BOSS))
		{
			int prev_type=((Frag_Boss)fragmentManager.findFragmentByTag(tag)).typeofview;
			int new_type=f.getArguments().getInt("bosstype");
			if (new_type==prev_type) return false;
		}

		FragmentTransaction ft=fragmentManager.beginTransaction();
		// Splash screens ignore the passed animations and appear instantly.
		if (tag.equals(TAG_SPLASH) || tag.equals(TAG_XSPLASH))
			ft.setCustomAnimations(R.anim.instant_in,R.anim.instant_out,R.anim.instant_in,R.anim.instant_out);
		else ft.setCustomAnimations(animIn,animOut,animPopIn,animPopOut);

		// add keeps the current fragment underneath; replace removes the fragments already in the
		// container.
		if (addOnly) ft.add(fragmentContainer.getId(),f,tag);
		else ft.replace(fragmentContainer.getId(),f,tag);

		// The back-stack name equals the tag, which lets hideCallout pop by name.
		ft.addToBackStack(tag);
		// commit is asynchronous; the next call's executePendingTransactions makes it visible to
		// the duplicate check.
		ft.commit();
		return true;
	}

	/**
	 * Pop the callout fragment off the back stack if it is showing
	 * @param fM Calling Activity's FragmentManager
	 */
	public void hideCallout(final FragmentManager fM){
		// Pops synchronously the callout entry and, being inclusive, every back-stack entry above
		// it.
		if (fM!=null && fM.findFragmentByTag(TAG_CALLOUT)!=null)
			fM.popBackStackImmediate(TAG_CALLOUT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	public final void showTestAR(Bundle b){
		Frag_ARTest f=new Frag_ARTest();
		f.setArguments(b);
		// Analytics are sent only when the AR fragment was newly added.
		if (addFragmentOnce(f,android.R.animator.fade_in,android.R.animator.fade_out,android.R.animator.fade_in,android.R.animator.fade_out,true,TAG_AR))
			BJAnalytics.sendPlainView(TAG_AR,ActiveApplication.getContext());
	}

	/**
	 * Does not use addFragmentOnce, so each call stacks another bio fragment even if one is
	 * already showing.
	 */
	public final void showRealtorPage(Realtor r, Boolean isTeamMember, Boolean addOnly, boolean fromIDXListing,
		Office ofc, Fragment parentFragment)
	{
		Realtor rb;

		// Analytics use the passed realtor r even when a branded realtor is shown instead, so r
		// must be non-null when ofc is null.
		if (ofc==null) BJAnalytics.sendRealtor(r.getRebrand(),ActiveApplication.getContext());
		MapOpsHelper.killDrawer();

		FragmentTransaction ft=fragmentManager.beginTransaction();

		Frag_RealtorBio fb=new Frag_RealtorBio();
		fb.callingFragment=parentFragment;

		//If rebrand, default to that realtor
		//Else, use realtor passed in
		if (ActiveApplication.hasBrandedRealtor())
			rb=ActiveApplication.getBrandedRealtor(); else rb=r;

		Bundle b=new Bundle();
		if (ofc!=null) b.putSerializable("office",ofc);
		b.putBoolean("fromIDX",fromIDXListing);
		b.putSerializable("realtorBio",rb);
		// Adding over the current screen: team members get a card flip, others slide left to
		// right, and no "actionbar" flag is set.
		if (addOnly){
			fb.setArguments(b);
			if (isTeamMember) ft.setCustomAnimations(C.ANIM_CARDFLIPIN,C.ANIM_CARDFLIPOUT,
				C.ANIM_CARDFLIPIN,C.ANIM_CARDFLIPOUT);
			else
				ft.setCustomAnimations(C.ANIM_LEFTTORIGHT,android.R.animator.fade_out,C.ANIM_LEFTTORIGHT,android.R.animator.fade_out);
			ft.add(fragmentContainer.getId(),fb,TAG_REALTORBIO);
		} else{
			// The replace path asks for the action bar. The default realtor slides up from the
			// bottom, others slide left to right; rb's rebrand must be non-null as equals is
			// called on it.
			b.putBoolean("actionbar",true);
			fb.setArguments(b);
			if (rb.getRebrand().equals(C.DEFAULT_REALTOR.getRebrand())) //up from bottom
			ft.setCustomAnimations(C.ANIM_UPFROMBOTTOM,android.R.animator.fade_out,
				C.ANIM_UPFROMBOTTOM,android.R.animator.fade_out);
			else //left to right
				ft.setCustomAnimations(C.ANIM_LEFTTORIGHT,android.R.animator.fade_out,
					C.ANIM_LEFTTORIGHT,android.R.animator.fade_out);

			ft.replace(fragmentContainer.getId(), fb,TAG_REALTORBIO);
		}
		ft.addToBackStack(TAG_REALTORBIO);
		ft.commit();
	}

	public final void showMyFavoritePlaces(Fragment parentFragment, int viewType, Property targetProperty){
		Frag_FavPlaces fp=new Frag_FavPlaces();
		fp.callingFragment=parentFragment;

		Bundle b=new Bundle();
		// The property is optional; placeViewType is always stored.
		if (targetProperty!=null) b.putSerializable("property",targetProperty);
		b.putInt("placeViewType",viewType);
		fp.setArguments(b);
		addFragmentOnce(fp,R.anim.slide_in_left,
			android.R.animator.fade_out,R.anim.slide_in_left,R.anim.slide_out_left,true,TAG_FAVPLACES);
	}

	/**
	 * Unlike most callers, the calling fragment is passed here as a String.
	 */
	public final void showAdminOnlyPage(String parentFragment){
		Frag_AdminOnly a=new Frag_AdminOnly();
		a.callingFragment=parentFragment;
		addFragmentOnce(a,R.anim.slide_in_left,
			android.R.animator.fade_out,R.anim.slide_in_left,R.anim.slide_out_left,true,TAG_ADMIN);
	}

	public final void showCallout(Property p){

		// The callout is only shown while no boss fragment is present; otherwise the call does
		// nothing.
		if (fragmentManager.findFragmentByTag(TAG_BOSS)==null){
			Frag_Callout fc=new Frag_Callout();
			Bundle b=new Bundle();
			b.putSerializable("property",p);
			fc.setArguments(b);
			addFragmentOnce(fc,R.anim.slide_in_up,
				android.R.animator.fade_out,R.anim.slide_in_up,android.R.animator.fade_out,true,TAG_CALLOUT);
		}
	}

	public final void showXSplash(Boolean showDisclaimer, Boolean showLocationPrompt, Boolean showTips,
	                        int showLoading, Realtor brandedRealtor){

		// XSplash gets instant animations inside addFragmentOnce, so the slide_in_up passed here
		// has no effect.
		Frag_XSplash f=Frag_XSplash.newInstance(showDisclaimer,showLocationPrompt,showTips,showLoading,brandedRealtor);
		addFragmentOnce(f, R.anim.slide_in_up,
			android.R.animator.fade_out, R.anim.slide_in_up, android.R.animator.fade_out, true, TAG_XSPLASH);
	}

	public final void showFilters(Boolean fromMap){
		Frag_Filter filter=new Frag_Filter();

		Bundle b=new Bundle();

		b.putBoolean("fromMap",fromMap);
		filter.setArguments(b);

		// The "advancedSearch" view is logged only when the filter fragment was newly added.
		if (addFragmentOnce(filter,R.anim.slide_in_up,
			android.R.animator.fade_out,R.anim.slide_in_up,R.anim.slide_out_up,true,TAG_FILTER)){
			BJAnalytics.sendPlainView("advancedSearch",ActiveApplication.getContext());
		}
	}

	/**
	 * Returns null when there is no manager or nothing under the tag. It does not flush pending
	 * transactions, so a fragment committed just before may not be found yet.
	 */
	public Fragment returnFragment(String tag)
	{
		if (fragmentManager== null) return null;
		return fragmentManager.findFragmentByTag(tag);
	}

	public final void showFullScreen(String title, String body, int helpPosition, Boolean isCompany,
	                            Boolean addOnly, int viewType, String parentFragment)
	{
		Frag_FullScreen f=new Frag_FullScreen();
		f.callingFragment=parentFragment;

		Bundle b=new Bundle();
		// A helpPosition of 0 or more selects help mode and stores only "help"; -1 stores
		// "viewtype" instead. For example, helpPosition 2 gives help=2 and no viewtype.
		if (helpPosition>-1) b.putInt("help",helpPosition);
		else b.putInt("viewtype",viewType);

		b.putString("title",title);
		b.putString("body",body);
		b.putBoolean("iscompany",isCompany);

		f.setArguments(b);

		addFragmentOnce(f,R.anim.slide_in_left,android.R.animator.fade_out,
			R.anim.slide_in_left,android.R.animator.fade_out,addOnly,TAG_FULLSCREEN);
	}

	public final void showContactForm(int formType, String property_id,
	                             String realtor_id, String division, Boolean addOnly, Fragment parentFragment)
	{
		Frag_Contact cf=new Frag_Contact();
		cf.callingFragment=parentFragment;

		Bundle b=new Bundle();
		b.putInt("form_type",formType);
		if (property_id!=null) b.putString("property_id",property_id);
		if (division!=null) b.putString("division",division);
		// lead_realtor is set only when a realtor id is given, and a branded realtor's id
		// overrides it: realtor_id "12" with branded realtor id 7 stores "7".
		if (realtor_id!=null)
		{
			if (ActiveApplication.hasBrandedRealtor())
				b.putString("lead_realtor",
					String.valueOf(ActiveApplication.getBrandedRealtor().getId()));
			else b.putString("lead_realtor",realtor_id);
		}

		cf.setArguments(b);
		if (addFragmentOnce(cf,C.ANIM_LEFTTORIGHT,
			android.R.animator.fade_out,C.ANIM_LEFTTORIGHT,
			android.R.animator.fade_out,addOnly,TAG_CONTACT))
		{
			BJAnalytics.sendPlainView("contact",ActiveApplication.getContext());
		}
	}

	public final void showCategoryPage(Boolean addOnly, Fragment parentFragment){
		// The parent goes through the constructor; no argument bundle is set.
		Frag_NewCategory fc=new Frag_NewCategory(parentFragment);
		addFragmentOnce(fc,C.ANIM_CARDFLIPIN,C.ANIM_CARDFLIPOUT,C.ANIM_CARDFLIPIN,C.ANIM_CARDFLIPOUT,addOnly,TAG_CATEGORIES);
	}

	public final void showMortgageCalculator(String propertyID, Boolean addOnly, Fragment parentFragment, Boolean isAreaStats){

		// The action bar is hidden before the add, even when addFragmentOnce then declines because
		// a mortgage fragment already exists.
		activity.headerBar.showHideActionbar(false);
		Frag_Mortgage f = new Frag_Mortgage();
		f.callingFragment = parentFragment;

		Bundle b=new Bundle();
		b.putString("propID",propertyID);
		b.putBoolean("isAreaStats",isAreaStats);
		f.setArguments(b);

		if (addFragmentOnce(f, C.ANIM_LEFTTORIGHT,
			C.ANIM_CARDFLIPOUT, C.ANIM_LEFTTORIGHT,
			C.ANIM_CARDFLIPOUT, addOnly, TAG_MORTGAGE))
		{
			// Area-stats use is not logged as a mortgage calculator view.
			if (!isAreaStats)
				BJAnalytics.sendPlainView("mortgageCalculator", ActiveApplication.getContext());
		}
	}

	public final void showBoss(int type, ArrayList<Property> propArray,Property singleProp,LatLng clusterPosition,
	                      Boolean addOnly, Fragment parentFragment, ImageView mapToggleButton)
	{
		Frag_Boss boss=new Frag_Boss();
		boss.callingFragment=parentFragment;

		Bundle b=new Bundle();
		b.putInt("bosstype",type);
		// Cluster coordinates are stored only together with a property list, as a two-element
		// array of latitude then longitude.
		if (propArray!=null){
			b.putSerializable("clusterproperties",propArray);
			if (clusterPosition!=null){
				double[] coords={clusterPosition.latitude, clusterPosition.longitude};
				b.putDoubleArray("clustercoords",coords);
			}
		}
		if (singleProp!=null) b.putSerializable("property",singleProp);

		boss.setArguments(b);
		// A boss of the same type already present is rejected; a different type is stacked on top.
		if (addFragmentOnce(boss,C.ANIM_LEFTTORIGHT,
			C.ANIM_CARDFLIPOUT,C.ANIM_LEFTTORIGHT,
			C.ANIM_CARDFLIPOUT,addOnly,TAG_BOSS))
		{
			//In list mode, disable the map's list toggle button
			if (type==C.BOSS_LISTMODE)
			{
				// The toggle button is disabled only when a list-mode boss was actually added.
				if (mapToggleButton!=null) mapToggleButton.setEnabled(false);
				BJAnalytics.sendPlainView("list",ActiveApplication.getContext());
			}
			else if (type==C.BOSS_SETTINGS)
			{
				BJAnalytics.sendPlainView("settings/dash",ActiveApplication.getContext());
			}
		}
	}

	public final void showDetailsPage(Property p, Boolean addOnly, Boolean fromAR, Fragment callingFragment)
	{
		// The drawer is closed before the details page is shown.
		MapOpsHelper.killDrawer();
		Frag_PropDetails d=new Frag_PropDetails();

		d.fromAR=fromAR;
		d.callingFragment=callingFragment;

		Bundle b=new Bundle();
		b.putSerializable("property",p);
		d.setArguments(b);

		// Coming from AR always replaces the current screen, ignoring addOnly. In both branches
		// the property is logged only when the fragment was added and a company id exists.
		if (fromAR) {
			if (addFragmentOnce(d, R.anim.slide_in_left, android.R.animator.fade_out, R.anim.slide_in_left, android.R.animator.fade_out, false, TAG_PROPDETAILS)
				&& p!=null && p.getCompanyId()!=null) {
				BJAnalytics.sendProperty(p.getCompanyId(),ActiveApplication.getContext());
			}
		}else if (addFragmentOnce(d, R.anim.slide_in_left, android.R.animator.fade_out, R.anim.slide_in_left, android.R.animator.fade_out, addOnly, TAG_PROPDETAILS)
			&& p!=null && p.getCompanyId()!=null) {
			BJAnalytics.sendProperty(p.getCompanyId(),ActiveApplication.getContext());
		}

	}


	public final void showRealtorListFragment(ArrayList<Realtor> realtorList, Boolean chooseOnly, Boolean addOnly)
	{
		Fragment realtor_list=new Frag_RealtorList();

		Bundle b=new Bundle();
		// chooseonly is stored as the string "true" and is absent otherwise.
		if (chooseOnly) b.putString("chooseonly","true");
		b.putSerializable("realtor_list",realtorList);
		realtor_list.setArguments(b);

		if (addFragmentOnce(realtor_list, R.anim.slide_in_left,
			android.R.animator.fade_out,R.anim.slide_in_left,R.anim.slide_out_left,
			addOnly,TAG_REALTORLIST))
		{
			BJAnalytics.sendPlainView("realtorsList",ActiveApplication.getContext());
		}
	}

	public final void showBrandedFragment(String rebrand, Boolean showHintsAfter, Boolean doLocPrompt, LatLng location)
	{
		// newInstance builds the branding fragment's arguments from the four values.
		Fragment branding = Frag_BrandingScreen.newInstance(rebrand,showHintsAfter,doLocPrompt,location);
		addFragmentOnce(branding, R.anim.slide_in_left, android.R.animator.fade_out,
			R.anim.slide_in_left, R.anim.slide_out_left, true, TAG_BRANDED);
	}

	public final void showLoginPrompt(int cause, Fragment targetFragment, String realtorID)
	{
		// newInstance receives the target fragment, cause and realtor id; the login screen is
		// always added over the current one.
		Fragment login=Fragment_Login.newInstance(targetFragment,cause,realtorID);

		addFragmentOnce(login, R.anim.slide_in_left, android.R.animator.fade_out,
			R.anim.slide_in_left, R.anim.slide_out_left, true, TAG_LOGIN);
	}
}
