package com.pellator.merchantclient.util;

import android.content.Context;

import com.pellator.merchantclient.widget.ProgressDialogHelper;

class DownloadProgressDialog extends ProgressDialogHelper {
    final DownloadTask downloader;

    DownloadProgressDialog(DownloadTask downloader, Context context,
                           String title, String message, int icon, Boolean cancelable,
                           Boolean showBtn, Boolean showProgress) {
        super(context, title, message, icon, cancelable, showBtn, showProgress);
        this.downloader = downloader;
    }

    @Override
    public void cancel() {
        downloader.cancelled = true;
    }
}
