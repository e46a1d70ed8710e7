/*
 * Shows a list of realtors, passed in the "realtor_list" argument, in a ListView whose custom
 * ArrayAdapter narrows the rows as the user types into a search box. onCreateView reads the
 * arguments and calls setupFragment, which builds the adapter and wires the text watcher to the
 * adapter's name filter. When the "chooseonly" argument is present, a tap on a row asks whether to
 * make that realtor the preferred agent and hands the choice to the fragment tagged "login".
 * Otherwise a tap opens the realtor's info. The header bar is hidden while the list shows, and the
 * calling fragment's action bar is restored when the view is destroyed.
 */
package com.renredex.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renredex.activemobile.R;
import com.renredex.config.Utility;
import com.renredex.listcontrollers.Row_RealtorList;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Realtor;

import java.util.ArrayList;
import java.util.Locale;

public class Frag_RealtorList extends Fragment implements ActionBarInterface, AdapterView.OnItemClickListener {
	
	private Context mContext;
	private ArrayList<Realtor> realtors = new ArrayList<Realtor>();
	private View rootView;
	private ListView lv;
	private EditText filterRealtorsText;
	/**
	 * Set when the arguments contain the "chooseonly" key at all; its value is never read, so the
	 * key's presence alone switches row taps to the preferred-agent dialog.
	 */
	private boolean chooseOnly = false;
	public RelativeLayout realtorSearchLayout;
	/**
	 * Public field assigned from outside; onDestroyView passes it to
	 * MapOpsHelper.revertPreviousActionBar, and it stays null unless a caller sets it.
	 */
	public Fragment callingFragment;
	
	public Frag_RealtorList() {
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		rootView = null;
		// Gives the action bar back to whichever fragment opened this list once the list's view is
		// gone.
		MapOpsHelper.revertPreviousActionBar(callingFragment);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		mContext = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
    @Override     
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	
    }

