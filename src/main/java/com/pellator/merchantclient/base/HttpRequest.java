/*
 * Sends server commands: both entry points check connectivity, build RequestParams for the command
 * key and pass a ResponseHandler to a RequestTask, whose text TaskCallback routes into
 * handleResult. Offline, sendCached can instead answer from ResponseCache on a plain thread,
 * posting the reply through the static handler.
 */
package com.pellator.merchantclient.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.pellator.merchantclient.net.BaseXmlParser;
import com.pellator.merchantclient.net.RequestFactory;
import com.pellator.merchantclient.net.RequestParams;
import com.pellator.merchantclient.net.RequestTask;
import com.pellator.merchantclient.util.NetworkUtils;
import com.pellator.merchantclient.util.ResponseCache;
import com.pellator.merchantclient.util.StringUtils;

public class HttpRequest
{
	/**
	 * Created at class load, so it is bound to that thread's Looper; HttpRequest must first be
	 * used on a thread that has one, normally the main thread.
	 */
	static final Handler handler = new ResultHandler();
	private static HttpRequest instance = new HttpRequest();
	static AsyncTask currentTask = null;
	
	public HttpRequest() {
		
	}

	public static void send(Context context, String cmdKey, String params, final ResultCallback callback)
	{
		if(!NetworkUtils.isNetworkAvailable(context))
        {
			callback.onFailure("NETWORK_ERROR", "NETWORK_ERROR", "您没有可用的网络，请设置网络");
			return;
        }
		else
		{
			RequestParams result = RequestFactory.createParams(context, cmdKey, params);
			ResponseHandler parser = new ResponseHandler(result);
			
			executeRequest(parser, context, callback);
			
		}
	}
	
	public static void sendCached(final Context context, final String cmdKey, final String params, final String signature, final ResultCallback callback)
	{
		if(!NetworkUtils.isNetworkAvailable(context))
        {
			// Offline: answer cacheable commands from the local cache
			if(ResponseCache.getApiNames().contains(cmdKey))
			{
				startThread(context, cmdKey, signature, callback);
			}
			else if(!cmdKey.equals("CTR_Login"))
			{
				// Other commands fail at once when offline, except CTR_Login, which gets no
				// callback at all.
				callback.onFailure("NETWORK_ERROR", "NETWORK_ERROR", "您没有可用的网络，请设置网络");
			}
        }
		else
		{
			// Online, the signature is not used and the call matches send.
			RequestParams result = RequestFactory.createParams(context, cmdKey, params);
			ResponseHandler parser = new ResponseHandler(result);
			
			executeRequest(parser, context, callback);
		}
	}
	private static void executeRequest(BaseXmlParser parser, Context context, ResultCallback callback)
	{
		if(parser != null)
		{
			// The task starts only when retryCount is exactly 3; otherwise, or for a null parser,
			// the callback is never called.
			if(parser.retryCount == 3)
			{
				TaskCallback taskCallback = new TaskCallback(context, callback);
				RequestTask task = new RequestTask(context, taskCallback);
				currentTask = task.execute(parser);
			}
		}
	}
	static void handleResult(Context context, String result, final ResultCallback callback)
    {
        // An empty result counts as success; the two connection markers fail with type
        // ERROR_CONNECT; otherwise the parsed error code decides, 0 meaning success and any other,
        // such as 5, failing with code "5", an empty type and the parsed message.
        if(StringUtils.isEmpty(result))
        {
        	callback.onSuccess(result);
        }
        else if(result.equals("ERROR_CONNECT") || result.equals("ERROR_SOCKET"))
        {
        	callback.onFailure(result, "ERROR_CONNECT", "您的网速不太给力噢~");
        }
        else
        if(!StringUtils.isEmpty(result))
        {
            int errorCode = StringUtils.parseErrorCode(result);
            if(errorCode == 0)
            {            	
            	callback.onSuccess(result);
            }
            else
            {
                String msg = StringUtils.parseErrorMessage(result);
                callback.onFailure(errorCode +"", "", msg);
            }
        }
    }
	private static void startThread(final Context context, final String cmdKey, final String signature, final ResultCallback callback)
	{
		new Thread(new RequestRunnable(context, cmdKey, signature, callback)).start();
	}

	
}
