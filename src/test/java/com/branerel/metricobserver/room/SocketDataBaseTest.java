/*
 * Exercises the three DAOs through the shared database: insert, list and delete on socketdata and
 * customEventData, where a delete matches rows by their content, and on customMetricData, where
 * rows with one name are told apart by id.
 */
package com.branerel.metricobserver.room;

import com.branerel.metricobserver.room.entities.CustomEventData;
import com.branerel.metricobserver.room.entities.CustomMetricData;
import com.branerel.metricobserver.room.entities.SocketData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SocketDataBaseTest {

    private static CustomEventData event(String name) {
        CustomEventData event = new CustomEventData();
        event.setCustomMetric(name);
        event.setDiffTime("00:00:01");
        return event;
    }

    private static CustomMetricData metric(String name) {
        CustomMetricData metric = new CustomMetricData();
        metric.setCustomMetric(name);
        metric.setStartTimeStamp(42);
        return metric;
    }

    @Test
    public void daosInsertListAndDelete() {
        SocketDataBase db = SocketDataBase.getInstance(RuntimeEnvironment.getApplication());
        // getInstance returns the same object on each call.
        assertSame(db, SocketDataBase.getInstance(RuntimeEnvironment.getApplication()));

        db.socketDao().delete();
        db.socketDao().insert(new SocketData("one"));
        db.socketDao().insert(new SocketData("two"));
        // A new object with the same text removes the stored row, so rows are matched by value,
        // not by object.
        db.socketDao().delete(new SocketData("one"));
        assertEquals("two", db.socketDao().getAllSocketData().get(0).getSocketstring());
        assertEquals(1, db.socketDao().getAllSocketData().size());
        db.socketDao().delete();
        assertTrue(db.socketDao().getAllSocketData().isEmpty());

        db.customEventDao().delete();
        db.customEventDao().insert(event("login"));
        db.customEventDao().insert(event("search"));
        // Likewise, a fresh event with the same name and time removes the stored login row.
        db.customEventDao().delete(event("login"));
        assertEquals("search", db.customEventDao().getAllCustomeEventData().get(0).getCustomMetric());
        assertEquals("00:00:01", db.customEventDao().getAllCustomeEventData().get(0).getDiffTime());
        db.customEventDao().delete();
        assertTrue(db.customEventDao().getAllCustomeEventData().isEmpty());

        CustomMetricData first = metric("login");
        // Two rows for one name get distinct ids from the counter, so all three inserts are kept.
        CustomMetricData second = metric("login");
        CustomMetricData third = metric("search");
        db.customMetricDao().insert(first);
        db.customMetricDao().insert(second);
        db.customMetricDao().insert(third);
        assertEquals(3, db.customMetricDao().getAllCustomeMetricData().size());
        db.customMetricDao().delete(first);
        // The int overload deletes by id alone.
        db.customMetricDao().delete(second.getId());
        CustomMetricData left = db.customMetricDao().getAllCustomeMetricData().get(0);
        assertEquals(1, db.customMetricDao().getAllCustomeMetricData().size());
        assertEquals(third.getId(), left.getId());
        assertEquals("search", left.getCustomMetric());
        // The start time of 42 survives the round trip through the table.
        assertEquals(42, left.getStartTimeStamp());
        // The last row is removed so later tests see an empty table.
        db.customMetricDao().delete(third);
    }
}
