/*
 * Runs one AnrSupervisorRunnable on a dedicated single-thread executor, and start and stop act on
 * it through the runnable's stopped flag.
 */
package com.branerel.metricobserver.anr;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AnrSupervisor
{
    private ExecutorService mExecutor;

    private final AnrSupervisorRunnable mSupervisor;

    public AnrSupervisor()
    {
        super();
        mExecutor = Executors.newSingleThreadExecutor();
        mSupervisor = new AnrSupervisorRunnable();
    }

    public synchronized void start()
    {
        synchronized (mSupervisor)
        {
            // If the runnable has not stopped, it is still on the executor; calling unstopp keeps
            // it running instead of submitting a second copy.
            if (mSupervisor.isStopped())
            {
                mExecutor.execute(mSupervisor);
            }
            else
            {
                mSupervisor.unstopp();
            }
        }
    }

    public synchronized void stop()
    {
        mSupervisor.stop();
    }
}
