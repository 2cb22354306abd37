/*
 * Updates the owning ReplyActivity's inputCount and count label after every edit.
 */
package com.pellator.merchantclient;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the reply screen's "len/150" counter in step with the reply text.
 */
class ReplyTextWatcher implements TextWatcher {

    ReplyTextWatcher(ReplyActivity activity_) {

        activity = activity_;
    }

    final ReplyActivity activity;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Counts the UTF-16 chars of the whole text, not just the change; the 150 shown is fixed
        // text and is not enforced here.
        activity.inputCount = s.toString().length();
        activity.countText.setText(activity.inputCount + "/" + 150);
    }

}
