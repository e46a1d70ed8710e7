/*
 * Performs one HTTP request off the UI thread and hands the body text back to an AsyncHelper with
 * the caller's type tag. The type and whether post values were given choose the method and body
 * encoding; a realtor-list URL also has its Last-Modified header saved. Any failure during the
 * request yields the text "error" instead of a body.
 */
package com.renredex.parser;

import android.content.Context;
import android.os.AsyncTask;

import com.renredex.account.AccountManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AsyncBoss extends AsyncTask<Object, Object, Object> {
	public AsyncHelper delegate;
	public String theURL;
	/**
	 * Defaults to empty so the equals checks in doInBackground never run on null.
	 */
	public String theType = "";
	public Context mContext;
	/**
	 * Null selects GET or DELETE; non-null selects POST.
	 */
	public HashMap<String, String> postValues =  null;
	
	public AsyncBoss(AsyncHelper delegate, Context context, String url, HashMap<String, String> postValues, String type) {
		this.delegate = delegate;
		this.theURL = url;
		this.mContext = context;
		
		if (type != null)
			this.theType = type;
		
		if (postValues != null)
			this.postValues = postValues;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// doInBackground always returns a map holding a "data" entry, so this cast and lookup
		// hold.
		@SuppressWarnings("unchecked")
		HashMap<String, String> results = (HashMap<String, String>) result;

		// Runs on the UI thread after the request, passing either the body or "error".
		this.delegate.processFinish(results.get("data"), this.theType);
	}
	
	@Override
	protected Object doInBackground(Object... params) {
    HttpClient client = new DefaultHttpClient();
    HttpDelete del = new HttpDelete(this.theURL);
    
    HttpPost httppost = new HttpPost(this.theURL);
    HttpGet httpget = new HttpGet(this.theURL);
    
    HashMap<String, String> results = new HashMap<String, String>();
    try {
    	HttpResponse response = null;
    	
    	if (this.postValues != null)
    	{
    		// "contactform" and "forgotpw" post form-encoded pairs; every other type posts the
    		// values as a flat JSON object of strings.
    		if (!(theType.equals("contactform") || theType.equals("forgotpw")))
    		{
    			httppost.setHeader("Content-type", "application/json");
    			httppost.setHeader("Accept", "application/json");
    			
    			JSONObject obj = new JSONObject();
    			
    			for (Map.Entry<String, String> entry : postValues.entrySet())
					{
						obj.put(entry.getKey(), entry.getValue());
					}
    			
    			
    			httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
    		}
    		else
    		{
    			if (theType.equals("contactform"))
    				httppost.addHeader("x-awMobile", "true");
    			
    			
    			ArrayList<BasicNameValuePair> nvps = new ArrayList <BasicNameValuePair>();
    			
    			for (Map.Entry<String, String> entry : postValues.entrySet())
    			{
    				nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
    			}
        	
    			httppost.setEntity(new UrlEncodedFormEntity(nvps));
    		}
    			
    		
    		response = client.execute(httppost); 
    	}
    	else
    	{
    		// Without post values only "deletesearch" issues a DELETE; every other type issues a
    		// GET.
    		if (theType.equals("deletesearch")) {
    			response = client.execute(del);
    		}
    		else
    			response = client.execute(httpget);
    	}
    	
    	// GET HEADER, WITH MODIFIED DATE
    	if (this.theURL.endsWith("realtor_list?format=ios"))
    	{
    		Header firstHeader = response.getFirstHeader("Last-Modified");
    		if (firstHeader != null) {
    			String modifiedDate = firstHeader.getValue();
    			if (modifiedDate != null) {
    				AccountManager accountManager = AccountManager.getInstance();
    				// Date.parse turns the header into epoch milliseconds; a value it cannot parse
    				// throws, and the catch replaces the whole result with "error".
    				long dateDiff = Date.parse(modifiedDate);
    				accountManager.writeObjectToFile(this.mContext, dateDiff, "realtor_modified_date.txt");
    			}
    		}
    	}
    	
    	InputStream instream = response.getEntity().getContent();
      BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
      StringBuilder total = new StringBuilder();
      String line;
      // readLine drops line terminators, so lines are joined with no separators.
      while ((line = reader.readLine()) != null)
          total.append(line);
      results.put("data", total.substring(0));
    }
    catch (Exception e)
    {
    	// Catches every exception, including an unreachable host or missing entity, so the
    	// delegate still receives a string.
    	results.put("data", "error");
    }
    
    return results;
	}

}
