/*
 * Progress dialog for a DownloadTask whose cancel sets the task's cancelled flag without calling
 * the superclass version; the worker loop reads that flag after each written chunk and stops.
 */
package com.pellator.merchantclient.util;

import android.content.Context;

import com.pellator.merchantclient.widget.ProgressDialogHelper;

class DownloadProgressDialog extends ProgressDialogHelper {
    final DownloadTask downloader;

    DownloadProgressDialog(DownloadTask downloader, Context context,
                           String title, String message, int icon, Boolean spinnerStyle,
                           Boolean cancelable, Boolean showCancelButton) {
        super(context, title, message, icon, spinnerStyle, cancelable, showCancelButton);
        this.downloader = downloader;
    }

    @Override
    public void cancel() {
        downloader.cancelled = true;
    }
}
