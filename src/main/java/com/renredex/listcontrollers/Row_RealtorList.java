/*
 * A RelativeLayout row that shows a Realtor's name, office and primary phone. onFinishInflate
 * finds the child views and bindRealtor fills the text, so binding must follow inflation.
 */
package com.renredex.listcontrollers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renredex.activemobile.R;
import com.renredex.models.Realtor;
import com.facebook.drawee.view.SimpleDraweeView;

public class Row_RealtorList extends RelativeLayout {
	private TextView tvname, tvoffice, tvphone;
	/**
	 * Public so that callers can load the realtor image themselves; bindRealtor sets only the text
	 * views.
	 */
	public SimpleDraweeView realtorPic;
	
	public Row_RealtorList(Context context) {
		super(context);
	}
	
	public Row_RealtorList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public Row_RealtorList(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		realtorPic = (SimpleDraweeView)findViewById(R.id.realtorRowImage);
		tvname = (TextView)findViewById(R.id.realtorRowName);
		tvoffice = (TextView)findViewById(R.id.realtorRowOffice);
		tvphone = (TextView)findViewById(R.id.realtorRowPhoneNumber);
	
	}
	
	public void bindRealtor(Realtor boundRealtor) {
		tvname.setText(boundRealtor.getName());
		tvoffice.setText(boundRealtor.getOffice());
		tvphone.setText(boundRealtor.returnPrimaryPhone());
	}
}
