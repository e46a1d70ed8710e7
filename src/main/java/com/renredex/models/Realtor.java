/*
 * Holds one realtor's profile (identity, photo URL, bio, five phone fields, email and seven social
 * links) and turns it into display values. Gson maps it to and from JSON through toString,
 * serialize and fromString, and the class also supports Java serialization. Indexed accessors map
 * small integers to the phone and social fields. returnSocialMedia and returnContactMethods use
 * them to rebuild the public socialMedia and contactMethods maps on each call, except for company
 * realtors, whose stored maps are returned unchanged. Photo helpers build image URLs by appending
 * path segments to photo, and team roots collect sub realtors into leader, member and assistant
 * lists.
 */
package com.renredex.models;

import com.renredex.config.C;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Defines the Realtor model
 *
 */
public class Realtor implements Serializable{
    /**
     * Fixed serial version so instances written with Java serialization can still be read after
     * compatible class changes; altering it makes previously serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 5435318750548200938L;


    /**
     * The SerializedName values equal the field names, so Gson uses the same JSON keys either way;
     * fields without the annotation are still read and written by Gson under their own names.
     */
    @SerializedName("id") private String id;
    @SerializedName("photo") private String photo;
    @SerializedName("rebrand") private String rebrand;
    @SerializedName("name") private String name;
    @SerializedName("website") private String website;
    private String title;
    private String bio;
    private String email;
    private String type;
    /** Phone numbers */
    private String phone_office;
    /**
     * The phone fields may be null; returnPrimaryPhone and returnContactMethods skip any that are.
     */
    private String phone_direct;
    private String phone_cell;
    private String phone_work;

    /** Derived Realtor params */
    //True if this is a company root (irrelevant if it's a team)
    private Boolean isCompany = false;
    //True if this is a team root (irrelevant if it's a company)
    private Boolean isTeam = false;

    private HashMap<String,Realtor> teamMembers;

    /** Office and Phone */
    @SerializedName("phone_number") private String phone_number;
    /**
     * Read through getOffice, which turns an empty string into null and trims anything else;
     * returnOfficeAndPhone builds on that result.
     */
    @SerializedName("office") private String office;

    /** Realtor social media links */
    protected String facebook;
    /**
     * Index order used by setSocialMediaSingle and returnSocialMediaSingle is 0 facebook, 1
     * linkedin, 2 googleplus, 3 twitter, 4 periscope, 5 instagram, 6 youtube.
     */
    protected String twitter;
    protected String linkedin;
    protected String instagram;
    protected String googleplus;
    protected String periscope;
    protected String youtube;

    /** Realtor social media and initializers */
    public LinkedHashMap<String,String> socialMedia;
    /**
     * Both maps are overwritten on every returnSocialMedia or returnContactMethods call for a
     * non-company realtor; for a company realtor those methods return them as stored, so they stay
     * null unless set from outside or read from JSON by Gson.
     */
    public LinkedHashMap<String,String> contactMethods;

    /**
     * Teams can have three different layers of subgroups
     */
    private ArrayList<Realtor> leaders, members, assistants;

    /**
     * Gson uses a no-argument constructor when one exists, so initializers such as isCompany =
     * false also apply to objects built by fromString.
     */
    public Realtor(){}

    /**
     * Sets only rebrand, so the object fails isValidRealtor until a non-empty name is set.
     */
    public Realtor (String rebrand) {
        this.rebrand = rebrand;
    }

    /**
     * Produces the same JSON as serialize; Gson writes every non-null field, including the derived
     * flags and the cached maps.
     */
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    //Returns a possessive representation of the name, using only an apostrophe for names that already end in "s".
    public String getPossessiveString() {
        // Reads the raw field rather than getName, so surrounding spaces are kept; for example
        // "James" gives "James'" and "Anna" gives "Anna's".
        if (name == null) {
            return null;
        }

        if(name.endsWith("s") || name.endsWith("S")) {
            return name +"'";
        }

        return name+"'s";
    }


    /**
     * If this Realtor Object is a company, return true
     * @return True = company
     */
    public Boolean isCompanyRealtor() {
        // Decided by rebrand alone and independent of the isCompany flag: true only when rebrand
        // is exactly "default_realtor", and false when it is null.
        if (getRebrand() == null) { return false; }
        return getRebrand().equals("default_realtor");
    }

