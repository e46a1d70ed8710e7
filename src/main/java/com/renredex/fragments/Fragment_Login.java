/*
 * Shows a sign-in form and a registration form on a ViewFlipper, with child 0 for sign-in and
 * child 1 for registration, and the header bar's edit button switches between them. onViewCreated
 * reads the "reason" and optional "realtorID" arguments that newInstance sets, then routes every
 * click through onClick. onClick validates the fields and sends a form map through
 * MapOpsHelper.loadLoginRegisterForgotPW. On a successful reply the returned Account becomes the
 * current account and is saved, and the email is stored in the "Last_Email" preferences. The top
 * back-stack entry is then popped, and either a branding-screen target gets loginDone or the
 * slider and action bar are refreshed; the host activity must be a MapResultsActivity because its
 * header bar is cast and used directly.
 */
package com.renredex.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.OnHierarchyChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.renredex.account.Account;
import com.renredex.account.AccountManager;
import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.cells.HeaderBarController;
import com.renredex.config.Utility;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Realtor;
import com.renredex.parser.WebBuddyDelegate;
import com.renredex.webs.WebRequest;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("ucd")

public class Fragment_Login extends Fragment implements ActionBarInterface, OnClickListener {

	private CheckBox touCheckBox;
	private ViewFlipper vFlipper;
	private EditText tEmail, tPassword, tPasswordRepeat, tFirstName, tLastName;
	/**
	 * Agent id chosen for registration: null until it comes from the arguments or
	 * notifyRegRealtorSelected, and turned into "0" before a request, which means no preferred
	 * agent is sent.
	 */
	private String mPreferredAgent;
	/**
	 * Set to true only on the login path for the listed addresses and then applied to the returned
	 * account; nothing in this class resets it to false.
	 */
	private boolean makeAccountIsRealtor = false;
	/**
	 * Why the screen was opened, as one of the LOGIN_ constants; it also serves as the target
	 * fragment's request code and is passed along when the account token is made.
	 */
	private int loginRequestCode = LOGIN_PLAINLOGIN;
	public static final int	LOGIN_PLAINLOGIN = 0,
							LOGIN_PLAINREGISTER = 1,
							LOGIN_TOMAKEPREFERRED = 2,
							LOGIN_TOSAVESEARCH = 3,
							LOGIN_TOMAKEFAVORITE = 4,
							LOGIN_REGTOMAKEPREFERRED = 5;
	/**
	 * True when the target is a branding screen or the app has a branded realtor; it hides the
	 * agent selector and makes its clicks do nothing.
	 */
	private Boolean forBranded = false;
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	/**
	 * Stores the reason both as the target request code and in the arguments, so onViewCreated can
	 * read it even without a target. A null or empty agent id is left out, so getString later
	 * falls back to null.
	 */
	public static Fragment_Login newInstance(Fragment targetFragment, int loginReason, String preferredAgentId) {
        Fragment_Login f = new Fragment_Login();
        if (targetFragment != null)
        	f.setTargetFragment(targetFragment, loginReason);
        Bundle args = new Bundle();
        args.putInt("reason", loginReason);
        if (!TextUtils.isEmpty(preferredAgentId))
        	args.putString("realtorID", preferredAgentId);
        f.setArguments(args);
        return f;
    }
	
