/*
 * Holds one place suggestion that Gson fills from JSON, and turns it into display text:
 * isStreetAddress classifies it by its types, and getDescription builds the shown text from
 * description, or from name when description is null.
 */
package com.renredex.parser;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestSuggest {

	@SerializedName("place_id")
	private String place_id;

	@SerializedName("name")
	private String name;

	@SerializedName("types")
	private List<String> types;

	@SerializedName("description")
	private String description;

	@SerializedName("matched_substrings")
	private List<substrings> mSubstrings;

	/**
	 * True only when types has exactly two entries, "street_address" and "geocode"; any third type
	 * makes it false.
	 */
	public Boolean isStreetAddress() {
		if (types == null || types.size() != 2) {
			return false;
		}

		if (types.contains("street_address") && types.contains("geocode")) {
			return true;
		}

		return false;
	}

	public String getDescription(Boolean bold, String typed) {

		String returned = description;

		// The name fallback bolds every occurrence of typed by plain replacement, and skips the
		// country strip and trim below.
		if (returned == null && name != null) {
			// use the name instead
			returned = name;

			// emphasize the typed part if present and bold is asked for

			if (bold && typed != null && returned.contains(typed)) {
				returned = name.replace(typed, "<b>" + typed + "</b>");
			}

		} else if (returned != null) {
			// Only the first matched substring is bolded: description "12 Oak St, Austin, TX,
			// United States" with offset 0 and length 2 gives "<b>12</b> Oak St, Austin, TX".
			if (mSubstrings != null && mSubstrings.size() > 0 && bold) {
				int offset = mSubstrings.get(0).getOffset();
				int length = mSubstrings.get(0).getLength();
				if (offset > -1 && length > 0) {
					returned = returned.substring(0, offset) + "<b>"
							+ returned.substring(offset, offset + length) + "</b>"
							+ returned.substring(offset + length);
				}
			}

			if (returned.contains(", United States")) {
				returned = returned.replace(", United States", "");
			}

			returned = returned.trim();
		}

		return returned;
	}

	class substrings {
		@SerializedName("offset")
		private int offset;

		@SerializedName("length")
		private int length;

		public int getLength() {
			return length;
		}

		public int getOffset() {
			return offset;
		}
	}

	public int getLength() {
		return 4;
	}

	public int getOffset() {
		return 0;
	}

	public String getPlace_id() {
		return place_id;

	}

}
