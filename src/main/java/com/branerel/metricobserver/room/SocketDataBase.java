/*
 * Room database declaring three entity tables, kept as one lazily built instance per process.
 * getInstance builds it once under the class lock, allows queries on the main thread, and drops
 * and recreates the tables instead of migrating when the schema version changes.
 */
package com.branerel.metricobserver.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.branerel.metricobserver.room.dao.CustomEventDao;
import com.branerel.metricobserver.room.dao.CustomMetricDao;
import com.branerel.metricobserver.room.dao.SocketDao;
import com.branerel.metricobserver.room.entities.CustomEventData;
import com.branerel.metricobserver.room.entities.CustomMetricData;
import com.branerel.metricobserver.room.entities.SocketData;

@Database(entities = {SocketData.class, CustomEventData.class, CustomMetricData.class}, version = 1, exportSchema = false)
public abstract class SocketDataBase extends RoomDatabase {

    private static SocketDataBase instance;
    public static final String DB_NAME = "socketdata_db";

    public static synchronized SocketDataBase getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the singleton does not hold the caller's
            // context; later calls ignore their context argument.
            instance = Room.databaseBuilder(context.getApplicationContext(), SocketDataBase.class, DB_NAME)
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }

    public abstract SocketDao socketDao();
    public abstract CustomMetricDao customMetricDao();
    public abstract CustomEventDao customEventDao();
}
