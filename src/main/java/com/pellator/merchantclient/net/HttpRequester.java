package com.pellator.merchantclient.net;

import android.net.Uri;

import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.util.StringUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求
 * ClassName: HttpRequester
 */
public class HttpRequester {
	
	public static final String TAG = HttpRequester.class.getSimpleName();
	public static Uri carrierUri = Uri.parse("content://telephony/carriers/preferapn");
	/**
	 * Eager singleton with no per-request state; each postForm call builds its own client.
	 */
	private static HttpRequester instance = new HttpRequester();
	
	private HttpRequester() {	
	}
	
	public static HttpRequester getInstance() {
		return instance;
	}
	
	/**
	 * Never returns null. It returns "" on a non-200 status, "ERROR_SOCKET" on a read timeout, and
	 * "ERROR_CONNECT" on a connect timeout or any other exception. These markers come back as if
	 * they were the body. requestParams is dereferenced before the try, so a null one throws.
	 */
	public String postForm(String url, RequestParams requestParams) {
		String result = "";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("RouteName", requestParams.getRouteName()));
		// DatagramVersion is always sent as the fixed value "100".
		params.add(new BasicNameValuePair("DatagramVersion", "100"));
		params.add(new BasicNameValuePair("UserAccount", requestParams.getUserAccount()));
		params.add(new BasicNameValuePair("AppName", requestParams.getAppName()));
		params.add(new BasicNameValuePair("SessionID", requestParams.getSessionId()));
		params.add(new BasicNameValuePair("AppInfo", requestParams.getAppInfo()));
		params.add(new BasicNameValuePair("Token", AppSessionManager.getDefaultSecret()));
		params.add(new BasicNameValuePair("Parameters", requestParams.getParameters()));
		// The session parameter is sent only when a non-empty session token exists.
		if (!StringUtils.isEmpty(AppSessionManager.getSessionToken())) {
			params.add(new BasicNameValuePair("session", AppSessionManager.getSessionToken()));
		}
		try {
			// 设置HTTP请求通信参数
			HttpPost request = new HttpPost(url);
			// 基本信息设置
			if (!StringUtils.isEmpty(requestParams.getUserAgent())) {
				request.addHeader("User-Agent", requestParams.getUserAgent());
			}
			// 设置HTTP链接参数
			HttpParams httpParams = new BasicHttpParams();
			// 10 * 1000 ms gives 10 seconds each for connecting and for waiting on data.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
			// 初始化参数UTF-8编码格式提交
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			request.setEntity(entity);
			// 执行POST请求并返回HTTP RESPONSE
			DefaultHttpClient client = new DefaultHttpClient(httpParams);
			HttpResponse response = client.execute(request);
			// 请求成功
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch(SocketTimeoutException e) {
			result = "ERROR_SOCKET";
		} catch(ConnectTimeoutException e) {
			result = "ERROR_CONNECT";
		} catch(Exception e) {
			e.printStackTrace();
			result = "ERROR_CONNECT";
		}
		return result;
	}
	
	/**
	 * 发送HTTP POST请求，默认超时10秒
	 * @param url 请求URL路径
	 * @param requestParams 请求参数
	 * @return response 服务器返回信息
	 * @throws ServiceException 请求错误
	 */
	public String postFormOrThrow(String url, RequestParams requestParams) throws ServiceException {
		// Returns null without sending when url is null or empty. postForm catches its own
		// exceptions, so only one thrown before its try, such as a null requestParams, becomes
		// "network.encoding".
		String response = null;
		if (url != null && !"".equals(url)) {
			try {
				response = postForm(url, requestParams);
			} catch(Exception e) {
				throw new ServiceException("network.encoding");
			}
		}
		return response;
	}
	
}
