/*
 * Declares Room access to the customEventData table: read every row, insert one event, delete the
 * rows matching an event's customEvent value, or clear the whole table.
 */
package com.branerel.metricobserver.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.branerel.metricobserver.room.entities.CustomEventData;

import java.util.List;

@Dao
public interface CustomEventDao {

    @Query("SELECT * FROM customEventData")
    List<CustomEventData> getAllCustomeEventData();

    @Insert
    void insert(CustomEventData customEvent);

    @Delete
    void delete(CustomEventData customEventData);

    @Query("DELETE FROM customEventData")
    void delete();
}
