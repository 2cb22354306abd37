/*
 * Receives the unit typed into the input panel. When it differs from the item's keyword, it writes
 * the value to the clicked view and the item and sets hasMore. Either way the view's text colour
 * returns to dark gray.
 */
package com.pellator.merchantclient.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellator.merchantclient.R;
import com.pellator.merchantclient.model.SearchCondition;

class PriceUnitCallback implements com.pellator.merchantclient.base.ValueCallback {
    final PriceUnitClickListener outer;
    private final SearchCondition item;
    private final View view;

    PriceUnitCallback(PriceUnitClickListener listener, SearchCondition item, View view) {
        outer = listener;
        this.item = item;
        this.view = view;
    }

    @Override
    public void onResult(String s) {
        // Unlike the price callback, an empty value is accepted here.
        if(!s.equals(item.getKeyword())) {
            if(view instanceof TextView)
                ((TextView)view).setText(s);
            if(view instanceof EditText)
                ((EditText)view).setText(s);
            item.setKeyword(s);
            item.setHasMore(true);
        }
        ((TextView)view).setTextColor(outer.outer.activity.getResources().getColor(R.color.dark_gray_text));
    }
}
