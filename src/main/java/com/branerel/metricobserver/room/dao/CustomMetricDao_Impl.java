/*
 * Implements CustomMetricDao over a RoomDatabase with the same structure as the event DAO. It uses
 * a prepared insert adapter, an id-keyed delete adapter and a shared statement for deleting by a
 * raw id. Each write commits only when its body finishes without throwing. getAllCustomeMetricData
 * builds one CustomMetricData per row by setters.
 */
package com.branerel.metricobserver.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.branerel.metricobserver.room.entities.CustomMetricData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CustomMetricDao_Impl implements CustomMetricDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCustomMetricData;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCustomMetricData;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public CustomMetricDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCustomMetricData = new EntityInsertionAdapter<CustomMetricData>(__db) {
      @Override
      public String createQuery() {
        // The id column is written from the entity as given, so the database does not assign it
        // here; OR ABORT turns a constraint conflict into an exception that leaves the transaction
        // uncommitted.
        return "INSERT OR ABORT INTO `customMetricData`(`customMetric`,`startTimeStamp`,`endTimeStamp`,`id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomMetricData value) {
        if (value.getCustomMetric() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCustomMetric());
        }
        // The timestamps and id are primitives, so they are bound directly with no null branch.
        stmt.bindLong(2, value.getStartTimeStamp());
        stmt.bindLong(3, value.getEndTimeStamp());
        stmt.bindLong(4, value.getId());
      }
    };
    this.__deletionAdapterOfCustomMetricData = new EntityDeletionOrUpdateAdapter<CustomMetricData>(__db) {
      @Override
      public String createQuery() {
        // Only id decides which row goes; the entity's name and timestamps are ignored.
        return "DELETE FROM `customMetricData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomMetricData value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM customMetricData WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(CustomMetricData customMetric) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCustomMetricData.insert(customMetric);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CustomMetricData customMetricData) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfCustomMetricData.handle(customMetricData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(int id) {
    // The statement is taken from the shared pool before the transaction and returned after
    // endTransaction in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The id fills the single placeholder; an id with no row deletes nothing and raises no
      // error.
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<CustomMetricData> getAllCustomeMetricData() {
    final String _sql = "SELECT * FROM customMetricData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCustomMetric = _cursor.getColumnIndexOrThrow("customMetric");
      final int _cursorIndexOfStartTimeStamp = _cursor.getColumnIndexOrThrow("startTimeStamp");
      final int _cursorIndexOfEndTimeStamp = _cursor.getColumnIndexOrThrow("endTimeStamp");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final List<CustomMetricData> _result = new ArrayList<CustomMetricData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CustomMetricData _item;
        _item = new CustomMetricData();
        final String _tmpCustomMetric;
        _tmpCustomMetric = _cursor.getString(_cursorIndexOfCustomMetric);
        _item.setCustomMetric(_tmpCustomMetric);
        final long _tmpStartTimeStamp;
        // Both timestamps are read back as longs, mirroring bindLong on insert.
        _tmpStartTimeStamp = _cursor.getLong(_cursorIndexOfStartTimeStamp);
        _item.setStartTimeStamp(_tmpStartTimeStamp);
        final long _tmpEndTimeStamp;
        _tmpEndTimeStamp = _cursor.getLong(_cursorIndexOfEndTimeStamp);
        _item.setEndTimeStamp(_tmpEndTimeStamp);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
