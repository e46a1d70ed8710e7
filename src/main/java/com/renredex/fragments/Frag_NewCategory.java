/*
 * Lists the user's favorite categories, fetched from the server, so the current property can be
 * filed under one of them. Tapping a row favorites the property through the fragment tagged
 * "propdetails". The floating button asks for a new category name and favorites the property under
 * it. Long-pressing rows adds them to the shared selected list, and the header's right action
 * button then offers to delete every selected category. The selected list links the long-click
 * handler, the adapter's getView, the floating button and the delete dialog, and while it is
 * non-empty, row taps do nothing.
 */
package com.renredex.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renredex.account.AccountManager;
import com.renredex.activemobile.R;
import com.renredex.config.Utility;
import com.renredex.dialogs.Dialog_TextEntry;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Category;
import com.renredex.parser.WebBuddyDelegate;
import com.renredex.webs.WI_Delegate;
import com.renredex.webs.WI_GET;
import com.renredex.webs.WebRequest;
import com.renredex.widget.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class Frag_NewCategory extends Fragment implements ActionBarInterface, WebBuddyDelegate {

	private final String TAG = "Frag_NewCategory";
	
	/**
	 * Shared account instance; the delete dialog calls it to remove each selected category.
	 */
	public AccountManager mAccountManager = AccountManager.getInstance();
	
	private Context mContext;
	
	private View rootView;
	private TextView noCategoriesText;
	private FloatingActionButton fab;
	
	private ListView lv;
	
	/**
	 * Set by the constructor; used to revert or redraw that fragment's action bar when this one
	 * closes.
	 */
	private Fragment callingFragment;
	private CategoryAdapter cAdapter; //The adapter that handles all category info
	private boolean sortByCategorySize = true; //Indicator of how our list is currently sorted - either by size (default) or by name.
	
	/**
	 * Empty means normal mode. Long-press adds and removes rows here, and getView reads it to
	 * paint rows.
	 */
	private ArrayList<Category> selected = new ArrayList<>(); //The list of categories that have been selected
	
	public Frag_NewCategory(Fragment returnToFragment) {
		callingFragment = returnToFragment;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView(); rootView = null;
		MapOpsHelper.revertPreviousActionBar(callingFragment);
	}
	
	@Override
	public void onDetach() {
		super.onDetach(); 
		mContext = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		mContext = getActivity();
		
		// The header is configured again on every resume, so the delete button and its mode match
		// the current selection.
		initBar();
	}
	
	/**
	 * Sends a GET to the categories URL. A reply whose "success" field is true has its "data"
	 * array mapped to Category objects, which the adapter sorts and shows. A reply with success
	 * false, or a parse error, gives the toast "An error occurred". A cancelled request shows
	 * nothing, and any other failure toasts the returned output.
	 */
	private void acquireCategories() {
		WI_GET getCategoriesWebRequest = new WI_GET(mContext, new WI_Delegate() {
			@Override
			public void didFinish(boolean didSucceed, boolean didCancel, String output) {
				if (didSucceed || didCancel) {
					if (didSucceed) {
						//Parse the json
						boolean allOkay = false;
						try {
							JsonParser parser = new JsonParser();
							// The cast throws if the reply is not a JSON object; the catch below
							// turns that into the error toast.
							JsonObject jObject = (JsonObject) parser.parse(output);
							
							if (jObject.has("success") && jObject.get("success").getAsBoolean()) {
								Gson gson = new Gson();
								ArrayList<Category> categories = new ArrayList<>(Arrays.asList(gson.fromJson(jObject.getAsJsonArray("data"), Category[].class)));
								cAdapter.updateData(categories);
								allOkay = true;
							}
							
						}
						catch (Exception e) {
							Log.e(TAG, "Could not process categories json response:"+e.getMessage());
						}
						
						if (!allOkay) {
							Toast.makeText(mContext,"An error occurred", Toast.LENGTH_SHORT).show();
						}
					}					
				}
				else {
					Toast.makeText(mContext,output, Toast.LENGTH_SHORT).show();
				}
			}
		}, getString(R.string.loading_Categories), true, false);

		getCategoriesWebRequest.execute(new String[]{ WebRequest.CATEGORIES_URL.getURL() });
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();

		rootView = inflater.inflate(R.layout.yfrag_categories, container, false);
		noCategoriesText = (TextView) rootView.findViewById(R.id.tv_NoFavoriteCategories);
		fab = (FloatingActionButton) rootView.findViewById(R.id.fabbutton);

		lv = (ListView) rootView.findViewById(R.id.lv_Categories);
		fab.listenTo(lv,null);
		
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button acts only when no rows are selected.
				if (selected == null || selected.isEmpty()) {
					final Dialog_TextEntry teDialog = Dialog_TextEntry.newInstance("New category", "Name (required)", null, null);
					teDialog.setDelegate(new Dialog_TextEntry.DialogTextInterface() {
						@Override
						public void didEnterText(String enteredText) {
							if (!TextUtils.isEmpty(enteredText)) {
								// Existing names are lowercased and trimmed before the comparison,
								// so an entered "POOL" matches an existing " pool ".
								if (cAdapter != null && cAdapter.hasCategoryNamed(enteredText.toLowerCase(Locale.US))) {
									Toast.makeText(mContext,"A category already exists with this name", Toast.LENGTH_SHORT).show();
								} else {
									// Nothing is sent to the server here; the new name reaches the
									// property details fragment, then this fragment pops itself
									// and redraws the calling fragment's action bar.
									Frag_PropDetails propdetails = (Frag_PropDetails) ((MapResultsActivity) mContext).getFragmentManager().findFragmentByTag("propdetails");
									if (propdetails != null) {
										propdetails.makeFavoriteWithCategory(enteredText);
									}
									teDialog.dismiss();
									((Activity) mContext).getFragmentManager().popBackStackImmediate();
									Utility.redrawActionBar(callingFragment, (Activity) mContext);
								}
							} else {
								Toast.makeText(mContext, "Please enter a name", Toast.LENGTH_SHORT).show();
							}
						}
					});
					teDialog.show(((MapResultsActivity) mContext).getFragmentManager(), "d_textentry");
				}
			}
		});

		// Starts empty; the asynchronous request fills it through updateData.
		cAdapter = new CategoryAdapter(mContext, null);
		lv.setAdapter(cAdapter);
		acquireCategories();

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long itemId) {
				// A null tag means the row is unselected, so each long-press toggles the row's
				// tag, background, row button and list membership together.
				if (view.getTag() == null) {
					view.setBackgroundColor(view.getContext().getResources().getColor(R.color.rowSelectedColor));
					//The view's tag marks the row as selected.
					view.setTag("x");
					selected.add(cAdapter.getItem(pos));
					view.findViewById(R.id.fabbutton).setVisibility(View.VISIBLE);
				}
				else {
					view.setTag(null);
					view.setBackgroundColor(Color.WHITE);
					selected.remove(cAdapter.getItem(pos));
					view.findViewById(R.id.fabbutton).setVisibility(View.GONE);
				}
				
				// Header mode 1 is used with no selection and mode 2 with one or more; initBar and
				// the delete dialog apply the same rule.
				if (selected.size()==0) {
					((MapResultsActivity) mContext).headerBar.toggleActionButtonVisibility(1);
				}
				else {
					((MapResultsActivity) mContext).headerBar.toggleActionButtonVisibility(2);
				}
				return true;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While rows are selected, taps are ignored, so only long-press changes the
				// selection.
				if (selected.isEmpty()) {
					Frag_PropDetails propdetails = (Frag_PropDetails) ((Activity) mContext).getFragmentManager().findFragmentByTag("propdetails");
					if (propdetails != null) {
						propdetails.makeFavoriteWithCategory(cAdapter.getItem(position).getName());
					}
					((Activity) mContext).getFragmentManager().popBackStackImmediate();
					Utility.redrawActionBar(callingFragment, (Activity) mContext);
				}
			}
		});

		return rootView;
	}
	
	@Override
	public void initBar() {
		((MapResultsActivity) mContext).headerBar.setHeaderLayoutType(false);

		((MapResultsActivity) mContext).headerBar.configureAlternateView(-99, false,
				getResources().getString(R.string.txt_Cancel), getResources().getString(R.string.txt_Edit), getResources().getString(R.string.txt_FavoriteCategories));
		((MapResultsActivity) mContext).headerBar.getRightActionButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected the button only resets the header mode.
				if (selected.size()<1) {
					((MapResultsActivity) mContext).headerBar.toggleActionButtonVisibility(1);
				} else {
					String message;
					if (selected.size()==1) { //Single category selected
						String categoryCount = Utility.returnCategoriesDisplayText(selected.get(0).getPropertyCount(), true);
						String categoryName = "'" + selected.get(0).getName() + "'";
						// A null display text is taken to mean the category has no properties,
						// which gives the shorter message.
						if (categoryCount==null) { //Empty category selected for deletion
							message = "This will remove empty category " + categoryName + ". Continue?";
						} else { //Regular category selected for deletion
							message = "This will remove category " + categoryName + " and " + categoryCount + ". Continue?";
						}
					} else { //Multiple categories selected
						int totalProps = 0;
						// Example: three selected categories holding 2, 0 and 5 properties give
						// totalProps 7 and "This will remove 3 categories and " plus the display
						// text for 7, then "  Continue?".
						for (Category c : selected) { totalProps += c.getPropertyCount(); }
						message = "This will remove " + String.valueOf(selected.size()); 
						if (totalProps<1) {
							message = message + " empty categories.  Continue?";
						} else {
							message = message + " categories and " + Utility.returnCategoriesDisplayText(totalProps, true) + ".  Continue?";
						}
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(message);
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Each category is removed through the account manager and
									// from the adapter's list. The selection is cleared only after
									// the loop, because removing from it inside the for-each would
									// throw ConcurrentModificationException.
									for (Category c : selected) {
										mAccountManager.removeTableCategory(mContext, c, true);
										cAdapter.killCategory(c);
									}
									selected.clear();
									// Re-sorts the remaining list before notifying, so the rows
									// show in the current sort order.
									cAdapter.sortCategories();
									cAdapter.notifyDataSetChanged();
									if (selected!=null && selected.isEmpty()) {
										((MapResultsActivity) mContext).headerBar.toggleActionButtonVisibility(1);
									}
									dialog.dismiss();
								}
							}
					);
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {  dialog.dismiss(); }
							}
					);
					builder.show();
				}
			}
		});
		
		// Restores the header mode after a resume when a selection survived.
		if (selected.size()==0) {
			((MapResultsActivity) mContext).headerBar.toggleActionButtonVisibility(1);
		}
		else {
			((MapResultsActivity) mContext).headerBar.toggleActionButtonVisibility(2);
		}
	}
	
	@Override
	public void webBuddyComplete(ArrayList outputArray, JsonObject jO, String rawOutput, WebRequest typeOfRequest, Boolean completedSuccessfully) {
		if (outputArray!=null) {
			@SuppressWarnings("unchecked")
			ArrayList<Category> categories = (ArrayList<Category>) outputArray;
			cAdapter.updateData(categories);
		}
	}
	
	/**
	 * Inner class that reads the outer fragment's selected list, empty-list text, context and sort
	 * flag.
	 */
	class CategoryAdapter extends BaseAdapter {
		private ArrayList<Category> categories;
		
		public CategoryAdapter(Context context, ArrayList<Category> categories) {
			
        	// A null argument becomes an empty list, so getCount and the other methods never see
        	// null.
        	if (categories == null) {
        		this.categories = new ArrayList<Category>();
        	}
        	else {
        		this.categories = categories;
        	}

        	sortCategories();
		}
	
		/**
		 * Expects catName already lowercased; stops at the first match.
		 */
		public Boolean hasCategoryNamed(String catName) {
			
			Boolean exists = false;
			
			if (this.categories!=null && !categories.isEmpty()) {
				for (Category c : this.categories) {
					String anExistingName = c.getName().toLowerCase(Locale.US).trim();
					if (anExistingName.equals(catName)) {
						exists = true;
						break;
					}
				}
			}

			return exists;
		}
		
		public void killCategory(Category targetCategory) {
			// Removal uses Category equality, the same test that selected.contains uses in
			// getView.
			if (this.categories!=null && categories.contains(targetCategory)) {
				this.categories.remove(targetCategory);
			}
		}
		
		public void updateData(ArrayList<Category> newCategories) {
			// Keeps the caller's list without copying, so sorting reorders that list in place.
			this.categories = newCategories;
			sortCategories();
			this.notifyDataSetChanged();
		}

		//Sorts by property count (descending) or by name, depending on sortByCategorySize.
		public void sortCategories() {
			// Lists with zero or one entry need no sort.
			if (this.categories != null && this.categories.size() > 1) {
				Collections.sort(this.categories, new Comparator<Category>() {
					@Override
					public int compare(Category cat1, Category cat2) {
						int returnInt = 0;
						
						// Example: counts 5 and 2 give -1, so the category with 5 comes first;
						// equal counts give 0, and Collections.sort keeps their order.
						if (sortByCategorySize) {
							Integer count1 = cat1.getPropertyCount();
							Integer count2 = cat2.getPropertyCount();
							
							if (count1>count2) {
								returnInt = -1;
							}
							else if (count1<count2) {
								returnInt = 1;
							}							
						}
						else {
							returnInt = cat1.getName().compareToIgnoreCase(cat2.getName());
						}
						
						return returnInt;
					}
				});
			}
		}

        @Override
        public int getCount() {
        	
        	// The ListView calls getCount on each layout, so this shows the "no categories" text
        	// whenever the list is empty and hides it once data arrives.
        	if (categories.isEmpty() && noCategoriesText.getVisibility()==View.GONE) {
        		noCategoriesText.setVisibility(View.VISIBLE);
        	}
        	else if (!categories.isEmpty() && noCategoriesText.getVisibility()==View.VISIBLE) {
        		noCategoriesText.setVisibility(View.GONE);
        	}
        	
            return this.categories.size();
        }

        @Override
        public Category getItem(int position) {
            return this.categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // Row views are reused when the list provides one and inflated only when it does not.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.v_favcategories_row, null);
            }

			TextView catName = (TextView) v.findViewById(R.id.key);
			catName.setText(getItem(position).getName());
			
			TextView catSize = (TextView) v.findViewById(R.id.value);
			catSize.setText(Utility.returnCategoriesDisplayText(getItem(position).getPropertyCount(), false));
			
			//Set our view tag as appropriate.
			if (selected.contains(getItem(position))) {
				v.setTag("x");
				v.setBackgroundColor(mContext.getResources().getColor(R.color.rowSelectedColor)); //selected
				v.findViewById(R.id.fabbutton).setVisibility(View.VISIBLE);
			}
			else {
				v.setTag(null);
				v.setBackgroundColor(Color.WHITE); //unselected
				v.findViewById(R.id.fabbutton).setVisibility(View.GONE);
			}

			return v;
        }
    }

}
