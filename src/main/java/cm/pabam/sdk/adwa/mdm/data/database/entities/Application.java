/*
 * Room entity for the applications table. Each row ties an application to a task and holds its
 * ids, name, package, file path, version name, version code and status, all as strings. The int id
 * is generated by SQLite when a row is inserted with id 0. Every other column is declared
 * non-null.
 */
package cm.pabam.sdk.adwa.mdm.data.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Application handled by a task, with its package, path, version and status.
 */
@Entity(tableName = "applications")
public class Application {
    @PrimaryKey(autoGenerate = true)
    @NonNull
    @ColumnInfo(name = "id")
    public int id;

    @NonNull
    @ColumnInfo(name = "taskId")
    public String taskId;

    @NonNull
    @ColumnInfo(name = "appId")
    public String appId;

    @NonNull
    @ColumnInfo(name = "appName")
    public String appName;

    @NonNull
    @ColumnInfo(name = "appPackage")
    public String appPackage;

    @NonNull
    @ColumnInfo(name = "appPath")
    public String appPath;

    @NonNull
    @ColumnInfo(name = "appVersionName")
    public String appVersionName;

    @NonNull
    @ColumnInfo(name = "appVersionCode")
    public String appVersionCode;

    @NonNull
    @ColumnInfo(name = "appStatus")
    public String appStatus;

}
