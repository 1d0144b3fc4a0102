/*
 * Implements the abstract database for Room. It supplies the open helper that creates, drops and
 * validates the three tables, an invalidation tracker over them, a bulk clear, and lazily created
 * DAO objects. On first creation the delegate runs the CREATE statements and records the schema
 * identity hash in room_master_table. When the database is opened, Room compares that hash, and
 * after a migration validateMigration checks each table's columns against the expected shape. Each
 * DAO getter creates its implementation at most once, using a volatile field and the database's
 * own lock.
 */
package com.branerel.metricobserver.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.branerel.metricobserver.room.dao.CustomEventDao;
import com.branerel.metricobserver.room.dao.CustomEventDao_Impl;
import com.branerel.metricobserver.room.dao.CustomMetricDao;
import com.branerel.metricobserver.room.dao.CustomMetricDao_Impl;
import com.branerel.metricobserver.room.dao.SocketDao;
import com.branerel.metricobserver.room.dao.SocketDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class SocketDataBase_Impl extends SocketDataBase {
  /**
   * These are volatile so a DAO published inside the synchronized block is seen fully built by
   * threads that read it without the lock.
   */
  private volatile SocketDao _socketDao;

  private volatile CustomMetricDao _customMetricDao;

  private volatile CustomEventDao _customEventDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is for schema version 1. The two strings passed after it are the identity hash
    // and the legacy hash, which Room checks against room_master_table when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `socketdata` (`socketstring` TEXT NOT NULL, PRIMARY KEY(`socketstring`))");
        // customEventData uses the event name as its primary key, so a second row with the same
        // name conflicts with the first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `customEventData` (`customEvent` TEXT NOT NULL, `diffTime` TEXT, PRIMARY KEY(`customEvent`))");
        // customMetricData is keyed by the integer id, so several start rows may share one metric
        // name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `customMetricData` (`customMetric` TEXT NOT NULL, `startTimeStamp` INTEGER NOT NULL, `endTimeStamp` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the identity hash; INSERT OR REPLACE keeps exactly one such row on each
        // creation.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9a596bcb2e339baa13696eca24d80d20\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The master table is not dropped here; createAllTables rewrites its hash row with INSERT
        // OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `socketdata`");
        _db.execSQL("DROP TABLE IF EXISTS `customEventData`");
        _db.execSQL("DROP TABLE IF EXISTS `customMetricData`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Callbacks added through the Room builder are notified after the tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the invalidation tracker is initialised, because the
        // tracker needs it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSocketdata = new HashMap<String, TableInfo.Column>(1);
        // The Column arguments are the name, the SQL type, whether the column is NOT NULL, and its
        // position in the primary key, where 0 means it is not part of the key.
        _columnsSocketdata.put("socketstring", new TableInfo.Column("socketstring", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSocketdata = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSocketdata = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSocketdata = new TableInfo("socketdata", _columnsSocketdata, _foreignKeysSocketdata, _indicesSocketdata);
        final TableInfo _existingSocketdata = TableInfo.read(_db, "socketdata");
        // A table that differs in any column, foreign key or index from the expected shape stops
        // the open with an exception that prints both shapes.
        if (! _infoSocketdata.equals(_existingSocketdata)) {
          throw new IllegalStateException("Migration didn't properly handle socketdata(com.branerel.metricobserver.room.entities.SocketData).\n"
                  + " Expected:\n" + _infoSocketdata + "\n"
                  + " Found:\n" + _existingSocketdata);
        }
        final HashMap<String, TableInfo.Column> _columnsCustomEventData = new HashMap<String, TableInfo.Column>(2);
        _columnsCustomEventData.put("customEvent", new TableInfo.Column("customEvent", "TEXT", true, 1));
        _columnsCustomEventData.put("diffTime", new TableInfo.Column("diffTime", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomEventData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomEventData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomEventData = new TableInfo("customEventData", _columnsCustomEventData, _foreignKeysCustomEventData, _indicesCustomEventData);
        final TableInfo _existingCustomEventData = TableInfo.read(_db, "customEventData");
        if (! _infoCustomEventData.equals(_existingCustomEventData)) {
          throw new IllegalStateException("Migration didn't properly handle customEventData(com.branerel.metricobserver.room.entities.CustomEventData).\n"
                  + " Expected:\n" + _infoCustomEventData + "\n"
                  + " Found:\n" + _existingCustomEventData);
        }
        final HashMap<String, TableInfo.Column> _columnsCustomMetricData = new HashMap<String, TableInfo.Column>(4);
        // Unlike customEvent, customMetric has key position 0, because the primary key of this
        // table is id, as the next column shows.
        _columnsCustomMetricData.put("customMetric", new TableInfo.Column("customMetric", "TEXT", true, 0));
        _columnsCustomMetricData.put("startTimeStamp", new TableInfo.Column("startTimeStamp", "INTEGER", true, 0));
        _columnsCustomMetricData.put("endTimeStamp", new TableInfo.Column("endTimeStamp", "INTEGER", true, 0));
        _columnsCustomMetricData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomMetricData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomMetricData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomMetricData = new TableInfo("customMetricData", _columnsCustomMetricData, _foreignKeysCustomMetricData, _indicesCustomMetricData);
        final TableInfo _existingCustomMetricData = TableInfo.read(_db, "customMetricData");
        if (! _infoCustomMetricData.equals(_existingCustomMetricData)) {
          throw new IllegalStateException("Migration didn't properly handle customMetricData(com.branerel.metricobserver.room.entities.CustomMetricData).\n"
                  + " Expected:\n" + _infoCustomMetricData + "\n"
                  + " Found:\n" + _existingCustomMetricData);
        }
      }
    }, "9a596bcb2e339baa13696eca24d80d20", "102e4c37699d756894676577068509cf");
    // The helper takes its file name from the Room configuration (DB_NAME in SocketDataBase) and
    // this callback, which drives create, open and validation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to any of these three tables notify observers registered with the tracker.
    return new InvalidationTracker(this, "socketdata","customEventData","customMetricData");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes run in one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `socketdata`");
      _db.execSQL("DELETE FROM `customEventData`");
      _db.execSQL("DELETE FROM `customMetricData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint runs after the transaction ends. VACUUM runs only when no transaction
      // is still open, because SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SocketDao socketDao() {
    // Fast path without locking; the check is repeated inside the lock so two threads cannot both
    // create an implementation.
    if (_socketDao != null) {
      return _socketDao;
    } else {
      synchronized(this) {
        if(_socketDao == null) {
          _socketDao = new SocketDao_Impl(this);
        }
        return _socketDao;
      }
    }
  }

  @Override
  public CustomMetricDao customMetricDao() {
    // Same double-checked creation as socketDao, guarded by the same database lock.
    if (_customMetricDao != null) {
      return _customMetricDao;
    } else {
      synchronized(this) {
        if(_customMetricDao == null) {
          _customMetricDao = new CustomMetricDao_Impl(this);
        }
        return _customMetricDao;
      }
    }
  }

  @Override
  public CustomEventDao customEventDao() {
    // Same double-checked creation as socketDao; all three getters share this lock, so creating
    // one DAO briefly blocks the others.
    if (_customEventDao != null) {
      return _customEventDao;
    } else {
      synchronized(this) {
        if(_customEventDao == null) {
          _customEventDao = new CustomEventDao_Impl(this);
        }
        return _customEventDao;
      }
    }
  }
}
