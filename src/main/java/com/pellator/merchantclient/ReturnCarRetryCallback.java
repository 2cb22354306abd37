package com.pellator.merchantclient;

import com.pellator.merchantclient.model.RefreshListener;

class ReturnCarRetryCallback implements RefreshListener {

    final DailyReturnCarActivity activity;

	/**
	 * Refresh callback that reloads the return-car info on the return-car screen.
	 */
	ReturnCarRetryCallback(DailyReturnCarActivity activity) {
        this.activity = activity;
	}

    @Override
    public void onRefresh() {

        activity.loadReturnCarInfo();
	}
}
