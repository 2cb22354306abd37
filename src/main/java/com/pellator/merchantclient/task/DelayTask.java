/*
 * AsyncTask that sleeps for delayMillis on a background thread and then, back on the main thread,
 * calls the listener's onRefresh.
 */
package com.pellator.merchantclient.task;

import android.os.AsyncTask;

public class DelayTask extends AsyncTask
{
	private int delayMillis;
    private CompletionListener listener;

    public DelayTask(CompletionListener listener, int delayMillis)
    {
        this.listener = listener;
        this.delayMillis = delayMillis;
    }

    protected void notifyDone(Integer result)
    {
        // A null listener makes the task a plain delay with no notification.
        if(listener != null)
            listener.onRefresh();
    }

    protected void onProgress(Integer... value)
    {
    }

    protected Integer doWork(Integer... value)
    {
        try
        {
            Thread.sleep(delayMillis);
        }
        catch(InterruptedException e) { }
        return null;
    }

    /**
     * The raw AsyncTask overrides forward to the typed methods; execute() passes an Object[],
     * which is not cast, since doWork ignores its arguments.
     */
    protected Object doInBackground(Object... value)
    {
        return doWork();
    }

    protected void onPostExecute(Object obj)
    {
        // doWork always returns null, so the cast receives null and notifyDone ignores its
        // argument.
        notifyDone((Integer)obj);
    }

    protected void onPreExecute()
    {
    }

    protected void onProgressUpdate(Object values[])
    {
        onProgress((Integer[])values);
    }
}
