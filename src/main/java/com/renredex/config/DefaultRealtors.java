/*
 * Builds a hard-coded company profile in the static field C.DEFAULT_REALTOR, choosing one set of
 * name, bio, phone, contact entries and social links by an integer selection. setDefaultForClient
 * is the single entry point. It first swaps in a new Realtor with id "0" and two empty
 * insertion-ordered maps, then at most one switch branch writes into that object and those maps.
 * Several branches read the name from ActiveApplication's client at call time instead of using a
 * literal, so they depend on that lookup succeeding. Failures are printed and swallowed, which
 * leaves the shared object filled only as far as it got.
 */
package com.renredex.config;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Realtor;

import java.util.LinkedHashMap;

/**
 * The class keeps no state that setDefaultForClient reads. Each call's result goes only to the
 * static C.DEFAULT_REALTOR, so calls from any instance replace one shared profile, and the most
 * recent call decides what every reader of that field sees.
 */
public class DefaultRealtors {

    /**
     * Takes no arguments and sets nothing, since setDefaultForClient needs no per-instance setup
     * before it can run.
     */
    public DefaultRealtors() {
    }

    MapResultsActivity mp;

    // Fills C.DEFAULT_REALTOR with the company profile of the given client; ids without a case keep only the id and empty maps
    public void setDefaultForClient(int selection){
        // The try wraps the whole body, including the first assignment. Any exception from a
        // setter, a map put or the client lookup therefore ends the method early without reaching
        // the caller, and the caller gets no return value or flag telling it whether the profile
        // was filled.
        try {
            // Replacing the object before anything is written keeps values from an earlier call
            // out of the new profile. For example, after selection 19 sets an office string, a
            // call with 0 starts from a new Realtor, so the office from 19 is not carried over.
            // Because this assignment comes first, a reader of the shared field after a failed
            // call sees the new, partly filled object rather than the previous profile.
            C.DEFAULT_REALTOR = new Realtor();
            // Every selection, including numbers with no branch, ends with this same id. The id
            // alone therefore cannot show which client's profile is loaded; only the fields set
            // below differ.
            C.DEFAULT_REALTOR.setId("0");

            // Both maps are created before the switch because every branch calls put on them
            // directly. LinkedHashMap returns entries in insertion order, so iteration follows the
            // order of the put calls in the chosen branch. For example, branch 0 yields Office
            // Number then Email, and Facebook, LinkedIn, Google+, Twitter.
            C.DEFAULT_REALTOR.contactMethods = new LinkedHashMap<String, String>();
            // New maps are assigned on each call instead of clearing the existing ones. A map
            // object taken from the previous profile keeps its entries, while the shared realtor
            // starts from zero entries in both maps.
            C.DEFAULT_REALTOR.socialMedia = new LinkedHashMap<String, String>();

            // There is no default branch. The numbers 6, 11, 13 and 29, any negative value and
            // anything above 34 match no label. For those, the profile keeps only the id and the
            // two empty maps, and name, rebrand, bio, phone, office and the company flag stay as
            // the new Realtor left them.
            switch (selection) {
                // The literal-name branches set fields in the same order: name, rebrand key, bio,
                // company flag, phone, then contact entries, then social links. Among these steps,
                // only the put order changes an observable result, because it fixes the iteration
                // order of the two maps.
                case 0: {
                    C.DEFAULT_REALTOR.setName("Oakhaven Homes");
                    // All branches pass this same rebrand string, so it never varies with the
                    // selection. It is repeated as a literal in every branch rather than held in
                    // one constant, so changing it means editing each branch.
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    // This bio is plain text with no HTML tags. Bios in branches such as 1, 4, 8,
                    // 14 and 20 embed break tags for paragraphs instead, and the text is stored
                    // exactly as written either way.
                    C.DEFAULT_REALTOR.setBio("On behalf of the nearly 300 Realtors, managers and support staff members at Oakhaven Homes, welcome to our website that was designed with you, the consumer, in mind. We are confident that you will find it to be the most comprehensive and convenient site in the region to help you search for properties, learn about the various markets in northwest Ohio and southeast Michigan, investigate financing options and much more. If you have any questions or can think of other ways that we can serve you, please contact us . Jane Doe , CEO John Roe , President");
                    // Every branch sets the company flag to true; only numbers without a branch
                    // leave the flag at the Realtor's initial value.
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    // The phone string is written twice, here and as the first contact entry
                    // below. Nothing links the two, so changing the number means editing both
                    // lines, or they will disagree.
                    C.DEFAULT_REALTOR.setPhone("1.800.555.0100");

                    // Contact keys are plain strings chosen per branch. Most branches use Office
                    // Number and Email, but 17 uses two regional number keys and 19 uses Client
                    // Services and Corporate Offices. Code looking up one fixed key will therefore
                    // find it only for some clients.
                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "1.800.555.0100");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "care@oakhaven.example");

                    // Social keys are exact strings as well. Most branches add them in the order
                    // Facebook, LinkedIn, Google+, Twitter, but branches drop or add keys freely,
                    // so the map holds from one entry (selection 28) to six (selections 30 and
                    // 33).
                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/oakhavenhomes");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/oakhaven-homes");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+OakhavenHomes/posts");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/OakhavenHomes");

