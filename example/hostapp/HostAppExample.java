/*
 * Runs the library as a host app would: it stores the server address and device id in the
 * preferences the library reads, times two named operations with overlapping spans, then waits and
 * prints how many reports are still held in the outbox table.
 */
package hostapp;

import android.content.Context;

import com.branerel.metricobserver.core.CoreMetrics;
import com.branerel.metricobserver.room.SocketDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays a host app under Robolectric against the stub server running on this machine, on the port
 * given as -Dstub.port (61613 when none is given). Not part of the default test run; README says
 * how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = "ws://localhost:" + Integer.getInteger("stub.port", 61613) + "/stomp";
        // The preferences must hold socketUrl before CoreMetrics is built, since the socket code
        // reads it when connecting; commit writes synchronously, so nothing races that read.
        context.getSharedPreferences("incightpref", Context.MODE_PRIVATE).edit()
                .putString("socketUrl", url)
                .putString("deviceId", "example-device")
                .commit();
        System.out.println("Host app: socketUrl " + url + ", deviceId example-device");

        CoreMetrics metrics = new CoreMetrics(context, 2);
        metrics.startTracking("login");
        metrics.startTracking("checkout");
        Thread.sleep(1200);
        metrics.stopTracking("login");
        Thread.sleep(1000);
        metrics.stopTracking("checkout");
        System.out.println("Host app: timed login and checkout, waiting past a tick");

        // Five seconds spans more than one tick of the period passed above, so a count of 0 means
        // both reports reached the stub and 2 means the link never came up.
        Thread.sleep(5000);
        System.out.println("Host app: reports still waiting in socketdata: "
                + SocketDataBase.getInstance(context).socketDao().getAllSocketData().size());
    }
}
