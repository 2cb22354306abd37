/*
 * AsyncTask base that hands a finished BaseXmlParser to a LoadListener on the UI thread. A
 * negative first progress value turns into listener.onRefresh.
 */
package com.pellator.merchantclient.net;

import android.content.Context;
import android.os.AsyncTask;

import com.pellator.merchantclient.base.LoadListener;

/**
 * 回调执行异步任务
 * ClassName: CallbackTask
 */
public abstract class CallbackTask extends AsyncTask {

	protected Context context;
	protected LoadListener listener;

	public CallbackTask(Context context, LoadListener listener) {
		this.listener = listener;
		this.context = context;
	}

	/**
	 * A cancelled task or a null listener drops the result without any callback.
	 */
	protected void deliverResult(BaseXmlParser result) {
		if (!isCancelled() && listener != null) {
			listener.onLoaded(result);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseXmlParser) result);
	}
	
	@Override
	protected void onProgressUpdate(Object... progress) {
		// Only the first progress value is read; the error object RequestTask publishes after -1
		// is not passed to the listener.
		if (((Integer) progress[0]).intValue() < 0 && listener != null) {
			listener.onRefresh();
		}
	}
}
