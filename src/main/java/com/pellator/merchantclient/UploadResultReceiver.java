/*
 * Applies upload-result broadcasts to PictureUploadActivity. The broadcast's file name is matched
 * against uploadPaths. At the first match, that slot's re-upload flag is set on failure and
 * cleared on success, and its image view gets state 1 or -1. On success the returned URL is stored
 * in imagePaths. A broadcast with no file name, or one naming no known path, changes nothing.
 */
package com.pellator.merchantclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pellator.merchantclient.util.StringUtils;

/**
     * 负责处理上传图片结果的广播接收器类
     *
     */
    class UploadResultReceiver extends BroadcastReceiver {

        final PictureUploadActivity owner;

        UploadResultReceiver(PictureUploadActivity activity) {
            owner = activity;
        }

		@Override
		public void onReceive(Context context, Intent intent) {

			String fileName = intent
					.getStringExtra("com.pellator.merchantclient.UPLOAD_FILE_NAME");
			if (StringUtils.isEmpty(fileName)) {
				return;
			}

			boolean isSuccess = intent.getBooleanExtra(
					"com.pellator.merchantclient.UPLOAD_STATE", false);
			for (int i = 0; i < owner.uploadPaths.length; ++i) {
				if (fileName.equals(owner.uploadPaths[i])) {
					owner.reUploadFlags[i] = !isSuccess;
                    owner.setUploadState(owner.imageViews[i],
							isSuccess ? 1 : -1);
					if (isSuccess) {
                        owner.imagePaths[i] = intent
								.getStringExtra("com.pellator.merchantclient.UPLOAD_RESULT_URL");
					}

					// Stopping at the first match means a file name listed twice updates only its
					// first slot.
					break;
				}
			}
		}
	}
