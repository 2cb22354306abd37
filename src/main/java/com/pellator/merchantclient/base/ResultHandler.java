/*
 * Unpacks the map posted by RequestRunnable and passes its "result" string to the callback's
 * onSuccess on the handler's Looper thread.
 */
package com.pellator.merchantclient.base;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class ResultHandler extends Handler
{

    ResultHandler()
    {
    }

    public void handleMessage(Message message)
    {
    	HashMap<String, Object> map = (HashMap)message.obj;
    	
    	((ResultCallback)map.get("callback")).onSuccess((String)map.get("result"));
    }    
}
