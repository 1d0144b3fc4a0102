/*
 * Runs CoreMetrics end to end against a STOMP stub server on a free local port. A finished timing
 * must arrive as a SEND to the metrics destination carrying the device id, name and elapsed time.
 * A timing recorded while no server listens must wait in socketdata until a connectivity broadcast
 * triggers a reconnect.
 */
package com.branerel.metricobserver.core;

import android.content.Context;
import android.content.Intent;

import com.branerel.metricobserver.room.SocketDataBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import metricsserver.StompStubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocketClassTest
{

    private final Context context = RuntimeEnvironment.getApplication();

    private final SocketDataBase db = SocketDataBase.getInstance(context);

    private final StompStubServer stub = new StompStubServer();

    // CoreMetrics keeps no handle on its SocketClass, so one made by the other test keeps ticking
    // here. Both tests name one port, so whichever takes networkChanged reconnects to this stub.
    private static int port;

    @BeforeClass
    public static void pickPort() throws Exception
    {
        // Binding port 0 lets the system pick a free port; the socket is closed so the stub can
        // bind it later.
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
    }

    @Before
    public void setUp() throws Exception
    {
        db.socketDao().delete();
        db.customEventDao().delete();
        context.getSharedPreferences("incightpref", Context.MODE_PRIVATE).edit()
                .putString("socketUrl", "ws://localhost:" + port + "/stomp")
                .putString("deviceId", "device-1")
                .commit();
    }

    @After
    public void stopStub() throws Exception
    {
        stub.shutdown();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException
    {
        // Polls for up to 15 seconds, 150 times 100 ms, then asserts once more so a failure shows.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private JSONObject nextReport() throws Exception
    {
        // Each entry the stub records is the destination, a space, then the frame body, as the
        // parsing below expects.
        String send = stub.sends.poll(15, TimeUnit.SECONDS);
        assertNotNull(send);
        assertTrue(send, send.startsWith(SocketClass.DESTINATION + " "));
        return new JSONObject(send.substring(SocketClass.DESTINATION.length() + 1));
    }

    @Test
    public void trackedMetricReachesServerAsSendFrame() throws Exception
    {
        stub.start(port);
        // A one-second period keeps the wait for a report short.
        CoreMetrics metrics = new CoreMetrics(context, 1);
        metrics.startTracking("login");
        metrics.stopTracking("login");

        JSONObject report = nextReport();
        assertEquals("device-1", report.getString("deviceId"));
        assertEquals("login", report.getString("customEvent"));
        assertTrue(report.getString("diffTime").matches("00:00:0\\d"));
        assertTrue(db.customEventDao().getAllCustomeEventData().isEmpty());
    }

    @Test
    public void reportsWaitOfflineAndGoOutAfterConnectivityChange() throws Exception
    {
        // The stub is not started yet, so the connection fails and the report stays in the outbox.
        CoreMetrics metrics = new CoreMetrics(context, 1);
        metrics.startTracking("checkout");
        metrics.stopTracking("checkout");
        await(() -> db.socketDao().getAllSocketData().size() == 1);

        stub.start(port);
        // The broadcast sets networkChanged; the next tick reconnects to the stub now listening,
        // and CONNECTED then drains the outbox.
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(getMainLooper()).idle();

        assertEquals("checkout", nextReport().getString("customEvent"));
        await(() -> db.socketDao().getAllSocketData().isEmpty());
    }
}
