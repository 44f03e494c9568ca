/*
 * Room entity for the remotelogs table. Each row is one log line with message, timestamp, type,
 * level, a tosync int and a send status, and plain getters and setters expose these fields.
 */
package cm.pabam.sdk.adwa.mdm.data.database.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * This class help storing every application log line that
 * will be send to the server.
 */
@Entity(tableName = "remotelogs")
public class RemoteLogItem {
    /**
     * Long key that SQLite generates when the item is inserted with id 0.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "message")
    public String message;

    @ColumnInfo(name = "timestamp")
    public String timestamp;

    @ColumnInfo(name = "type")
    public String type;

    /**
     * The column is named log_Level while the field is logLevel, so raw queries must use the
     * column name.
     */
    @ColumnInfo(name = "log_Level")
    public String logLevel;

    @ColumnInfo(name = "tosync")
    public int tosync;

    @ColumnInfo(name = "sendStatus")
    public String  sendStatus;

    /**
     * Only this constructor sets sendStatus. Items built with the five-argument constructor keep
     * sendStatus null until setSendStatus is called.
     */
    public RemoteLogItem() {
        this.tosync = 0;
        this.sendStatus = "pending";
    }

    /**
     * Sets all log fields but leaves id at 0, so an insert gets a generated key, and leaves
     * sendStatus null.
     */
    public RemoteLogItem(String msg, String date, String type, String level, int toSync){
        this.message = msg;
        this.timestamp = date;
        this.type = type;
        this.logLevel = level;
        this.tosync = toSync;
    }

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTosync(int tosync) {
        this.tosync = tosync;
    }

    public int getTosync() {
        return tosync;
    }

    public String getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(String sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String getType() {
        return type;
    }

    public void setType(String logType) {
        this.type = logType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