	@Override
	public void onResume() {
		super.onResume();
		// mContext is cleared in onDetach, so it is taken again from the activity each time the
		// fragment resumes.
		mContext = getActivity();
	}
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
		mContext = getActivity();
		rootView = inflater.inflate(R.layout.yfrag_realtorlist, container, false);
		((MapResultsActivity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// if not passed in optional arguments, run it as original realtor list with Realtors
		Bundle args = getArguments();
		// Without arguments, or without "realtor_list", the list starts empty; search and row taps
		// then work on zero rows.
		if (args != null) {
			if (args.containsKey("chooseonly")) {
				chooseOnly = true;
			}
			if (args.containsKey("realtor_list")) {
				realtors = new ArrayList<Realtor>((ArrayList<Realtor>) args.getSerializable("realtor_list"));
			}			
		}
		// realtors is a copy of the "realtor_list" argument, so filtering the adapter's list leaves the
		// arguments whole for a view built again from them.
		setupFragment();
        return rootView;
    }
	
	/**
	 * This sets up and binds all of the controls for the Realtor Listing fragment.
	 */
	public void setupFragment() {
		
		// initBar runs before the search layout is looked up below, which is why it null-checks
		// realtorSearchLayout.
		initBar();

		lv = ((ListView) rootView.findViewById(R.id.listview_Realtors));
		// The fragment's realtors list becomes the adapter's backing list, which publishResults
		// later empties and refills with each filter result.
		lv.setAdapter(new RealtorListITAdapter(mContext, 0, realtors, Boolean.valueOf(chooseOnly)));
		lv.setOnItemClickListener(this);
		
		filterRealtorsText = ((EditText) rootView.findViewById(R.id.tv_FilterRealtorsText));
		realtorSearchLayout = ((RelativeLayout) rootView.findViewById(R.id.layout_RealtorListSearch));
		
		filterRealtorsText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke filters on the whole current text rather than just the changed
				// characters; Filter does the matching off the UI thread and publishes back on it.
				if (lv.getAdapter() != null) {
					((RealtorListITAdapter) lv.getAdapter()).getFilter().filter(s);					
				}
			}
		});
	}
	
	/**
	 * Visible rows come from filtered rather than from the ArrayAdapter's own list: getCount,
	 * getItem and getView all read filtered, which starts as the same list object passed in and is
	 * replaced by each filter result.
	 */
	public class RealtorListITAdapter extends ArrayAdapter<Realtor> {

		private ArrayList<Realtor> allRealtors;
		private ArrayList<Realtor> filtered;
		private Filter filter;
		
		@SuppressWarnings("unchecked")
		public RealtorListITAdapter(Context ctx, int textViewResourceId, ArrayList<Realtor> realtors, Boolean chooseOnly) {
			super(ctx, textViewResourceId, realtors);
			// allRealtors is the full list every filter searches, so an empty query restores all rows
			// rather than the last filtered subset.
			allRealtors = ((ArrayList<Realtor>) realtors.clone());
			filtered = realtors;
		}

		@Override
		public int getCount() {
			return filtered.size();
		}
		
		@Override
		public Realtor getItem(int position) {
			return filtered.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row_RealtorList view;
			// Recycled rows are reused when the ListView passes one in; the root of
			// v_realtor_list_row must be a Row_RealtorList for both casts to hold.
			if (convertView == null) {		
				view = (Row_RealtorList) LayoutInflater.from(mContext).inflate(R.layout.v_realtor_list_row, null);

				
			} else {
				view = (Row_RealtorList) convertView;
			}
			
			view.bindRealtor(filtered.get(position));
			// The photo is loaded for the realtor at this position on every bind, recycled rows
			// included.
			Utility.loadAgentPhoto(view.realtorPic, filtered.get(position), true, "80");
			
			return view;
		}
		
		@Override
	    public Filter getFilter() {
	        // One filter is created on first use and reused, so the synchronized blocks inside it
	        // always lock the same object.
	        if (filter == null) {
				filter = new RealtorNameFilter();
			}
	        return filter;
	    }

		private class RealtorNameFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence prefixraw) {
				
		        // Matching is a case-insensitive substring test under Locale.US, not a prefix
		        // test: the query "an" keeps "Dana Smith" and drops "Bob Lee".
		        String prefix = prefixraw.toString().toLowerCase(Locale.US);
		        FilterResults fResults = new FilterResults();

		        if ((prefix != null) && (prefix.toString().length() > 0)) {		            
		            ArrayList<Realtor> matches = new ArrayList<>();
		            ArrayList<Realtor> snapshot = new ArrayList<>();
		            synchronized (this) {
		            	// The search works on a snapshot of allRealtors so the loop does not read the
		            	// list while it is being changed.
		            	snapshot.addAll(RealtorListITAdapter.this.allRealtors);		            	
		            }
		            
		            int l = snapshot.size();		            
		            for (int i = 0; i < l; i++) {
		            	Realtor realtor = snapshot.get(i);
		                if (realtor.getName().toLowerCase(Locale.US).contains(prefix)) {
		                    matches.add(realtor);
		                }
		            }
		            fResults.count = matches.size();
		            fResults.values = matches;
		        } else {
		            // An empty query returns allRealtors itself, not a copy, so every row captured
		            // by the constructor's clone comes back.
		            synchronized (this) {
		            	fResults.values = RealtorListITAdapter.this.allRealtors;
		            	fResults.count = RealtorListITAdapter.this.allRealtors.size();
		            }
		        }
		        return fResults;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence prefix,
					FilterResults fResults) {
		
				// filtered now points at the result list, and the ArrayAdapter's own list is
				// cleared and refilled with the same items so both hold the same rows.
				RealtorListITAdapter.this.filtered = (ArrayList<Realtor>) fResults.values;
	            notifyDataSetChanged();
	            clear();
	            
	            int l = RealtorListITAdapter.this.filtered.size();
	            for (int i = 0; i < l; i++) {
	            	RealtorListITAdapter.this.add(filtered.get(i));
	            }
	            notifyDataSetInvalidated();
				
			}
		}
	}

	/* 
	 * This sets up the realtor picker and then calls Realtor Info
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The keyboard is hidden before handling the tap, in both the dialog branch and the info
		// branch.
		Utility.killKeyboard(filterRealtorsText);
		
		final Realtor boundRealtor = (Realtor) parent.getItemAtPosition(position);
		if (boundRealtor != null) {
			if (chooseOnly) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("Make " + boundRealtor.getName() + " your preferred agent?");
				builder.setPositiveButton("OK",  new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// The choice reaches the "login" fragment only if one is registered under
						// that tag; either way the dialog closes, the header bar returns and this
						// list is popped off the back stack.
						Fragment loginFrag = ((MapResultsActivity) mContext).getFragmentManager().findFragmentByTag("login");
						if (loginFrag != null) {
							((Fragment_Login) loginFrag).notifyRegRealtorSelected(boundRealtor);
						}
						dialog.dismiss();
						((MapResultsActivity) mContext).headerBar.showHideActionbar(true);
						((MapResultsActivity) mContext).getFragmentManager().popBackStackImmediate();
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
				
			} else {
				// Outside choose-only mode the tap opens the realtor's info through MapOpsHelper,
				// with this fragment passed along.
				MapOpsHelper.loadRealtorInfo(boundRealtor, this);				
			}
		}

	}

	@Override
	public void initBar() {
		// On a first build realtorSearchLayout is still unset when setupFragment calls here, so
		// only the header bar is hidden; later calls also make the search bar visible.
		if (realtorSearchLayout != null) {
			realtorSearchLayout.setVisibility(View.VISIBLE);
		}
		if (mContext != null && ((MapResultsActivity) mContext).headerBar != null) {
			((MapResultsActivity) mContext).headerBar.showHideActionbar(false);
		}
	}
}
