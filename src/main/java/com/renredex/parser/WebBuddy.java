/*
 * Runs one web request on an AsyncTask and hands the result to a WebBuddyDelegate. The constructor
 * stores the request type and post values, and setupURL builds the URL and progress text.
 * onPreExecute shows progress unless the load is silent. doInBackground sends a POST when post
 * values exist, otherwise a GET, and returns the body as one string. onPostExecute routes that
 * string by request type, parsing JSON into accounts, properties, saved searches or realtors
 * before calling webBuddyComplete. The realtor list is cached in a file and revalidated with
 * If-Modified-Since, with the Last-Modified date passed from the background step to onPostExecute
 * in a field.
 */
package com.renredex.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.renredex.account.Account;
import com.renredex.account.AccountManager;
import com.renredex.config.C;
import com.renredex.config.Utility;
import com.renredex.map.MapOpsHelper;
import com.renredex.models.Property;
import com.renredex.models.SavedSearchObject;
import com.renredex.models.SearchPolygon;
import com.renredex.search.Filter;
import com.renredex.search.SearchObject;
import com.renredex.webs.WebRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebBuddy acts (as one might expect) like a helper to the other parsers and is
 * used for making calls to web servers and performing actions asynchronously.
 * 
 */
public class WebBuddy extends AsyncTask<Object, Object, Object> {

	/**
	 * Left null by the context-only constructor; notifyFailure and the success paths call it
	 * without a null check.
	 */
	private WebBuddyDelegate delegate; // the ultimate recipient of data
	private Context mContext;
	private String url = null; // URL to fetch
	private String progressString = "Please wait";
	/**
	 * Cleared only for REALTOR_INFO_BASE, so that request's progress stays up after onPostExecute;
	 * RealtorFeedAppender hides it itself when the load fails.
	 */
	private Boolean hideProgressOnComplete = true;
	/**
	 * Set by cancelOperation and read in onPostExecute. onPreExecute resets it, so only a call
	 * made after execute starts has any effect.
	 */
	private Boolean wasCancelled = false;
	private String errorText = null;
	private WebRequest typeOfRequest;
	/**
	 * setupURL also turns this on for REALTOR_INFO_BASE when no loading text is given.
	 */
	private Boolean silentLoad = false; // special status for silent loading
										// methods
	private HashMap<String, String> postValues = null;
	/**
	 * Created lazily on the first JSON reply in onPostExecute, as is gson below.
	 */
	private JsonParser parser;
	private Gson gson;
	/**
	 * Written in doInBackground from a 200 reply's Last-Modified header, and read in onPostExecute
	 * once the list is cached.
	 */
	private String realtorListLastModifiedString = null;

	private long startDate;

	public WebBuddy(Context ctx) { // just meant for calling methods that don't
									// fetch
		mContext = ctx;
	}

	/**
	 * A non-null postValues makes doInBackground send a POST; extra and loadingText go to
	 * setupURL.
	 */
	public WebBuddy(WebBuddyDelegate delegate, Context ctx,
			WebRequest requestType, HashMap<String, String> postValues, String extra,
			String loadingText, Boolean silent) {
		this.delegate = delegate;
		mContext = ctx;
		typeOfRequest = requestType;
		silentLoad = silent;
		if (postValues != null) {
			this.postValues = postValues;
		}

		// primary URL constructor based on the provided type of web request
		setupURL(extra, loadingText);
	}

