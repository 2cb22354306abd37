/*
 * Decodes the two placeholder drawables fresh on each call and encodes bitmaps to JPEG bytes in
 * memory.
 */
package com.pellator.merchantclient.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pellator.merchantclient.R;

import java.io.ByteArrayOutputStream;

/**
 * The loading and placeholder pictures of the image views, and JPEG encoding.
 */
public class BitmapHelper {

    public static Bitmap getLoadingBitmap(Context context) {
        // Returns a new bitmap on each call; callers keep it if they reuse it.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_loading);
    }

    public static Bitmap getPlaceholder(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_placeholder);
    }

    public static byte[] compressToJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality runs from 0 to 100; the whole JPEG is held in memory before it is returned.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
