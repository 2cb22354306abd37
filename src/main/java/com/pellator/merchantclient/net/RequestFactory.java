package com.pellator.merchantclient.net;

import android.content.Context;

import com.pellator.merchantclient.util.StringUtils;

public class RequestFactory {

	protected static String defaultUrl = "";
	protected static String defaultSession = "";
	protected static String defaultAppInfo = "";
	
	/**
	 * Only route name (the command), package name and parameters (the command's JSON) are set, and
	 * null or empty parameters become "". context must not be null.
	 */
	public static RequestParams createParams(Context context, String routeName, String parameters) {
		RequestParams requestParams = new RequestParams();
		requestParams.setRouteName(routeName);
		requestParams.setAppName(context.getPackageName());
		requestParams.setParameters(StringUtils.isEmpty(parameters) ? "" : parameters);
		return requestParams;
	}

}
