/*
 * Shows a two-list range picker in which one list offers lower bounds and the other offers upper
 * bounds, and a pair of toggles switches between the lists. The constructor seeds both bounds from
 * the filter's existing min and max values. It then inflates the layout and wires the toggles, the
 * footer button and the list. Tapping a row stores that row's tag as the bound being edited, and
 * clears the opposite bound if the two would cross. The footer button hands the chosen bounds, the
 * filter and the rental flag back to the delegate.
 */
package com.renredex.cells;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.listcontrollers.FilterPickerAdapter;
import com.renredex.search.Filter;
import com.renredex.search.PickerControllerNotifier;

import java.util.ArrayList;

public class PickerController extends RelativeLayout implements View.OnClickListener {

    private Context mContext;

    /**
     * A value of 0 means the low list is on screen and taps edit the minimum, and 1 means the high
     * list and the maximum; row clicks, getCurrentPosition and onClick all branch on it, and only
     * toggleMinMax changes it.
     */
    private int state = 0;

    /**
     * These are the bounds reported to pickerDone, where an empty string means no bound; because
     * they start as the filter's values, pressing the footer button without tapping a row returns
     * the original range.
     */
    private String minValue = "";
    private String maxValue = "";

    /**
     * Kept equal to minValue/maxValue after every change and read by getCurrentPosition to find
     * which row to highlight.
     */
    private String currentMaxValue = "";
    private String currentMinValue = "";

    private Filter selFilter;
    private boolean isRentalPrices = false;

    private ListView lv;

    private TextView minToggle;
    private TextView maxToggle;
    private PickerControllerNotifier delegate;

    /**
     * The second element of each pair is the bound value that is matched against the current min
     * or max.
     */
    private ArrayList<Pair<String, String>> lowValues;
    private ArrayList<Pair<String, String>> highValues;

    private FilterPickerAdapter fpa;

    public PickerController(Context context, AttributeSet attrs, Filter f, PickerControllerNotifier delegate, ArrayList<Pair<String, String>> lowValues, ArrayList<Pair<String, String>> highValues, Boolean isRentalPrices) {
        super(context, attrs);

        selFilter = f;
        this.delegate = delegate;

        this.isRentalPrices = isRentalPrices;
        this.lowValues = lowValues;
        this.highValues = highValues;

        // A missing sub-filter or value leaves the bound as "", so the list opens with no row
        // matching that bound.
        if(f.getMinFilter()!=null && f.getMinFilter().getValue()!=null) {
            currentMinValue = f.getMinFilter().getValue();
        }

        if(f.getMaxFilter()!=null && f.getMaxFilter().getValue()!=null) {
            currentMaxValue = f.getMaxFilter().getValue();
        }

        minValue = currentMinValue;
        maxValue = currentMaxValue;

        mContext = context;
        // The layout must be inflated into this view before setupControls, which finds its views
        // by id inside it.
        LayoutInflater.from(context).inflate(R.layout.dialog_filterpicker, this);
        setupControls();
    }

    public void setupControls() {

        // set up toggle buttons for min/max click
        minToggle = (TextView) this.findViewById(R.id.tv_PickerTextMin);
        maxToggle = (TextView) this.findViewById(R.id.tv_PickerTextMax);

        // The low list is shown first (state 0), so the min toggle starts out highlighted.
        tintButtons(minToggle, maxToggle);

        TextView okButton = (TextView) this.findViewById(R.id.tv_LeftFooterButton);
        okButton.setOnClickListener(this);

        minToggle.setOnClickListener(this);
        maxToggle.setOnClickListener(this);

        // list
        lv = (ListView) this.findViewById(R.id.lv_Picker);

        // set up list
        setupList();

    }

    /**
     * Returns the index of the first pair whose second equals the bound for the current state, or
     * target.size() when none matches; e.g. with pairs ("Any","") and ("100k","100000") and a
     * current min of "100000", the result is 1. The match is an exact string comparison.
     */
    public int getCurrentPosition(ArrayList<Pair<String, String>> target) {
        int i = 0;
        for(Pair<String, String> nvp : target) {
            if(nvp.second.equals((state == 0 ? currentMinValue : currentMaxValue))) {
                break;
            }
            i++;
        }

        return i;
    }

