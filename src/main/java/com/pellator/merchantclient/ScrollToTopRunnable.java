/*
 * Runnable that scrolls the ScrollView given at construction to position (0, 0) for
 * DailyImagesActivity.
 */
package com.pellator.merchantclient;

import android.widget.ScrollView;

final class ScrollToTopRunnable implements Runnable {
	final DailyImagesActivity activity;

	private final ScrollView scrollView;

	ScrollToTopRunnable(DailyImagesActivity activity, ScrollView pScrollView) {
        this.activity = activity;
		scrollView = pScrollView;
	}

	@Override
	public void run() {
		scrollView.scrollTo(0, 0);
	}
}
