/*
 * Single-method listener interface; implementers supply onRefresh, which takes and returns
 * nothing.
 */
package com.pellator.merchantclient.model;

public interface RefreshListener
{
	public void onRefresh();
}
