package com.pellator.merchantclient.net;

import android.content.Context;

import com.pellator.merchantclient.base.LoadListener;
import com.pellator.merchantclient.util.NetworkUtils;

/**
 * 定义异步网络请求任务
 * ClassName: RequestTask
 */
public class RequestTask extends CallbackTask {
	
	public RequestTask(Context context, LoadListener listener) {
		super(context, listener);
	}
	
	/**
	 * Only params[0] is used, and the same parser is returned whether or not a request was sent.
	 * Failures are reported through publishProgress(-1, ...), which CallbackTask turns into
	 * onRefresh; the task is not cancelled, so the parser still reaches onLoaded.
	 */
	protected BaseXmlParser doRequest(BaseXmlParser... params) {
		// 第一级异常捕获：连接异常
		BaseXmlParser xmlParser = params[0];
		try {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				throw new ServiceException("network");
			}
			if (xmlParser == null) {
				cancel(true);
				return xmlParser;
			}
			String url = xmlParser.getUrl(); // 选中URL
			if (url == null && !isCancelled()) {
				cancel(true);
			}
			RequestParams requestParams = xmlParser.getRequestParams();
			// Without request params nothing is sent; "network.soap.params" is published instead.
			if (requestParams != null) {
				// 发送POST请求并解析响应
				xmlParser.execute(HttpRequester.getInstance().postFormOrThrow(url, requestParams));
			} else {
				publishProgress(-1, new ServiceException("network.soap.params"));
			}
		} catch(ServiceException e) {
			// 第一级异常退出：网络连接异常
			// Every network-prefixed error is collapsed to a plain "network" exception. Other
			// errors are passed on as their translated message string.
			if (e.isNetworkError()) {
				publishProgress(-1, new ServiceException("network"));
			} else {
				publishProgress(-1, e.toString());
			}
		}
		return xmlParser;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return doRequest((BaseXmlParser) params[0]);
	}
	
}
