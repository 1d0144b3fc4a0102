/*
 * Room entity for the socketdata table, whose only column, socketstring, is also the primary key,
 * so each distinct string is stored once.
 */
package com.branerel.metricobserver.room.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "socketdata")
public class SocketData {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "socketstring")
    private String socketstring;

    public String getSocketstring() {
        return socketstring;
    }

    public void setSocketstring(String socketstring) {
        this.socketstring = socketstring;
    }

    /**
     * Room can build rows through this constructor because its parameter name matches the field;
     * there is no no-argument constructor.
     */
    public SocketData(String socketstring) {
        this.socketstring = socketstring;
    }
}
