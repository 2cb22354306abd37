/*
 * Receives the price typed into the activity's input panel for a SearchCondition, and copies it
 * into the clicked view and the item's fuel field. An empty value shows a toast and reopens the
 * same panel with this callback, so the prompt repeats until a value is given. A changed value
 * also calls setHasMore(true) on the item. An unchanged one leaves the item as it was, and the
 * view's colour goes back to dark gray in every case.
 */
package com.pellator.merchantclient.adapter;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellator.merchantclient.R;
import com.pellator.merchantclient.model.SearchCondition;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.StringUtils;

class PriceEditCallback implements com.pellator.merchantclient.base.ValueCallback {
    final CurrentPriceClickListener outer;
    private final View view;
    private final SearchCondition item;

    PriceEditCallback(CurrentPriceClickListener listener, View view, SearchCondition item) {
        outer = listener;
        this.view = view;
        this.item = item;
    }

    @Override
    public void onResult(String s) {
        if(StringUtils.isEmpty(s)) {
            AppHelper.showToast(outer.adapter.activity, "价格必须填写。");
            outer.adapter.activity.showInput((TextView)view, outer.adapter.activity.getResources().getColor(R.color.dark_gray_text), outer.adapter.activity.getResources().getString(R.string.string_current_price_colon), item.getFuel(), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, this);
        } else            
        if(!s.equals(item.getFuel())) {
            if(view instanceof TextView)
                ((TextView)view).setText(s);
            if(view instanceof EditText)
                ((EditText)view).setText(s);
            item.setFuel(s);
            item.setHasMore(true);
        }
        ((TextView)view).setTextColor(outer.adapter.activity.getResources().getColor(R.color.dark_gray_text));
    }
}
