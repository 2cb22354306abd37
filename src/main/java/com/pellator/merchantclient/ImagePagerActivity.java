/*
 * Shows a list of images in a swipeable pager, starting at a chosen page. The "data" extra
 * supplies the list to a UriPagerAdapter, and "defaultIndex" picks the first page, 0 if absent.
 */
package com.pellator.merchantclient;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.pellator.merchantclient.adapter.UriPagerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ImagePagerActivity extends FragmentActivity {

	private ViewPager viewPager;
	private UriPagerAdapter pagerAdapter;
	private List images;

	public static Intent newIntent(Activity activity, ArrayList images,
			int defaultIndex) {

		Intent intent = new Intent(activity, ImagePagerActivity.class);

		intent.putExtra("data", images);
		intent.putExtra("defaultIndex", defaultIndex);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);

		Serializable s = getIntent().getSerializableExtra("data");
		// If the extra is missing or not an ArrayList, images stays null and the adapter receives
		// that null.
		if (s != null && s instanceof ArrayList) {
			images = (ArrayList) s;
		}

		pagerAdapter = new UriPagerAdapter(getSupportFragmentManager(), images);

		viewPager = (ViewPager) findViewById(R.id.pager);

		viewPager.setAdapter(pagerAdapter);

		int index = getIntent().getIntExtra("defaultIndex", 0);
		viewPager.setCurrentItem(index);
	}
}
