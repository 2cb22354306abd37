/*
 * Completion hook that hides the soft keyboard for whichever view currently has focus in
 * IndexTabActivity.
 */
package com.pellator.merchantclient;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pellator.merchantclient.task.CompletionListener;

/**
 * 隐藏弹出的键盘
 */
class KeyboardHider implements CompletionListener {
	final IndexTabActivity activity;

	KeyboardHider(IndexTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		View currentFocus = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden;
		// HIDE_NOT_ALWAYS keeps a keyboard that was forced open.
		if (currentFocus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
