/*
 * OK handler of the update dialog: starts a DownloadTask for the package URL, passing a fixed
 * progress text.
 */
package com.pellator.merchantclient.util;

import android.app.Activity;
import android.view.View;

/**
 * OK of the update prompt: downloads the package and installs it through DownloadTask.
 */
class UpdateClickListener implements View.OnClickListener {
    private final Activity activity;
    private final String url;

    UpdateClickListener(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // A new task is created on every press.
        new DownloadTask(activity, url).startDownload("正在下载新版本");
    }
}
