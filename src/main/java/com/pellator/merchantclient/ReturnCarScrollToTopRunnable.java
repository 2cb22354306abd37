/*
 * Runnable that scrolls the ScrollView given at construction to position (0, 0) for
 * DailyReturnCarActivity.
 */
package com.pellator.merchantclient;

import android.widget.ScrollView;

final class ReturnCarScrollToTopRunnable implements Runnable {
	final DailyReturnCarActivity activity;

	private final ScrollView scrollView;

	ReturnCarScrollToTopRunnable(DailyReturnCarActivity activity, ScrollView pScrollView) {
        this.activity = activity;
		scrollView = pScrollView;
	}

	@Override
	public void run() {
		scrollView.scrollTo(0, 0);
	}
}
