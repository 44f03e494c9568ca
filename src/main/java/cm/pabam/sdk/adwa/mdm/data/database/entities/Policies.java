package cm.pabam.sdk.adwa.mdm.data.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Rows are tied to a task only by the taskId text, with no foreign key constraint.
 */
@Entity(tableName = "policies")
public class Policies {
    @PrimaryKey(autoGenerate = true)
    @NonNull
    @ColumnInfo(name = "id")
    public int id;

    @NonNull
    @ColumnInfo(name = "taskId")
    public String taskId;

    /**
     * Priority is a plain integer; nothing here orders or bounds it.
     */
    @NonNull
    @ColumnInfo(name = "priority")
    public int priority;

    @NonNull
    @ColumnInfo(name = "policyName")
    public String policyName;

    @NonNull
    @ColumnInfo(name = "value")
    public String value;
}
