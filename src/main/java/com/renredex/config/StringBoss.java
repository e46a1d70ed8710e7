package com.renredex.config;

import com.renredex.models.Realtor;

import java.util.IllegalFormatException;

/**
 * Static string helpers.
 */
public final class StringBoss {

	private StringBoss() {}

	/**
	 * Formats format with value; gives fallback when either is null or the format does not fit.
	 */
	public static String formatWithNullHandling(String format, String value, String fallback) {
		if (format == null || value == null) {
			return fallback;
		}
		try {
			return String.format(format, value);
		} catch (IllegalFormatException e) {
			return fallback;
		}
	}

	/**
	 * Possessive form of name by the same rule as Realtor.getPossessiveString, or null for a
	 * null name. The second parameter is not used.
	 */
	public static String getPossessiveName(String name, String unused) {
		if (name == null) {
			return null;
		}
		Realtor holder = new Realtor();
		holder.setName(name);
		return holder.getPossessiveString();
	}
}
