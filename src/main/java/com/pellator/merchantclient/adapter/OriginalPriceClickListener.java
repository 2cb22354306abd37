/*
 * Starts editing a row's original price in the same way the current price click does. Here the
 * input is prefilled with the SearchCondition's city name, and the entry goes to an
 * OriginalPriceInputCallback, which writes it back and restores the gray text colour.
 */
package com.pellator.merchantclient.adapter;

import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.pellator.merchantclient.R;
import com.pellator.merchantclient.model.SearchCondition;

class OriginalPriceClickListener implements View.OnClickListener {
	final RecordListAdapter adapter;

	OriginalPriceClickListener(RecordListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		SearchCondition sp = (SearchCondition) v.getTag();
		OriginalPriceInputCallback callback = new OriginalPriceInputCallback(this, sp, v);
		((TextView) v).setTextColor(Color.RED);
		adapter.activity.showInput((TextView) v, adapter.activity.getResources().getColor(R.color.dark_gray_text), adapter.activity.getResources().getString(R.string.string_orginal_price_colon), sp.getCityName(), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, callback);
		// Sends message 1 after 200 ms with arg1 set to page size + 1, so a page size of 8 gives
		// 9.
		adapter.handler.sendMessageDelayed(adapter.handler.obtainMessage(1, sp.getPageSize() + 1, 0), 200);
	}
}
