/*
 * Feeds a gallery from a list of photo URLs, adding a size suffix to each one before
 * Utility.loadPropertyPhoto loads it into a SimpleDraweeView. The constructor picks the suffix
 * once: a fixed width and height with a white matte when the IDX logo must stay visible, otherwise
 * a crop to the same size. Rows are inflated through the given fragment's activity, so the
 * fragment has to be attached whenever views are built.
 */
package com.renredex.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.CustomGallery;
import com.renredex.activemobile.R;
import com.renredex.config.C;
import com.renredex.config.Utility;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

@SuppressLint("ViewHolder") 
class GalleryAdapter extends BaseAdapter {

	private ArrayList<String> myRemoteImages;
	/**
	 * Default suffix; the constructor always replaces it.
	 */
	private String appendString = "/maxwidth/600";

	private Fragment fragment;

	public GalleryAdapter(Fragment fragment, ArrayList<String> photos, CustomGallery cG){

		this.fragment = fragment;

		if(myRemoteImages == null)
			myRemoteImages = new ArrayList<String>();

		if(ActiveApplication.getAwClient().ensureIDXLogoVisible())
			appendString = "/width/" + C.CALLOUT_MASTER_WIDTH + "/height/" + C.CALLOUT_43_MASTER_HEIGHT + "/matte/!fff";
		else
			appendString = "/crop/" + C.CALLOUT_MASTER_WIDTH + "," +  C.CALLOUT_43_MASTER_HEIGHT;
		// The list is kept by reference, so getCount and getView see later changes to it; it must
		// not be null because getCount calls size on it.
		myRemoteImages = photos;
	}

	@Override
	public int getCount() {
		return myRemoteImages.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are identified only by position; the URL itself is never returned.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		// Reuses convertView when one is given; otherwise it inflates a new row with no parent.
		if(view == null)
			view = fragment.getActivity().getLayoutInflater().inflate(R.layout.v_propdetails_gallery, null);

		SimpleDraweeView photoView = (SimpleDraweeView) view.findViewById(R.id.iv_GalleryPhoto);
		// For example, a URL "u" in crop mode becomes u + "/crop/" + width + "," + height, using
		// the callout dimensions from C.
		Utility.loadPropertyPhoto(photoView, myRemoteImages.get(position)+appendString);

		return view;
	}
	
	
}
