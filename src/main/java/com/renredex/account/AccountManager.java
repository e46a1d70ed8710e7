/*
 * Keeps the signed-in user's account-side state and mirrors it to local storage and the backend.
 * Favorite properties live in a static map keyed by category name. Viewed property ids and
 * favorite places are serialized to app-private files. The stored account token, the favorite
 * realtor and saved searches go to SharedPreferences and to REST calls that run on AsyncTask
 * subclasses, which only log failures. Remote results for favorites and saved searches arrive
 * through webBuddyComplete, which refreshes map pins, the slider and a "logged_in" broadcast. The
 * shared instance needs setApplicationContext before any method that touches mContext or the
 * viewed-property set.
 */
package com.renredex.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.config.C;
import com.renredex.map.MapOpsHelper;
import com.renredex.models.Category;
import com.renredex.models.FavoritePlaces;
import com.renredex.models.Office;
import com.renredex.models.Property;
import com.renredex.models.Realtor;
import com.renredex.parser.AsyncBoss;
import com.renredex.parser.AsyncHelper;
import com.renredex.parser.WebBuddyDelegate;
import com.renredex.search.SearchObject;
import com.renredex.webs.WebRequest;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Lazily created singleton that also serves as the delegate for its own web requests.
 */
public class AccountManager implements AsyncHelper, WebBuddyDelegate {

    private static final String VIEWED_PROPERTIES_FILE = "viewed_properties.txt";
    private static final String FAVORITE_PLACES_FILE = "favorite_places.txt";

    private static AccountManager instance = null;
    private Account accountToken;

    private Context mContext;
    /**
     * Static and insertion-ordered, so categories come back in the order they were first added,
     * and every instance shares it. The value lists may hold the same property more than once,
     * because adding does not check for duplicates.
     */
    private static LinkedHashMap<String, List<CATEGORY_FAVORITE>> FAVORITE_PROPERTIES_MAP = new LinkedHashMap<String, List<CATEGORY_FAVORITE>>();
    /**
     * Starts null and is filled from FAVORITE_PLACES_FILE on first use by getFavoritePlaces or
     * addFavoritePlace.
     */
    private ArrayList<FavoritePlaces> mFavoritePlaces = null;
    /**
     * Filled by loadViewedProperties during init. It stays null until setApplicationContext has
     * run, and addViewedProperty and isViewed depend on it.
     */
    private HashSet<String> mViewedProperties = null;
    /**
     * Created empty by the fetch and getter methods. webBuddyComplete may replace it with the
     * server's list.
     */
    private ArrayList<SearchObject> mSavedSearches = null;
    private ArrayList<Office> mOffices = null;

    private AccountManager() {
    }

    public void setOffices(ArrayList<Office> ofcArray) {
        mOffices = ofcArray;
    }

    public ArrayList<Office> getOffices() {
        return mOffices;
    }

    //add/remove property by companyID
    public void addTableFavorite(Property p) {
        // The category must be non-null because isEmpty is called on it directly. An empty name is
        // filed under "Default Category".
        String categoryName = p.getFavoriteCategory();
        if (categoryName.isEmpty()) {
            categoryName = "Default Category";
        }
        // The list for a new category is created on the first property in it. Later properties are
        // appended to that list, so order within a category follows the order of calls.
        if (FAVORITE_PROPERTIES_MAP.containsKey(categoryName)) {
            FAVORITE_PROPERTIES_MAP.get(categoryName).add(new CATEGORY_FAVORITE(p));
        } else {
            ArrayList<CATEGORY_FAVORITE> cfArray = new ArrayList<CATEGORY_FAVORITE>();
            cfArray.add(new CATEGORY_FAVORITE(p));
            FAVORITE_PROPERTIES_MAP.put(categoryName,cfArray);
        }
    }

    /**
     * Returns the live static map, not a copy, so a caller's changes alter the manager's
     * favorites.
     */
    public LinkedHashMap<String, List<CATEGORY_FAVORITE>> getSortedFavorites() {
        return FAVORITE_PROPERTIES_MAP;
    }

    public void clearFavoritesMap() {
        FAVORITE_PROPERTIES_MAP.clear();
    }

