/*
 * Posted task that forwards a resume to AppHelper.moreTab, and skips it while that shared tab
 * reference is still null.
 */
package com.pellator.merchantclient;

import com.pellator.merchantclient.util.AppHelper;

/**
 * 恢复活动回调
 */
class ResumeRunnable implements Runnable {
	final IndexTabActivity activity;

	ResumeRunnable(IndexTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (AppHelper.moreTab != null) {
			AppHelper.moreTab.onResume();
		}
	}
}
