/*
 * Click handler for the load-failed layout. It restarts the loading animation if the screen
 * started with one, then asks the refresh listener to reload.
 */
package com.pellator.merchantclient.base;

import android.view.View;

/**
 * Retry does nothing until setRefreshListener supplies a listener.
 */
class BaseSubmitListener implements View.OnClickListener
{
	final BaseActivity activity;
	
	BaseSubmitListener(BaseActivity baseactivity)
	{
		activity = baseactivity;
	}

	@Override
	public void onClick(View view)
	{
		if(activity.refreshListener != null)
		{
			if(activity.animatingLoading)
			{
				activity.startLoadingAnimation();
			}
			activity.refreshListener.onRefresh();
		}
	}
}
