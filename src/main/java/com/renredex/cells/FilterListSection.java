/*
 * Shows one of three levels of search-filter rows inside an inflated list, and the level is fixed
 * once when the adapter is built. With no parent filter it lists every filter that applies to the
 * search; with a parent and a two-array sub-value list it lists those sub-values; otherwise it
 * lists the parent filter's own values. Row taps change Filter objects held by the SearchObject
 * and report through filterSelectionListener, which can receive the nested arrays from getSubs to
 * open the next level. notifyFiltersChanged rebuilds the top-level rows and must run after the
 * search changes; tellToRefresh first aligns the price filter's rental flag with the property
 * type.
 */
package com.renredex.cells;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.config.C;
import com.renredex.dialogs.Dialog_TextEntry;
import com.renredex.search.Filter;
import com.renredex.search.Filter.FilterType;
import com.renredex.search.SearchObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Needed because getView inflates row layouts with a null parent.
 */
@SuppressLint("InflateParams")
public class FilterListSection extends RelativeLayout{

	private SearchObject mSearch;

	/**
	 * The adapter's constructor reads parentFilter from this class, so parentFilter must be
	 * assigned before the adapter is created.
	 */
	private FilterListAdapter adapter;
	private Filter parentFilter;
	private filterSelectionListener listener;
	/**
	 * Level-1 value keys that have nested entries in C.TBL_SUBS and so get an arrow instead of a
	 * check. It stays null until checkForNested adds a key, and only the adapter constructor calls
	 * that.
	 */
	private ArrayList<String> showArrowsForTheseKeys;
	
	public FilterListSection(Context c, Filter parent, SearchObject search, filterSelectionListener selectionListener, ArrayList<String[]> subVals) {
		super(c);
		this.parentFilter = parent;
		this.mSearch = search;
		this.listener = selectionListener;
		
		this.adapter = new FilterListAdapter(c, subVals);
		
		LayoutInflater inflater = LayoutInflater.from(c);
		View v = inflater.inflate(R.layout.v_filterlist, this);
		ListView lv = (ListView)v.findViewById(R.id.filter_list);
		lv.setAdapter(adapter);
		
		// For level-1 and level-2 sections the adapter's filters list is null, so this only
		// refreshes the list; only a top-level section is rebuilt here.
		notifyFiltersChanged(this.mSearch);
	}
	
	public void tellToRefresh() {
		
		// If the price is a rental price make sure that 
		// the property type is not a for sale type
		Filter priceFilter = this.mSearch.getFilter(FilterType.PRICE);
		Filter propFilter = this.mSearch.getFilter(FilterType.PROPERTY_TYPE);
		
		// A property type counts as rental when its pretty value contains "rent" or "lease",
		// ignoring case. For example, "Residential Lease" while rental prices is false takes the
		// second branch: min and max are cleared and the flag is set to true. Any mismatch clears
		// both bounds, so a range from the other price scale is not kept.
		if (priceFilter.getIsRentalPrices() && 
				   !(propFilter.getPrettyValue().toLowerCase(Locale.US)
						   .contains("rent") ||
				     propFilter.getPrettyValue().toLowerCase(Locale.US)
						   .contains("lease"))) {
			// Need to make price similar
			priceFilter.getMinFilter().setValue("");
			priceFilter.getMaxFilter().setValue("");
			priceFilter.setIsRentalPrices(false);
		} else if (!priceFilter.getIsRentalPrices() && 
				    (propFilter.getPrettyValue().toLowerCase(Locale.US)
						   .contains("rent") ||
				     propFilter.getPrettyValue().toLowerCase(Locale.US)
						   .contains("lease"))) {
			// Need to make price similar
			priceFilter.getMinFilter().setValue("");
			priceFilter.getMaxFilter().setValue("");
			priceFilter.setIsRentalPrices(true);
		}

		notifyFiltersChanged(this.mSearch);
	}
	
	public Filter getParentFilter() {
		return this.parentFilter;
	}
	
	public int getFilterLevel() {
		return this.adapter.filterLevel;
	}
	
	/**
	 * Returns a boxed Boolean; it is false whenever no keys have been recorded.
	 */
	private Boolean showArrowForThisKey(String key) {
		if (showArrowsForTheseKeys==null) { return false; }
		return showArrowsForTheseKeys.contains(key);
	}
	