    //remove
    public Boolean removeTableFavorite(String companyId, Boolean withMapUpdate) {
        boolean didRemove = false;
        // Looks up the owning category first. An id that is not in any category therefore returns
        // false with no toast, network call or pin update.
        String categoryParent = isTableFavorite(companyId);
        if (categoryParent != null) {
            Iterator<CATEGORY_FAVORITE> cfIterator = FAVORITE_PROPERTIES_MAP.get(categoryParent).iterator();
            while (cfIterator.hasNext()) {
                // Only the first entry with this id in that category is removed. A duplicate stays
                // behind, so isTableFavorite would still report the property.
                if (cfIterator.next().getPropertyId().equals(companyId))
                {
                    cfIterator.remove();
                    didRemove = true;
                    break;
                }
            }

            // The server removal and the pin refresh run only after the local list has changed.
            // The pin icon can then be recomputed from the updated map.
            if (didRemove) {
                RemoveFavPropertyTask task = new RemoveFavPropertyTask();
                task.execute(companyId);
                if (withMapUpdate) MapOpsHelper.updatePinIcon(companyId);
            }
            // Needs mContext to have been set through setApplicationContext.
            Toast.makeText(mContext, "Removed Favorite", Toast.LENGTH_SHORT).show();
            return didRemove;
        } else
            return didRemove;
    }

    /**
     * Returns the name of the category holding pId, or null when no category holds it. The break
     * leaves only the inner loop, so if the id sits in several categories the name of the last one
     * in map order is returned.
     */
    public String isTableFavorite(String pId) {
        String categoryName = null;
        if (!FAVORITE_PROPERTIES_MAP.isEmpty()) {
            for (Map.Entry<String, List<CATEGORY_FAVORITE>> cfMap : FAVORITE_PROPERTIES_MAP.entrySet()) {
                List<CATEGORY_FAVORITE> listForCategory = cfMap.getValue();
                if (listForCategory != null && !listForCategory.isEmpty()) {
                    for (CATEGORY_FAVORITE cf : listForCategory) {
                        if (cf.getPropertyId().equals(pId)) {
                            categoryName = cfMap.getKey();
                            break;
                        }
                    }
                }
            }
        }

        return categoryName;
    }

    /**
     * Does three things: asks the server to delete the category, drops its local list, and redraws
     * every pin the category listed. The redraw comes after the map removal so the icons no longer
     * show those properties as favorites.
     */
    public void removeTableCategory(Context caller, Category cat, Boolean silent) {
       if (cat != null) {
           RemoveCategoryTask task = new RemoveCategoryTask();
           task.execute(cat.getName());
           if (FAVORITE_PROPERTIES_MAP.containsKey(cat.getName())) {
               FAVORITE_PROPERTIES_MAP.remove(cat.getName());
           }
           for (String pid : cat.getPropertyIds()) {
               MapOpsHelper.updatePinIcon(pid);
           }
       }
        // The toast is skipped when silent is true or cat is null. It uses the caller's context,
        // not mContext.
        if (!silent && cat != null) Toast.makeText(caller, "Category '" + cat.getName() + "' removed", Toast.LENGTH_SHORT).show();

    }

    /**
     * Broadcasts action "logged_in" with the login flag and an int reason. makeAccountToken passes
     * its cause, clearAccountToken passes -1 and a successful favorites fetch passes 4.
     * causeOfFavorites is not put on the intent.
     */
    public void notifyListenersToUpdate(Boolean didLogIn, Boolean causeOfFavorites, int cause) {
        Intent i = new Intent();
        i.setAction("logged_in");
        i.putExtra("logged_in", didLogIn);
        i.putExtra("reason", cause);
        mContext.sendBroadcast(i);
    }

    public void init() {
        loadViewedProperties();
    }


    /**
     * The check and the creation are not synchronized, so the first call is expected on one
     * thread. shared() does the same thing from an existing reference.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }

        return instance;
    }


    /**
     * Must run before the file, toast and broadcast methods, since they read mContext. It also
     * loads the viewed-property set through init.
     */
    public void setApplicationContext(Context context)
    {
        mContext = context;
        init();
    }

    public AccountManager shared() {
        if (instance == null) {
            instance = new AccountManager();
        }

        return instance;
    }

