/*
 * Pages the main screen's tab views held in IndexTabActivity.tabViews, adding a page's view to the
 * ViewPager when it is instantiated and removing the same view when it is destroyed.
 */
package com.pellator.merchantclient;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 主界面页面适配器
 */
class IndexTabPagerAdapter extends PagerAdapter {
	final IndexTabActivity activity;
	
	IndexTabPagerAdapter(IndexTabActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public int getItemPosition(Object obj) {
		return super.getItemPosition(obj);
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores what it receives, so the current page
		// is not kept across recreation.
		return null;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) activity.tabViews.get(position));
		return activity.tabViews.get(position);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

    @Override
	public void startUpdate(View container) {
	}

    @Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) activity.tabViews.get(position));

	}

    @Override
	public boolean isViewFromObject(View container, Object object) {
		return container == object;
	}

    @Override
	public int getCount() {
		// The page count follows the list size, so the list must not change without notifying the
		// adapter.
		return activity.tabViews.size();
	}

    @Override
	public void finishUpdate(View container) {
	}
}
