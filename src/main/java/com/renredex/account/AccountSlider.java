package com.renredex.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.cells.SliderSavedFavsSearches;
import com.renredex.config.C;
import com.renredex.config.Utility;
import com.renredex.dialogs.Dialog_ListPicker;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Realtor;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Adapter for the side slider. Position 0 is the login or greeting row, 2 is the favorite realtor,
 * 3 is the saved, favorites and searches block, and every other position is a plain text row.
 */
@SuppressLint("InflateParams")
public class AccountSlider extends BaseAdapter {

    private Context context;
    private String[] data;
    private View parentView;
    public SliderSavedFavsSearches savedfavblock;
    public Boolean sliderSearchLoading = false, 
                    sliderFavoriteLoading = false;
    /**
     * The inflater of this slider's own context.
     */
    private LayoutInflater inflater = null;
    private AccountManager mAccountManager = AccountManager.getInstance();

    public AccountSlider(Context context, String[] data, boolean isInitialLoad, ListView pv) {
        this.context = context;
        this.data = data;
        parentView = pv;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        //include logic so that this is not called on the first creation of the slider
        if (!isInitialLoad) {
        	// IF THE USER IS LOGGED IN, FETCH THE searches/favorites
            if (mAccountManager.getAccountToken() != null) {
            	// Set before the fetch, so the block shows loading until updateView clears each
            	// flag.
            	sliderSearchLoading = true;
            	sliderFavoriteLoading = true;
        		mAccountManager.fetchSearchesOrFavorites(mAccountManager.getAccountToken(), null);
            }
        }
    }
    
    /* RELOAD THE SLIDER LIST IF SUB VIEW HAS BEEN ALTERED */
    public void reloadSlider() {
    	//reapply adapter to adjust correct views
    	ListView lv = (ListView) parentView;
    	// Setting the adapter again makes the list rebuild its rows from the current account
    	// state. Rows are otherwise built only once, because getView fills a row only when
    	// convertView is null.
    	lv.setAdapter(this);
    }
    
    // CALLED WHEN SEARCHES OR FAVORITES HAVE BEEN UPDATED
    public void updateView(String typeofview) {
    	// CHECK WHAT KIND OF VIEW WAS UPDATED
    	if (typeofview.equals("searches")) {
    		sliderSearchLoading = false;
    	} else if (typeofview.equals("favorites")) {
    		sliderFavoriteLoading = false;
    	}
    	
    	if (this.savedfavblock != null) {
		    // RECONFIGURES THE LIST BASED ON WHAT IS NOW CLICKABLE
		    this.savedfavblock.configure(mAccountManager);
    	}
    }

	public void killDrawer() {
		MapOpsHelper.killDrawer();
	}
    
