/*
 * Stand-in for the app's backend (test code, not part of the app): the raw key/value pairs of a
 * query string or form body, in the order they were sent, as the replacement server reads them.
 */
package com.renredex.stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Query {

	/** Raw (still encoded) pairs, in request order; a key without "=" has the value "". */
	final List<String[]> pairs = new ArrayList<String[]>();

	/**
	 * Splits on "&" only: the app sends commas, parentheses and colons raw. Empty pieces (as in
	 * "...geodistance/&Beds=3" or a trailing "&") are skipped.
	 */
	static Query parse(String raw) {
		Query q = new Query();
		if (raw == null) return q;
		for (String piece : raw.split("&")) {
			if (piece.isEmpty()) continue;
			int eq = piece.indexOf('=');
			if (eq < 0) q.pairs.add(new String[]{piece, ""});
			else q.pairs.add(new String[]{piece.substring(0, eq), piece.substring(eq + 1)});
		}
		return q;
	}

	/** A form body (application/x-www-form-urlencoded), where "+" is a space. */
	static Map<String, String> parseForm(String body, Charset cs) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (String[] p : parse(body).pairs) {
			out.put(decode(p[0].replace('+', ' '), cs), decode(p[1].replace('+', ' '), cs));
		}
		return out;
	}

	/** The first raw value for the key (keys compared ignoring case), or null. */
	String raw(String key) {
		for (String[] p : pairs) {
			if (p[0].equalsIgnoreCase(key)) return p[1];
		}
		return null;
	}

	/** The first value decoded once, or null. "+" is kept: the app never form-encodes queries. */
	String get(String key) {
		String r = raw(key);
		return r == null ? null : decode(r, StandardCharsets.UTF_8);
	}

	/** The value decoded once and trimmed, or null when missing or blank. */
	String nonEmpty(String key) {
		String v = get(key);
		if (v == null) return null;
		v = v.trim();
		return v.isEmpty() ? null : v;
	}

	boolean has(String key) {
		return nonEmpty(key) != null;
	}

	/** The value decoded twice (sub-type values arrive as "condo%252Ftownhome"). */
	String getTwiceDecoded(String key) {
		String v = get(key);
		return v == null ? null : decode(v, StandardCharsets.UTF_8);
	}

	Double getDouble(String key) {
		String v = nonEmpty(key);
		if (v == null) return null;
		try {
			return Double.valueOf(v.replace(",", "").replace("$", ""));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	int getInt(String key, int dflt) {
		Double d = getDouble(key);
		return d == null ? dflt : d.intValue();
	}

	/** The query again, raw, without the given keys; used to build next_url. */
	String rebuildWithout(String... dropKeys) {
		StringBuilder sb = new StringBuilder();
		outer:
		for (String[] p : pairs) {
			for (String d : dropKeys) {
				if (p[0].equalsIgnoreCase(d)) continue outer;
			}
			if (sb.length() > 0) sb.append('&');
			sb.append(p[0]).append('=').append(p[1]);
		}
		return sb.toString();
	}

	/** Percent-decoding that leaves malformed escapes and "+" as they are. */
	static String decode(String s, Charset cs) {
		if (s == null || s.indexOf('%') < 0) return s;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = 0;
		while (i < s.length()) {
			if (s.charAt(i) == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 3;
			} else {
				int cp = s.codePointAt(i);
				byte[] b = new String(Character.toChars(cp)).getBytes(cs);
				out.write(b, 0, b.length);
				i += Character.charCount(cp);
			}
		}
		return new String(out.toByteArray(), cs);
	}

	private static boolean isHex(char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}
}
