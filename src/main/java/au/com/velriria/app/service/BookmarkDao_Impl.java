/*
 * Stores and reads bookmark rows in bookmark_table, keyed by channel and program. The stored
 * operations are insert-or-replace, deleting one row or all rows, reading one row, and watching
 * the whole table as LiveData. Each write opens its own transaction on the shared RoomDatabase and
 * ends it in finally, so a statement that throws is not committed. The two delete statements are
 * reusable compiled statements, acquired before the transaction and released after it ends. The
 * LiveData query registers an invalidation observer on its first compute, so later changes to
 * bookmark_table make the list be recomputed.
 */
package au.com.velriria.app.service;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class BookmarkDao_Impl implements BookmarkDao {
  /**
   * Database shared by every method here; its transactions, query method and invalidation tracker
   * do the real work.
   */
  private final RoomDatabase __db;

  /**
   * Writes rows with INSERT OR REPLACE, so inserting a channelId and programId pair that already
   * exists overwrites that row instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBookmark;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBookmark;

  public BookmarkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmark = new EntityInsertionAdapter<Bookmark>(__db) {
      @Override
      public String createQuery() {
        // The four placeholders are filled by bind below in this same column order.
        return "INSERT OR REPLACE INTO `bookmark_table`(`channelId`,`programId`,`bookmark`,`savedTime`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bookmark value) {
        // A null id is bound as SQL NULL, but the table declares both id columns NOT NULL, so such
        // an insert fails with a constraint error instead of storing a row.
        if (value.getChannelId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChannelId());
        }
        if (value.getProgramId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProgramId());
        }
        // bookmark and savedTime are primitives, so they are always bound as integers and never as
        // NULL.
        stmt.bindLong(3, value.getBookmark());
        stmt.bindLong(4, value.getSavedTime());
      }
    };
    // Compiled once and shared; acquire and release around each call let repeated deletes reuse
    // the same statement.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bookmark_table";
        return _query;
      }
    };
    // Same reuse scheme as the delete-all statement, but with two parameters that are bound on
    // each call.
    this.__preparedStmtOfDeleteBookmark = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bookmark_table where channelId = ? AND programId = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the rowid of the inserted or replacing row; the transaction is marked successful only
   * if insertAndReturnId returns normally.
   */
  @Override
  public long insert(final Bookmark bookmark) {
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfBookmark.insertAndReturnId(bookmark);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the shared statement goes back whether the delete
      // succeeded or threw.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteBookmark(final String channelId, final String programId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookmark.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (channelId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, channelId);
      }
      _argIndex = 2;
      if (programId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, programId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBookmark.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Bookmark>> getAllBookmarks() {
    final String _sql = "SELECT * from bookmark_table";
    // The query has no parameters, so the statement is acquired for 0 arguments and kept for the
    // lifetime of the LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Bookmark>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Bookmark> compute() {
        // The observer is built on the first compute only and added as a weak observer, so the
        // tracker alone does not keep this LiveData alive.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("bookmark_table") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // A write to bookmark_table marks the data stale, which schedules another compute
              // and delivers a fresh list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
          final int _cursorIndexOfProgramId = _cursor.getColumnIndexOrThrow("programId");
          final int _cursorIndexOfBookmark = _cursor.getColumnIndexOrThrow("bookmark");
          final int _cursorIndexOfSavedTime = _cursor.getColumnIndexOrThrow("savedTime");
          // Presized to the row count; an empty table yields an empty list, not null.
          final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Bookmark _item;
            final String _tmpChannelId;
            _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
            final String _tmpProgramId;
            _tmpProgramId = _cursor.getString(_cursorIndexOfProgramId);
            final long _tmpBookmark;
            _tmpBookmark = _cursor.getLong(_cursorIndexOfBookmark);
            final long _tmpSavedTime;
            _tmpSavedTime = _cursor.getLong(_cursorIndexOfSavedTime);
            _item = new Bookmark(_tmpChannelId,_tmpProgramId,_tmpBookmark,_tmpSavedTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared query is returned to the pool only when this object is garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Returns the first matching row, or null when there is none; the composite primary key allows
   * at most one match. A null id binds NULL, which never matches "=", so the result is then null.
   */
  @Override
  public Bookmark getBookmark(final String channelId, final String programId) {
    final String _sql = "select * from bookmark_table where channelId = ? AND programId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (channelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelId);
    }
    _argIndex = 2;
    if (programId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, programId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
      final int _cursorIndexOfProgramId = _cursor.getColumnIndexOrThrow("programId");
      final int _cursorIndexOfBookmark = _cursor.getColumnIndexOrThrow("bookmark");
      final int _cursorIndexOfSavedTime = _cursor.getColumnIndexOrThrow("savedTime");
      final Bookmark _result;
      if(_cursor.moveToFirst()) {
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpProgramId;
        _tmpProgramId = _cursor.getString(_cursorIndexOfProgramId);
        final long _tmpBookmark;
        _tmpBookmark = _cursor.getLong(_cursorIndexOfBookmark);
        final long _tmpSavedTime;
        _tmpSavedTime = _cursor.getLong(_cursorIndexOfSavedTime);
        _result = new Bookmark(_tmpChannelId,_tmpProgramId,_tmpBookmark,_tmpSavedTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData query, this statement serves a single call and is released as soon as
      // the cursor closes.
      _statement.release();
    }
  }
}
