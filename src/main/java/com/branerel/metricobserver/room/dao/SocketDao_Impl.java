/*
 * Implements SocketDao over a RoomDatabase for a one-column table. Insert and both deletes run in
 * a transaction that commits only if the statement completes. The clear-table delete reuses one
 * shared statement. getAllSocketData builds each SocketData through its constructor instead of
 * setters.
 */
package com.branerel.metricobserver.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.branerel.metricobserver.room.entities.SocketData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SocketDao_Impl implements SocketDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSocketData;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSocketData;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SocketDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSocketData = new EntityInsertionAdapter<SocketData>(__db) {
      @Override
      public String createQuery() {
        // Only socketstring is written; OR ABORT makes a constraint conflict throw and skip the
        // commit.
        return "INSERT OR ABORT INTO `socketdata`(`socketstring`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SocketData value) {
        if (value.getSocketstring() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSocketstring());
        }
      }
    };
    this.__deletionAdapterOfSocketData = new EntityDeletionOrUpdateAdapter<SocketData>(__db) {
      @Override
      public String createQuery() {
        // Every row equal to the given string is removed, so duplicates all go at once; a null
        // string matches no row under SQL NULL comparison.
        return "DELETE FROM `socketdata` WHERE `socketstring` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SocketData value) {
        if (value.getSocketstring() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSocketstring());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM socketdata";
        return _query;
      }
    };
  }

  @Override
  public void insert(SocketData socketData) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSocketData.insert(socketData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(SocketData socketData) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfSocketData.handle(socketData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    // The acquire and release pair around the transaction returns the shared statement to reuse
    // even if the delete throws.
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
  public List<SocketData> getAllSocketData() {
    final String _sql = "SELECT * FROM socketdata";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSocketstring = _cursor.getColumnIndexOrThrow("socketstring");
      final List<SocketData> _result = new ArrayList<SocketData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SocketData _item;
        final String _tmpSocketstring;
        _tmpSocketstring = _cursor.getString(_cursorIndexOfSocketstring);
        // The column value, possibly null, goes straight to the constructor.
        _item = new SocketData(_tmpSocketstring);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even if mapping throws; an empty
      // table returns an empty list.
      _cursor.close();
      _statement.release();
    }
  }
}
