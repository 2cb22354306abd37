/*
 * Single-method callback that receives one string value through onResult.
 */
package com.pellator.merchantclient.base;

public interface ValueCallback
{

    public abstract void onResult(String s);
}
