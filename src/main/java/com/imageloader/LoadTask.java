/*
 * Runs one picture request from ImageOptions.display. The background step makes sure the URL's
 * disk file exists, downloading it if needed, then decodes it and fits it when a width was given.
 * The main-thread step stores a decoded bitmap in the shared memory cache under the request key.
 * It shows that bitmap, or the failed picture, only if the view's latest request still has this
 * key.
 */
package com.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.imageloader.core.model.ScaleMode;
import com.imageloader.core.task.ResizeTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one picture into the disk cache (unless it is there already), decodes it, fits it to
 * the asked size and hands it to the view on the main thread.
 */
class LoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final ImageOptions loader;
    private final ImageView view;
    private final String url;
    private final String key;
    private final int width;
    private final int height;
    private final ScaleMode mode;
    private final Bitmap failed;

    LoadTask(ImageOptions loader, ImageView view, String url, String key, int width, int height,
             ScaleMode mode, Bitmap failed) {
        this.loader = loader;
        this.view = view;
        this.url = url;
        this.key = key;
        this.width = width;
        this.height = height;
        this.mode = mode;
        this.failed = failed;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // An existing file skips the network, since download only ever renames a fully copied temp
        // file to this name.
        File file = loader.getCacheFile(url);
        try {
            if (!file.exists()) {
                download(file);
            }
        } catch (IOException e) {
            Log.w("ImageOptions", url + ": " + e.getMessage());
            // Null makes onPostExecute show the failed picture instead.
            return null;
        }
        // decodeFile returns null for a missing or undecodable file, which then counts as a
        // failure.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // width is non-zero only for sized requests, so mode is never none here.
        if (bitmap != null && width > 0) {
            bitmap = ResizeTask.resize(bitmap, width, height, mode);
        }
        return bitmap;
    }

    /**
     * Written to a temporary file first, so a broken download never counts as cached.
     */
    private void download(File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            // Any status other than 200 is a failure and no file is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // createTempFile needs the images directory to exist.
            loader.cacheDir.mkdirs();
            File temp = File.createTempFile("load", ".tmp", loader.cacheDir);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
            // If the rename fails, the temp file is removed and the cache file is left as it was,
            // so decoding may yield null and show the failed picture.
            if (!temp.renameTo(file)) {
                temp.delete();
            }
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            // Cached even when the view has moved on, so a later request for the same key is an
            // immediate hit.
            loader.memoryCache.put(key, bitmap);
        }
        // A view asked for another picture meanwhile keeps that one.
        if (key.equals(loader.requests.get(view))) {
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else if (failed != null) {
                view.setImageBitmap(failed);
            }
        }
    }
}