    /**
     * Matches on id rather than object identity. The method removes the local entry, then asks the
     * server to delete it. The loop breaks straight after the removal, so the iterator is never
     * advanced over the changed list. mSavedSearches must already exist.
     */
    public void removeSavedSearch(Context ctx, SearchObject so) {
        for (Iterator<SearchObject> it = mSavedSearches.iterator(); it.hasNext();) {
            SearchObject saved = it.next();
            if (saved.getId().equals(so.getId())) {
                mSavedSearches.remove(saved);
                break;
            }
        }
        String removeURL = ActiveApplication.getAwClient().getLiveUrl() + "/rest.php/account/searches/?app_key=" + ActiveApplication.getAwClient().getRestKey()  + "&user=" + Account.currentAccount.getId();
        removeURL += "&search_id=" + so.getId();
        // Execute the asynchronous PHP provider call
        AsyncBoss removeSavedSearchTask = new AsyncBoss(this, ctx, removeURL, null, "deletesearch");
        removeSavedSearchTask.execute();
    }

    public ArrayList<FavoritePlaces> getFavoritePlaces() {
        if (mFavoritePlaces == null) {
            loadFavoritePlaces();
        }
        return mFavoritePlaces;
    }

    /**
     * Loads first so a new place is added to the saved list, not to an empty one that would
     * overwrite the file.
     */
    public void addFavoritePlace(FavoritePlaces f) {
        if (mFavoritePlaces == null) {
            loadFavoritePlaces();
        }
        mFavoritePlaces.add(f);
        saveFavoritePlaces();
    }

    public void saveFavoritePlaces() {
        // An empty list is not written. The file may therefore keep older entries until something
        // else rewrites it.
        if (mFavoritePlaces != null && mFavoritePlaces.size() != 0) {
            writeObjectToFile(mContext, mFavoritePlaces, FAVORITE_PLACES_FILE);
        }
    }

    public void removeFavoritePlace(FavoritePlaces targ) {
        // After a removal the file is written even when the list has just become empty. Removing
        // the last place does persist, unlike saveFavoritePlaces.
        if (mFavoritePlaces != null && mFavoritePlaces.size() != 0) {
            for (Iterator<FavoritePlaces> it = mFavoritePlaces.iterator(); it.hasNext();) {
                FavoritePlaces fp = it.next();
                // Uses FavoritePlaces.equals, and only the first equal entry is removed.
                if (fp.equals(targ)) {
                    mFavoritePlaces.remove(fp);
                    break;
                }
            }
            writeObjectToFile(mContext, mFavoritePlaces, FAVORITE_PLACES_FILE);
        }
    }

    public void loadFavoritePlaces() {
        // A missing or unreadable file yields null from readObjectFromFile, and the list then
        // starts empty. Unlike loadViewedProperties, no ClassCastException is caught here.
        mFavoritePlaces = (ArrayList<FavoritePlaces>) readObjectFromFile(mContext, FAVORITE_PLACES_FILE);
        if (mFavoritePlaces == null) {
            mFavoritePlaces = new ArrayList<FavoritePlaces>();
        }
    }

    public void fetchSearchesOrFavorites(Account acct, WebRequest requestType) {

        if (mSavedSearches == null) {
            mSavedSearches = new ArrayList<SearchObject>();
        }

        // Nothing is fetched without a non-empty account id. The method still guarantees
        // mSavedSearches is non-null on return.
        if (acct == null || acct.getId() == null || acct.getId().equals("")) {
            //do nothing
        } else { //logged in and authtoken exists
            // This manager is passed along, and its webBuddyComplete handles the FAVORITES_URL and
            // SAVED_SEARCHES results.
            MapOpsHelper.loadSearchesOrFavorites(this, acct.getId(), requestType);
        }
    }

    public void fetchSearchesOrFavorites(String accountId, WebRequest requestType) {

        if (mSavedSearches == null) {
            mSavedSearches = new ArrayList<SearchObject>();
        }

        // TextUtils.isEmpty covers both null and "", matching the null/empty checks in the Account
        // overload.
        if (TextUtils.isEmpty(accountId)) {
            //do nothing
        } else { //logged in and authtoken exists
            MapOpsHelper.loadSearchesOrFavorites(this, accountId, requestType);
        }
    }

