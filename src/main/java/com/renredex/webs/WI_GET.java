package com.renredex.webs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.renredex.dialogs.Dialog_Loading;
import com.renredex.map.MapResultsActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

/**
 * Runs one GET off the main thread and reports to a single delegate; the first execute parameter
 * is the url.
 */
public class WI_GET extends AsyncTask<String, String, HashMap<String, String>> implements Dialog_Loading.DidCancelListener {
    /**
     * This is used to determine if the async task was flagged for a cancellation
     */
    private boolean wasCancelled = false;
    /**
     * This context allows us to show the loading indicator dialog box
     */
    private Context mContext;

    private Dialog_Loading loadingDialog;

    private String loadingText;

    /**
     * Our async task notifies only one module that it completed its execution
     */
    private WI_Delegate delegate;

    private boolean showLoading = false;
    private boolean canCancel = false;

    private final String TAG = "WI_GET";

    /**
     * We pass a reference of the activity that instantiated this class so we
     * can access resources (i.e. to show a progress loading bar).
     *
     * @param context     Context
     * @param delegate    Provides callback to data request
     * @param loadingText The text to display for the loading indicator
     * @param showLoading Show the loading indicator or not
     * @param canCancel   Make the loading indicator cancellable or not
     */
    public WI_GET(Context context, WI_Delegate delegate, String loadingText, boolean showLoading, boolean canCancel) {
        mContext = context;
        this.delegate = delegate;
        this.loadingText = loadingText;
        this.showLoading = showLoading;
        this.canCancel = canCancel;
    }

    /**
     * Dismiss the dialog loading box
     */
    private void dismissDialog() {
        if (showLoading && loadingDialog != null && loadingDialog.isAdded()) {
            // Add a slight delay to smoothen transition
            Handler h = new Handler();
            // Dismissal waits 300 ms so the dialog does not vanish abruptly.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            }, 300);
        }
    }

    @Override
    public void didCancel() {
        // Interrupts the background request; onCancelled then runs instead of onPostExecute.
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Set only after cancellation, so onPostExecute does not see it as true in the normal task
        // flow.
        wasCancelled = true;
        // onPostExecute does not run after a cancel, so the delegate is told here.
        if (delegate != null)
            delegate.didFinish(false, wasCancelled, null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showLoading) {
            loadingDialog = Dialog_Loading.newInstance(loadingText, canCancel);
            loadingDialog.setDelegate(this);
            // The context must be a MapResultsActivity whenever showLoading is true, or this cast
            // throws.
            loadingDialog.show(((MapResultsActivity) mContext).getFragmentManager(), "d_loading");
        }
    }

    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        super.onPostExecute(result);

        // The map always has an "output" key, but its value is null unless the server answered
        // 200.
        String output = result.get("output");

        if (!wasCancelled)
            dismissDialog();

        if (delegate != null) {
            // A failure message takes priority over any partial output.
            if (result.containsKey("fail_message"))
                delegate.didFinish(false, wasCancelled, result.get("fail_message"));
            else {
                if (TextUtils.isEmpty(output)) {
                    // A non-200 status or an empty body both end here as a failure with a null
                    // message.
                    delegate.didFinish(false, wasCancelled, null);
                } else {
                    delegate.didFinish(true, wasCancelled, output);
                }
            }
        }
    }

    /**
     * Do the work here on a background thread, not the main ui thread
     *
     * @param params Parameter for the AsyncTask, the first one is the url to request
     * @return HashMap
     */
    @Override
    protected HashMap<String, String> doInBackground(String... params) {
        HttpURLConnection urlCon = null;
        HashMap<String, String> resultMap = new HashMap<>();
        String output = null;

        try {
            String address = params[0];
            // create URL from the address
            URL url = new URL(address);
            // setup the url connection
            urlCon = (HttpURLConnection) url.openConnection();
            // Reads time out after 20 s and connects after 10 s; either surfaces as "Request timed
            // out".
            urlCon.setReadTimeout(20 * 1000);
            urlCon.setConnectTimeout(10 * 1000);
            urlCon.setDoOutput(false);
            urlCon.setRequestMethod("GET");
            urlCon.connect();
            // check the connection was successful
            if (urlCon.getResponseCode() == 200) {
                // Lines are joined without separators, so line breaks in the response are lost.
                output = "";
                BufferedReader br = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
                String line;
                // read back the response
                while ((line = br.readLine()) != null) {
                    output += line;
                }
            }
        } catch (SocketTimeoutException sex) {
            // Must stay before the IOException catch, since SocketTimeoutException is a subclass
            // of it.
            resultMap.put("fail_message", "Request timed out");
        } catch (IOException ioex) {
            resultMap.put("fail_message", "Connection error");
        } catch (Exception ex) {
            resultMap.put("fail_message", "An error occurred");
        }

        // Always stored, even after an exception, so onPostExecute can read the key.
        resultMap.put("output", output);

        return resultMap;
    }
}