    /** Website */
    public String getWebsite() {
        return website;
    }

    public void setWebsite(String _website) {
        this.website = _website;
    }

    public Boolean hasWebsite() {
        return (website != null && website.startsWith("http://"));
    }

    /**
     * Returns the office name, then the phone number if available. In some cases the phone number will be missing.
     * @return Office Name, and then phone number.
     */
    public String returnOfficeAndPhone() {
        // Example: office " Main " and phone_number "555-0100" give "Main\n555-0100"; with no
        // office only the primary phone is returned, and with neither the result is null.
        String returnString = null;
        if (getOffice() != null) {
            returnString = getOffice();
        }

        if (returnString != null && returnPrimaryPhone() != null) {
            returnString = returnString +"\n"+returnPrimaryPhone();
        } else if (returnPrimaryPhone() != null) {
            returnString = returnPrimaryPhone();
        }

        return returnString;
    }

    //Returns false if a Realtor is missing core fields
    public Boolean isValidRealtor() {
        // Uses getName, so an empty name counts as missing.
        if (getName() == null || getRebrand() == null) {
            return false;
        }

        return true;
    }



    /**
     * Gson returns null for null or empty input and throws on malformed JSON.
     */
    public static Realtor fromString( String in ) {
        Gson gson = new Gson();
        Realtor realtor = gson.fromJson(in, Realtor.class);

        return realtor;
    }

