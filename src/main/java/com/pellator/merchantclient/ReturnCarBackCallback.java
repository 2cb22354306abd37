package com.pellator.merchantclient;

import com.pellator.merchantclient.model.RefreshListener;

    class ReturnCarBackCallback implements RefreshListener {

	final DailyReturnCarActivity activity;

	/**
	 * Refresh callback that re-sends the pre-return request on the return-car screen.
	 */
	ReturnCarBackCallback(DailyReturnCarActivity activity) {
	    this.activity = activity;
	}

	@Override
	public void onRefresh() {

	    activity.preBackCar();
	}
    }
