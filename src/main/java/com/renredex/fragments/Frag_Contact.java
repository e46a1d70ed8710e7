/*
 * Contact form for reaching an agent about a property, hosted in a MapResultsActivity.
 * onCreateView runs setupFragment, which reads the optional arguments and switches the shared
 * header bar to Cancel and Contact. It also prefills name and email from any signed-in account and
 * lets ContactController build and validate the form rows. The bottom bar submits through
 * MapOpsHelper.loadContactForm, and the server's answer comes back in webBuddyComplete. Closing
 * the form reverts the header bar to whatever callingFragment showed.
 */
package com.renredex.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.renredex.account.Account;
import com.renredex.account.AccountManager;
import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.cells.HeaderBarController;
import com.renredex.config.Utility;
import com.renredex.listcontrollers.ContactController;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.parser.WebBuddyDelegate;
import com.renredex.webs.WebRequest;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * Class for contacting an agent
 *
 */
public class Frag_Contact extends Fragment implements WebBuddyDelegate, ActionBarInterface {

  private View rootView;
  private Context mContext;
  private ListView contactLV;
  private HeaderBarController headerBar;
  
  private ContactController contactController;
  
  /**
   * These defaults are used when an argument key is absent: empty ids, no division and form type
   * 0.
   */
  private String _propID = "";
  private String _realtorID = "";
  private String _division = null;
  private int _formType = 0;
  
  /**
   * Set by whoever opens the form; its header bar is restored when the form closes and redrawn
   * after a successful send.
   */
  public Fragment callingFragment;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mContext = getActivity();
    rootView = inflater.inflate(R.layout.yfrag_contact, container, false);
    setupFragment();
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contactLV = null;
    contactController = null;
    rootView = null;
    MapOpsHelper.revertPreviousActionBar(callingFragment);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mContext = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    mContext = getActivity();
  }
  
  public void setupFragment(){
    // Arguments must be set before the view is created, though each key in them is optional.
    Bundle args = getArguments();
    if(args.containsKey("property_id"))
      _propID = args.getString("property_id");
    if(args.containsKey("lead_realtor"))
      _realtorID = args.getString("lead_realtor");
    if(args.containsKey("division"))
      _division = args.getString("division");
    if(args.containsKey("form_type"))
      _formType = args.getInt("form_type");
    initBar();
    
    String [] namePair = null;
    String email = null;
    Account acct = AccountManager.getInstance().getAccountToken();
    if(acct != null){
      // The name is prefilled only when both parts exist and differ, so equal first and last names
      // leave it blank.
      if(acct.getFirstName() != null && acct.getLastName() != null && !acct.getFirstName().equals(acct.getLastName()))
        namePair = new String[]{acct.getFirstName(), acct.getLastName()};
      if(acct.getEmail() != null)
        email = acct.getEmail();
    }
    
    contactLV = ((ListView)rootView.findViewById(R.id.lv_Contact));
    contactController = new ContactController(mContext, _formType, namePair, email, _propID, _realtorID);
    contactLV.setAdapter(contactController);
    
    rootView.findViewById(R.id.layout_BottomBar).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // A null map means the form did not validate, and nothing is sent.
        final HashMap<String, String> submitThis = contactController.validateAndReturnMap();
        if(submitThis != null){
          if(_division != null)
            submitThis.put("division", _division);
          String s = ActiveApplication.getPackage();
          // The send, including its test-address check, runs only when the package name is null or
          // does not end in booj.
          if(s == null || !s.endsWith("booj")){
            String emailCheck = null;
            if(submitThis.containsKey("email_confirm"))
              emailCheck = submitThis.get("email_confirm");
            // Either of these two confirm-email values asks before sending; No leaves the form as
            // it is.
            if(emailCheck != null && (emailCheck.equals("test@test.de") || emailCheck.equals("test@test1.de"))){
              AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
              b.setTitle("Confirm");
              b.setMessage("Test contact form detected, submit?");
              b.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  doSubmission(submitThis);
                }
              });
              b.setNegativeButton("No", null);
              b.show();
            }else
              doSubmission(submitThis);
          }
        }
      }
    });
  }
  public void doSubmission(final HashMap<String, String> submitThis){
    // The reply is delivered to webBuddyComplete, this fragment's WebBuddyDelegate callback.
    MapOpsHelper.loadContactForm(this, submitThis);
  }
  
  @Override
  public void initBar() {
    headerBar = ((MapResultsActivity)mContext).headerBar;
    // The activity's single header bar is reconfigured here, which is why onDestroyView has to
    // revert it for the caller.
    headerBar.setHeaderLayoutType(false);
    headerBar.configureAlternateView(-1, false, getResources().getString(R.string.txt_Cancel), null, getResources().getString(R.string.txt_Contact));
    headerBar.backText.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        MapOpsHelper.goBackDammit();
      }
    });
  }

  /**
   * Shows the thank-you message only when the server accepted the form, then closes the form and
   * redraws the caller's bar; otherwise the form stays open with its entries.
   */
  @Override
  public void webBuddyComplete(ArrayList outputArray, JsonObject jO, String rawOutput, WebRequest typeOfRequest, Boolean success) {
    // A failed request, a missing body, a missing success field or a false one all show the error
    // toast.
    if(!success || jO == null || !jO.has("success") || !jO.get("success").getAsBoolean()){
      Toast.makeText(mContext, "An error occurred while sending your request", Toast.LENGTH_SHORT).show();
      return;
    }
    Toast.makeText(mContext, getResources().getString(R.string.contactSubmission), Toast.LENGTH_SHORT).show();
    
    ((MapResultsActivity)mContext).getFragmentManager().popBackStackImmediate();
    Utility.redrawActionBar(callingFragment, (MapResultsActivity)mContext);
  }
}
