package com.pellator.merchantclient.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellator.merchantclient.R;
import com.pellator.merchantclient.base.ValueCallback;
import com.pellator.merchantclient.model.SearchCondition;

class OriginalPriceInputCallback implements ValueCallback {
	final OriginalPriceClickListener parent;
	private final SearchCondition sp;
	private final View view;

	OriginalPriceInputCallback(OriginalPriceClickListener parent, SearchCondition sp, View view) {
		this.parent = parent;
		this.sp = sp;
		this.view = view;
	}

	@Override
	public void onResult(String result) {
		// An unchanged value leaves the text as it is. A new value is shown, stored as the city
		// name, and sets hasMore. Either way the red highlight goes back to gray.
		if (!result.equals(sp.getCityName())) {
			if (view instanceof TextView) {
				((TextView) view).setText(result);
			}
			if (view instanceof EditText) {
				((EditText) view).setText(result);
			}
			sp.setCityName(result);
			sp.setHasMore(true);
		}
		((TextView) view).setTextColor(parent.adapter.activity.getResources().getColor(R.color.dark_gray_text));
	}
}
