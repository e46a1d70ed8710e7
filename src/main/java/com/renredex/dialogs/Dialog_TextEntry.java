/*
 * Asks for one line of text in an AlertDialog and passes the result to a DialogTextInterface
 * delegate. Two factories set the arguments: newInstance for plain entry, and newFilterInstance,
 * which also sets for_filter and a clear-button label. onCreateDialog reads those arguments for
 * the title, hint, default text and button labels. In filter mode it forces upper-case input and
 * shows a middle button that reports null, while the OK button reports the trimmed text. Neither
 * button calls dismiss.
 */
package com.renredex.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renredex.activemobile.R;

//text entry dialog with a title, hint, optional default value, OK button and, for filters, a clear button
public class Dialog_TextEntry extends DialogFragment {
    /**
     * Kept only in this field, so it is null after the system recreates the fragment until
     * setDelegate is called again.
     */
    private DialogTextInterface delegate;

    public interface DialogTextInterface {
        public void didEnterText(String s);
    }

    public void setDelegate(DialogTextInterface delegate) {
        this.delegate = delegate;
    }

    private TextView tvTitle;
    private TextView tvRightButton;
    /**
     * Middle button, shown only in filter mode, where it reports null.
     */
    private TextView tvMidButton;

    private EditText editText;

    public Dialog_TextEntry() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Empty or null okText falls back to "OK", and empty default text is left out so that
     * containsKey in onCreateDialog skips it.
     */
    public static Dialog_TextEntry newInstance(String title, String hint, String defaultText, String okText) {
        Dialog_TextEntry newDialog = new Dialog_TextEntry();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("hint", hint);
        args.putBoolean("for_filter", false);

        if(!TextUtils.isEmpty(defaultText)) {
            args.putString("defaulttext", defaultText);
        }

        args.putString("oktext", TextUtils.isEmpty(okText) ? "OK" : okText);

        newDialog.setArguments(args);

        return newDialog;
    }

    /**
     * Like newInstance, but also sets for_filter and a clear label, which is "CLEAR" when
     * midClearText is empty or null.
     */
    public static Dialog_TextEntry newFilterInstance(String title, String hint, String defaultText, String okText, String midClearText) {
        Dialog_TextEntry newDialog = new Dialog_TextEntry();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("hint", hint);
        args.putBoolean("for_filter", true);

        if(!TextUtils.isEmpty(defaultText)) {
            args.putString("defaulttext", defaultText);
        }

        args.putString("cleartext", TextUtils.isEmpty(midClearText) ? "CLEAR" : midClearText);
        args.putString("oktext", TextUtils.isEmpty(okText) ? "OK" : okText);

        newDialog.setArguments(args);

        return newDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_textentry, null, false);

        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvRightButton = (TextView) v.findViewById(R.id.rightButton);
        tvMidButton = (TextView) v.findViewById(R.id.midButton);
        editText = (EditText) v.findViewById(R.id.et_PromptValue);

        Bundle args = getArguments();

        tvTitle.setText(args.getString("title"));
        tvRightButton.setText(args.getString("oktext"));

        // getBoolean defaults to false for a missing key, but both factories always set it.
        if(args.getBoolean("for_filter")) {
            // setAllCaps only changes how text is shown, while the AllCaps filter changes the
            // typed characters, so the reported text is upper case too; setFilters replaces any
            // filters already on the field.
            editText.setAllCaps(true);
            editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            tvMidButton.setText(args.getString("cleartext"));
            tvMidButton.setVisibility(View.VISIBLE);
            tvMidButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(delegate != null) {
                        // null marks the clear button, distinct from the "" that OK sends for a
                        // blank or all-space field.
                        delegate.didEnterText(null);
                    }
                }
            });
        }

        editText.setHint(args.getString("hint"));

        if (args.containsKey("defaulttext")) {
            editText.setText(args.getString("defaulttext"));
        }

        tvRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(delegate != null) {
                    // Leading and trailing spaces are trimmed, so "  abc " is reported as "abc".
                    delegate.didEnterText(editText.getText().toString().trim());
                }
            }
        });

        // The layout carries its own title and buttons, so the builder sets only the view.
        return new AlertDialog.Builder(getActivity()).setView(v).create();
    }
}
