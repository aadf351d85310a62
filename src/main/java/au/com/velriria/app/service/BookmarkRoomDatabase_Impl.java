/*
 * Builds and opens the SQLite database behind the bookmark DAO. createOpenHelper supplies a
 * RoomOpenHelper delegate at schema version 1. That delegate creates and drops the table and runs
 * the registered callbacks on create and open. After a migration it also checks that
 * bookmark_table still has the expected shape. The invalidation tracker watches only
 * bookmark_table, which is what lets the DAO's LiveData refresh, and the DAO itself is created
 * lazily, once per database object.
 */
package au.com.velriria.app.service;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class BookmarkRoomDatabase_Impl extends BookmarkRoomDatabase {
  private volatile BookmarkDao _bookmarkDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 of the schema; the two hash strings after the delegate are checked against
    // room_master_table on open to detect a stored schema that differs from this one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // channelId and programId together form the primary key, which the DAO's INSERT OR REPLACE
        // and its delete-by-pair rely on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark_table` (`channelId` TEXT NOT NULL, `programId` TEXT NOT NULL, `bookmark` INTEGER NOT NULL, `savedTime` INTEGER NOT NULL, PRIMARY KEY(`channelId`, `programId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the identity hash in a single master row so that later opens can compare against
        // it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4cc3cde40860fce4ac5d6a7587309531\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `bookmark_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker initialised before user callbacks run, so any
        // callback that queries finds both ready.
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
        // Each column records its name, type, NOT NULL flag and position in the primary key: 1 and
        // 2 for the key columns, 0 for the others.
        final HashMap<String, TableInfo.Column> _columnsBookmarkTable = new HashMap<String, TableInfo.Column>(4);
        _columnsBookmarkTable.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 1));
        _columnsBookmarkTable.put("programId", new TableInfo.Column("programId", "TEXT", true, 2));
        _columnsBookmarkTable.put("bookmark", new TableInfo.Column("bookmark", "INTEGER", true, 0));
        _columnsBookmarkTable.put("savedTime", new TableInfo.Column("savedTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarkTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmarkTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmarkTable = new TableInfo("bookmark_table", _columnsBookmarkTable, _foreignKeysBookmarkTable, _indicesBookmarkTable);
        final TableInfo _existingBookmarkTable = TableInfo.read(_db, "bookmark_table");
        // Any difference in columns, keys or indices aborts opening and puts both schemas in the
        // message, instead of letting the DAO run against a table of another shape.
        if (! _infoBookmarkTable.equals(_existingBookmarkTable)) {
          throw new IllegalStateException("Migration didn't properly handle bookmark_table(au.com.velriria.app.service.Bookmark).\n"
                  + " Expected:\n" + _infoBookmarkTable + "\n"
                  + " Found:\n" + _existingBookmarkTable);
        }
      }
    }, "4cc3cde40860fce4ac5d6a7587309531", "28193fd1da81d4cfeea6831da252b31f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only bookmark_table is tracked, matching the table name of the observer the DAO registers.
    return new InvalidationTracker(this, "bookmark_table");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the delete, checkpoint and VACUUM below all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `bookmark_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and then VACUUM reclaim the space freed
      // by the delete; VACUUM cannot run inside a transaction, hence the check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BookmarkDao bookmarkDao() {
    // Double-checked locking on the volatile field: once the field is set, the fast path skips the
    // lock, and the re-check under the lock stops two threads from each building a DAO.
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    } else {
      synchronized(this) {
        if(_bookmarkDao == null) {
          _bookmarkDao = new BookmarkDao_Impl(this);
        }
        return _bookmarkDao;
      }
    }
  }
}
