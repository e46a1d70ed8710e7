/*
 * Fills one Realtor from an XML feed through Android's SAX element tree. parse registers a
 * listener on each known child of the root, and each listener copies that element's text into the
 * Realtor created by the constructor. It then runs Xml.parse over the given reader and returns
 * that same object. When the root tag is "team", addListener also wires the three team sections,
 * so each nested realtor element becomes a new Realtor passed to addTeamMember with a role string.
 * readString wraps a string in a reader and delegates to parse.
 */
package com.renredex.parser;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.renredex.models.Realtor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.SocketException;
import java.net.URL;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class iOSfRealtorInfoFeedParser implements DataParser {

	/**
	 * Tag names read either directly under the root or under a realtor element inside a team
	 * section.
	 */
	private static final String OSNAME = "name";
	public static final String OSEMAIL = "email";

	public static final String OSPHONEDIRECT = "phone_direct";
	public static final String OSPHONECELL = "phone_cell";
	public static final String OSPHONEOFFICE = "phone_office";
	public static final String OSPHONEWORK = "phone_work";
	private static final String OSOFFICE = "office";
	private static final String OSBIO = "bio";

	public static final String OSFACEBOOK = "facebook";
	public static final String OSGPLUS = "googleplus";
	public static final String OSINSTAGRAM = "instagram";
	public static final String OSYOUTUBE = "youtube_user";
	public static final String OSPERISCOPE = "periscope";
	public static final String OSLINKEDIN = "linkedin";
	public static final String OSTWITTER = "twitter";

	public static final String OSPHOTO = "pic";
	public static final String OSTITLE = "title";
	public static final String OSID = "id";
	public static final String OSTYPE = "type";
	public static final String OSREBRANDCODE = "rebrand";
	public static final String OSWEBSITE = "website";


	/**
	 * Same text as OSREBRANDCODE, which is the constant the listeners use; REBRAND_CODE_ALT is
	 * wired only inside team sections.
	 */
	public static final String REBRAND_CODE = "rebrand";
	public static final String REBRAND_CODE_ALT = "rebrand_code";

	public static final String REALTOR_OFFICE = "realtor_office";
	public static final String REALTOR_TITLE = "realtor_title";
	public static final String REALTOR_CODE = "realtor_code";
	public static final String REALTOR_PHONE = "realtor_phone";
	public static final String REALTOR_PHONE_TYPE = "phone_type";
	public static final String REALTOR_NAME = "realtor_name";
	public static final String REALTOR_PIC = "realtor_pic";

	public static final String PIC = "pic";
	public static final String REALTOR_ID = "id";

	/**
	 * Compared with "team" in parse to decide whether team sections get listeners.
	 */
	static String rootTag = "realtor";
	private URL feedUrl;
	private InputStream mInputStream;
	RootElement root;
	Element item;

	/**
	 * The single result object: root-level listeners write into it, team members are added to it,
	 * and parse returns it.
	 */
	private Realtor currentRealtor = null;
	/**
	 * The team member being built, replaced at each realtor start tag; member field listeners
	 * write to whichever one was opened last.
	 */
	private Realtor aRealtor = null;
	Boolean isHtmlBio = false;

	/**
	 * The stream is stored; parse reads only from the reader it is passed.
	 */
	public iOSfRealtorInfoFeedParser(InputStream inputStream){
		currentRealtor = new Realtor();
		mInputStream = inputStream;
	}

	/**
	 * base becomes both this root and the static rootTag, and item holds the named child; because
	 * root is now set, parse keeps this tree instead of building the default one.
	 */
	public iOSfRealtorInfoFeedParser(String base, String children, Boolean htmlBio) {
		currentRealtor = new Realtor();
		rootTag = base;
		root = new RootElement(base);
		item = root.getChild(children);
		isHtmlBio = htmlBio;
	}

	/**
	 * Wires one team section, whose realtor children each become a member tagged with type; phone
	 * tags map to the same slots as at root level, except that direct is not also copied to slot
	 * 0.
	 */
	public void addListener(Element baseTag,final String type) {
		baseTag.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
			}});

		baseTag.setEndElementListener(new EndElementListener(){
			public void end() {
			}});

		// A new member must exist before any of its field listeners run, because they all
		// dereference aRealtor.
		baseTag.getChild("realtor").setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				aRealtor = new Realtor();
			}});

		// One addTeamMember call per realtor element, made after all of that member's fields are
		// set.
		baseTag.getChild("realtor").setEndElementListener(new EndElementListener(){
			public void end() {
				currentRealtor.addTeamMember(aRealtor, type);
			}});

		baseTag.getChild("realtor").getChild(OSNAME).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				aRealtor.setName(body);
			}});

		baseTag.getChild("realtor").getChild(OSEMAIL).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				aRealtor.setEmail(body);
			}});
		baseTag.getChild("realtor").getChild(OSPHONEDIRECT).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				aRealtor.setPhoneNumber(1, body);
			}});
		baseTag.getChild("realtor").getChild(OSPHONECELL).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				aRealtor.setPhoneNumber(2, body);
			}});
		baseTag.getChild("realtor").getChild(OSPHONEOFFICE).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				aRealtor.setPhoneNumber(4, body);
			}});
		baseTag.getChild("realtor").getChild(OSPHONEWORK).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				aRealtor.setPhoneNumber(3, body);
			}});

		// rebrand and rebrand_code set the same field, so if both appear, the one later in the
		// document wins.
		baseTag.getChild("realtor").getChild(OSREBRANDCODE).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				aRealtor.setRebrand(body);
			}});
		baseTag.getChild("realtor").getChild(REBRAND_CODE_ALT).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				aRealtor.setRebrand(body);
			}});

		baseTag.getChild("realtor").getChild(OSID).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				aRealtor.setId(body);
			}});

		baseTag.getChild("realtor").getChild(OSPHOTO).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				aRealtor.setPhoto(body);
			}});
	}


	/**
	 * Listeners must all be attached before Xml.parse runs, since the tree only dispatches to
	 * handlers present when parsing starts.
	 */
	public Realtor parse(BufferedReader xmlReader) throws SocketException, SAXException, IOException, Exception {


		// Without a root from the three-argument constructor, a default tree is built here; rootTag is
		// static, so the last value any instance set is used. The "name" child kept in item is not
		// read here.
		if (root == null)
		{
			root = new RootElement(rootTag);
			item = root.getChild("name");
		}


		// The test is an exact, case-sensitive match. Example: a leader section holding one
		// realtor and a members section holding two gives three addTeamMember calls, with roles
		// "leader", "member" and "member".
		if (rootTag.equals("team")) {
			addListener(root.getChild("team_leader"), "leader");
			addListener(root.getChild("team_members"), "member");
			addListener(root.getChild("team_assistant"), "assistant");
		}

		// The url is captured from the start tag's attributes and stored when the element ends; if
		// the attribute is absent, getValue gives null and null is stored.
		root.getChild("photo").setElementListener(new ElementListener(){
			String url;
			@Override
			public void end() {
				currentRealtor.setPhoto(url);

			}
			@Override
			public void start(Attributes attributes) {
				url = attributes.getValue("url");
			}

		});

		root.setEndElementListener(new EndElementListener(){
			public void end() {

			}
		});

		// A direct number fills both slot 0 and slot 1.
		root.getChild(OSPHONEDIRECT).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				currentRealtor.setPhoneNumber(0,  body);
				currentRealtor.setPhoneNumber(1, body);
			}});
		root.getChild(OSPHONEOFFICE).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				currentRealtor.setPhoneNumber(4,  body);
			}});
		root.getChild(OSPHONECELL).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentRealtor.setPhoneNumber(2,  body);
			}});
		root.getChild(OSPHONEWORK).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentRealtor.setPhoneNumber(3,  body);
			}});
		root.getChild(OSNAME).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentRealtor.setName(body);
			}});
		root.getChild(OSTITLE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentRealtor.setTitle(body);
			}});
		// Example: "Team Leader" lowercases to text containing "team", giving true, while "agent"
		// gives false. If no type element appears, setIsTeam is never called.
		root.getChild(OSTYPE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// do this not case sensitive
				if (body != null && (body.toLowerCase(Locale.US).contains("team"))) {
					currentRealtor.setIsTeam(true);
				} else {
					currentRealtor.setIsTeam(false);
				}
			}});

		root.getChild(OSID).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentRealtor.setId(body);
			}});

		root.getChild(OSEMAIL).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentRealtor.setEmail(body);
			}});

		root.getChild(OSWEBSITE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentRealtor.setWebsite(body);
			}});



		root.getChild(OSBIO).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Both branches store the same trimmed text. isHtmlBio is false unless the
				// three-argument constructor set it.
				if (isHtmlBio)
					currentRealtor.setBio(body.trim());
				else
					currentRealtor.setBio(body.trim());

			}});

		root.getChild(OSOFFICE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentRealtor.setOffice(body);
			}});




		root.getChild(OSREBRANDCODE).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				currentRealtor.setRebrand(body);
			}});


		// Social slots: facebook 0, linkedin 1, googleplus 2, twitter 3, periscope 4, instagram 5,
		// youtube_user 6.
		root.getChild(OSFACEBOOK).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				currentRealtor.setSocialMediaSingle(0, body);
			}});
		root.getChild(OSTWITTER).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				currentRealtor.setSocialMediaSingle(3, body);
			}});
		root.getChild(OSGPLUS).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				currentRealtor.setSocialMediaSingle(2, body);
			}});
		root.getChild(OSINSTAGRAM).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				currentRealtor.setSocialMediaSingle(5, body);
			}});
		root.getChild(OSYOUTUBE).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				currentRealtor.setSocialMediaSingle(6, body);
			}});
		root.getChild(OSPERISCOPE).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				currentRealtor.setSocialMediaSingle(4, body);
			}});
		root.getChild(OSLINKEDIN).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {

				currentRealtor.setSocialMediaSingle(1, body);
			}});

		// Parse errors are caught and printed here, so a malformed feed still returns the Realtor
		// with whatever fields were set before the failure. The finally block closes the reader
		// either way.
		try {
			Xml.parse(xmlReader, root.getContentHandler());
		}
		catch(Exception e) {
			e.printStackTrace();
		} finally {
			xmlReader.close();
		}
		// Repeated parse calls on one instance return the same object, since only the constructors
		// create it.
		return currentRealtor;
	}


	@Override
	public Object readString(String feed) {
		Realtor realtor = null;
		try {
			realtor = parse(new BufferedReader(new StringReader(feed)));

		} catch (SocketException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return realtor;
	}
}
