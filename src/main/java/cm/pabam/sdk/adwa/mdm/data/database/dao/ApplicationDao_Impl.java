/*
 * Maps Application objects to and from rows of the applications table by running SQLite statements
 * on the wrapped RoomDatabase. The constructor builds three adapters and six reusable
 * single-statement writers. The insertion adapter writes whole entities. The delete and update
 * adapters match on the integer id column. Each public write wraps its work in its own
 * transaction, so a failure rolls back everything done in that call. Reads bind a pooled query,
 * walk the cursor, and return a fully filled array, turning SQL NULL into Java null. Note the
 * split of keys: entity-level delete and update match id, the ById methods match the text app_id
 * column, and the package methods match app_package.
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

import cm.pabam.sdk.adwa.mdm.data.database.entities.Application;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ApplicationDao_Impl implements ApplicationDao {
    /**
     * Database that every adapter and shared statement is bound to. All transactions below begin
     * and end on it.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Application> __insertionAdapterOfApplication;

    /**
     * Deletes by the integer primary key only. Every other field of the passed entity is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<Application> __deletionAdapterOfApplication;

    /**
     * Rewrites all nine columns of the row whose id equals the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<Application> __updateAdapterOfApplication;

    /**
     * Each shared statement below is reused between calls. Every acquire in the methods is paired
     * with a release in a finally block so it can be handed out again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

    private final SharedSQLiteStatement __preparedStmtOfUpdateVersionCode;

    private final SharedSQLiteStatement __preparedStmtOfUpdateTaskId;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByPackageName;

    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public ApplicationDao_Impl(final RoomDatabase __db) {
        // Every adapter and shared statement takes this same database, so their writes join the
        // transactions opened by the public methods.
        this.__db = __db;
        this.__insertionAdapterOfApplication = new EntityInsertionAdapter<Application>(__db) {
            @Override
            protected String createQuery() {
                // nullif binds an id of 0 as NULL instead of 0, while any other id, say 7, is
                // inserted as given. OR ABORT makes a constraint violation throw, which stops the
                // insert and lets the caller's transaction roll back.
                return "INSERT OR ABORT INTO `applications` (`id`,`app_id`,`task_id`,`app_name`,`app_package`,`app_path`,`app_version_code`,`app_version_name`,`app_status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement, final Application entity) {
                // Parameter positions follow the column list in createQuery. Each nullable text
                // field is checked so that a Java null is bound as SQL NULL rather than passed to
                // bindString.
                statement.bindLong(1, entity.id);
                if (entity.appId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.appId);
                }
                if (entity.taskId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.taskId);
                }
                if (entity.appName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.appName);
                }
                if (entity.appPackage == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.appPackage);
                }
                if (entity.appPath == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.appPath);
                }
                if (entity.appVersionCode == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.appVersionCode);
                }
                if (entity.appVersionName == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.appVersionName);
                }
                if (entity.appStatus == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.appStatus);
                }
            }
        };
        this.__deletionAdapterOfApplication = new EntityDeletionOrUpdateAdapter<Application>(__db) {
            @Override
            protected String createQuery() {
                // Only the id is bound, so two entities with the same id but different fields
                // delete the same row.
                return "DELETE FROM `applications` WHERE `id` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement, final Application entity) {
                statement.bindLong(1, entity.id);
            }
        };
        this.__updateAdapterOfApplication = new EntityDeletionOrUpdateAdapter<Application>(__db) {
            @Override
            protected String createQuery() {
                // The id is both assigned and used as the match, so it never changes. An entity
                // whose id has no row updates nothing and raises no error.
                return "UPDATE OR ABORT `applications` SET `id` = ?,`app_id` = ?,`task_id` = ?,`app_name` = ?,`app_package` = ?,`app_path` = ?,`app_version_code` = ?,`app_version_name` = ?,`app_status` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement, final Application entity) {
                statement.bindLong(1, entity.id);
                if (entity.appId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.appId);
                }
                if (entity.taskId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.taskId);
                }
                if (entity.appName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.appName);
                }
                if (entity.appPackage == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.appPackage);
                }
                if (entity.appPath == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.appPath);
                }
                if (entity.appVersionCode == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.appVersionCode);
                }
                if (entity.appVersionName == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.appVersionName);
                }
                if (entity.appStatus == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.appStatus);
                }
                // Tenth parameter is the WHERE id, bound with the same value as the first.
                statement.bindLong(10, entity.id);
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so this empties the whole table.
                final String _query = "DELETE FROM applications";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Parameter 1 is the new status and parameter 2 the app_id, the reverse of the
                // argument order in updateStatus.
                final String _query = "UPDATE applications SET app_status = ? WHERE app_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateVersionCode = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE applications SET app_version_code = ? WHERE app_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateTaskId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Keyed by app_package, so every row for that package receives the same task_id.
                final String _query = "UPDATE applications SET task_id = ? WHERE app_package = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByPackageName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM applications WHERE app_package = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches the text app_id column, not the integer id primary key.
                final String _query = "DELETE FROM applications WHERE app_id = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final Application... applications) {
        __db.assertNotSuspendingTransaction();
        // One transaction covers the whole varargs batch. If any row throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row of this
        // call, including ones already inserted.
        __db.beginTransaction();
        try {
            // Binds and executes the insert once per entity in array order. An empty array runs
            // nothing and commits an empty transaction.
            __insertionAdapterOfApplication.insert(applications);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final Application... applications) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Executes the delete once per entity, matching on id only. Ids with no row are
            // skipped without error.
            __deletionAdapterOfApplication.handleMultiple(applications);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final Application... applications) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Same all-or-nothing batch as insert: one failed update undoes the earlier ones in
            // this call.
            __updateAdapterOfApplication.handleMultiple(applications);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in the outer finally, so the shared
        // statement goes back even when the delete throws.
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
    public int updateStatus(final String id, final String status) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        // Values are bound by position on the acquired statement before the transaction opens.
        int _argIndex = 1;
        if (status == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, status);
        }
        _argIndex = 2;
        // A null id binds NULL, and app_id = NULL is never true in SQL, so no row changes and the
        // result is 0.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        // The transaction sits inside the release try, so the statement is returned whether the
        // update commits or throws.
        try {
            __db.beginTransaction();
            try {
                // The count is captured before committing and returned from inside the try, so
                // endTransaction and release still run afterwards.
                final int _result = _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfUpdateStatus.release(_stmt);
        }
    }

    @Override
    public int updateVersionCode(final String id, final String versionCode) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVersionCode.acquire();
        int _argIndex = 1;
        if (versionCode == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, versionCode);
        }
        _argIndex = 2;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        try {
            __db.beginTransaction();
            try {
                final int _result = _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfUpdateVersionCode.release(_stmt);
        }
    }

    @Override
    public void updateTaskId(final String mPackage, final String taskId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTaskId.acquire();
        int _argIndex = 1;
        if (taskId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, taskId);
        }
        _argIndex = 2;
        if (mPackage == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, mPackage);
        }
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfUpdateTaskId.release(_stmt);
        }
    }

    @Override
    public void deleteByPackageName(final String mPackage) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPackageName.acquire();
        int _argIndex = 1;
        if (mPackage == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, mPackage);
        }
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteByPackageName.release(_stmt);
        }
    }

    @Override
    public void deleteById(final String id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public Application[] loadAll() {
        final String _sql = "Select * FROM applications";
        // Takes a pooled query holder with zero argument slots. It is returned to the pool in the
        // finally block after the cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The cursor must be closed by the caller, which the finally block below does.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop. getColumnIndexOrThrow
            // throws if the result lacks a column.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            final int _cursorIndexOfAppPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package");
            final int _cursorIndexOfAppPath = CursorUtil.getColumnIndexOrThrow(_cursor, "app_path");
            final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version_code");
            final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version_name");
            final int _cursorIndexOfAppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "app_status");
            // The array is sized from the cursor's row count, so an empty table yields a
            // zero-length array rather than null. Each moveToNext fills the next slot in order.
            final Application[] _tmpResult = new Application[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                final Application _item;
                _item = new Application();
                // id is read with getInt. The text columns below are checked with isNull first, so
                // SQL NULL becomes a Java null.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfAppId)) {
                    _item.appId = null;
                } else {
                    _item.appId = _cursor.getString(_cursorIndexOfAppId);
                }
                if (_cursor.isNull(_cursorIndexOfTaskId)) {
                    _item.taskId = null;
                } else {
                    _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
                }
                if (_cursor.isNull(_cursorIndexOfAppName)) {
                    _item.appName = null;
                } else {
                    _item.appName = _cursor.getString(_cursorIndexOfAppName);
                }
                if (_cursor.isNull(_cursorIndexOfAppPackage)) {
                    _item.appPackage = null;
                } else {
                    _item.appPackage = _cursor.getString(_cursorIndexOfAppPackage);
                }
                if (_cursor.isNull(_cursorIndexOfAppPath)) {
                    _item.appPath = null;
                } else {
                    _item.appPath = _cursor.getString(_cursorIndexOfAppPath);
                }
                if (_cursor.isNull(_cursorIndexOfAppVersionCode)) {
                    _item.appVersionCode = null;
                } else {
                    _item.appVersionCode = _cursor.getString(_cursorIndexOfAppVersionCode);
                }
                if (_cursor.isNull(_cursorIndexOfAppVersionName)) {
                    _item.appVersionName = null;
                } else {
                    _item.appVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
                }
                if (_cursor.isNull(_cursorIndexOfAppStatus)) {
                    _item.appStatus = null;
                } else {
                    _item.appStatus = _cursor.getString(_cursorIndexOfAppStatus);
                }
                // _index and the array length both come from the same cursor, so every slot is
                // filled exactly once.
                _tmpResult[_index] = _item;
                _index ++;
            }
            return _tmpResult;
        } finally {
            // Both run even if reading a row throws, so neither the cursor nor the pooled query
            // holder is left open.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Application[] getApplicationById(final String id) {
        final String _sql = "SELECT * FROM applications WHERE app_id = ?";
        // One argument slot, filled at index 1 before the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds NULL, which app_id = ? never matches, so the result is an empty array.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            final int _cursorIndexOfAppPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package");
            final int _cursorIndexOfAppPath = CursorUtil.getColumnIndexOrThrow(_cursor, "app_path");
            final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version_code");
            final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version_name");
            final int _cursorIndexOfAppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "app_status");
            final Application[] _tmpResult = new Application[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                final Application _item;
                _item = new Application();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfAppId)) {
                    _item.appId = null;
                } else {
                    _item.appId = _cursor.getString(_cursorIndexOfAppId);
                }
                if (_cursor.isNull(_cursorIndexOfTaskId)) {
                    _item.taskId = null;
                } else {
                    _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
                }
                if (_cursor.isNull(_cursorIndexOfAppName)) {
                    _item.appName = null;
                } else {
                    _item.appName = _cursor.getString(_cursorIndexOfAppName);
                }
                if (_cursor.isNull(_cursorIndexOfAppPackage)) {
                    _item.appPackage = null;
                } else {
                    _item.appPackage = _cursor.getString(_cursorIndexOfAppPackage);
                }
                if (_cursor.isNull(_cursorIndexOfAppPath)) {
                    _item.appPath = null;
                } else {
                    _item.appPath = _cursor.getString(_cursorIndexOfAppPath);
                }
                if (_cursor.isNull(_cursorIndexOfAppVersionCode)) {
                    _item.appVersionCode = null;
                } else {
                    _item.appVersionCode = _cursor.getString(_cursorIndexOfAppVersionCode);
                }
                if (_cursor.isNull(_cursorIndexOfAppVersionName)) {
                    _item.appVersionName = null;
                } else {
                    _item.appVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
                }
                if (_cursor.isNull(_cursorIndexOfAppStatus)) {
                    _item.appStatus = null;
                } else {
                    _item.appStatus = _cursor.getString(_cursorIndexOfAppStatus);
                }
                _tmpResult[_index] = _item;
                _index ++;
            }
            return _tmpResult;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Application[] getApplicationByPackageName(final String mPackage) {
        final String _sql = "SELECT * FROM applications WHERE app_package = ?";
        // The single slot is bound before the query runs, and the holder is released in the
        // finally block along with the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (mPackage == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, mPackage);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            final int _cursorIndexOfAppPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package");
            final int _cursorIndexOfAppPath = CursorUtil.getColumnIndexOrThrow(_cursor, "app_path");
            final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version_code");
            final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version_name");
            final int _cursorIndexOfAppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "app_status");
            final Application[] _tmpResult = new Application[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                final Application _item;
                _item = new Application();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfAppId)) {
                    _item.appId = null;
                } else {
                    _item.appId = _cursor.getString(_cursorIndexOfAppId);
                }
                if (_cursor.isNull(_cursorIndexOfTaskId)) {
                    _item.taskId = null;
                } else {
                    _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
                }
                if (_cursor.isNull(_cursorIndexOfAppName)) {
                    _item.appName = null;
                } else {
                    _item.appName = _cursor.getString(_cursorIndexOfAppName);
                }
                if (_cursor.isNull(_cursorIndexOfAppPackage)) {
                    _item.appPackage = null;
                } else {
                    _item.appPackage = _cursor.getString(_cursorIndexOfAppPackage);
                }
                if (_cursor.isNull(_cursorIndexOfAppPath)) {
                    _item.appPath = null;
                } else {
                    _item.appPath = _cursor.getString(_cursorIndexOfAppPath);
                }
                if (_cursor.isNull(_cursorIndexOfAppVersionCode)) {
                    _item.appVersionCode = null;
                } else {
                    _item.appVersionCode = _cursor.getString(_cursorIndexOfAppVersionCode);
                }
                if (_cursor.isNull(_cursorIndexOfAppVersionName)) {
                    _item.appVersionName = null;
                } else {
                    _item.appVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
                }
                if (_cursor.isNull(_cursorIndexOfAppStatus)) {
                    _item.appStatus = null;
                } else {
                    _item.appStatus = _cursor.getString(_cursorIndexOfAppStatus);
                }
                _tmpResult[_index] = _item;
                _index ++;
            }
            return _tmpResult;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reports the type converters this data access object depends on. The list is empty because
     * every column is bound and read as a number or a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
