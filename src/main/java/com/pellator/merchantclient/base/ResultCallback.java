/*
 * Receives a request's outcome: raw data on success, or code, error type and message.
 */
package com.pellator.merchantclient.base;

public interface ResultCallback
{

	public abstract void onSuccess(String data);
	public abstract void onFailure(String code, String errorType, String errorMessage);

}
