package cm.pabam.sdk.adwa.mdm.data.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * This class store every information regarding MQTT broker connection
 * and is used to brocker connection and read/wwrite config informations
 */

@Entity(tableName = "serverconfig")
public class MqttServerConfig {

    /**
     * Each saved broker gets its own row; leave id at 0 for the database to assign one.
     */
    @PrimaryKey(autoGenerate = true)
    @NonNull
    @ColumnInfo(name = "id")
    public  int id;

    @NonNull
    @ColumnInfo(name = "brokerName")
    public String brokerName;

    @NonNull
    @ColumnInfo(name = "brokerUrl")
    public String brokerUrl;

    @NonNull
    @ColumnInfo(name = "brokerPort")
    public int brokerPort;

    @NonNull
    @ColumnInfo(name = "user")
    public String user;

    @NonNull
    @ColumnInfo(name = "password")
    public String password;
}
