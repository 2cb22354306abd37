/*
 * ImageView that can force its size to follow a width:height ratio. setAspectRatio stores the mode
 * and the ratio. On each setFrame, vertical mode keeps the height and recomputes the width, and
 * horizontal mode keeps the width and recomputes the height. On a mismatch it moves the frame
 * edge, updates the minimum size and layout params, and starts a ResizeTask with the new size.
 */
package com.pellator.merchantclient.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.imageloader.core.model.ScaleMode;
import com.imageloader.core.task.ResizeTask;

public class LImageView extends ImageView {

	private ScaleMode scaleMode = ScaleMode.none;
	private int ratioWidth;
	private int ratioHeight;
	/**
	 * Counts the ratio corrections made in setFrame.
	 */
	private int adjustCount = 0;

	public LImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LImageView(Context context) {
		super(context);
	}

	public void setAspectRatio(ScaleMode scaleMode, int ratioWidth, int ratioHeight) {
		this.scaleMode = scaleMode;
		this.ratioWidth = ratioWidth;
		this.ratioHeight = ratioHeight;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.ImageView#onFocusChanged(boolean, int,
	 * android.graphics.Rect)
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.ImageView#onWindowVisibilityChanged(int)
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.ImageView#setFrame(int, int, int, int)
	 */
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// A zero ratio part, a zero-sized frame or no mode leaves the layout untouched; this also
		// keeps the ratio below from dividing by a zero ratioHeight.
		if (ratioWidth == 0 || ratioHeight == 0 || width == 0 || height == 0 || scaleMode == null
				|| scaleMode == ScaleMode.none) {
			return super.setFrame(l, t, r, b);
		}
		double ratio = (double) ratioWidth / (double) ratioHeight;
		switch (scaleMode) {
		case vertical: {
			// Example: ratio 4:3 and height 300 give v_width = round(1.333 * 300) = 400, so a
			// 350-wide frame has its right edge moved out by 50.
			int v_width = Math.round((float) (ratio * height));
			if (v_width != width) {
				adjustCount++;
				r = r + (v_width - width);
				setMinimumWidth(v_width);
				ViewGroup.LayoutParams params = getLayoutParams();
				params.width = v_width;
				// Layout params are updated too, so the next layout pass asks for the corrected
				// width instead of undoing it.
				setLayoutParams(params);
				new ResizeTask(this, v_width, height, scaleMode).execute();
			}
			break;
		}
		case horizontal: {
			// Example: ratio 2:1 and width 600 give h_height = 300.
			int h_height = Math.round((float) (width / ratio));
			if (h_height != height) {
				adjustCount++;
				b = b + (h_height - height);
				setMinimumHeight(h_height);
				ViewGroup.LayoutParams params = getLayoutParams();
				params.height = h_height;
				setLayoutParams(params);
				new ResizeTask(this, width, h_height, scaleMode).execute();
			}
			break;
		}
		}
		return super.setFrame(l, t, r, b);
	}
}
