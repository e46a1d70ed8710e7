/*
 * Backs a list of category-name strings and lets the user either delete a category or pick one to
 * favorite a property with. Each row is built fresh as a DeletableRow that is handed this adapter,
 * and getCount shows or hides the empty-state label each time it runs. Edit mode can be switched
 * on only while at least one category exists, and while it is on, picking a category does nothing.
 * Deleting asks for confirmation, then updates the account store, the local list and the map
 * clusters, in that order. Picking a category passes it to the fragment tagged "propdetails" and
 * pops the back stack.
 */
package com.renredex.listcontrollers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.renredex.account.AccountManager;
import com.renredex.cells.DeletableRow;
import com.renredex.config.Utility;
import com.renredex.fragments.Frag_PropDetails;
import com.renredex.map.MapOpsHelper;

import java.util.ArrayList;

public final class CategoryController extends BaseAdapter {
	private Context mContext;
    private ArrayList<String> values;
    private LayoutInflater inflater;
    /**
     * When true, makeFavoriteWithCategory returns early, so taps on rows cannot favorite a
     * property.
     */
    private boolean isEditing = false;
    private TextView noCategoriesTextView;
    private Fragment callingFragment;
    private EditText newCategoryText;
    
    public CategoryController(Context context, ArrayList<String> categoryList, Fragment callingFragInstance, TextView completeText, EditText newCat) {
        mContext = context;
        values = categoryList;
        noCategoriesTextView = completeText;
        newCategoryText = newCat;
        callingFragment = callingFragInstance;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public Boolean getIsEditing() {
    	return isEditing;
    }
    
    /**
     * Switching off always refreshes the list. Switching on needs getCount() of at least 1, so
     * with an empty list the flag stays false and no refresh happens.
     */
    public void toggleIsEditing() {
    	if (isEditing == true) {
    		isEditing = false;
    	} else {
    		if (getCount() < 1) {
    			return;
    		} else {
    			isEditing = true;
    		}
    	}
    	notifyDataSetChanged();
    }
    
    /**
     * A null argument empties the current list in place, so the caller's list object is cleared as
     * well. Any other list replaces the reference without copying it.
     */
    public void updateCategories(ArrayList<String> newList) {
    	if (newList == null) {
    		values.clear();
    	} else {
    		values = newList;
    	}
    	notifyDataSetChanged();
    }
    
    public ArrayList<String> getCategories() {
    	return values;
    }
    
    @Override
    public String getItem(int i) {
        return values.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    
    @Override
    public int getCount() {
    	// The empty-state label's visibility is set here as a side effect, so it follows the list
    	// size whenever the count is read, including from toggleIsEditing.
    	if (values.size() < 1) {
    		noCategoriesTextView.setVisibility(View.VISIBLE);
    	} else {
    		noCategoriesTextView.setVisibility(View.GONE);
    	}
        return values.size();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {  
    	// A new row is built for every position and convertView is ignored. The row receives this
    	// adapter so it can call back into it.
    	DeletableRow cat = new DeletableRow(mContext, null, 0, values.get(position), this);
    	return cat;
        
    }
    
    public void deleteCategory(final String catNameToDelete) {
    	// A name that is not in the list is ignored without showing a dialog.
    	if (values.contains(catNameToDelete)) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    		builder.setMessage("Remove category '" + catNameToDelete + "' and all associated favorite properties?");
    		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int which) {
    	        	   // The account store is updated first, then the local list, then the map is
    	        	   // reclustered before the list redraws.
    	        	   AccountManager.getInstance().removeCategory(mContext, catNameToDelete);
    	        	   values.remove(catNameToDelete);                          
    	               MapOpsHelper.recluster(true);   
    	        	   notifyDataSetChanged();
    	               dialog.dismiss();
    				}
    	       }); 
    		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
  	           public void onClick(DialogInterface dialog, int which) {
  	               dialog.dismiss();
  				}
    		});
            builder.show(); 
    	}
	}



    public void makeFavoriteWithCategory(final String chosenCategory) {
    	// The keyboard is hidden even when edit mode makes the method return straight away.
    	Utility.killKeyboard(newCategoryText);
    	if (isEditing == true) {
    		return;
    	}
    	
    	// The Context must be an Activity, because it is cast to reach the fragment manager.
    	Frag_PropDetails propdetails = ((Frag_PropDetails)((Activity)mContext).getFragmentManager().findFragmentByTag("propdetails"));
    	if (propdetails != null) {
    		propdetails.makeFavoriteWithCategory(chosenCategory);
    	}
    	((Activity)mContext).getFragmentManager().popBackStackImmediate();
    	
    	Utility.redrawActionBar(callingFragment, (Activity)mContext);
	}
}
