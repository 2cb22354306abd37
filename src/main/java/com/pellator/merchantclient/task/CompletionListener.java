/*
 * Callback with one onRefresh method, which DelayTask invokes when its wait ends.
 */
package com.pellator.merchantclient.task;

public interface CompletionListener
{

    public abstract void onRefresh();
}
