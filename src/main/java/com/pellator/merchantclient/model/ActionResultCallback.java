/*
 * Single-method callback through which an action request reports its outcome to the caller.
 */
package com.pellator.merchantclient.model;

/**
 * ret is 1 for success and 0 for failure. The second argument holds the success value ("OK" or a
 * number as text), or "" on failure.
 */
public interface ActionResultCallback {
    public void onResult(int ret, String value);
}
