/*
 * Single-method callback handing back an error string and a data string.
 */
package com.pellator.merchantclient.model;

public interface ResultCallback {
	public void onResult(String err, String data);
}
