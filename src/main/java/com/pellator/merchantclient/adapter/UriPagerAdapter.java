/*
 * Pager adapter that shows one ImageFragment per KeyValue. It hands each item's value to its
 * fragment as the uri argument and titles each page with its position and key.
 */
package com.pellator.merchantclient.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pellator.merchantclient.model.KeyValue;
import com.pellator.merchantclient.widget.ImageFragment;

import java.util.List;

public class UriPagerAdapter extends FragmentStatePagerAdapter {

	private List items;
	
	public UriPagerAdapter(FragmentManager m,List list) {
		super(m);
		this.items = list;
	}

	// 创建指定位置的页面
	@Override
	public Fragment getItem(int position) {
		// A new fragment is built on every call. A null item gives a fragment with no uri
		// argument.
		Fragment fragment = new ImageFragment();
		Bundle bundle = new Bundle();
		KeyValue item = (KeyValue) this.items.get(position);
		if(item != null){
			bundle.putString("uri", item.value);
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	// 页面数量
	@Override
	public int getCount() {
		return (this.items != null ? this.items.size() : 0);
	}
	
	// 页面标题
	@Override
	public CharSequence getPageTitle(int position) {
		KeyValue item = (KeyValue) this.items.get(position);
		// Titles count from 1. For example, position 0 with key Front gives 1.Front, and a null
		// key leaves only the number and dot.
		return item != null ? new StringBuilder(String.valueOf(position + 1)).append(".").append(item.key == null ? "" : item.key).toString() : super.getPageTitle(position);

	}
}
