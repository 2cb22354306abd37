/*
 * Back button click handler that calls the activity's close method.
 */
package com.pellator.merchantclient.base;

import android.view.View;

class BaseBackListener implements View.OnClickListener
{

	final BaseActivity activity;

	BaseBackListener(BaseActivity baseactivity)
	{
		activity = baseactivity;
	}

	@Override
	public void onClick(View view)
	{
		activity.close();
	}
}
