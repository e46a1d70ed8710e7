/*
 * Shows a realtor looked up by a rebrand code and lets the user make it the preferred agent; the
 * host must be a MapResultsActivity, since every activity access casts to it. newInstance packs
 * the code, the hint and prompt flags and an optional location into arguments. onCreate unpacks
 * them and builds a Realtor from the code, and onViewCreated starts a RealtorFeedAppender whose
 * answer comes back in realtorFeedParsed. A usable answer runs init, which wires the views and,
 * after a delay, calls determineShouldShowDialog: it either asks through a dialog or stores the
 * realtor without an account and enables the buttons. The screen closes by popping the back stack,
 * and onDestroyView then restores the host's bar and, given a location, continues the host's
 * startup.
 */
package com.renredex.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renredex.account.AccountManager;
import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.config.Utility;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Realtor;
import com.renredex.parser.RealtorFeedAppender;
import com.renredex.parser.RealtorFeedDelegate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.model.LatLng;

/**
 *
 * Screen that shows a branded realtor and offers to bind it as the preferred agent.
 *
 */
public class Frag_BrandingScreen extends Fragment implements RealtorFeedDelegate, View.OnClickListener {

  private Context mContext;
  /**
   * Assigned only in init, so hardBindRealtor and determineShouldShowDialog must not run before
   * init has.
   */
  private AccountManager accountManager;

  private Button btnLogin, btnRegister;
  private ImageView btnNoThanks;
  private TextView tvRealtorName;

  /**
   * Created in onCreate from the code alone; init reads the name and photo from this same object,
   * not from the realtor handed to realtorFeedParsed.
   */
  public Realtor brandedRealtor  = null;
  public Boolean showHintsAfter = false, missingRebrandCode = false, doLocPrompt = false;
  
  /**
   * Non-null only when the caller passed a location; it decides whether onDestroyView calls
   * setupAfterSplash.
   */
  private LatLng sendLocation = null;

  /**
   * Turned on only in the no-account branch of determineShouldShowDialog. Until then onClick
   * ignores every tap, so with an account token the dialog is the only way to answer.
   */
  private Boolean buttonsClickable = false;

