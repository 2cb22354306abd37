/*
 * Closes DailyReturnCarActivity with RESULT_OK and no result data when the view it is attached to
 * is clicked.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.view.View;

class ReturnCarDoneClickListener implements View.OnClickListener {

	final DailyReturnCarActivity activity;

	ReturnCarDoneClickListener(DailyReturnCarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		activity.setResult(Activity.RESULT_OK); 
		activity.finish(); 
	}
}
