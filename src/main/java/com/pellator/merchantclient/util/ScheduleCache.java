/*
 * Stores each schedule as a text file named by its id under <sd card root>/<package>/cache and
 * reads them back. recordSchedule overwrites the file and sets the KEY_HAS_SCHEDULE preference
 * only after a successful write. loadSchedules returns every readable file as a map from file name
 * to content, and deleteSchedule removes one file. Failures are logged and skipped rather than
 * thrown, and a missing context or storage root gives an empty map or no action.
 */
package com.pellator.merchantclient.util;

import android.content.Context;
import android.util.Log;

import com.pellator.merchantclient.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ScheduleCache {

    // load schedules
    public static HashMap loadSchedules(Context context) {
        // Raw-typed map: keys are file names, which are the schedule ids, and values are their
        // full text.
        HashMap map = new HashMap();
        if (context == null) return map;
        File rootDir = StorageUtil.getSdCardRoot(context);
        if (rootDir == null) {
            Log.e("getSchedules", "rootDir is null!");
            return map;
        }

        File dir = new File(rootDir, context.getPackageName() + "/cache");
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) return map;

            // One buffer serves all files, since each chunk is copied into that file's own byte
            // stream before the next read.
            byte[] buffer = new byte[1024 * 4];
            for (int i = 0; i < files.length; i++) {
                FileInputStream stream = null;
                String value = "";
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                try {
                    int count;
                    stream = new FileInputStream(files[i]);
                    while ((count = stream.read(buffer)) != -1) {
                        bytes.write(buffer, 0, count);
                    }
                    // The whole file is decoded once with the default charset, matching getBytes()
                    // in recordSchedule, so a character split between chunks stays whole.
                    value = bytes.toString();
                    // A file that fails to open or read (a subdirectory, for one, can't be opened
                    // as a stream) is left out of the map.
                    map.put(files[i].getName(), value);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("getSchedules", e.getMessage());

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("getSchedules", e.getMessage());

                } finally {
                    if (stream != null) {
                        try {
                            stream.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return map;
    }

    // record schedule
    public static void recordSchedule(Context context, String id, String schedule) {
        // Empty ids or schedules are ignored, so no file with an empty name or empty content is
        // written.
        if (context == null || StringUtils.isEmpty(id) || StringUtils.isEmpty(schedule)) return;

        File rootDir = StorageUtil.getSdCardRoot(context);
        if (rootDir == null) {
            // A missing storage root is shown to the user with a toast, while the load and delete
            // paths only log it.
            AppHelper.showToastRes(context, R.string.cache_image_failed);
            return;
        }
        File dir = new File(rootDir, context.getPackageName() + "/cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, id);
        FileOutputStream stream = null;
        try {
            // createNewFile does nothing if the file exists; the FileOutputStream, opened without
            // append, truncates it, so a repeated id replaces the old schedule.
            file.createNewFile();
            stream = new FileOutputStream(file);
            stream.write(schedule.getBytes());
            Log.i("recordSchedule", "record " + id + " success"); 

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("recordSchedule", e.getMessage());
            // Returning here skips the preference update below, though the finally block still
            // flushes and closes the stream.
            return;

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("recordSchedule", e.getMessage());
            return;

        } finally {
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after a successful write.
        PrefsUtils.putValue(context, "KEY_HAS_SCHEDULE", "KEY_HAS_SCHEDULE", Boolean.TRUE);
    }

    // delete schedule
    public static void deleteSchedule(Context context, String id) {
        if (context == null || StringUtils.isEmpty(id)) return;

        File rootDir = StorageUtil.getSdCardRoot(context);
        if (rootDir == null) {
            Log.e("deleteSchedule", "rootDir is null!");
            return;
        }
        // The id is joined into the path as-is, the same naming recordSchedule uses, so the file
        // it wrote is the one deleted.
        File file = new File(rootDir, context.getPackageName() + "/cache/" + id);
        if (file.delete()) {
            Log.i("deleteSchedule", "delete " + id + " success");
        } else {
            Log.e("deleteSchedule", "delete " + id + " failed!");
        }
    }
}
