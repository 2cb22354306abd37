/*
 * Refreshing a DailyAdditionalActivity just calls its loadAdditionalInfo again; the listener keeps
 * only the activity reference.
 */
package com.pellator.merchantclient;

import com.pellator.merchantclient.model.RefreshListener;

class DailyAdditionalReloadListener implements RefreshListener {
	final DailyAdditionalActivity activity;

	DailyAdditionalReloadListener(DailyAdditionalActivity dailyAdditionalActivity) {
		activity = dailyAdditionalActivity;
	}

	@Override
	public void onRefresh() {
		activity.loadAdditionalInfo();
	}
}
