/*
 * Error carrying a code string. toString translates the code through the messages table, or
 * returns the code itself when the table is null or lacks it; a null or empty code gives
 * unknownError.
 */
package com.pellator.merchantclient.net;

import com.pellator.merchantclient.util.StringUtils;

import java.util.Properties;

public class ServiceException extends Throwable {
	private static String unknownError = "未知错误";
	private static Properties messages;
	
	private String code;
	
	public ServiceException(String code) {
		this.code = code;
	}
	
	private String translate(String code) {
		String result = code;
		if (StringUtils.isEmpty(code)) {
			result = unknownError;
		} else {
			if (messages != null && messages.containsKey(code)) {
				result = messages.getProperty(code);
			}
		}
		return result;
	}
	
	public boolean isNetworkError() {
		// A prefix match, so codes such as "network.encoding" and "network.soap.params" also count
		// as network errors.
		return (code != null) && code.startsWith("network");
	}
	
	@Override
	public String toString() {
		return translate(code);
	}
}
