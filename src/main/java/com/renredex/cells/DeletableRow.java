/*
 * A list row view that serves three kinds of item: saved searches with email-alert controls,
 * category names, and favorite places or offices. Each constructor inflates the same layout and
 * calls its matching setup method. The adapter it receives is kept as a plain BaseAdapter and cast
 * back to that concrete type in setup and click code, so a row only works with the adapter kind
 * its constructor took. Saved-search changes go to the server through AsyncBoss, with the search
 * kept in boundObject and a progress indicator shown. processFinish is the callback that hides the
 * indicator, reads the JSON reply, updates the search and redraws the row.
 */
package com.renredex.cells;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renredex.account.AccountManager;
import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.fragments.Frag_Boss.objectsAdapter;
import com.renredex.fragments.Frag_FavPlaces.MyPlacesAdapter;
import com.renredex.listcontrollers.CategoryController;
import com.renredex.map.MapOpsHelper;
import com.renredex.models.FavoritePlaces;
import com.renredex.models.Office;
import com.renredex.parser.AsyncBoss;
import com.renredex.parser.AsyncHelper;
import com.renredex.search.SearchObject;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

public class DeletableRow extends LinearLayout implements AsyncHelper{

	private Context mContext;
	/**
	 * Holds whichever adapter the constructor received; setup methods and click handlers cast it
	 * to that type, so a row built for one kind of item must not run another kind's setup method.
	 */
	private BaseAdapter baseAdapter;
	/**
	 * Search changed by the pending request, set before each request and read in processFinish;
	 * each new request overwrites it, so a reply is applied to the search set most recently.
	 */
	private Object boundObject;

	//constructor
	public DeletableRow(Context context, AttributeSet attrs, int defStyle, final SearchObject searchObject, final objectsAdapter adapter) {
		super(context, attrs, defStyle);
		this.baseAdapter = adapter;
		this.mContext = context;
		
		// Inflates the layout into this row itself, so the findViewById lookups in the setup
		// methods resolve to this row's children; setup has to come after this call.
		LayoutInflater.from(context).inflate(R.layout.v_deletable_row, this);
		setupSavedSearch(searchObject);
	}
	
