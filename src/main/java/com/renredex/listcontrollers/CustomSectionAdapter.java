/*
 * Feeds a ListView in one of two modes fixed by the favorites flag: a flat list of Property rows
 * taken from the caller, or favorites grouped by category. In grouped mode, init flattens
 * AccountManager's sorted favorites into one list of header strings and Property objects and
 * records where the headers sit. Every count, item and view-type query branches on that flag and
 * reads either the flat list or the grouped one. Property rows are drawn by Row_PropertyList
 * through getRegularView in both modes. A tap asks MapOpsHelper for the property, using the
 * fragment looked up by the calling tag.
 */
package com.renredex.listcontrollers;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renredex.account.AccountManager;
import com.renredex.activemobile.R;
import com.renredex.config.Utility;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Property;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@SuppressLint("InflateParams")
public class CustomSectionAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Positions in mData that hold category header strings; getItemViewType looks positions up
     * here, so this set must be rebuilt together with mData.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
    private LayoutInflater mInflater;
    /**
     * Grouped-mode rows: String headers mixed with Property objects, in category order.
     */
    private ArrayList<Object> mData = new ArrayList<Object>();
    private String callingFragmentTag = null;
    private ArrayList<Property> properties = new ArrayList<Property>();
    private boolean isFavorites = true;
    private Fragment callerFragment;
    /**
     * View type ids must stay below getViewTypeCount, so separators are only valid in favorites
     * mode, where the count is 2.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_SEPARATOR = 1;

    /**
     * In favorites mode the passed list is ignored and the rows come from init. Otherwise the
     * caller's list itself is stored, not copied, and a null list leaves the empty default.
     */
    public CustomSectionAdapter(Context context, ArrayList<Property> properties,
                                Boolean favorites, String callingFragmentTag) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callingFragmentTag = callingFragmentTag;
        isFavorites = favorites;
        if (isFavorites)
            init();
        else  if (properties != null)
            this.properties = properties;
    }

    public CustomSectionAdapter(Context context, ArrayList<Property> properties,
                                Boolean favorites, String callingFragmentTag, Fragment caller) {
        callerFragment = caller;
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.callingFragmentTag = callingFragmentTag;
        isFavorites = favorites;
        if (isFavorites)
            init();
        else  if (properties != null)
            this.properties = properties;
    }

    /**
     * Requires the context to be a MapResultsActivity whenever the tag is non-empty; a null or
     * empty tag gives null instead.
     */
    public Fragment fetchCallingFragment() {
        return (callingFragmentTag != null && !callingFragmentTag.isEmpty()) ?
                ((MapResultsActivity)mContext).launcher.returnFragment(callingFragmentTag) : null;
    }

    /**
     * Rebuilds the grouped rows: for category A with two favorites and category B with one, mData
     * becomes [header A, A1, A2, header B, B1] and sectionHeader becomes {0, 3}. It also switches
     * the adapter into favorites mode and empties whatever list the properties field holds at that
     * moment.
     */
    public void init() {
        isFavorites = true;
        mData.clear();
        sectionHeader.clear();
        if (properties != null)
            properties.clear();
        LinkedHashMap<String, List<AccountManager.CATEGORY_FAVORITE>> mFavoritesBuilder =
                AccountManager.getInstance().getSortedFavorites();

        Iterator<Map.Entry<String, List<AccountManager.CATEGORY_FAVORITE>>> iterator = mFavoritesBuilder
                .entrySet().iterator();

        while (iterator.hasNext() ) {
            Map.Entry<String, List<AccountManager.CATEGORY_FAVORITE>> catItem = iterator.next();
            // This local list shadows the field of the same name and holds only the current
            // category's favorites.
            List<AccountManager.CATEGORY_FAVORITE> properties = catItem.getValue();
            mData.add(catItem.getKey() + " - " + Utility.returnCategoriesDisplayText(properties.size(), false));
            // The index is taken right after the header is added, so it is that header's position.
            sectionHeader.add(mData.size() - 1);
            for (AccountManager.CATEGORY_FAVORITE catFavorite : properties) {
                mData.add(catFavorite.getProperty());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return isFavorites ? 2 : 1;
    }

    @Override
    public int getCount() {
        return isFavorites ? mData.size() : properties.size();
    }

    @Override
    public Object getItem(int position) {
        return isFavorites ? mData.get(position) : properties.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Flat mode casts every item to Property, so the flat list must hold only Property
        // objects.
        return isFavorites ? getFavoritesView(position, convertView, parent)
                : getRegularView(position, convertView, (Property)getItem(position) );
    }

    public View getFavoritesView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        if (type == TYPE_ITEM) {
            Property p = (Property) mData.get(position);
            return getRegularView(position, convertView, p);
        } else {
            Object headerItem = mData.get(position);
            // ListView recycles views per view type, so a non-null convertView here is already a
            // header view and only needs its text reset.
            if (view == null) {
                view = mInflater.inflate(R.layout.v_expandable_header, null);
            }
            TextView headerTitle = (TextView) view.findViewById(R.id.tv_CatTitle);
            headerTitle.setText((String) headerItem);
        }
        return view;
    }

    public  View getRegularView(final int position, View convertView, final Property p) {
        Row_PropertyList view;
        // The root of the row layout must be a Row_PropertyList for this cast; recycled rows are
        // rebound rather than inflated again.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (Row_PropertyList) inflater.inflate(R.layout.yfrag_callout, null);
        } else
            view = (Row_PropertyList) convertView;
        // The photo is loaded here because bindProperty with a false callout flag does not load
        // it.
        Utility.loadPropertyPhoto((SimpleDraweeView) view.findViewById(R.id.popup_property_image), p, false);
        view.bindProperty(p, false, null);
        // A new listener is set on every bind so that a recycled row opens the property it now
        // shows, not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapOpsHelper.getPropertyXML(p, false, fetchCallingFragment());
            }
        });
        return view;
    }
}
