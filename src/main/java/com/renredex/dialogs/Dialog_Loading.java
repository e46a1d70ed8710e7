/*
 * Shows a borderless loading dialog with one line of text and tells a DidCancelListener when it is
 * cancelled. newInstance stores the text and the cancel flag in the arguments. onCreateDialog
 * applies setCancelable and builds a plain Dialog with no title and a transparent window
 * background, so only the inflated layout shows.
 */
package com.renredex.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renredex.activemobile.R;

public class Dialog_Loading extends DialogFragment {
    /**
     * Kept only in this field, so it is null after the system recreates the fragment until
     * setDelegate is called again.
     */
    private DidCancelListener delegate;

    public interface DidCancelListener {
        public void didCancel();
    }

    public void setDelegate(DidCancelListener delegate) {
        this.delegate = delegate;
    }

    public Dialog_Loading() {}

    public static Dialog_Loading newInstance(String loadingText, boolean canCancel) {
        Dialog_Loading newDialog = new Dialog_Loading();
        Bundle args = new Bundle();

        //null or empty text is stored as an empty string
        args.putString("loadingText", (TextUtils.isEmpty(loadingText) ? "" : loadingText));
        // onCreateDialog reads this with a default of false.
        args.putBoolean("canCancel", canCancel);

        newDialog.setArguments(args);

        return newDialog;
    }

    //handles both a user initiated cancel and a client triggered cancel
    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs for a back press or an outside touch only when canCancel was true, and also when
        // code calls cancel on the dialog; dismiss() does not reach here.
        super.onCancel(dialog);

        if(delegate != null) {
            delegate.didCancel();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the fragment rather than the Dialog, because DialogFragment applies its own
        // cancelable flag to the dialog it shows.
        this.setCancelable(getArguments().getBoolean("canCancel", false));

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View testLoadingView = inflater.inflate(R.layout.aaa_test_loading, null, false);
        TextView loadingTextView = (TextView) testLoadingView.findViewById(R.id.tv_LoadingText);
        loadingTextView.setText(getArguments().getString("loadingText"));

        // Built with the fragment's theme from getTheme() instead of an AlertDialog, so no frame
        // or buttons are added.
        Dialog alertDialog = new Dialog(getActivity(), getTheme());

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(testLoadingView);
        // A transparent window background lets only the layout's own shape show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return alertDialog;
    }
}
