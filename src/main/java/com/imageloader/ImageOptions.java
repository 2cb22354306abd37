/*
 * Serves pictures to image views through one process-wide instance that holds a byte-bounded
 * memory cache, a disk cache directory and a map from each view to the key it last asked for.
 * display answers from memory when it can. Otherwise it starts a LoadTask on the thread pool,
 * which fills the URL's disk file and then, back on the main thread, the memory cache. The task
 * shows the result only if the view's map entry still matches.
 */
package com.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.imageloader.core.model.ScaleMode;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Small image loader: fetches a picture by HTTP GET off the main thread, keeps it in a memory
 * cache and in a disk cache (app cache dir/images) and sets it on the ImageView on the main
 * thread. A view shows only the last picture asked for it.
 */
public class ImageOptions {
    private static ImageOptions instance;
    final File cacheDir;
    final LruCache<String, Bitmap> memoryCache;
    /**
     * Weak keys keep a discarded view from being held here.
     */
    final Map<ImageView, String> requests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private ImageOptions(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        // One eighth of the heap limit, in bytes: a 256 MB limit gives a 32 MB cache.
        memoryCache = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    public static synchronized ImageOptions getInstance(Context context) {
        if (instance == null) {
            // Uses the application context, so creating the shared instance ties it to no
            // activity.
            instance = new ImageOptions(context.getApplicationContext());
        }
        return instance;
    }

    public void display(ImageView view, String url) {
        display(view, url, null, null);
    }

    public void displayImage(ImageView view, String url) {
        display(view, url, null, null);
    }

    /**
     * loading is shown while the picture is fetched, failed when it cannot be had.
     */
    public void display(ImageView view, String url, Bitmap loading, Bitmap failed) {
        display(view, url, 0, 0, loading, failed, ScaleMode.none);
    }

    /**
     * Sized display: the picture is fitted to width x height by mode (see ResizeTask.resize)
     * before it is shown.
     */
    public void display(ImageView view, String url, int width, int height, Bitmap loading, Bitmap failed,
                        ScaleMode mode) {
        if (url == null || url.length() == 0) {
            // Dropping the entry means any task still running for this view finds no match and
            // leaves the view alone.
            requests.remove(view);
            if (failed != null) {
                view.setImageBitmap(failed);
            }
            return;
        }
        boolean sized = width > 0 && height > 0 && mode != null && mode != ScaleMode.none;
        // Sized requests get their own memory key, such as url#120x80horizontal, so one URL fitted
        // two ways caches two bitmaps while the disk file stays one per URL.
        String key = sized ? url + "#" + width + "x" + height + mode : url;
        // Recorded before the cache lookup, so even an immediate hit replaces any older pending
        // request for the view.
        requests.put(view, key);
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        if (loading != null) {
            view.setImageBitmap(loading);
        }
        // Width 0 tells LoadTask not to resize; height and mode are passed on as given.
        new LoadTask(this, view, url, key, sized ? width : 0, height, mode, failed)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    File getCacheFile(String url) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The disk file name is the hex MD5 of the URL, one file per URL whatever size was
            // asked; hashCode hex is the fallback.
            return new File(cacheDir, new BigInteger(1, md5.digest(url.getBytes())).toString(16));
        } catch (NoSuchAlgorithmException e) {
            return new File(cacheDir, Integer.toHexString(url.hashCode()));
        }
    }

    /**
     * Bytes held by the disk cache.
     */
    public long getSize() {
        long size = 0;
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Empties the memory cache.
     */
    public void clear() {
        memoryCache.evictAll();
    }

    /**
     * Empties the disk cache.
     */
    public void clearCache() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
