package cm.pabam.sdk.adwa.mdm.data.datamanagers;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cm.pabam.sdk.adwa.mdm.MainApp;
import cm.pabam.sdk.adwa.mdm.data.database.entities.MqttServerConfig;
import cm.pabam.sdk.adwa.mdm.data.database.entities.Task;
import cm.pabam.sdk.adwa.mdm.data.database.entities.Topics;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Datamanager {

    public static void setEnrollStatus(String status){
        SharedPreferences.Editor spe = MainApp.getMainSP().edit();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so getEnrollStatus sees the new value immediately.
        spe.putString("deviceEnroll", status).apply();
    }
    public static String getEnrollStatus(){
        return MainApp.getMainSP().getString("deviceEnroll", null);
    }

    public static void setServerConfig(JSONObject jo){
        SharedPreferences.Editor spe = MainApp.getMainSP().edit();
        // Stored as JSON text. getServerConfig returns that text, or null if it was never set.
        spe.putString("serverConfig", jo.toString()).apply();
    }
    public static String getServerConfig(){
        return MainApp.getMainSP().getString("serverConfig", null);
    }

    public static void setDeviceIds(String ids){
        SharedPreferences.Editor spe = MainApp.getMainSP().edit();
        spe.putString("deviceId", ids).apply();
    }
    public static String getDeviceIds(){
        return MainApp.getMainSP().getString("deviceId", null);
    }

    /**
     * Returns null when no ids were stored, when the stored text is not a JSON object, or when it
     * lacks a "serial" key, since getString throws JSONException for a missing key.
     */
    public static String getDeviceSerialNo(){
        String deviceID = getDeviceIds();
        if(deviceID == null)
            return null;
        try {
            JSONObject jso = new JSONObject(deviceID);
            return jso.getString("serial");
        }catch (JSONException je){
            return null;
        }
    }

    public static void setMqttServerConfig(MqttServerConfig config){
        MainApp.getDataBase().MqttServerDao().insertMqttServerConfig(config);
    }

    public static MqttServerConfig getMqttServerCfg(){
        try{
            // get(0) throws when the table is empty. That and any other failure are caught and
            // turned into null, so callers must treat null as "no config available".
            return MainApp.getDataBase().MqttServerDao().getServerConfig().get(0);
        } catch (Exception e) {
            Log.d("pabam_sp_mdm", Datamanager.class.getSimpleName()+". ERROR::"+e.getMessage());
            return null;
        }
    }

    public static void updateServerCfg(MqttServerConfig[] config){
        MainApp.getDataBase().MqttServerDao().updateServerCfg(config);
    }

    public static void insertTask(Task task){
        MainApp.getDataBase().TaskDao().insertTask(task);
    }
    public static  void updateTask(Task task){
        MainApp.getDataBase().TaskDao().updateTasks(task);
    }
    public static List<Task> getTaskToExecute(){
        return MainApp.getDataBase().TaskDao().getTaskToProcess();
    }

    public static void insertTopics(List<Topics> topics){
        // Fire-and-forget: the insert runs off the calling thread, and the caller learns nothing
        // of its completion or failure.
        new Thread(() -> {
            MainApp.getDataBase().TopicsDao().insert(topics);
        }).start();
    }
    /**
     * A callback interface for handling operation results.
     */
    public interface DataOperationCallback {
        /**
         * Called when the database operation completes successfully.
         */
        void onSuccess();

        /**
         * Called when the database operation fails with an exception.
         * @param e The exception that occurred
         */
        void onError(Exception e);
    }
    /**
     * Inserts a list of topics into the database asynchronously.
     * Operations are performed in a background thread managed by Android's AsyncTask.
     *
     * @param topics The list of topics to insert
     * @param callback Callback interface to notify of success or failure
     */
    public static void insertTopics(final List<Topics> topics, final DataOperationCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {
            private Exception exception;

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    MainApp.getDataBase().TopicsDao().insert(topics);
                    return true;
                } catch (Exception e) {
                    // Kept for onPostExecute, which runs on the main thread. It is set only when
                    // false is returned, so onError never receives null from here.
                    this.exception = e;
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // With a null callback the outcome is dropped.
                if (callback != null) {
                    if (success) {
                        callback.onSuccess();
                    } else {
                        callback.onError(exception);
                    }
                }
            }
        }.execute();
    }

    /**
     * Inserts a single topic into the database asynchronously.
     * This method is completely asynchronous with no callback mechanism.
     *
     * @param topics The topic to insert
     */
    public static void insertTopic(Topics topics){
        // Like the list insert, this gives no completion or error signal.
        new Thread(() -> {
            MainApp.getDataBase().TopicsDao().insertOne(topics);
        }).start();
    }
    public static List<Topics> getAllTopics(){
        return MainApp.getDataBase().TopicsDao().loadAll();
    }
    /**
     * Interface for handling asynchronous database query results.
     */
    public interface QueryCallback<T> {
        /**
         * Called when the query completes successfully.
         * @param result The results of the query
         */
        void onResult(T result);

        /**
         * Called if an error occurs during the query.
         * @param e The exception that occurred
         */
        void onError(Exception e);
    }

    /**
     * Gets all topics from the database asynchronously.
     *
     * @param callback Callback to receive the list of topics or error
     */
    public static void getAllTopics(QueryCallback<List<Topics>> callback) {
        new Thread(() -> {
            try {
                // Execute the query on a background thread
                List<Topics> result = MainApp.getDataBase().TopicsDao().loadAll();

                // Deliver results on the main thread
                if (callback != null) {
                    // Both outcomes are posted to the main looper so callbacks may touch the UI,
                    // while the query itself stays on the worker thread.
                    new Handler(Looper.getMainLooper()).post(() ->
                            callback.onResult(result));
                }
            } catch (Exception e) {
                // Deliver error on the main thread
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(() ->
                            callback.onError(e));
                }
            }
        }).start();
    }


}
