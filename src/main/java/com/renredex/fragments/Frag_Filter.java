/*
 * Lets the user edit the hosting activity's temporary search through a stack of filter list pages
 * held in a ViewFlipper, then reset that search, run it, or open an external site. The root page
 * is added in onViewCreated. onFilterClick stores boolean and legal-description filters directly,
 * opens a picker dialog for range filters, or pushes a deeper page for nested ones.
 * handleBackPress writes the shown page's parent filter back into the search and pops pages. The
 * hierarchy-change callbacks show the bottom bar when the flipper holds one page or fewer and hide
 * it otherwise.
 */
package com.renredex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.DimDialogDelegate;
import com.renredex.activemobile.R;
import com.renredex.cells.DimDialog;
import com.renredex.cells.FilterListSection;
import com.renredex.cells.PickerController;
import com.renredex.config.C;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.search.Filter;
import com.renredex.search.MultiFilter;
import com.renredex.search.PickerControllerNotifier;
import com.renredex.search.SearchBossManager;
import com.renredex.search.SearchObject;

import java.util.ArrayList;
import java.util.Locale;

public class Frag_Filter extends Fragment implements FilterListSection.filterSelectionListener, PickerControllerNotifier,
                                                    DialogInterface.OnDismissListener, View.OnClickListener, ViewGroup.OnHierarchyChangeListener {
    /**
     * Set in onAttach, refreshed in onResume and cleared in onDetach; the picker dialog and click
     * handlers cast it to MapResultsActivity.
     */
    private Context mContext;
    private View rootView;
    private ViewFlipper flipperView;
    private LinearLayout bottomBar;
    private TextView clearFilters;
    private TextView doSearch;
    private TextView doLoopNet;
    /**
     * Read from the "fromMap" argument; when true, clearing filters also puts the current map
     * square polygon back on the search.
     */
    private boolean fromMap = false;
    /**
     * The picker dialog currently in use; pickerDone dismisses it if it is still showing.
     */
    private Dialog dialog;
    
    /** The search manager of the hosting activity. */
    private SearchBossManager bossManager;
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// The host must be a MapResultsActivity, otherwise this cast throws ClassCastException.
		bossManager = ((MapResultsActivity) activity).bossManager;
	}

    @Override
    public void onDetach() {
        mContext = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {mContext = getActivity();}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The fragment must be created with an arguments Bundle; a missing "fromMap" key reads as
	    // false.
	    fromMap = this.getArguments().getBoolean("fromMap");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    rootView = inflater.inflate(R.layout.yfrag_filters, container, false);

	    flipperView = (ViewFlipper) rootView.findViewById(R.id.flipper_Filters);
        // Lets onChildViewAdded and onChildViewRemoved toggle the bottom bar as pages are pushed
        // and popped.
        flipperView.setOnHierarchyChangeListener(this);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.layout_BottomBar);
        clearFilters = (TextView)rootView.findViewById(R.id.tv_LeftFooterButton);
        doSearch = (TextView)rootView.findViewById(R.id.tv_RightFooterButton);
        doLoopNet = (TextView)rootView.findViewById(R.id.tv_loopNet);
        clearFilters.setOnClickListener(this);
        doSearch.setOnClickListener(this);
        doLoopNet.setOnClickListener(this);
	    return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    SearchObject temporarySearch = ((MapResultsActivity) getActivity()).bossManager.getTemporarySearch();
        // The root page has a null parent filter and null subvalues, is bound to the temporary
        // search, and reports clicks to this fragment.
        flipperView.addView(new FilterListSection(getActivity(), null, temporarySearch, this, null));
	}
	
	public Boolean flipperHasChild(int position) {
        // False when the flipper is not bound yet or position is past the last index; with 2
        // children, position 1 gives true and 2 gives false.
        if (flipperView == null || position > flipperView.getChildCount() - 1) {return false;}
        return true;
    }

    public FilterListSection getFilterListView(int position) {
        // Returns null instead of casting when flipperHasChild rejects the position.
        if (flipperHasChild(position)) {return (FilterListSection) flipperView.getChildAt(position);}
        return null;
    }

    /**
     * Returns true only when the root page is the sole page, so the caller handles back itself.
     * Otherwise it commits the shown page's parent filter, pops pages and returns false, also when
     * the shown child cannot be found.
     */
    public Boolean handleBackPress() {
    	 if (flipperView.getChildCount()==1) {
    		 return true;
         } else {
        	 FilterListSection displayedChild = this.getFilterListView(flipperView.getDisplayedChild());
        	 if (displayedChild == null) {
                return false;
        	 }
        	 
			// For property-type pages, the chosen subtypes are stored as a separate SUB_TYPE
			// filter, or any SUB_TYPE filter is removed when none were chosen.
			if (displayedChild.getParentFilter().getType()
					.equals(Filter.FilterType.PROPERTY_TYPE)) {
				String subTypeServerValues = displayedChild.getParentFilter()
						.getCommaSeparatedSubtypes(true);

				String mfServerKey = null;

				// Any exception from the subtype table lookup leaves mfServerKey null, and the
				// subtype filter is then added with a null prefix.
				try {
					MultiFilter mf = C.TBL_SUBS
							.get(displayedChild.getParentFilter().getValue());
					mfServerKey = mf.serverKey;

				} catch (Exception e) {
				}

				if (subTypeServerValues != null) {
					Filter pSubFilter = new Filter(
							Filter.FilterType.SUB_TYPE, subTypeServerValues);
					pSubFilter.freeFormFilterPrefix = mfServerKey;
					((MapResultsActivity) getActivity()).bossManager
							.getTemporarySearch().addSearchFilter(pSubFilter);
				} else {
					((MapResultsActivity) getActivity()).bossManager
							.getTemporarySearch().removeSearchFilter(
									Filter.FilterType.SUB_TYPE);
				}
			}
        	 
        	 
        	 ((MapResultsActivity) getActivity()).bossManager.getTemporarySearch().addSearchFilter(displayedChild.getParentFilter());
        	 
        	 // A level-2 page goes straight back to the root. Pages above index 0 are removed from
        	 // the top down so the remaining indices stay valid, and then the root refreshes to
        	 // show the new selection.
        	 if (displayedChild.getFilterLevel() == 2) {
        		 flipperView.setDisplayedChild(0);
        		 if (flipperView.getChildCount() > 1) {
        			 for (int l = flipperView.getChildCount() - 1; l >= 1; l--) {
        				 flipperView.removeViewAt(l);
        			 }
        			 getFilterListView(0).tellToRefresh();
        		 }
        	 } else {
                 // After showPrevious, the page just left sits at displayedChild+1. For example,
                 // showing page 2 of pages 0..2, the flipper moves to page 1 and removes index 2.
                 flipperView.showPrevious();
                 flipperView.removeViewAt(flipperView.getDisplayedChild() + 1);
                 getFilterListView(0).tellToRefresh();
        	 }
         }
    	 return false;
    }
    
    @Override
    public void onFilterClick(Filter f, FilterListSection flv, boolean doNextNest, final boolean isDeepest, ArrayList<String[]> subVals) {
    	// Legal-description and boolean filters need no further UI, so they go straight into the
    	// temporary search.
    	if (f.getType().equals(Filter.FilterType.JW_LEGALDESCRIPTION)) {
    		((MapResultsActivity) getActivity()).bossManager.getTemporarySearch().addSearchFilter(f);
    	} else if (f.isBoolean()) {
    		((MapResultsActivity) getActivity()).bossManager.getTemporarySearch().addSearchFilter(f);
        } else {
            // When no section is passed, the filter is edited in a picker dialog instead of a
            // nested page.
            if (flv == null) {
                showDialogSelection(f);
            } else {
                // isDeepest means no further nesting, so the filter is committed and popped as on
                // back. Otherwise a page for f's children, built with subVals, is pushed and
                // shown.
                if (isDeepest) {
                   handleBackPress();
                }else {
           		flipperView.addView(new FilterListSection(getActivity(), f, ((MapResultsActivity) getActivity()).bossManager.getTemporarySearch(), this, subVals));
                flipperView.showNext();
                }
            }
        }
    }
    /**
     * Show dialog selection.
     *
     * @param f the filter
     */
     private void showDialogSelection(final Filter f) {
        // Rental price lists apply only to a PRICE filter, when the search's property-type display
        // text contains "lease" or "rent" in any case and the rental list is not empty. The search
        // must already hold a PROPERTY_TYPE filter.
        Boolean applyRentalPrice = false;

        final String propTypeCheck = ((MapResultsActivity) getActivity()).bossManager.getTemporarySearch().getFilter(
                Filter.FilterType.PROPERTY_TYPE).getPrettyValue();
        if (propTypeCheck != null && (propTypeCheck.toLowerCase(Locale.US).contains("lease")
                || propTypeCheck.toLowerCase(Locale.US).contains("rent")
        )) {
            if ( C.PRICE_ARRAY_RENTAL.size() > 0 && f != null && f.getType().equals(Filter.FilterType.PRICE)) {
                applyRentalPrice = true;
            }
        }

        dialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Each supported type supplies its own min and max value lists. The rental picker gets the
        // same list for both ends and true as its last argument. Any other type leaves pvc null,
        // so no dialog is shown.
        PickerController pvc = null;
        if (applyRentalPrice) {
            pvc = new PickerController(mContext, null, f, this, C.PRICE_ARRAY_RENTAL, C.PRICE_ARRAY_RENTAL, true);
        } else if (f != null && f.getType().equals(Filter.FilterType.PRICE)) {
            pvc = new PickerController(mContext, null, f, this, C.PRICE_ARRAY_MIN, C.PRICE_ARRAY_MAX, false);
        } else if (f != null && f.getType().equals(Filter.FilterType.SQFT)) {
            pvc = new PickerController(mContext, null, f, this, C.SQFT_ARRAY, C.SQFT_ARRAY, false);
        } else if (f != null && f.getType().equals(Filter.FilterType.ACRES)) {
            pvc = new PickerController(mContext, null, f, this, C.ACRES_MIN, C.ACRES_MIN, false);
        } else if (f != null && f.getType().equals(Filter.FilterType.MURNEY_BEDS)) {
            pvc = new PickerController(mContext, null, f, this, C.MURNEY_BED_ARRAY_MIN, C.MURNEY_BED_ARRAY_MIN, false);
        } else if (f != null && f.getType().equals(Filter.FilterType.MURNEY_BATHS)) {
            pvc = new PickerController(mContext, null, f, this, C.MURNEY_BATH_ARRAY_MIN, C.MURNEY_BATH_ARRAY_MIN, false);
        }
        
        if (pvc != null) {
            dialog.setContentView(pvc);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(this);
            dialog.show();
        }
    }

	@Override
	public void onClick(View v) {
		// Clear empties the temporary search and then adds back the client's default residential
		// property type (when one is set) and a descending list-price sort order.
		if (clearFilters != null && v.getId() == clearFilters.getId()) {
            bossManager.getTemporarySearch().removeAllSearchFilters();
            if (!TextUtils.isEmpty(ActiveApplication.getAwClient().getDefaultFilterResidential())) {
                bossManager.getTemporarySearch().addSearchFilter(
                        new Filter(Filter.FilterType.PROPERTY_TYPE, ActiveApplication.getAwClient().getDefaultFilterResidential()));
            }

            bossManager.getTemporarySearch().addSearchFilter(
                    new Filter(Filter.FilterType.ORDER,
                            "list_price%2cdescending"));

            if (fromMap) {
                bossManager.getTemporarySearch().setPolygon(MapOpsHelper.getMapSquarePolygon());
            }

            // The root page refreshes so its rows show the reset values.
            if (flipperHasChild(0)) {
                getFilterListView(0).tellToRefresh();
            }
		} else if (doSearch != null && v.getId() == doSearch.getId()) {
            // Search copies the temporary search into the current one. It removes location filters
            // by AREA, else by AREA_SECOND (also clearing the activity's search-here flag), else
            // with a null type.
            MapOpsHelper.clearProperties();
            bossManager.setCurrentSearchObject(bossManager.getTemporarySearch(), false, false);
            if (bossManager.getCurrentSearchObject().hasFilter(Filter.FilterType.AREA)) {
                ((MapResultsActivity) mContext).fromOnSearchHereClick = false;
                bossManager.removeLocationFilters(MapOpsHelper.getMapSquarePolygon(), Filter.FilterType.AREA);
            }else if (bossManager.getCurrentSearchObject().hasFilter(Filter.FilterType.AREA_SECOND)) {
                ((MapResultsActivity) mContext).fromOnSearchHereClick = false;
                bossManager.removeLocationFilters(MapOpsHelper.getMapSquarePolygon(), Filter.FilterType.AREA_SECOND);
            } else {
                bossManager.removeLocationFilters(MapOpsHelper.getMapSquarePolygon(), null);
            }
            ((MapResultsActivity) mContext).headerBar.setFilterText(Html.fromHtml("" + bossManager.getFiltersForDisplay(null)));
            // Runs the search, then pops this fragment off the back stack at once.
            bossManager.runCurrentSearch(false);
            ((MapResultsActivity) mContext).getFragmentManager().popBackStackImmediate();
		} else if (doLoopNet != null && v.getId() == doLoopNet.getId()) {
			// Asks for confirmation first; only a positive answer starts a browser view of the
			// external site.
			new DimDialog(getActivity(), DimDialog.DIALOG_TYPE.SHOW_LOOP_NET, null, false, null, new DimDialogDelegate() {
				@Override
				public void dimDialogDone(DimDialog dialog,
						Boolean positiveResponse, DimDialog.DIALOG_TYPE dType, View v,
						Object rObject) {
					dialog.dismiss();

					if (positiveResponse) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://www.loopnet.com")));
					}
				}
			});
		}
	}

	@Override
	public void pickerDone(Filter f, String minVal, String maxVal, Boolean isRentalPrices) {
		// For price filters, the rental flag is cleared when both bounds are empty strings and
		// otherwise follows the picker's flag. minVal and maxVal must be non-null.
		if (f.getKey().equals(Filter.FilterType.PRICE.key)) {
			if (minVal.equals("") && maxVal.equals("")) {
				f.setIsRentalPrices(false);
			} else {
				f.setIsRentalPrices(isRentalPrices);
			}
		}

		// The bounds go into the filter's min and max sub-filters before the filter is added to
		// the temporary search; then the dialog closes and the root page refreshes.
		f.getMinFilter().setValue(minVal);
		f.getMaxFilter().setValue(maxVal);
        ((MapResultsActivity) mContext).bossManager.getTemporarySearch().addSearchFilter(f);
		if (dialog != null && dialog.isShowing()) {dialog.dismiss();}
		if (flipperHasChild(0)) {getFilterListView(0).tellToRefresh();}
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
    }

	@Override
	public void onChildViewAdded(View parent, View child) {
		// Only a parent whose exact class is ViewFlipper counts, and nothing happens before
		// bottomBar is bound. For example, pushing a second page makes the count 2 and hides the
		// bar.
		if (parent == null || !parent.getClass().equals(ViewFlipper.class)) {return;}
		if (bottomBar == null) {return;}
		if (((ViewFlipper) parent).getChildCount() <= 1) {
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			bottomBar.setVisibility(View.GONE);
		}
	}
	@Override
	public void onChildViewRemoved(View parent, View child) {
		// Applies the same one-page rule as onChildViewAdded when a page is removed.
		if (parent == null || !parent.getClass().equals(ViewFlipper.class)) {return;}
		if (bottomBar == null) {return;}
		if (((ViewFlipper) parent).getChildCount() <= 1) {
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			bottomBar.setVisibility(View.GONE);
		}
	}
}
