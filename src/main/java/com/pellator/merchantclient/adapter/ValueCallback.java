/*
 * Callback contract that delivers a key string together with its display string.
 */
package com.pellator.merchantclient.adapter;

public interface ValueCallback {

    public abstract void onValues(String keyString, String keyDisplayString);
}
