/*
 * Background job for offline cached requests: it reads the cached response for a command and
 * signature, then posts it to HttpRequest.handler, which delivers it on the handler's thread.
 */
package com.pellator.merchantclient.base;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;

import com.pellator.merchantclient.util.ResponseCache;

class RequestRunnable implements Runnable
{
	private final Context context;
	private final ResultCallback callback;
	private final String cmdKey;
	private final String signature;
	
	RequestRunnable(Context context, String cmdKey, String signature, ResultCallback callback)
	{
		this.context = context;
		this.cmdKey = cmdKey;
		this.signature = signature;
		this.callback = callback;	
	}
	
	public void run()
	{
		
		String result = ResponseCache.getCachedResponse(context, cmdKey, signature);
		
		// A cache miss is replaced by a fixed network-error message, which still arrives through
		// onSuccess.
		if(TextUtils.isEmpty(result))
		{
			result = "您的网络出错啦";
		}
		Message msg = new Message();
		// The "result" and "callback" keys must match what ResultHandler reads.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("result", result);
		map.put("callback", callback);
		msg.obj = map;
		HttpRequest.handler.sendMessage(msg);
	}
	
}
