/*
 * Tests CoreMetrics against the shared database: a start row becomes an elapsed-time event when
 * stopped, overlapping names are kept apart, elapsed time is written as hours, minutes and seconds
 * without wrapping at a day, device details read the stored id, and connectivity broadcasts set
 * the static networkChanged flag until the receiver is unregistered. CoreMetrics writes on the
 * disk executor, so each check first drains it.
 */
package com.branerel.metricobserver.core;

import android.content.Context;
import android.content.Intent;

import com.branerel.metricobserver.room.AppExecutors;
import com.branerel.metricobserver.room.SocketDataBase;
import com.branerel.metricobserver.room.entities.CustomEventData;
import com.branerel.metricobserver.room.entities.CustomMetricData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreMetricsTest
{

    private final Context context = RuntimeEnvironment.getApplication();

    private final SocketDataBase db = SocketDataBase.getInstance(context);

    /**
     * Rows from earlier work would change the counts below, so both tracking tables start empty.
     */
    @Before
    public void emptyTables()
    {
        db.customEventDao().delete();
        for (CustomMetricData row : db.customMetricDao().getAllCustomeMetricData())
        {
            db.customMetricDao().delete(row);
        }
    }

    // Waits for what the disk executor holds, then for what that queued in turn.
    private static void drainDiskIO() throws InterruptedException
    {
        // Each latch opens only after all tasks queued before it, as the executor has one thread.
        for (int i = 0; i < 2; i++)
        {
            CountDownLatch latch = new CountDownLatch(1);
            AppExecutors.getInstance().diskIO().execute(latch::countDown);
            assertTrue(latch.await(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void stopTrackingStoresElapsedTimeAndRemovesStartRow() throws Exception
    {
        CoreMetrics metrics = new CoreMetrics(context);
        metrics.startTracking("login");
        drainDiskIO();
        assertEquals(1, db.customMetricDao().getAllCustomeMetricData().size());
        // With a 1.5 s gap the stored time should read 00:00:01, and the pattern allows up to
        // three seconds for scheduling delay.
        Thread.sleep(1500);
        metrics.stopTracking("login");
        drainDiskIO();

        List<CustomEventData> events = db.customEventDao().getAllCustomeEventData();
        assertEquals(1, events.size());
        assertEquals("login", events.get(0).getCustomMetric());
        assertTrue(events.get(0).getDiffTime(), events.get(0).getDiffTime().matches("00:00:0[1-3]"));
        assertTrue(db.customMetricDao().getAllCustomeMetricData().isEmpty());
    }

    @Test
    public void twoNamesTrackedAtOnceBothGetRowsAndUnstartedNameAddsNone() throws Exception
    {
        CoreMetrics metrics = new CoreMetrics(context);
        metrics.startTracking("login");
        metrics.startTracking("search");
        drainDiskIO();
        // A name with no start row adds no event, so the set must hold exactly the two started
        // names.
        metrics.stopTracking("never started");
        metrics.stopTracking("search");
        metrics.stopTracking("login");
        drainDiskIO();

        Set<String> names = new HashSet<>();
        for (CustomEventData event : db.customEventDao().getAllCustomeEventData())
        {
            names.add(event.getCustomMetric());
        }
        assertEquals(Set.of("login", "search"), names);
        assertTrue(db.customMetricDao().getAllCustomeMetricData().isEmpty());
    }

    @Test
    public void elapsedTimeCountsHoursPastADay() throws Exception
    {
        CustomMetricData start = new CustomMetricData();
        start.setCustomMetric("backup");
        start.setStartTimeStamp(0);
        // A span of 26 h 2 min 5 s from a start of 0 is 93,600,000 + 120,000 + 5,000 = 93,725,000
        // ms, and the hours stay at 26 instead of wrapping at 24.
        new CoreMetrics(context).calculateDifference(start, 26 * 3600_000L + 2 * 60_000 + 5_000);
        drainDiskIO();
        assertEquals("26:02:05", db.customEventDao().getAllCustomeEventData().get(0).getDiffTime());
    }

    @Test
    public void deviceDetailsCarryStoredDeviceIdOrEmpty() throws Exception
    {
        CoreMetrics metrics = new CoreMetrics(context);
        // With no deviceId stored yet, the field is an empty string, not a missing key.
        assertEquals("", metrics.getDeviceDetails().getString("deviceId"));
        context.getSharedPreferences("incightpref", Context.MODE_PRIVATE).edit()
                .putString("deviceId", "device-7").commit();
        // The same object sees the new value, so the id is read from the preferences on each call.
        assertEquals("device-7", metrics.getDeviceDetails().getString("deviceId"));
    }

    @Test
    public void connectivityChangeSetsNetworkChangedUntilUnregistered() throws Exception
    {
        // The flag is static and outlives a test, so it is reset first.
        CoreMetrics.networkChanged = false;
        CoreMetrics metrics = new CoreMetrics(context, 3600);
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // The broadcast reaches the receiver only when the main looper is idled.
        shadowOf(getMainLooper()).idle();
        assertTrue(CoreMetrics.networkChanged);

        CoreMetrics.networkChanged = false;
        metrics.unregisterReceiver();
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(getMainLooper()).idle();
        assertFalse(CoreMetrics.networkChanged);
    }
}
