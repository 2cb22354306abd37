/*
 * Wraps a platform ProgressDialog built from the constructor settings, then forwards show,
 * progress updates and closing to it. The dialog exists once the constructor finishes, so any
 * method may be called straight after construction.
 */
package com.pellator.merchantclient.widget;

import android.app.ProgressDialog;
import android.content.Context;

import com.pellator.merchantclient.util.StringUtils;

public class ProgressDialogHelper {
    private ProgressDialog progressDialog;
    private Context context;
    private String title = "";
    private String message = "";
    private int iconResId;
    /**
     * Boxed flags: a null spinnerStyle or showCancelButton throws when createDialog unboxes it,
     * and a null cancelable throws in the constructor when it is unboxed into this primitive
     * field.
     */
    private Boolean spinnerStyle = true;
    private boolean cancelable = true;
    private Boolean showCancelButton = false;


    public ProgressDialogHelper(Context context, String title, String message, int iconResId,
                                Boolean spinnerStyle, Boolean cancelable, Boolean showCancelButton) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.iconResId = iconResId;
        this.spinnerStyle = spinnerStyle;
        this.cancelable = cancelable;
        this.showCancelButton = showCancelButton;
        createDialog();
    }

    public void cancel() {
        progressDialog.cancel();
    }

    public void setProgress(int value) {
        progressDialog.setProgress(value);
    }

    /**
     * Each call builds a new ProgressDialog and replaces the field, so later calls act only on the
     * newest one. An empty title or message becomes null. spinnerStyle false selects the
     * horizontal bar, which setMaxProgress and setProgress drive.
     */
    public ProgressDialog createDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIcon(iconResId);
        progressDialog.setTitle(StringUtils.isEmpty(title) ? null : title);
        progressDialog.setMessage(StringUtils.isEmpty(message) ? null : message);
        progressDialog.setProgressStyle(spinnerStyle == true ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(cancelable);
        if (showCancelButton) {
            // The label means Cancel; a click goes through ProgressCancelListener back to
            // cancel().
            progressDialog.setButton("取消", new ProgressCancelListener(this));
        }
        return progressDialog;
    }

    public void setMaxProgress(int max) {
        progressDialog.setMax(max);
    }

    public void show() {
        progressDialog.show();
    }

    /**
     * Closes through cancel(), which also dismisses the dialog, the same as cancel above.
     */
    public void dismiss() {
        progressDialog.cancel();
    }
}
