/*
 * Starts a keyword search from the search box's IME search action or an Enter key-down, at most
 * once per second.
 */
package com.pellator.merchantclient;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pellator.merchantclient.util.StringUtils;

import java.util.Calendar;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    SearchEditorActionListener(SearchActivity activity_) {

        activity = activity_;
    }

    final SearchActivity activity;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent evt) {

        long now = Calendar.getInstance().getTimeInMillis();

        // ignore repeated actions within one second
        if (now - activity.lastClickTime > 1000
                && (actionId == EditorInfo.IME_ACTION_SEARCH
                || (evt != null && evt.getKeyCode() == KeyEvent.KEYCODE_ENTER && evt
                .getAction() == KeyEvent.ACTION_DOWN))) {

            String keyword = activity.inputEdit.getText().toString().trim();

            // A blank or whitespace-only keyword starts nothing and leaves lastClickTime
            // unchanged.
            if (!StringUtils.isEmpty(keyword)) {

                activity.searchDelayed(keyword);

                activity.openOrderList(keyword);
                // The one-second window starts only after a search was actually launched.
                activity.lastClickTime = now;

                // Returns false after a search and true in every other case, including ignored
                // repeats.
                return false;
            }
        }

        return true;
    }
}
