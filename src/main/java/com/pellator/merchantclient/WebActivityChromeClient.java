/*
 * Web chrome callbacks for WebActivity. Page load progress drives the activity's progress bar,
 * which is hidden when loading reaches 100. The page title replaces the screen title only when
 * useWebTitle is set.
 */
package com.pellator.merchantclient;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebActivityChromeClient extends WebChromeClient {
    final WebActivity activity;

    WebActivityChromeClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        this.activity.progressBar.setProgress(newProgress);
        if (newProgress == 100) {
            // The bar is only hidden here and never shown again, so a later page load shows no
            // progress.
            this.activity.progressBar.setVisibility(View.GONE);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (this.activity.useWebTitle) {
            this.activity.setTitleText(title);
        }
        super.onReceivedTitle(view, title);
    }
}