	/**
	 * Starts from the type's base URL. Most types append a non-null extra and use a non-null
	 * loadingText as progress text. PROPERTY_XML_URL uses extra as the whole URL, REALTOR_LIST
	 * ignores both arguments, and REALTOR_INFO_BASE appends extra without a null check.
	 */
	public void setupURL(String extra, String loadingText) {
		String fUrl = typeOfRequest.getURL();

		switch (typeOfRequest) {
		case LOGIN_URL:

			if (loadingText != null) {
				progressString = loadingText;
			}

			if (extra != null) {
				fUrl += extra;
			}

			break;
		case REGISTER_URL:

			if (loadingText != null) {
				progressString = loadingText;
			}

			if (extra != null) {
				fUrl += extra;
			}

			break;
		case SAVED_SEARCHES:

			if (loadingText != null) {
				progressString = loadingText;
			}

			if (extra != null) {
				fUrl += extra;
			}
			break;
		case FAVORITES_URL:

			if (loadingText != null) {
				progressString = loadingText;
			}

			if (extra != null) {
				fUrl += extra;
			}

			break;
		case PROPERTY_XML_URL:

			if (loadingText != null) {
				progressString = loadingText;
			}

			// the full URL is passed in
			fUrl = extra;
			break;
		case REALTOR_LIST:
			progressString = "Retrieving list";
			break;
		case REALTOR_INFO_BASE:

			if (loadingText != null) {
				progressString = loadingText;
			} else {
				// No loading text means this lookup shows no progress indicator at all.
				silentLoad = true;
			}

			hideProgressOnComplete = false; // leave the progress be
			fUrl += extra;
			break;
		case FORGOT_PASSWORD:

			if (loadingText != null) {
				progressString = loadingText;
			}

			if (extra != null) {
				fUrl += extra;
			}

			break;

		case LIFECYCLE_CONTACT:

			if (loadingText != null) {
				progressString = loadingText;
			}

			if (extra != null) {
				fUrl += extra;
			}

			break;
		default:

			if (loadingText != null) {
				progressString = loadingText;
			}

			if (extra != null) {
				fUrl += extra;
			}

			break;
		}

		url = fUrl;
	}

	/**
	 * Sends null in every payload, so delegates must check success before reading outputArray,
	 * jsonObject or text.
	 */
	private void notifyFailure() {
		delegate.webBuddyComplete(null, null, null, typeOfRequest, false);
	}

	/**
	 * Does not stop the request; onPostExecute then only hides the progress and skips the
	 * delegate.
	 */
	public void cancelOperation() {
		wasCancelled = true;
	}

	/**
	 * AsyncTask calls this instead of onPostExecute after cancel(), so only a log line is written
	 * and the delegate is not called.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		Log.d("WEB_BUDDY", "[WebBuddy] Request was cancelled: "
				+ url);
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		errorText = null;
		wasCancelled = false;

		startDate = Calendar.getInstance().getTimeInMillis();

		if (!silentLoad) {
			// The third argument is true only for REALTOR_LIST.
			MapOpsHelper.showProgress(progressString, true,
					(typeOfRequest == WebRequest.REALTOR_LIST) ? true : false);
		}

	}

	/**
	 * Turns parsed saved-search records into SearchObjects and reports them as a successful
	 * SAVED_SEARCHES result. A null or empty list is reported as success with a null array, just
	 * like a "no results found" reply.
	 */
	private void processSavedSearches(ArrayList<SavedSearchObject> ssList) {
		if (ssList == null || ssList.size() < 1) {

			delegate.webBuddyComplete(null, null, null,
					WebRequest.SAVED_SEARCHES, true);

		} else {
			ArrayList<SearchObject> soArray = new ArrayList<SearchObject>();
			// array of search objects for search service to manually create

			for (SavedSearchObject savedSearch : ssList) {

				ArrayList<Filter> fArray = savedSearch.getApplicableFilters();

				if (fArray == null) {
					fArray = new ArrayList<Filter>(); // just an empty array if
														// there were no filters
															// to set
				}

				SearchObject sO = new SearchObject();

				for (Filter filter : fArray) {
					sO.addSearchFilter(filter);
				}

				// A missing name becomes "Unnamed".
				if (savedSearch.getSearchName() != null) {
					sO.setSearchName(savedSearch.getSearchName());
				} else if (savedSearch.getSearchName() == null) {
					sO.setSearchName("Unnamed");
				}

				// Only a non-empty boundary string gives the search a polygon and the POLYGON geo
				// type.
				if (savedSearch.getBoundaries() != null
						&& savedSearch.getBoundaries().length() > 0) {
					SearchPolygon sP = new SearchPolygon();
					sP.recreatePolygon(savedSearch.getBoundaries());
					sO.setPolygon(sP);
					sO.setGeoType(SearchObject.GeoType.POLYGON);
				}

				if (savedSearch.getIsEmailAlert() != null) {
					sO.setEmailAlerts(savedSearch.getIsEmailAlert());
				}

				if (savedSearch.getAlertFrequency() != null
						&& !savedSearch.getAlertFrequency().isEmpty()) {
					sO.setEmailAlertFrequency(savedSearch.getAlertFrequency());
				}

				sO.setId(savedSearch.getId());

				sO.mateSubtypeFilters();

				soArray.add(sO);

			}

			delegate.webBuddyComplete(soArray, null, null,
					WebRequest.SAVED_SEARCHES, true);
		}
	}

