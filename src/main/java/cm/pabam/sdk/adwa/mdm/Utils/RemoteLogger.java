/*
 * Sends each message to the Android log under a fixed tag and also stores it as a RemoteLogItem in
 * the local log store. After each insert, already-uploaded entries are deleted, but at most once
 * an hour. Uploading the stored entries is left to RemoteLogWorker through sendLogsToServer. The
 * last deletion time is a static that is not saved, so after a process restart the first postLog
 * always deletes.
 */
package cm.pabam.sdk.adwa.mdm.Utils;

import android.content.Context;
import android.util.Log;

import cm.pabam.sdk.adwa.mdm.MainApp;
import cm.pabam.sdk.adwa.mdm.data.database.entities.RemoteLogItem;
import cm.pabam.sdk.adwa.mdm.workers.RemoteLogWorker;

public class RemoteLogger {

    public static final String LOG_TAG = "REMOTE_LOGGER";

            public static long lastLogRemoval = 0;

    public static void log(Context context, String level, String message) {
        // A level other than the five listed strings skips the Android log but is still stored; a
        // null level throws at the switch.
        switch (level) {
            case "VERBOSE":
                Log.v(LOG_TAG, message);
                break;
            case "DEBUG":
                Log.d(LOG_TAG, message);
                break;
            case "INFO":
                Log.i(LOG_TAG, message);
                break;
            case "WARNING":
                Log.w(LOG_TAG, message);
                break;
            case "ERROR":
                Log.e(LOG_TAG, message);
                break;
            default:
                break;
        }
        RemoteLogItem remoteLogItem = new RemoteLogItem();
        remoteLogItem.setTimestamp(Helper.getDateTimeFormatted(context));
        remoteLogItem.setLogLevel(level);
        remoteLogItem.setType(context.getPackageName());
        remoteLogItem.setMessage(message);
        postLog(context, remoteLogItem);
    }

    public static void postLog(Context context, RemoteLogItem postData) {
        MainApp.getLogData().insertLog(postData);

        // more than an hour since the last removal?
        long now = System.currentTimeMillis();
        // 3600000 ms is one hour (60 × 60 × 1000), so the uploaded logs are removed at most once an hour.
        if (now > lastLogRemoval + 3600000) {
            lastLogRemoval = now;
            MainApp.getLogData().deleteUploadedLogs();
        }
    }

    public static void sendLogsToServer(Context context){
        RemoteLogWorker.scheduleUpload(context);
    }


}