    //when an account slider item ("places", "favorite_realtor" or "login") is clicked
    public void accountMultiSelect(View v) {
        killDrawer();
        
        // Tags are assigned in getView and select the action here. A view without a tag would fail
        // on getTag().equals.
        if (v.getTag().equals("places")) {
        	// LAUNCH POI DIALOG
        	
        	final Dialog_ListPicker poiPicker = Dialog_ListPicker.newInstance(context.getResources().getStringArray(R.array.poiArrayValues), context.getResources().getString(R.string.txt_POI), null, null, -1, MapOpsHelper.selectedPOI);
        	poiPicker.setDelegate(new Dialog_ListPicker.DialogListInterface() {
				@Override
				public void didSelect(int selPosition, String prettyValue, String uglyValue) {
					// A null value means "clear". In that branch the picker stays open.
					if (uglyValue == null) {
						// CLEAR CURRENT POIS
						((MapResultsActivity)context).clearPlaces(true);
					} else {
						// LOAD THE SELECTED POI TYPE
						poiPicker.dismiss();
						MapOpsHelper.selectedPOI = prettyValue;
						MapOpsHelper.loadPlaces(uglyValue);
					}
				}
        	});
			poiPicker.show(((MapResultsActivity)context).getFragmentManager(), "d_poidialog");
        } 
        
        else if (v.getTag().equals("favorite_realtor")) 
        {
        	// A branded realtor always takes precedence over the user's favorite. getView follows
        	// the same order.
        	if (ActiveApplication.hasBrandedRealtor()) {
				MapOpsHelper.loadRealtorInfo(ActiveApplication.getBrandedRealtor(), null);
			}
        	
        	else 
			{
				// USER IS LOGGED IN, USE LOGGED IN REALTOR
				if (mAccountManager.getAccountToken() != null && mAccountManager.getFavoriteRealtor() != null)
				{
					// DISPLAY THIS USERS FAV REALTOR INFO DIRECTLY ON REALTOR INFO PAGE
					MapOpsHelper.loadRealtorInfo(mAccountManager.getFavoriteRealtor(), null);
				} 
				// DEFAULT RESPONSE IF NO REALTOR EXISTS IS THE REALTOR LOOKUP PAGE
				else 
				{
	            	// DOWNLOAD REALTORS BEFORE LAUNCH
	            	MapOpsHelper.loadRealtorListAndLaunch(false);
				}
			}
        }
        
        //if this is the login prompt
        else if (v.getTag().equals("login")) {
            //the user is logged in
            if (mAccountManager != null && mAccountManager.getAccountToken() != null) {
            	
            	//LAUNCH BOSS FROM HERE
            	((MapResultsActivity)context).launcher.showBoss(C.BOSS_SETTINGS, null, null, null, true, null, null);
            }
            //the user is not logged in
            else {
            	// LAUNCH LOGIN PROMPT
            	((MapResultsActivity)context).launcher.showLoginPrompt(0, null, null);
            }

        } 
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply the positions.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Each position is its own view type, so a recycled row only comes back to the position
        // that built it.
        return data.length;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	//if manager is null, then set it
    	if (mAccountManager == null) {
    		mAccountManager = AccountManager.getInstance();
    	}
    	
        View vi = convertView;   

        //ACCOUNT TITLE
        if (position == 0) {
        	

            // Content and listeners are set only on a fresh inflate. A recycled view is returned
            // as it was.
            if (vi == null) {
                vi = inflater.inflate(R.layout.v_slider_textrow, null);
                TextView text = (TextView) vi.findViewById(R.id.tv_SingleItemTitle);
                
                // Screenshot mode shows a fixed greeting even when nobody is signed in.
                if ((mAccountManager.getAccountToken() != null && mAccountManager.getAccountToken().getFirstName() != null) || C.SCREENSHOT_MODE) {
                    if (C.SCREENSHOT_MODE) {
                		text.setText("Hello, Alex");
                	} else {
                		text.setText("Hello, " + mAccountManager.getAccountToken().getFirstName());
                	}
                } 
                else {
                	text.setText(data[position]);
                }
                
                vi.setTag("login");
                vi.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                     	accountMultiSelect(v);
                    }
               });
            }
        }
        
        //FAVORITE REALTOR STUFF
        else if (position == 2) {
        	if (vi == null) {
        		vi = inflater.inflate(R.layout.v_slider_favoriterealtor, null);
        		vi.setTag("favorite_realtor");
                vi.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	accountMultiSelect(v);
                    }
                });
                
                TextView text = (TextView) vi.findViewById(R.id.tv_SingleItemTitle);
                //SHOW REALTOR PHOTO IF A FAVORITE OR BRANDED REALTOR EXISTS
				if ((mAccountManager.getAccountToken() != null && mAccountManager.getFavoriteRealtor() != null) || ActiveApplication.hasBrandedRealtor() || C.SCREENSHOT_MODE) {
					SimpleDraweeView iv;
					Realtor displayedRealtor;
					// The same precedence as the click handler: branded first, then the screenshot
					// placeholder, then the favorite.
					if (ActiveApplication.hasBrandedRealtor()) {
					    displayedRealtor = ActiveApplication.getBrandedRealtor();
					} else {
						if (C.SCREENSHOT_MODE) {
							displayedRealtor = new Realtor();
							displayedRealtor.setPhoto(null);
						} else {
							displayedRealtor = mAccountManager.getFavoriteRealtor();
						}
					}
					
					ImageView arrow = (ImageView) vi.findViewById(R.id.account_Arrow);
					arrow.setVisibility(View.GONE);
					
					//ADJUST PADDING TO OFFSET FROM GONE ARROW
					text.setPadding(Utility.pixelDP(8, vi.getResources().getDisplayMetrics()), 0, 0, 0);
					
					if (C.SCREENSHOT_MODE) {
						text.setText(vi.getResources().getString(R.string.screenshot_realtor_name));
					} else {
						text.setText(displayedRealtor.getName());
					}
					iv = ((SimpleDraweeView) vi.findViewById(R.id.ios_Realtor_Thumb));
					iv.setVisibility(View.VISIBLE);
					Utility.loadAgentPhoto(iv, displayedRealtor, true, null);
					
				} else {
					//SHOW "find an agent" text if NO FAV realtor exists
					ImageView arrow = (ImageView) vi.findViewById(R.id.account_Arrow);
					arrow.setVisibility(View.VISIBLE);
					vi.findViewById(R.id.ios_Realtor_Thumb).setVisibility(View.GONE);
					text.setText(data[position]);
				}
        		
        	}
        }
        
      //SAVED/FAV/RECENTSEARCH BLOCKS
        else if (position == 3) {
	        if (vi == null) {
	        	// One block instance is reused across reloads. configure refreshes which entries
	        	// are clickable.
	        	if (this.savedfavblock == null) {
	        		this.savedfavblock = new SliderSavedFavsSearches(context, null, mAccountManager, this);
	        	} else {
	        		// RECONFIGURES THE LIST BASED ON WHAT IS NOW CLICKABLE
	        		this.savedfavblock.configure(mAccountManager);
	        	}
	        	vi = this.savedfavblock;
	        }
        } 
        
        //OTHER NAV OPTIONS
        else {
        	if (vi == null) {
	            vi = inflater.inflate(R.layout.v_slider_textrow, null);

	            TextView text = (TextView) vi.findViewById(R.id.tv_SingleItemTitle);
	            text.setText(data[position]);
	            
	            // Only the row whose text matches the Places string gets a click handler. Other
	            // text rows are inert.
	            if (data[position].equals(this.context.getResources().getString(R.string.txt_Places))) {
	            	vi.setTag("places");
	            	vi.setOnClickListener(new View.OnClickListener() {
	                    public void onClick(View v) {
	                     	accountMultiSelect(v);
	                    }
	                });
	            }
        	}
        }
        return vi;
    }
}
