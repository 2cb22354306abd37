package com.pellator.merchantclient;

import android.support.v4.view.ViewPager;

/**
 * Keeps the activity's selected tab in step with the page swiped to; scroll events are ignored.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final CommonTabViewActivity activity;

	TabPageChangeListener(CommonTabViewActivity commonTabViewActivity) {
		activity = commonTabViewActivity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectTab(position);
	}

}
