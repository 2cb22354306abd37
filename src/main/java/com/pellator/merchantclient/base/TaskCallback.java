package com.pellator.merchantclient.base;

import android.content.Context;

import com.pellator.merchantclient.net.BaseXmlParser;

/**
 * Bridges a finished RequestTask to HttpRequest.handleResult, using the raw text held by
 * ResponseHandler.
 */
class TaskCallback implements LoadListener
{
	private final Context context;
	private final ResultCallback callback;
	
	TaskCallback(Context context, ResultCallback callback)
	{
		this.context = context;
		this.callback = callback;
	}
	
	public void onRefresh() {}

	/**
	 * Expects the ResponseHandler created in HttpRequest; any other parser type fails the cast.
	 */
	public void onLoaded(BaseXmlParser model)
	{
		ResponseHandler parser = (ResponseHandler)model;
		String result = parser.result;
		HttpRequest.handleResult(context, result, callback);
	}
}
