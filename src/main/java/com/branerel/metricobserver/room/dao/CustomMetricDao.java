/*
 * Declares Room access to the customMetricData table: read all rows, insert one metric, and delete
 * by a metric's id, either from an entity or from a bare int.
 */
package com.branerel.metricobserver.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.branerel.metricobserver.room.entities.CustomMetricData;

import java.util.List;

@Dao
public interface CustomMetricDao {

    @Query("SELECT * FROM customMetricData")
    List<CustomMetricData> getAllCustomeMetricData();

    @Insert
    void insert(CustomMetricData customMetric);

    @Delete
    void delete(CustomMetricData customMetricData);

    @Query("DELETE FROM customMetricData WHERE id = :id")
    void delete(int id);
}
