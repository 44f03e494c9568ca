/*
 * Room entity for the tasks table, holding a received task's ack id, content, arrival time,
 * processing and reply state, and retry settings.
 */
package cm.pabam.sdk.adwa.mdm.data.database.entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * This class store task  from mqtt topics
 */
@Entity(tableName = "tasks")
public class Task {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String ackId;
    public String taskContent;
    public String arriveDateTime;
    public String processStatus;
    public String replyValue;
    public String replied;
    /**
     * Retry starts false and retryCount starts at 0 for each new Task.
     */
    public boolean retry = false;
    public int retryCount = 0;
}
