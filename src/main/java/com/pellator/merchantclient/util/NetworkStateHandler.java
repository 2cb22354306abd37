/*
 * Polling loop behind NetworkUtils.startNetworkPolling: while offline it shows the registered
 * views and the home tab's error view and reposts itself after 2500 ms; once online it hides them,
 * auto-logs in when a session exists but the service isn't ready, and clears pollingActive so
 * polling can start again.
 */
package com.pellator.merchantclient.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pellator.JJHApplication;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.MerchantApi;

class NetworkStateHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		if(NetworkUtils.isNetworkAvailable(JJHApplication.getAppContext()))
		{
			if(AppHelper.homeTab != null && AppHelper.homeTab.isFinishing() == false)
				AppHelper.homeTab.getNetworkErrorView().setVisibility(View.GONE);
			
			for (int i=0; i<NetworkUtils.views.size(); i++) {
				View view = (View) NetworkUtils.views.get(i);
				view.setVisibility(View.GONE);
			}
			
			if(AppSessionManager.hasSession() && !AppSessionManager.isServiceReady()) 
				MerchantApi.autoLogin(JJHApplication.getAppContext());
			
			// Drops any still-queued message with the same code so no extra check runs after the
			// loop ends.
			this.removeMessages(msg.what);
			NetworkUtils.pollingActive = false;
		}
		else
		{
			for (int i=0; i<NetworkUtils.views.size(); i++) {
				View view = (View) NetworkUtils.views.get(i);
				view.setVisibility(View.VISIBLE);
			}
			if(AppHelper.homeTab != null && AppHelper.homeTab.isFinishing() == false) {
				AppHelper.homeTab.getNetworkErrorView().setVisibility(View.VISIBLE);
			}
			sendEmptyMessageDelayed(1, 2500);
		}

	}
}
