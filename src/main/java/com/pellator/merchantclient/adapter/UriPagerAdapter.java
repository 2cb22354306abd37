package com.pellator.merchantclient.adapter;

import android.os.Bundle;
import android.support.v4.a.ae;
import android.support.v4.a.ar;
import android.support.v4.a.s;

import com.pellator.merchantclient.model.KeyValue;
import com.pellator.merchantclient.widget.ImageFragment;

import java.util.List;

/**
 * One ImageFragment per KeyValue item, with the item's value passed as the "uri" argument.
 */
public class UriPagerAdapter extends ar {

	private List items;
	
	public UriPagerAdapter(ae m,List list) {
		super(m);
		this.items = list;
	}

	// 创建指定位置的页面
	@Override
	public s a(int position) {
		s fragment = new ImageFragment();
		Bundle bundle = new Bundle();
		KeyValue item = (KeyValue) this.items.get(position);
		// A null entry still gets a fragment, only with an empty bundle.
		if(item != null){
			bundle.putString("uri", item.value);
		}
		fragment.b(bundle);
		return fragment;
	}

	// 页面数量
	@Override
	public int b() {
		return (this.items != null ? this.items.size() : 0);
	}
	
	// 页面标题
	@Override
	public CharSequence b(int position) {
		KeyValue item = (KeyValue) this.items.get(position);
		// 1-based position plus key, e.g. position 2 with key "front" gives "3.front". A null key
		// gives "3.".
		return item != null ? new StringBuilder(String.valueOf(position + 1)).append(".").append(item.key == null ? "" : item.key).toString() : super.b(position);
	}
}