  public static Frag_BrandingScreen newInstance(String rebrandCode, boolean showHintsAfter, boolean dolocprompt, LatLng location) {
    Frag_BrandingScreen fragment = new Frag_BrandingScreen();

    // Arguments are attached only for a non-empty code; otherwise onCreate sees no arguments, sets
    // missingRebrandCode, and the screen pops itself once its view exists.
    if(rebrandCode != null && rebrandCode.length() > 0) {
      Bundle args = new Bundle();
      args.putString("rebrand", rebrandCode);
      args.putBoolean("hintsafter", showHintsAfter);
      if(location != null){
        args.putDouble("latitude", location.latitude);
        args.putDouble("longitude", location.longitude);
      }
      
      args.putBoolean("locprompt", dolocprompt);
      fragment.setArguments(args);
    }
    return fragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    MapOpsHelper.hideHelpScreenImageView(true);
    // Casts the activity to MapResultsActivity, hides the help image and the action bar, and
    // closes any save-search dialog; onDestroyView brings the bar and the image back.
    if(((MapResultsActivity)activity).bossManager != null)
      ((MapResultsActivity)activity).bossManager.killSaveSearchDialog();
    ((MapResultsActivity)activity).headerBar.showHideActionbar(false);
  };

  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    String rebrand = null;
    if(getArguments() == null)
      missingRebrandCode = true;
    else{
      rebrand = getArguments().getString("rebrand", null);
      showHintsAfter = getArguments().getBoolean("hintsafter", false);
      doLocPrompt = getArguments().getBoolean("locprompt", false);
      // Both coordinates are written together in newInstance, so only the latitude key is checked
      // before the pair is read.
      if(getArguments().containsKey("latitude"))
        sendLocation = new LatLng(getArguments().getDouble("latitude", 0), getArguments().getDouble("longitude", 0));
    }
    // Arguments without a rebrand string are treated the same as no arguments at all.
    if(rebrand == null)
      missingRebrandCode = true;
    else{
      brandedRealtor = new Realtor(rebrand);
    }
  }
  
  /**
   * Binds with the account; whether the screen then closes by itself depends on an account token
   * existing at this point.
   */
  public void loginDone(){
    hardBindRealtor(true);
  }

  @Override
  public void onDestroyView() {
    // These host fields are cleared on every way out: missing code, failed lookup, No in the
    // dialog, or finished binding.
    super.onDestroyView();
    ((MapResultsActivity)getActivity()).prefsBrandedRealtor = null;
    ((MapResultsActivity)getActivity()).processRebrandCode = null;
    ((MapResultsActivity)getActivity()).headerBar.showHideActionbar(true);
    MapOpsHelper.hideHelpScreenImageView(false);
    // Without a passed location, setupAfterSplash is not called from here.
    if(sendLocation != null)
      ((MapResultsActivity)getActivity()).setupAfterSplash(sendLocation, showHintsAfter, doLocPrompt);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mContext = getActivity();
    return inflater.inflate(R.layout.yfrag_branded, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    if(!missingRebrandCode && brandedRealtor != null){
      // The lookup answers asynchronously through realtorFeedParsed; this fragment is passed both
      // as the calling fragment and as the delegate.
      new RealtorFeedAppender(mContext, this, brandedRealtor, this);
    } else
      getActivity().getFragmentManager().popBackStackImmediate();
  }

  @Override
  public void realtorFeedParsed(Realtor doneRealtor, Fragment callingFragment, Boolean success) {
    // The progress indicator is hidden whether or not the lookup worked.
    MapOpsHelper.showProgress(null, false, false);
    // A realtor is shown only if it has both a name and a rebrand value; anything else closes the
    // screen.
    if(doneRealtor != null && doneRealtor.getName() != null && doneRealtor.getRebrand() != null){
      init();
    } else
      getActivity().getFragmentManager().popBackStackImmediate();
  }

  public void init(){
    accountManager = AccountManager.getInstance();
    if(ActiveApplication.isClient(19))
      ((ImageView)getView().findViewById(R.id.iv_BrandedThankyou)).setColorFilter(mContext.getResources().getColor(R.color.brandedScreenNameTextColor));

    tvRealtorName = (TextView)getView().findViewById(R.id.tv_BrandedRealtorName);

    btnNoThanks = (ImageView)getView().findViewById(R.id.iv_BrandedNoThanks);
    btnLogin = (Button) getView().findViewById(R.id.iv_BrandedLogin);
    btnRegister = (Button) getView().findViewById(R.id.iv_BrandedRegister);

    // One listener serves all three views, and onClick tells them apart by view id.
    btnNoThanks.setOnClickListener(this);
    btnLogin.setOnClickListener(this);
    btnRegister.setOnClickListener(this);

    tvRealtorName.setText(brandedRealtor.getName());

    Utility.loadAgentPhoto((SimpleDraweeView)getView().findViewById(R.id.iv_BrandedRealtorPhoto), brandedRealtor, true, "240");

    // The 800 ms delay lets the screen show before a dialog may cover it; if the fragment leaves
    // first, nothing is bound or asked.
    final Handler h = new Handler();
    h.postDelayed(new Runnable() {
      public void run() {
        if(isAdded())
          determineShouldShowDialog();
      }
    }, 800);
  }
  
  /**
   * Always stores the realtor app-wide and on disk; the account gets it only when withAccount is
   * true and a token exists, and only that path closes the screen, after 500 ms, if it is still
   * shown.
   */
  public void hardBindRealtor(Boolean withAccount){
    ActiveApplication.setBrandedRealtor(brandedRealtor);
    accountManager.writeObjectToFile(mContext, brandedRealtor, "hardcoded_realtor.txt");
    // With no token, even withAccount true only stores the realtor locally and leaves the screen
    // open.
    if(withAccount && accountManager.getAccountToken() != null){
      accountManager.getAccountToken().setRealtor(brandedRealtor);
      accountManager.saveRealtor(mContext, brandedRealtor);
      final Handler h2 = new Handler();
      h2.postDelayed(new Runnable() {
        public void run() {
          if(isAdded())
            getActivity().getFragmentManager().popBackStackImmediate();
        }
      }, 500);
    }
  }

  /**
   * Picks one of three outcomes from the account token. A token whose realtor is set gets the
   * already-set question, and a token without one gets the plain change question. With no token,
   * the realtor is stored locally and the buttons are enabled for login, registration or
   * dismissal.
   */
  public void determineShouldShowDialog(){
    if(accountManager.getAccountToken() != null && accountManager.getAccountToken().getRealtor() != null){
      showChangeRealtorDialog("Preferred agent is already set, change to " + brandedRealtor.getName() + "?");
    }else if(accountManager.getAccountToken() != null){
      showChangeRealtorDialog("Change preferred agent to " + brandedRealtor.getName() + "?");
    }else{
      hardBindRealtor(false);
      buttonsClickable = true;
    }
  }

  private void showChangeRealtorDialog(String caption){
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
    .setMessage(caption);
    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A token always exists here, because the dialog is only shown with one, so binding
        // reaches the account and closes the screen.
        hardBindRealtor(true);
      }
    });
    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // No closes the screen without storing the realtor anywhere.
        getActivity().getFragmentManager().popBackStackImmediate();
      }
    });
    // The dialog is not cancelable, so it can only end through Yes or No.
    builder.setCancelable(false);

    builder.show();
  }

  @Override
  public void onClick(View v) {
    // Taps made before buttonsClickable is set are dropped without effect.
    if(buttonsClickable){
      if(v.getId() == btnNoThanks.getId())
        getActivity().getFragmentManager().popBackStackImmediate();
      else if(v.getId() == btnLogin.getId()){
        // The name is hidden while the login prompt covers the screen. The prompt gets this
        // fragment and the realtor id as text, with LOGIN_TOMAKEPREFERRED here and
        // LOGIN_REGTOMAKEPREFERRED for the register button.
        tvRealtorName.setVisibility(View.INVISIBLE);
        ((MapResultsActivity)mContext).launcher.showLoginPrompt(Fragment_Login.LOGIN_TOMAKEPREFERRED, this, String.valueOf(brandedRealtor.getId()));
      }else if(v.getId() == btnRegister.getId()){
        tvRealtorName.setVisibility(View.INVISIBLE);
        ((MapResultsActivity)mContext).launcher.showLoginPrompt(Fragment_Login.LOGIN_REGTOMAKEPREFERRED, this, String.valueOf(brandedRealtor.getId()));
      }
    }
  }
}
