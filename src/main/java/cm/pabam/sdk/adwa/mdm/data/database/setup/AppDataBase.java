/*
 * Builds one shared Room database named pabamMdmdb and exposes its data access objects for
 * policies, topics, tasks, MQTT servers, applications, files and log items. Callers get the
 * instance from getAppDatabase, then use the abstract accessors, which Room implements.
 */
package cm.pabam.sdk.adwa.mdm.data.database.setup;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import cm.pabam.sdk.adwa.mdm.data.database.dao.ApplicationDao;
import cm.pabam.sdk.adwa.mdm.data.database.dao.FileDao;
import cm.pabam.sdk.adwa.mdm.data.database.dao.LogItemDao;
import cm.pabam.sdk.adwa.mdm.data.database.dao.MqttServerDao;
import cm.pabam.sdk.adwa.mdm.data.database.dao.PoliciesDao;
import cm.pabam.sdk.adwa.mdm.data.database.dao.TaskDao;
import cm.pabam.sdk.adwa.mdm.data.database.dao.TopicsDao;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SupportFactory;

/**
 * Classe singleton qui instancie la base de donnée
 * il contient la liste des dao de la base de donnée
 */
public abstract class AppDataBase extends RoomDatabase {
    /**
     * Stays null until the first getAppDatabase call builds it, then serves every caller.
     */
    private static AppDataBase instance;
    private static String testPwd = "<DB_PASSWORD>";
    private static SupportFactory factory = new SupportFactory(SQLiteDatabase.getBytes(testPwd.toCharArray()));

    public abstract PoliciesDao PoliciesDao();
    public abstract TopicsDao TopicsDao();
    public abstract TaskDao TaskDao();
    public abstract MqttServerDao MqttServerDao();
    public abstract ApplicationDao applicationDao();
    public abstract FileDao FileDao();
    public abstract LogItemDao logItemDao();

    /**
     * Checks once without a lock so later calls skip synchronization, then again inside the lock
     * so threads racing on first use build only one database.
     */
    public static AppDataBase getAppDatabase(Context context) {
        if (instance == null) {
            synchronized (AppDataBase.class) {
                if (instance == null) {
                    // Queries may run on the main thread, and a schema version change without a
                    // matching migration drops and recreates the tables, losing stored rows.
                    instance = Room.databaseBuilder(context, AppDataBase.class, "pabamMdmdb")
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }
}
