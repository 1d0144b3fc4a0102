/*
 * Implements CustomEventDao over a RoomDatabase. The constructor prepares an insertion adapter, a
 * deletion adapter and a shared clear-table statement. Each write runs inside a transaction that
 * commits only if setTransactionSuccessful is reached before endTransaction in the finally block.
 * An exception leaves the transaction uncommitted. The read maps each cursor row into a new
 * CustomEventData through its setters.
 */
package com.branerel.metricobserver.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.branerel.metricobserver.room.entities.CustomEventData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CustomEventDao_Impl implements CustomEventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCustomEventData;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCustomEventData;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public CustomEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCustomEventData = new EntityInsertionAdapter<CustomEventData>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw, which skips setTransactionSuccessful in
        // insert, so nothing is committed.
        return "INSERT OR ABORT INTO `customEventData`(`customEvent`,`diffTime`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomEventData value) {
        // The entity's customMetric value fills the customEvent column; null is bound as SQL NULL
        // instead of being passed to bindString.
        if (value.getCustomMetric() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCustomMetric());
        }
        if (value.getDiffTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDiffTime());
        }
      }
    };
    this.__deletionAdapterOfCustomEventData = new EntityDeletionOrUpdateAdapter<CustomEventData>(__db) {
      @Override
      public String createQuery() {
        // Deletes every row whose customEvent equals the entity's value, whatever its diffTime;
        // under SQL, "= NULL" matches no row, so an entity with null customMetric deletes nothing.
        return "DELETE FROM `customEventData` WHERE `customEvent` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomEventData value) {
        if (value.getCustomMetric() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCustomMetric());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM customEventData";
        return _query;
      }
    };
  }

  @Override
  public void insert(CustomEventData customEvent) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCustomEventData.insert(customEvent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CustomEventData customEventData) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfCustomEventData.handle(customEventData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    // The shared statement is acquired before the transaction and released in the finally block
    // after it ends, so it returns for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<CustomEventData> getAllCustomeEventData() {
    final String _sql = "SELECT * FROM customEventData";
    // The zero means the query has no bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCustomMetric = _cursor.getColumnIndexOrThrow("customEvent");
      final int _cursorIndexOfDiffTime = _cursor.getColumnIndexOrThrow("diffTime");
      // The list is presized to the row count; an empty table yields an empty list, not null.
      final List<CustomEventData> _result = new ArrayList<CustomEventData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CustomEventData _item;
        _item = new CustomEventData();
        final String _tmpCustomMetric;
        _tmpCustomMetric = _cursor.getString(_cursorIndexOfCustomMetric);
        _item.setCustomMetric(_tmpCustomMetric);
        final String _tmpDiffTime;
        _tmpDiffTime = _cursor.getString(_cursorIndexOfDiffTime);
        _item.setDiffTime(_tmpDiffTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