	@Override
	protected void onPostExecute(Object output) {

		// A cancelled request hides the progress, shows errorText if it is set, and makes no
		// delegate call.
		if (wasCancelled) {

			MapOpsHelper.showProgress(null, false, false);
			if (errorText != null) {
				Toast.makeText(mContext, errorText, Toast.LENGTH_SHORT).show();
			}

		} else {

			// Skipped for REALTOR_INFO_BASE, whose progress is left to the delegate.
			if (hideProgressOnComplete) {
				MapOpsHelper.showProgress(null, false, false);
			}

			// These two types are reported as failed when the server sent back no JSON object; a
			// JSON reply goes on like the other types, with the server's own "success" in jO.
			if ((typeOfRequest == WebRequest.FORGOT_PASSWORD
					|| typeOfRequest == WebRequest.LIFECYCLE_CONTACT)
					&& !(output instanceof String && ((String) output).startsWith("{"))) {

				notifyFailure();

			} else { // we can't just assume someone is waiting for the
						// information right now
						// but rather we need to break it down by what the actual
						// WebRequest enum says it is

				String o = null;

				// Only a String counts as a reply. A null from a failed doInBackground, or a cache
				// read that is not a String, falls through to notifyFailure below.
				if (output != null && output.getClass().equals(String.class)) {
					o = (String) output;
				}

				if (o != null && o.length() >= 1) {

					// These two types get the raw body as text, with no parsing.
					if (typeOfRequest == WebRequest.REALTOR_INFO_BASE
							|| typeOfRequest == WebRequest.PROPERTY_XML_URL) {
						// just send back the xml data

						delegate.webBuddyComplete(null, null, o, typeOfRequest,
								true);

					} else {

						// A body that does not start with "{" ends here with no delegate call at
						// all.
						if (o.startsWith("{")) { // we don't need to even try to
													// do JSON files that don't
													// start this way

							if (parser == null) {
								parser = new JsonParser();
							}

							if (gson == null) {
								gson = new Gson();
							}

							JsonElement jE = null;
							JsonObject jO = null;

							// A parse error and a JSON null both report failure and return at
							// once.
							try {
								jE = parser.parse(o);
								if (jE == null || jE.isJsonNull()) {
									notifyFailure();
									return;
								} else {
									jO = (JsonObject) jE;
								}

							} catch (Exception e) {
								notifyFailure();
								return;
							}

							if (typeOfRequest == WebRequest.FAVORITES_URL
									|| typeOfRequest == WebRequest.SAVED_SEARCHES) {

								// Only the presence of "success" is checked here, not its value.
								// An "error" reading "no results found", in any case, is treated
								// as an empty success rather than a failure.
								if (jO == null || jO.isJsonNull()
										|| !jO.has("success")
										|| (jO.has("error") && !jO.get("error")
												.getAsString()
												.equalsIgnoreCase("no results found"))) {
									notifyFailure();
								} else {
									if (jO.has("error")
											&& jO.get("error")
													.getAsString()
													.equalsIgnoreCase(
															"no results found")) {
										delegate.webBuddyComplete(null, null,
												null, typeOfRequest, true);
									} else {

										if (!jO.has("data")) {
											notifyFailure();
										} else {
											JsonArray j = jO.getAsJsonArray("data");

											// see if we can't turn all of these
											// into arrays easily

											if (typeOfRequest == WebRequest.FAVORITES_URL) {
												ArrayList<Property> pArray = new ArrayList<Property>(
														Arrays.asList(gson
																.fromJson(
																		j,
																		Property[].class)));

												// The favorites map is cleared only when the reply
												// holds at least one property, so an empty data
												// array leaves earlier favorites in place.
												// Properties without a company id are skipped, and
												// the delegate gets only success, no array.
												if (pArray != null
														&& pArray.size() > 0) {
													AccountManager.getInstance().clearFavoritesMap();

													for (Iterator<Property> pIterator = pArray
															.iterator(); pIterator
															.hasNext();) {
														Property tP = pIterator
																.next();

														if (tP.getCompanyId() != null) {
															AccountManager
																	.getInstance()
																	.addTableFavorite(
																			tP);
														}
													}

												}

												delegate.webBuddyComplete(null,
														null, null,
														typeOfRequest, true);
											}

											else {
												ArrayList<SavedSearchObject> ssList = new ArrayList<SavedSearchObject>(
														Arrays.asList(gson
																.fromJson(
																		j,
																		SavedSearchObject[].class)));
												processSavedSearches(ssList);
											}

										}

									}

								}

							} else if (typeOfRequest == WebRequest.LOGIN_URL
									|| typeOfRequest == WebRequest.REGISTER_URL) {

								// Login and register need both keys and a "success" value of true.
								if (jO == null
										|| !jO.has("success")
										|| !jO.has("data")
										|| (jO.has("success") && !jO.get(
												"success").getAsBoolean())) {
									notifyFailure();
								} else {
									// A data object with an ERROR key is still delivered with
									// success true and the message in text, so callers must check
									// text before expecting an account.
									if (((JsonObject) jO.get("data"))
											.has("ERROR")) {
										String jsonError = ((JsonObject) jO
												.get("data")).get("ERROR")
												.getAsString();
										if (jsonError == null) {
											jsonError = "An unknown error has occurred";
										}
										delegate.webBuddyComplete(null, null,
												jsonError, typeOfRequest, true);
									} else
									{
										Account acct = gson
												.fromJson(jO.get("data"),
														Account.class);

										if (acct == null) {
											notifyFailure();
										} else {
											// The account is delivered as the only element of
											// outputArray.
											ArrayList<Account> accountArray = new ArrayList<Account>(
													1);
											accountArray.add(acct);
											delegate.webBuddyComplete(
													accountArray, null, null,
													typeOfRequest, true);
										}

									}

								}

							} else if (typeOfRequest == WebRequest.REALTOR_LIST) {

								if (jO == null || !jO.has("realtors")) {
									notifyFailure();
								} else {

									// The raw JSON is cached so that a later 304 can be answered
									// from this file by doInBackground.
									AccountManager
											.getInstance()
											.writeObjectToFile(mContext, o,
													"realtor_list_cache.txt");

									// hold on that a second, we need to reset
									// the standard modified date.. after writing
									// this file!! :)

									if (realtorListLastModifiedString != null) {
										// After a 304 this field is null, so the stored date stays
										// as it was.
										storeNewRealtorListDate(realtorListLastModifiedString);
									}

									delegate.webBuddyComplete(Utility
											.parseRealtors(jO), null, null,
											typeOfRequest, true);
								}

							} else {

								// Every other type gets the parsed object as jsonObject; checking
								// its contents is left to the delegate.
								delegate.webBuddyComplete(null, jO, null,
										typeOfRequest, true);

							}

						} // end of looks like JSON and not just HTML
					} // end of not XML being sent

				} else {
					notifyFailure();
				}

			} // end of standard status responses

		} // end of not being cancelled

	} // end of onPostExecute

