package com.renredex.config;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.renredex.activemobile.R;
import com.renredex.fragments.ActionBarInterface;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Office;
import com.renredex.models.Property;
import com.renredex.models.Realtor;
import com.renredex.search.AutoFillAdapter;
import com.renredex.search.Filter;
import com.renredex.search.Filter.FilterType;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers shared by the screens.
 */
public final class Utility {

	/** Placeholders in assets/termsconditions.html, filled by getTermsOfUse. */
	private static final String TOU_STATE = "%%STATE%%";
	private static final String TOU_TEXT_COLOR = "%%TEXT_COLOR%%";

	private Utility() {}

	/*---------- Screen ----------*/

	/**
	 * Hides the soft keyboard shown for the view's window.
	 */
	public static void killKeyboard(View v) {
		if (v == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Lets the screen below take back the action bar: an added ActionBarInterface fragment sets up
	 * its own bar, otherwise the map's bar is restored. The activity may be null (callers often pass
	 * a context their fragment has just dropped), in which case the map activity MapOpsHelper holds
	 * is used.
	 */
	public static void redrawActionBar(Fragment f, Activity a) {
		if (f != null && f.isAdded() && f instanceof ActionBarInterface) {
			((ActionBarInterface) f).initBar();
			return;
		}
		Context c = a != null ? a : MapOpsHelper.mContext;
		if (c instanceof MapResultsActivity && ((MapResultsActivity) c).headerBar != null) {
			((MapResultsActivity) c).headerBar.revertActionBarForMap();
		}
	}

	/**
	 * Shows and returns a spinner dialog; msg may be null.
	 */
	public static ProgressDialog showProgressDialog(Context context, String msg, boolean cancelable) {
		return ProgressDialog.show(context, null, msg, true, cancelable);
	}

	/**
	 * dp to pixels.
	 */
	public static int pixelDP(int dp, DisplayMetrics dm) {
		return Math.round(dp * dm.density);
	}

	/**
	 * Pixels to dp.
	 */
	public static int dpPixel(int px, DisplayMetrics dm) {
		return Math.round(px / dm.density);
	}

	/*---------- Text ----------*/

	/**
	 * One open house, from unix seconds, e.g. "Sat, Mar 4, 1:00 PM - 3:00 PM".
	 */
	public static String formattedOpenHouse(Long start, Long end) {
		if (start == null) {
			return "";
		}
		SimpleDateFormat day = new SimpleDateFormat("EEE, MMM d", Locale.US);
		SimpleDateFormat time = new SimpleDateFormat("h:mm a", Locale.US);
		Date startDate = new Date(start * 1000L);
		String text = day.format(startDate) + ", " + time.format(startDate);
		if (end != null && end > start) {
			Date endDate = new Date(end * 1000L);
			if (!day.format(endDate).equals(day.format(startDate))) {
				text += " - " + day.format(endDate) + ",";
			} else {
				text += " -";
			}
			text += " " + time.format(endDate);
		}
		return text;
	}

	/**
	 * "1 property" or "n properties". An empty category gives null when nullWhenEmpty is set,
	 * otherwise "No properties".
	 */
	public static String returnCategoriesDisplayText(int count, boolean nullWhenEmpty) {
		if (count < 1) {
			return nullWhenEmpty ? null : "No properties";
		}
		return count == 1 ? "1 property" : count + " properties";
	}

	/**
	 * Number of digits in s.
	 */
	public static int countNumbers(String s) {
		int count = 0;
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				if (Character.isDigit(s.charAt(i))) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Removes markup from s; scripts, styles and comments go with their content. Line and paragraph
	 * breaks are kept as &lt;br&gt; because the result is shown through Html.fromHtml.
	 */
	public static String stripHtml(String s) {
		if (s == null) {
			return null;
		}
		return s.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1\\s*>", "")
				.replaceAll("(?s)<!--.*?-->", "")
				.replaceAll("(?i)<br\\s*/?>|</p\\s*>|</div\\s*>|</li\\s*>", "\n")
				.replaceAll("(?s)<[^>]*>", "")
				.trim()
				.replaceAll("\n", "<br>");
	}

	/**
	 * The check ContactController.validateEmailAddress uses: at least 4 characters with "@" and
	 * ".", neither first nor last.
	 */
	public static boolean validateEmail(String emailAddy) {
		if (emailAddy == null || emailAddy.length() < 4 || !emailAddy.contains("@") || !emailAddy.contains(".")) { return false; }
		if (emailAddy.startsWith("@") || emailAddy.startsWith(".") || emailAddy.endsWith("@") || emailAddy.endsWith(".")) { return false; }
		return true;
	}

	/**
	 * Whole non-negative number, such as a price filter value that Integer.parseInt will read.
	 */
	public static boolean isNumeric(String s) {
		return s != null && s.matches("\\d+");
	}

	/**
	 * An MLS number: up to three letters then at least four digits ("T1234567", "6012345"). A
	 * five-digit number is a ZIP code, not an MLS number.
	 */
	public static boolean isMLS(String s) {
		if (s == null) {
			return false;
		}
		String t = s.trim();
		return t.matches("[A-Za-z]{0,3}\\d{4,}") && !isZip(t);
	}

	private static boolean isZip(String t) {
		return t.matches("\\d{5}(-\\d{4})?");
	}

	/**
	 * The filter for typed search text: MLS number, ZIP code, a known city (from R.array.cities or
	 * the city database behind the adapter; the adapter gives a city with aliases as its
	 * comma-separated names), else an address. Text with no letter or digit gives a NULL filter.
	 * Never null.
	 */
	public static Filter determineTypeOfSearch(String text, Resources res, AutoFillAdapter autoFillAdapter) {
		String t = text == null ? "" : text.trim();
		if (!t.matches("(?s).*[A-Za-z0-9].*")) {
			return new Filter(FilterType.NULL, "");
		}
		if (isMLS(t)) {
			return new Filter(FilterType.MLS, t);
		}
		if (isZip(t)) {
			return new Filter(FilterType.ZIP_CODE, t);
		}
		if (res != null) {
			for (String city : res.getStringArray(R.array.cities)) {
				if (city.equalsIgnoreCase(t)) {
					return new Filter(FilterType.CITY, city);
				}
			}
		}
		if (autoFillAdapter != null) {
			String city = t;
			Map<String, ArrayList<String>> knownCities = autoFillAdapter.strongCities;
			for (String known : knownCities.keySet()) {
				if (known.equalsIgnoreCase(t)) {
					city = known;
					break;
				}
			}
			String cityTerm = autoFillAdapter.getIsCity(city);
			if (cityTerm != null) {
				return new Filter(FilterType.CITY, cityTerm);
			}
		}
		return new Filter(FilterType.ADDRESS, t);
	}

	/**
	 * Short price: "$450,000" or "450000" gives "$450K", 1500000 gives "$1.5M", 950 gives "$950".
	 * A frequency suffix such as "/MO" is kept. Text without a number comes back unchanged.
	 */
	public static String generateSimplePrice(String price) {
		if (price == null) {
			return "";
		}
		String main = price;
		String suffix = "";
		int slash = price.indexOf('/');
		if (slash >= 0) {
			main = price.substring(0, slash);
			suffix = price.substring(slash);
		}
		String digits = main.replaceAll("[^0-9.]", "");
		double value;
		try {
			value = Double.parseDouble(digits);
		} catch (NumberFormatException e) {
			return price;
		}
		DecimalFormatSymbols us = DecimalFormatSymbols.getInstance(Locale.US);
		String simple;
		// 999,950 and up would round to "1000K", so it is shown in millions.
		if (value >= 999950) {
			simple = new DecimalFormat("#.##", us).format(value / 1000000) + "M";
		} else if (value >= 1000) {
			simple = new DecimalFormat("#.#", us).format(value / 1000) + "K";
		} else {
			simple = new DecimalFormat("#", us).format(value);
		}
		return "$" + simple + suffix;
	}

	/**
	 * Names of comma-separated property type codes, e.g. "96,98" gives "Residential, Condo".
	 * Unknown codes are left out.
	 */
	public static String getCommaSeparatedPropertyTypes(String value) {
		StringBuilder names = new StringBuilder();
		if (value != null) {
			for (String code : value.split(",")) {
				String name = C.PROPERTY_TYPE_MAP.get(code.trim());
				if (name != null) {
					if (names.length() > 0) {
						names.append(", ");
					}
					names.append(name);
				}
			}
		}
		return names.toString();
	}

	/**
	 * Range value for display: whole numbers get thousands separators ("1500" gives "1,500"),
	 * decimals stay as they are ("2.5"); anything else comes back unchanged.
	 */
	public static String formatSeekBar(String value) {
		if (value == null || !value.matches("\\d+(\\.\\d+)?")) {
			return value;
		}
		return new DecimalFormat("#,###.##", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(value));
	}

	/*---------- Assets ----------*/

	/**
	 * Terms of use HTML from assets/termsconditions.html with the state whose laws apply and the
	 * text colour (CSS, or null for the default) put in; null if it cannot be read.
	 */
	public static String getTermsOfUse(Context context, String stateForLaws, String cssColor) {
		String html = readAsset(context, "termsconditions.html");
		if (html == null) {
			return null;
		}
		return html.replace(TOU_STATE, stateForLaws == null ? "" : stateForLaws)
				.replace(TOU_TEXT_COLOR, cssColor == null ? "inherit" : cssColor);
	}

	/**
	 * Privacy policy HTML from assets/privacypolicy.html, or null if it cannot be read.
	 */
	public static String getPrivacyPolicy(Context context) {
		return readAsset(context, "privacypolicy.html");
	}

	private static String readAsset(Context context, String name) {
		if (context == null) {
			return null;
		}
		try {
			InputStream in = context.getAssets().open(name);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int length;
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/*---------- Photos (Fresco) ----------*/

	/**
	 * Loads a full photo URL (the callers add the size suffix); no_property_photo when empty.
	 */
	public static void loadPropertyPhoto(SimpleDraweeView view, String url) {
		if (url == null || url.isEmpty()) {
			setResourcePhoto(view, R.drawable.no_property_photo);
		} else {
			view.setImageURI(Uri.parse(url));
		}
	}

	/**
	 * Loads the listing's first photo cropped to 4:3: the small 180x135 crop for thumbnails,
	 * otherwise the callout size. no_property_photo when the listing has none.
	 */
	public static void loadPropertyPhoto(SimpleDraweeView view, Property p, boolean isThumbnail) {
		String url = null;
		if (p != null) {
			url = isThumbnail ? p.get43LowResPhoto(null, null, false) : p.get43Photo(false);
		}
		loadPropertyPhoto(view, url);
	}

	/**
	 * Loads an agent photo: a square crop of size for lists, otherwise the photo bounded to size
	 * in width (size null: the original). realtor_no_photo (ss_realtor in screenshot mode) when the
	 * agent has none.
	 */
	public static void loadAgentPhoto(SimpleDraweeView view, Realtor realtor, boolean isListView, String size) {
		String url = null;
		if (realtor != null) {
			// Asking for the list form gives null instead of the asset placeholder, which Fresco
			// cannot load.
			url = isListView ? realtor.doPhotoWithCropSquare(size, true) : realtor.getPhotoWithWidth(size, true);
		}
		if (url == null) {
			setResourcePhoto(view, C.SCREENSHOT_MODE ? R.drawable.ss_realtor : R.drawable.realtor_no_photo);
		} else {
			view.setImageURI(Uri.parse(url));
		}
	}

	/**
	 * Loads an office photo: a square crop of size, or the 4:3 callout crop. no_place_photo when
	 * the office has none. The listener, when given, hears when the image is set.
	 */
	public static void loadOfficePhoto(SimpleDraweeView view, Office office, boolean isSquare, String size, ControllerListener<ImageInfo> listener) {
		String url = null;
		if (office != null) {
			url = isSquare ? office.doPhotoWithCropSquare(size) : office.get43Photo();
		}
		ImageRequest request = url == null
				? ImageRequestBuilder.newBuilderWithResourceId(R.drawable.no_place_photo).build()
				: ImageRequest.fromUri(url);
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setImageRequest(request)
				.setOldController(view.getController())
				.setControllerListener(listener)
				.build();
		view.setController(controller);
	}

	private static void setResourcePhoto(SimpleDraweeView view, int resId) {
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(resId).build();
		view.setImageURI(imageRequest.getSourceUri());
	}

	/*---------- Contacts ----------*/

	/**
	 * Opens the contacts app's insert screen filled with the agent's name, office, title, phones,
	 * e-mail and photo.
	 */
	public static void createContact(Context context, Realtor realtor, Drawable photo) {
		if (context == null || realtor == null) {
			return;
		}
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, realtor.getName());
		if (realtor.getOffice() != null) {
			intent.putExtra(ContactsContract.Intents.Insert.COMPANY, realtor.getOffice());
		}
		if (realtor.getTitle() != null) {
			intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, realtor.getTitle());
		}
		if (realtor.getEmail() != null) {
			intent.putExtra(ContactsContract.Intents.Insert.EMAIL, realtor.getEmail().trim());
			intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
		}

		ArrayList<ContentValues> data = new ArrayList<ContentValues>();
		// Realtor phone indexes: 0 main, 1 direct, 2 cell, 3 work, 4 office.
		int[] phoneTypes = {
				ContactsContract.CommonDataKinds.Phone.TYPE_MAIN,
				ContactsContract.CommonDataKinds.Phone.TYPE_WORK,
				ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
				ContactsContract.CommonDataKinds.Phone.TYPE_WORK,
				ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN };
		ArrayList<String> added = new ArrayList<String>();
		for (int i = 0; i < phoneTypes.length; i++) {
			String number = realtor.returnPhoneNumber(i);
			if (number == null || number.trim().isEmpty() || added.contains(number.trim())) {
				continue;
			}
			added.add(number.trim());
			ContentValues phone = new ContentValues();
			phone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number.trim());
			phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, phoneTypes[i]);
			data.add(phone);
		}
		byte[] photoBytes = photoBytes(photo);
		if (photoBytes != null) {
			ContentValues photoRow = new ContentValues();
			photoRow.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
			photoRow.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photoBytes);
			data.add(photoRow);
		}
		if (!data.isEmpty()) {
			intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
		}

		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "No contacts app found", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * PNG bytes of the drawable, at most 256 pixels on a side, or null.
	 */
	private static byte[] photoBytes(Drawable photo) {
		if (photo == null) {
			return null;
		}
		Bitmap bitmap;
		if (photo instanceof BitmapDrawable && ((BitmapDrawable) photo).getBitmap() != null) {
			bitmap = ((BitmapDrawable) photo).getBitmap();
		} else {
			int w = photo.getIntrinsicWidth() > 0 ? photo.getIntrinsicWidth() : 256;
			int h = photo.getIntrinsicHeight() > 0 ? photo.getIntrinsicHeight() : 256;
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			photo.setBounds(0, 0, w, h);
			photo.draw(canvas);
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest > 256) {
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 256 / longest, Math.max(1, bitmap.getHeight() * 256 / longest), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/*---------- Collections, map and server data ----------*/

	/**
	 * The first key mapped to value, or null.
	 */
	public static <K, V> K getKeyByValue(Map<K, V> map, V value) {
		for (Map.Entry<K, V> entry : map.entrySet()) {
			if (entry.getValue() == null ? value == null : entry.getValue().equals(value)) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Bounds holding all the points (at least one).
	 */
	public static LatLngBounds getBounds(ArrayList<LatLng> points) {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng point : points) {
			builder.include(point);
		}
		return builder.build();
	}

	/**
	 * The agents in the realtor list JSON ({"realtors":[{...}, ...]}); agents without a name or
	 * rebrand code are left out.
	 */
	public static ArrayList<Realtor> parseRealtors(JsonObject jO) {
		ArrayList<Realtor> realtors = new ArrayList<Realtor>();
		if (jO == null || !jO.has("realtors") || !jO.get("realtors").isJsonArray()) {
			return realtors;
		}
		Gson gson = new Gson();
		for (JsonElement e : jO.getAsJsonArray("realtors")) {
			if (e.isJsonObject()) {
				Realtor r = gson.fromJson(e, Realtor.class);
				if (r != null && r.isValidRealtor()) {
					realtors.add(r);
				}
			}
		}
		return realtors;
	}
}
