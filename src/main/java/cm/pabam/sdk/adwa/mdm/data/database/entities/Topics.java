package cm.pabam.sdk.adwa.mdm.data.database.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Store the server topic which device should subscribe to
 */
@Entity(tableName = "topics")
public class Topics {
    /**
     * Leave at 0 on insert: the insert statement maps 0 to NULL so the database assigns the id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public  int id;

    /**
     * Nullable, unlike the text columns of the other tables; a lookup by null topic returns
     * nothing.
     */
    @ColumnInfo(name = "topic")
    public String topic;

    @ColumnInfo(name = "qos")
    public int qos;

    @ColumnInfo(name = "status")
    public int status;
}
