package cm.pabam.sdk.adwa.mdm.data.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * database table for keeping  track of download file
 */
@Entity(tableName = "files")
public class File {
    @PrimaryKey(autoGenerate = true)
    @NonNull
    @ColumnInfo(name = "id")
    public int id;

    /**
     * The column is spelled taskid in lower case, unlike taskId in applications and policies, so
     * raw queries must use this spelling.
     */
    @NonNull
    @ColumnInfo(name = "taskid")
    public String taskid;

    @NonNull
    @ColumnInfo(name = "fileId")
    public String fileId;

    @NonNull
    @ColumnInfo(name = "fileName")
    public String fileName;

    @NonNull
    @ColumnInfo(name = "filePath")
    public String filePath;

    @NonNull
    @ColumnInfo(name = "fileStatus")
    public String fileStatus;
}