	private void addArrowForThisKey(String key) {
		if (showArrowsForTheseKeys==null) { showArrowsForTheseKeys = new ArrayList<String>(); }
		showArrowsForTheseKeys.add(key);
	}
	
	private void checkForNested(String[] values) {
		// A list with zero or one value gets no arrows, and nothing is recorded while the sub
		// table is empty.
		if (values == null || values.length <= 1) { return; }
		if (C.TBL_SUBS.isEmpty()) { return; }

		for (String key : values) {
			if (C.TBL_SUBS.containsKey(key)){
				addArrowForThisKey(key);
			}
		}
	}
	
	/**
	 * Builds the two-element list that the adapter constructor accepts for level 2: index 0 holds
	 * the pretty values and index 1 the keys. Both come from the same LinkedHashMap, so the two
	 * arrays line up index by index. Returns null when the table is empty, the key is absent or
	 * its pairs are empty.
	 */
	public ArrayList<String[]> getSubs(String key) {
		ArrayList<String[]> subVals = null;
		if ( C.TBL_SUBS.isEmpty() ) { return null; }

		if (C.TBL_SUBS.containsKey(key)){
			LinkedHashMap<String,String> m = C.TBL_SUBS.get(key).getPairs();
			if (m != null && !m.isEmpty()) {
				subVals = new ArrayList<String[]>();
				subVals.add(m.values().toArray(new String[m.values().size()]));
				subVals.add(m.keySet().toArray(new String[m.keySet().size()]));
			}
		}
		
		return subVals;
	}
	
	/**
	 * Tints an icon with the enabled or disabled row colour; a null view is ignored.
	 */
	private void setIconColor(ImageView iv, boolean on) {
		if(iv != null) {
			if(on) {
				iv.setColorFilter(iv.getResources().getColor(R.color.filterRowTextColor));
			} else {
				iv.setColorFilter(iv.getResources().getColor(R.color.filterRowTextColorDisabled));
			}
		}
	}
	
	/**
	 * Returns whether a top-level filter may be used. Each false path first clears the filter's
	 * value, and the client-18 paths also remove its subs, so a disabled filter keeps no
	 * selection. Each branch pairs a client id with a filter and a property-type value. Example:
	 * client 18 with property type "126" and key GarageDesc clears it and returns false. With
	 * "124" and key ParkingDesc, no branch matches, so it returns true.
	 */
	private boolean makeFilterEnabled(FilterType type) {
		
		if(ActiveApplication.getAwClient().getCLIENT_ID() == 18) {
			String propType = this.mSearch.getFilter(FilterType.PROPERTY_TYPE).getValue();
			if(propType.equals("126") && (type.key.equals("ParkingDesc") || type.key.equals("GarageDesc"))) {
				this.mSearch.getFilter(type).setValue("");
				this.mSearch.getFilter(type).removeAllSubs();
			} else if((propType.equals("123") || propType.equals("127")) && (type.key.equals("ParkingDesc"))) {
				this.mSearch.getFilter(type).setValue("");
				this.mSearch.getFilter(type).removeAllSubs();
			} else if((propType.equals("124") || propType.equals("125")) && (type.key.equals("GarageDesc"))) {
				this.mSearch.getFilter(type).setValue("");
				this.mSearch.getFilter(type).removeAllSubs();
			} else {
				return true;
			}
		} else if(ActiveApplication.getAwClient().getCLIENT_ID() == 12  && type.equals(FilterType.MAINFLOOR_MASTER)) {
			if(!this.mSearch.getFilter(FilterType.PROPERTY_TYPE).getValue().equals("60")) {
				this.mSearch.getFilter(type).setValue("");
			} else {
				return true;
			}
		} else if(ActiveApplication.getAwClient().getCLIENT_ID() == 30  && type.equals(FilterType.PRICE_REFLECTS) && !this.mSearch.getFilter(FilterType.PROPERTY_TYPE).getValue().equals("229")) {
			this.mSearch.getFilter(type).setValue("");
		} else if(ActiveApplication.getAwClient().getCLIENT_ID() == 26 && type.equals(FilterType.STATUS) && !this.mSearch.getFilter(FilterType.SOLDDAYSAGO).getValue().isEmpty()) {
			this.mSearch.getFilter(type).setValue("");
		} else {
		    return true;
		}
		
		return false;
	}
	
