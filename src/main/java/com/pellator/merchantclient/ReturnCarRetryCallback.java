package com.pellator.merchantclient;

import com.pellator.merchantclient.model.RefreshListener;

class ReturnCarRetryCallback implements RefreshListener {

    final DailyReturnCarActivity activity0;

	/**
	 * Refresh callback that reloads the return-car info on the return-car screen.
	 */
	ReturnCarRetryCallback(DailyReturnCarActivity activity) {
        activity0 = activity;
	}

    @Override
    public void onRefresh() {

        activity0.loadReturnCarInfo();
	}
}