    public ArrayList<SearchObject> getSavedSearches(Boolean limit3) {
        ArrayList<SearchObject> list;
        if (mSavedSearches == null) {
            mSavedSearches = new ArrayList<SearchObject>();
        }
        // The limit applies only above three entries. With exactly 3 saved searches and limit3
        // true, the else branches run, and outside screenshot mode the live list itself is
        // returned.
        if (mSavedSearches.size() > 3 && limit3) {
            list = new ArrayList<SearchObject>();
            // Indices 0 to 2 give the first three searches. In screenshot mode they are renamed in
            // place, so the stored SearchObjects keep the new names too.
            for (int l = 0; l <= 2; l ++) {
                SearchObject search = mSavedSearches.get(l);
                if (l == 0 && C.SCREENSHOT_MODE) {
                    search.setSearchName("Jones Family");
                }
                else if (l == 1 && C.SCREENSHOT_MODE)
                {
                    search.setSearchName("Metro Area");
                } else if (C.SCREENSHOT_MODE) {
                    search.setSearchName("By Mom");
                }
                list.add(search);
            }
        } else if (C.SCREENSHOT_MODE)
        {
            int pos = 0;
            ArrayList<SearchObject> screenshotSearches = new ArrayList<SearchObject>();
            // In screenshot mode the first search becomes "Jones Family" and all others "Metro
            // Area". Four or more entries with limit3 true take the branch above instead.
            for (SearchObject search : mSavedSearches) {
                if (pos == 0) {
                    search.setSearchName("Jones Family");
                } else
                    search.setSearchName("Metro Area");
                pos++;
                screenshotSearches.add(search);
            }
            list = screenshotSearches;
        } else list = mSavedSearches;
        return list;
    }

    public HashSet<String> loadViewedProperties() {

        try {
            // readObjectFromFile returns null on any read error. A stored object that is not a
            // HashSet fails this cast with ClassCastException, which is swallowed, and the set
            // then starts empty.
            mViewedProperties = (HashSet<String>) readObjectFromFile(mContext, VIEWED_PROPERTIES_FILE);
        } catch (ClassCastException e)
        {
            // pass
        }
        if (mViewedProperties == null) {
            mViewedProperties = new HashSet<String>();
        }
        return mViewedProperties;
    }

    public void addViewedProperty(Property p) {
        // Adding an id that is already present leaves the set unchanged, but the whole set is
        // still rewritten to disk.
        mViewedProperties.add(p.getCompanyId());
        this.saveViewedProperties(p);
    }

    public boolean isViewed(Property p) {
        return isViewed(p.getCompanyId());
    }

    public boolean isViewed(String id) {
        // Reads through the static instance rather than this. It needs loadViewedProperties to
        // have run, otherwise the set is null.
        return instance.mViewedProperties.contains(id);
    }

    /**
     * The Property argument is not used; the full set is serialized each time.
     */
    public void saveViewedProperties(Property p) {
        writeObjectToFile(mContext, mViewedProperties, VIEWED_PROPERTIES_FILE);
    }

    public void writeObjectToFile(Context context, Object object, String filename) {

        ObjectOutputStream objectOut = null;
        try {

            // MODE_PRIVATE replaces any earlier contents of the file, so each call stores one
            // object: the whole collection.
            FileOutputStream fileOut = context.openFileOutput(filename, Context.MODE_PRIVATE);
            objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(object);
            // Asks the file system to commit what has reached the descriptor before the stream is
            // closed in finally.
            fileOut.getFD().sync();

        }
        catch (IOException e) {
            // Write failures are only printed, and callers cannot tell a save failed.
            e.printStackTrace();
        }
        finally {
            if (objectOut != null) {
                try { objectOut.close(); } catch (IOException e) { }
            }
        }
    }

