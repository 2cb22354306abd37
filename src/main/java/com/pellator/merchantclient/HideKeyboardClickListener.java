/*
 * Hides the soft keyboard when an EditText holds focus, then saves the product changes through the
 * activity.
 */
package com.pellator.merchantclient;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class HideKeyboardClickListener implements View.OnClickListener {

    HideKeyboardClickListener(PriceManageActivity activity_) {

        activity = activity_;
    }

    final PriceManageActivity activity;

    @Override
    public void onClick(View v) {

        View view = activity.getCurrentFocus();

        if (view != null && view instanceof EditText) {

            ((InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Saving runs on every click, whether or not a keyboard was open or any view had focus.
        activity.saveProductChanges();
    }

}
