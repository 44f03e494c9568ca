/*
 * Stores and retrieves RemoteLogItem rows in the logs table through a RoomDatabase, using an
 * insert adapter, a delete-by-id adapter, a full-row update adapter and three reusable fixed
 * statements, all built once in the constructor. Every write runs inside its own transaction,
 * which commits only if the statement finishes without throwing. The send_status column drives an
 * upload cycle. getLogToPublish reads up to ten rows that have to_sync = 1 and are still
 * 'pending', changeSendStatus marks one row 'complete' by id, and removeUploadedLogs deletes every
 * 'complete' row. clearAllLogs empties the table whatever the status.
 */
package cm.pabam.sdk.adwa.mdm.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cm.pabam.sdk.adwa.mdm.data.database.entities.RemoteLogItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogItemDao_Impl implements LogItemDao {
  /**
   * Shared by every adapter and statement below; each method asserts it is not inside a suspending
   * transaction before using it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RemoteLogItem> __insertionAdapterOfRemoteLogItem;

  private final EntityDeletionOrUpdateAdapter<RemoteLogItem> __deletionAdapterOfRemoteLogItem;

  private final EntityDeletionOrUpdateAdapter<RemoteLogItem> __updateAdapterOfRemoteLogItem;

  private final SharedSQLiteStatement __preparedStmtOfChangeSendStatus;

  private final SharedSQLiteStatement __preparedStmtOfClearAllLogs;

  private final SharedSQLiteStatement __preparedStmtOfRemoveUploadedLogs;

  public LogItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column order in the SQL fixes bind indexes 1 to 7 in bind(). nullif(?, 0) sends NULL
    // instead of an id of 0, so an item whose id was never set does not insert a literal 0 key. OR
    // ABORT makes a constraint clash throw rather than replace a row.
    this.__insertionAdapterOfRemoteLogItem = new EntityInsertionAdapter<RemoteLogItem>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `logs` (`id`,`date`,`level`,`type`,`message`,`to_sync`,`send_status`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, RemoteLogItem entity) {
        statement.bindLong(1, entity.id);
        // Each nullable string field is bound as SQL NULL when it is null, because bindString
        // rejects null.
        if (entity.timestamp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.timestamp);
        }
        if (entity.logLevel == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.logLevel);
        }
        if (entity.type == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.type);
        }
        if (entity.message == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.message);
        }
        statement.bindLong(6, entity.tosync);
        if (entity.sendStatus == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.sendStatus);
        }
      }
    };
    // Only the id is bound, so the other field values on the passed item are ignored; an id with
    // no matching row deletes nothing.
    this.__deletionAdapterOfRemoteLogItem = new EntityDeletionOrUpdateAdapter<RemoteLogItem>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `logs` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, RemoteLogItem entity) {
        statement.bindLong(1, entity.id);
      }
    };
    // Binds the same seven columns as the insert, plus the id again at index 8 for the WHERE
    // clause, so the row keeps its key and every other column, nulls included, is overwritten from
    // the entity.
    this.__updateAdapterOfRemoteLogItem = new EntityDeletionOrUpdateAdapter<RemoteLogItem>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `logs` SET `id` = ?,`date` = ?,`level` = ?,`type` = ?,`message` = ?,`to_sync` = ?,`send_status` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, RemoteLogItem entity) {
        statement.bindLong(1, entity.id);
        if (entity.timestamp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.timestamp);
        }
        if (entity.logLevel == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.logLevel);
        }
        if (entity.type == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.type);
        }
        if (entity.message == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.message);
        }
        statement.bindLong(6, entity.tosync);
        if (entity.sendStatus == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.sendStatus);
        }
        statement.bindLong(8, entity.id);
      }
    };
    // These fixed statements are shared across calls: acquire hands out a compiled statement and
    // release returns it, so every caller must release it in a finally block.
    this.__preparedStmtOfChangeSendStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE logs SET send_status = 'complete' WHERE id =?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM logs";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveUploadedLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM logs WHERE send_status = 'complete'";
        return _query;
      }
    };
  }

  @Override
  public void insertLog(final RemoteLogItem... log) {
    // The whole varargs array is inserted in one transaction. If any row throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row of the call; an
    // empty array commits nothing.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRemoteLogItem.insert(log);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLog(final RemoteLogItem log) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, which is dropped here.
      __deletionAdapterOfRemoteLogItem.handle(log);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateLog(final RemoteLogItem log) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRemoteLogItem.handle(log);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void changeSendStatus(final long id) {
    __db.assertNotSuspendingTransaction();
    // The id is bound before the transaction opens, and the outer finally releases the statement
    // even if beginTransaction or the update throws. An id with no row updates zero rows without
    // error.
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeSendStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfChangeSendStatus.release(_stmt);
    }
  }

  @Override
  public void clearAllLogs() {
    __db.assertNotSuspendingTransaction();
    // Deletes every row whatever its send_status, unlike removeUploadedLogs.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllLogs.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearAllLogs.release(_stmt);
    }
  }

  @Override
  public void removeUploadedLogs() {
    __db.assertNotSuspendingTransaction();
    // Removes only rows that changeSendStatus has set to 'complete'; pending rows stay for the
    // next getLogToPublish.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveUploadedLogs.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfRemoveUploadedLogs.release(_stmt);
    }
  }

  @Override
  public List<RemoteLogItem> getLogToPublish() {
    // Only rows with to_sync exactly 1 and send_status exactly 'pending' match, so a row with a
    // NULL status never appears here. LIMIT 10 caps each batch at ten rows, and with no ORDER BY
    // SQLite picks which ten. No matches gives an empty list.
    final String _sql = "SELECT * FROM logs WHERE to_sync = 1 AND  send_status = 'pending' LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if the result lacks a named column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLogLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfTosync = CursorUtil.getColumnIndexOrThrow(_cursor, "to_sync");
      final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "send_status");
      // Sized to the cursor's row count, which is at most 10 here.
      final List<RemoteLogItem> _result = new ArrayList<RemoteLogItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RemoteLogItem _item;
        _item = new RemoteLogItem();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _item.timestamp = null;
        } else {
          _item.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
        }
        if (_cursor.isNull(_cursorIndexOfLogLevel)) {
          _item.logLevel = null;
        } else {
          _item.logLevel = _cursor.getString(_cursorIndexOfLogLevel);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _item.message = null;
        } else {
          _item.message = _cursor.getString(_cursorIndexOfMessage);
        }
        _item.tosync = _cursor.getInt(_cursorIndexOfTosync);
        if (_cursor.isNull(_cursorIndexOfSendStatus)) {
          _item.sendStatus = null;
        } else {
          _item.sendStatus = _cursor.getString(_cursorIndexOfSendStatus);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column maps directly to a string or a number, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
