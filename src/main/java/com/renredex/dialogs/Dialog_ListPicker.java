/*
 * Shows a single-choice list inside an AlertDialog and reports picks to a DialogListInterface
 * delegate set by the caller. newInstance packs the title, button texts, default selection and
 * optional "pretty|ugly" values into the fragment arguments. onCreateDialog unpacks them into the
 * parallel prettyValues and uglyValues arrays, or fills those arrays from C.ORDER_BY_MAP's values
 * and keys when no values were given. The item click listener and the adapter share selectedString
 * and selectedPosition: the listener changes them and calls notifyDataSetChanged, and getView
 * reads them to draw the check mark. Without OK text a tap is reported at once; with it, a tap
 * only marks a row until OK is pressed.
 */
package com.renredex.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renredex.activemobile.R;
import com.renredex.config.C;

/**
 * Single select list dialog built on an AlertDialog.
 * <p />
 * Values are passed as "pretty|ugly" pairs; without values the available sort options are listed.
 * <p />
 * If no OK text is given, the button row is hidden and a selection is reported to the delegate right away.
 */

public class Dialog_ListPicker extends DialogFragment {
    /**
     * Held only in this field and not in the arguments, so a fragment recreated by the system
     * starts with it null and reports nothing until setDelegate is called again.
     */
    private DialogListInterface delegate;

    public void setDelegate(DialogListInterface delegate) {
        this.delegate = delegate;
    }

    /**
     * Set in onCreateDialog when no OK text was given; then a plain tap on a row goes straight to
     * the delegate.
     */
    private boolean closeUponSelect = false;
    /**
     * Index of the row marked by position, with -1 meaning none; getView checks selectedString
     * before this, so a text match wins when both are set.
     */
    private int selectedPosition = -1;
    /**
     * Marks a row by its pretty text rather than its index; only the default from newInstance sets
     * it, and a tap that marks a row by position clears it.
     */
    private String selectedString;
    private String[] prettyValues;          //display parts of the values after they've been split
    /**
     * Strings reported to the delegate, parallel to prettyValues by index.
     */
    private String[] uglyValues;
    private TextView titleText;
    private TextView cancelTextButton;
    private TextView okTextButton;
    private DialogListPickerAdapter adapter;
    private ListView lv;
    /**
     * True when the list shows the sort options; those rows are never deselected by tapping them
     * again.
     */
    private boolean forOrderBy = false;

    public interface DialogListInterface {
        /**
         * uglyString is null when the tap cleared a selection rather than made one.
         */
        public void didSelect(int position, String prettyString, String uglyString);
    }

    public Dialog_ListPicker() {
    }

