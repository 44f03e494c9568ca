/*
 * Sets up the process-wide objects when the application starts and exposes them through static
 * getters, so code without a Context can reach them. onCreate fills the static fields: database,
 * device policy manager, admin component, policy helper, and the policy, task and log data
 * holders. Getters that return those fields directly give null until onCreate has run.
 * getDataBase, getComponentName and getDpm instead rebuild a missing value from the stored
 * instance. getDeviceInfos assembles a JSON report from DeviceInfos and caches the device
 * identifiers through Datamanager.
 */
package cm.pabam.sdk.adwa.mdm;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cm.pabam.sdk.adwa.mdm.Utils.Const;
import cm.pabam.sdk.adwa.mdm.Utils.DeviceInfos;
import cm.pabam.sdk.adwa.mdm.Utils.Helper;
import cm.pabam.sdk.adwa.mdm.data.database.LogData;
import cm.pabam.sdk.adwa.mdm.data.database.PoliciesData;
import cm.pabam.sdk.adwa.mdm.data.database.TaskData;
import cm.pabam.sdk.adwa.mdm.data.database.entities.RemoteLogItem;
import cm.pabam.sdk.adwa.mdm.data.database.setup.AppDataBase;
import cm.pabam.sdk.adwa.mdm.data.datamanagers.Datamanager;
import cm.pabam.sdk.adwa.mdm.managers.AndroidPolicies;
import cm.pabam.sdk.adwa.mdm.receivers.PabamAdminReceiver;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApp extends Application {

    /**
     * Null until onCreate runs, so every static helper that goes through getInstance() needs the
     * application to have been created first.
     */
    private static MainApp appInstance = null;

    /**
     * Bound to the main looper; volatile so other threads see the handler assigned in onCreate.
     */
    public static volatile Handler applicationHandler;

    private static AndroidPolicies androidPolicies;
    private static AppDataBase dataBase;
    private static LogData logData;
    private static TaskData taskData;
    private static PoliciesData policiesData;
    private static DevicePolicyManager dpm;
    private static ComponentName adminComponent;

    public static synchronized MainApp getInstance() {
        return appInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so static helpers reached during the rest of startup can
        // already resolve the instance.
        appInstance = this;
        applicationHandler = new Handler(Looper.getMainLooper());

        dataBase = AppDataBase.getAppDatabase(this);

        dpm = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(getApplicationContext(), PabamAdminReceiver.class);

        // Built with the same admin receiver class as adminComponent, so policy calls and the
        // admin component name refer to the same device admin.
        androidPolicies = new AndroidPolicies(getApplicationContext(), PabamAdminReceiver.class);

        policiesData = new PoliciesData(this);
        taskData = new TaskData(this);
        logData =  new LogData(this);

        Log.d("PABAM_MDM", "StartTimeMillis = " + Helper.getUnixTime(getApplicationContext()));
        Log.d("PABAM_MDM", "StartTime = " + Helper.getDateTimeFormatted(getApplicationContext()));
    }

    public static AppDataBase getDataBase() {
        // Lazy fallback for a null field; it still needs getInstance() to be non-null, because the
        // database is built from its application context.
        if (null == dataBase) {
            dataBase = AppDataBase.getAppDatabase(MainApp.getInstance().getApplicationContext());
        }
        return dataBase;
    }

    public static String getCurrentFormattedDate() {
        return Helper.getDateTimeFormatted(MainApp.getInstance().getApplicationContext());
    }

    public static AndroidPolicies getAndroidPolicies() {
        return androidPolicies;
    }

    public static TaskData getTaskData() {
        return taskData;
    }

    public static PoliciesData getPoliciesData() {
        return policiesData;
    }

    public static LogData getLogData() {return logData;}

    /**
     * Every log entry created here starts with send status "pending"; toSync and the
     * caller-supplied date string are stored unchanged.
     */
    public static void insertLogItem(String type, String level, String message, int toSync, String date) {
        RemoteLogItem log = new RemoteLogItem(message, date, type, level, toSync);
        log.setSendStatus("pending");
        logData.insertLog(log);
    }

    public static boolean isDeviceOwner() {
        // Reads the dpm field directly rather than through getDpm(), so it relies on onCreate
        // having set it.
        return dpm.isDeviceOwnerApp(MainApp.getInstance().getApplicationContext().getPackageName());
    }

    public static boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) MainApp.getInstance().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Returns true if either the GPS or the network provider is on, so a device with only
        // network location counts as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The three sections are caught separately, so a failure in one still leaves the other keys in
     * the result; a failed key holds the exception message string instead of a JSON object.
     */
    public String getDeviceInfos() {
        JSONObject devObj = new JSONObject();

        try {
            devObj.put("system", DeviceInfos.getSystemInfo());
        } catch(JSONException e) {
            Log.d("PABAM_MDM", e.getMessage());
            try {
                devObj.put("system", e.getMessage());
            } catch (JSONException ignored) {}
        }

        try {

            // Identifiers are cached as a JSON string. The first call reads them from the device
            // and stores them; later calls parse the stored copy, so the report keeps the values
            // from the first read.
            String deviceId = Datamanager.getDeviceIds();
            if(deviceId  == null) {
                JSONObject jsonDeviceId = DeviceInfos.getDeviceIdentifiers(getApplicationContext());
                Datamanager.setDeviceIds(jsonDeviceId.toString());
                devObj.put("devId",jsonDeviceId);
            } else {
                // A stored string that is not valid JSON throws here, and "devId" then becomes the
                // error message.
                devObj.put("devId", new JSONObject(deviceId));
            }

        } catch(JSONException e) {
            Log.d("PABAM_MDM", e.getMessage());
            try {
                devObj.put("devId", e.getMessage());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        try {

            devObj.put("cpuInfo", DeviceInfos.getDetailedCpuInfo());

        } catch(JSONException | IOException e) {
            Log.d("PABAM_MDM", e.getMessage());
            try {
                devObj.put("cpuInfo", e.getMessage());
            } catch (JSONException ex) {
                e.printStackTrace();
            }
        }

        return devObj.toString();
    }

    public static synchronized SharedPreferences getMainSP() {
        return MainApp.getInstance().getApplicationContext()
                .getSharedPreferences(Const.SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no config is saved, or it cannot be parsed or has no "company" entry.
     */
    public static String  getCompany() {
        String savedConfig = Datamanager.getServerConfig();
        if (savedConfig == null) return null;
        try {
            JSONObject jObj = new JSONObject(savedConfig);
            if (jObj.has("company"))
                return jObj.getString("company");
        } catch(JSONException ignored) {}

        return null;
    }

    public void givePermissionTo(String pkg, String permission) {
        // Granting and revoking go through the same call and differ only in the PackageManager
        // grant state passed.
        androidPolicies.grantAccessToApp(pkg, permission, PackageManager.PERMISSION_GRANTED);
    }

    public static void revokeAppPermissionTo(String pkg, String permission) {
        androidPolicies.grantAccessToApp(pkg, permission, PackageManager.PERMISSION_DENIED);
    }

    public static synchronized ComponentName getComponentName() {
        // Synchronized so concurrent first callers create only one ComponentName.
        if (null == adminComponent) {
            adminComponent = new ComponentName(MainApp.getInstance(), PabamAdminReceiver.class);
        }
        return adminComponent;
    }

    public static DevicePolicyManager getDpm() {
        if (null == dpm) {
            dpm = (DevicePolicyManager) MainApp.getInstance().getApplicationContext().getSystemService(DEVICE_POLICY_SERVICE);
        }
        return dpm;
    }

}