    public Object readObjectFromFile(Context context, String filename) {

        ObjectInputStream objectIn = null;
        Object object = null;
        try {

            // Opens the file through ActiveApplication.getContext(), so it also works before
            // mContext is set, as during init.
            FileInputStream fileIn = ActiveApplication.getContext().openFileInput(filename);
            objectIn = new ObjectInputStream(fileIn);
            object = objectIn.readObject();

        }
        catch (Exception e) {
            Log.e("LOG_CONFIGERROR", "Error reading object from file in account manager:" + e.getMessage());
        }
        finally {
            if (objectIn != null) {
                try { objectIn.close(); } catch (IOException e) {
                    Log.e("LOG_CONFIGERROR", "Error finally reading object from file in account manager:" + e.getMessage());
                }
            }
        }

        return object;
    }

    /**
     * Inner class tying a property to its id for the favorites map. The id is captured at
     * construction, while getCategory reads the property's current category each time.
     */
    public class CATEGORY_FAVORITE {
        String propertyId;
        Property property;

        public CATEGORY_FAVORITE(Property property) {
            this.property = property;
            this.propertyId = property.getCompanyId();
        }

        public String getPropertyId() {
            return propertyId;
        }

        public Property getProperty() {
            return property;
        }

        public String getCategory() {
            return property.getFavoriteCategory();
        }
    }

    public Account makeAccountToken(Context ctx, Account acct, int cause) {
        // Mode 0 is MODE_PRIVATE. commit() writes synchronously before the login broadcast is
        // sent.
        SharedPreferences prefs = ctx.getSharedPreferences("account", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("account_token", acct.toString());
        editor.commit();

        //NOTIFY MAP LISTENERS HERE
        notifyListenersToUpdate(true, false, cause);

        return accountToken;
    }

    public void clearAccountToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("account", 0);
        SharedPreferences.Editor editor = prefs.edit();

        // The favorites map is emptied before fixAllPins(false) so the pins are redrawn without
        // any favorite state.
        FAVORITE_PROPERTIES_MAP.clear();

        MapOpsHelper.fixAllPins(false);
        if (mSavedSearches != null)
            mSavedSearches.clear();

        Account.clear();

        // Per SharedPreferences, putting null is the same as removing the key.
        editor.putString("account_token", null);
        editor.commit();

        this.accountToken = null;

        notifyListenersToUpdate(false, false, -1);
    }

    /**
     * Reads the static Account.currentAccount, not the accountToken field.
     */
    public Account getAccountToken() {
        return Account.currentAccount;
    }


    public void saveAccountToken(Context context) {
        Account.save(context, Account.currentAccount);
    }

    public ArrayList<String> getCats() {
        return this.getAccountToken() != null ? this.getAccountToken().getCategories() : new ArrayList<String>();
    }

    /**
     * Returns nothing unless someone is logged in. With limit3 true, the inner break stops each
     * category once three are collected. Later categories break on their first entry, so at most 3
     * properties come back: two categories of 2 give A1, A2, B1.
     */
    public List<Property> getFavorites(Boolean limit3) {

        List<Property> props = new ArrayList<Property>();

        if (this.getAccountToken() != null && !FAVORITE_PROPERTIES_MAP.isEmpty()) {
            for (Map.Entry<String, List<CATEGORY_FAVORITE>> cfMap : FAVORITE_PROPERTIES_MAP.entrySet()) {
                List<CATEGORY_FAVORITE> listForCategory = cfMap.getValue();
                if (listForCategory != null && !listForCategory.isEmpty()) {
                    for (CATEGORY_FAVORITE cf : listForCategory) {
                        if (props.size() < 3 || !limit3)
                            props.add(cf.getProperty());
                        else
                        {
                            break;
                        }
                    }
                }
            }
        }

        return props;
    }

    /**
     * Only tells the server. The local favorites map is not changed here, and the toast shows
     * before the request finishes.
     */
    public void saveProperty(Context caller, String companyId, String categoryName) {
        SetFavPropertyTask task = new SetFavPropertyTask();
        task.execute(companyId, categoryName);
        Toast.makeText(caller, "Property Saved", Toast.LENGTH_SHORT).show();
    }

    public void removeCategory(Context caller, String catname) {
        // Updates the account's category list locally. The re-fetch at the end then rebuilds
        // favorites from the server.
        if (catname != null) {
            RemoveCategoryTask task = new RemoveCategoryTask();
            task.execute(catname);
            if (this.getAccountToken() != null) this.getAccountToken().removeFavoriteCategory(catname);
        }
        Toast.makeText(caller, "Category '" + catname + "' removed", Toast.LENGTH_SHORT).show();

        this.fetchSearchesOrFavorites(Account.currentAccount, WebRequest.FAVORITES_URL);
    }

