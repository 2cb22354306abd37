/*
 * Keeps the selected tab in step with the pager: whenever a page is selected, selectTab gets its
 * position, and scroll events are ignored.
 */
package com.pellator.merchantclient;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final CommonTabViewActivity activity;

	TabPageChangeListener(CommonTabViewActivity commonTabViewActivity) {
		activity = commonTabViewActivity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectTab(position);
	}

}
