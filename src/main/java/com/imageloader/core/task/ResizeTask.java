/*
 * Fits bitmaps into a fixed box, either for LoadTask or for a view already on screen. The task
 * form takes the view's current bitmap on the calling thread and resizes it in the background. It
 * swaps the result in only when the view still shows that same bitmap object.
 */
package com.imageloader.core.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.imageloader.core.model.ScaleMode;

/**
 * Refits the bitmap an ImageView shows to a new width and height off the main thread, and puts
 * the result back if the view still shows the same bitmap.
 */
public class ResizeTask extends AsyncTask<Void, Void, Bitmap> {
    private final ImageView view;
    private final int width;
    private final int height;
    private final ScaleMode mode;
    private final Bitmap source;

    public ResizeTask(ImageView view, int width, int height, ScaleMode mode) {
        this.view = view;
        this.width = width;
        this.height = height;
        this.mode = mode;
        Drawable drawable = view.getDrawable();
        // Anything other than a BitmapDrawable leaves source null, and the task then does nothing.
        this.source = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return source == null ? null : resize(source, width, height, mode);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        Drawable drawable = view.getDrawable();
        // Compared by identity, so a view given a different bitmap in the meantime keeps it.
        if (bitmap != null && drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() == source) {
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * Scales the source to the kept side (the width, or the height in vertical mode), centres it
     * on a width x height bitmap and cuts off what overflows the other side.
     */
    public static Bitmap resize(Bitmap source, int width, int height, ScaleMode mode) {
        // Any mode other than vertical, none included, scales by width.
        float scale = mode == ScaleMode.vertical ? (float) height / source.getHeight()
                : (float) width / source.getWidth();
        float w = source.getWidth() * scale;
        float h = source.getHeight() * scale;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // For a 400x200 source in a 100x100 box, horizontal gives scale 0.25 and rect
        // (0,25,100,75), leaving empty bands above and below. Vertical gives scale 0.5 and rect
        // (-50,0,150,100), cutting 50 px off each side.
        RectF target = new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        new Canvas(result).drawBitmap(source, null, target, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
