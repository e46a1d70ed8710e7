/*
 * Fills in a Property from its detail XML feed and reports to a PropertyFeedDelegate. The
 * constructor chooses the listing agent, then starts the feed load through MapOpsHelper with this
 * object as the WebBuddyDelegate. webBuddyComplete rejects failed or non-XML responses and
 * otherwise runs parseXML, which walks the feed with a pull parser. It keeps the latest text node
 * in a field and uses the currently open agent or category to decide where each value goes, so
 * element order matters. Both paths end by giving the delegate the property, fragment and AR flag.
 */
package com.renredex.parser;

import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import com.renredex.account.AccountManager;
import com.renredex.activemobile.ActiveApplication;
import com.renredex.map.MapOpsHelper;
import com.renredex.models.Property;
import com.renredex.models.Realtor;
import com.renredex.webs.WebRequest;
import com.google.gson.JsonObject;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PropertyFeedAppender implements WebBuddyDelegate {
	
	private PropertyFeedDelegate feedDelegate;
	
	/**
	 * When true the feed's realtor and co-listing agent elements never become Realtor objects, so
	 * the preset agent is kept.
	 */
	private Boolean hasHardcodedOrFavoriteRealtor = false;
	private Boolean fromARView = false;
	
	private Property thisProperty;
	/**
	 * Non-null only between a realtor start and end tag; while set, photo tags go to the agent and
	 * open_house tags are skipped.
	 */
	private Realtor propListingAgent;
	private Realtor coListingAgent;
	private feedCategory feedCat;
	ArrayList<feedCategory> feedCats;
	ArrayList<String> propPhotos;
	/**
	 * Not reset between parses, unlike feedCats and propPhotos; insertion order is kept, and a
	 * repeated start time keeps the last end time.
	 */
	LinkedHashMap<Long, Long> startEndDates;
	/**
	 * Last TEXT event seen; END_TAG handling reads it as the element's content, so an element with
	 * no text sees earlier text.
	 */
	private String text;
	private Context mContext;
	private Fragment callingFragment;
	private AccountManager accountManager;
	private String propLink;
	private String coListingAgentString = "co_listing_agent";
	
	public PropertyFeedAppender(Context context, PropertyFeedDelegate feedDelegate, Property p, Boolean fromAR, Fragment cFragment) {
		this.thisProperty = p;
		this.propLink = thisProperty.getLink() + "?view=mobile_xml&openHouse=unix&";
		this.accountManager = AccountManager.getInstance();
		this.feedDelegate = feedDelegate;
		this.mContext = context;
		this.callingFragment = cFragment;
		this.fromARView = fromAR;
		
		// A branded realtor wins over a favorite, and a favorite counts only when an account token
		// exists.
		if (ActiveApplication.hasBrandedRealtor()) {
			this.thisProperty.setListingAgent(ActiveApplication.getBrandedRealtor());
			this.hasHardcodedOrFavoriteRealtor = true;
		}
		else if (this.accountManager.getAccountToken() != null && this.accountManager.getFavoriteRealtor() != null)
		{
			this.thisProperty.setListingAgent(this.accountManager.getFavoriteRealtor());
			this.hasHardcodedOrFavoriteRealtor = true;
		}
		
		
		// Started last so every field is set before a response can arrive.
		MapOpsHelper.loadPropertyXML(this, p.getLink() + "?view=mobile_xml&openHouse=unix&");
	}
	
	public void parseXML(String result) {
		try {
			
			this.feedCats = new ArrayList<PropertyFeedAppender.feedCategory>();
			this.propPhotos = new ArrayList<String>();
	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    factory.setNamespaceAware(true);
	    XmlPullParser xpp = factory.newPullParser();
	    xpp.setInput(new StringReader(result));
	    int eventType = xpp.getEventType();
	    
	    Boolean hitRealtorTag = false;
	    
	    // Each pass handles one event, then advances with next() until END_DOCUMENT.
	    while (eventType != XmlPullParser.END_DOCUMENT) {
	    	String tagname = xpp.getName();
	    	switch (eventType) {
	    		case XmlPullParser.TEXT:
	    			text = xpp.getText();
	    			break;
	    			
	    		case XmlPullParser.START_TAG:
	    			
	    			// Once set this flag stays true for the rest of the document, so photos after
	    			// the first agent element are not taken as property photos.
	    			if (tagname.equals("realtor") || tagname.equals(this.coListingAgentString))
							hitRealtorTag = true;
						
	    			
	    			
	    			if (tagname.equalsIgnoreCase("photo") && !hitRealtorTag)
	    				propPhotos.add(xpp.getAttributeValue(null, "url"));
	    			
	    			if (propListingAgent == null && tagname.equalsIgnoreCase("open_house"))
	    			{
	    				if (this.startEndDates == null)
	    					this.startEndDates = new LinkedHashMap<Long, Long>();
	    				
							try
							{
								// A missing or non-numeric start or end is printed and skipped;
								// other open houses still load.
								long startTime = Long.parseLong(xpp.getAttributeValue(null, "start"));
								long endTime = Long.parseLong(xpp.getAttributeValue(null, "end"));
								
								this.startEndDates.put(startTime, endTime);
							}
							catch (Exception e) {e.printStackTrace(); }
	    			}
	    			
	    			if (tagname.equalsIgnoreCase("photo") && propListingAgent != null)
							propListingAgent.setPhoto(xpp.getAttributeValue(null, "url"));
	    			
	    			if (tagname.equalsIgnoreCase("photo") && this.coListingAgent != null)
	    				coListingAgent.setPhoto(xpp.getAttributeValue(null, "url"));
	    			
	    			if (tagname.equalsIgnoreCase("realtor") && !this.hasHardcodedOrFavoriteRealtor)
	    				propListingAgent = new Realtor();
	    			
	    			if (tagname.equalsIgnoreCase(this.coListingAgentString) && !this.hasHardcodedOrFavoriteRealtor)
	    				coListingAgent = new Realtor();
	    			
	    			if (tagname.equalsIgnoreCase("category")) {
	    				feedCat = new feedCategory();
	    				feedCat.setCat(xpp.getAttributeValue(null, "title"));
	    			}
	    			
	    			// Virtual tour url
	    			if (tagname.equals("virtual_tour_url") ) {
							// nextText reads through the matching end tag, so the END_TAG branch
							// never sees these three elements; values of five characters or fewer
							// are ignored.
							String vtURL = String.valueOf(xpp.nextText()); 
							if(vtURL.length() > 5) {
								thisProperty.virtual_tour_url = vtURL;
							}
						}
	    			
	    			// Video url
	    			if(tagname.equals("video_url")) {
							String videoURL =  String.valueOf(xpp.nextText()); 
							if(videoURL.length() > 5) {
								thisProperty.video_url = videoURL;
							}
						}
					
	    			// Disclaimer
	    			if(tagname.equals("disclaimer")) {
							String disc = String.valueOf(xpp.nextText()); 
							// Disclaimers need more than ten characters.
							if(disc.length() > 10) {
								thisProperty.setDisclaimerText(disc);
							}
						}
	    			
	    			// Label rows go to the open category; a label with an empty title inside
	    			// "Remarks" becomes the property's remarks and discards that category, so it
	    			// never reaches feedCats.
	    			if (tagname.equalsIgnoreCase("label")) {
	    				
	    				Boolean isRemarksCat = false;
	    				if (feedCat != null && feedCat.catTitle.equals("Remarks")) {
		    				isRemarksCat = true;
	    				}
	    				if (feedCat != null && isRemarksCat && xpp.getAttributeValue(null, "title").equals("")) {
	    					thisProperty.setRemarks(xpp.getAttributeValue(null, "value"));
	    					feedCat = null;
	    				}
	    				else if (feedCat != null)
	    					feedCat.addObject(xpp.getAttributeValue(null, "title"), xpp.getAttributeValue(null, "value"));
	    			}
	    			
	    			break;
	    			
	    		case XmlPullParser.END_TAG:
	    			
	    			if (tagname.equalsIgnoreCase("category") && feedCat != null) {
	    				// Categories titled "Open House" are dropped; open-house times come only
	    				// from open_house tags.
	    				if (!feedCat.catTitle.equals("Open House"))
	    					feedCats.add(feedCat);
	    				feedCat = null;
	    			}
	    			
	    			if (tagname.equalsIgnoreCase("request_showing_form")) { // do we have a request showing form?
	    				
	    				// "0" hides the request-showing option, "1" shows it, and any other text
	    				// leaves it unchanged.
	    				if(text.equals("0")){
	    					thisProperty.setHideRequestShowing(true);
	    				} else if(text.equals("1")){
	    					thisProperty.setHideRequestShowing(false);
	    				}
	    			}

	    			// These checks fill a field only when the property's getter reports it empty,
	    			// so a value already on the property or the first one in the feed wins.
	    			if ((thisProperty.getZip() == null || thisProperty.getZip().length() < 1) && tagname.equalsIgnoreCase("zip_code"))
	    				thisProperty.setZip(text);
	    			
	    			if (tagname.equals("price_upon_request_bit")) {
	    				thisProperty.setPriceUponRequestBit(text);
	    			}
	    			
	    			if (tagname.equalsIgnoreCase("division") && thisProperty.getDivision() == null)
	    				thisProperty.setDivision(text);
	    			
	    			if (tagname.equalsIgnoreCase("subdivision") && thisProperty.getSubdivision() == null)
	    				thisProperty.setSubdivision(text);
	    			
	    			if (tagname.equalsIgnoreCase("property_type_raw") && thisProperty.getPropertyType() == null)
	    				thisProperty.setGeneralPropertyType(text);
	    			
	    			if (tagname.equalsIgnoreCase("lease_price_frequency") && TextUtils.isEmpty(thisProperty.getLeasePriceFrequency()))
	    				thisProperty.setLeasePriceFrequency(text);
	    			
	    			// Coordinates load only when the property has no LatLng yet, and text of one
	    			// character or less is ignored.
	    			if (thisProperty.getLatLng() == null) {
	    				if (tagname.equalsIgnoreCase("latitude")) {
	    					if (text != null && text.length() > 1)
	    						thisProperty.setLat(text);
	    				}
	    				if (tagname.equalsIgnoreCase("longitude")) {
	    					if (text != null && text.length() > 1)
	    						thisProperty.setLon(text);
	    				}
	    			}
	    			
	    			// Child tags are matched by plain name, so a "name" or "email" end tag
	    			// anywhere while an agent is open updates that agent.
	    			if (propListingAgent != null) {
		    			if (tagname.equalsIgnoreCase("website"))
		    				propListingAgent.setWebsite(text);
		    			else if(tagname.equalsIgnoreCase("lon")) {
		    				thisProperty.setListingOfficeName(text);
		    			}
		    			else if (tagname.equalsIgnoreCase("name"))
		    				propListingAgent.setName(text);
		    			else if (tagname.equalsIgnoreCase("email"))
		    				propListingAgent.setEmail(text);
		    			else if (tagname.equalsIgnoreCase("phone_direct"))
		    				propListingAgent.setPhone(text);
		    			else if (tagname.equalsIgnoreCase("id"))
		    				propListingAgent.setId(text);
		    			else if (tagname.equalsIgnoreCase("rebrand"))
		    				propListingAgent.setRebrand(text);
		    			else if (tagname.equalsIgnoreCase("office"))
		    				propListingAgent.setOffice(text);
		    			else if (tagname.equalsIgnoreCase("isTeam")) {
		    				// Any text starting with lowercase "t", such as "true", marks a team;
		    				// anything else clears it.
		    				if (text.startsWith("t"))
		    					propListingAgent.setIsTeam(true);
		    				else
		    					propListingAgent.setIsTeam(false);
		    			}
	    			}
	    			
	    			if (this.coListingAgent != null) {
	    				if (tagname.equalsIgnoreCase("name"))
	    					coListingAgent.setName(text);
		    			else if (tagname.equalsIgnoreCase("email"))
		    				coListingAgent.setEmail(text);
		    			else if (tagname.equalsIgnoreCase("phone_direct"))
		    				coListingAgent.setPhone(text);
		    			else if (tagname.equalsIgnoreCase("id"))
		    				coListingAgent.setId(text);
		    			else if (tagname.equalsIgnoreCase("rebrand"))
		    				coListingAgent.setRebrand(text);
		    			else if (tagname.equalsIgnoreCase("office"))
		    				coListingAgent.setOffice(text);
		    			else if (tagname.equalsIgnoreCase("isTeam")) {
		    				if (text.startsWith("t"))
		    					coListingAgent.setIsTeam(true);
		    				else
		    					coListingAgent.setIsTeam(false);
		    			}
	    			}
	    			
	    			// A realtor closing with no rebrand marks the listing as IDX and gets rebrand
	    			// "default_realtor" before being attached; clearing propListingAgent sends
	    			// later photos and open houses back to the property.
	    			if (tagname.equalsIgnoreCase("realtor") && !this.hasHardcodedOrFavoriteRealtor && this.propListingAgent != null)
	    			{
	    				if (propListingAgent.getRebrand() == null || propListingAgent.getRebrand().trim().length() < 1) {
		    				this.thisProperty.setIsIDXListing(true);
		    				propListingAgent.setRebrand("default_realtor");
	    				}
	    				
	    				this.thisProperty.setListingAgent(propListingAgent);
	    				propListingAgent = null;
	    			}
	    			
	    			if (tagname.equalsIgnoreCase(this.coListingAgentString) && !this.hasHardcodedOrFavoriteRealtor && this.coListingAgent != null)
	    			{
	    				// Attached and cleared the same way, with no rebrand default.
	    				this.thisProperty.setCoListingAgent(coListingAgent);
	    				this.coListingAgent = null;
	    			}
	    			
	    			break;
	    	}
	    	
	    	eventType = xpp.next();
	    }
			
			// Empty photo or open-house collections leave the property's existing values in place.
			if (this.propPhotos != null && this.propPhotos.size() > 0)
				thisProperty.setPhotos(this.propPhotos);
			
			if (this.startEndDates != null && this.startEndDates.size() > 0)
				thisProperty.setOpenHouseStartEndDates(this.startEndDates);
			
		} catch (Exception e) {
      e.printStackTrace();
		}	
		
		// Runs even after a caught exception, so the delegate gets success true with whatever
		// categories were parsed before the failure.
		thisProperty.setFeedCategory(feedCats);
		this.feedDelegate.propertyFeedParsed(thisProperty, this.callingFragment, this.fromARView, true);
	}

	@Override
	public void webBuddyComplete(ArrayList outputArray, JsonObject jO,
			String rawOutput, WebRequest typeOfRequest, Boolean success) {
		
		// Success false, an empty body, or text not starting with "<?xml" reports failure with an
		// empty category list instead of parsing.
		if (!success || 
				(rawOutput == null || rawOutput.length() < 1 || !rawOutput.startsWith("<?xml")))
		{
			thisProperty.setFeedCategory(new ArrayList<PropertyFeedAppender.feedCategory>());
			this.feedDelegate.propertyFeedParsed(this.thisProperty, this.callingFragment, this.fromARView, false);
			return;
		}
		else {
			this.parseXML(rawOutput);
		}
	}
	
	/**
	 * One titled feed section whose label rows keep insertion order.
	 */
	public class feedCategory {
		public String catTitle;
		String title;
		String value;
		
		public LinkedHashMap<String,String> contents;
		
		public void setTitle(String t) {
			this.title = t;
		}
		
		public void setVal(String t) {
			this.value = t;
		}
		
		public void setCat(String t) {
			this.catTitle = t;
		}
		
		public void addObject(String title, String value) {
			if (contents == null)
				contents = new LinkedHashMap<String, String>();
			
			String trimmedValue = value.trim();
			// For example a second "Beds" label is stored under "Beds%@*" plus a random UUID, so
			// the first stays.
			String key = title;
			// duplicate titles get a unique suffix so earlier entries are kept
			if(contents.containsKey(title))
				key += "%@*" + UUID.randomUUID();
			
			contents.put(key, trimmedValue);
		}
		
	}
}
