package cm.pabam.sdk.adwa.mdm.data.database.dao;

import cm.pabam.sdk.adwa.mdm.data.database.entities.RemoteLogItem;

import java.util.List;

/**
 * Stored log rows in the `logs` table, waiting to be sent to the server.
 */
public interface LogItemDao {

    void insertLog(RemoteLogItem... log);

    void deleteLog(RemoteLogItem log);

    void updateLog(RemoteLogItem log);

    void changeSendStatus(long id);

    void clearAllLogs();

    void removeUploadedLogs();

    List<RemoteLogItem> getLogToPublish();
}
