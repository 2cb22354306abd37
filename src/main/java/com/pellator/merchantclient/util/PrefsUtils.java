/*
 * Typed wrapper over SharedPreferences: every call opens the named file in multi-process mode, and
 * putValue and getValue pick the typed setter or getter from the runtime type of the value or
 * default, covering String, Boolean, Integer, Float and Long.
 */
package com.pellator.merchantclient.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PrefsUtils {
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static SharedPreferences getPrefs(Context context, String key) {
		// Multi-process mode checks the file for changes on each open, so values written by
		// another process are seen.
		int flag = Context.MODE_MULTI_PROCESS;
		return context.getSharedPreferences(key, flag);
	}
	
	/**
	 * Removes the entry only when its stored string is non-empty and not "null"; empty or missing
	 * values stay, and a non-string value makes getString throw ClassCastException.
	 */
	public static void removeIfEmpty(Context context, String key, String prefsKey) {
		SharedPreferences settings = getPrefs(context, key);
		
		String prefsValue = settings.getString(prefsKey, "");
		if (StringUtils.isEmpty(prefsValue) == false) {
			SharedPreferences.Editor editor = settings.edit();
			editor.remove(prefsKey);
			editor.commit();
		}		
	}
	
	public static void putValue(Context context, String key, String prefsKey, Object value) {
		SharedPreferences settings = getPrefs(context, key);
		
		SharedPreferences.Editor editor = settings.edit();
		// Removals in an editor apply before puts, so a supported value still lands while an old
		// value of another type is cleared; with an unsupported type or null the key just ends up
		// removed.
		editor.remove(prefsKey);
        if (value instanceof String)
        {
            editor.putString(prefsKey, (String)value);
        }
        else if (value instanceof Boolean)
        {
            editor.putBoolean(prefsKey, (Boolean)value);
        }
        else if (value instanceof Integer)
        {
            editor.putInt(prefsKey, (Integer)value);
        }
        else if (value instanceof Float)
        {
            editor.putFloat(prefsKey, (Float)value);
        }
        else if (value instanceof Long)
        {
            editor.putLong(prefsKey, (Long)value);
        }
        // commit writes synchronously on the calling thread.
        editor.commit();
	}
	/**
	 * settingsKey names the file and key the entry; a null or unsupported default returns null,
	 * and a stored value of another type than the default throws ClassCastException.
	 */
	public static Object getValue(Context context, String settingsKey, String key, Object preDefVal) {
		SharedPreferences settings = getPrefs(context, settingsKey);
		
		Object value = null;
        if (preDefVal instanceof String)
        {
            value = settings.getString(key, (String) preDefVal);
        }
        else if (preDefVal instanceof Boolean)
        {
            value = settings.getBoolean(key, (Boolean) preDefVal);
        }
        else if (preDefVal instanceof Integer)
        {
            value = settings.getInt(key, (Integer) preDefVal);
        }
        else if (preDefVal instanceof Float)
        {
            value = settings.getFloat(key, (Float) preDefVal);
        }
        else if (preDefVal instanceof Long)
        {
            value = settings.getLong(key, (Long) preDefVal);
        }
        return value;
	}
}
