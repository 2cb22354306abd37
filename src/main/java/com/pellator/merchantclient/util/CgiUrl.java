/*
 * Returns AppConfig's cached base URL, loading it with the application context if needed.
 */
package com.pellator.merchantclient.util;

import com.pellator.JJHApplication;

/**
 * Address every command is POSTed to: the chosen server base URL (see AppConfig).
 */
public class CgiUrl {

	public static String getCgiUrl() {
		return AppConfig.loadBaseUrl(JJHApplication.getAppContext());
	}
}
