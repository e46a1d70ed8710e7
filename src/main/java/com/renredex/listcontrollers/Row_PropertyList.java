/*
 * A LinearLayout row that shows one Property, used both as a list row and as a map callout.
 * onFinishInflate looks up the child views once. bindProperty stores the property and the callout
 * flag, strips callout styling for list use, then fills every field through setFields, so callers
 * must bind only after inflation has finished. In list mode the MLS text view is reused to show
 * the distance to the property, and a company disclaimer appears when the client provides one.
 */
package com.renredex.listcontrollers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.config.Utility;
import com.renredex.fragments.Frag_Callout;
import com.renredex.map.MapOpsHelper;
import com.renredex.models.Property;
import com.facebook.drawee.view.SimpleDraweeView;

public class Row_PropertyList extends LinearLayout {
	private Property boundProperty;
	private TextView title, price, details, listedBy, mlsNumber, disclaimer;
	private ImageView idxPhoto, priceChangePhoto, tailPhoto;
	private boolean forCallout = false;
    private TextView displayableStatus;

    public Row_PropertyList(Context context) {
		super(context);
	}
    
	public Row_PropertyList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
	public Row_PropertyList(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	/**
	 * The child lookups happen only here, and setFields relies on these fields having been set.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		idxPhoto = (ImageView) findViewById(R.id.iv_IDX_Listing_Image);
		priceChangePhoto = (ImageView) findViewById(R.id.popup_property_pricedown);
		tailPhoto = (ImageView) findViewById(R.id.tail_image);
		displayableStatus = (TextView)findViewById(R.id.tv_PropStatus);
		title = (TextView) findViewById(R.id.popup_property_address);
		price = (TextView) findViewById(R.id.popup_property_pricetext);
		details = (TextView) findViewById(R.id.popup_property_bedsbaths);
		listedBy = (TextView) findViewById(R.id.popup_property_listedby);
		mlsNumber = (TextView) findViewById(R.id.popup_property_mls);
        disclaimer = (TextView)findViewById(R.id.disclaimer);
	}

	private void setFields() {
		title.setText(boundProperty.getAddressForRow());
		// When ActiveApplication.isClient(27) holds and the property is sold, the price gains a
		// prefix, giving "Last listed price" on one line and the price on the next.
		String priceText = boundProperty.priceUponRequest() ?
				"Price Upon Request" : boundProperty.getPrice();
		if (ActiveApplication.isClient(27) && boundProperty.getIsSold())
			priceText = "Last listed price\n" + priceText;
		price.setText(priceText);
		details.setText(boundProperty.getBedsBathsPretty(false, false));
        // Both branches set visibility, so a recycled row never keeps a status from its previous
        // property.
        if (boundProperty.getDisplayablePropertyStatus() != null) {
            displayableStatus.setText(boundProperty.getDisplayablePropertyStatus());
            displayableStatus.setVisibility(VISIBLE);
        }
        else displayableStatus.setVisibility(GONE);
		if (boundProperty.shouldShowPriceDecreaseImage())
			priceChangePhoto.setVisibility(View.VISIBLE);
		else priceChangePhoto.setVisibility(View.GONE);
		// Ends up true exactly when the row is not a callout, since both list-mode branches set
		// it.
		boolean displayDistance = false;
        // Callouts show the MLS number unless the property hides it; list rows use that same view
        // for the distance instead.
        if (!boundProperty.shouldShowMLS() && forCallout) {
            mlsNumber.setVisibility(GONE);
        }
		else if (forCallout) mlsNumber.setText("MLS#" + boundProperty.getMLS());
		else { // Show the company disclaimer when there is one, then the distance.
			if (ActiveApplication.getAwClient().returnCompanyDisclaimer() != null){
				disclaimer.setText(ActiveApplication.getAwClient().returnCompanyDisclaimer());
				disclaimer.setVisibility(View.VISIBLE);
				displayDistance = true;
			}
			else {
				disclaimer.setVisibility(View.GONE);
				displayDistance = true;
			}
		}

		if (displayDistance) {
			String dist = MapOpsHelper.returnDistance(null, boundProperty.getLocation());
			// A distance string such as 2.5 is shown as " 2.5 mi away"; a null or empty result
			// hides the view.
			if (dist != null && dist.length() >=1) {
				mlsNumber.setText(" " + dist + " mi away");
				mlsNumber.setVisibility(View.VISIBLE);
			}
			else mlsNumber.setVisibility(View.GONE);
		}
		
		if (boundProperty.shouldShowIDXImage())
			idxPhoto.setVisibility(View.VISIBLE);
		else idxPhoto.setVisibility(View.GONE);
		
		// Made visible first so that a recycled row hidden earlier can show again. The checks
		// below then pick, in order: hide it by config or for isClient(27) with a new IDX listing,
		// show the subtype for isClient(23) or (24), show the listing office, or hide it.
		listedBy.setVisibility(View.VISIBLE);
		if (ActiveApplication.getAwClient().hideListedBy() ||
                (ActiveApplication.isClient(27) && boundProperty.getIsIDXNew()))
			listedBy.setVisibility(View.GONE);
		else if ((ActiveApplication.isClient(23) || ActiveApplication.isClient(24))
				&& boundProperty.getSubtype() != null)
            listedBy.setText(boundProperty.getSubtype());
		else if (boundProperty.getListingOfficeName() != null)
			listedBy.setText("Listed by " + boundProperty.getListingOfficeName());
		else listedBy.setVisibility(View.GONE);
	}

    public void cancelPhoto() {
    }

    public void bindProperty(Property p, Boolean isCallout, Frag_Callout pFragment) {
		boundProperty = p;
		forCallout = isCallout;
        // List rows drop the callout padding and tail image; each check skips the call when that
        // styling is already gone.
        if (!forCallout) {
            if (getPaddingTop() > 0)
                setPadding(0, 0, 0, 0); // In this case we know that we're not a callout, so take callout styling out.
            if (tailPhoto.getVisibility() == View.VISIBLE)
                tailPhoto.setVisibility(View.GONE);
        }
        setFields();
        // Callouts load their own photo here, while list rows get theirs from the adapter.
        if (isCallout)
            Utility.loadPropertyPhoto((SimpleDraweeView) findViewById(R.id.popup_property_image), p, false);
	}
}