    public String serialize(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * An index outside 0 to 6 leaves every field unchanged; the index order matches
     * returnSocialMediaSingle.
     */
    public void setSocialMediaSingle (int index, String val ) {
        switch (index) {
            case 0:
                facebook = val;
                break;
            case 1:
                linkedin = val;
                break;
            case 2:
                googleplus = val;
                break;
            case 3:
                twitter = val;
                break;
            case 4:
                periscope = val;
                break;
            case 5:
                instagram = val;
                break;
            case 6:
                youtube = val;
                break;
        }


    }

    /**
     * An index outside 0 to 6 returns null.
     */
    public String returnSocialMediaSingle(int index) {
        String returnString;

        switch (index) {
            case 0: returnString = facebook;
                break;
            case 1: returnString = linkedin;
                break;
            case 2: returnString = googleplus;
                break;
            case 3: returnString = twitter;
                break;
            case 4: returnString = periscope;
                break;
            case 5: returnString = instagram;
                break;
            case 6: returnString = youtube;
                break;
            default:
                returnString = null;
        }
        return returnString;
    }

    /**
     * Returns the social media outlets that aren't null
     * @return Hashmap/Dictionary representation of social media outlets (facebook, twitter, linkedin, googleplus, instagram, periscope, youtube)
     */
    public LinkedHashMap<String,String> returnSocialMedia() {
        // Company realtors get the stored socialMedia map back as it is, which may be null.
        if (this.getIsCompany()) {
            return socialMedia;
        }

        // LinkedHashMap insertion order fixes the display order: Facebook, Twitter, LinkedIn,
        // Google+, Instagram, Periscope, Youtube, with absent links left out.
        socialMedia = new LinkedHashMap<String,String>();
        if (returnSocialMediaSingle(0) != null) { socialMedia.put("Facebook", returnSocialMediaSingle(0).trim()); }
        if (returnSocialMediaSingle(3) != null) { socialMedia.put("Twitter", returnSocialMediaSingle(3));         }
        if (returnSocialMediaSingle(1) != null) { socialMedia.put("LinkedIn", returnSocialMediaSingle(1));        }
        if (returnSocialMediaSingle(2) != null) { socialMedia.put("Google+", returnSocialMediaSingle(2).trim()); }
        if (returnSocialMediaSingle(5) != null) { socialMedia.put("Instagram", returnSocialMediaSingle(5).trim());}
        if (returnSocialMediaSingle(4) != null) { socialMedia.put("Periscope", returnSocialMediaSingle(4).trim());}
        if (returnSocialMediaSingle(6) != null) { socialMedia.put("Youtube", returnSocialMediaSingle(6).trim());}
        return socialMedia;
    }

    /**
     * Uses the same index order as setPhoneNumber; any other index returns null.
     */
    public String returnPhoneNumber (int index) {
        String val;

        switch (index) {
            case 0: val = phone_number;
                break;
            case 1: val = phone_direct;
                break;
            case 2: val = phone_cell;
                break;
            case 3: val = phone_work;
                break;
            case 4: val = phone_office;
                break;
            default:
                val = null;
        }

        return val;
    }

    /**
     * An index outside 0 to 4 changes nothing.
     */
    public void setPhoneNumber (int index, String val) {
        //0 = phone_number, 1 = direct, 2 = cell, 3 = work, 4 = office
        switch (index) {
            case 0: phone_number = val;
                break;
            case 1: phone_direct = val;
                break;
            case 2: phone_cell= val;
                break;
            case 3: phone_work= val;
                break;
            case 4: phone_office = val;
                break;
        }
    }

    //Check to see if there is a main phone number, else a direct number, then a work number,
    //then a cell number, then the office number.
    public String returnPrimaryPhone () {
        // The priority differs from the index order: with only phone_cell "A" and phone_work "B"
        // set, "B" is returned. The result is null when all five fields are null.
        String useThis = null;
        if (phone_number != null) useThis = phone_number;
        else if (phone_direct != null) useThis = phone_direct;
        else if (phone_work != null) useThis = phone_work;
        else if (phone_cell != null) useThis = phone_cell;
        else if (phone_office != null) useThis = phone_office;

        return useThis;
    }

    /**
     * getPhone and setPhone touch only phone_number, which is the first choice in
     * returnPrimaryPhone and the one number left out of returnContactMethods.
     */
    public String getPhone() {
        return phone_number;
    }

    public void setPhone(String _phone_number) {
        this.phone_number = _phone_number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String _email) {
        this.email = _email;
    }

    //The numbers (direct, work, cell, office) go in order, followed by the email; each is only added if present
    public LinkedHashMap<String, String> returnContactMethods() {

        // Company realtors get the stored contactMethods map back unchanged, possibly null.
        if (this.getIsCompany()) {
            return contactMethods;
        }

        // The map is rebuilt from scratch on each call so cleared numbers do not linger; values
        // are trimmed, so a value of only spaces is still added as an empty entry.
        contactMethods = new LinkedHashMap<String,String>();

        //Do not add phone_number.
        if (returnPhoneNumber(1) != null) {
            contactMethods.put("Direct Number",returnPhoneNumber(1).trim());
        }

        if (returnPhoneNumber(3) != null) {
            contactMethods.put("Work Number", returnPhoneNumber(3).trim());
        }

        if (returnPhoneNumber(2) != null) {
            contactMethods.put("Cell Number", returnPhoneNumber(2).trim());
        }

        if (returnPhoneNumber(4) != null) {
            contactMethods.put("Office Number",returnPhoneNumber(4).trim());
        }

        if (this.getEmail() != null) {
            contactMethods.put("Email", getEmail().trim());
        }

        return contactMethods;
    }

    /**
     * where must be non-null. The singular values "leader", "member" and "assistant" choose the
     * list, which is created on first use; any other value adds nothing.
     */
    public void addTeamMember(Realtor who, String where) {
        //INIT
        if (teamMembers == null) {
            teamMembers = new HashMap<String, Realtor>();
        }

        if (where.equals("leader")) {
            if (leaders == null) {
                leaders = new ArrayList<Realtor>();
            }
            leaders.add(who);
        }
        if (where.equals("member")) {
            if (members == null) {
                members = new ArrayList<Realtor>();
            }
            members.add(who);
        }
        if (where.equals("assistant")) {
            if (assistants == null) {
                assistants = new ArrayList<Realtor>();
            }
            assistants.add(who);
        }
    }

    /**
     * Takes the plural keys "leaders" and "members"; any other non-null key, including
     * "assistants", selects the assistants list. Returns the stored list itself, or null if that
     * list was never created.
     */
    public ArrayList<Realtor> returnSubMembers (String where) {
        ArrayList<Realtor> returnsub = null;

        if (where.equals("leaders")) {
            if (leaders != null) {
                returnsub = leaders;
            }
        } else if (where.equals("members")) {
            if (members != null) {
                returnsub = members;
            }
        } else {
            if (assistants != null) {
                returnsub = assistants;
            }
        }

        return returnsub;
    }

    /**
     * Replaces the chosen list by reference using the same key rule as returnSubMembers; passing
     * null clears it.
     */
    public void setSubMembersArray(ArrayList<Realtor> passArray, String keyVal) {
        if (keyVal.equals("leaders")) {
            leaders = passArray;
        } else if (keyVal.equals("members")) {
            members = passArray;
        } else {
            assistants = passArray;
        }
    }

    public Boolean getIsTeam() {
        return isTeam;
    }

    public void setIsTeam(Boolean _isTeam) {
        this.isTeam = _isTeam;
    }

    public Boolean getIsCompany() {
        return isCompany;
    }

    public void setIsCompany(Boolean _isCompany) {
        this.isCompany = _isCompany;
    }

    public String getId() {
        return id;
    }

    public void setId(String _id) {
        this.id = _id;
    }

    public String getRebrand() {
        return rebrand;
    }

    public void setRebrand(String _rebrand) {
        this.rebrand = _rebrand;
    }

    /**
     * An empty name gives null and anything else is trimmed, so a name of only spaces comes back
     * as an empty string.
     */
    public String getName() {
        if (name == null || name.equals("")) {
            return null;
        }
        return name.trim();
    }

    public void setName(String _name) {
        this.name = _name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String _title) {
        this.title = _title;
    }

    public String getOffice() {
        if (office == null || office.equals("")) {
            return null;
        }
        return office.trim();
    }

    public void setOffice(String _office) {
        this.office = _office;
    }

    public Boolean hasPhoto() {
        if (photo != null && photo.startsWith("http://")) {
            return true;
        } else {
            return false;
        }
    }

    public String getPhotoWithWidth(String width, Boolean isListView) {
        if (getPhoto() != null && getPhoto().contains("http://")) {
            if (width == null || width.isEmpty()) {
                return getPhoto();
            } else {
                return getPhoto() + "/maxwidth/" + width;
            }
        } else {
            if (isListView) {
                return null;
            } else {
                return "file:///android_asset/a_no_realtor_pic.png";
            }
        }
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String _photo) {
        this.photo = _photo;
    }

    public String getType() {
        return type;
    }

    public void setType(String _type) {
        this.type = _type;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String _bio) {
        this.bio = _bio;
    }

    /** 4:3 Quality ***/
    public String get43Photo (boolean doWidth) {
        String returnString;

        // A null photo or one shorter than 10 characters gives null. doWidth picks a width, height
        // and matte resize at CALLOUT_MASTER_WIDTH by CALLOUT_43_MASTER_HEIGHT; otherwise the
        // photo is cropped to the same sizes.
        if (photo != null && photo.length() >= 10 ) {
            if (doWidth) {
                returnString = photo + "/width/" + C.CALLOUT_MASTER_WIDTH + "/height/" + C.CALLOUT_43_MASTER_HEIGHT + "/matte/!fff";
            } else {
                returnString = photo + "/crop/" + C.CALLOUT_MASTER_WIDTH + "," + C.CALLOUT_43_MASTER_HEIGHT;
            }
        } else {
            returnString = null;
        }

        return returnString;
    }

    public String get43LowResPhoto (String width, String height, boolean doWidth) {

        // A null width replaces both sizes with 180 by 135, even when a height was passed.
        // Example: width "300", height "225" and doWidth false give photo + "/crop/300,225".
        if (width == null) {
            width = "180";
            height = "135";
        }
        String returnString;

        if (photo != null && photo.length() >= 10 ) {
            if (doWidth) {
                returnString = photo + "/width/" + width + "/height/" + height + "/matte/!fff";
            } else {
                returnString = photo + "/crop/" + width + "," + height;
            }
        } else {
            returnString = null;
        }

        return returnString;
    }

    /**
     * Square version of getPhotoWithWidth: size "200" gives photo + "/crop/200,200", with the same
     * fallbacks when there is no photo.
     */
    public String doPhotoWithCropSquare(String size, Boolean isListView) {
        if (getPhoto() != null && getPhoto().contains("http://")) {
            if (size == null || size.isEmpty()) {
                return getPhoto();
            } else {
                return getPhoto() + "/crop/" + size + "," + size;
            }
        } else {
            if (isListView) {
                return null;
            } else {
                return "file:///android_asset/a_no_realtor_pic.png";
            }
        }
    }
}
