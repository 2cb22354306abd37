/*
 * Routes an upload's outcome back to the UploadService along with the keyword captured at
 * construction. Both paths log and then call onUploadResponse.
 */
package com.pellator.merchantclient;

import android.util.Log;

import com.pellator.merchantclient.base.ResultCallback;

class UploadServiceResultListener implements ResultCallback {
    final UploadService service;
    private final String keyword;

    UploadServiceResultListener(UploadService service, String keyword) {
        this.service = service;
        this.keyword = keyword;
    }

    @Override
    public void onSuccess(String result) {
        Log.i(this.service.logTag, "result = " + result);
        this.service.onUploadResponse(result, this.keyword);
    }

    @Override
    public void onFailure(String resultCode, String resultType, String resultMessage) {
        Log.i(this.service.logTag, "resultCode = " + resultCode + ", resultType = "
                + resultType + ", resultMessage = " + resultMessage);
        // Code and type are only logged; the message takes the place of the result, so the service
        // receives a string either way.
        this.service.onUploadResponse(resultMessage, this.keyword);
    }
}
