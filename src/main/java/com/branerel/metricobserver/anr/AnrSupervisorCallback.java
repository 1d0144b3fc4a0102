/*
 * Records that it has run and wakes threads waiting on its monitor; isCalled reads that flag under
 * the same lock.
 */
package com.branerel.metricobserver.anr;

public class AnrSupervisorCallback
    implements
        Runnable
{

    private boolean mCalled;


    public AnrSupervisorCallback()
    {
        super();
    }

    @Override
    public synchronized void run()
    {
        mCalled = true;
        notifyAll();
    }

    synchronized boolean isCalled()
    {
        return mCalled;
    }
}
