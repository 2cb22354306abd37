/*
 * Title-less modal dialog over a transparent window that restarts its spinner animation each time
 * it is shown.
 */
package com.pellator.merchantclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.animation.AnimationUtils;

import com.pellator.merchantclient.R;

/**
 * Modal loading face: a turning circle with the loading text (R.layout.dialog_loading), shown
 * while a request runs. Touches outside do not close it; back does.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        // Transparent window background, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // Started after super.show, so every show, not just the first, restarts the spin.
        findViewById(R.id.loading_img_circle).startAnimation(
                AnimationUtils.loadAnimation(getContext(), R.anim.acti_loanding));
    }
}
