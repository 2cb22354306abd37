/*
 * Holds the state of one APK download shared by its helpers: startDownload shows a cancelable
 * progress dialog and starts a thread running DownloadRunnable, which fills contentLength and
 * downloadedBytes and posts to handler; the handler updates the dialog and calls installApk when
 * done. Fields are package-private so those helpers read and write them directly.
 */
package com.pellator.merchantclient.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.pellator.merchantclient.widget.ProgressDialogHelper;

import java.io.File;

public class DownloadTask {
	String url = null;
	String cacheDir = null;
	String apkPath = null;
	Activity activity = null;
	boolean cancelled = false;
	ProgressDialogHelper progressDialog = null;
	int downloadedBytes = 0;

	public DownloadTask(Activity activity, String url) {
	  this.activity = activity;
	  this.url = url;
	  this.cacheDir = StorageUtil.getAppDirectory(activity);
      if (StringUtils.isEmpty(url) == false) {
      	// The file name is the URL text after the last '/', so ".../app/v2.apk" gives cacheDir +
      	// "/v2.apk"; with an empty URL apkPath stays null.
      	this.apkPath = cacheDir + "/"+ url.substring(url.lastIndexOf("/")+1);
      }
	}
	void installApk() {
		File apkfile = new File(apkPath);
		if (!apkfile.exists()) {
			return;
		}

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
        activity.startActivity(intent);
        AppExitHelper.exitApp(activity);
	}
    /**
     * Created during construction, so it is bound to the constructing thread's Looper, which must
     * exist, and its messages run on that thread.
     */
    Handler handler = new ApkDownloadHandler(this);
    private Thread downloadThread;
    private Runnable downloadTask = new DownloadRunnable(this);
  	long contentLength = 0;
	public void startDownload(String title) {
		progressDialog = new DownloadProgressDialog(this, activity,
                title, null, 0, false, true, true );

		progressDialog.show();
    	// Each call makes a new thread and dialog, but the runnable and cancelled flag are shared,
    	// so a cancelled task stays cancelled.
    	downloadThread = new Thread(downloadTask);
        downloadThread.start();
	}
}
