package com.renredex.activemobile;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomFontTextView extends TextView {

    /**
     * Reads android:tag, id and textStyle straight from the XML attributes, so fonts follow the
     * layout rather than later setter calls.
     */
    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String tag = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "tag");
        int textId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", -99);
        int textStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
        Boolean isBold = (textStyle == Typeface.BOLD);

        // Client 15 forces these two map buttons to bold regardless of their XML style.
        if ((ActiveApplication.isClient(15)) &&
                (textId == R.id.searchHere || textId == R.id.clearPolygon))
        {
            isBold = true;
        }

        init(null, isBold, tag, textId);
    }

    /**
     * fName is ignored. Throws if no client is set yet, so this view must not be inflated before
     * setAwClient.
     */
    public void init(String fName, Boolean isBold, String tag, int textId) {
        if (ActiveApplication.getAwClient().getCLIENT_ID() == 19) {
            initHoulihan(isBold, tag, textId);
        } else {
            if (isBold) {
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Bold.ttf" );
                // The style argument here is Typeface.NORMAL for bold and Typeface.BOLD for thin;
                // changing either changes how the face is rendered.
                this.setTypeface(tf, Typeface.NORMAL);
            } else {
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Thin.ttf" );
                this.setTypeface(tf, Typeface.BOLD);
            }
        }
    }


    //Use a different font set for this client
    public void initHoulihan(Boolean isBold, String tag, int id1) {
        if ((id1 == R.id.tv_SingleItemTitle) || (id1 == R.id.tv_BrandedRealtorName) || (id1 == R.id.searchHere) || (id1 == R.id.clearPolygon) ||
            (id1 == R.id.tv_PropStatus) || (id1 == R.id.tv_BioItemTitle) || (id1 == R.id.tv_RealtorBioName) || (id1 == R.id.tv_RealtorBioOffice) ||
            (id1 == R.id.tv_Back) || (id1 == R.id.tv_Edit) || (id1 == R.id.tv_ListTitle) || (id1 == R.id.tv_SubmitContact) ||
            (id1 == R.id.tv_LeftFooterButton) || (id1 == R.id.tv_RightFooterButton) || (id1 == R.id.tv_CatTitle) || (id1 == R.id.tv_SliderFavsHeading) ||
            (id1 == R.id.tv_SliderSearchHeading) || (id1 == R.id.slider_FavoriteItemText) || (id1 == R.id.slider_SavedSearchItemText) ||
            (id1 == R.id.tv_NoFavoriteProperties))
        {
            // A heading tagged "favprops" in the layout uses Lato Regular instead of the Verlag
            // heading face.
            if ((tag != null) && (tag.equals("favprops"))) {
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Lato-Regular.ttf" );
                this.setTypeface(tf, Typeface.NORMAL);
            } else {
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/verlag-bold-webfont.ttf" );
                this.setTypeface(tf, Typeface.NORMAL);
            }
        } else if ((id1 == R.id.tv_ResultsCount) || (id1 == R.id.tv_AgentName) || (id1 == R.id.tv_AgentTitle) || (id1 == R.id.tv_StreetAddress) ||
                (id1 == R.id.tv_CityStateZip) || (id1 == R.id.price) || (id1 == R.id.tv_BedsBathsSqft) || (id1 == R.id.tv_PropertyType) ||
                (id1 == R.id.tv_MLSNumber))
        {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Lato-Bold.ttf" );
            this.setTypeface(tf, Typeface.NORMAL);
        } else if ((id1 ==  R.id.tv_Label) || (id1 ==  R.id.tv_Value) || (id1 == R.id.tv_Message)) {
            if (isBold) {
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Lato-Regular.ttf" );
                this.setTypeface(tf, Typeface.NORMAL);
            } else {
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Lato-Light.ttf" );
                this.setTypeface(tf, Typeface.NORMAL);
            }
        } else {
            if (isBold) {
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Lato-Medium.ttf" );
                this.setTypeface(tf, Typeface.NORMAL);
            } else {
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Lato-Light.ttf" );
                this.setTypeface(tf, Typeface.NORMAL);
            }
        }
    }
}
