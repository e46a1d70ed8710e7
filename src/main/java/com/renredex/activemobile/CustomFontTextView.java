/*
 * Text view that picks its typeface from bundled font assets while being inflated from XML. The
 * constructor reads the android tag, id and textStyle attributes and derives a bold flag. init
 * then chooses a font by the current client's ID: client 19 gets Lato and Verlag fonts keyed on
 * the view's id and tag, and every other client gets Roboto Bold or Thin.
 */
package com.renredex.activemobile;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String tag = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "tag");
        // Views without an android:id get -99, which matches none of the ids tested below.
        int textId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", -99);
        int textStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
        // Only a textStyle of exactly bold counts; "bold|italic" has the value 3, not BOLD (1), so
        // it is treated as not bold.
        Boolean isBold = (textStyle == Typeface.BOLD);

        // For client 15, the searchHere and clearPolygon labels are always bold, whatever their
        // textStyle.
        if ((ActiveApplication.isClient(15)) &&
                (textId == R.id.searchHere || textId == R.id.clearPolygon))
        {
            isBold = true;
        }

        init(null, isBold, tag, textId);
    }

    public void init(String fName, Boolean isBold, String tag, int textId) {
        // Dereferences the stored client, so ActiveApplication.onCreate must have set one before
        // any of these views is inflated.
        if (ActiveApplication.getAwClient().getCLIENT_ID() == 19) {
            initHoulihan(isBold, tag, textId);
        } else {
            if (isBold) {
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Bold.ttf" );
                this.setTypeface(tf, Typeface.NORMAL);
            } else {
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Thin.ttf" );
                this.setTypeface(tf, Typeface.BOLD);
            }
        }
    }


    //Use a different font set for this client
    public void initHoulihan(Boolean isBold, String tag, int textId) {
        // The four groups are tested in order. Listed headings and buttons get Verlag bold, or
        // Lato Regular when tagged "favprops"; listing details get Lato Bold whatever the bold
        // flag; label, value and message text get Lato Regular or Light; anything else gets Lato
        // Medium or Light.
        if ((textId == R.id.tv_SingleItemTitle) || (textId == R.id.tv_BrandedRealtorName) || (textId == R.id.searchHere) || (textId == R.id.clearPolygon) ||
            (textId == R.id.tv_PropStatus) || (textId == R.id.tv_BioItemTitle) || (textId == R.id.tv_RealtorBioName) || (textId == R.id.tv_RealtorBioOffice) ||
            (textId == R.id.tv_Back) || (textId == R.id.tv_Edit) || (textId == R.id.tv_ListTitle) || (textId == R.id.tv_SubmitContact) ||
            (textId == R.id.tv_LeftFooterButton) || (textId == R.id.tv_RightFooterButton) || (textId == R.id.tv_CatTitle) || (textId == R.id.tv_SliderFavsHeading) ||
            (textId == R.id.tv_SliderSearchHeading) || (textId == R.id.slider_FavoriteItemText) || (textId == R.id.slider_SavedSearchItemText) ||
            (textId == R.id.tv_NoFavoriteProperties))
        {
            if ((tag != null) && (tag.equals("favprops"))) {
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Lato-Regular.ttf" );
                this.setTypeface(tf, Typeface.NORMAL);
            } else {
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/verlag-bold-webfont.ttf" );
                this.setTypeface(tf, Typeface.NORMAL);
            }
        } else if ((textId == R.id.tv_ResultsCount) || (textId == R.id.tv_AgentName) || (textId == R.id.tv_AgentTitle) || (textId == R.id.tv_StreetAddress) ||
                (textId == R.id.tv_CityStateZip) || (textId == R.id.price) || (textId == R.id.tv_BedsBathsSqft) || (textId == R.id.tv_PropertyType) ||
                (textId == R.id.tv_MLSNumber))
        {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Lato-Bold.ttf" );
            this.setTypeface(tf, Typeface.NORMAL);
        } else if ((textId ==  R.id.tv_Label) || (textId ==  R.id.tv_Value) || (textId == R.id.tv_Message)) {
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
