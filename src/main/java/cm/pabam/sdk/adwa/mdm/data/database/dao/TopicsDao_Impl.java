/*
 * Implements TopicsDao against a RoomDatabase. The constructor builds one adapter or shared
 * statement per write, and each write method runs it inside its own transaction. Writes bind
 * Topics fields to positional parameters in the column order id, topic, qos, status. Reads run the
 * query through DBUtil, look up column indexes by name, and map each cursor row into a new Topics.
 * Every method first calls assertNotSuspendingTransaction before touching the database.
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

import cm.pabam.sdk.adwa.mdm.data.database.entities.Topics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TopicsDao_Impl implements TopicsDao {
  /**
   * Database that the adapters and shared statements are bound to; it also supplies the begin,
   * success and end calls around each write.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Topics> __insertionAdapterOfTopics;

  private final EntityDeletionOrUpdateAdapter<Topics> __deletionAdapterOfTopics;

  private final EntityDeletionOrUpdateAdapter<Topics> __updateAdapterOfTopics;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTopicStatus;

  public TopicsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTopics = new EntityInsertionAdapter<Topics>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a Topics whose id was never set gets a new
        // row id from SQLite. Any other id is stored as given, and OR ABORT fails the statement if
        // that id exists. Example: id 0 always adds a row; id 5 fails when row 5 already exists.
        return "INSERT OR ABORT INTO `topics` (`id`,`topic`,`qos`,`status`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Topics value) {
        statement.bindLong(1, value.id);
        // A null topic is bound with bindNull so the column stores SQL NULL.
        if (value.topic == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.topic);
        }
        statement.bindLong(3, value.qos);
        statement.bindLong(4, value.status);
      }
    };
    this.__deletionAdapterOfTopics = new EntityDeletionOrUpdateAdapter<Topics>(__db) {
      @Override
      protected String createQuery() {
        // Rows are matched by id alone, so the topic, qos and status of the passed Topics play no
        // part in a delete.
        return "DELETE FROM `topics` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Topics value) {
        statement.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfTopics = new EntityDeletionOrUpdateAdapter<Topics>(__db) {
      @Override
      protected String createQuery() {
        // All four columns are rewritten for the row whose id matches. The id is bound both as the
        // new value and as the WHERE key, so an update never moves a row to another id.
        return "UPDATE OR ABORT `topics` SET `id` = ?,`topic` = ?,`qos` = ?,`status` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Topics value) {
        statement.bindLong(1, value.id);
        if (value.topic == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.topic);
        }
        statement.bindLong(3, value.qos);
        statement.bindLong(4, value.status);
        // Fifth parameter is the WHERE id; a Topics with no matching row updates nothing without
        // an error.
        statement.bindLong(5, value.id);
      }
    };
    // Shared statements are compiled once and handed out by acquire and returned by release in
    // deleteAll and updateTopicStatus.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM topics";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTopicStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update topics set status = ? where id =?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<Topics> topics) {
    // The whole list goes into one transaction. If one row aborts on a duplicate id,
    // setTransactionSuccessful is skipped and endTransaction rolls back the rows already inserted
    // from the same list.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTopics.insert(topics);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOne(final Topics topics) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTopics.insert(topics);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Topics ...topics) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element; an empty array deletes nothing and
      // commits an empty transaction.
      __deletionAdapterOfTopics.handleMultiple(topics);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Topics ...topics) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTopics.handleMultiple(topics);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, so it
    // goes back to the shared statement even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void updateTopicStatus(final int status, final int Id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTopicStatus.acquire();
    // Parameters follow the order in the query, status at 1 and id at 2. Example:
    // updateTopicStatus(1, 7) sets status 1 on row 7.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, Id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateTopicStatus.release(_stmt);
    }
  }

  @Override
  public List<Topics> loadAll() {
    final String _sql = "SELECT * FROM topics";
    // The query takes zero arguments; the pooled query object is released in finally after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before the loop, and a missing column throws
      // instead of reading the wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "topic");
      final int _cursorIndexOfQos = CursorUtil.getColumnIndexOrThrow(_cursor, "qos");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      // The list is presized from the cursor count; an empty table gives an empty list, not null.
      final List<Topics> _result = new ArrayList<Topics>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Topics _item;
        _item = new Topics();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // The isNull check keeps a stored NULL topic as null in the returned object.
        if (_cursor.isNull(_cursorIndexOfTopic)) {
          _item.topic = null;
        } else {
          _item.topic = _cursor.getString(_cursorIndexOfTopic);
        }
        _item.qos = _cursor.getInt(_cursorIndexOfQos);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Topics> getByTopic(final String topic) {
    final String _sql = "select * FROM topics where topic = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL. Because SQL = never matches NULL, getByTopic(null) returns an
    // empty list even when rows have a NULL topic.
    if (topic == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, topic);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "topic");
      final int _cursorIndexOfQos = CursorUtil.getColumnIndexOrThrow(_cursor, "qos");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<Topics> _result = new ArrayList<Topics>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Topics _item;
        _item = new Topics();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfTopic)) {
          _item.topic = null;
        } else {
          _item.topic = _cursor.getString(_cursorIndexOfTopic);
        }
        _item.qos = _cursor.getInt(_cursorIndexOfQos);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because the Topics columns need no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
