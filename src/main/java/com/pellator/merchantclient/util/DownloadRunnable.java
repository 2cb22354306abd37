/*
 * Background body of the download: fetches DownloadTask.url with Apache HttpClient, writes the
 * body to apkPath in 1024-byte chunks and reports through the task's handler with codes 4 (length
 * known), 1 (after each chunk), 2 (finished or too small) and 3 (error text in obj). contentLength
 * and downloadedBytes are written here and read by the handler on its own thread.
 */
package com.pellator.merchantclient.util;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadRunnable implements Runnable {
    final DownloadTask downloader;

    DownloadRunnable(DownloadTask downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(downloader.url);
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            // The length is -1 when the server sends none, which falls into the small-body branch.
            downloader.contentLength = entity.getContentLength();
            // Bodies under 500000 bytes are not written; code 2 is posted directly and the handler
            // shows the failure alert.
            if (downloader.contentLength >= 500000) {
                downloader.handler.sendEmptyMessage(4);
                InputStream is = entity.getContent();
                File dir = new File(downloader.cacheDir);
                //如果文件夹不存在
                if(dir.exists() == false) {
                    // mkdir creates only the last directory level, so its parent must already
                    // exist.
                    dir.mkdir();
                }
                //删除原有文件
                String apkFileName = downloader.apkPath;      //保存路径
                File ApkFile = new File(apkFileName);
                if(ApkFile.isFile() && ApkFile.exists()) {
                    ApkFile.delete();
                }

                //创建新的APK文件
                ApkFile = new File(apkFileName);
                FileOutputStream FOS = new FileOutputStream(ApkFile);

                int count = 0;
                byte[] buf = new byte[1024];
                downloader.downloadedBytes = 0;
                while ( true ) {
                    count = is.read(buf);
                    // read returns -1 at end of stream, and 0 is treated as the end too; posting 2
                    // here is the only path to installApk.
                    if (count <= 0) {
                        downloader.handler.sendEmptyMessage(2);
                        break;
                    }
                    downloader.downloadedBytes += count;
                    // One message per chunk: a 2000000-byte body posts about 1954 progress
                    // messages.
                    downloader.handler.sendEmptyMessage(1);
                    FOS.write(buf, 0, count);
                    //如果下载被取消，结束下载
                    if (downloader.cancelled) {
                        // A cancelled download leaves without posting 2, so neither install nor
                        // alert follows.
                        break;
                    }
                }

                FOS.close();
                is.close();
            } else {
                downloader.handler.sendEmptyMessage(2);
            }
        } catch (MalformedURLException | IllegalArgumentException e) {
            Message msg = downloader.handler.obtainMessage(3);
            msg.obj = "下载地址出错";
            msg.sendToTarget();
        }
        catch (IOException ie) {
            Message msg = downloader.handler.obtainMessage(3);
            msg.obj = "主机名不识别";
            msg.sendToTarget();
        }
    }
}
