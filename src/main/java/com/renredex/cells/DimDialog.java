/*
 * A modal prompt, shown by every constructor, that covers the screen and offers either a message
 * with two buttons or a help legend that closes on a tap. Each constructor inflates the same
 * layout, sets the host window to full screen and makes the dialog non-cancelable, so it closes
 * through onClick, the back key or outside code. When a delegate is set, button and legend taps
 * are passed to dimDialogDone with a true or false choice, the dialog type, the calling view and a
 * location, and the dialog is not dismissed here. Without a delegate the tap simply dismisses the
 * dialog. The context is cast to MapResultsActivity, so it must be that activity.
 */
package com.renredex.cells;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.DimDialogDelegate;
import com.renredex.activemobile.R;
import com.renredex.map.MapResultsActivity;
import com.google.android.gms.maps.model.LatLng;

public class DimDialog extends Dialog implements android.view.View.OnClickListener {

	public static int LEFT_BUTTON = 0;
	public static int RIGHT_BUTTON = 1;

	private View view;
	private Context mContext;
	private View callingView;
	private Button rightButton;
	private Button leftButton;
	private TextView tvMessage;

	private Boolean hasMessage = false;
	private Boolean showTipsAfter = false;

	private DimDialogDelegate delegate;
	private DIALOG_TYPE dType;
	
	/**
	 * Location handed to the delegate; the type-based constructor falls back to the company
	 * location when none is given.
	 */
	private LatLng location = null;
	
	/**
	 * Each type carries its default message and button labels. A type whose three values are all
	 * null uses PopupTheme instead of PopupTheme2, and here only HELP_LEGEND is like that.
	 */
	public enum DIALOG_TYPE{
		LOCATION("x", "Don't Allow", "OK"),
		LOCATION_GPS_DISABLED("x", "OK", "Settings"),
		CLOSE_APP("Are you sure you want to quit?", "Cancel", "OK"),
		SHOW_LOOP_NET("You are now leaving the app and launching LoopNet", "Cancel" , "OK"),
		HELP_LEGEND(null, null, null);
		
		private int theme = R.style.PopupTheme2;
		
		private String mText;
		private String mLeftButtonText;
		private String mRightButtonText;

		private DIALOG_TYPE(String text, String leftButtonText, String rightButtonText){
			
			if(text == null && leftButtonText == null && rightButtonText == null){
				theme = R.style.PopupTheme;
			}
			
			
			mText = text;
			mLeftButtonText = leftButtonText;
			mRightButtonText = rightButtonText;

		}

		/**
		 * Both location types build their text at run time: LOCATION from the client's display
		 * name, and LOCATION_GPS_DISABLED from the id of the view that opened the dialog, with an
		 * empty message for any other view. With a null view, LOCATION_GPS_DISABLED falls through
		 * to its stored text.
		 */
		public String getMessage(View cView){
			String message = null;
			
			if(this.equals(LOCATION)){
				String displayName = ActiveApplication.getAwClient().getDisplayName(false);
				
				// One client id gets a fixed place name in the message instead of the display
				// name.
				if(ActiveApplication.getAwClient().getCLIENT_ID() == 20){
					message = displayName + " would like to use your current location.  If you would like to see properties around Northgate instead of around you, please choose \"Don't Allow\"";
				}
				else{
					message = displayName + " would like to use your current location.  If you would like to see properties around " + displayName + " instead of around you, please choose \"Don't Allow\"";
				}
			}
			else if(this.equals(LOCATION_GPS_DISABLED) && cView != null){				
				if(cView.getId() == R.id.footerAR){
					message = "Location services are currently disabled.  To use scope view, please enable by pressing \"Settings\"";
				}
				else if(cView.getId() == R.id.footerExploratory){
					message = "Location services are currently disabled.  Please enable by pressing \"Settings\" or press \"OK\" to continue to " + ActiveApplication.getAwClient().getDisplayName(true) + " office";
				}
				else if(cView.getId() == R.id.btn_MakePreferred || cView.getId() == R.id.btn_DrivingDirections){
					message = "Location services are currently disabled.  To view directions, please enable by pressing \"Settings\"";
				}
				else{
					//no message
					message = "";
				}
			}
			else{
				message = mText;
			}
			
			return message;
		}

	}
	
	/**
	 * The prompt text is hidden and dType stays null, so a tap on the root view reaches the last
	 * branch of onClick and dismisses the dialog.
	 */
	public DimDialog(Context context, int theme) {
		super(context, R.style.PopupTheme);

		mContext = context;
		hasMessage = false;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialog_dimprompt, null);
		view.setOnClickListener(this);

		view.findViewById(R.id.layout_PromptText).setVisibility(View.GONE);

		setContentView(view);
		setCancelable(false);
		 
