/*
 * Uploads one picture per intent on IntentService's worker thread and reports the outcome as a
 * local broadcast. Each intent carries a file name and that job's JSON. A missing value ends the
 * job silently, while JSON that fails to parse is broadcast as a failure. The parsed JSON is sent
 * as the CMD_DailyRentUploadImage command, and UploadServiceResultListener hands the reply to
 * onUploadResponse. On success that method broadcasts the image URL and deletes the file's cached
 * schedule; on failure it broadcasts failure and leaves the schedule in place.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.pellator.merchantclient.base.HttpRequest;
import com.pellator.merchantclient.util.ScheduleCache;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends IntentService {
	final String logTag = getClass().getName();
	private final String commandName = "CMD_DailyRentUploadImage";

	public UploadService() {
		super("UploadService");
	}

	public static Intent newIntent(Activity pActivity, String pFileName,
			String pjson) {

		Intent intent = new Intent(pActivity, UploadService.class);
		intent.putExtra("fileName", pFileName);
		intent.putExtra("jsonData", pjson);
		return intent;
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		final String fileName = intent.getStringExtra("fileName");
		if (StringUtils.isEmpty(fileName)) {
			return;
		}

		final String jsonData = intent.getStringExtra("jsonData");
		if (StringUtils.isEmpty(jsonData)) {
			return;
		}

		Log.i(logTag, "fileName = " + fileName);

		JSONObject json = null;
		try {
			json = new JSONObject(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(logTag, e.getMessage());
			// Unreadable job data fails the job, so its slot shows the failure.
			broadcastUploadState(false, fileName, null);
			return;
		}
		HttpRequest.send(this, commandName, json.toString(),
				new UploadServiceResultListener(this, fileName));
	}

	/**
	 * Success needs an "error" key equal to 0; a reply without the key, with another value, empty,
	 * or unparseable counts as failure.
	 */
	final void onUploadResponse(String pJson, String fileName) {

		boolean success = false;
		String imageUrl = null;
		if (StringUtils.isEmpty(pJson) == false) {
			try {
				JSONObject json = new JSONObject(pJson);
				if (json.has("error")
						&& json.optInt("error") == 0) {
					success = true;
					// An absent additionImageUrl yields an empty string from optString, so success
					// is then broadcast with an empty URL.
					imageUrl = json.optString("additionImageUrl");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (success) {
			broadcastUploadState(success, fileName, imageUrl);
			// The schedule is removed only after the broadcast, and only on success, so a failed
			// file can still be loaded from ScheduleCache for a resend.
			ScheduleCache.deleteSchedule(this, fileName);
		} else {
			broadcastUploadState(success, fileName, null);
		}

	}

	/** 广播上传结果 */
	private void broadcastUploadState(boolean pSuccessful, String fileName,
			String resultUrl) {
		Intent localIntent = new Intent("com.pellator.merchantclient.BROADCAST");
		localIntent.putExtra("com.pellator.merchantclient.UPLOAD_STATE", pSuccessful);
		localIntent.putExtra("com.pellator.merchantclient.UPLOAD_FILE_NAME", fileName);
		localIntent.putExtra("com.pellator.merchantclient.UPLOAD_RESULT_URL", resultUrl);
		LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
	}
}
