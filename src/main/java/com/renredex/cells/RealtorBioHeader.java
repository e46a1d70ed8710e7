/*
 * Builds the header at the top of a realtor or office bio screen: it inflates a layout, fills in a
 * name, an office line and bio text, and sets up a row of action buttons. The constructor
 * registers itself on the owning fragment, looks up the child views, then picks one of two binding
 * paths. When the fragment has a selected office it binds the office header; otherwise it binds
 * the realtor header, swapping a company realtor for the default realtor first. The preferred
 * button serves three roles, chosen by two flags set during binding: add or remove the preferred
 * realtor, open the offices list, or launch driving directions. One onClick routes every tap by
 * view id, and most actions cast the context to MapResultsActivity and call its launcher.
 */
package com.renredex.cells;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renredex.account.AccountManager;
import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.BJAnalytics;
import com.renredex.activemobile.R;
import com.renredex.config.C;
import com.renredex.config.Utility;
import com.renredex.fragments.Frag_RealtorBio;
import com.renredex.fragments.FragmentLAUNCHER;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Office;
import com.renredex.models.Realtor;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class RealtorBioHeader extends RelativeLayout implements View.OnClickListener{


    //region Vars

    private TextView realtorName;
    private TextView realtorOfficeName;
    private TextView realtorBio;
    private TextView readMore;

    private Button btnContactUs;
    private Button btnShareAgent;
    private Button btnPreferred;
    private Button btnAddContact;
    private Button btnViewFullSite;

    /**
     * Computed once per instance from the client check; when true, bindHeader upper-cases the name
     * and office line and bolds the office line.
     */
    public Boolean isHoulihan = ActiveApplication.isClient(19);
    /**
     * Copied from the realtor in setContent, only on the realtor path; it picks the "us" or "me"
     * wording on the preferred button and the team share label.
     */
    public Boolean isTeam = false;
    /**
     * Only bindHeader sets this, and only for company realtors; onClick reads it before falling
     * back to the add/remove toggle.
     */
    private Boolean isCompanyAndOfficesEnabled = false; //used to trigger when offices are visible
    /**
     * Only bindOfficeHeader sets this, and it outranks the offices flag in onClick.
     */
    private Boolean isDrivingDirectionsEnabled = false; //used to trigger driving directions intent

    /**
     * Realtor currently shown; it is replaced by the default realtor for company realtors, and by
     * bindHeader's argument when fromInit is false.
     */
    public Realtor mRealtor;
    private AccountManager mAccountManager;
    /**
     * Owning fragment, or null; it supplies the selected office, the realtor photo and the
     * callbacks that run after binding.
     */
    private Frag_RealtorBio parent;

    /**
     * Cast to MapResultsActivity for the launcher, location and contact calls, so the header must
     * be created with that activity as its context.
     */
    private Context mContext;

    //endregion



    //region Initialization

    public RealtorBioHeader(Context context, AttributeSet attrs, Realtor realtor, Frag_RealtorBio fragment)
    {
        super(context, attrs);

        // Inflates into this layout itself, so the findViewById calls in initVars resolve against
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.v_realtor_bio_header, this);

        mRealtor = realtor;
        mContext = context;

        mAccountManager = AccountManager.getInstance();

        if(fragment != null){
            parent = fragment;
            // Back-reference that lets another bio fragment reach this header and call
            // rebindRealtorButton.
            parent.bioHeader = this;
        } else parent = null;

        // initVars must run before setContent, because binding writes to the views that initVars
        // looks up.
        initVars();
        setContent();

    }

    /**
     * The office header wins whenever the fragment already has a selected office; otherwise the
     * realtor header is bound.
     */
    private void setContent(){
        //if an office is selected, show the office header
        if(parent != null && parent.selectedOffice != null){
            bindOfficeHeader(parent.selectedOffice);
        }
        //otherwise show the realtor, or the default realtor for a company
        else {

            isTeam = mRealtor.getIsTeam();

            if(mRealtor.isCompanyRealtor()){
                // A company realtor is displayed as the app's default realtor, marked with
                // setIsCompany(true) before binding.
                mRealtor = C.DEFAULT_REALTOR;
                mRealtor.setIsCompany(true);
                if(ActiveApplication.isClient(16))
                    btnViewFullSite.setVisibility(VISIBLE);
                // fromInit is true, so bindHeader keeps mRealtor as just assigned instead of
                // taking its argument.
                bindHeader(mRealtor, true, false);
            }
            else bindHeader(mRealtor, false, false);
        }
    }

    /**
     * All six clickable views share this instance as their listener, and onClick tells them apart
     * by id.
     */
    private void initVars(){

        realtorName = (TextView) findViewById(R.id.tv_RealtorBioName);
        realtorOfficeName = (TextView) findViewById(R.id.tv_RealtorBioOffice);
        realtorBio = (TextView) findViewById(R.id.tv_RealtorBioDescription);
        readMore = (TextView) findViewById(R.id.tv_ReadMore);

        btnContactUs = (Button) findViewById(R.id.btn_ContactUs);
        btnShareAgent = (Button) findViewById(R.id.btn_ShareAgent);
        btnPreferred = (Button) findViewById(R.id.btn_MakePreferred);
        btnAddContact = (Button) findViewById(R.id.btn_AddToContacts);
        btnViewFullSite = (Button) findViewById(R.id.btn_ViewFullSite);

        readMore.setOnClickListener(this);
        btnContactUs.setOnClickListener(this);
        btnShareAgent.setOnClickListener(this);
        btnPreferred.setOnClickListener(this);
        btnAddContact.setOnClickListener(this);
        btnViewFullSite.setOnClickListener(this);
    }


    //endregion



    //region Custom Functionality

    private void bindOfficeHeader(Office office){

        //preferred button becomes driving directions; hide the other buttons
        btnPreferred.setText(getResources().getString(R.string.txt_DrivingDirections));
        // Switches the preferred button into driving-directions mode for onClick, and the other
        // action buttons are hidden.
        isDrivingDirectionsEnabled = true;

        btnContactUs.setVisibility(GONE);
        btnShareAgent.setVisibility(GONE);
        btnAddContact.setVisibility(GONE);

        //Set values
        if (office.getName() != null)
            realtorName.setText(office.getName());
        else realtorName.setText("");

        // The office line shows the formatted address; when the address is null the view keeps
        // whatever visibility it had.
        String officeAddress = office.getFormattedAddress();
        if (officeAddress != null) {
            realtorOfficeName.setText(officeAddress);
            realtorOfficeName.setVisibility(VISIBLE);
        }
        String str_RealtorBio = office.getBio();
        if (str_RealtorBio != null){
            // The bio is rendered to plain text only to test its length: text that trims to one
            // character or none leaves the bio and Read More hidden. For example, "<b>A</b>"
            // renders to "A", length 1, so nothing is shown.
            String bioHtmlVariant = String.valueOf(Html.fromHtml(str_RealtorBio));
            if (bioHtmlVariant != null && bioHtmlVariant.trim().length() > 1) {
                readMore.setVisibility(VISIBLE);
                realtorBio.setVisibility(VISIBLE);
                // For display, Utility.stripHtml is applied to the trimmed source before
                // Html.fromHtml renders it.
                realtorBio.setText(Html.fromHtml(Utility.stripHtml(str_RealtorBio.trim())));
            }
        } else {
            // A null office bio blanks the text but still shows the view; the realtor path leaves
            // it untouched instead.
            realtorBio.setText("");
            realtorBio.setVisibility(VISIBLE);
        }

        // Hands off to the fragment only once its parallax view exists.
        if (parent != null && parent.parallax != null)
            parent.setupOfficePostHeaderAcquire();
    }

    /**
     * Recomputes only the preferred button label with the same test as bindHeader: logged in, a
     * saved favorite exists, and its rebrand equals this realtor's. Any exception, for example
     * from a null rebrand on the favorite, is logged and the label is left as it was.
     */
    public void rebindRealtorButton(){
        try{
            //If they are logged in, show remove button
            if(!mRealtor.isCompanyRealtor() && mAccountManager.getAccountToken() != null && mAccountManager.getFavoriteRealtor() != null &&
                    mAccountManager.getFavoriteRealtor().getRebrand().equals(mRealtor.getRebrand()))
                btnPreferred.setText(mContext.getResources().getString(R.string.txt_RemovePreferred));
            //Else , show add button
            else if(isTeam) btnPreferred.setText(mContext.getResources().getString(R.string.txt_MakeUsPreferred));
            else btnPreferred.setText(mContext.getResources().getString(R.string.txt_MakeMePreferred));
        } catch (Exception e) {
            Log.e("LOG_CONFIGERROR","Error rebinding favorite button:" + e.getMessage());
        }
    }

    /**
     * Fills the realtor header and configures the buttons. When fromInit is false, mRealtor is
     * replaced by the argument; when true, the current mRealtor is used.
     */
    public void bindHeader(Realtor realtor, Boolean fromInit , Boolean makeReloadImage){

        if(!fromInit) mRealtor = realtor;

        MapOpsHelper.showProgress(null, false, false);

        String str_RealtorName = mRealtor.getName();

        if (isHoulihan) {
            // Locale.US keeps the upper-casing the same whatever the device locale is.
            str_RealtorName = str_RealtorName.toUpperCase(Locale.US);
        }

        realtorName.setText(str_RealtorName);

        String str_RealtorOffice = mRealtor.getOffice();
        // A null office leaves the office line's visibility unchanged.
        if (str_RealtorOffice != null) {

            if (isHoulihan) {
                realtorOfficeName.setText(str_RealtorOffice.toUpperCase(Locale.US));
                realtorOfficeName.setTypeface(realtorOfficeName.getTypeface(), Typeface.BOLD);
            } else realtorOfficeName.setText(str_RealtorOffice);

            realtorOfficeName.setVisibility(VISIBLE);
        }

        String str_RealtorBio = mRealtor.getBio();
        if (str_RealtorBio != null) {
            // Uses the same visibility rule as the office bio: the rendered text must exceed one
            // character after trimming.
            String bioHtmlVariant = String.valueOf(Html.fromHtml(str_RealtorBio));
            if (bioHtmlVariant != null && bioHtmlVariant.trim().length() > 1) {
                readMore.setVisibility(VISIBLE);
                realtorBio.setVisibility(VISIBLE);
                realtorBio.setText(Html.fromHtml(Utility.stripHtml(str_RealtorBio.trim())));
            }
        }

        //branded realtor apps hide the preferred button
        if(ActiveApplication.hasBrandedRealtor())
            btnPreferred.setVisibility(GONE);

        //If they are logged in, show remove button
        if(!mRealtor.isCompanyRealtor() && mAccountManager.getAccountToken() != null && mAccountManager.getFavoriteRealtor() != null &&
                mAccountManager.getFavoriteRealtor().getRebrand().equals(mRealtor.getRebrand()))
            btnPreferred.setText(mContext.getResources().getString(R.string.txt_RemovePreferred));
        //Else , show add button
        else if(isTeam) btnPreferred.setText(mContext.getResources().getString(R.string.txt_MakeUsPreferred));
        else btnPreferred.setText(mContext.getResources().getString(R.string.txt_MakeMePreferred));

        //companies and teams show "contact us"; a single agent gets the share/refer agent button
        if(mRealtor.isCompanyRealtor() || isTeam) {
            btnContactUs.setText(mContext.getResources().getString(R.string.txt_ContactUs));
            if(mRealtor.isCompanyRealtor()){
                btnShareAgent.setVisibility(GONE);
                //preferred button opens our offices; hide add contact
                btnPreferred.setText(getResources().getString(R.string.txt_OurOffices));
                btnAddContact.setVisibility(GONE);
                // Lets onClick send preferred-button taps to acquireOffices.
                isCompanyAndOfficesEnabled = true;
            } else {
                btnShareAgent.setText(mContext.getResources().getString(R.string.txt_ShareReferTeam));
                btnShareAgent.setVisibility(VISIBLE);
            }
        }
        else{
            btnShareAgent.setText(mContext.getResources().getString(R.string.txt_ShareReferAgent));
            btnShareAgent.setVisibility(VISIBLE);
        }

        // Runs only after every view is bound, so the fragment sees the final mRealtor, which for
        // a company is the default realtor.
        if (parent != null)
            parent.setupPostHeaderAcquire(mRealtor);
    }


    //endregion



    //region Button Press Methods

    public void addRemovePrefRealtor(View v){

        if(mRealtor != null){
            //Remove or Add Realtor
            if(mAccountManager.getAccountToken() == null){
                ((MapResultsActivity) mContext).launcher.showLoginPrompt(2, parent, String.valueOf(mRealtor.getId()));
            } else {
                //Remove Realtor
                if(mAccountManager.getFavoriteRealtor() != null &&
                        mAccountManager.getFavoriteRealtor().getRebrand().equals(mRealtor.getRebrand())){
                    // Clears the realtor on the account token and also calls removeRealtor, so
                    // both are updated together.
                    mAccountManager.getAccountToken().setRealtor(null);
                    mAccountManager.removeRealtor(mContext);
                    if(isTeam) btnPreferred.setText(mContext.getResources().getString(R.string.txt_MakeUsPreferred));
                    else btnPreferred.setText(mContext.getResources().getString(R.string.txt_MakeMePreferred));
                }
                //Add realtor
                else {
                    mAccountManager.getAccountToken().setRealtor(mRealtor);
                    mAccountManager.saveRealtor(mContext, mRealtor);
                    // When this bio was opened from another realtor bio, that header's button is
                    // rebound so its label reflects the new favorite.
                    if (parent != null && parent.callingFragment != null && parent.callingFragment.getClass().equals(Frag_RealtorBio.class))
                        ((Frag_RealtorBio) parent.callingFragment).bioHeader.rebindRealtorButton();
                    btnPreferred.setText(mContext.getResources().getString(R.string.txt_RemovePreferred));
                }
            }
        }
    }

    /**
     * Performs the same add steps as the toggle without checking the current favorite; it needs a
     * non-null account token.
     */
    public void makePreferredOnLoginSuccess(){
        mAccountManager.getAccountToken().setRealtor(mRealtor);
        mAccountManager.saveRealtor(mContext, mRealtor);
        btnPreferred.setText(mContext.getResources().getString(R.string.txt_RemovePreferred));
        if (parent != null && parent.callingFragment != null && parent.callingFragment.getClass().equals(Frag_RealtorBio.class))
            ((Frag_RealtorBio) parent.callingFragment).bioHeader.rebindRealtorButton();
    }

    @Override
    public void onClick(View v) {

        // Each branch compares the clicked id with one child view's id.
        if(v.getId() == readMore.getId()){
            // Read More shows the selected office's bio when there is one, with null name or bio
            // replaced by empty strings; otherwise it shows the realtor's.
            if(parent != null && parent.selectedOffice != null){
                String officeName = "";
                if(parent.selectedOffice.getName() != null) officeName = parent.selectedOffice.getName();
                String officeBio = "";
                if (parent.selectedOffice.getBio() != null) officeBio = parent.selectedOffice.getBio();
                ((MapResultsActivity) mContext).launcher.showFullScreen(officeName, officeBio, -1, true, true, FragmentLAUNCHER.FS_BIO, "realtorbio");
            }
            else ((MapResultsActivity) mContext).launcher.showFullScreen(mRealtor.getName(), mRealtor.getBio(), -1, mRealtor.isCompanyRealtor(), true, FragmentLAUNCHER.FS_BIO, "realtorbio");
        }
        else if(v.getId() == btnViewFullSite.getId()){
            // Opens the company website in a browser.
            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.realty-site.example")));
        }
        else if(v.getId() == btnContactUs.getId()) {
            // Company realtors use the generic form with id "0"; everyone else uses the realtor
            // contact form with their own id.
            if(mRealtor.isCompanyRealtor()) ((MapResultsActivity) mContext).launcher.showContactForm(C.CONTACT_FORM_GENERIC, null, "0", null, true, parent);
            else ((MapResultsActivity) mContext).launcher.showContactForm(C.CONTACT_FORM_CONTACT_REALTOR, null, String.valueOf(mRealtor.getId()), null, true, parent);
        }
        //Preferred/driving directions buttons
        else if (v.getId() == btnPreferred.getId()) {

            // The order matters: offices open only outside driving-directions mode, then
            // directions are tried, and otherwise the add/remove toggle runs.
            if(isCompanyAndOfficesEnabled && parent != null && !isDrivingDirectionsEnabled) parent.acquireOffices();
            else if(isDrivingDirectionsEnabled){
                // Directions proceed only when the location feature check passes; a null current
                // location shows a toast instead.
                if(MapOpsHelper.allowLocationFeature(v)) {
                    LatLng userLatLng = ((MapResultsActivity) mContext).bossManager.getCurrentLocationLatLng();
                    if (userLatLng == null) {
                        Toast.makeText(v.getContext(), "Your location could not be resolved", Toast.LENGTH_SHORT).show();
                    } else {
                        // Coordinates are joined as "lat,lng", for example 40.7,-74.0, and become
                        // the saddr start and daddr destination of the maps request.
                        String latlonString = String.valueOf(userLatLng.latitude) + "," + String.valueOf(userLatLng.longitude);
                        String proplatlonString = String.valueOf(parent.selectedOffice.getOfficeLatLng().latitude) + "," + String.valueOf(parent.selectedOffice.getOfficeLatLng().longitude);

                        try {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + latlonString + "&daddr=" + proplatlonString));
                            // Targets the Google Maps activity directly; if it cannot be started,
                            // the exception is caught and the install toast is shown.
                            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                            // Set before launching, so the flag is true even when the launch
                            // fails.
                            parent.viewedDirections = true;
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(mContext, "Please install Google Maps", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            else addRemovePrefRealtor(null);
        }
        else if(v.getId() == btnAddContact.getId()) {
            // Saves the fragment's displayed photo with the contact, unless the image view is
            // missing or the realtor had no photo; then the launcher icon is used.
            Utility.createContact(
                    mContext,
                    mRealtor,
                    parent != null && parent.realtorImage != null && !parent.realtorHadNoPhoto ? parent.realtorImage.getDrawable() : ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher)
            );
        }
        else if (v.getId() == btnShareAgent.getId()){
            // The share link needs both the id and the rebrand code, so sharing stops if either is
            // missing.
            if (mRealtor == null || mRealtor.getId() == null || mRealtor.getRebrand() == null) {
                return; //Unable to use sharing features.
            } else {

                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                if (mRealtor.getPossessiveString() != null)
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out " + mRealtor.getPossessiveString() + " mobile app!");
                // The link is the live URL + "/go_mobile/" + id + "?code=" + rebrand; id 42 with
                // code ab gives ".../go_mobile/42?code=ab".
                i.putExtra(Intent.EXTRA_TEXT, ActiveApplication.getAwClient().getLiveUrl() + "/go_mobile/" + mRealtor.getId() + "?code=" + mRealtor.getRebrand());

                try {
                    mContext.startActivity(Intent.createChooser(i, "Share"));
                    // The analytics view is sent only after the chooser starts without error.
                    BJAnalytics.sendPlainView("shareagent",ActiveApplication.getContext());
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getContext(), "There are no sharing clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //endregion
}
