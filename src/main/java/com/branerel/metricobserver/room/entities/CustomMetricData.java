/*
 * Room entity for the customMetricData table: one row per started timing, holding the metric name,
 * start and end times in milliseconds, and an id that keeps rows for the same name apart.
 */
package com.branerel.metricobserver.room.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.concurrent.atomic.AtomicInteger;

@Entity(tableName = "customMetricData")
public class CustomMetricData {
    /**
     * Ids continue from the start time of the process, so each new object, and with it each
     * startTracking call, gets its own row. Rows read back take their stored id.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger((int) System.currentTimeMillis());

    @NonNull
    @ColumnInfo(name = "customMetric")
    private String customMetric;

    @ColumnInfo(name = "startTimeStamp")
    private long startTimeStamp;

    @ColumnInfo(name = "endTimeStamp")
    private long endTimeStamp;

    /**
     * The cast of the clock keeps only its low 32 bits, so the counter can start anywhere in the
     * int range, negatives included; the atomic increment keeps ids distinct across threads.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    private int id = NEXT_ID.incrementAndGet();

    @NonNull
    public String getCustomMetric() {
        return customMetric;
    }

    public void setCustomMetric(@NonNull String customMetric) {
        this.customMetric = customMetric;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
