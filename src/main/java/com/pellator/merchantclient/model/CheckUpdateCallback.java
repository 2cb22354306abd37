/*
 * Handles the CMD_CheckUpdate reply that MerchantApi.checkUpdate sends: it closes the optional
 * loading dialog, then either reports a problem or parses the version JSON. When the server
 * announces a new version, the fields are packed into a StoreInfo and stored with
 * AppSessionManager.setUpdateInfo, and message 1 is posted 100 ms later through
 * AppHelper.sendDelayedMessage. showError decides whether the no-update, parse-failure and
 * transport-failure cases are shown to the user.
 */
package com.pellator.merchantclient.model;

import android.content.Context;
import android.util.Log;

import com.pellator.merchantclient.base.ResultCallback;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.ConfirmDialog;
import com.pellator.merchantclient.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The dialog, the showError flag and the context are fixed at construction; the dialog may be
 * null, which both methods check before dismissing it.
 */
class CheckUpdateCallback implements ResultCallback {
    private final LoadingDialog dialog;
    private final boolean showError;
    private final Context context;

    CheckUpdateCallback(LoadingDialog dialog, boolean showError, Context context) {
        this.dialog = dialog;
        this.showError = showError;
        this.context = context;
    }

    @Override
    public void onSuccess(String result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The network-error and empty checks apply only when showError is true. With showError
        // false, such a result falls through to parsing, fails there with JSONException or
        // ClassCastException, and is only logged.
        if (showError && result.equals("您的网络出错啦")) {
            AppHelper.showToast(context, "您的网络出错啦");
        } else if (showError && StringUtils.isEmpty(result)) {
            AppHelper.showToast(context, "未知的错误，初始化失败");
        } else {
            JSONTokener jsonTokener = new JSONTokener(result);
            try {
                Object obj = jsonTokener.nextValue();
                // Any non-object value, for example a bare string, makes this cast throw
                // ClassCastException, which the catch below handles rather than the null branch.
                JSONObject jsonRoot = obj != null ? (JSONObject) obj : null;
                if (jsonRoot == null) {
                    AppHelper.showToast(context, "未知的数据错误");
                } else {
                    // getInt throws if new_version is missing or not numeric, so such a reply
                    // counts as a data error; any value of 1 or more means an update exists.
                    int newVersion = jsonRoot.getInt("new_version");
                    if (newVersion > 0) {
                        String versionName = jsonRoot.getString("version_name");
                        versionName = StringUtils.trimToEmpty(versionName);
                        int fileSize = jsonRoot.getInt("file_size");
                        String versionComm = jsonRoot.getString("version_comm");
                        versionComm = StringUtils.trimToEmpty(versionComm);
                        String versionDownUrl = jsonRoot.getString("version_downurl");
                        versionDownUrl = StringUtils.trimToEmpty(versionDownUrl);
                        int compulsory = jsonRoot.getInt("compulsory");

                        // StoreInfo serves as the carrier: name holds the version name, code the
                        // release notes, address the download URL, priority the file size and
                        // status the compulsory flag. Any reader of the update info must use this
                        // same mapping.
                        StoreInfo updateInfo = new StoreInfo();
                        updateInfo.setName(versionName);
                        updateInfo.setCode(versionComm);
                        updateInfo.setAddress(versionDownUrl);
                        updateInfo.setPriority(fileSize);
                        updateInfo.setStatus(compulsory);
                        AppSessionManager.setUpdateInfo(updateInfo);

                        // The info is stored before the message is posted, so whatever handles
                        // message 1 can already read it.
                        AppHelper.sendDelayedMessage(1, 100L);
                    } else {
                        if (showError) {
                            AppHelper.showToast(context, "当前应用已经是最新版本");
                        }
                    }
                }
            } catch (JSONException | ClassCastException e) {
                // Both kinds of parse failure land here: the log line is always written, but the
                // toast depends on showError.
                Log.d("maplink", "loadInitInfo:" + e.getMessage());
                if (showError) {
                    AppHelper.showToast(context, "未知的数据错误");
                }
            }
        }
    }

    @Override
    public void onFailure(String err, String log, String summary) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Transport failures show the server summary in a confirm dialog only when showError is
        // set; otherwise only the dialog is closed.
        if (showError) {
            new ConfirmDialog(context, "错误提示", summary);
        }
    }
}
