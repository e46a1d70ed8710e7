/*
 * Runs one HTTP GET off the main thread and hands the parsed result to a listener on the main
 * thread: place results go to a PlaceNotifier and a property page goes to a SearchNotifier. Each
 * constructor fixes the URL, which is a place URL, a next-page URL, or the URL built from a
 * SearchObject at construction time. doInBackground returns a map holding either an "error"
 * message or a "json" payload, and onPostExecute picks the listener and message from it.
 */
package com.renredex.search;

import android.content.Context;
import android.os.AsyncTask;

import com.renredex.map.Place;
import com.renredex.models.Property;
import com.renredex.webs.WebRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Each path in doInBackground puts exactly one of "error" or "json" into the result map.
 */
public class WI_SearchBoss extends AsyncTask<Object, Object, HashMap<String, Object>> {

    private Gson gson;
    private JsonParser parser;
    private String searchURL = null;
    private SearchObject sO;
    private SearchNotifier delegate;
    private PlaceNotifier pDelegate;
    /**
     * Passed to searchFinished so the listener can tell a follow-up page from a new search; only
     * the next-page constructor sets it to true.
     */
    private Boolean forNextResults = false;
    private Boolean isForPlaces = false;

    /**
     * Only the SearchObject constructor sets it; it decides the last searchFinished argument when
     * no properties remain.
     */
    private Boolean moveIfNoResults = false;

    private String pType;

    /**
     * Place search; only gson is created, which is all the place path uses.
     */
    public WI_SearchBoss(PlaceNotifier delegate, String placeURL, Context context, String ogType) {
        this.pDelegate = delegate;
        this.pType = ogType;
        this.isForPlaces = true;
        this.searchURL = placeURL;

        if (this.gson == null) {
            this.gson = new Gson();
        }
    }

    /**
     * Follow-up page: the URL is used as given, and forNextResults marks the results as more of
     * the same search.
     */
    public WI_SearchBoss(SearchNotifier delegate, Context context, String nextUrl, int newCount, int newOffset) {
        super();

        this.delegate = delegate;
        this.isForPlaces = false;
        this.forNextResults = true;

        if (this.gson == null) {
            this.gson = new Gson();
        }

        if (this.parser == null) {
            this.parser = new JsonParser();
        }

        this.searchURL = nextUrl;
    }

		/**
		 * getSearchString runs now, so the URL, and any geo-mode change that call makes on the
		 * SearchObject, is fixed at construction; later edits to the SearchObject do not affect
		 * this task.
		 */
		public WI_SearchBoss(SearchNotifier delegate, SearchObject searchObject, Context context, Boolean moveMap)	{
        this.moveIfNoResults = moveMap;

        this.delegate = delegate;
        this.sO = searchObject;
        this.isForPlaces = false;

        if (this.gson == null) {
            this.gson = new Gson();
        }

        if (this.parser == null) {
            this.parser = new JsonParser();
        }

        this.searchURL = searchObject.getSearchString();
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> done) {

        //NOTIFY DELEGATE CALLBACK HERE
        if (done.containsKey("error")) {
            // Errors go to the place listener for place tasks and to the search listener
            // otherwise, with a count of 0 and no data.
            String message = (String) done.get("error");
            if (this.isForPlaces && this.pDelegate != null) {
                this.pDelegate.placeSearchFinished(0, null, message, this.pType);
            }
            else if (this.delegate != null) {
                this.delegate.searchFinished(0, null, message, null, this.forNextResults, false);
            }
        }
        else if (done.containsKey("json")) {
            if (this.isForPlaces) {

                // getPlacesList gives null on a parse failure or an unexpected status, and that is
                // reported here as an error. ZERO_RESULTS arrives as an empty list and is reported
                // as OK with a count of 0.
                if (done.get("json") == null) {
                    this.pDelegate.placeSearchFinished(0, null, "An error occurred", this.pType);
                }
                else {
                    ArrayList<Place> placeArray = (ArrayList<Place>) done.get("json");
                    this.pDelegate.placeSearchFinished(placeArray.size(), placeArray, "OK", this.pType);
                }

            }

            else {

                JsonObject jData = (JsonObject) done.get("json");

                ArrayList<Property> pList;
                String mMessage = "OK";
                int counter = 0;
                long totalCounter = 0;
                String next_url = null;

                // counter is the server's total across all pages, not the size of this page; a
                // negative total leaves it at 0 and takes the no-results path.
                if (jData.has("total")) {
                    totalCounter = jData.get("total").getAsInt();
                    if (totalCounter > -1) {
                        counter = (int) totalCounter;
                    }
                }

                if (jData.has("next_url")) {
                    JsonPrimitive newNext_url = jData.getAsJsonPrimitive("next_url");
                    // A next_url of false, or any non-string value, means there is no further
                    // page. A string is appended to the normal search URL after "&"; for example,
                    // "offset=50" becomes <base>&offset=50.
                    if (!newNext_url.isBoolean() && newNext_url.isString()) {
                        next_url = WebRequest.URL_SEARCH_NORMAL.getURL() + "&" + newNext_url.getAsString().replace(" ", "%20");
                    }
                }


                if (counter == 0) {
                    this.delegate.searchFinished(0, null, mMessage, null, this.forNextResults, this.moveIfNoResults);
                }
                else {

                    pList = new ArrayList<Property>(Arrays.asList(gson.fromJson(jData.get("properties").getAsJsonArray(), Property[].class)));

                    // Drop properties without a location and count how many were dropped

                    int failedCount = 0;

                    // Properties without a position are removed and subtracted from the total; for
                    // example, a total of 120 with 3 dropped reports 117.
                    Iterator<Property> it = pList.iterator();

                    while (it.hasNext()) {
                        Property p = it.next();
                        if (p.getLatLng() == null) {
                            it.remove();
                            failedCount++;
                        }
                    }

                    counter = counter - failedCount;
                    // Keeps the count from going below 0 when more properties are dropped than the
                    // total claimed.
                    if (counter < 0) {
                        counter = 0;
                    }



                    // The last argument is true only when nothing is left and the task was built
                    // with moveMap true.
                    this.delegate.searchFinished(counter, pList, mMessage, next_url, this.forNextResults, (counter == 0 && this.moveIfNoResults == true));
                }
            }
        }
    }