    public void setupList() {
        // The adapter is built once on lowValues because state is 0 here; toggleMinMax later swaps
        // fpa.data and selPosition instead of creating a new adapter.
        fpa = new FilterPickerAdapter(
                lowValues,
                getCurrentPosition(lowValues)
        );

        lv.setAdapter(fpa);
        fpa.notifyDataSetChanged();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (state == 0) {
                    // The tapped row's tag becomes the bound. Non-empty tags are parsed with
                    // Float.parseFloat, so they must be numeric, while an empty tag is an open
                    // bound and skips the crossing check.
                    minValue = (String) view.getTag();
                    if (!maxValue.equals("") && !minValue.equals("")) {
                        // e.g. with a max of "500", tapping a min of "700" gives 700 > 500, so the
                        // max is cleared rather than leaving an inverted range.
                        if (Float.parseFloat(minValue) > Float.parseFloat(maxValue)) {
                            maxValue = "";
                            currentMaxValue = "";
                        }
                    }

                    currentMinValue = minValue;
                } else {
                    maxValue = (String) view.getTag();
                    if (!maxValue.equals("") && !minValue.equals("")) {
                        // This mirrors the min branch: a max below the current min clears the min.
                        if (Float.parseFloat(maxValue) < Float.parseFloat(minValue)) {
                            minValue = "";
                            currentMinValue = "";
                        }
                    }

                    currentMaxValue = maxValue;
                }

                // selPosition drives the adapter's highlight, and notifying the adapter redraws
                // the rows so the new choice shows.
                fpa.selPosition=position;
                fpa.notifyDataSetChanged();
            }
        });

        // Jumps and scrolls to the preselected row so the current bound is visible when the picker
        // opens.
        if(fpa.selPosition > -1) {
            lv.setSelection(fpa.selPosition);
            lv.smoothScrollToPosition(fpa.selPosition);
        }
    }

    private void toggleMinMax() {

        if (state==0) {
            // The state changes before getCurrentPosition runs, so the lookup uses the bound that
            // belongs to the list now being shown.
            state=1;
            fpa.data=highValues;
            fpa.selPosition = getCurrentPosition(highValues);
            fpa.notifyDataSetChanged();

            if(fpa.selPosition > -1) {
                lv.setSelection(fpa.selPosition);
                lv.smoothScrollToPosition(fpa.selPosition);
            }

            tintButtons(maxToggle, minToggle);

        } else {
            state=0;
            fpa.data=lowValues;
            fpa.selPosition = getCurrentPosition(lowValues);
            fpa.notifyDataSetChanged();

            if(fpa.selPosition > -1) {
                lv.setSelection(fpa.selPosition);
                lv.smoothScrollToPosition(fpa.selPosition);
            }

            tintButtons(minToggle, maxToggle);
        }


    }

    /**
     * The first view gets the dark background, and the second gets the other color pair, which is
     * chosen by ActiveApplication.isClient(19).
     */
    public void tintButtons(TextView isNowSelected, TextView isNotSelected) {

        if(ActiveApplication.isClient(19)) {
            isNowSelected.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.darkColor));
            isNowSelected.setTextColor(ContextCompat.getColor(getContext(), R.color.x_footer_company_bar_bg_color));
            isNotSelected.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.x_footer_company_bar_bg_color));
            isNotSelected.setTextColor(ContextCompat.getColor(getContext(), R.color.darkColor));
        } else {
            isNowSelected.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.darkColor));
            isNowSelected.setTextColor(ContextCompat.getColor(getContext(), R.color.lightColor));
            isNotSelected.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lightColor));
            isNotSelected.setTextColor(ContextCompat.getColor(getContext(), R.color.darkColor));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_LeftFooterButton && delegate != null) {
            // Either bound may be "" here, meaning unbounded on that side.
            delegate.pickerDone(selFilter, minValue, maxValue, isRentalPrices);
        } else if (state == 0 && v.getId() == minToggle.getId() || state == 1 && v.getId() == maxToggle.getId()) {
            // already showing the tapped list
        } else {
            // This is reached when the toggle for the hidden list is tapped, and it flips the
            // list.
            toggleMinMax();
        }
    }
}
