/*
 * Memory cache of bitmaps whose capacity counts pixel bytes, so the LRU evicts by memory used
 * rather than by entry count.
 */
package com.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of the loader, measured in bitmap bytes.
 */
class BitmapCache extends LruCache<String, Bitmap> {

    BitmapCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
