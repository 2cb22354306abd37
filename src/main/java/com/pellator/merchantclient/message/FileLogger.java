/*
 * Appends timestamped lines to a named cache file and reports how recently such a file changed.
 * writeLog falls back to the Android error log under the tag LogUtil when the context is null,
 * write-storage permission is missing, no file is obtained or writing fails, so an entry still
 * appears somewhere. isLogRecent judges activity from the file's modification time, which the
 * wake-up receiver uses to decide whether the message client is still logging.
 */
package com.pellator.merchantclient.message;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.pellator.merchantclient.util.AppExitHelper;
import com.pellator.merchantclient.util.DateUtils;
import com.pellator.merchantclient.util.StorageUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

public class FileLogger {

    public static void writeLog(Context context, String fileName, String log) {
        if (context == null) {
            logToConsole("context is null");
            return;
        }
        if (!AppExitHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            logToConsole(log);
            return;
        }
        File file = StorageUtil.createCacheFile(context, fileName);
        if (file != null) {
            BufferedWriter bw = null;
            try {
                // Opening with append set to true keeps earlier entries; each entry starts with a
                // newline, so the file begins with an empty line.
                bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
                String time = DateUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss");
                bw.write("\n[" + time + "] " + log);
                
            } catch (Exception e) {
                e.printStackTrace();
                logToConsole(log);

            } finally {
                if (bw != null) {
                    try {
                        // Closing flushes the buffered text; if it fails the entry may not have
                        // reached the file, so it is also sent to the console.
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        logToConsole(log);
                    }
                }
            }
        } else {
            logToConsole(log);
        }
    }

    // fallback when the log file can't be written
    private static void logToConsole(String log) {
        Log.e("LogUtil", "message: " + log);
    }

    public static boolean isLogRecent(Context context, String fileName, long timeout) {
        boolean res = false;
        if (context == null) {
            logToConsole("context == null");
            return res;
        }
        File file = StorageUtil.createCacheFile(context, fileName);
        if (file == null) { 
            logToConsole("file == null");
            return res;

        }
        // File.lastModified returns 0 when the file doesn't exist or can't be read, so such a file
        // counts as not recent.
        long timestamp = file.lastModified();
        if (timestamp > 0) {
            long time = Calendar.getInstance().getTimeInMillis();
            // Example: timeout 60000 and a file changed 45000 ms ago gives true, while 90000 ms
            // ago gives false; a modification time in the future gives a negative difference and
            // also counts as recent.
            if ((time - timestamp) <= timeout) {
                res = true;
            }
        }
        return res;
    }

}
