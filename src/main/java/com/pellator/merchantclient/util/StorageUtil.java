/*
 * Picks app-specific directories, preferring external storage and falling back to internal storage
 * when getExternalFilesDir or getExternalCacheDir returns null.
 */
package com.pellator.merchantclient.util;

import android.content.Context;

import java.io.File;

/**
 * App-specific storage: the external files directory (internal files when it is not mounted)
 * and the cache directory.
 */
public class StorageUtil {

	/**
	 * Root of the app's external storage; null when that storage is not available.
	 */
	public static File getSdCardRoot(Context context) {
		return context.getExternalFilesDir(null);
	}

	/**
	 * Existing directory for downloads such as the update package.
	 */
	public static String getAppDirectory(Context context) {
		File root = getSdCardRoot(context);
		// Falls back to the internal files directory, so the result is never built from a null
		// root.
		return (root != null ? root : context.getFilesDir()).getAbsolutePath();
	}

	/**
	 * A file (not created) in the app's cache directory, whose directory exists.
	 */
	public static File createCacheFile(Context context, String name) {
		File dir = context.getExternalCacheDir();
		// Null when external storage is unavailable, so the internal cache directory is used
		// instead.
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return new File(dir, name);
	}
}
