package com.renredex.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.config.C;

/**
 * An image view that shows the logo by default and, when created from code,
 * is as tall as the screen is wide.
 */
public class SqImageView extends ImageView {
    public SqImageView(Context context) {
        super(context);
        // Show the logo until an image is set
        this.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo_master));
        // Make the view as tall as the screen is wide
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, C.TOTAL_SCREEN_WIDTH);
        this.setLayoutParams(params);
    }

    /**
     * Views inflated from XML keep their layout height; only the code constructor forces the
     * square size.
     */
    public SqImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo_master));
    }

    public SqImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo_master));
    }

    /**
     * Company images for client 19 are cropped; other clients fit company images whole.
     * Non-company images are always cropped.
     */
    public void setImageScale(Boolean forCompany) {
        if (forCompany)
            setScaleType(ActiveApplication.isClient(19) ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
        else
            setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Adds no behaviour to the default measuring; the height comes only from the layout params.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
