package com.pellator.merchantclient;

import com.pellator.merchantclient.model.RefreshListener;

    class ReturnCarBackCallback implements RefreshListener {

	final DailyReturnCarActivity activity;

	/**
	 * Refresh callback that re-sends the pre-return request on the return-car screen.
	 */
	ReturnCarBackCallback(DailyReturnCarActivity activity0) {
	    activity = activity0;
	}

	@Override
	public void onRefresh() {

	    activity.preBackCar();
	}
    }
