/*
 * Starts editing a row's current price. The clicked TextView carries its SearchCondition as its
 * tag and is tinted red. The activity's numeric decimal input then opens, prefilled with the fuel
 * value, and a PriceEditCallback receives the entry.
 */
package com.pellator.merchantclient.adapter;

import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.pellator.merchantclient.R;
import com.pellator.merchantclient.model.SearchCondition;

class CurrentPriceClickListener implements View.OnClickListener {
	final RecordListAdapter adapter;

	CurrentPriceClickListener(RecordListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		SearchCondition sp = (SearchCondition) v.getTag();
		PriceEditCallback callback = new PriceEditCallback(this, v, sp);
		((TextView) v).setTextColor(Color.RED);
		adapter.activity.showInput((TextView) v, adapter.activity.getResources().getColor(R.color.dark_gray_text), adapter.activity.getResources().getString(R.string.string_current_price_colon), sp.getFuel(), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, callback);
		// Posts message 1 after 200 ms with arg1 set to page size + 1, so a page size of 4 sends
		// 5.
		adapter.handler.sendMessageDelayed(adapter.handler.obtainMessage(1, sp.getPageSize() + 1, 0), 200);
	}
}