	/**
	 * Also called from processFinish after a server change, so it sets visibility and icons again
	 * from the search object's current state instead of relying on a freshly inflated layout.
	 */
	public void setupSavedSearch(final SearchObject searchObject){
		findViewById(R.id.edit_divider).setVisibility(View.GONE);
		
		((TextView)findViewById(R.id.key)).setText(searchObject.getFiltersForDisplay(true));
		
		MapOpsHelper.setSavedSearchIcon(((ImageView)findViewById(R.id.iv_SSPoly)), searchObject.getPolygon());
		findViewById(R.id.iv_EmailAlert).setAlpha(1f);
		((ImageView)findViewById(R.id.iv_FilterArrow)).setColorFilter(ContextCompat.getColor(getContext(), R.color.filterRowTextColor));
		((ImageView)findViewById(R.id.iv_FilterArrow)).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_email));
		
		// With alerts on, the edit area shows, and the frequency icon appears only when the client
		// allows frequency and the search holds a known value: "realtime" gets the stopwatch,
		// "daily" the sun, and a missing or other value hides it.
		if(searchObject.getEmailAlertsOn()){
			findViewById(R.id.layout_EditLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_DeleteRow).setVisibility(View.VISIBLE);
			
			if(!ActiveApplication.getAwClient().showSearchEmailAlertFrequency()){
				findViewById(R.id.layout_EmailAlert).setVisibility(View.GONE);
			}
			else if(searchObject.hasEmailAlertFrequency() && searchObject.getEmailAlertFrequency().equals("realtime")){
				
				((ImageView)findViewById(R.id.iv_EmailAlert)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_stopwatch_light));
				findViewById(R.id.layout_EmailAlert).setVisibility(View.VISIBLE);
			}
			else if(searchObject.hasEmailAlertFrequency() && searchObject.getEmailAlertFrequency().equals("daily")){
				((ImageView)findViewById(R.id.iv_EmailAlert)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_sun_light));
				findViewById(R.id.layout_EmailAlert).setVisibility(View.VISIBLE);
			}
			else{
				findViewById(R.id.layout_EmailAlert).setVisibility(View.GONE);
			}
		}
		else{
			// With alerts off the edit area is hidden.
			findViewById(R.id.layout_EditLayout).setVisibility(View.GONE);
		}
		
		OnClickListener listener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				showNewSavedSearchOptions(searchObject);
			}
		};
		
		// A tap anywhere on the row opens the action menu; the listener captures this search
		// object, so a row reused for another search has to be set up again.
		setOnClickListener(listener);
	}
	
	private void toggleEmailAlerts(SearchObject searchObject){
		
		// The account token must already exist, because its id goes into the request URL.
		String accountId =  AccountManager.getInstance().getAccountToken().getId();
		this.boundObject = searchObject;
		
		// App key and user go in the query string, while the search id travels in the form map
		// below.
		String toggleAlertURL = ActiveApplication.getAwClient().getLiveUrl() + "/rest.php/account/toggle_search_alert/?app_key=" + ActiveApplication.getAwClient().getRestKey() + "&user=" + accountId;

		HashMap<String, String> soMap = new HashMap<String, String>();
		soMap.put("search_id",  searchObject.getId());

		// The "togglealert" tag is how processFinish tells this reply apart from a frequency
		// reply; the local flag is flipped only there, after the server reports success.
		AsyncBoss toggleAlertTask = new AsyncBoss(this, getContext(), toggleAlertURL, soMap,"togglealert");
		MapOpsHelper.showProgress("Setting alert preference", true, false);
		toggleAlertTask.execute();
	}
	
	/**
	 * The frequency argument is "daily" or "realtime" from the frequency dialog; on success,
	 * processFinish stores the frequency that the server returns in data.frequency, not this
	 * argument.
	 */
	private void setEmailAlertFrequency(SearchObject searchObject, String frequency){
		String accountId =  AccountManager.getInstance().getAccountToken().getId();
		this.boundObject = searchObject;
		
		String setFrequencyURL = ActiveApplication.getAwClient().getLiveUrl() + "/rest.php/account/searches/set_frequency?app_key=" + ActiveApplication.getAwClient().getRestKey() + "&user=" + accountId;
		
		HashMap<String, String> soMap = new HashMap<String, String>();
		soMap.put("search_id",  searchObject.getId());
		soMap.put("frequency", frequency);
		
		AsyncBoss setFrequencyTask = new AsyncBoss(this, getContext(), setFrequencyURL, soMap,"setalertfrequency");
		MapOpsHelper.showProgress("Setting alert frequency", true, false);
		setFrequencyTask.execute();
	}
	
	
	/**
	 * The menu depends on state: alerts on with frequency allowed gives four entries, alerts on
	 * without it gives three, and alerts off gives three with "Add Email Alert". Choices are
	 * matched by label text, so a label changed here must also change in the checks below.
	 */
	private void showNewSavedSearchOptions(final SearchObject searchObject){
		
		final CharSequence[] buttonOptions;
		
		if(searchObject.getEmailAlertsOn()){
			if(ActiveApplication.getAwClient().showSearchEmailAlertFrequency()){
				buttonOptions = new CharSequence[] {"Run Search", "Remove Email Alert", 
				      "Change Alert Frequency", "Delete Search"};
			}
			else{
				buttonOptions = new CharSequence[] {"Run Search", "Remove Email Alert", "Delete Search"};
			}
		}
		else{
			buttonOptions = new CharSequence[] {"Run Search", "Add Email Alert", "Delete Search"};
        }
		 		
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        
        builder.setItems(buttonOptions, new DialogInterface.OnClickListener() {
        	@Override
            public void onClick(DialogInterface dialog, int which) {
                   
                	// which indexes the array built above; for example, with alerts off, which = 1
                	// is "Add Email Alert" and leads to toggleEmailAlerts.
                	String buttonPress = String.valueOf(buttonOptions[which]);
                	
                    if(buttonPress != null){
                    	if(buttonPress.equals("Run Search")){
                    		((objectsAdapter)baseAdapter).runSearchObject(searchObject);
                    	}
                    	else if(buttonPress.equals("Add Email Alert") || buttonPress.equals("Remove Email Alert")){
                    		toggleEmailAlerts(searchObject);
                    	}
                    	else if(buttonPress.equals("Change Alert Frequency")){
                    		showEmailAlertFrequencyDialog(searchObject);
                    	}
                    	else if(buttonPress.equals("Delete Search")){
                    		((objectsAdapter)baseAdapter).deleteSavedSearchObject(searchObject);
                    	}
                    }
            }
        });
        
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	/**
	 * Also opened from processFinish right after alerts are turned on. Index 0 sends "daily" and
	 * index 1 sends "realtime", the same strings setupSavedSearch checks to pick its icon.
	 */
	private void showEmailAlertFrequencyDialog(final SearchObject searchObject){
		 
		this.boundObject = searchObject;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
       
        builder.setTitle("Select Frequency");
        builder.setItems(new CharSequence[]
                {"Daily", "Real Time"}, new DialogInterface.OnClickListener() {
	        	@Override
	            public void onClick(DialogInterface dialog, int which) {
	                switch (which){
	                case 0:
	                	setEmailAlertFrequency(searchObject, "daily");
	                    break;
	
	                case 1:
	                	setEmailAlertFrequency(searchObject, "realtime");
	                    break;
	                }
            }
        });
        
        AlertDialog alert = builder.create();
        alert.show();
		
	}
	
	
	//constructor
		public DeletableRow(Context context, AttributeSet attrs, int defStyle, String category, CategoryController adapter) {
			super(context, attrs, defStyle);
			
			this.mContext = context;
			this.baseAdapter = adapter;
			
			LayoutInflater.from(context).inflate(R.layout.v_deletable_row, this);
			setupCategory(category);
		}
		
		/**
		 * Category row with no polygon icon, the alert area hidden through type 1, and a
		 * single-line label. A tap on the row files the favorite under this category in either
		 * mode.
		 */
		public void setupCategory(final String categoryName){
			findViewById(R.id.iv_SSPoly).setVisibility(View.GONE);
			setupEditing(1, ((CategoryController)baseAdapter).getIsEditing());
			((TextView) findViewById(R.id.key)).setLines(1);
			((TextView) findViewById(R.id.key)).setMaxLines(1);
			((TextView) findViewById(R.id.key)).setText(categoryName);
			
			findViewById(R.id.layout_DeleteRow).setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Edit mode is read at tap time, not when the row is built, so a row drawn
						// before the mode changed still follows the current mode.
						if(((CategoryController)baseAdapter).getIsEditing()){
							((CategoryController) baseAdapter).deleteCategory(categoryName);
						}
					}
				});
			
			setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					((CategoryController) baseAdapter).makeFavoriteWithCategory(categoryName);
				}
			});
			
		}
		
		//place editing row
		
		//constructor
		public DeletableRow(Context context, AttributeSet attrs, int defStyle, final FavoritePlaces place, String distance, MyPlacesAdapter adapter, Boolean isSelected) {
			super(context, attrs, defStyle);
		
			mContext = context;
			this.baseAdapter = adapter;
			LayoutInflater.from(context).inflate(R.layout.v_deletable_row, this);
			
			// Highlights the row that matches the current selection.
			if(isSelected){
				this.setBackgroundColor(context.getResources().getColor(R.color.listView_Selected));
			}
			else{
				this.setBackgroundColor(context.getResources().getColor(R.color.listView_Default));
			}
			setupFavoritePlace(place, distance);
		}
		
		
		/**
		 * Favorite place row with a two-line label; a null name is shown as empty text. Outside
		 * edit mode a tap on the row selects the place's marker, and in edit mode only the delete
		 * area acts, removing the place.
		 */
		public void setupFavoritePlace(final FavoritePlaces place, String distance){
	
			String placeName = "";
			if(place.getName() != null){
				placeName = place.getName();
			}
			findViewById(R.id.iv_SSPoly).setVisibility(View.GONE);
			((TextView) findViewById(R.id.key)).setLines(2);
			((TextView) findViewById(R.id.key)).setMaxLines(2);
			((TextView) findViewById(R.id.key)).setText(placeName);
			
			setupEditing(1, ((MyPlacesAdapter)baseAdapter).isEditing);
			
			
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!((MyPlacesAdapter)baseAdapter).isEditing){
						((MyPlacesAdapter) baseAdapter).selectFavoritePlaceMarker(place);
					}
				}
			});
			
			findViewById(R.id.layout_DeleteRow).setOnClickListener(new OnClickListener() {					
				@Override
				public void onClick(View v) {
					if(((MyPlacesAdapter)baseAdapter).isEditing){
						((MyPlacesAdapter) baseAdapter).removeFavoritePlace(place);
					}
				}
			});
		}
		
	
		//constructor
		public DeletableRow(Context context, AttributeSet attrs, int defStyle, final Office office, MyPlacesAdapter adapter, Boolean isSelected) {
			super(context, attrs, defStyle);
		
			mContext = context;
			this.baseAdapter = adapter;
			LayoutInflater.from(context).inflate(R.layout.v_deletable_row, this);
			
			if(isSelected){
				this.setBackgroundColor(context.getResources().getColor(R.color.listView_Selected));
			}
			else{
				this.setBackgroundColor(context.getResources().getColor(R.color.listView_Default));
			}
			setupOffice(office);
		}
		
		/**
		 * Office row: sets only the polygon icon, the edit area and a two-line name.
		 */
		public void setupOffice(final Office office){
	
			findViewById(R.id.iv_SSPoly).setVisibility(View.GONE);
			setupEditing(1, ((MyPlacesAdapter)baseAdapter).isEditing);
			((TextView) findViewById(R.id.key)).setLines(2);
			((TextView) findViewById(R.id.key)).setMaxLines(2);
			((TextView) findViewById(R.id.key)).setText(office.getName());
		}
		
		/**
		 * type 0 shows the email-alert area and any other value hides it; every caller in this
		 * class passes 1. isEditing decides whether the edit area is visible.
		 */
		public void setupEditing(int type, Boolean isEditing){
			if(type == 0){
				findViewById(R.id.layout_EmailAlert).setVisibility(View.VISIBLE);
			}
			else{
				findViewById(R.id.layout_EmailAlert).setVisibility(View.GONE);
			}
			
			if(isEditing){
				findViewById(R.id.layout_EditLayout).setVisibility(View.VISIBLE);
			}
			else{
				findViewById(R.id.layout_EditLayout).setVisibility(View.GONE);
			}
		}
		
		@Override
		public void processFinish(String output, String type) {
			// The progress indicator is hidden first for every reply, including a null output.
			MapOpsHelper.showProgress(null, false, false);
			
			// A null reply or a missing bound search skips all handling, so no error toast appears
			// in that case.
			if(output != null && this.boundObject != null){
				Boolean success = false;
				String frequency = null;
				// An exception stops parsing where it happens. If it comes before success is read,
				// both values keep their defaults; if success was true but data is missing or
				// malformed, success stays true and frequency stays null.
				try{
					JsonParser parser = new JsonParser();
					JsonObject je = parser.parse(output).getAsJsonObject();
					
					success = je.get("success").getAsBoolean();
					
					if(success && je.get("data").getAsJsonObject().has("frequency")){
						frequency = je.get("data").getAsJsonObject().get("frequency").getAsString();
					}
				} catch (Exception e){ }
				
				if(type.equals("togglealert")){
					if(success){
						
						// Worked out before the flip: it is true only when alerts were off, so
						// this reply has just turned them on, and the client allows frequency. For
						// example, with alerts off and frequency allowed, the flag becomes on, the
						// row redraws, and then the frequency dialog opens.
						Boolean showFrequencyAfter = ActiveApplication.getAwClient().showSearchEmailAlertFrequency() && !((SearchObject)this.boundObject).getEmailAlertsOn();
						
						((SearchObject)this.boundObject).setEmailAlerts(((SearchObject)this.boundObject).getEmailAlertsOn() ? false : true);
						setupSavedSearch((SearchObject)this.boundObject);
						
						if(showFrequencyAfter){
							showEmailAlertFrequencyDialog((SearchObject)this.boundObject);
						}
					}
					else{
						Toast.makeText(mContext, "Error toggling saved search alert", Toast.LENGTH_SHORT).show();
					}
				}
				else if(type.equals("setalertfrequency")){
					// Only a frequency returned by the server counts here; a success flag without
					// data.frequency still shows the error toast.
					if(frequency != null){
						((SearchObject)this.boundObject).setEmailAlertFrequency(frequency);
						setupSavedSearch((SearchObject)this.boundObject);
					}
					else{
						Toast.makeText(mContext, "Error setting alert frequency", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
}