    public Realtor getFavoriteRealtor() {
        return Account.realtor;
    }



    /**
     * Posts id and an optional category as form fields. Needs Account.currentAccount, because its
     * id is added to the URL on the background thread.
     */
    private class SetFavPropertyTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... params) {

            org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
            org.apache.http.client.methods.HttpPost httppost = new org.apache.http.client.methods.HttpPost(ActiveApplication.getAwClient().getLiveUrl() + "/rest.php/account/add_favorite?app_key=" + ActiveApplication.getAwClient().getRestKey()  + "&user=" + Account.currentAccount.getId());

            // Add your data to the HTTPPOST

            try {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("id", params[0]));
                // A null category sends only the id.
                if (params[1] != null) {
                    nameValuePairs.add(new BasicNameValuePair("category", params[1]));
                }
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Execute HTTP Post Request
                httpclient.execute(httppost);

            } catch (Exception e) {
                Log.e("LOG_CONFIGERROR", "Error adding favorite property status in account manager:" + e.getMessage());
            }

            // Failures are only logged. Nothing tells the UI, and the local state stays as it was.
            return null;
        }

    }

    /**
     * Posts one form field, "category", holding the name passed as params[0].
     */
    private class RemoveCategoryTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... params) {

            org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
            org.apache.http.client.methods.HttpPost httppost = new org.apache.http.client.methods.HttpPost(ActiveApplication.getAwClient().getLiveUrl() + "/rest.php/account/remove_category?app_key=" + ActiveApplication.getAwClient().getRestKey()  + "&user=" + Account.currentAccount.getId());

            // Add your data to the HTTPPOST

            try {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("category", params[0]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Execute HTTP Post Request
                httpclient.execute(httppost);

            } catch (Exception e) {
                Log.e("LOG_CONFIGERROR", "Error removing category in account manager:" + e.getMessage());
            }

            return null;
        }

    }

    /**
     * Unlike the rest.php calls, this endpoint takes the user id as a path segment and the
     * property as company_property_id.
     */
    private class RemoveFavPropertyTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... params) {

            org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
            org.apache.http.client.methods.HttpPost httppost = new org.apache.http.client.methods.HttpPost(ActiveApplication.getAwClient().getLiveUrl() + "/account/remove_mobile_favorite/" + Account.currentAccount.getId());

            // Add your data to the HTTPPOST

            try {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("company_property_id", params[0]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Execute HTTP Post Request
                httpclient.execute(httppost);

            } catch (Exception e) {
                Log.e("LOG_CONFIGERROR", "Error removing favorite property status in account manager:" + e.getMessage());
            }

            return null;
        }

    }

    /**
     * Clears the stored realtor, then sends an empty value. SetFavRealtorTask posts that with no
     * body.
     */
    public void removeRealtor(Context caller) {
        if (Account.currentAccount != null) {
            SharedPreferences prefs = caller.getSharedPreferences("account", 0);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString("favorite_realtor", null);
            editor.commit();

            SetFavRealtorTask task = new SetFavRealtorTask();
            task.execute("");
        }
    }

    public void saveRealtor(Context caller, Realtor realtor) {
        // A realtor without a rebrand value is neither stored nor sent.
        if (realtor != null && realtor.getRebrand() != null) {
            // Falls back to mContext when no caller context is given, so setApplicationContext
            // must have run in that case.
            SharedPreferences prefs = caller == null ? mContext.getSharedPreferences("account", 0) : caller.getSharedPreferences("account", 0);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString("favorite_realtor", realtor.serialize());
            editor.commit();

            SetFavRealtorTask task = new SetFavRealtorTask();
            task.execute(realtor.getRebrand());
        }
    }

    private class SetFavRealtorTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... params) {

            org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
            org.apache.http.client.methods.HttpPost httppost = new org.apache.http.client.methods.HttpPost(ActiveApplication.getAwClient().getLiveUrl() + "/account/mobile_app_set_pref_realtor/" + Account.currentAccount.getId());

            // Add your data to the HTTPPOST

            try {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                // An empty parameter leaves the POST without an entity. That is the request
                // removeRealtor relies on.
                if (!TextUtils.isEmpty(params[0])) {
                    nameValuePairs.add(new BasicNameValuePair("prefRealtor", params[0]));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                }

                // Execute HTTP Post Request
                httpclient.execute(httppost);

            } catch (Exception e) {
                Log.e("LOG_CONFIGERROR", "Error setting favorite agent in account manager:" + e.getMessage());
            }

            return null;
        }

    }

    /**
     * filterString is placed right after "/searches" and before "&app_key=", so it must supply the
     * start of the query string.
     */
    public void saveSearchBoss(String filterString) {
        saveSearchTaskBoss sstb = new saveSearchTaskBoss();
        sstb.execute(filterString);
    }

    public void syncSearch(SearchObject search) {

        // The sync is skipped unless an account is logged in.
        if (this.getAccountToken() != null) {

        // The filters from getFiltersForSearch(false) are appended unencoded as the last path
        // segment of the request.
        SetSavedSearchesTask task = new SetSavedSearchesTask(search.getFiltersForSearch(false));
        task.execute();
        }
    }

    private class saveSearchTaskBoss extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... params) {

            org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
            // Only spaces are encoded, turned into %20 across the whole URL. Other reserved
            // characters in the filters pass through unchanged.
            org.apache.http.client.methods.HttpPost httppost = new org.apache.http.client.methods.HttpPost((ActiveApplication.getAwClient().getLiveUrl() + "/rest.php/account/searches" + params[0] + "&app_key=" + ActiveApplication.getAwClient().getRestKey() + "&user=" + Account.currentAccount.getId()).replace(" ", "%20"));

            try {
                // Execute HTTP Post Request

                httpclient.execute(httppost);

            } catch (Exception e) {
                Log.e("LOG_CONFIGERROR", "Saved search web general error in account manager:" + e.getMessage());
            }

            return null;
        }

    }

    private class SetSavedSearchesTask extends AsyncTask<String, Integer, String> {

        private String mArguments;

        public SetSavedSearchesTask(String args) {
            mArguments = args;
        }

        protected String doInBackground(String... params) {

            org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
            // The arguments set in the constructor form the path tail. The execute params are not
            // used.
            org.apache.http.client.methods.HttpPost httppost = new org.apache.http.client.methods.HttpPost(ActiveApplication.getAwClient().getLiveUrl() + "/account/appSearchAdd/" + Account.currentAccount.getId() + "/" + mArguments);

            try {
                // Execute HTTP Post Request

                httpclient.execute(httppost);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

    }


    /**
     * Callback for AsyncBoss requests such as "deletesearch". It does nothing, so their outcome is
     * ignored.
     */
    @Override
    public void processFinish(String output, String type) {
    }

    @Override
    public void webBuddyComplete(ArrayList outputArray, JsonObject jO, String rawOutput, WebRequest typeOfRequest, Boolean success) {
        // On success pins are redrawn with the current login state and a login broadcast with
        // reason 4 goes out. The slider refresh runs even when the request failed.
        if (typeOfRequest == WebRequest.FAVORITES_URL) {
            if (success) {
                MapOpsHelper.fixAllPins(this.getAccountToken() != null);
                notifyListenersToUpdate(true, true, 4);            }

            MapOpsHelper.notifySliderOfUpdates("favorites");
        }
        else if (typeOfRequest == WebRequest.SAVED_SEARCHES) {
            if (mSavedSearches == null) {
                mSavedSearches = new ArrayList<SearchObject>();
            }

            // A successful reply with no array means the account has no saved searches, so the
            // local list is emptied. A failed reply leaves it as it was.
            if (outputArray == null && success) {
                if (mSavedSearches.size() > 0) {
                    mSavedSearches.clear();
                }
            } else if (outputArray != null && success) {
                // Replaces the list with the server's array as given, so its items are expected to
                // be SearchObject.
                mSavedSearches = outputArray;
            }

            MapOpsHelper.notifySliderOfUpdates("searches");
        }
    }
}
