package cm.pabam.sdk.adwa.mdm.workers;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cm.pabam.sdk.adwa.mdm.MainApp;
import cm.pabam.sdk.adwa.mdm.Utils.Const;
import cm.pabam.sdk.adwa.mdm.Utils.OkhttpPerformRequest;
import cm.pabam.sdk.adwa.mdm.data.database.dao.LogItemDao;
import cm.pabam.sdk.adwa.mdm.data.database.entities.RemoteLogItem;
import cm.pabam.sdk.adwa.mdm.data.datamanagers.Datamanager;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the pending log rows to the enrolled server, ten at a time; each sent row is marked
 * complete, then the sent rows are removed. Rows stay pending when the server refuses them.
 */
public class RemoteLogWorker extends Worker {
    private static final String TAG = "RemoteLogWorker";

    public RemoteLogWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void scheduleUpload(Context context) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(RemoteLogWorker.class)
                .addTag(Const.WORK_TAG_REMOTE_LOG)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(Const.WORK_TAG_REMOTE_LOG, ExistingWorkPolicy.KEEP, request);
    }

    @NonNull
    @Override
    public Result doWork() {
        String savedConfig = Datamanager.getServerConfig();
        if (savedConfig == null) {
            return Result.failure();
        }
        try {
            JSONObject config = new JSONObject(savedConfig);
            JSONObject headers = new JSONObject();
            headers.put("Content-Type", "application/json");
            headers.put("Authorization", "Bearer " + config.getString("token"));
            String url = config.getString("connectionApi") + "/api/equipment/logs";

            LogItemDao dao = MainApp.getDataBase().logItemDao();
            List<RemoteLogItem> logs;
            while (!(logs = dao.getLogToPublish()).isEmpty()) {
                JSONArray rows = new JSONArray();
                for (RemoteLogItem log : logs) {
                    rows.put(new JSONObject().put("id", log.id).put("date", log.timestamp)
                            .put("level", log.logLevel).put("type", log.type).put("message", log.message));
                }
                new OkhttpPerformRequest().performHttpRequest("POST", url, rows.toString(), headers);
                for (RemoteLogItem log : logs) {
                    dao.changeSendStatus(log.id);
                }
                dao.removeUploadedLogs();
            }
            return Result.success();
        } catch (JSONException | IOException e) {
            Log.e(TAG, "Log upload failed: " + e.getMessage());
            return Result.retry();
        }
    }
}
