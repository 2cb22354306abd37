/*
 * Keeps IndexTabActivity's tabs in step with its ViewPager: a selected page selects the matching
 * tab unless the activity's tabClicked flag is set, and scroll callbacks are ignored.
 */
package com.pellator.merchantclient;

import android.support.v4.view.ViewPager;

class IndexTabPageChangeListener implements ViewPager.OnPageChangeListener {
	final IndexTabActivity activity;


	IndexTabPageChangeListener(IndexTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (!activity.tabClicked) {
			activity.selectTab(position);
		}
	}
}
