/*
 * Adapts grouped property details to an expandable list: each title in groupItem pairs by index
 * with a HashMap of label to value in childItem. Group rows show the title, and each child row
 * shows one map entry, found by its position in the map's key and value iteration order. When a
 * miniMort view is given, the first child of the last group is that view instead of a label/value
 * row, and getChildTypeCount and getChildType report this so the list recycles the two row kinds
 * apart. Values in a group titled "Realtor Info" get email and phone links.
 */
package com.renredex.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.models.Property;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
class DetailsELV extends BaseExpandableListAdapter {
	/**
	 * Group titles; index i names the group whose entries are childItem.get(i).
	 */
	public ArrayList<String> groupItem;
	/**
	 * One HashMap<String, String> per group, cast on each read; a null entry gives that group no
	 * children.
	 */
	public ArrayList<Object> childItem;
    public LayoutInflater minflater;
    public Context context;
    /**
     * Map of the group most recently drawn by getChildView, held as a field between calls.
     */
    public HashMap<String, String> tempChild;
    /**
     * Prebuilt view used as the first child of the last group; null switches that row type off.
     */
    public View miniMort;
    public Property prop;

    public DetailsELV(ArrayList<String> grList,
                      ArrayList<Object> childItem,
                      Property p,
                      Context context,
                      View miniMort) {
        prop = p;
        groupItem = grList;
        this.childItem = childItem;
        this.context = context;
        this.miniMort = miniMort;
        minflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
    	// Takes the value at childPosition in values() order, the same order getChildView uses for
    	// its values array.
    	return ((HashMap<String, String>)childItem.get(groupPosition)).values().toArray()[childPosition];
    }
    
    @Override
    public long getChildId(int groupPosition, int childPosition) {
    	// Ids are not unique: every child of the last group gets -1 and every other child gets 0.
    	return (  groupPosition == this.getGroupCount() - 1 ) ? -1	:	0;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Boolean isRealtorBlock = false;
        // A groupPosition of -1 or past the end leaves isRealtorBlock false instead of reading
        // outside groupItem.
        if (groupPosition != -1) {
            // Only positions below size are in range.
            if (groupItem.size() > groupPosition) {
                if(groupItem.get(groupPosition).equals("Realtor Info")) {isRealtorBlock = true;}
            }
        }

        final int rowType = getChildType(groupPosition, childPosition);

        // A recycled convertView is reused as is; a new row is inflated only for type 0, and type
        // 1 takes the single miniMort view.
        if(convertView == null){
            switch (rowType) {
                case 0: {
                    convertView = minflater.inflate(R.layout.v_expandable_child, null);
                    break;
                }
                case 1: {convertView = this.miniMort;}
            }
        }

        if( rowType == 0 ) {
            // Each childItem entry is a HashMap (unchecked cast).
            tempChild = (HashMap<String, String>) childItem.get(groupPosition);
            // Keys and values come from the same unchanged map, so index childPosition in both
            // arrays refers to the same entry.
            String[] holdingTitles = tempChild.keySet().toArray( new String[tempChild.size()] );
			Object[] titles = new Object[holdingTitles.length];

            for (int l = 0; l <= holdingTitles.length - 1; l++) {
                // Text from the first %@* onward is cut from the label, so "Taxes%@*2" shows as
                // "Taxes"; other keys show unchanged.
                if (holdingTitles[l].contains("%@*")) {
                    String fixedOg = holdingTitles[l];
                    fixedOg = fixedOg.substring(0, fixedOg.indexOf("%@*"));
                    titles[l] = fixedOg;
                }
                else {
                    titles[l] = holdingTitles[l];
                }
            }

            Object[] values = tempChild.values().toArray();
            String rowTitle = (String) titles[childPosition];
            ((TextView) convertView.findViewById(R.id.tv_Label)).setText(rowTitle);

            // An empty value appends " >" to the label, so "Schools" becomes "Schools >".
            if (values[childPosition].equals("")) {((TextView) convertView.findViewById(R.id.tv_Label)).setText(((TextView) convertView.findViewById(R.id.tv_Label)).getText() + " >");}

            String childTextValue = (String) values[childPosition];
            ((TextView) convertView.findViewById(R.id.tv_Value)).setText(childTextValue);

            // Other rows clear the auto-link mask because the view may be recycled from a realtor
            // row that had links.
            if (isRealtorBlock) { Linkify.addLinks( ((TextView) convertView.findViewById(R.id.tv_Value)), Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS ); }
            else { ((TextView) convertView.findViewById(R.id.tv_Value)).setAutoLinkMask(0); }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        HashMap<String, String> group =  ((HashMap<String, String>)childItem.get(groupPosition));
        // A null map or a group titled "BUFU" has no children, though its header still shows.
        return ( group != null  &&  !groupItem.get(groupPosition).equals("BUFU") ) ?     group.size()   :    0;
    }

    @Override
    public int getChildTypeCount() {
        // Reporting two types only when miniMort exists keeps a label row from being handed back
        // where miniMort belongs.
        return ( this.miniMort == null ) ?      1 : 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {        
        // With 4 groups and miniMort set, child (3,0) is type 1 and (3,1) is type 0; without
        // miniMort every child is type 0.
        return ( this.miniMort != null && ( groupPosition == this.getGroupCount() - 1 && childPosition == 0 )  )?      1   :   0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupItem.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupItem.size();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All groups share id 0.
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView;

        // Only newly inflated headers take all-caps from ActiveApplication.isClient(19); recycled
        // ones keep their earlier setting and only get new text.
        if (v == null) {
            LayoutInflater headerInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v =  headerInflater.inflate(R.layout.v_expandable_header, null);    

            TextView tv = (TextView) v.findViewById(R.id.tv_CatTitle);
            tv.setAllCaps( ActiveApplication.isClient(19) );
            tv.setText(groupItem.get(groupPosition));
        } else {
            TextView tv = (TextView) v.findViewById(R.id.tv_CatTitle);
            tv.setText(groupItem.get(groupPosition));
        }

        // A "Mortgage Info" group is expanded each time its header is drawn, so it reopens on
        // redraw; parent must be an ExpandableListView for this cast.
        if (groupItem.get(groupPosition).equals("Mortgage Info")) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
        }            

        return v;

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No child row can be selected.
        return false;
    }

}
