/*
 * Adapter that draws a list of label/value pairs as single text rows, dimming every row except the
 * one whose position equals selPosition.
 */
package com.renredex.listcontrollers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renredex.activemobile.R;

import java.util.ArrayList;

public class FilterPickerAdapter extends BaseAdapter {
	/**
	 * The value -1 matches no position, so no row is highlighted; after changing this value,
	 * callers need notifyDataSetChanged to redraw the rows.
	 */
	public int selPosition = -1;
	public ArrayList<Pair<String, String>> data;

	public FilterPickerAdapter(ArrayList<Pair<String, String>> objects, int selectedPosition) {
		selPosition = selectedPosition;
		data = objects;
	}

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Pair<String, String> getItem(int position) {
        return data.get(position);
    }

    @Override
	public long getItemId(int position) {
		return 0;
	}
 
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) convertView;
		if (v == null) {
			Context c = parent.getContext();
			LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = (TextView) vi.inflate(R.layout.v_filter_pickerrow, null);
			 
		}
		// Colour and alpha are set on every bind because recycled rows keep the values from the
		// row they showed before.
		v.setTextColor(v.getResources().getColor(R.color.x_filter_highlow_text_color));
		if (selPosition == position)
			v.setAlpha(1.0f);
		else v.setAlpha(0.4f);
		// The pair's second value is carried on the view tag, while the first value is the visible
		// text.
		v.setTag(getItem(position).second);
		v.setText(getItem(position).first);
		return v;
	}
}
