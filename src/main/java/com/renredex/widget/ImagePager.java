package com.renredex.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.config.Utility;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

/**
 * The ImagePager is used to show images within a ViewPager, either property photos
 * or the help screens.
 */
public class ImagePager extends PagerAdapter {

    // Images array list passed from previous object
    private ArrayList<String> photos = null;

    // Our context
    private Context context;

    // Resource id for the place holder image
    private int placeHolder = -1;

    // Left/Right padding selected for Image View
    private int lrPadding = 0;

    /**
     * Suffix added to each photo url, e.g. a max width of 800 gives "/maxwidth/800"; null adds
     * nothing.
     */
    private String maxWidthString = null;

    private Boolean forHelp = false;

    /**
     * Must match the number of cases in getHelpScreenResourceForPosition.
     */
    private int NUMBER_OF_HELP_SCREENS = 12;

    /**
     * Pass -1 for maxWidth to skip the width suffix; padding at or below zero becomes 0.
     */
    public ImagePager(Context context, ArrayList<String> photos, int placeHolder, int maxWidth, int leftRightPadding) {
        this.photos = photos == null ? new ArrayList<>() : photos;
        this.context = context;
        this.maxWidthString = maxWidth == -1 ? null : "/maxwidth/" + String.valueOf(maxWidth);
        this.placeHolder = placeHolder == -1 ? -1 : placeHolder;
        this.lrPadding = leftRightPadding <= 0 ? 0 : leftRightPadding;
    }

    // Constructor for HELP
    public ImagePager(Context context) {
        // The help pager leaves photos null, so only getCount's forHelp branch keeps it from being
        // read.
        this.forHelp = true;
        this.context = context;
    }

    /**
     * Returns the number of help screens or the number of photos in the array
     *
     * @return int
     */
    @Override
    public int getCount() {
        return forHelp ? NUMBER_OF_HELP_SCREENS : photos.size();
    }

    /**
     * Whether the view the pager is using is from the object
     *
     * @param view   View
     * @param object Object
     * @return boolean
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    /**
     * Maps pages 0 to 11 to their help drawables; any other position falls back to the first
     * screen.
     */
    public int getHelpScreenResourceForPosition(int position) {
        int helpResource;
        switch (position) {
            case 0:
                helpResource = R.drawable.h1;
                break;
            case 1:
                helpResource = R.drawable.h2;
                break;
            case 2:
                helpResource = R.drawable.h3;
                break;
            case 3:
                helpResource = R.drawable.h4;
                break;
            case 4:
                helpResource = R.drawable.h5;
                break;
            case 5:
                helpResource = R.drawable.h6;
                break;
            case 6:
                helpResource = R.drawable.h7;
                break;
            case 7:
                helpResource = R.drawable.h8;
                break;
            case 8:
                helpResource = R.drawable.h9;
                break;
            case 9:
                helpResource = R.drawable.h10;
                break;
            case 10:
                helpResource = R.drawable.h11;
                break;
            case 11:
                helpResource = R.drawable.h12;
                break;
            default:
                helpResource = R.drawable.h1;
                break;
        }

        return helpResource;
    }

    /**
     * A ViewPager is a view group between parents.
     * So it is our parent view container we are attaching the View to.
     *
     * @param container ViewPager
     * @param position  Int
     * @return Object
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; it is attached to the pager further below.
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.fresco_gallery_image, null, false);
        // Apply padding if necessary
        simpleDraweeView.setPadding(lrPadding, 0, lrPadding, 0);
        // Load image with the Fresco library
        if (forHelp) {
            // Client 31 shows help screens on white, all others on black.
            simpleDraweeView.setBackgroundColor(ContextCompat.getColor(context, ActiveApplication.isClient(31) ? android.R.color.white : android.R.color.black));
            // Fresco loads drawables by uri, so the resource id is turned into one here.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(getHelpScreenResourceForPosition(position)).build();
            simpleDraweeView.setImageURI(imageRequest.getSourceUri());
        } else
            Utility.loadPropertyPhoto(simpleDraweeView, photos.get(position) + (maxWidthString == null ? "" : maxWidthString));


        container.addView(simpleDraweeView);
        return simpleDraweeView;
    }

    /**
     * Removes the view from the container. This is typically when the user swipes the view pager
     * and the object needs to be removed from the container.
     * Careful about isViewFromObject so this function can work well!!
     *
     * @param container ViewGroup
     * @param position  Int
     * @param object    Object
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem.
        container.removeView((View) object);
    }
}
