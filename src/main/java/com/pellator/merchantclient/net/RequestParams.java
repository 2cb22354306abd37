/*
 * Plain holder of the form values; every field starts as an empty string, so a getter returns null
 * only if a setter was given null.
 */
package com.pellator.merchantclient.net;

/**
 * Values of one POST form sent by HttpRequester: the command travels in RouteName, its JSON in
 * Parameters. Fields nobody sets are sent empty.
 */
public class RequestParams {

	private String routeName = "";
	private String parameters = "";
	private String appName = "";
	/**
	 * userAccount, sessionId, appInfo and userAgent have no setters in this class, so they always
	 * read as empty.
	 */
	private String userAccount = "";
	private String sessionId = "";
	private String appInfo = "";
	private String userAgent = "";

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getAppInfo() {
		return appInfo;
	}

	public String getUserAgent() {
		return userAgent;
	}
}
