/*
 * Opens the activity's input panel for the SearchCondition stored as the clicked view's tag. The
 * view is marked red until PriceUnitCallback sets it back to dark gray or the panel restores the
 * saved colour.
 */
package com.pellator.merchantclient.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.pellator.merchantclient.R;
import com.pellator.merchantclient.model.SearchCondition;

class PriceUnitClickListener implements android.view.View.OnClickListener {
    final RecordListAdapter outer;

    PriceUnitClickListener(RecordListAdapter adapter) {
        outer = adapter;
    }

    @Override
    public void onClick(View view) {
        SearchCondition item = (SearchCondition)view.getTag();
        PriceUnitCallback callback = new PriceUnitCallback(this, item, view);
        ((TextView)view).setTextColor(Color.RED);
        outer.activity.showInput((TextView)view, outer.activity.getResources().getColor(R.color.dark_gray_text), outer.activity.getResources().getString(R.string.string_price_unit_colon), item.getKeyword(), 8192, callback);
        // Posts a message with what 1 and arg1 set to the item's page size plus one to the
        // adapter's handler, 200 ms later.
        outer.handler.sendMessageDelayed(outer.handler.obtainMessage(1, item.getPageSize() + 1, 0), 200L);
    }
}
