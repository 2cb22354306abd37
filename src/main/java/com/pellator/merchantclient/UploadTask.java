/*
 * Resends one picture off the main thread. It reads the upload path of the listener owner's slot,
 * looks up that file's saved JSON in ScheduleCache, and starts UploadService with both.
 */
package com.pellator.merchantclient;

import android.content.Intent;
import android.os.AsyncTask;

import com.pellator.merchantclient.util.ScheduleCache;

class UploadTask extends AsyncTask<Void, Void, Void> {
    final ImageOptionsClickListener listener;
	private final int position;

	UploadTask(ImageOptionsClickListener pListener, int pPosition) {
		listener = pListener;
		position = pPosition;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String fileName;
		String json;
		Intent intent;

		fileName = listener.owner.uploadPaths[position];
		// A file with no cached schedule gives null JSON, which UploadService drops without any
		// broadcast.
		json = (String) ScheduleCache.loadSchedules(listener.owner).get(fileName);

        intent = UploadService.newIntent(listener.owner, fileName, json);
		listener.owner.startService(intent);

		return null;
	}
}
