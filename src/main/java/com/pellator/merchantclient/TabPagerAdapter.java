/*
 * Serves the activity's prebuilt tabViews as ViewPager pages, one page per view. instantiateItem
 * adds the view at that index and returns it as the page key, destroyItem removes it again, and
 * isViewFromObject compares by identity. No pager state is saved or restored.
 */
package com.pellator.merchantclient;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class TabPagerAdapter extends PagerAdapter {
	final CommonTabViewActivity activity;
	private int skipCount = 0;

	TabPagerAdapter(CommonTabViewActivity commonTabViewActivity) {
		activity = commonTabViewActivity;
	}

	@Override
	public int getItemPosition(Object object) {
		// While skipCount is positive, each call reports the page as gone and counts down, so that
		// many pages are rebuilt on the next data change.
		if (skipCount > 0) {
			skipCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public Object instantiateItem(View view, int index) {
		((ViewPager) view).addView(activity.tabViews.get(index));
		return activity.tabViews.get(index);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public void startUpdate(View arg0) {
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView(activity.tabViews.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return activity.tabViews.size();
	}

	@Override
	public void finishUpdate(View arg0) {
	}

}
