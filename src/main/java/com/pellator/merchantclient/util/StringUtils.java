/*
 * String helpers that treat null, "" and the literal text "null" alike as empty, plus query-string
 * parsing and building and extraction of error codes and messages from JSON replies.
 */
package com.pellator.merchantclient.util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {
	public static String trimToEmpty(String value) { 
		// The "null" check runs before trimming, so " null " comes back as "null".
		if (value == null || value.equals("null"))
			return ""; 
		return value.trim(); 
	}
	public static String toStringOrDefault(Object value, String defaultValue)
	{
		if (value == null) {
			return defaultValue; 
		}
		
		String strValue;
		// Strings are trimmed and "null" or "NULL" become ""; other objects use trimmed toString,
		// and only a real null gets defaultValue.
		if (value instanceof String) {
			strValue = ((String) value).trim();
			if (strValue.equals("null") || strValue.equals("NULL"))
				strValue = "";
		}
		else
			strValue = value.toString().trim();
		return strValue; 
	}
	public static String abbreviate(String text) {
		
		String abbr = text; 
		// Texts under 90 characters come back unchanged; longer ones become their first 75
		// characters plus "...".
		if (text.length() < 90)
			return abbr;

       	abbr = text.substring(0, 75); 
		abbr = abbr + "..."; 
		
		return abbr;
	}

    public static boolean isNumeric(String val)
    {
    	if (isEmpty(val)) {
    		return false;
    	}
        // Accepts an optional sign with digits and an optional fraction, or a bare fraction such
        // as ".5"; "1e5" and "1." are rejected.
        return val.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
    }
    public static HashMap parseQueryString(String urlParams)
    {
    	HashMap params = new HashMap();
    	if (isEmpty(urlParams) || "?".equals(urlParams)) { 
    		return params;
    	}
    	
    	if (urlParams.charAt(0) == '?') {
    		urlParams = urlParams.substring(1);
    	}

    	String[] pairs = urlParams.split("&");
		for (int i = 0, l = pairs.length; i < l; i++)
		{
			int pos = pairs[i].indexOf("=");
			// pos > 0 skips pairs without '=' or with an empty name; values are not URL-decoded
			// and a repeated name keeps its last value.
			if (pos > 0)
			{
				params.put(pairs[i].substring(0, pos), pairs[i].substring(pos+1));
			}
		}

    	return params;
    }
    public static String buildQueryString(HashMap params)
    {
    	String queryString = "";
    	
    	if (params == null || params.size() < 1) {
    		return queryString;
    	}
    	
    	for (Object key : params.keySet()) {
    		// Pairs follow HashMap key order and values are not encoded.
    		queryString += "&" + key + "=" + (String) params.get(key);
    	}

    	if (queryString.length() > 0) {
    		// Drops the leading '&' added before the first pair.
    		queryString = queryString.substring(1);
    	}
    	
    	return queryString;
    }
    public static final boolean isEmpty( String value ) {
    	return value == null ||  value.equals("") ||value.equals("null");
    }
    
	public static int parseErrorCode(String message) {
		int code = -1;
		
		if (StringUtils.isEmpty(message))
			return code;

		try {
			JSONObject result = new JSONObject(message);
	
			String[] keys = new String[] { "error", "errorcode", "errorCode" };
			int value = Integer.MIN_VALUE;
			for (String key : keys) {
				// The first key holding an int wins; the sentinel marks a key as missing.
				value = result.optInt(key, Integer.MIN_VALUE);
				if (value != Integer.MIN_VALUE) {
					code = value;
					break;
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stays -1 for empty input, invalid JSON or none of the keys present.
		return code;
	}
	
	public static String parseErrorMessage(String message) {
		String value = "";
		
		if (StringUtils.isEmpty(message))
			return value;
		
		try {
			JSONObject result = new JSONObject(message);
	
			String[] keys = new String[] { "info", "message", "errorInfo" };
			for (String key : keys) {
				// optString returns "" for a missing key, so the loop moves on to the next one.
				value = result.optString(key);
				if (StringUtils.isEmpty(value) == false) {
					return value;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
}
