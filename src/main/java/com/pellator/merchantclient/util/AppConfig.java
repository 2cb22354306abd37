/*
 * Holds process-wide settings. The base URL is read once from prefs, or from the first url_base
 * entry when the pref is empty, and then served from a static field. Page URLs are that value with
 * the page name appended directly.
 */
package com.pellator.merchantclient.util;

import android.content.Context;

import com.pellator.JJHApplication;
import com.pellator.merchantclient.R;

/**
 * App settings: the debug flag and the server base URL (pref KEY_BASE_URL, else the first entry
 * of R.array.url_base), with the web pages served under it.
 */
public class AppConfig {

	public static boolean isDebug = false;
	/**
	 * Cleared when the base URL is changed, so the next loadBaseUrl reads it again.
	 */
	public static boolean baseUrlLoaded = false;
	private static String baseUrl = "";

	public static String loadBaseUrl(Context context) {
		if (!baseUrlLoaded) {
			baseUrl = (String) PrefsUtils.getValue(context, "KEY_BASE_URL", "KEY_BASE_URL", "");
			if (StringUtils.isEmpty(baseUrl)) {
				baseUrl = context.getResources().getStringArray(R.array.url_base)[0];
			}
			baseUrlLoaded = true;
		}
		return baseUrl;
	}

	public static String getAboutUrl() {
		return getPageUrl("about.html");
	}

	public static String getUserAgreementUrl() {
		return getPageUrl("agreement.html");
	}

	public static String getHelpUrl() {
		return getPageUrl("help.html");
	}

	public static String getMiuiNotifyUrl() {
		return getPageUrl("miui.html");
	}

	private static String getPageUrl(String page) {
		// No separator is added, so the base must end in a slash for a page such as about.html to
		// resolve under it.
		return loadBaseUrl(JJHApplication.getAppContext()) + page;
	}
}
