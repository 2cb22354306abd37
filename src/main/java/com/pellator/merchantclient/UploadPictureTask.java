/*
 * Background task that prepares one captured picture for upload. It builds the upload JSON for the
 * order and the picture type, deletes the photo file, records the JSON in the schedule cache under
 * a timestamp name, and starts UploadService with that JSON.
 */
package com.pellator.merchantclient;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.pellator.merchantclient.model.ImageUploadRequest;
import com.pellator.merchantclient.util.ScheduleCache;

class UploadPictureTask extends AsyncTask<Void,Void,Void> {
    private final int index;
    private final String path;
    final PictureUploadActivity activity;

    UploadPictureTask(PictureUploadActivity activity, int index, String path) {
        this.activity = activity;

        this.index = index;
        this.path = path;
    }

    @Override
    protected Void doInBackground(Void... params) {
        int type = activity.getPictureType(index);

        String json = new ImageUploadRequest(activity.merchantCode, activity.orderData.getOrderCode(), type, path).toUploadJson();
        // The JSON is built from path before the photo file is deleted.
        boolean deleted = activity.photoFile.delete();
        if (deleted)
            Log.i(PictureUploadActivity.APP_TAG, "delete " + path + " success!");
        else
            Log.e(PictureUploadActivity.APP_TAG, "delete " + path + " failed!");

        String cacheFileName = activity.createTimeStamp();
        // The same timestamp name keys the cache entry and the service intent, and is stored per
        // index in uploadPaths.
        activity.uploadPaths[index] = cacheFileName;
        ScheduleCache.recordSchedule(activity, cacheFileName, json);

        Intent intent = UploadService.newIntent(activity, cacheFileName, json);
        activity.startService(intent);

        return null;
    }
}
