package com.pellator.merchantclient.net;

import android.content.Context;

import com.pellator.merchantclient.util.StringUtils;

public class RequestFactory {

	protected static String defaultUrl = "";
	protected static String defaultSession = "";
	protected static String defaultAppInfo = "";
	
	/**
	 * Only psk, package name and route name are set, and a null or empty routeName becomes "".
	 * context must not be null.
	 */
	public static RequestParams createParams(Context context, String psk, String routeName) {
		RequestParams callback = new RequestParams();
		callback.setPsk(psk);
		callback.setAppName(context.getPackageName());
		callback.setRouteName(StringUtils.isEmpty(routeName) ? "" : routeName);
		return callback;
	}

}