    /**
     * Any parse exception is swallowed and gives null, which onPostExecute reports as an error.
     */
    private List<Place> getPlacesList(String stringResult) {

        List<Place> r = null;
        try {
            PlaceMapper m = gson.fromJson(stringResult, PlaceMapper.class);
            if (m != null && m.getResults() != null) {
                r = m.getResults();
            }
        }
        catch (Exception e) {}
        return r;
    }

    public class PlaceMapper {

        @SerializedName("results")
        private List<Place> results = null;

        @SerializedName("status")
        private String status;

        /**
         * ZERO_RESULTS yields an empty list and OK with results yields them; any other status, or
         * OK without results, yields null.
         */
        public List<Place> getResults() {

            if (status != null && status.equals("ZERO_RESULTS")) {
                return new ArrayList<Place>();
            }
            else if (status != null && status.equals("OK") && results != null) {
                return this.results;
            }

            return null;
        }
        public String getStatus() {
            return this.status;
        }
    }

    /**
     * Accepts only a top-level object with "success" true and a "data" object. Anything else gives
     * null, including a non-object body whose cast fails.
     */
    private JsonObject parseJsonFromString(String stringResult) {

        JsonObject r = null;

        try {
            JsonObject object = (JsonObject) this.parser.parse(stringResult);

            if (object != null && !object.isJsonNull()) {

                if (object != null && !object.isJsonNull() && object.has("success")) {
                    if (object.get("success").getAsBoolean()) {
                        if (object.has("data")) {
                            r = object.get("data").getAsJsonObject();
                        }
                    }
                }
            }
        }
        catch (Exception e) {}
        return r;
    }

    @Override
    protected HashMap<String, Object> doInBackground(Object... args) {

        HashMap<String, Object> operationResponse;

        // Covers a task built without a URL.
        if (this.searchURL == null) {
            operationResponse = new HashMap<String, Object>();
            operationResponse.put("error", "An error occurred");
            return operationResponse;
        }

        operationResponse = new HashMap<String, Object>();
        String result = null;

        try {

            URL url = new URL(this.searchURL);
            HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
            // Waits up to 10 seconds to connect and 60 seconds between reads.
            urlCon.setReadTimeout(60000);
            urlCon.setConnectTimeout(10000);
            urlCon.setDoOutput(false);
            urlCon.setRequestMethod("GET");
            urlCon.connect();

            // Any status other than 200 leaves result null, which is reported as the generic
            // error.
            if (urlCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result = "";
                BufferedReader br = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
                String line = "";
                // Lines are joined without separators.
                while ((line = br.readLine()) != null) {
                    result = result + line;
                }
            }

            if (result == null) {
                operationResponse.put("error", "An error occurred");
            } else {
                if (this.isForPlaces) {
                    operationResponse.put("json", getPlacesList(result));
                } else {
                    JsonObject jO = parseJsonFromString(result);
                    if (jO != null) {
                        operationResponse.put("json", jO);
                    }
                    else{
                        operationResponse.put("error", "An error occurred");
                    }
                }
            }
        }
        catch (IOException e) {
            // IOException covers a malformed URL and timeouts; any other exception gets the
            // generic message.
            operationResponse.put("error", "Connection error");

        }
        catch (Exception e) {
            operationResponse.put("error", "An error occurred");
        }

        return operationResponse;
    }
}