    //-1 if none is meant to be selected by default
    static public Dialog_ListPicker newInstance(String[] values, String title, String cancelText, String okText,
                                                int defaultSelectionPosition, String defaultSelectionString) {
        // Only the title is always stored; null texts are left out of the Bundle so that
        // onCreateDialog can test them with containsKey.
        Dialog_ListPicker newDialog = new Dialog_ListPicker();

        Bundle args = new Bundle();
        args.putString("title", title);

        if (cancelText != null) {
            args.putString("cancelText", cancelText);
        }

        if (okText != null) {
            args.putString("okText", okText);
        }

        if (defaultSelectionString != null) {
            args.putString("selectedString", defaultSelectionString);
        }

        //if values aren't set by this point, then we'll be rendering the available sort items
        if (values != null) {
            // Each value must hold a '|' with the display part before it and the reported part
            // after it.
            args.putStringArray("values", values);
        }

        // Stored even when -1, so onCreateDialog always finds a position.
        args.putInt("selectedPosition", defaultSelectionPosition);

        newDialog.setArguments(args);

        return newDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //if values are not set via arguments, then we're rendering available sort options
        Bundle args = getArguments();
        selectedPosition = args.getInt("selectedPosition", -1);
        selectedString = args.getString("selectedString", null);

        if (args.containsKey("values")) {
            String[] rawValues = args.getStringArray("values");
            prettyValues = new String[rawValues.length];
            uglyValues = new String[rawValues.length];
            int index = 0;

            for (String value : rawValues) {
                // "Name|name" splits into "Name" for display and "name" to report; split takes a
                // regex, so the pipe is escaped, and a value with no '|' leaves a single element,
                // so valSplit[1] throws.
                String[] valSplit = value.split("\\|");
                prettyValues[index] = valSplit[0];
                uglyValues[index] = valSplit[1];
                index++;
            }
        } else {
            //rendering available sort items
            forOrderBy = true;
            // Display texts come from the map's values and reported strings from its keys, both
            // arrays sized to the map so getCount matches them.
            int omsize = C.ORDER_BY_MAP.size();
            prettyValues = C.ORDER_BY_MAP.values().toArray(new String[omsize]);
            uglyValues = C.ORDER_BY_MAP.keySet().toArray(new String[omsize]);
        }

        View contentView = LayoutInflater
                .from(getActivity())
                .inflate(R.layout.dialog_poipicker, null);

        titleText = (TextView) contentView.findViewById(R.id.tv_ListPromptTitle);
        cancelTextButton = (TextView) contentView.findViewById(R.id.tv_ListPromptLeftButton);
        okTextButton = (TextView) contentView.findViewById(R.id.tv_ListPromptRightButton);
        lv = (ListView) contentView.findViewById(R.id.lv);

        titleText.setText(args.getString("title"));
        okTextButton.setText(args.getString("okText", null));

        //for instant-selections, we'd expect the action to occur when the user selects.
        //it doesn't make sense to leave an 'OK' button in this case.
        if (!args.containsKey("okText")) {
            contentView.findViewById(R.id.layout_ListPromptButtons).setVisibility(View.GONE);
            closeUponSelect = true;
        }

        // OK reports the row marked by a tap and closes the dialog.
        okTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no row marked by position, OK closes the dialog without calling the
                // delegate.
                if (delegate != null && selectedPosition != -1) {
                    delegate.didSelect(selectedPosition, prettyValues[selectedPosition], uglyValues[selectedPosition]);
                }
                dismiss();
            }
        });

        // The cancel button is made visible only when cancel text was given, and it closes the
        // dialog without calling the delegate.
        if (args.containsKey("cancelText")) {
            cancelTextButton.setText(args.getString("cancelText"));
            cancelTextButton.setVisibility(View.VISIBLE);
            cancelTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // The branches are tried in order: clear a selection marked by text, clear one marked by
        // position, report at once when there is no OK button, or else mark the row for OK.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // With defaultSelectionString "Name", tapping the "Name" row clears the text
                // selection, redraws the list without the check, and reports (position, "Name",
                // null).
                if (!TextUtils.isEmpty(selectedString)
                        && selectedString.equals(prettyValues[position])
                        && !forOrderBy) {
                    //tapping the selected item clears the selection (not for sort options)
                    selectedString = null;
                    adapter.notifyDataSetChanged();

                    if (delegate != null) {
                        delegate.didSelect(position, prettyValues[position], null);
                    }
                } else if (selectedPosition != -1
                        && selectedPosition == position
                        && !forOrderBy) {
                    // Same deselect for a row marked by index, either the default position or a
                    // row marked by an earlier tap.
                    selectedPosition = -1;

                    adapter.notifyDataSetChanged();

                    if (delegate != null) {
                        delegate.didSelect(position, prettyValues[position], null);
                    }
                } else if (delegate != null && closeUponSelect) {
                    // In instant mode the pick is reported with both strings and nothing is
                    // marked; this listener does not call dismiss.
                    delegate.didSelect(position, prettyValues[position], uglyValues[position]);
                } else if (!closeUponSelect) {
                    // With an OK button a tap only marks the row; OK reports it.
                    selectedString = null;
                    selectedPosition = position;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The adapter is stored in the field here, before any tap can reach the listener that
        // calls notifyDataSetChanged on it.
        lv.setAdapter(adapter = new DialogListPickerAdapter());

        // The inflated layout carries its own title and buttons, so the builder sets only the
        // view.
        return new AlertDialog.Builder(getActivity()).setView(contentView).create();
    }

    /**
     * Draws rows from prettyValues and the two selection fields and holds no data of its own.
     */
    class DialogListPickerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return prettyValues.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;

            // A recycled row may arrive, so every branch below sets both the text colour and the
            // check visibility.
            if (convertView == null) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.row_textcheck, parent, false);
            } else {
                v = convertView;
            }

            ImageView checkImageView = (ImageView) v.findViewById(R.id.iv_Check);
            TextView tvRowText = (TextView) v.findViewById(R.id.tv_RowText);

            // A text match takes priority over the position match; either one gets
            // material_eightyseven and a visible check, and other rows get material_fiftyfour with
            // an INVISIBLE check that still keeps its space.
            if (!TextUtils.isEmpty(selectedString) && prettyValues[position].equals(selectedString)) {
                //user selection
                tvRowText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.material_eightyseven));
                checkImageView.setVisibility(View.VISIBLE);
            } else if (selectedPosition != -1 && selectedPosition == position) {
                tvRowText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.material_eightyseven));
                checkImageView.setVisibility(View.VISIBLE);
            } else {
                tvRowText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.material_fiftyfour));
                checkImageView.setVisibility(View.INVISIBLE);
            }

            ((TextView)v.findViewById(R.id.tv_RowText)).setText(prettyValues[position]);

            return v;
        }
    }
}
