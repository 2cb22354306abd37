/*
 * Static entry points that build JSON request bodies and send them with HttpRequest.sendCached
 * under a command name. Activity-bound calls pass the reply through ActivityCallback into a parser
 * such as UpdateWorkerStatusCallback, which then reports to the caller's ActionResultCallback.
 * Init, login and update checks use their own callbacks, which update AppSessionManager instead.
 * The static handler receives the delayed message that InitCallback posts.
 */
package com.pellator.merchantclient.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.pellator.merchantclient.base.HttpRequest;
import com.pellator.merchantclient.util.AppExitHelper;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The int returns are always 1 and carry no status; outcomes arrive only through the callbacks.
 */
public class MerchantApi {

    /**
     * Replies go through ActivityCallback, so the listener is skipped once the activity is
     * finishing; the extra argument is always empty here.
     */
    public static int sendRequest(Activity from, String cmd, String request, ResultCallback callback) {
        HttpRequest.sendCached(from, cmd, request, "", new ActivityCallback(from, callback));
        return 1;
    }

    /**
     * autoError becomes InitCallback's showError; the body sends device id, version name and a
     * fixed os value.
     */
    public static int initApp(Context from, LoadingDialog dialog, boolean autoError) {
        String currentPhoneId = AppHelper.getDeviceId(from);
        String currentVersion = AppExitHelper.getVersionName(from);
        JSONObject jsonRoot = new JSONObject();
        // put throws only for a null key or a non-finite number, so with literal keys and string
        // values this catch is not reached.
        try {
            jsonRoot.put("machineid", currentPhoneId);
            jsonRoot.put("version", currentVersion);
            jsonRoot.put("os", "android");
        } catch (JSONException ignored) {
        }
        HttpRequest.sendCached(from, "MNT_Init", jsonRoot.toString(), "",
                new InitCallback(dialog, autoError, from));
        return 1;
    }

    /**
     * The device id is sent with the credentials, and the password is also handed to LoginCallback
     * so it can become the user's token after success.
     */
    public static int login(Context from, String code, String token, Handler handler, LoadingDialog dialog, boolean autoError) {
        String loginId = code;
        String password = token;
        String currentPhoneId = AppHelper.getDeviceId(from);
        JSONObject jsonRoot = new JSONObject();
        try {
            jsonRoot.put("loginid", loginId);
            jsonRoot.put("password", password);
            jsonRoot.put("machineid", currentPhoneId);
        } catch (JSONException ignored) {
        }
        HttpRequest.sendCached(from, "MNT_Login", jsonRoot.toString(), "",
                new LoginCallback(from, dialog, autoError, password));
        return 1;
    }

    /**
     * A null extra is sent as an empty string. ContextCallback has no lifecycle check, so the
     * listener runs even after the caller has gone.
     */
    public static int sendRequestWithExtra(Context from, String cmd, String request, ResultCallback callback, String extra) {
        HttpRequest.sendCached(from, cmd, request, extra != null ? extra : "", new ContextCallback(from, callback));
        return 1;
    }

    /**
     * Handler() binds to the looper of the thread that first loads MerchantApi, so that thread
     * must have one; InitCallback posts message -10000 here.
     */
    static Handler handler = new VersionHandler();

    /**
     * merchantcode is the current login id and loginid names the worker; the reply goes through
     * ActivityCallback, then UpdateWorkerStatusCallback, then the caller's callback.
     */
    public static void updateWorkerStatus(Activity from, String worker, int newStatus, ActionResultCallback callback) {
        String merchantCode = AppSessionManager.getCurrentLoginId(from);
        JSONObject jsonRoot = new JSONObject();
        try {
            jsonRoot.put("merchantcode", merchantCode);
            jsonRoot.put("loginid", worker);
            jsonRoot.put("status", newStatus);
        } catch (JSONException ignored) {
        }
        sendRequest(from, "MNT_UpdateWorkerStatus", jsonRoot.toString(), new UpdateWorkerStatusCallback(from, callback));
    }

    /**
     * Same body as updateWorkerStatus without status; ResetPasswordCallback reports the server's
     * isdefault value.
     */
    public static void resetWorkerPassword(Activity from, String worker, ActionResultCallback callback) {
        String merchantCode = AppSessionManager.getCurrentLoginId(from);
        JSONObject jsonRoot = new JSONObject();
        try {
            jsonRoot.put("merchantcode", merchantCode);
            jsonRoot.put("loginid", worker);
        } catch (JSONException ignored) {
        }
        sendRequest(from, "MNT_RessetWorkerPassword", jsonRoot.toString(), new ResetPasswordCallback(from, callback));
    }

    /**
     * Does nothing when the service is already ready, or when the stored user lacks a nickname or
     * a token. Otherwise it logs in with the nickname as login id and the token as password, with
     * no dialog and showError false.
     */
    public static void autoLogin(Context from) {
        if (!AppSessionManager.isServiceReady()) {
            OrderInfo currentUser = AppSessionManager.getCurrentUser(from.getApplicationContext());
            if (currentUser != null) {
                String loginId = currentUser.getNickname();
                String password = currentUser.getToken();
                if (!StringUtils.isEmpty(loginId) && !StringUtils.isEmpty(password)) {
                    MerchantApi.login(from, loginId, password, null, null, false);
                }
            }
        }
    }

    /**
     * DeleteNoticeCallback reduces the reply to 1 or 0 for the caller.
     */
    public static void deleteNotice(Activity from, String code, ActionResultCallback callback) {
        String merchantCode = AppSessionManager.getCurrentLoginId(from);
        JSONObject jsonRoot = new JSONObject();
        try {
            jsonRoot.put("merchantcode", merchantCode);
            jsonRoot.put("noticecode", code);
        } catch (JSONException ignored) {
        }
        sendRequest(from, "MNT_DeleteNotice", jsonRoot.toString(), new DeleteNoticeCallback(from, callback));
    }

    /**
     * Unlike the other senders this returns nothing; type is always merchant, and autoError
     * becomes CheckUpdateCallback's showError.
     */
    public static void checkUpdate(Context from, LoadingDialog dialog, boolean autoError) {
        String currentVersion = AppExitHelper.getVersionName(from);
        JSONObject jsonRoot = new JSONObject();
        try {
            jsonRoot.put("version", currentVersion);
            jsonRoot.put("os", "android");
            jsonRoot.put("type", "merchant");
        } catch (JSONException ignored) {
        }
        HttpRequest.sendCached(from, "CMD_CheckUpdate", jsonRoot.toString(), "",
                new CheckUpdateCallback(dialog, autoError, from));
    }

}
