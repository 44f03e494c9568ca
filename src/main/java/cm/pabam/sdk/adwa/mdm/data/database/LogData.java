/*
 * Gives callers one entry point to log-item storage. The constructor obtains the database from a
 * Context, and each method forwards to its log DAO.
 */
package cm.pabam.sdk.adwa.mdm.data.database;

import android.content.Context;

import cm.pabam.sdk.adwa.mdm.data.database.entities.RemoteLogItem;
import cm.pabam.sdk.adwa.mdm.data.database.setup.AppDataBase;

import java.util.List;

public class LogData {

    public AppDataBase dataBase;
    public LogData(Context context){
        dataBase = AppDataBase.getAppDatabase(context);
    }

    /**
     * Package-private, so only classes in this package fetch the logs waiting to be published.
     */
    List<RemoteLogItem> getLogToUpload(){return dataBase.logItemDao().getLogToPublish();}

    public void insertLog(RemoteLogItem log){
        dataBase.logItemDao().insertLog(log);
    }
    public void deleteUploadedLogs(){dataBase.logItemDao().removeUploadedLogs();}

    public void clearLogs(){
        dataBase.logItemDao().clearAllLogs();
    }

    public void updateLog(RemoteLogItem logItem){
        dataBase.logItemDao().updateLog(logItem);
    }
}