	public void onViewCreated (View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// getArguments is used without a null check, so the fragment has to be created through
		// newInstance.
		loginRequestCode = getArguments().getInt("reason", LOGIN_PLAINLOGIN);
		// initBar reads loginRequestCode to choose the header label, so the code has to be read
		// first.
		initBar();
		
		vFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
		touCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
		// When terms of use are not required, the block is made invisible rather than gone, and
		// validateRegistration then skips the checkbox check.
		if(!ActiveApplication.getAwClient().requireTOURegister())
			view.findViewById(R.id.layout_TOU).setVisibility(View.INVISIBLE);
		else
			view.findViewById(R.id.tv_TermsOfUse).setOnClickListener(this);
		view.findViewById(R.id.button_Login).setOnClickListener(this);
		view.findViewById(R.id.button_Register).setOnClickListener(this);
		view.findViewById(R.id.tv_ForgotPassword).setOnClickListener(this);
		view.findViewById(R.id.tv_SelectAnAgent).setOnClickListener(this);
		if((getTargetFragment() != null && getTargetFragment().getClass().equals(Frag_BrandingScreen.class)) || ActiveApplication.hasBrandedRealtor()) {
			forBranded = true;
			view.findViewById(R.id.tv_SelectAnAgent).setVisibility(View.INVISIBLE);
		}
		tEmail = (EditText) view.findViewById(R.id.input_email);
		tPassword = (EditText) view.findViewById(R.id.input_password);
		tPasswordRepeat = (EditText) view.findViewById(R.id.input_passwordrepeat);
		tFirstName = (EditText) view.findViewById(R.id.input_firstname);
		tLastName = (EditText) view.findViewById(R.id.input_lastname);
	    // Prefills the email field with the address saved after the last successful sign-in.
	    SharedPreferences prefs = getActivity().getSharedPreferences("Last_Email", Context.MODE_PRIVATE);
	    if (prefs != null) {
	    	String lastUsedEmail = prefs.getString("address", null);
	    	if(lastUsedEmail != null)
	    		tEmail.setText(lastUsedEmail);
	    }
		
		mPreferredAgent = getArguments().getString("realtorID", null);
		vFlipper.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
			}
			public void onChildViewRemoved(View parent, View child) {
			}
		});
		
		// Registration reasons open on the registration form (child 1); every other reason stays
		// on the sign-in form (child 0).
		if(loginRequestCode == LOGIN_PLAINREGISTER || loginRequestCode == LOGIN_REGTOMAKEPREFERRED)
			vFlipper.setDisplayedChild(1);		
	}
	
    /**
     * True when the text has at least one non-whitespace character, so "  " gives false.
     */
    private Boolean fieldIsValid(EditText et) {
    	return !TextUtils.isEmpty(et.getText().toString().trim());
    }
    
    /**
     * Compares the raw, untrimmed text, so "abc" and "abc " do not match.
     */
    private Boolean fieldsMatch(EditText firstET, EditText secondET) {
    	return (firstET.getText().toString().equals(secondET.getText().toString()));
    }
	
	/**
	 * Restores the action bar that initBar changed: the soft map variant when the target is a
	 * branding screen, and otherwise the bar that MapOpsHelper gives back for the target.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(getTargetFragment() != null && getTargetFragment().getClass().equals(Frag_BrandingScreen.class))
			((MapResultsActivity) getActivity()).headerBar.revertActionBarForMapSoft();
		else
			MapOpsHelper.revertPreviousActionBar(getTargetFragment());
	}
	
    /**
     * Builds the form map and posts it to the register or login URL. Both modes send the password;
     * login adds "email", while registration adds confirmation, name, terms and rebrand fields.
     */
    private void fireLoginRegister(Boolean forRegistration) {
    	HashMap<String, String> registrationMap = new HashMap<String, String>();
    	// A missing agent becomes "0" so the equals check below never runs on null, and "0" is
    	// then left out of the map.
    	if(mPreferredAgent == null)
    		mPreferredAgent = "0";
    	registrationMap.put("password", tPassword.getText().toString());
    	if(!forRegistration) {
	    	String emailString = tEmail.getText().toString();
	    	registrationMap.put("email", emailString);
	    	// These test addresses are treated as realtor accounts
	    	if(emailString!=null && (emailString.equals("test@test.de") || emailString.equals("test@test1.de")))
	    		makeAccountIsRealtor = true;
    	}
    	else {
    		// Registration sends the email only under "email_confirm".
    		registrationMap.put("email_confirm", tEmail.getText().toString());
	    	registrationMap.put("password2", tPasswordRepeat.getText().toString());
	    	registrationMap.put("first_name", tFirstName.getText().toString().trim());
	    	registrationMap.put("last_name", tLastName.getText().toString().trim());
	    	registrationMap.put("agree_to_terms", "1");  
	    	registrationMap.put("terms_of_use", "yes");
	    	String isRebrandApp = "0";
	    	// Branded builds send "1" plus the branded realtor's id as lead realtor; all other
	    	// builds send "0".
	    	if(ActiveApplication.hasBrandedRealtor()) {
	    		isRebrandApp = "1";
	    		registrationMap.put("lead_realtor", ActiveApplication.getBrandedRealtor().getId());
	    	}
	    	registrationMap.put("is_rebrand_app", isRebrandApp);
	    	if(!mPreferredAgent.equals("0"))
	    		registrationMap.put("preferred_agent", mPreferredAgent);
    	}
    	MapOpsHelper.loadLoginRegisterForgotPW(new WebBuddyDelegate() {
			
			@Override
			public void webBuddyComplete(ArrayList outputArray, JsonObject jO,
					String rawOutput, WebRequest typeOfRequest,
					Boolean success) {
				
				if(!success)
					Toast.makeText(getActivity(), "An error occurred while accessing your account", Toast.LENGTH_SHORT).show();
				else {
					// A successful reply with no parsed list but with raw text is read as bad
					// credentials.
					if(outputArray == null && rawOutput != null)
						Toast.makeText(getActivity(), "Email or password incorrect", Toast.LENGTH_SHORT).show();
					else {
						// The first parsed element is taken as the signed-in account.
						Account account = (Account) outputArray.get(0);
				    	if(makeAccountIsRealtor)
				    		account.setIsRealtor(true);
						account.bind();
						String userWelcome = "Welcome";
						if(account.getFirstName()!=null)
							userWelcome += ", " + account.getFirstName();
						// The account is published and saved before the token is made and the
						// saved searches or favorites are fetched for its id.
						Account.currentAccount = account;
				    	Account.save(getActivity(), Account.currentAccount);
						AccountManager.getInstance().makeAccountToken(getActivity(), account, Fragment_Login.this.loginRequestCode);
						AccountManager.getInstance().fetchSearchesOrFavorites(account.getId(), null);
				    	SharedPreferences.Editor editor = getActivity().getSharedPreferences("Last_Email", Context.MODE_PRIVATE).edit();
				    	editor.putString("address", tEmail.getText().toString());
				    	editor.commit();
						MapResultsActivity activity = (MapResultsActivity)getActivity();
						// Pops the top back-stack entry at once, before loginDone or the
						// action-bar redraw runs for the screen underneath.
						activity.getFragmentManager().popBackStackImmediate();
						if(getTargetFragment() != null && getTargetFragment().getClass().equals(Frag_BrandingScreen.class))
							((Frag_BrandingScreen)getTargetFragment()).loginDone();
						else {
							if(activity.aSlider != null)
								activity.aSlider.reloadSlider();
							Toast.makeText(activity, userWelcome, Toast.LENGTH_SHORT).show();
							Utility.redrawActionBar(getTargetFragment(), activity);
						}
				    }
				}
				
			}
		}, registrationMap, (forRegistration ? WebRequest.REGISTER_URL : WebRequest.LOGIN_URL));
    }
    
    /**
     * Hides the soft keyboard first and ignores any error from doing so. It then checks the email
     * format and a non-blank password in that order, focusing the first field that fails and
     * showing one toast.
     */
    private Boolean validateLogin() {
        try {
        	InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
        	View focusedView = getActivity().getCurrentFocus();
              if (focusedView != null && focusedView.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                focusedView.clearFocus();
              }
        } catch (Exception e) {
        }
    	
    	if(!Utility.validateEmail(tEmail.getText().toString())) {
    		tEmail.requestFocus();
    		Toast.makeText(getActivity(), "Please enter a valid email address", Toast.LENGTH_SHORT).show();
    		return false;
    	}
    	else if(!fieldIsValid(tPassword)) {
    		tPassword.requestFocus();
    		Toast.makeText(getActivity(), "Please enter a password", Toast.LENGTH_SHORT).show();
    		return false;
    	}
    	else return true;
    }
    
	/**
	 * Called with the agent picked from the realtor list: it stores the agent's id for
	 * registration and shows the name on the selector. A null realtor changes nothing.
	 */
	public void notifyRegRealtorSelected(Realtor aRealtor) {
		if(aRealtor != null) {
			mPreferredAgent = aRealtor.getId();
			((TextView) getView().findViewById(R.id.tv_SelectAnAgent)).setText("Selected " + aRealtor.getName());
		}
	}
    
    /**
     * Runs the login checks first, then the repeated password, the match, both names and the terms
     * checkbox; the first failure shows one message and returns false.
     */
    private Boolean validateRegistration() {
    	if(!validateLogin()) {
    		return false;
    	}
    	else if(!fieldIsValid(tPasswordRepeat)) {
    		tPasswordRepeat.requestFocus();
    		Toast.makeText(getActivity(), "Please confirm your password", Toast.LENGTH_SHORT).show();
    		return false;
    	}
    	else if(!fieldsMatch(tPassword, tPasswordRepeat)) {
    		Toast.makeText(getActivity(), "Passwords must match", Toast.LENGTH_SHORT).show();
    		return false;
    	}
    	else if(!fieldIsValid(tFirstName) || !fieldIsValid(tLastName)) {
    		Toast.makeText(getActivity(), "Please enter your full name", Toast.LENGTH_SHORT).show();
    		return false;
    	}
    	else if(!touCheckBox.isChecked()) {
    		if(ActiveApplication.getAwClient().requireTOURegister()) {
    			Toast.makeText(getActivity(), "You must agree to the terms of use", Toast.LENGTH_SHORT).show();
    			return false;
    		}
    	}
    	return true;
    }

	/**
	 * Dispatches on view id. Forgot password needs only a valid email, which is sent trimmed under
	 * "email_address"; the agent selector does nothing in branded mode; tapping the terms text
	 * toggles the checkbox.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_Login) {
			if(validateLogin())
				fireLoginRegister(false);
		}
		else if(v.getId() == R.id.button_Register) {
			if(validateRegistration())
				fireLoginRegister(true);
		}
		else if(v.getId() == R.id.tv_ForgotPassword) {
			String emailAddress = tEmail.getText().toString();
        	if(!Utility.validateEmail(emailAddress))
        		Toast.makeText(getActivity(), "Please enter an email address", Toast.LENGTH_SHORT).show();
        	else { 
				HashMap<String, String> forgotPasswordMap = new HashMap<String, String>();
				forgotPasswordMap.put("email_address", emailAddress.trim());
				MapOpsHelper.loadLoginRegisterForgotPW(new WebBuddyDelegate() {
					@Override
					public void webBuddyComplete(ArrayList outputArray,
							JsonObject jO, String rawOutput,
							WebRequest typeOfRequest, Boolean success) {
						if(success)
							Toast.makeText(Fragment_Login.this.getActivity(), "Instructions to recover your password have been sent to your email", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(Fragment_Login.this.getActivity(), "An error occurred while sending your request", Toast.LENGTH_SHORT).show();
					}
				}, forgotPasswordMap, WebRequest.FORGOT_PASSWORD);
        	}
		}
		else if(v.getId() == R.id.tv_SelectAnAgent && !forBranded) {
			MapOpsHelper.loadRealtorListAndLaunch(true);
			
		}
		else if(v.getId() == R.id.tv_TermsOfUse)
			touCheckBox.setChecked(!touCheckBox.isChecked());
	}
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	/**
	 * Switches the header to the alternate layout, with Cancel going back and a toggle button
	 * whose first label is "Login" for LOGIN_REGTOMAKEPREFERRED and "Register" for every other
	 * reason.
	 */
	@Override
	public void initBar() {
		HeaderBarController headerBar = ((MapResultsActivity) getActivity()).headerBar;
		headerBar.setHeaderLayoutType(false);
        headerBar.configureAlternateView(-1, false, getResources().getString(R.string.txt_Cancel), 
    		loginRequestCode == LOGIN_REGTOMAKEPREFERRED ?
				getResources().getString(R.string.txt_Login) : getResources().getString(R.string.txt_Register),
					getResources().getString(R.string.txt_AccountLogin));
        headerBar.backText.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		MapOpsHelper.goBackDammit();
        	}
        });
        // Each press flips the form and relabels the button with the other form's name: from child
        // 0 it shows child 1 and the label becomes "Login", and the reverse.
        headerBar.editText.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		if(vFlipper.getDisplayedChild() == 0) {
        			headerBar.editText.setText(getResources().getString(R.string.txt_Login));
        			vFlipper.setDisplayedChild(1);
        		}
				else {
        			headerBar.editText.setText(getResources().getString(R.string.txt_Register));
        			vFlipper.setDisplayedChild(0);
				}
        	}
        });
        
        headerBar.showHideActionbar(true);
	}
}
