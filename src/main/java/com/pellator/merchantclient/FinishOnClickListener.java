/*
 * Click listener that closes DailyGetCarActivity with RESULT_OK, so the calling screen receives a
 * successful result.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.view.View;

class FinishOnClickListener implements View.OnClickListener
{
    final DailyGetCarActivity activity;

    FinishOnClickListener(DailyGetCarActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
