/*
 * Looks up saved replies by command name; only MNT_Init has one, read from prefs.
 */
package com.pellator.merchantclient.util;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Offline answers for HttpRequest.sendCached: the last MNT_Init reply, which InitCallback keeps
 * in prefs (PER_INIT_CONTENT). Other commands have no offline answer.
 */
public class ResponseCache {

	/**
	 * Fixed-size list from Arrays.asList; adding or removing throws UnsupportedOperationException.
	 */
	private static final List<String> API_NAMES = Arrays.asList("MNT_Init");

	public static List<String> getApiNames() {
		return API_NAMES;
	}

	/**
	 * The signature (the caller's extra value) does not select among saved replies; "" means none
	 * is saved.
	 */
	public static String getCachedResponse(Context context, String cmd, String signature) {
		if ("MNT_Init".equals(cmd)) {
			return (String) PrefsUtils.getValue(context, "PER_INIT_CONTENT", "KEY_INIT_CONTENT", "");
		}
		// Unknown commands also get "", the same as a missing save.
		return "";
	}
}
