/*
 * Stores and reads Policies rows in the `policies` table through a Room database. The constructor
 * builds one reusable statement holder for each write: insert, delete by id, update by id and
 * delete all. Each write method runs its statement inside its own transaction, which commits only
 * if setTransactionSuccessful is reached before endTransaction. The three reads bind their
 * arguments, look up column positions by name and copy each cursor row into a new Policies,
 * turning SQL NULL into Java null for the text fields.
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

import cm.pabam.sdk.adwa.mdm.data.database.entities.Policies;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PoliciesDao_Impl implements PoliciesDao {
  // Every adapter, shared statement and query below is bound to this database, and each write
  // method begins and ends its transaction on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Policies> __insertionAdapterOfPolicies;

  private final EntityDeletionOrUpdateAdapter<Policies> __deletionAdapterOfPolicies;

  private final EntityDeletionOrUpdateAdapter<Policies> __updateAdapterOfPolicies;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PoliciesDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPolicies = new EntityInsertionAdapter<Policies>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL, so a Policies that was never saved gets its id
        // from the database. Example: id 0 is inserted as NULL, while id 7 is inserted as 7. Under
        // OR ABORT, a failing insert aborts the statement and the exception reaches insert().
        return "INSERT OR ABORT INTO `policies` (`id`,`taskId`,`policyName`,`value`,`priority`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Policies value) {
        // Parameter positions must follow the column list above: 1 id, 2 taskId, 3 policyName, 4
        // value, 5 priority.
        statement.bindLong(1, value.id);
        // Each nullable text field is bound as SQL NULL instead of being passed to bindString.
        if (value.taskId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.taskId);
        }
        if (value.policyName == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.policyName);
        }
        if (value.value == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.value);
        }
        statement.bindLong(5, value.priority);
      }
    };
    this.__deletionAdapterOfPolicies = new EntityDeletionOrUpdateAdapter<Policies>(__db) {
      @Override
      protected String createQuery() {
        // Only the id is used to find the row, so the other fields of the passed Policies do not
        // matter, and an id with no row deletes nothing.
        return "DELETE FROM `policies` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Policies value) {
        statement.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfPolicies = new EntityDeletionOrUpdateAdapter<Policies>(__db) {
      @Override
      protected String createQuery() {
        // The id is both set (parameter 1) and matched (parameter 6) from the same field, so this
        // statement rewrites the other columns but never moves a row to a new id.
        return "UPDATE OR ABORT `policies` SET `id` = ?,`taskId` = ?,`policyName` = ?,`value` = ?,`priority` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Policies value) {
        statement.bindLong(1, value.id);
        if (value.taskId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.taskId);
        }
        if (value.policyName == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.policyName);
        }
        if (value.value == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.value);
        }
        statement.bindLong(5, value.priority);
        // Repeats the id from parameter 1 so that the WHERE clause selects the row being
        // rewritten.
        statement.bindLong(6, value.id);
      }
    };
    // Holds the DELETE-all statement so that deleteAll can acquire and release it on each call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM policies";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Policies policies) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls back.
    // The new row id is not written back into the passed Policies.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPolicies.insert(policies);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Policies policies) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of affected rows returned by handle is ignored, so deleting an entity that has
      // no row passes silently.
      __deletionAdapterOfPolicies.handle(policies);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Policies policies) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPolicies.handle(policies);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, so it is
    // returned even when the delete or the commit throws.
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
  public List<Policies> loadAll() {
    // There is no ORDER BY, so row order is whatever SQLite returns. An empty table yields an
    // empty list, not null.
    final String _sql = "Select * FROM policies";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once before the loop. getColumnIndexOrThrow throws if the
      // result lacks any of these five columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfPolicyName = CursorUtil.getColumnIndexOrThrow(_cursor, "policyName");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final List<Policies> _result = new ArrayList<Policies>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Policies _item;
        _item = new Policies();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _item.taskId = null;
        } else {
          _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
        }
        if (_cursor.isNull(_cursorIndexOfPolicyName)) {
          _item.policyName = null;
        } else {
          _item.policyName = _cursor.getString(_cursorIndexOfPolicyName);
        }
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _item.value = null;
        } else {
          _item.value = _cursor.getString(_cursorIndexOfValue);
        }
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Policies> getPolicyByName(final String name) {
    // Returns at most one row: among rows with this name, the one with the highest priority.
    // Example: rows (A, priority 1) and (A, priority 5) return only the priority-5 row. A null
    // name binds NULL, and policyName = NULL is never true, so the list comes back empty.
    final String _sql = "Select * FROM policies where policyName = ? order by priority desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfPolicyName = CursorUtil.getColumnIndexOrThrow(_cursor, "policyName");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final List<Policies> _result = new ArrayList<Policies>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Policies _item;
        _item = new Policies();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _item.taskId = null;
        } else {
          _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
        }
        if (_cursor.isNull(_cursorIndexOfPolicyName)) {
          _item.policyName = null;
        } else {
          _item.policyName = _cursor.getString(_cursorIndexOfPolicyName);
        }
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _item.value = null;
        } else {
          _item.value = _cursor.getString(_cursorIndexOfValue);
        }
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Policies> getPolicyByTaskId(final String taskId) {
    // Same selection as getPolicyByName, keyed on taskId instead: the single highest-priority row
    // for the task, or an empty list when none exists or taskId is null.
    final String _sql = "Select * FROM policies where taskId = ? order by priority desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfPolicyName = CursorUtil.getColumnIndexOrThrow(_cursor, "policyName");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final List<Policies> _result = new ArrayList<Policies>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Policies _item;
        _item = new Policies();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _item.taskId = null;
        } else {
          _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
        }
        if (_cursor.isNull(_cursorIndexOfPolicyName)) {
          _item.policyName = null;
        } else {
          _item.policyName = _cursor.getString(_cursorIndexOfPolicyName);
        }
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _item.value = null;
        } else {
          _item.value = _cursor.getString(_cursorIndexOfValue);
        }
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every Policies field binds directly as text or integer, with no
  // converter classes.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
