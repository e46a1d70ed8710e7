package com.renredex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renredex.account.AccountJobsTest;
import com.renredex.account.AccountManager;
import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.CustomReceiver;
import com.renredex.activemobile.R;
import com.renredex.cells.DimDialog;
import com.renredex.host.Phone;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Realtor;
import com.renredex.stubserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 17: branding by an agent's code, and the company page. */
@RunWith(RobolectricTestRunner.class)
public class BrandingTest {

	@Before
	public void freshProcess() {
		ReplacementServer.start().reset();
		ActiveApplication.setBrandedRealtor(null);
		AccountManager.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
	}

	@Test
	public void aDeepLinkBrandsTheAgentWhoIsThenMyRealtor() {
		MapResultsActivity a = Phone.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("activemobile://brand?code=laurenmitchell")));
		assertEquals("Lauren Mitchell", brandedName(a));
		// Signed out: the agent is bound to the app at once and the screen waits for a choice.
		Phone.settle(1000);
		assertEquals("Lauren Mitchell", ActiveApplication.getBrandedRealtor().getName());

		a.launcher.returnFragment("branded").getView().findViewById(R.id.iv_BrandedNoThanks).performClick();
		waitForMap(a);
		assertEquals("Lauren Mitchell", myRealtorRowText(a));

		Frag_RealtorBio bio = openMyRealtor(a);
		assertEquals("Lauren Mitchell", AgentsJobsTest.text(bio.bioHeader, R.id.tv_RealtorBioName));
		assertEquals(View.GONE, bio.bioHeader.findViewById(R.id.btn_MakePreferred).getVisibility());
	}

	@Test
	public void anInstallReferrerArrivingWhileTheAppRunsBrandsItsAgent() {
		MapResultsActivity a = Phone.startToMap(null);
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source%3Dpriyapatel%26utm_medium%3Dshare%26utm_campaign%3Dmobile_download");
		new CustomReceiver().onReceive(a.getApplicationContext(), referrer);
		assertEquals("Priya Patel", brandedName(a));
		Phone.settle(1000);
		assertEquals("Priya Patel", ActiveApplication.getBrandedRealtor().getName());
		Realtor saved = (Realtor) AccountManager.getInstance().readObjectFromFile(a, "hardcoded_realtor.txt");
		assertEquals("priyapatel", saved.getRebrand());
		assertEquals("Priya Patel", myRealtorRowText(a));
	}

	@Test
	public void anInstallReferrerStoredBeforeTheStartBrandsItsAgent() {
		referred(RuntimeEnvironment.getApplication(), "utm_source=priyapatel&utm_campaign=mobile_download");
		MapResultsActivity a = Phone.launch(null);
		assertEquals("Priya Patel", brandedName(a));
	}

	/** Signed in, the branded screen left before it asks about the agent asks nothing later. */
	@Test
	public void leavingTheBrandedScreenBeforeItAsksAsksNothing() {
		MapResultsActivity a = Phone.startToMap(null);
		signIn(a);
		referred(a.getApplicationContext(), "utm_source%3Dpriyapatel%26utm_campaign%3Dmobile_download");
		assertEquals("Priya Patel", brandedName(a));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		a.onBackPressed();
		Phone.settle(1500);
		assertNull(a.launcher.returnFragment("branded"));
		assertNull(Phone.shownDialog());
	}

	/** Signed in, a Yes to the new agent followed at once by Back leaves the app running on the map. */
	@Test
	public void backRightAfterTakingTheBrandedAgentIsHarmless() {
		MapResultsActivity a = Phone.startToMap(null);
		signIn(a);
		referred(a.getApplicationContext(), "utm_source%3Dpriyapatel%26utm_campaign%3Dmobile_download");
		assertEquals("Priya Patel", brandedName(a));
		assertTrue(Phone.runUntil(() -> Phone.shownDialog() instanceof AlertDialog, 5000));
		((AlertDialog) Phone.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		a.onBackPressed();
		Phone.settle(1500);
		assertNull(a.launcher.returnFragment("branded"));
		assertEquals("Priya Patel", AccountManager.getInstance().getAccountToken().getRealtor().getName());
	}

	@Test
	public void theSavedBrandedAgentIsMyRealtorOnTheNextStart() throws Exception {
		Realtor daniel = new Realtor("danielokafor");
		daniel.setName("Daniel Okafor");
		daniel.setId("504");
		Context app = RuntimeEnvironment.getApplication();
		AccountManager.getInstance().writeObjectToFile(app, daniel, "hardcoded_realtor.txt");
		// The process starts again with that file on the phone.
		java.lang.reflect.Field once = ActiveApplication.class.getDeclaredField("initialized");
		once.setAccessible(true);
		once.setBoolean(null, false);
		((ActiveApplication) app).startInit();

		MapResultsActivity a = Phone.startToMap(null);
		assertNull(a.launcher.returnFragment("branded"));
		assertEquals("Daniel Okafor", myRealtorRowText(a));
		Frag_RealtorBio bio = openMyRealtor(a);
		assertEquals("Daniel Okafor", AgentsJobsTest.text(bio.bioHeader, R.id.tv_RealtorBioName));
		assertEquals("Oakhaven Homes South Tampa", AgentsJobsTest.text(bio.bioHeader, R.id.tv_RealtorBioOffice));
	}

	@Test
	public void anUnknownCodeBrandsNothing() {
		MapResultsActivity a = Phone.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("activemobile://brand?code=nosuchagent")));
		waitForMap(a);
		assertNull(a.launcher.returnFragment("branded"));
		assertFalse(ActiveApplication.hasBrandedRealtor());
		assertEquals("My Realtor", myRealtorRowText(a));
	}

	@Test
	public void theCompanyBarOpensTheCompanyPageAndCallsTheCompany() {
		MapResultsActivity a = Phone.startToMap(null);
		ViewGroup companyBar = (ViewGroup) a.findViewById(R.id.mapFooterCompanyBar);
		companyBar.performClick();
		assertTrue(Phone.runUntil(() -> AgentsJobsTest.bio(a) != null && AgentsJobsTest.bio(a).parallax.getAdapter() != null, 10000));
		Frag_RealtorBio bio = AgentsJobsTest.bio(a);
		assertEquals("Oakhaven Homes", AgentsJobsTest.text(bio.bioHeader, R.id.tv_RealtorBioName));
		assertEquals(View.GONE, bio.bioHeader.findViewById(R.id.btn_ShareAgent).getVisibility());
		assertEquals(View.GONE, bio.bioHeader.findViewById(R.id.btn_AddToContacts).getVisibility());
		AgentsJobsTest.tapContactRow(bio, "Office Number");
		assertEquals("tel:18005550100", shadowOf(a).getNextStartedActivity().getData().toString());

		TextView offices = (TextView) bio.bioHeader.findViewById(R.id.btn_MakePreferred);
		assertEquals("Our Offices", offices.getText().toString());
		offices.performClick();
		assertTrue(Phone.runUntil(() -> a.launcher.returnFragment("favplaces") != null, 10000));
		assertEquals(4, AccountManager.getInstance().getOffices().size());

		// The bar's "Call" dials the company.
		View call = companyBar.getChildAt(companyBar.getChildCount() - 1);
		call.performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:(813) 555-0100", dial.getData().toString());
	}

	/** The app going away while the company's offices load is quiet when their reply comes. */
	@Test
	public void theOfficesReplyAfterTheAppHasGoneIsIgnored() {
		MapResultsActivity a = Phone.startToMap(null);
		a.findViewById(R.id.mapFooterCompanyBar).performClick();
		assertTrue(Phone.runUntil(() -> AgentsJobsTest.bio(a) != null && AgentsJobsTest.bio(a).parallax.getAdapter() != null, 10000));
		AgentsJobsTest.bio(a).bioHeader.findViewById(R.id.btn_MakePreferred).performClick();
		// The user leaves the app and Android reclaims the activity before the reply arrives.
		Phone.controller.pause().stop().destroy();
		Phone.settle(1500);
		assertNull(a.getFragmentManager().findFragmentByTag("favplaces"));
	}

	/** Referrer parsing: only a mobile_download campaign names a brand, and google-play is no brand. */
	@Test
	public void theInstallReferrerKeepsOnlyAMobileDownloadSource() {
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("rachelkim", referred(app, "utm_source=rachelkim&utm_campaign=mobile_download"));
		assertEquals("tylermorgan", referred(app, "utm_campaign%3Dmobile_download%26utm_source%3Dtylermorgan"));
		assertEquals("ninaalvarez", referred(app, "utm_source&utm_source=ninaalvarez&utm_campaign=mobile_download"));
		// None of these replaces the kept brand.
		assertEquals("ninaalvarez", referred(app, "utm_source=google-play&utm_campaign=mobile_download"));
		assertEquals("ninaalvarez", referred(app, "utm_source=ethannguyen&utm_campaign=spring_sale"));
		assertEquals("ninaalvarez", referred(app, "utm_campaign=mobile_download"));
		assertEquals("ninaalvarez", referred(app, "utm_source=&utm_campaign=mobile_download"));
	}

	/** A code brands a new agent unless it is empty or the agent already branded (in any case). */
	@Test
	public void onlyANewNonEmptyCodeBrands() {
		assertNull(ActiveApplication.shouldBrandRealtor((String) null));
		assertNull(ActiveApplication.shouldBrandRealtor("   "));
		assertEquals("marcusbell", ActiveApplication.shouldBrandRealtor("marcusbell").getRebrand());
		ActiveApplication.setBrandedRealtor(new Realtor("marcusbell"));
		assertNull(ActiveApplication.shouldBrandRealtor("MarcusBell"));
		assertEquals("rachelkim", ActiveApplication.shouldBrandRealtor("rachelkim").getRebrand());
	}

	// ---------------------------------------------------------------------------------------------

	private static String referred(Context app, String referrer) {
		new CustomReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
		return app.getSharedPreferences("installPrefrences", Context.MODE_PRIVATE).getString("InstallReferral", null);
	}

	/** Logs in from the drawer as the seeded buyer. */
	private static void signIn(final MapResultsActivity a) {
		a.aSlider.getView(0, null, a.mDrawerList).performClick();
		AccountJobsTest.login(a, "buyer@example.com", "oakhaven1");
	}

	/** The branded screen's agent name, once the screen has the agent from the server. */
	private static String brandedName(final MapResultsActivity a) {
		runTappingLegend(() -> {
			Frag_BrandingScreen b = (Frag_BrandingScreen) a.launcher.returnFragment("branded");
			return b != null && b.getView() != null
					&& ((TextView) b.getView().findViewById(R.id.tv_BrandedRealtorName)).getText().length() > 0;
		});
		return AgentsJobsTest.text(a.launcher.returnFragment("branded").getView(), R.id.tv_BrandedRealtorName);
	}

	/** Runs until the map's first search is shown, tapping away the first run's help legend. */
	private static void waitForMap(final MapResultsActivity a) {
		runTappingLegend(() -> a.bossManager != null && a.bossManager.getProperties() != null
				&& !Phone.headerText(a).isEmpty() && !Phone.headerText(a).startsWith("Loading"));
	}

	/** Runs until cond holds, tapping away the first run's help legend as a user would. */
	private static void runTappingLegend(java.util.function.BooleanSupplier cond) {
		for (int i = 0; i < 3 && !cond.getAsBoolean(); i++) {
			Phone.runUntil(() -> cond.getAsBoolean() || Phone.shownDialog() instanceof DimDialog, 30000);
			if (Phone.shownDialog() instanceof DimDialog && !cond.getAsBoolean())
				Phone.tapDialog(0);
		}
		assertTrue(cond.getAsBoolean());
	}

	private static String myRealtorRowText(MapResultsActivity a) {
		return AgentsJobsTest.text(a.aSlider.getView(2, null, a.mDrawerList), R.id.tv_SingleItemTitle);
	}

	private static Frag_RealtorBio openMyRealtor(final MapResultsActivity a) {
		a.aSlider.getView(2, null, a.mDrawerList).performClick();
		assertTrue(Phone.runUntil(() -> AgentsJobsTest.bio(a) != null && AgentsJobsTest.bio(a).parallax.getAdapter() != null, 20000));
		Phone.settle(200);
		return AgentsJobsTest.bio(a);
	}
}