                    // Each branch ends with break. Without it, control would run into the next
                    // case, overwriting name, bio and phone and adding that branch's map entries
                    // to these. For 0, the result would carry 1's name, and because the keys
                    // match, the maps would keep 0's keys but hold 1's values.
                    break;
                }
                // The bio is built from several literals joined with plus. Because they are all
                // constants, Java folds them into one string at compile time, and the source line
                // breaks add no newline characters. Paragraphs are marked by break-style tags
                // inside the text, and each join relies on the trailing space of the previous
                // piece.
                case 1: {
                    C.DEFAULT_REALTOR.setName("Ridgeline Partners");
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("In 1976, twelve Realtors began Ridgeline Partners with the dream of having a company where everyone was " +
                            "an equal owner. This concept was untried; there were no models to follow. Ridgeline " +
                            "Partners became a laboratory for experimenting with group dynamics, teams, self-directed " +
                            "work groups, employee empowerment, and leadership – all the while working to find the " +
                            "very best way to help our customers buy and sell real estate.</br></br>" +
                            "In 2008 Ridgeline Partners was ranked among the top 100 U.S. firms for closed sales volume " +
                            "in 2007 by 3 different industry resources - RealTrends, RIS Media, and Realtor Magazine.</br></br>" +
                            "Ridgeline Partners has been the Northern Colorado market leader for over 30 years and we " +
                            "remain committed to our mission of 'helping people get where they want to go on time.'");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("1-800-555-0101");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "1-800-555-0101");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "contactus@ridgeline.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/ridgelinepartners");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/ridgeline-partners");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+RidgelinePartners/posts");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/RidgelinePtnrs");

                    break;
                }
                // This branch writes no Email entry, so contactMethods ends with one entry; branch
                // 18 is the only other with that shape. Code reading the Email key gets null from
                // the map for these two selections, as Map.get does for an absent key.
                case 2: {
                    C.DEFAULT_REALTOR.setName("Harlow & Finch");
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("For more than 150 years, Harlow & Finch has been the dominant force in Chicagoland real estate, building a record of success and longevity unparalleled in the industry.  Five generations of family ownership doing what's right, taking a stand, and making a difference for people in real estate.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("1-800-555-0102");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "1-800-555-0102");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/harlowfinch");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/harlow-&-finch");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+harlowfinch");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/harlowfinch");

                    break;
                }
                // Follows the common shape, so after selection 3 the contact map holds 2 items and
                // the social map holds 4.
                case 3: {
                    C.DEFAULT_REALTOR.setName("Lakemont Associates");
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("With over 60 years of success helping buyers and sellers throughout the Metroplex realize their dream of homeownership, the Lakemont Home Team has become one of the largest and best-known privately owned residential Dallas real estate firms in the country.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("972-555-0103");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "972-555-0103");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "service@lakemont.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/lakemontassociates");
                    // Links are stored as written, with no validation or rewriting. This branch
                    // mixes http and https schemes, and that mix reaches readers of socialMedia
                    // unchanged.
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "http://www.linkedin.com/company/lakemont-associates");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+LakemontAssociates");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/lakemontassoc");

                    break;
                }
                // The social map here has three entries and no Google+ key. The bio opens with
                // bold and break tags, and its backslash-escaped double quotes stay inside the
                // literal, so the stored text holds ordinary quote marks.
                case 4: {
                    C.DEFAULT_REALTOR.setName("Westbrook Properties");
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("<b>Exquisite homes. Premier locations.</b><br/><br/>" +
                            "Where do discriminating home buyers and sellers in Dallas turn for proven, trusted, professional " +
                            "real estate counsel, representation and advice? Westbrook Properties - where" +
                            " unique \"Properties of Quality and Character\" are strategically marketed, intuitively discovered " +
                            "and clients experience incomparable personalized service... and definitive results.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("214-555-0104");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "214-555-0104");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "service@westbrook.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/westbrookprops");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "http://www.linkedin.com/company/westbrook-properties");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/westbrookprops");

                    break;
                }
                // The bio here is nine concatenated literals with no markup, folded into one
                // compile-time string in the same way as branch 1's.
                case 5: {
                    C.DEFAULT_REALTOR.setName("Brightwater Group");
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("Our goal at Brightwater Group is to attract a wide variety of " +
                            "qualified agents that service a broad range of communities throughout the Portland Metro area, Southwest " +
                            "Washington and Central Oregon. The agent and the company are dependent upon each other to achieve the " +
                            "greatest successes; we take tremendous pride in associating with only the most professional agents. Our " +
                            "agents have been carefully selected based upon personality, business philosophy, production, and " +
                            "professional references so that they can deliver exceptional service and an experience that will exceed " +
                            "your expectations for real estate needs. As a company, we support our agents by constantly researching " +
                            "innovative products to benefit the buyers and sellers of Portland homes. It is based upon our reputation, " +
                            "communication and transactional achievement that Brightwater Group is the Pacific Northwest's top-selling independent real estate brokerage.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("1-866-555-0105");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "1-866-555-0105");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "info@brightwater.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/BrightwaterGroup");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/brightwater-group");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+BrightwaterGroup/about");
                    // A later put with a key already present would replace the value but keep the
                    // key's first position, since LinkedHashMap does not reorder on re-insertion.
                    // Adding a new key appends it after these four.
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/BrightwaterGrp");

                    break;
                }
                // There is no case 6, so selection 6 matches no label and leaves the empty
                // profile. This branch is reached only by the exact value 7, because every earlier
                // branch ends in break.
                case 7: {
                    C.DEFAULT_REALTOR.setName("Stonegate Homes");
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("Stonegate believes it's not just the name on the sign but who's behind " +
                            "it that really counts. In addition to the area's most exceptional sales associates, Stonegate " +
                            "supports each transaction with an in-house team of real estate professionals-from a dedicated " +
                            "support staff to the areas top managers. The result is a team of experts dedicated to " +
                            "the sale of your home.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("1-800-555-0107");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "1-800-555-0107");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "clientcare@stonegate.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "http://www.facebook.com/StonegateHomes");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/stonegate-homes");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+Stonegate/posts");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "http://twitter.com/Stonegate_HM");

                    break;
                }
                // This branch adds three social entries, ending with a Youtube key spelled with
                // that exact casing. Keys are matched as exact strings, so a lookup of YouTube or
                // youtube would not find it.
                case 8: {
                    C.DEFAULT_REALTOR.setName("Pinecrest Homes");
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    // The bio contains non-ASCII characters typed directly, such as curly quotes
                    // and the registered sign. They are stored correctly only when the compiler
                    // reads the source in the encoding the file was saved in.
                    C.DEFAULT_REALTOR.setBio("Established in 1976, Pinecrest Homes is the largest independently owned full-service real estate company in Boulder County. We work with residential, corporate and commercial clients who are buying, selling or relocating. We focus on Boulder, Longmont and the surrounding communities, but achieve national and international presence as prominent members of the Leading Real Estate Companies of the World® and Luxury Portfolio International®. Pinecrest has an outstanding reputation for marketing distinguished properties, and sales professionals who offer specialties in residential, mountain, farm and ranch properties. </br></br>" +
                            "Pinecrest has been voted “Boulder County Gold” by the readers of the Boulder Daily Camera for 15 years running, including “Best Real Estate Company” for the past 5 years. We were also recently voted the “Best Real Estate Company” by the readers of the Longmont Times-Call newspaper, and were recipients of the Leading Real Estate Companies of the World® 2014 Crown of Excellence Award.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("877-555-0108");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "877-555-0108");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "info@pinecrest.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/PinecrestHomes");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "http://twitter.com/pinecrest");
                    C.DEFAULT_REALTOR.socialMedia.put("Youtube", "http://www.youtube.com/user/PinecrestHomes/");

                    break;
                }
                case 9: {
                    C.DEFAULT_REALTOR.setName("Fairmont Realty");
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("Founded in 1855, Fairmont is proudly America's oldest, family-owned, full-service real estate company. Five generations solidify the character and integrity of Fairmont, while thriving and growing every day. Being the longest running real estate company in the country, remaining innovative and having a keen creative vision keeps Fairmont ahead of the game.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    // Phone strings keep whatever format each branch writes: dotted with a leading
                    // 1 here, and elsewhere dashed, dotted without a 1, or with a parenthesised
                    // area code. Nothing normalises them, so code that compares or parses these
                    // numbers must accept every one of those shapes.
                    C.DEFAULT_REALTOR.setPhone("1.866.555.0109");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "1.866.555.0109");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "info@fairmont.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/fairmontrealty");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/fairmont-realty");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+FairmontRealty/posts");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/fairmontrealty");

                    break;
                }
                // For a literal-name branch like this one, the profile depends only on the
                // selection value. Calling twice with 10 yields the same field values each time.
                case 10: {
                    C.DEFAULT_REALTOR.setName("Cedarview Homes");
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("Founded in 1973 by Lee Carver, we are the largest locally owned real estate company in the Corridor and ranked number 52 among the top 500 largest independently owned real estate companies in the country. We take pride in understanding the industry, in our reputation for ethical conduct, and in our success at getting positive results for customers.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("(319) 555-0110");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "(319) 555-0110");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "info@cedarview.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/cedarviewhomes");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/cedarview-homes");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+Cedarview/posts");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/CedarviewHomes");


                    break;
                }

                // There is no case 11 before this label and no case 13 after it, so those numbers
                // leave the empty profile. This branch puts five social entries, with Youtube
                // placed before Twitter, and that sets their iteration order.
                case 12: {
                    C.DEFAULT_REALTOR.setName("Birchwood Properties");
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("Birchwood Properties was founded more than three decades ago in the growing city of Charlotte. Her goal was to create a company which was based on a strong commitment to personal service, unmatched area knowledge, exceptional real estate expertise, and the highest ethical standards.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("1.800.555.0112");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "1.800.555.0112");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "web@birchwood.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/BirchwoodProperties");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/birchwood-properties");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+BirchwoodProperties/posts");
                    C.DEFAULT_REALTOR.socialMedia.put("Youtube", "https://www.youtube.com/user/BirchwoodPropertiesNC");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/BWP_RE");

                    break;
                }
                // From here on, branches 14, 15, 19 through 28, 30 and 31 take the name from
                // ActiveApplication's client rather than a literal. All their other fields remain
                // literals.
                case 14: {
                    // The display name is read once, at the moment of this call, and passed to
                    // setName. The name is the first field written in the branch, so an exception
                    // from this lookup ends the method with only the id and the two empty maps
                    // set. In that case, the bio, phone and links of this branch never reach the
                    // profile.
                    C.DEFAULT_REALTOR.setName(ActiveApplication.getAwClient().getDisplayName(false));
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("Founded in 1971, Elmstead is the definitive market leader in the greater Ann Arbor area, including Washtenaw, Jackson, southern Livingston, northern Lenawee and western Wayne Counties, with annual sales of more than $663 million." +
                            "<br /><br />We owe our success today to setting the bar high from the beginning.  Founder Morgan Blake said, \"We never set out to be number one.  We were committed to creating a quality organization.\"  That emphasis on quality has created generations of repeat customers, and a reputation for treating them like family.  In fact, the whole Elmstead operation functions internally like an extended family, with surprisingly low turnover of agents and staff in an age when the average adult changes jobs every couple of years.  We love what we do and wouldn't go anywhere else." +
                            "<br /><br />Today we have 6 offices serving a large portion of southeastern Michigan.  With our strong commitment to ethics, education, management, marketing and technology, and to providing a work environment that encourages personal growth and creativity, we have continued to be the area sales leader throughout our history." +
                            "<br /><br />We'd love the opportunity to surprise you with outstanding service and the good feeling that you have accomplished your real estate goals in today's challenging economy.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("1-800-555-0114");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "1-800-555-0114");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "info@elmstead.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/ElmsteadHomes");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/morganblake_re");

                    break;
                }
                // The bio contains two Unicode escapes that the compiler turns into soft hyphen
                // characters, which text layout usually shows only at a line break. The bio also
                // keeps the double spaces written in the literal, since nothing here trims or
                // collapses whitespace.
                case 15: {
                    C.DEFAULT_REALTOR.setName(ActiveApplication.getAwClient().getDisplayName(false));
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("For over 70 years, HOLLIS HOMES  full\u00ad-service real estate company in the Metro New Orleans, Greater Baton Rouge and Mississippi  Gulf Coast Region by adhering to our founding principle - The Golden Rule. Given our experience  and resources, we empower our Real Estate Professionals with the best support and services  in the business, which allows us to consistently deliver outstanding service to Clients.  Our HOLLIS Real Estate Family includes over 800 REALTORS in 24 neighborhood offices  that serve over 100 communities. Our professional services include Residential and  Commercial Sales & Leasing; Relocation and Corporate Services; Asset Management/REO;  and Property Management. Plus, we offer the convenience and added value of one-\u00adstop  shopping through our Family of Services for Mortgage, Title, Insurance and Home Warranty  services.  " +
                            "We are proud to be “Home Grown, Locally Owned and Internationally Known”; and we LOVE to  give back to the communities we serve... that’s why we are all about showing HOLLIS LOVE !");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("800-555-0115");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "800-555-0115");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "care@hollishomes.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/hollishomes");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/hollis-homes");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+HollisHomes/posts");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/HOLLISHOMES");

                    break;
                }
                // This branch adds an Instagram key third and no Twitter key, giving four social
                // entries. Code expecting a Twitter entry for every client gets null for selection
                // 16.
                case 16: {

                    C.DEFAULT_REALTOR.setName("Northstar Properties");
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("Since its founding, Northstar Properties has grown from a small neighborhood operation into the market leader in Alaska." +
                            "  We are proud to be the largest independent real estate company in Alaska.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("(907) 555-0116");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "(907) 555-0116");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "info@northstar.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/northstarproperties");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/northstar-properties");
                    C.DEFAULT_REALTOR.socialMedia.put("Instagram", "https://www.instagram.com/northstarproperties");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+NorthstarProperties/posts");

                    break;

                }
                case 17: {
                    C.DEFAULT_REALTOR.setName("Meadowbrook Partners");
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("Meadowbrook Partners was founded on the principles of Honesty, Integrity and Professionalism.  We understand real estate is most likely the largest investment our clients will make in their lifetime.  This is why our associates are equipped with the latest real estate tools and quality education to help our clients make the best decisions and guide them through a successful real estate transaction.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("540-555-0117");

                    // Two regional phone keys replace the usual Office Number key and are followed
                    // by Email. setPhone above holds only the first number, so the second one is
                    // reachable only through contactMethods.
                    C.DEFAULT_REALTOR.contactMethods.put("Harrisonburg Number", "540-555-0117");
                    C.DEFAULT_REALTOR.contactMethods.put("Woodstock Number", "540-555-0118");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "info@meadowbrook.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/meadowbrookpartners");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://twitter.com/MeadowbrookPtnrs");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+Meadowbrookpartners/posts");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/MeadowbrookPtnrs");

                    break;
                }
                // No Email is added, so with selection 18 contactMethods holds just the Office
                // Number entry, the same shape as branch 2.
                case 18: {
                    C.DEFAULT_REALTOR.setName("Summitview Group");
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("Whether buying or selling, you want to work with a company you can trust. Summitview Group has a reputation of integrity, expertise and trust. We strive to give the best service possible. Summitview agents can enhance your buying or selling experience with the use of the latest technology, proven market skills and key business networks.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("417.555.0119");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "417.555.0119");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/summitviewgroup");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/summitview-group");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+SummitviewGroup/posts");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/SummitviewGroup");

                    break;
                }
                case 19: {
                    C.DEFAULT_REALTOR.setName(ActiveApplication.getAwClient().getDisplayName(false));
                    // Only this branch and 23 call setOffice; every other branch leaves the office
                    // as the new Realtor had it.
                    C.DEFAULT_REALTOR.setOffice("125 YEARS MODERN");
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("Since 1888, Larkspur & Vale has built its reputation on exceeding expectations in every aspect of the real estate process. With 30 offices, 1,200+ agents, and a global network of esteemed partners, we harness local expertise and data-driven insights to push real estate forward every day.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("888-555-0120");

                    // The contact keys here are Client Services and Corporate Offices, with no
                    // Office Number key. setPhone above receives the Client Services number, so
                    // the phone field and the first contact entry agree.
                    C.DEFAULT_REALTOR.contactMethods.put("Client Services", "888-555-0120");
                    C.DEFAULT_REALTOR.contactMethods.put("Corporate Offices", "914-555-0121");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "atyourservice@larkspurvale.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/LarkspurVale");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/larkspur-vale");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "http://plus.google.com/+LarkspurVale/posts");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/LarkspurVale");

                    break;
                }
                case 20: {
                    C.DEFAULT_REALTOR.setName(ActiveApplication.getAwClient().getDisplayName(false));
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    // The bio is 21 literals joined into one string. Dollar and hash signs need no
                    // escaping in a Java string literal, so they are stored exactly as written,
                    // and paragraphs are separated by break tags at the start of later pieces.
                    C.DEFAULT_REALTOR.setBio("When Seabright Realty opened their doors in 1958, Naples was a sleepy fishing " +
                            "village with a few thousand residents. Marco Island, Bonita Springs, and Estero, were " +
                            "sparsely settled outlying areas. Home sites in Port Royal could be purchased for as " +
                            "little as $7,500. " +
                            "<br/><br/>In 1960, the direct hit of Hurricane Donna helped create a boom as insurance money " +
                            "and new buyers poured into the area. Along with the town, Seabright Realty began " +
                            "climbing their path of success." +
                            "<br/><br/>The early 60's saw new subdivisions popping up at the “northern edge” of town, such " +
                            "as Coquina Sands and The Moorings. The Quonset Hut Theater on Third Street and the " +
                            "drive-in on U.S. 41 were the only movie selections. The Rexall Drugstore on 5th Avenue " +
                            "South had the classic soda fountain and luncheonette, and the Swamp Buggy parade in " +
                            "late October was the major event of the year." +
                            "<br/><br/>In the 70's and 80's, Southwest Florida continued to grow with Park Shore breaking " +
                            "ground, followed by other communities that included Pelican Bay, Bonita Bay, and " +
                            "Pelican Landing. However, the most significant growth period would be prompted by " +
                            "the completion of I-75 and the new airport in Ft. Myers. The area also became known as " +
                            "the golf capital of the world and consistently recognized as a highly desirable destination." +
                            "<br/><br/>For over 55 years, Seabright Realty has continued to thrive, and has been recognized for being " +
                            "#1 in the nation for sales per agent, a testimonial to the quality of the team. The company is now " +
                            "one of the largest real estate brokerages in Florida, with strategically located offices serving the " +
                            "entire Southwest Florida region.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("877-555-0122");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "877-555-0122");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "info@seabright.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/SeabrightRealty");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/seabright-realty");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+SeabrightRealty/posts");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/SeabrightRealty");

                    break;
                }
                case 21: {
                    C.DEFAULT_REALTOR.setName(ActiveApplication.getAwClient().getDisplayName(false));
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    // All pieces of this bio are joined with plus on a single line. As constants
                    // they fold into one string, so splitting or merging them changes nothing at
                    // run time as long as the space at each join stays in place; otherwise two
                    // words run together.
                    C.DEFAULT_REALTOR.setBio("Granite Hill Homes cultivates an environment of teamwork and support, trust " + "and integrity, and education and success which sets us apart from other brokers." + "</br ></br>" + "Granite Hill leaders drive a culture of performance and education without losing sight of " + "their role as mentor, coach, and motivator. Leadership provides ample opportunities for " + "promoting fun and balance. We believe that true happiness is not possible without balance " + "– meeting financial and career goals is only part of the equation. Our goal is to help sales " + "agents and employees balance career and financial goals with personal and family goals " + "so they can lead deeply satisfying lives.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("866-555-0123");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "866-555-0123");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "clientcare@granitehill.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/granitehillhomes");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/granite-hill-homes");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+granitehillhomes/posts");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/granitehillhomes");

                    break;
                }
                // As in the other dynamic-name branches, the name comes from the client lookup
                // while bio, phone and links are fixed here. The stored name and the bio text can
                // therefore come from different sources.
                case 22: {
                    C.DEFAULT_REALTOR.setName(ActiveApplication.getAwClient().getDisplayName(false));
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("Since 1981, Aspenridge Homes has been the most trusted name in metro Denver real estate.  Locally owned and operated, Aspenridge's experienced real estate professionals are ranked among the top-producing Realtors in America.  Our brokers and management team are dedicated to superior customer service, and their market knowledge and marketing expertise far transcend the mainstream." +
                            "<br /><br />Striving for excellence has become a tradition at Aspenridge Homes.  As metro Denver's largest independent brokerage, Aspenridge is dedicated to providing personalized service that creates customers for life.  Every Aspenridge agent is a full-time broker with an average of 20 years experience in the real estate business.  Our professionals are also active within the community and with local, state and national real estate associations." +
                            "<br /><br />The strength of Aspenridge Homes comes not only from our past, but from our ability to embrace the future.  Our ability to accurately project future trends affecting our customers and clients assures you of being in the best hands possible.  You will benefit from our knowledge and expertise in the latest areas of technology, market trends and relocation strategies.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("1-888-555-0124");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "1-888-555-0124");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "web@aspenridge.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/aspenridgehomes");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/aspenridge-homes");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+AspenridgeHomes/about");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/aspenridge");

                    break;
                }
                case 23: {
                    C.DEFAULT_REALTOR.setName(ActiveApplication.getAwClient().getDisplayName(false));
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("LOCAL KNOWLEDGE, GLOBAL REACH<br>" +
                            "We are a diverse and experienced team of over 100 brokers and full time support staff with an unmatched depth of local knowledge and international recognition. As the foremost real estate agency in the Valley, with offices in 16 convenient locations, we are ready to help you make this community your home.");
                    // One of the two branches that set the office. It runs after the bio and
                    // passes an empty string literal.
                    C.DEFAULT_REALTOR.setOffice("");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("970-555-0125");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "970-555-0125");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "info@copperfieldvalley.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/copperfieldvalley");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/copperfield-&-lowe");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "http://plus.google.com/+CopperfieldLowe/posts");

                    break;
                }
                // The social map gets only two entries, Facebook and Twitter. The bio's paragraphs
                // are separated by break tags at the end of each piece.
                case 24: {
                    C.DEFAULT_REALTOR.setName(ActiveApplication.getAwClient().getDisplayName(false));
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("For more than 50 years, Copperfield & Lowe has been the leader in Colorado Mountain real estate, accounting for approximately 20% of the closed sales volume annually in Summit County, Colorado. As the leader in Summit County, we continue to provide industry leading insight and a richer perspective into this truly unique resort area. With 4 offices - most in high traffic retail locations - and over 40 brokers, our expertise and coverage of the market is unmatched.</br></br>" +
                            "One of the key components to Copperfield & Lowe's success is our brokers; the majority whom have been in the real estate market for several decades. Their knowledge and global clientele have kept our company on top throughout the years. </br></br>" +
                            "Our partnerships with Vail Resorts and East West Partners give our company unique marketing opportunities that other companies in Summit County cannot offer. This relationship, paired with our full-time, in-house closing, marketing and technology departments, allows Copperfield & Lowe to provide you with the most comprehensive and efficient real estate process. </br></br>" +
                            "Perhaps the best mark of our international reputation is our elite affiliations with the top real estate companies throughout the world including Luxury Portfolio and Who's Who in Luxury Real Estate. </br></br>" +
                            "Our award-winning website gives us incredible international exposure matched with invaluable local expertise with over 500,000 visits from 140 different countries annually. Due to top online marketing campaigns this number continues to grow, giving our clients global exposure that cannot be matched. </br></br>" +
                            "With Copperfield & Lowe you can expect outstanding service, industry leading marketing and technology and superior results.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("970-555-0125");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "970-555-0125");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "info@copperfieldsummit.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/copperfieldsummit");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/CopperfieldRE");

                    break;
                }
                // Follows the two-contact, four-social shape. As in branch 8, its bio holds curly
                // apostrophes and quotes typed directly, so the source encoding at compile time
                // decides how they are stored.
                case 25: {
                    C.DEFAULT_REALTOR.setName(ActiveApplication.getAwClient().getDisplayName(false));
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("Lone Oak Residential, a HUB certified business led by one of Houston’s most recognized real estate leaders, Casey Holt, is one of Texas’ largest independent real estate firm, recognized for providing distinguished residential brokerage services and a tradition of integrity since 1976. Originally formed by the merger of Hearthside, Inc. and Milbrook Associates, two well-established Houston firms, Lone Oak Residential has continued to grow through significant acquisitions of other real estate companies and has broadened its client-driven service. Our company employs more than 300 licensed real estate professionals selling homes from multiple office locations throughout Texas.<br/><br/>" +
                            "Our name “Lone Oak” symbolizes our company’s deep roots in the communities we serve and our belief that honesty and integrity truly define an organization. Our business philosophy stems from the tried-and-true concepts of attention to detail and customized personal service – hallmarks of our company since its inception. The members of Lone Oak Residential uphold just such a reputation and are edicated to building productive client relationships, providing in-depth information about homes for sale, honest communication, and immediate attention to your real estate needs.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("800-555-0126");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "800-555-0126");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "info@loneoak.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/loneoakresidential");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "http://www.linkedin.com/company/lone-oak-residential");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+Loneoakresidential");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/LoneOakRes");

                    break;
                }
                case 26: {
                    C.DEFAULT_REALTOR.setName(ActiveApplication.getAwClient().getDisplayName(false));
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    // One break tag is split across the end of this literal and the start of the
                    // next. The join restores the full tag in the stored string, so those two
                    // literals must stay adjacent and in order.
                    C.DEFAULT_REALTOR.setBio("At Bellcourt Group, our objective is to present our clients with the most professional, successful and ethical real estate associates in the business and to represent our clients with care, confidentiality and the utmost attention to service. We believe we offer our associates and clients a level of service, technology and communication unmatched in today’s real estate market.<br/" +
                            "><br/>" +
                            "<i>We begin with a commodity that is hard-earned and easily lost: TRUST.</i>" +
                            "<br/>" +
                            "<br/>" +
                            "Without the daily demonstration and commitment to uphold principles, a company’s mission statement is simply words on a page and nothing more. Bellcourt Group has adopted a mission statement that each Associate and staff member must sign to in order to participate with the Company, which articulates the core philosophy and culture of the Company." +
                            "<br/>" +
                            "<br/>" +
                            "The Bellcourt Group founders utilized their extensive experience and resources to create a Company that is both unique and beneficial for those willing to commit to the rigorous standards that have been set forth. The Company’s intention is to empower each member of its sales force each and every step of the way.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("310.555.0127");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "310.555.0127");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "concierge@bellcourt.example");

                    // Three social entries go in here, with no LinkedIn key.
                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/BellcourtGroup");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+BellcourtGroupRE");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/BellcourtGroup");

                    break;
                }
                case 27: {
                    C.DEFAULT_REALTOR.setName(ActiveApplication.getAwClient().getDisplayName(false));
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    // The bio puts escaped double quotes and italic tags around a quoted passage.
                    // The backslashes keep the quotes inside the literal, so the stored text has
                    // plain quote marks. This branch's social map ends with three entries and no
                    // Google+ key.
                    C.DEFAULT_REALTOR.setBio("In 1902, a young man from Mt. Sterling, Illinois, came to Wichita in a wagon selling maps for Rand McNally. When he arrived and viewed the surroundings, he felt he had come to a boom town. In fact, his perception was that Wichita was the Indianapolis of the Southwest.<br/><br/>" +
                            "On his business card, sometime in the late 1920's, he had printed the following:<br/><br/>" +
                            "<i>\"I am for Wichita. Wichita is the Indianapolis of the Southwest. The greatest commercial and financial center of its size in the world. 15 lines of railroad radiate into a territory with 700,000 people within 100 miles of Wichita; wherein the future will live 1,000,000 people, with Wichita as their metro point. Population now 45,000; will soon have 100,000. Watch us grow.\"<br/><br/>T.R. Harrowgate</i><br/><br/>" +
                            "Thomas Reed started T.R. Harrowgate by subleasing desk space in a retail storeroom. From those humble beginnings, Harrowgate has grown to 7 offices in the Wichita area. Thomas Reed Harrowgate started his career in real estate with a set of standards and a code of ethics that for him was a way of life.<br/><br/>" +
                            "For well over 100 years, T.R. Harrowgate Brothers, Inc. has followed that same tradition; a personal commitment and dedication to clients, community and the real estate industry.<br/><br/>" +
                            "Today, Harrowgate has over 250 residential, commercial, new homes and auction sales associates offering a full spectrum of services to clients nationwide which make us one of the largest full service real estate firms in the Midwest. Our company is known by its professionalism, expertise, market knowledge, quality of staff and associates and dedication to the same Standard for Excellencesm on which the company was founded.<br/><br/>" +
                            "Harrowgate has been instrumental in the growth and development of both residential and commercial real estate in the city of Wichita. Our proud history and place in Wichita and the surrounding area will continue to be the basis of the ongoing effort to search for new and better ways to serve our clients and community. No company has a more complete knowledge of Wichita real estate than T.R. Harrowgate.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("316.555.0128");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "316.555.0128");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "customercare@harrowgate.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/pages/Harrowgate-Real-Estate-Agents");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/harrowgate-brothers-inc.");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/harrowgate");

                    break;
                }
                case 28: {
                    C.DEFAULT_REALTOR.setName(ActiveApplication.getAwClient().getDisplayName(false));
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("The ownership group for our company started in October of 1992.   The goals and philosophy of the group were and still is today, to hire the best people, provide them with the best tools to do their job, and create an atmosphere of working together to provide value to our customers.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("509.555.0129");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "509.555.0129");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "office@riverbend.example");

                    // Only one social entry is added here, the smallest social map of any branch,
                    // so iterating socialMedia after selection 28 yields just Facebook.
                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/RiverbendRealty");

                    break;
                }
                // No case 29 precedes this label, so 29 leaves the empty profile. This branch
                // gives the largest social map, six entries, tied with branch 33.
                case 30: {
                    C.DEFAULT_REALTOR.setName(ActiveApplication.getAwClient().getDisplayName(false));
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("The success of Driftwood Bay Properties hinges not only on our history and local expertise, but also on our cutting edge marketing program. We were one of the first San Diego real estate companies to have a website and to “go global” with our marketing and advertising. We continue to innovate with a staff dedicated to the latest real estate tools for the Internet and social media. While many things have changed since we sold our first home 102 years ago, Driftwood Bay Properties’s foundation has stood the test of time. In May 2013, we were awarded the Exclusive Affiliate status of Christie’s International Real Estate. This affiliation, in conjunction with Luxury Portfolio International, solidifies our position as the unrivaled leader in San Diego’s luxury real estate market.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("877.555.0130");

                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "877.555.0130");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "connect@driftwoodbay.example");

                    // The insertion order here differs from most branches: Facebook, LinkedIn,
                    // Twitter, Google+, Instagram, Youtube. Iteration for selection 30 therefore
                    // lists Twitter third rather than last.
                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/DriftwoodBayProperties");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/driftwood-bay-properties");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/DriftwoodBay");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+DriftwoodBayProperties/about");
                    C.DEFAULT_REALTOR.socialMedia.put("Instagram", "https://www.instagram.com/driftwoodbayproperties");
                    C.DEFAULT_REALTOR.socialMedia.put("Youtube", "https://www.youtube.com/user/DriftwoodBay");
                    break;
                }
                case 31: {
                    C.DEFAULT_REALTOR.setName(ActiveApplication.getAwClient().getDisplayName(false));
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("Four generations of trust… and counting. As the oldest, and one of the largest real estate companies in South Central Wisconsin, Bramble Hill Homes has a rich heritage and a respected name. Walter J. Hale believed that /\"a community isn't built one " +
                            "house at a time, but rather one handshake at a time./\" We still believe that. We still operate that " +
                            "way. It’s tradition. A family tradition.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("608-555-0131");


                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "608-555-0131");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "customerservice@bramblehill.example");

                    // Three social entries go in here, Facebook, LinkedIn and Youtube, with no
                    // Twitter or Google+ key.
                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/BrambleHillHomes");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/bramble-hill-homes");
                    C.DEFAULT_REALTOR.socialMedia.put("Youtube", "https://www.youtube.com/user/BrambleHillHomes");
                    break;
                }
                case 32: {
                    C.DEFAULT_REALTOR.setName("Palmcrest Luxury Homes");
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    // This bio contains a newline escape followed by break tags. The stored text
                    // therefore carries both a real line-feed character and HTML breaks at that
                    // point.
                    C.DEFAULT_REALTOR.setBio("Palmcrest Luxury Homes, established in 1993, is Florida’s only boutique luxury real estate brokerage presenting properties exclusively in excess of one million dollars. We are distinguished for our successful marketing strategies, targeting the most affluent buyers locally, nationally and across the globe, and for providing a concierge level of personalized service. We take pride in our long standing reputation for discretion and confidentiality, assuring our high-net-worth clientele their privacy throughout and beyond the sales transaction.\n<br/><br/>" +
                            "With the largest collection of South Florida luxury real estate, including oceanfront, intracoastal, deepwater, and country club estates, in addition to resort-style condominiums, Palmcrest Luxury Homes dominates the high-end Florida real estate market. We maintain extraordinary results in selling the most prominent and prestigious properties surrounding the Fort Lauderdale, Boca Raton, Delray Beach and Vero Beach markets.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("1-866-555-0132");


                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "1-866-555-0132");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "info@palmcrest.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/PalmcrestLuxuryHomes");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/palmcrest-luxury-homes");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+Palmcrestluxuryhomes");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/PalmcrestHomes");
                    C.DEFAULT_REALTOR.socialMedia.put("Youtube", "https://www.youtube.com/user/PalmcrestHomes");
                    break;
                }
                case 33: {
                    C.DEFAULT_REALTOR.setName("Harborlight Realty");
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("Harborlight Realty is Rhode Island’s largest and most successful independent real estate company with over 180 agents and five offices across the state - including Barrington, Cumberland, East Greenwich, Narragansett, and Providence.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("800.555.0133");


                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "800.555.0133");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "clientservices@harborlight.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/harborlightrealty");
                    C.DEFAULT_REALTOR.socialMedia.put("LinkedIn", "https://www.linkedin.com/company/harborlight-realty");
                    C.DEFAULT_REALTOR.socialMedia.put("Google+", "https://plus.google.com/+Harborlightrealty/posts");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/harborlight");
                    C.DEFAULT_REALTOR.socialMedia.put("Youtube", "https://www.youtube.com/user/harborlight");
                    // Instagram goes in last, after Youtube, bringing this branch to six social
                    // entries.
                    C.DEFAULT_REALTOR.socialMedia.put("Instagram", "http://instagram.com/harborlight");
                    break;
                }
                // The highest label in the switch, so any selection above 34 matches nothing and
                // leaves the empty profile. This branch adds three social entries, with no
                // LinkedIn or Google+ key.
                case 34: {
                    C.DEFAULT_REALTOR.setName("Ironbridge Homes");
                    C.DEFAULT_REALTOR.setRebrand("default_realtor");
                    C.DEFAULT_REALTOR.setBio("Originating in 1956 under retail store heir and founder Frank Dalton, Ironbridge Homes has grown from its humble roots in the North Hills section of Pittsburgh – complete with a lone office, six desks, and enormous potential – into the fastest-growing real estate firm in Western Pennsylvania and Eastern Ohio today.</br></br>" +
                            "Through economic booms and recessions, through periods of rapid expansion, and through the excitement of watching a great idea come to life thanks to dedicated people at every level of the organization, Ironbridge has achieved its success by always placing people first.</br></br>" +
                            "For 60 years, we have valued our agents as professionals and as friends. We have treated every buyer and seller as partners on a journey to a smooth, beneficial closing. And we continue to absolutely love the neighborhoods where we make a difference every day.</br></br>" +
                            "The history of Ironbridge is the history of helping this region's people see their dreams of home ownership come true. It is a history still being written every day, and for many decades to come.");
                    C.DEFAULT_REALTOR.setIsCompany(true);
                    C.DEFAULT_REALTOR.setPhone("800-555-0134");


                    C.DEFAULT_REALTOR.contactMethods.put("Office Number", "800-555-0134");
                    C.DEFAULT_REALTOR.contactMethods.put("Email", "info@ironbridge.example");

                    C.DEFAULT_REALTOR.socialMedia.put("Facebook", "https://www.facebook.com/ironbridgehomes");
                    C.DEFAULT_REALTOR.socialMedia.put("Twitter", "https://twitter.com/ironbridge_hms");
                    C.DEFAULT_REALTOR.socialMedia.put("Youtube", "https://www.youtube.com/user/ironbridgehomes");
                    break;
                }
            }
        } catch (Exception e) {
            // The exception is printed to standard error and not rethrown, so the method returns
            // normally. C.DEFAULT_REALTOR keeps the object assigned at the top, with whatever
            // fields were set before the failure.
            e.printStackTrace();
        }
    }
}
