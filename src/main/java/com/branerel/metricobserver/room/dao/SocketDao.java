/*
 * Declares Room access to the socketdata table: read all rows, insert one socket string, delete
 * the rows matching a string, or clear the table.
 */
package com.branerel.metricobserver.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.branerel.metricobserver.room.entities.SocketData;

import java.util.List;

@Dao
public interface SocketDao {

    @Query("SELECT * FROM socketdata")
    List<SocketData> getAllSocketData();

    @Insert
    void insert(SocketData socketData);

    @Delete
    void delete(SocketData socketData);

    @Query("DELETE FROM socketdata")
    void delete();

}
