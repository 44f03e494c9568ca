/*
 * Maps Task objects to the `task` table through a Room database. Several stored column names
 * differ from the field names: taskContent is content, arriveDateTime is date, ackId is ack_id,
 * processStatus is process_status, replied is reply_status and replyValue is reply_value. The
 * constructor builds reusable holders for insert, delete by id, update by id and clear-all, and
 * each write runs in its own transaction that commits only when setTransactionSuccessful is
 * reached. The two reads select up to ten tasks by exact status text and copy each row into a new
 * Task.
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

import cm.pabam.sdk.adwa.mdm.data.database.entities.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskDao_Impl implements TaskDao {
  // The database that every adapter and query below uses, and on which each write method opens and
  // closes its transaction.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Task> __insertionAdapterOfTask;

  private final EntityDeletionOrUpdateAdapter<Task> __deletionAdapterOfTask;

  private final EntityDeletionOrUpdateAdapter<Task> __updateAdapterOfTask;

  private final SharedSQLiteStatement __preparedStmtOfClearAllTasks;

  public TaskDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTask = new EntityInsertionAdapter<Task>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an unsaved id of 0 into NULL so the database chooses the id, and
        // insertTask then copies that id back. Under OR ABORT, a failing insert throws out of
        // insertTask.
        return "INSERT OR ABORT INTO `task` (`id`,`content`,`date`,`ack_id`,`process_status`,`retry`,`retryCount`,`reply_status`,`reply_value`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Task value) {
        // Parameter positions must follow the column list: 1 id, 2 content, 3 date, 4 ack_id, 5
        // process_status, 6 retry, 7 retryCount, 8 reply_status, 9 reply_value.
        statement.bindLong(1, value.id);
        if (value.taskContent == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.taskContent);
        }
        if (value.arriveDateTime == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.arriveDateTime);
        }
        if (value.ackId == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.ackId);
        }
        if (value.processStatus == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.processStatus);
        }
        final int _tmp;
        // SQLite has no boolean type, so retry is stored as 1 for true and 0 for false. The
        // readers turn any nonzero value back into true.
        _tmp = value.retry ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, value.retryCount);
        if (value.replied == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.replied);
        }
        if (value.replyValue == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.replyValue);
        }
      }
    };
    this.__deletionAdapterOfTask = new EntityDeletionOrUpdateAdapter<Task>(__db) {
      @Override
      protected String createQuery() {
        // Matches on id alone, so the rest of the Task is ignored, and an id with no row deletes
        // nothing.
        return "DELETE FROM `task` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Task value) {
        statement.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfTask = new EntityDeletionOrUpdateAdapter<Task>(__db) {
      @Override
      protected String createQuery() {
        // Parameter 1 sets the id and parameter 10 matches it, both from the same field, so the
        // row keeps its id while the other eight columns are overwritten.
        return "UPDATE OR ABORT `task` SET `id` = ?,`content` = ?,`date` = ?,`ack_id` = ?,`process_status` = ?,`retry` = ?,`retryCount` = ?,`reply_status` = ?,`reply_value` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Task value) {
        statement.bindLong(1, value.id);
        if (value.taskContent == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.taskContent);
        }
        if (value.arriveDateTime == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.arriveDateTime);
        }
        if (value.ackId == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.ackId);
        }
        if (value.processStatus == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.processStatus);
        }
        final int _tmp;
        _tmp = value.retry ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, value.retryCount);
        if (value.replied == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.replied);
        }
        if (value.replyValue == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.replyValue);
        }
        // Same id as parameter 1; here it picks the row in the WHERE clause.
        statement.bindLong(10, value.id);
      }
    };
    // Holds the DELETE statement for the whole task table; clearAllTasks acquires and releases it
    // on each call.
    this.__preparedStmtOfClearAllTasks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM task";
        return _query;
      }
    };
  }

  @Override
  public void insertTask(final Task task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the new row id as a long, which is cast to int and stored in the
      // caller's Task. Example: a Task with id 0 goes in, the database assigns 12, and task.id
      // reads 12 afterwards. If the insert throws, the assignment never runs and task.id keeps its
      // old value.
      task.id = (int) __insertionAdapterOfTask.insertAndReturnId(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOneTask(final Task task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTask.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTasks(final Task... tasks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per task inside this one transaction. If any update
      // throws, none of the changes are kept. An empty array commits with no change, and a task
      // whose id matches no row is skipped without error.
      __updateAdapterOfTask.handleMultiple(tasks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAllTasks() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the transaction and released in the outer finally, so it
    // is handed back even when the delete or the commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllTasks.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearAllTasks.release(_stmt);
    }
  }

  @Override
  public List<Task> getTaskToProcess() {
    // There is no ORDER BY, so SQLite decides which ten pending rows come back. A row keeps
    // matching until its process_status is changed through updateTasks, so repeated calls can
    // return the same tasks.
    final String _sql = "SELECT * FROM task WHERE process_status = 'pending'  LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are looked up by the stored column names, not by the Task field names. Any
      // missing column makes getColumnIndexOrThrow throw before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTaskContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfArriveDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfAckId = CursorUtil.getColumnIndexOrThrow(_cursor, "ack_id");
      final int _cursorIndexOfProcessStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "process_status");
      final int _cursorIndexOfRetry = CursorUtil.getColumnIndexOrThrow(_cursor, "retry");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
      final int _cursorIndexOfReplied = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_status");
      final int _cursorIndexOfReplyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_value");
      // The row count serves only as a capacity hint, and the LIMIT keeps it at ten or fewer.
      final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Task _item;
        _item = new Task();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfTaskContent)) {
          _item.taskContent = null;
        } else {
          _item.taskContent = _cursor.getString(_cursorIndexOfTaskContent);
        }
        if (_cursor.isNull(_cursorIndexOfArriveDateTime)) {
          _item.arriveDateTime = null;
        } else {
          _item.arriveDateTime = _cursor.getString(_cursorIndexOfArriveDateTime);
        }
        if (_cursor.isNull(_cursorIndexOfAckId)) {
          _item.ackId = null;
        } else {
          _item.ackId = _cursor.getString(_cursorIndexOfAckId);
        }
        if (_cursor.isNull(_cursorIndexOfProcessStatus)) {
          _item.processStatus = null;
        } else {
          _item.processStatus = _cursor.getString(_cursorIndexOfProcessStatus);
        }
        final int _tmp;
        // Reverses the 0/1 encoding used when binding: 0 reads as false and any other value reads
        // as true.
        _tmp = _cursor.getInt(_cursorIndexOfRetry);
        _item.retry = _tmp != 0;
        _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        if (_cursor.isNull(_cursorIndexOfReplied)) {
          _item.replied = null;
        } else {
          _item.replied = _cursor.getString(_cursorIndexOfReplied);
        }
        if (_cursor.isNull(_cursorIndexOfReplyValue)) {
          _item.replyValue = null;
        } else {
          _item.replyValue = _cursor.getString(_cursorIndexOfReplyValue);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Task> getExecutedTaskToUpload() {
    // Both conditions must hold. A row whose reply_status is NULL or any text other than 'waiting'
    // is left out, as is one whose process_status is not exactly 'executed'.
    final String _sql = "SELECT * FROM task WHERE process_status = 'executed' AND reply_status = 'waiting' LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTaskContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfArriveDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfAckId = CursorUtil.getColumnIndexOrThrow(_cursor, "ack_id");
      final int _cursorIndexOfProcessStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "process_status");
      final int _cursorIndexOfRetry = CursorUtil.getColumnIndexOrThrow(_cursor, "retry");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
      final int _cursorIndexOfReplied = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_status");
      final int _cursorIndexOfReplyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_value");
      final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Task _item;
        _item = new Task();
        // Each row produces a fresh Task, so changing a returned object has no effect on the
        // database until it is passed to updateTasks.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfTaskContent)) {
          _item.taskContent = null;
        } else {
          _item.taskContent = _cursor.getString(_cursorIndexOfTaskContent);
        }
        if (_cursor.isNull(_cursorIndexOfArriveDateTime)) {
          _item.arriveDateTime = null;
        } else {
          _item.arriveDateTime = _cursor.getString(_cursorIndexOfArriveDateTime);
        }
        if (_cursor.isNull(_cursorIndexOfAckId)) {
          _item.ackId = null;
        } else {
          _item.ackId = _cursor.getString(_cursorIndexOfAckId);
        }
        if (_cursor.isNull(_cursorIndexOfProcessStatus)) {
          _item.processStatus = null;
        } else {
          _item.processStatus = _cursor.getString(_cursorIndexOfProcessStatus);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfRetry);
        _item.retry = _tmp != 0;
        _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        if (_cursor.isNull(_cursorIndexOfReplied)) {
          _item.replied = null;
        } else {
          _item.replied = _cursor.getString(_cursorIndexOfReplied);
        }
        if (_cursor.isNull(_cursorIndexOfReplyValue)) {
          _item.replyValue = null;
        } else {
          _item.replyValue = _cursor.getString(_cursorIndexOfReplyValue);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every Task field binds directly as text or integer, with retry
  // handled by the 0/1 step, so no converter classes are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
