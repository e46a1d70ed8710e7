/*
 * Sends one HTTP request through OkHttp as soon as the constructor runs and hands the response
 * body text to a HttpResultListener, or null when the URL is empty or the call fails.
 */
package com.renredex.webs;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {

    private String TAG = "HttpOKUtil";

    public HttpUtil(String url, final HttpResultListener httpDone, @Nullable RequestBody formBody, boolean forDelete) {
        OkHttpClient okHttpClient = new OkHttpClient();

        if (TextUtils.isEmpty(url))
            httpDone.done(null);
        else {
            // No body and not a delete gives GET; forDelete gives DELETE even when formBody is
            // set; otherwise POST with formBody.
            Request request;
            // Check to see if just get request - no body
            if (formBody == null && !forDelete)
                request = new Request.Builder().url(url).build();
            else {
                if (forDelete)
                    request = new Request.Builder().url(url).delete().build();
                else
                    request = new Request.Builder().url(url).post(formBody).build();
            }
            Callback cb = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    httpDone.done(null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    httpDone.done(response.body().string());
                }
            };
            // enqueue returns at once and the callback runs later on an OkHttp worker thread,
            // while the empty-URL case above calls done synchronously on the caller's thread.
            okHttpClient.newCall(request).enqueue(cb);
        }
    }

    public interface HttpResultListener {
        void done(String response);
    }
}
