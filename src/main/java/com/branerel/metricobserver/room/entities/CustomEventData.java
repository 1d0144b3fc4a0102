/*
 * Room entity for one row of the customEventData table: a non-null text key plus a nullable
 * diffTime, also kept as text, read and written through plain getters and setters.
 */
package com.branerel.metricobserver.room.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "customEventData")
public class CustomEventData {
    /**
     * The key is stored in column customEvent, not customMetric, so queries must use that column
     * name; as primary key it allows one row per distinct value.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "customEvent")
    private String customMetric;

    @NonNull
    public String getCustomMetric() {
        return customMetric;
    }

    public void setCustomMetric(@NonNull String customMetric) {
        this.customMetric = customMetric;
    }

    @ColumnInfo(name = "diffTime")
    private String diffTime;

    public String getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(String diffTime) {
        this.diffTime = diffTime;
    }
}
