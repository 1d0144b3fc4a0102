/*
 * Watches the main thread from a worker thread. Each round posts a fresh callback to the main
 * looper, waits at most one timeout for it, logs the main thread's stack when it has not run, then
 * sleeps one more timeout. stop() only raises a request flag that the loop reads at the top of
 * each round, and an interrupt during a wait or sleep ends the loop; unstopp withdraws a request
 * the loop has not yet read.
 */
package com.branerel.metricobserver.anr;

import android.os.Handler;
import android.os.Looper;

import com.branerel.metricobserver.utils.AppLog;

/**
 * Posts a callback to the main looper and logs an ANR, with the main thread's stack, when the
 * callback has not run within the timeout. Loops until stop().
 */
public class AnrSupervisorRunnable
    implements
        Runnable
{

    private static final String TAG = "AnrSupervisor";

    static final long TIMEOUT_MILLIS = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * True until run() begins and again once the loop has ended, which is what isStopped reports.
     */
    private boolean mStopped = true;

    private boolean mStopCalled;

    @Override
    public void run()
    {
        synchronized (this)
        {
            mStopped = false;
            mStopCalled = false;
        }
        try
        {
            while (!endIfStopCalled())
            {
                AnrSupervisorCallback callback = new AnrSupervisorCallback();
                // Posting while holding the callback's monitor means any code in the callback that
                // synchronizes on it waits until wait() releases the monitor.
                synchronized (callback)
                {
                    mHandler.post(callback);
                    callback.wait(TIMEOUT_MILLIS);
                }
                if (!callback.isCalled())
                {
                    logAnr();
                }
                // A round takes at most about two timeouts, so a blocked main thread is logged
                // roughly every two seconds.
                Thread.sleep(TIMEOUT_MILLIS);
            }
        }
        catch (InterruptedException e)
        {
            synchronized (this)
            {
                mStopped = true;
            }
        }
    }

    // Checking the stop and ending the loop are one step, so unstopp either comes before it and
    // keeps the loop running, or finds the runnable stopped.
    private synchronized boolean endIfStopCalled()
    {
        mStopped = mStopCalled;
        return mStopped;
    }

    private void logAnr()
    {
        StringBuilder message = new StringBuilder("ANR detected, main thread stack:");
        for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace())
        {
            message.append("\n\tat ").append(element);
        }
        AppLog.d(TAG, message.toString());
    }

    synchronized boolean isStopped()
    {
        return mStopped;
    }

    synchronized void stop()
    {
        mStopCalled = true;
    }

    synchronized void unstopp()
    {
        mStopCalled = false;
    }
}
