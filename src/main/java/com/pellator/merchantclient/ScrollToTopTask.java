/*
 * Runnable that scrolls the given ScrollView to its top-left corner when run;
 * PictureUploadActivity posts it after building its picture views.
 */
package com.pellator.merchantclient;

import android.widget.ScrollView;

class ScrollToTopTask implements Runnable
{
    private final ScrollView scrollView;
    final PictureUploadActivity activity;

    ScrollToTopTask(PictureUploadActivity activity, ScrollView scrollView)
    {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public void run()
    {
        scrollView.scrollTo(0, 0);
    }
}
