/*
 * Handler that clears cached data on any message it receives. It deletes stored pictures and
 * clears the image cache, then has the activity recompute its cache size.
 */
package com.pellator.merchantclient;

import android.os.Handler;
import android.os.Message;

import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.DataUtils;

class TabMoreHandler extends Handler {
    final TabMoreActivity activity;

    TabMoreHandler(TabMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DataUtils.clearPics(activity);
        // Pending messages with the same what are dropped, so several queued requests collapse
        // into this one pass.
        removeMessages(msg.what);
        AppHelper.getImageOptions(activity).clearCache();
        activity.refreshCacheSize();
    }
}
