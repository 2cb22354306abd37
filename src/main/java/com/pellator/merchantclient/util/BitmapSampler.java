/*
 * Two-pass decode: bounds first, then the pixels at the chosen sample size.
 */
package com.pellator.merchantclient.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a picture file at a reduced size: the largest power-of-two step that keeps it at least
 * as big as the asked width and height.
 */
public class BitmapSampler {

    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions into options; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // A size of 0 (a view not laid out yet) decodes at full size.
        if (reqWidth > 0 && reqHeight > 0) {
            // A 4000x3000 file asked at 1000x700 doubles to 2 and then 4, stops because 4000/8 is
            // under 1000, and decodes at 1000x750.
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
