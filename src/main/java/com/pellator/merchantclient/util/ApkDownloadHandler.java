/*
 * Turns message codes posted by the download worker into UI changes on the looper thread this
 * handler was built on: 4 sets the progress maximum from the content length, 1 pushes the byte
 * count, 2 ends the download and 3 reports the error text carried in msg.obj. All state is read
 * from the shared DownloadTask, which the worker fills in before posting.
 */
package com.pellator.merchantclient.util;

import android.os.Handler;
import android.os.Message;

import com.pellator.merchantclient.widget.ConfirmDialog;
import com.pellator.merchantclient.widget.MessageDialog;

class ApkDownloadHandler extends Handler{
    final DownloadTask downloader;

    ApkDownloadHandler(DownloadTask downloader) {
        super();
        this.downloader = downloader;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // downloadedBytes is read when the message is handled, not when it was posted, so
                // several queued messages can show the same later count.
                downloader.progressDialog.setProgress(downloader.downloadedBytes);
                break;
            case 2:
                // A length above 500000 bytes is taken as a real package and handed to installApk;
                // anything smaller closes the dialog and shows the failure alert instead.
                if (downloader.contentLength > 500000) {
                    downloader.installApk();
                } else {
                    downloader.progressDialog.dismiss();
                    MessageDialog myalert = MessageDialog.createAlert(downloader.activity, "提示",
                            "安装包下载失败", "确定");
                    myalert.show();
                }
                break;
            case 3:
                String errMsg = (String) msg.obj;
                new ConfirmDialog(downloader.activity, "错误提示", errMsg);
                break;
            case 4:
                //设置最大进度条
                downloader.progressDialog.setMaxProgress((int) downloader.contentLength);
        }
    }
}