	/**
	 * The conditional header is sent only when a date is known and the cache file reads back
	 * non-null, so a 304 always has a cached body to return.
	 */
	private Boolean shouldAddModifiedHeader() {
		if (C.BUDDY_LASTMODIFIED_REALTORLIST != null) {

			// first we need to see if the file exists or not
			Object o = AccountManager.getInstance().readObjectFromFile(
					mContext, "realtor_list_cache.txt");

			if (o == null) {
				return false;
			} else {
				return true;
			}

		} else {
			return false;
		}
	}

	private void storeNewRealtorListDate(String s) {
		// Values shorter than three characters are ignored.
		if (s != null && s.length() >= 3) {
			SharedPreferences prefs = mContext.getSharedPreferences(
					"app_data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();

			editor.putString("last_modified_realtorlist", s);
			editor.commit();

			// Updating the static copy lets later requests in the same process use the date
			// without reading preferences.
			C.BUDDY_LASTMODIFIED_REALTORLIST = s;
		}

	}

	/**
	 * Login and register send the values as a JSON object body. Forgot-password and lifecycle
	 * contact send them form-encoded, and lifecycle contact also adds an x-awMobile header. Any
	 * other type, or an empty map, leaves the POST without a body.
	 */
	private void setupPostValues(HttpPost httpPost) {

		if (httpPost == null || postValues == null || postValues.size() < 1) {
			return;
		}

		if (typeOfRequest == WebRequest.LOGIN_URL
				|| typeOfRequest == WebRequest.REGISTER_URL) {

			httpPost.setHeader("Content-type", "application/json");
			httpPost.setHeader("Accept", "application/json");

			JSONObject obj = new JSONObject();

			for (Map.Entry<String, String> entry : postValues.entrySet()) {
				try {
					obj.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			try {
				httpPost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
			} catch (Exception e) {
				Log.e("WEB_BUDDY",
						"[WebBuddy] Error setting POST JSON values:"
								+ e.getMessage());
			}

		} else if (typeOfRequest == WebRequest.FORGOT_PASSWORD
				|| typeOfRequest == WebRequest.LIFECYCLE_CONTACT) {

			if (typeOfRequest == WebRequest.LIFECYCLE_CONTACT) {
				httpPost.addHeader("x-awMobile", "true");
			}

			ArrayList<BasicNameValuePair> nvp = new ArrayList<BasicNameValuePair>();
			for (Map.Entry<String, String> entry : postValues.entrySet()) {
				nvp.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}

			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nvp));
			} catch (UnsupportedEncodingException e) {
				Log.e("WEB_BUDDY",
						"[WebBuddy] Error setting POST values:"
								+ e.getMessage());
			}

		}

	}