		((MapResultsActivity)mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		             WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		 
		show();
	}
	
	
	/**
	 * For HELP_LEGEND the buttons get no listeners and the root view takes taps. For the other
	 * types both buttons are wired and the root listener is cleared, so only a button closes the
	 * dialog.
	 */
	public DimDialog(Context context, DIALOG_TYPE type, View callingView, Boolean showTipsAfter, LatLng location, DimDialogDelegate del) {
		super(context, type.theme);

		this.dType = type;
		mContext = context;
		delegate = del;
		this.showTipsAfter = showTipsAfter;
		this.callingView = callingView;
		
		if(location != null){
			this.location  = location;
		}
		else{
			this.location =  ActiveApplication.getAwClient().getCompanyLocationLatLng();
		}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialog_dimprompt, null);
		tvMessage = (TextView) view.findViewById(R.id.tv_Message);
		leftButton = (Button) view.findViewById(R.id.btn_Left);
		rightButton = (Button) view.findViewById(R.id.btn_Right);

		if(dType.equals(DIALOG_TYPE.HELP_LEGEND)){
			view.findViewById(R.id.layout_PromptText).setVisibility(View.GONE);
			tvMessage.setText("");
			leftButton.setOnClickListener(null);
			rightButton.setOnClickListener(null);
			view.setOnClickListener(this);
		}
		else{
			view.findViewById(R.id.layout_PromptText).setVisibility(View.VISIBLE);
			
			view.setOnClickListener(null);

			leftButton.setOnClickListener(this);
			rightButton.setOnClickListener(this);
			
			tvMessage.setText(dType.getMessage(callingView));
			leftButton.setText(dType.mLeftButtonText);
			rightButton.setText(dType.mRightButtonText);
		}

		setContentView(view);
		setCancelable(false);
		 
		((MapResultsActivity)mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		             WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		 
		show();
	}
	
	//Prompt with a custom message and two buttons
	public DimDialog(Context context, String message, String leftButtonText, String rightButtonText, View callingView, Boolean showTipsAfter, DimDialogDelegate del) {
		// dType stays null here, so the back key acts as the left button and detaching always
		// clears full screen.
		super(context, R.style.PopupTheme2);

		mContext = context;
		delegate = del;
		this.showTipsAfter = showTipsAfter;
		this.callingView = callingView;
		hasMessage = true;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialog_dimprompt, null);
		tvMessage = (TextView) view.findViewById(R.id.tv_Message);
		leftButton = (Button) view.findViewById(R.id.btn_Left);
		rightButton = (Button) view.findViewById(R.id.btn_Right);

		tvMessage.setText(message);
		leftButton.setText(leftButtonText);
		rightButton.setText(rightButtonText);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		view.findViewById(R.id.layout_PromptText).setVisibility(View.VISIBLE);

		setContentView(view);
		setCancelable(false);
		 
		((MapResultsActivity)mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		             WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		 
		show();
	}
	
	public Boolean shouldShowTipsAfter(){
		return this.showTipsAfter;
	}

	/**
	 * Turns a shown dialog into the legend in place: it swaps the window background, hides the
	 * prompt and sends taps to the root view. A null location keeps the earlier one.
	 */
	public void setAsLegend(Context context, LatLng location){
		
		if(view != null){
			
			mContext = context;
			
			dType = DIALOG_TYPE.HELP_LEGEND;
			
			if(location != null){
				this.location  = location;
			}
			
			getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.help_map_legend));
			view.findViewById(R.id.layout_PromptText).setVisibility(View.GONE);
			tvMessage.setText("");
			leftButton.setOnClickListener(null);
			rightButton.setOnClickListener(null);
			view.setOnClickListener(this);
		}
	}
	
	@Override
	public void onBackPressed(){
		// The dialog is non-cancelable, so the base call does not close it; the simulated click
		// then ends it either as a legend tap or as the left button.
		super.onBackPressed();
		if(view != null){
			if(dType == DIALOG_TYPE.HELP_LEGEND){
				view.performClick();
			}
			else{
				if(this.leftButton != null){
					this.leftButton.performClick();
				}
			}
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
	    // Full screen is cleared on detach in every case except a legend that has a delegate,
	    // where the flag stays set.
	    if(this.dType != DIALOG_TYPE.HELP_LEGEND || this.delegate == null){
	    	((MapResultsActivity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    }
	}

	@Override
	public void onClick(View v) {
		
		// A legend tap reports true with no calling view, the left button reports false and the
		// right button true. A tap on the root view of a non-legend dialog, or on any other view,
		// just dismisses it.
		if(v == view && dType == DIALOG_TYPE.HELP_LEGEND){
			if(delegate != null){
				delegate.dimDialogDone(this, true, dType, null, this.location);
			}
			else{
				this.dismiss();
			}
		}
		else if(v == leftButton){
			if(delegate != null){
				delegate.dimDialogDone(this, false, dType, callingView, this.location);
			}
			else{
				this.dismiss();
			}
		}
		else if(v == rightButton){
			if(delegate != null){
				delegate.dimDialogDone(this, true, dType, callingView, this.location);
			}
			else{
				this.dismiss();
			}
		}
		else{
			this.dismiss();
		}
	}

}