	/**
	 * The search is replaced first because the caller may pass a different SearchObject than the
	 * one given at construction.
	 */
	public void notifyFiltersChanged(SearchObject search) {
		this.mSearch = search;
		
		if(adapter != null) {
			Filter lFilter = null;
			if(adapter.filters == null) {
				adapter.notifyDataSetChanged();
				return;
			} else {
				// The top-level list is rebuilt from scratch, so filter order always follows
				// C.SEARCH_FILTERS.
				adapter.filters.clear();
				
				// The skip rules hide a filter when its data table is empty, when it belongs to
				// another client, or when the client hides it. SUB_TYPE, ZIP_CODE, CITY, MLS,
				// ADDRESS and empty keys are always left out. Client 18 gets the MURNEY bed and
				// bath filters and every other client gets BEDS and BATHS, so only one pair ever
				// appears.
				for(FilterType type : C.SEARCH_FILTERS) {
					if(type.equals(FilterType.AREA) && C.YOUR_AREAS.size() < 1) {
						continue;
					} else if (type.equals(FilterType.MAINFLOOR_MASTER) &&  ActiveApplication.getAwClient().getCLIENT_ID() != 12) {
						continue;
					} else if(type.equals(FilterType.PETS) && !ActiveApplication.isClient(2)) {
						continue;
					} else if(type.equals(FilterType.AREA_SECOND) && C.SECOND_AREAS.isEmpty()) {
						continue;
					} else if(type.equals(FilterType.GARAGE_SPACES) && C.FILTER_GARAGE_VALUES == null) {
						continue;
					} else if(type.equals(FilterType.SUB_TYPE)) {
						continue;
					} else if(type.equals(FilterType.OWNER_ONLY) && ActiveApplication.getAwClient().hideOwnerOnlyFilter()) {
						continue;
					} else if(type.equals(FilterType.HAS_PHOTOS) && ActiveApplication.getAwClient().hidePhotosFilter()) {
						continue;
					} else if(type.equals(FilterType.PENDING_ONLY) && !ActiveApplication.isClient(20)) {
						continue;
					} else if(type.equals(FilterType.SOLD) && (ActiveApplication.getAwClient().isShowSoldProperties() == false ||
							ActiveApplication.getAwClient().getCLIENT_ID() == 8 || ActiveApplication.getAwClient().getCLIENT_ID() == 26)) {
						continue;
					} else if(type.equals(FilterType.SOLDDAYSAGO) && (!C.TBL_SUBS.containsKey(FilterType.SOLDDAYSAGO.key))) {
						continue;
					} else if(type.equals(FilterType.ACTIVE_ONLY) && !ActiveApplication.isClient(1)) {
						continue;
					} else if(type.equals(FilterType.EXCLUDE_PENDING) && !ActiveApplication.isClient(8)) {
						continue;
					} else if(type.equals(FilterType.PRICE_REFLECTS) && (ActiveApplication.getAwClient().getCLIENT_ID() != 30)) {
						continue;
					} else if(type.equals(FilterType.REDUCED) && C.REDUCED_MAP.isEmpty()) { 
						continue;
					} else if(type.equals(FilterType.LISTED_WITHIN_30) && C.NEWLY_LISTED_MAP.isEmpty()) {
						continue;
					} else if(type.equals(FilterType.ZIP_CODE)) {
						continue;
					} else if(type.equals(FilterType.CITY)) {
						continue;
					} else if(type.equals(FilterType.MLS)) {
						continue;
					} else if(type.equals(FilterType.ADDRESS)) {
						continue;
					} else if(type.key.equals(C.STATUS_KEY) && !C.HAS_STATUS_FILTERS) {
						continue;
					} else if((type.equals(FilterType.BEDS) || type.equals(FilterType.BATHS)) && ActiveApplication.getAwClient().getCLIENT_ID() == 18) {
						continue;
					} else if((type.equals(FilterType.MURNEY_BEDS) || type.equals(FilterType.MURNEY_BATHS)) && ActiveApplication.getAwClient().getCLIENT_ID() != 18) {
						continue;
					} else if(type.key.isEmpty()) {
						continue;
					}
	
					lFilter = this.mSearch.getFilter(type);
					// Enabled state is worked out again on every rebuild, and makeFilterEnabled
					// may clear the filter's value as a side effect.
					lFilter.isEnabled = makeFilterEnabled(type);
					
					adapter.filters.add(lFilter);
				}
				
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * In this class isSingleField is always false. subs is non-null only when a nested level-1 row
	 * is tapped. clearChildren is true when an "Any" row or a final single choice is picked. The
	 * range-type filters pass a null section.
	 */
	public interface filterSelectionListener {
		void onFilterClick(Filter f, FilterListSection filterSection,boolean isSingleField, boolean clearChildren, ArrayList<String[]> subs);
	}
	
	
	class FilterListAdapter extends BaseAdapter {
		/**
		 * Non-null only at level 0; getCount and getItem use that to choose between Filter rows
		 * and value strings.
		 */
		private ArrayList<Filter> filters = null;
		private String[] values = null;
		private String[] prettyValues = null;
		/**
		 * 0 means top-level filters, 1 means the parent's values, and 2 means nested sub-values
		 * from getSubs.
		 */
		private int filterLevel = 0;
		
		public FilterListAdapter(Context c, ArrayList<String[]> subVals) {
			if(parentFilter == null) {
				filters = new ArrayList<Filter>(C.SEARCH_FILTERS.length);
				filterLevel = 0;
			} else if(subVals != null && subVals.size() == 2){
				this.prettyValues = subVals.get(0);
				this.values = subVals.get(1);
				filterLevel = 2;
			} else {
				this.values = parentFilter.getListValues();
				this.prettyValues = parentFilter.getPrettyListValues();
				// Nested keys are only checked at level 1, where an arrow opens level 2.
				checkForNested(this.values);
				filterLevel = 1;
			}
			
		}
		
		/**
		 * A multi filter with subs shows only the subs; a single filter with subs shows "value -
		 * subs"; any other filter shows its pretty value.
		 */
		private void bindBaseView(final TextView key, final TextView value, final ImageView arrowCheck, final Filter filter) {
			
			key.setText(filter.getPrettyKey());

			if (filter.isMulti && (filter.selectedSubs != null && !filter.selectedSubs.isEmpty())) {
				value.setText(filter.getCommaSeparatedSubtypes(false));
			} else if (filter.selectedSubs != null && !filter.selectedSubs.isEmpty()) {
				value.setText(filter.getPrettyValue() +" - "+ filter.getCommaSeparatedSubtypes(false));
			} else {
				value.setText(filter.getPrettyValue());
			}
			
			if(!filter.isEnabled) {
				key.setTextColor(key.getResources().getColor(R.color.filterRowTextColorDisabled));
				value.setTextColor(key.getResources().getColor(R.color.filterRowTextColorDisabled));
			} else {
				key.setTextColor(key.getResources().getColor(R.color.filterRowTextColor));
				value.setTextColor(key.getResources().getColor(R.color.filterRowTextColor));
			}

			// Set the arrow vs Checkbox
			if(filter.isBoolean()) {
				// Boolean rows hide the value text. Their check is lit only when the filter is
				// active, and a disabled filter always shows the unlit tint.
				value.setVisibility(View.GONE);
				arrowCheck.setImageResource(R.drawable.ic_check_light);
				if(!filter.isEnabled) {
					setIconColor(arrowCheck, false);
				} else {
					setIconColor(arrowCheck, filter.isActive());
				}
			} else {
				// The value is made visible again because a recycled row may have been a boolean
				// row.
				value.setVisibility(View.VISIBLE);
				arrowCheck.setImageResource(R.drawable.large_arrow);
				// A recycled row may carry a boolean row's tint; the arrow is shown untinted.
				arrowCheck.setColorFilter(null);
			}

			((View)key.getParent()).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps on disabled rows are ignored, so makeFilterEnabled alone controls which
					// rows respond.
					if(!filter.isEnabled) {
						return;
					}
					
			        // The boolean value toggles between "on" and the empty string. The tint is
			        // updated at once, before the listener is told.
			        if(filter.isBoolean()) {
			        	if(!filter.isActive()) {
			        		filter.setValue("on");
			        		setIconColor(arrowCheck, true);
				        } else {
			        		filter.setValue("");
			        		setIconColor(arrowCheck, false);
				        }
			        	listener.onFilterClick(filter, FilterListSection.this, false, false, null);
			        } else {
			        	switch(filter.getType()) {
						case PRICE:
						case SQFT:
						case MURNEY_BEDS:
						case MURNEY_BATHS:
						case ACRES:
							// For these range types the listener receives a null section.
							listener.onFilterClick(filter, null, false, false, null);
							break;
			        	case JW_LEGALDESCRIPTION:
			        		// The dialog starts with the current pretty value, or an empty string
			        		// when no value is set.
			        		final Dialog_TextEntry teDialog = Dialog_TextEntry.newFilterInstance(
			        				"Legal Description", "", 
			        				TextUtils.isEmpty(filter.getValue())?"":filter.getPrettyValue(filter.getValue()), null, 
			        				"Clear");
			        		teDialog.setDelegate(new Dialog_TextEntry.DialogTextInterface() {
								
								@Override
								public void didEnterText(String text) {
									// Null text clears the filter, while non-empty text is stored
									// in upper case. Empty text shows a toast and leaves the
									// dialog open.
									if(text == null) {
										filter.setValue("");
										value.setText(filter.getPrettyValue());
								     	teDialog.dismiss();
										listener.onFilterClick(filter, FilterListSection.this, false, false, null);
								    } else if(!TextUtils.isEmpty(text)){
								    	filter.setValue(text.toUpperCase(Locale.US));
								    	value.setText(text.toUpperCase(Locale.US));
								    	teDialog.dismiss();
										listener.onFilterClick(filter, FilterListSection.this, false, false, null);
								    } else {
								    	Toast.makeText(getContext(), "Please enter a name", Toast.LENGTH_SHORT).show();
								    }
								}
							});
			        		
			        		// Requires the view's context to be an Activity, or the cast fails.
			        		teDialog.show(((Activity)getContext()).getFragmentManager(), "d_textentry");
			        		break;
						default: 
							listener.onFilterClick(filter, FilterListSection.this, false, false, null);
							break;
						}
			        }
				}
			});
			
		}

		
		/**
		 * Binds a level-1 row for one of the parent's values. The "Any" row hides its icon. An
		 * arrow row also shows the parent's chosen subs when its value is the selected one.
		 */
		private void bindParentViewForSub(final TextView key, final TextView value, final ImageView arrowCheck, final int position) {			
			
			key.setText(prettyValues[position]);
			value.setText("");
			if(prettyValues[position].equals("Any")) {
				arrowCheck.setVisibility(View.GONE);
			} else if(showArrowForThisKey(values[position])) {
				if(parentFilter.getValue().equals(values[position])) {
					value.setText(parentFilter.getCommaSeparatedSubtypes(false));
				}
				arrowCheck.setImageResource(R.drawable.large_arrow);
				arrowCheck.setVisibility(View.VISIBLE);
			} else {
				arrowCheck.setImageResource(R.drawable.ic_check_light);
				arrowCheck.setVisibility(View.VISIBLE);
			}
			
			// The icon is lit when this value is the parent's value, or when a multi parent
			// already holds this pretty value as a sub.
			if(parentFilter.getValue().equals(values[position]) || (parentFilter.isMulti && parentFilter.hasSub(prettyValues[position]))) {
				setIconColor(arrowCheck, true);
			} else {
				setIconColor(arrowCheck, false);
			}

			((View)key.getParent()).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty key is the "Any" row. It resets the parent's value and subs, then
					// reports with clearChildren true.
					if(values[position].equals("")) {
						// Clear out everything and set on ANY
						parentFilter.setValue("");
						parentFilter.removeAllSubs();
						listener.onFilterClick(parentFilter, FilterListSection.this, false, true, null);
					} else {
						
						// On a single-select parent, moving to a different value drops the subs
						// chosen under the previous value.
						if(!parentFilter.getValue().equals(values[position])
								&& !parentFilter.isMulti) {
							parentFilter.removeAllSubs();
						}
						
						if(!parentFilter.isMulti) {
							parentFilter.setValue(values[position]);
						}
						
						
						if(showArrowForThisKey(values[position])) {
							//do the sub-sub stuff
							listener.onFilterClick(parentFilter, FilterListSection.this, false, false, getSubs(values[position]));
						} else {
							// Set the value clear out any sub-values
							if(parentFilter.isMulti) {
								// A multi parent toggles this value as a sub and only re-tints;
								// the listener is not called. Its value is then rebuilt from the
								// remaining subs, or left empty when none remain.
								parentFilter.setValue("");
								if(values[position].equals("")) {
									parentFilter.removeAllSubs();
									listener.onFilterClick(parentFilter, FilterListSection.this, false, true, null);
								} else if(parentFilter.hasSub(prettyValues[position])) {
									parentFilter.removeSub(prettyValues[position]);
									setIconColor(arrowCheck, false);
								} else {
									parentFilter.addSub(prettyValues[position], values[position]);
									setIconColor(arrowCheck, true);
								}
								if(parentFilter.selectedSubs != null && !parentFilter.selectedSubs.isEmpty()){
									parentFilter.setValue(parentFilter.getCommaSeparatedSubtypes(true));
								}
							} else {
								listener.onFilterClick(parentFilter, FilterListSection.this, false, true, null);
							}
						}
					}
				}
			});
			
		}


		/**
		 * Binds a level-2 row, where each sub-value toggles in the parent filter's sub list and
		 * the parent's value is left unchanged.
		 */
		private void bindHighestView(final TextView key, final TextView value, final ImageView arrowCheck, final int position) {
			key.setText(prettyValues[position]);
			value.setText("");
			if(prettyValues[position].equals("Any")) {
				arrowCheck.setVisibility(View.GONE);
			} else {
				arrowCheck.setVisibility(View.VISIBLE);
				arrowCheck.setImageResource(R.drawable.ic_check_light);
			}
			if(parentFilter.hasSub(prettyValues[position])) {
				setIconColor(arrowCheck, true);
			} else {
				setIconColor(arrowCheck, false);
			}

			((View)key.getParent()).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The empty key clears all subs and reports with clearChildren true.
					if(values[position].equals("")) {
						// Clear out everything and set on ANY
						parentFilter.removeAllSubs();
						listener.onFilterClick(parentFilter, FilterListSection.this, false, true, null);
					} else if (parentFilter.hasSub(prettyValues[position])) {
						parentFilter.removeSub(prettyValues[position]);
						setIconColor(arrowCheck, false);
					} else {
		    			if(parentFilter.getValue().equals("821") && ActiveApplication.isClient(2)) {
		    				// Client-specific: only a single sub-value may be selected
		    				parentFilter.removeAllSubs();
		    				parentFilter.addSub(prettyValues[position],  values[position]);
		    				listener.onFilterClick(parentFilter, FilterListSection.this, false, true, null);
		    			} else {
		    				// In the ordinary case the sub is added and tinted with no listener
		    				// call, so several subs can be picked before leaving.
		    				parentFilter.addSub(prettyValues[position],  values[position]);
		                    setIconColor(arrowCheck, true);
		    			}
			               
					}
				}
			});
		}
		

		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled; every bind method resets the text, icon, tint and click listener,
			// so old state from a reused row is replaced.
			View v = convertView;
	        if (v == null) {
		        LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        v = inflater.inflate(R.layout.v_filter_row, null);
		    }
	        
			TextView key = (TextView)v.findViewById(R.id.key);
			TextView value = (TextView)v.findViewById(R.id.value);
			final ImageView arrowCheck = (ImageView)v.findViewById(R.id.iv_FilterArrow);
	        
			// The level picks the binder. Only level 0 passes a Filter; the other levels bind by
			// position in the values arrays.
			if(filterLevel == 0) {
				bindBaseView(key, value, arrowCheck, (Filter)getItem(position));
			} else if(filterLevel == 1){
				bindParentViewForSub(key, value, arrowCheck, position);
			} else {
				bindHighestView(key, value, arrowCheck, position);
			}

	        
	        return v;
		}
		
		@Override
		public int getCount() {
			// At level 0 the count is the rebuilt filter list; otherwise it is the values array
			// length, or 0 when that is null.
			if(this.filters != null) {
				return this.filters.size();
			} else {
				return this.values == null ? 0 : this.values.length;
			}
		}

		@Override
		public Object getItem(int pos) {
			if(this.filters != null) {
				// Returns a Filter at level 0 and a value key string at the other levels.
				return this.filters.get(pos);
			} else {
				return this.values[pos];
			}
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

	}
	
}
