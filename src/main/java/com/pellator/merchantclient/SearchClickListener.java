/*
 * Starts SearchActivity from a CommonTabViewActivity, passing on the merchanttype extra the
 * activity was started with, or 0 when that extra is absent.
 */
package com.pellator.merchantclient;

import android.content.Intent;
import android.view.View;

class SearchClickListener implements View.OnClickListener {

    final CommonTabViewActivity activity;

    SearchClickListener(CommonTabViewActivity commonTabViewActivity) {
        activity = commonTabViewActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SearchActivity.class);
        int merchantType = activity.getIntent().getIntExtra("merchanttype", 0);
        intent.putExtra("merchanttype", merchantType);
        activity.startActivity(intent);
    }
}
