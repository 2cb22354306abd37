/*
 * Decides how WebActivity navigates. URLs that start with the custom scheme prefix checked here
 * are parsed into an Intent and launched as an activity. Every other URL is loaded in the same
 * WebView.
 */
package com.pellator.merchantclient;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

class WebActivityViewClient extends WebViewClient {
    final WebActivity activity;

    WebActivityViewClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("ijiajiahui:")) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                try {
                    Intent intent = Intent.parseUri(url, 0);
                    // Adding the browsable category and clearing the component and selector means
                    // the URL cannot name an explicit target. Only activities that accept
                    // browsable intents can resolve it.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    this.activity.startActivity(intent);
                } catch (URISyntaxException e) {
                }
            }
        } else {
            view.loadUrl(url);
        }
        // Always returns true, so the WebView never navigates on its own; either an activity was
        // started or loadUrl was called explicitly.
        return true;
    }
}
