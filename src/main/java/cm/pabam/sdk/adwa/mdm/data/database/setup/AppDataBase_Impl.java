package cm.pabam.sdk.adwa.mdm.data.database.setup;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import cm.pabam.sdk.adwa.mdm.data.database.dao.ApplicationDao;
import cm.pabam.sdk.adwa.mdm.data.database.dao.ApplicationDao_Impl;
import cm.pabam.sdk.adwa.mdm.data.database.dao.FileDao;
import cm.pabam.sdk.adwa.mdm.data.database.dao.LogItemDao;
import cm.pabam.sdk.adwa.mdm.data.database.dao.LogItemDao_Impl;
import cm.pabam.sdk.adwa.mdm.data.database.dao.MqttServerDao;
import cm.pabam.sdk.adwa.mdm.data.database.dao.MqttServerDao_Impl;
import cm.pabam.sdk.adwa.mdm.data.database.dao.PoliciesDao;
import cm.pabam.sdk.adwa.mdm.data.database.dao.PoliciesDao_Impl;
import cm.pabam.sdk.adwa.mdm.data.database.dao.TaskDao;
import cm.pabam.sdk.adwa.mdm.data.database.dao.TaskDao_Impl;
import cm.pabam.sdk.adwa.mdm.data.database.dao.TopicsDao;
import cm.pabam.sdk.adwa.mdm.data.database.dao.TopicsDao_Impl;

/**
 * What Room generates for AppDataBase, written by hand: the tables and columns are the ones the
 * *_Impl DAOs' SQL uses, and each accessor hands out its *_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
  private static final String[] TABLES = {"logs", "task", "mqttconfig", "policies", "topics", "applications"};

  private volatile PoliciesDao _policiesDao;
  private volatile TopicsDao _topicsDao;
  private volatile TaskDao _taskDao;
  private volatile MqttServerDao _mqttServerDao;
  private volatile ApplicationDao _applicationDao;
  private volatile LogItemDao _logItemDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `level` TEXT, `type` TEXT, `message` TEXT, `to_sync` INTEGER NOT NULL, `send_status` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `task` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT, `date` TEXT, `ack_id` TEXT, `process_status` TEXT, `retry` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `reply_status` TEXT, `reply_value` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `mqttconfig` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_name` TEXT, `url` TEXT, `server_port` INTEGER NOT NULL, `user` TEXT, `pwd` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `policies` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskId` TEXT, `policyName` TEXT, `value` TEXT, `priority` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `topics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `topic` TEXT, `qos` INTEGER NOT NULL, `status` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `applications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `app_id` TEXT, `task_id` TEXT, `app_name` TEXT, `app_package` TEXT, `app_path` TEXT, `app_version_code` TEXT, `app_version_name` TEXT, `app_status` TEXT)");
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL(RoomMasterTable.createInsertQuery("pabam-mdm-schema-1"));
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }
    }, "pabam-mdm-schema-1", "pabam-mdm-schema-1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, TABLES);
  }

  @Override
  public void clearAllTables() {
    assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    beginTransaction();
    try {
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  public PoliciesDao PoliciesDao() {
    if (_policiesDao == null) {
      synchronized (this) {
        if (_policiesDao == null) {
          _policiesDao = new PoliciesDao_Impl(this);
        }
      }
    }
    return _policiesDao;
  }

  @Override
  public TopicsDao TopicsDao() {
    if (_topicsDao == null) {
      synchronized (this) {
        if (_topicsDao == null) {
          _topicsDao = new TopicsDao_Impl(this);
        }
      }
    }
    return _topicsDao;
  }

  @Override
  public TaskDao TaskDao() {
    if (_taskDao == null) {
      synchronized (this) {
        if (_taskDao == null) {
          _taskDao = new TaskDao_Impl(this);
        }
      }
    }
    return _taskDao;
  }

  @Override
  public MqttServerDao MqttServerDao() {
    if (_mqttServerDao == null) {
      synchronized (this) {
        if (_mqttServerDao == null) {
          _mqttServerDao = new MqttServerDao_Impl(this);
        }
      }
    }
    return _mqttServerDao;
  }

  @Override
  public ApplicationDao applicationDao() {
    if (_applicationDao == null) {
      synchronized (this) {
        if (_applicationDao == null) {
          _applicationDao = new ApplicationDao_Impl(this);
        }
      }
    }
    return _applicationDao;
  }

  /**
   * No FileDao implementation and no `files` table exist; nothing calls this accessor.
   */
  @Override
  public FileDao FileDao() {
    return null;
  }

  @Override
  public LogItemDao logItemDao() {
    if (_logItemDao == null) {
      synchronized (this) {
        if (_logItemDao == null) {
          _logItemDao = new LogItemDao_Impl(this);
        }
      }
    }
    return _logItemDao;
  }
}
