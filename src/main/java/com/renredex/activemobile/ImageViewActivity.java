/*
 * Full-screen gallery that shows the list of photo strings from the "photos" intent extra in a
 * ViewPager through an ImagePager adapter, opening at the "activephoto" position.
 */
package com.renredex.activemobile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.renredex.config.C;
import com.renredex.widget.ImagePager;

import java.util.ArrayList;

public class ImageViewActivity extends Activity {
	private ImagePager imagePager;
    private ArrayList<String> photos;
	private ViewPager pager;
	
	/**
	 * Page index handed to the ViewPager, which counts from zero; without an activephoto extra it
	 * stays 1.
	 */
	private int startingPhoto = 1;

	// Nothing is retained across configuration changes.
	@Override
	public Object onRetainNonConfigurationInstance() {
	    return null;
	}

	@Override
	public void onDestroy() {
	    imagePager = null;
	    pager = null;
		super.onDestroy();
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        
        //Grab the array of photos.
        if ((getIntent() != null) && (photos == null)) {
        	photos = getIntent().getStringArrayListExtra("photos");
        	// A missing photos extra shows an error toast and finishes the activity.
        	if (photos == null) {
        		Toast.makeText(this, "Error loading gallery", Toast.LENGTH_SHORT).show();
        		finish();
        	}
        }
        
      //Set up the pager view.
        if (pager == null) {
        	pager = (ViewPager) findViewById(R.id.pager);
        }
        
        if (imagePager == null) {
        	imagePager = new ImagePager(this,photos,R.drawable.no_property_photo,C.CALLOUT_PHOTO_WIDTH,10);
        }
        
        if ((getIntent() != null) && (getIntent().hasExtra("activephoto"))) {
        	startingPhoto = getIntent().getIntExtra("activephoto", 1);
        }
        
        // The adapter is set before setCurrentItem, since the pager can only select a page its
        // adapter provides.
        pager.setAdapter(imagePager);
        pager.setCurrentItem(startingPhoto);
        Toast.makeText(this, "Drag horizontally for more pictures", Toast.LENGTH_LONG).show();
    }

}
