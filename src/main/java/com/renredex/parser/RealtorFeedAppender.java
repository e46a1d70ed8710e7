package com.renredex.parser;

import android.app.Fragment;
import android.content.Context;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.config.StringBoss;
import com.renredex.fragments.Frag_BrandingScreen;
import com.renredex.map.MapOpsHelper;
import com.renredex.models.Realtor;
import com.renredex.webs.WebRequest;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * This class is primarily used to take a list realtor that presumably doesn't
 * have subsections added to it yet, and append those sections that are present
 * in another object
 * 
 */
public class RealtorFeedAppender implements WebBuddyDelegate {

	private RealtorFeedDelegate feedDelegate;
	private Realtor realtor;
	private Context mContext;
	private Fragment callingFragment;

	/**
	 * Starts the realtor info fetch as soon as it is built; the result comes back through
	 * webBuddyComplete, which then calls the feed delegate.
	 */
	public RealtorFeedAppender(Context context,
			RealtorFeedDelegate rfeedDelegate, Realtor r, Fragment cFragment) {
		this.mContext = context;
		feedDelegate = rfeedDelegate;
		realtor = r;
		callingFragment = cFragment;

		String urlPiece = realtor.getRebrand() + "?view=ios&html=true";
		// "&branded=true" is added only when isClient(12) holds and either a branded realtor
		// exists or the caller is exactly Frag_BrandingScreen (a subclass does not match).
		if (ActiveApplication.isClient(12)
				&& (ActiveApplication.hasBrandedRealtor() || (cFragment != null && cFragment
						.getClass().equals(Frag_BrandingScreen.class)))) {
			urlPiece = urlPiece + "&branded=true";
		}

		MapOpsHelper.loadRealtorXML(this, urlPiece, StringBoss
				.formatWithNullHandling(context
						.getString(R.string.str_RetrievingAgentInfo), StringBoss
						.getPossessiveName(realtor.getName(), null),
						"Retrieving information"));

	}

	// copies the phone numbers of the updated realtor into ours

	private void combinePhones(Realtor temp) {
		// Each phone slot is copied even when the update holds null there, so a missing number in
		// the update clears ours.
		if (realtor != null && temp != null) {
			realtor.setPhoneNumber(0, temp.returnPhoneNumber(0));
			realtor.setPhoneNumber(1, temp.returnPhoneNumber(1));
			realtor.setPhoneNumber(3, temp.returnPhoneNumber(3));
			realtor.setPhoneNumber(2, temp.returnPhoneNumber(2));
			realtor.setPhoneNumber(4, temp.returnPhoneNumber(4));

		}
	}

	/**
	 * Copies social media slots 0 to 6 from the update into ours; like the phones, a null slot in
	 * the update overwrites ours.
	 */
	private void combineSocial(Realtor temp) {
		if (realtor != null && temp != null) {
			realtor.setSocialMediaSingle(0, temp.returnSocialMediaSingle(0));
			realtor.setSocialMediaSingle(1, temp.returnSocialMediaSingle(1));
			realtor.setSocialMediaSingle(2, temp.returnSocialMediaSingle(2));
			realtor.setSocialMediaSingle(3, temp.returnSocialMediaSingle(3));
			realtor.setSocialMediaSingle(5, temp.returnSocialMediaSingle(5));
			realtor.setSocialMediaSingle(4, temp.returnSocialMediaSingle(4));
			realtor.setSocialMediaSingle(6, temp.returnSocialMediaSingle(6));
		}
	}

	/**
	 * Copies every non-null getter value of update into obj through the matching setter, after
	 * phones and social slots have been copied outright.
	 */
	public void merge(Object obj, Object update) {

		// check to make sure they're the same class and they are part of some
		// class
		if (!obj.getClass().isAssignableFrom(update.getClass())) {
			// Returns when update is not obj's class or a subclass of it; obj and update must both
			// be non-null here, because getClass is called before the null check below.
			return;
		}

		if (obj != null && update != null) {
			if (update.getClass().equals(Realtor.class)) {
				combinePhones((Realtor) update);
				combineSocial((Realtor) update);
			}
		}

		// getMethods lists only public methods, and the filter below keeps only getters declared
		// by obj's own class, so inherited getters are never merged.
		Method[] methods = obj.getClass().getMethods();

		for (Method fromMethod : methods) { // go through all methods in our
											// object to be altered
			if (fromMethod.getDeclaringClass().equals(obj.getClass())
					&& fromMethod.getName().startsWith("get")) { // find an
																	// appropriate
																	// get
																	// method
																	// to be
																	// altered

				String toName = fromMethod.getName().replace("get", "set");

				// The setter must take exactly the getter's return type, or getMethod throws and
				// that property is skipped.
				Method toMethod;
				try {
					toMethod = obj.getClass().getMethod(toName,
							fromMethod.getReturnType()); // find an appropriate
															// set method
					Object value = fromMethod.invoke(update, (Object[]) null); // pull
																				// value
																				// from
																				// source
																				// update
					if (value != null) { // if the value of the updated object
											// is not null, set that value
											// within our object
						toMethod.invoke(obj, value);
					}
				} catch (Exception e) {
					// A failure on one property is only printed; the loop goes on with the
					// remaining getters.
					e.printStackTrace();
				}
			}
		}
	}

	// The success parameter here is important and is not always true
	@Override
	public void webBuddyComplete(ArrayList outputArray, JsonObject jsonObject,
			String text, WebRequest typeOfRequest, Boolean success) {

		// Only realtor info responses are handled; other request types are ignored and the feed
		// delegate is not called.
		if (typeOfRequest == WebRequest.REALTOR_INFO_BASE && realtor != null) {

			if (success && text != null && text.length() >= 1) {

				iOSfRealtorInfoFeedParser parser;

				// A "<team>" tag picks the team root element; otherwise the response is parsed as
				// a single realtor.
				if (text.contains("<team>")) {
					realtor.setIsTeam(true);
					parser = new iOSfRealtorInfoFeedParser("team", "name",
							true);
				} else {
					realtor.setIsTeam(false);
					parser = new iOSfRealtorInfoFeedParser("realtor", "name",
							true);
				}

				Realtor tempRealtor = (Realtor) parser.readString(text);

				// Each sub-member list is replaced only when the parsed result has one, so lists
				// already on our realtor survive a partial response.
				if (tempRealtor != null) {
					if (tempRealtor.returnSubMembers("leaders") != null) {
						realtor.setSubMembersArray(
								tempRealtor.returnSubMembers("leaders"),
								"leaders");
					}
					if (tempRealtor.returnSubMembers("members") != null) {
						realtor.setSubMembersArray(
								tempRealtor.returnSubMembers("members"),
								"members");
					}
					if (tempRealtor.returnSubMembers("assistants") != null) {
						realtor.setSubMembersArray(
								tempRealtor.returnSubMembers("assistants"),
								"assistants");
					}

					// Sub-members are copied before the reflective merge, so merge only fills the
					// remaining getter/setter fields. The team and company flags set above stay.
					tempRealtor.setIsTeam(realtor.getIsTeam());
					tempRealtor.setIsCompany(realtor.getIsCompany());
					merge(realtor, tempRealtor);
				} // end of got the realtor
			} else { // failed to load
				// WebBuddy leaves the progress showing for this request type, so it has to be
				// hidden here on failure.
				MapOpsHelper.showProgress(null, false, false);
			}

			// regardless of how it turned out, we still need to tell top
			// container to fill in
			feedDelegate.realtorFeedParsed(realtor, callingFragment, true);

		} /* end of realtor info base type */

	}

}