	@Override
	protected Object doInBackground(Object... params) {
		HttpClient httpClient = new DefaultHttpClient();

		HttpGet httpGet = new HttpGet(url);
		HttpResponse response = null;

		HttpPost httpPost = null;

		Boolean expectCached = false;

		// Any non-null map, even an empty one, makes this request a POST.
		if (postValues != null) {
			httpPost = new HttpPost(url);
			setupPostValues(httpPost);
		}

		// The header goes only on the GET, so it has no effect when post values are set.
		if (typeOfRequest == WebRequest.REALTOR_LIST && shouldAddModifiedHeader()) {
			expectCached = true;
			httpGet.addHeader("If-Modified-Since", String.valueOf(C.BUDDY_LASTMODIFIED_REALTORLIST));
		}

		try {

			// response variable assigned in condition
			if (httpPost != null) {
				response = httpClient.execute(httpPost);
			} else {
				response = httpClient.execute(httpGet);
			}

			// With the header sent, a 304 means the server copy is unchanged, so the cached body
			// is returned and the response body is not read.
			if (typeOfRequest == WebRequest.REALTOR_LIST && expectCached
					&& response.getStatusLine().getStatusCode() == 304) {
				return AccountManager.getInstance().readObjectFromFile(mContext, "realtor_list_cache.txt");
			} else if (typeOfRequest == WebRequest.REALTOR_LIST && response.getStatusLine().getStatusCode() == 200) {

				// A fresh 200 list reply's Last-Modified value is kept for onPostExecute, which
				// stores it only after the body is cached.
				if (response.getFirstHeader("Last-Modified") != null) {
					realtorListLastModifiedString = response.getFirstHeader("Last-Modified").getValue();
				}

			}

			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();

			BufferedReader r = new BufferedReader(new InputStreamReader(
					inputStream));
			StringBuilder total = new StringBuilder();
			String line;
			// readLine drops line breaks, so a body of "{", newline, "}" comes back as "{}"; JSON
			// parsing is unaffected.
			while ((line = r.readLine()) != null) {
				total.append(line);
			}

			String outputString = null;

			// An empty body becomes null, which onPostExecute reports as failure.
			if (total.length() > 0) {
				outputString = total.substring(0);
			}

			return outputString;

		} catch (ClientProtocolException e) {
			Log.e("WEB_BUDDY",
					"[WebBuddy] Client protocol exception:" + e);
		} catch (IOException e) {
			Log.e("WEB_BUDDY", "[WebBuddy] IO exception:" + e);
		} catch (Exception e) {
			Log.e("WEB_BUDDY", "[WebBuddy] Other exception:" + e);
		}

		// Every caught exception ends here, and onPostExecute reports the null result as failure
		// unless the request was cancelled.
		return null;

	} // end of doInBackground

}
