/*
 * Runs all start-up work in onCreate and leaves navigation to MainRedirectHandler, which receives
 * message 1 after 1500 ms.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.util.AppConfig;
import com.pellator.merchantclient.util.NetworkUtils;

/**
 * Launcher splash: reloads the base URL setting, sends MNT_Init, starts the network polling and
 * after 1.5 s lets MainRedirectHandler open the tab screen.
 */
public class MainActivity extends Activity {

	/**
	 * Handler bound to this activity; its delayed message is what moves the user on from the
	 * splash.
	 */
	private Handler handler = new MainRedirectHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_splash);

		// Loaded here once; later AppConfig and CgiUrl calls reuse the cached value.
		AppConfig.loadBaseUrl(this);
		// No error dialog: the splash is gone before a failure could be shown on it.
		MerchantApi.initApp(this, null, false);
		NetworkUtils.startNetworkPolling();
		handler.sendEmptyMessageDelayed(1, 1500L);
	}
}
