/*
 * Checks that AnrSupervisor logs an ANR only while the main looper is not being idled, stays
 * silent after stop, resumes after start, and keeps watching when start follows stop before the
 * loop ends.
 */
package com.branerel.metricobserver.anr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnrSupervisorTest
{

    private static boolean anrLogged()
    {
        // The stack must contain this test's method, since the test thread is the main looper's
        // thread here.
        return ShadowLog.getLogsForTag("AnrSupervisor").stream()
                .anyMatch(log -> log.msg.startsWith("ANR") && log.msg.contains("anrLoggedWhileMainLooperIsBusy"));
    }

    // The main looper runs posted callbacks only when idled: between idles it counts as busy.
    private static void keepMainLooperIdle(long millis) throws InterruptedException
    {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; )
        {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void anrLoggedWhileMainLooperIsBusy() throws Exception
    {
        AnrSupervisor supervisor = new AnrSupervisor();
        supervisor.start();
        keepMainLooperIdle(2500);
        // While the looper is idled every 20 ms, each callback runs within the timeout.
        assertFalse(anrLogged());

        // Three timeouts without idling cover at least one full round.
        Thread.sleep(3 * AnrSupervisorRunnable.TIMEOUT_MILLIS);
        assertTrue(anrLogged());

        supervisor.stop();
        // Idling lets the last posted callback run, so the loop can end without logging another
        // ANR.
        keepMainLooperIdle(3 * AnrSupervisorRunnable.TIMEOUT_MILLIS);
        ShadowLog.clear();
        Thread.sleep(3 * AnrSupervisorRunnable.TIMEOUT_MILLIS);
        assertFalse(anrLogged());

        supervisor.start();
        Thread.sleep(3 * AnrSupervisorRunnable.TIMEOUT_MILLIS);
        assertTrue(anrLogged());

        // A start before the loop has ended withdraws the stop: the watch goes on.
        supervisor.stop();
        supervisor.start();
        Thread.sleep(3 * AnrSupervisorRunnable.TIMEOUT_MILLIS);
        ShadowLog.clear();
        Thread.sleep(3 * AnrSupervisorRunnable.TIMEOUT_MILLIS);
        assertTrue(anrLogged());
        supervisor.stop();
    }
}
