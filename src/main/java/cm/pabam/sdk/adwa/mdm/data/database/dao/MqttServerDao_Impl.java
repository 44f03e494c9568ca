/*
 * Persists MqttServerConfig rows in the mqttconfig table through a RoomDatabase, using an
 * insert-or-replace adapter, a delete-by-id adapter and a full-row update adapter built once in
 * the constructor. Each write wraps its adapter call in a transaction that commits only when the
 * call does not throw, so a multi-item delete or update succeeds or fails as a whole.
 * getServerConfig reads the whole table back into new MqttServerConfig objects and maps each
 * column by name.
 */
package cm.pabam.sdk.adwa.mdm.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cm.pabam.sdk.adwa.mdm.data.database.entities.MqttServerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MqttServerDao_Impl implements MqttServerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MqttServerConfig> __insertionAdapterOfMqttServerConfig;

  private final EntityDeletionOrUpdateAdapter<MqttServerConfig> __deletionAdapterOfMqttServerConfig;

  private final EntityDeletionOrUpdateAdapter<MqttServerConfig> __updateAdapterOfMqttServerConfig;

  public MqttServerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // nullif(?, 0) sends NULL for an id of 0, so an unsaved config does not insert a literal 0
    // key. Under OR REPLACE, a row that clashes on a uniqueness constraint is deleted and the new
    // row is written in its place, instead of the insert failing.
    this.__insertionAdapterOfMqttServerConfig = new EntityInsertionAdapter<MqttServerConfig>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `mqttconfig` (`id`,`server_name`,`url`,`server_port`,`user`,`pwd`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, MqttServerConfig entity) {
        statement.bindLong(1, entity.id);
        if (entity.brokerName == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.brokerName);
        }
        if (entity.brokerUrl == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.brokerUrl);
        }
        // brokerPort is a primitive and is bound directly, so a row written through this adapter
        // never holds NULL there; an unset port is stored as 0.
        statement.bindLong(4, entity.brokerPort);
        if (entity.user == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.user);
        }
        if (entity.password == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.password);
        }
      }
    };
    // Matches by id alone; the other fields of each passed config are ignored.
    this.__deletionAdapterOfMqttServerConfig = new EntityDeletionOrUpdateAdapter<MqttServerConfig>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `mqttconfig` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, MqttServerConfig entity) {
        statement.bindLong(1, entity.id);
      }
    };
    // Binds the id both at index 1 and at index 7 for the WHERE clause, so the key stays the same
    // and the other five columns are overwritten from the entity. OR ABORT makes a constraint
    // clash throw, which rolls back the surrounding transaction.
    this.__updateAdapterOfMqttServerConfig = new EntityDeletionOrUpdateAdapter<MqttServerConfig>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `mqttconfig` SET `id` = ?,`server_name` = ?,`url` = ?,`server_port` = ?,`user` = ?,`pwd` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, MqttServerConfig entity) {
        statement.bindLong(1, entity.id);
        if (entity.brokerName == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.brokerName);
        }
        if (entity.brokerUrl == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.brokerUrl);
        }
        statement.bindLong(4, entity.brokerPort);
        if (entity.user == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.user);
        }
        if (entity.password == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.password);
        }
        statement.bindLong(7, entity.id);
      }
    };
  }

  @Override
  public void insertMqttServerConfig(final MqttServerConfig scf) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Because the insert uses OR REPLACE, a uniqueness clash replaces the old row instead of
      // making this call throw.
      __insertionAdapterOfMqttServerConfig.insert(scf);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteServerCfg(final MqttServerConfig... mqttServerConfigs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete for each config in turn. All of them share this one
      // transaction, so a throw on any item undoes the earlier deletes. Configs with no matching
      // id change nothing.
      __deletionAdapterOfMqttServerConfig.handleMultiple(mqttServerConfigs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateServerCfg(final MqttServerConfig... mqttServerConfigs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, every config is updated inside one transaction; a config whose id matches
      // no row updates nothing.
      __updateAdapterOfMqttServerConfig.handleMultiple(mqttServerConfigs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MqttServerConfig> getServerConfig() {
    // Reads every row with no filter and no ordering; an empty table gives an empty list.
    final String _sql = "SELECT * FROM mqttconfig";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBrokerName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_name");
      final int _cursorIndexOfBrokerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfBrokerPort = CursorUtil.getColumnIndexOrThrow(_cursor, "server_port");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final List<MqttServerConfig> _result = new ArrayList<MqttServerConfig>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MqttServerConfig _item;
        _item = new MqttServerConfig();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfBrokerName)) {
          _item.brokerName = null;
        } else {
          _item.brokerName = _cursor.getString(_cursorIndexOfBrokerName);
        }
        if (_cursor.isNull(_cursorIndexOfBrokerUrl)) {
          _item.brokerUrl = null;
        } else {
          _item.brokerUrl = _cursor.getString(_cursorIndexOfBrokerUrl);
        }
        _item.brokerPort = _cursor.getInt(_cursorIndexOfBrokerPort);
        if (_cursor.isNull(_cursorIndexOfUser)) {
          _item.user = null;
        } else {
          _item.user = _cursor.getString(_cursorIndexOfUser);
        }
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _item.password = null;
        } else {
          _item.password = _cursor.getString(_cursorIndexOfPassword);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, because every column is a plain string or integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
