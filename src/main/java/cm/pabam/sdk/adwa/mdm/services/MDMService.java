/*
 * Runs a long-lived foreground service that, once the app is an active device admin and the stored
 * enroll status is ENROLLED, starts the battery, system and temperature monitors and a background
 * thread that logs admin state every minute. It also applies the stored policies and binds to
 * MqttService. onCreate captures the admin and device-owner flags once, and the monitoring thread
 * reuses them. onStartCommand re-enters the foreground and passes action strings to the policy,
 * lock or wipe handlers. onDestroy tears this down: it unbinds MQTT, interrupts the thread and
 * stops the battery monitor only if it was started.
 */
package cm.pabam.sdk.adwa.mdm.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cm.pabam.sdk.adwa.mdm.MainApp;
import cm.pabam.sdk.adwa.mdm.R;
import cm.pabam.sdk.adwa.mdm.Utils.RemoteLogger;
import cm.pabam.sdk.adwa.mdm.data.database.entities.Policies;
import cm.pabam.sdk.adwa.mdm.data.datamanagers.Datamanager;
import cm.pabam.sdk.adwa.mdm.managers.PolicyHelper;
import cm.pabam.sdk.adwa.mdm.monitors.BatteryMonitor;
import cm.pabam.sdk.adwa.mdm.monitors.SystemMonitor;
import cm.pabam.sdk.adwa.mdm.monitors.TemperatureMonitor;

import java.util.Objects;

/***
 * MDMService is responsible to keep
 * the main stream of the remote management behind the scens .
 */
public class MDMService extends Service {


    private static final String TAG = "MDM_Monitor_Service";
    private static final String CHANNEL_ID = "mdm_service_channel";
    /**
     * The same id is passed to every startForeground call, so the repeated calls from onCreate and
     * onStartCommand update one notification rather than posting new ones.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Pause between passes of MonitoringRunnable in milliseconds, so 60000 gives one pass per
     * minute.
     */
    private static final int MONITORING_INTERVAL = 60000; // 60 secondes


    /**
     * Read once when the class is loaded, so MainApp must already hold the policy manager and
     * admin component by then; every instance shares these static values.
     */
    private static final DevicePolicyManager devicePolicyManager = MainApp.getDpm();
    private static final ComponentName adminComponent = MainApp.getComponentName();

    private MqttService mqttService;
    /**
     * Set by the connection callbacks and cleared on disconnect or in safeUnbind; it records
     * whether mqttService may be used.
     */
    private boolean mqttServiceIsBound = false;
    /**
     * Lets onDestroy call stopBatteryMonitor only after startBatMonitor has run; it stays false
     * when onCreate stops early.
     */
    private boolean batteryReceiverEnabled = false;
    private Thread monitoringThread;

    private ServiceConnection mqttServiceConnection;

    private BatteryMonitor batteryMonitor;
    private SystemMonitor systemMonitor;
    private TemperatureMonitor temperatureMonitor;

    /**
     * Snapshot taken in onCreate; the monitoring thread logs this value instead of querying again.
     */
    private  boolean isAdminActive;
    private  boolean isDeviceOwner;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service can only be started.
        return null; // Service non lié
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Queried once here, while applyDevicePolicies and lockDevice ask the policy manager again
        // each time they run.
        isAdminActive = devicePolicyManager.isAdminActive(adminComponent);
        isDeviceOwner = devicePolicyManager.isDeviceOwnerApp(MainApp.getInstance().getPackageName());

        Log.d(TAG, "MDM Monitoring Service started");

        // The foreground is entered before any early return, so the notification is posted even
        // when the service stops itself right after.
        safelyStartForeground();

        // No active admin, or an enroll status other than the exact string ENROLLED (null
        // included, through Objects.equals), ends the service before any monitor, thread or
        // binding exists; that is why onDestroy must cope with null fields.
        if (!isAdminActive || !Objects.equals(Datamanager.getEnrollStatus(), "ENROLLED")) {
            stopSelf();
            Log.d(TAG, "Device admin not enabled for, please enable for this package...");
            return;
        }

        //check enroll status
        if(!Objects.equals(Datamanager.getEnrollStatus(), "ENROLLED")){
            stopSelf();
            return;
        }


        //monitors init
        batteryMonitor = new BatteryMonitor();
        // Unlike the other two monitors, SystemMonitor is given this service as its context.
        systemMonitor = new SystemMonitor(this);
        temperatureMonitor = new TemperatureMonitor();

        // Démarrage de la surveillance
        startMonitoring();

        //connect to mqtt service
        mqttServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // The cast holds because MqttService.onBind returns its MqttServiceBinder, and
                // that binder hands back the service instance itself, so its public methods can be
                // called directly.
                MqttService.MqttServiceBinder binder = (MqttService.MqttServiceBinder) service;
                mqttService = binder.getService();
                mqttServiceIsBound = true;
                Log.d(TAG, "Connecté au MqttService");

            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // Runs when the bound service's process goes away; clearing the reference stops
                // later code from calling a dead instance.
                mqttServiceIsBound = false;
                mqttService = null;
            }
        };
        // BIND_AUTO_CREATE makes the system create MqttService if it is not running, so binding
        // here also starts its broker connection.
        bindMqttService();

        // Runs last, after the monitors and the binding are set up.
        RemoteLogger.sendLogsToServer(this);
    }

    private void safelyStartForeground() {
        try {
            // From API 34 a foreground service must state its type, here data sync; older releases
            // use the two-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(
                        NOTIFICATION_ID,
                        createNotification(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                );
            } else {
                startForeground(
                        NOTIFICATION_ID,
                        createNotification()
                );
            }
        } catch (Exception ex) {
            // A failure is only logged, so the service keeps running without foreground status.
            Log.e(TAG, "Error while create notification: " + ex);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start request, so each delivery posts the foreground notification again.
        safelyStartForeground();

        // Gestion des commandes reçues
        if (intent != null && intent.getAction() != null) {
            // Intents without an action, and null intents from a sticky restart, skip command
            // handling.
            handleIntentAction(intent.getAction());
        }

        // Redémarrage automatique du service si tué
        return START_STICKY;
    }

    /**
     * Each restriction is added through the admin component; USB file transfer is added only from
     * API 23.
     */
    private void setUserRestrictions() {
        // Empêcher différentes actions sur le téléphone
        devicePolicyManager.addUserRestriction(adminComponent, android.os.UserManager.DISALLOW_SAFE_BOOT);
        devicePolicyManager.addUserRestriction(adminComponent, android.os.UserManager.DISALLOW_FACTORY_RESET);
        devicePolicyManager.addUserRestriction(adminComponent, android.os.UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            devicePolicyManager.addUserRestriction(adminComponent, android.os.UserManager.DISALLOW_USB_FILE_TRANSFER);
        }
    }


    private void bindMqttService(){
        try{
            Intent intent = new Intent(this, MqttService.class);
            bindService(intent, mqttServiceConnection, BIND_AUTO_CREATE);
        }catch (Exception ex){
            // The exception is logged and swallowed, leaving mqttServiceIsBound false.
            Log.d(TAG, "Binding service exception: " + ex.getMessage());
        }

    }

    /**
     * Notification channels exist from API 26, so the channel is built and registered only there;
     * registering an existing id reuses that channel on every later call.
     */
    private Notification createNotification() {
        NotificationChannel channel=null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(CHANNEL_ID, "Kourungou Service", NotificationManager.IMPORTANCE_LOW);
        }
        NotificationManager manager=null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager = getSystemService(NotificationManager.class);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(channel);
        }

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Kourungou Service")
                .setContentText("ADWA monitor")
                .setSmallIcon(R.drawable.ic_mdm_icon)
                .build();
    }

    /**
     * Order: monitoring thread first, then the system, battery and temperature monitors, then
     * receivers, and last the stored policies; it needs onCreate to have built all three monitors.
     */
    private void startMonitoring() {
        // Démarrer le thread de surveillance
        monitoringThread = new Thread(new MonitoringRunnable());
        monitoringThread.start();

        systemMonitor.startMonitoring();
        startBatMonitor();

        //start monitors
        temperatureMonitor.monitorTemperature(new TemperatureMonitor.cpuMonitorListener() {
            @Override
            public void onResult(double temp) {
                // The temperature result is only logged.
                Log.i("ACTIVITY_MONITOR", "CPU_TEM: " + temp);
            }
        });


        // Enregistrer les autres récepteurs
        registerReceivers();

        // Appliquer les règles de sécurité
        applyDevicePolicies();
    }

    private void startBatMonitor(){
        batteryMonitor.startBatteryMonitoring(this);
        // The flag is set only after startBatteryMonitoring returns, so if it throws, onDestroy
        // does not call stopBatteryMonitor.
        batteryReceiverEnabled = true;
    }

    /**
     * Thread de surveillance continue du dispositif
     */
    private class MonitoringRunnable implements Runnable {
        @Override
        public void run() {
            // An interrupt from onDestroy ends the loop here when it lands between passes; when it
            // lands during sleep, the InterruptedException clears the flag, so the explicit break
            // is needed.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // Surveillance des paramètres système, batterie, etc.
                    monitorDeviceState();
                    Thread.sleep(MONITORING_INTERVAL);
                } catch (InterruptedException e) {
                    Log.e(TAG, "Monitoring thread interrupted", e);
                    break;
                } catch (Exception e) {
                    // Any other error is logged and the loop goes on, so one failed pass does not
                    // end monitoring.
                    Log.e(TAG, "Error in monitoring", e);
                }
            }
        }
    }

    private void monitorDeviceState() {
        try {
            // Logs the flags cached in onCreate, so a change in admin state made later does not
            // appear here.
            Log.d(TAG, "Monitoring - Admin active: " + isAdminActive +
                    ", Device owner: " + isDeviceOwner);

        } catch (Exception e) {
            Log.e(TAG, "Error monitoring device state", e);
        }
    }

    /**
     * Raises password quality to at least numeric and, only in that case, sets a minimum length of
     * 6. For example, unspecified quality (0) is below numeric, so both are set, while a quality
     * already at or above numeric leaves both untouched.
     */
    private void checkSecurityStatus() {
        try {
            // Vérifier le niveau de sécurité actuel
            int currentSecurityLevel = devicePolicyManager.getPasswordQuality(adminComponent);

            // Si le niveau de sécurité est inférieur à ce qu'on exige, le corriger
            if (currentSecurityLevel < DevicePolicyManager.PASSWORD_QUALITY_NUMERIC) {
                devicePolicyManager.setPasswordQuality(
                        adminComponent,
                        DevicePolicyManager.PASSWORD_QUALITY_NUMERIC
                );
                devicePolicyManager.setPasswordMinimumLength(adminComponent, 6);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error checking security status", e);
        }
    }

    private void registerReceivers() {
        try {
            // Builds a filter for screen-on, screen-off and user-present broadcasts.
            IntentFilter filter = new IntentFilter();

            // Écran
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);

        } catch (Exception e) {
            Log.e(TAG, "Error registering receivers", e);
        }
    }

    private void handleIntentAction(String action) {
        // Handles APPLY_POLICIES, LOCK_DEVICE and WIPE_DATA; any other string falls through the
        // switch and does nothing.
        if (action == null) return;

        switch (action) {
            case "APPLY_POLICIES":
                applyDevicePolicies();
                break;
            case "LOCK_DEVICE":
                lockDevice();
                break;
            case "WIPE_DATA":
                MainApp.getAndroidPolicies().wipe();
                break;
        }
    }

    private void applyDevicePolicies() {
        // Returns without applying anything once the admin is no longer active; otherwise each
        // stored policy row goes to PolicyHelper in the order loadAll returns them.
        if (!devicePolicyManager.isAdminActive(adminComponent)) return;
        for (Policies policy : MainApp.getDataBase().PoliciesDao().loadAll()) {
            PolicyHelper.applyPolicy(policy);
        }
    }

    private void lockDevice() {
        try {
            if (devicePolicyManager.isAdminActive(adminComponent)) {
                // Locks only while the admin is active; errors are logged and not rethrown.
                devicePolicyManager.lockNow();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error locking device", e);
        }
    }

    private void safeUnbind() {
        try {
            // Checks only that the connection object exists, since onCreate builds it after its
            // early returns; unbinding a connection that was never bound throws
            // IllegalArgumentException, which the catch logs.
            if(mqttServiceConnection!=null){
                unbindService(mqttServiceConnection);
                mqttServiceIsBound=false;
            }
        } catch (Exception ex) {
            Log.d(TAG, "Unbinding service exception: " + ex.getMessage());
        }
    }



    @Override
    public void onDestroy() {
        safeUnbind();
        // Null when onCreate stopped early.
        if (monitoringThread != null) {
            monitoringThread.interrupt();
        }
        if(batteryReceiverEnabled) {
            // Receives the same context that startBatteryMonitoring was given.
            batteryMonitor.stopBatteryMonitor(this);
            batteryReceiverEnabled = false;
        }

        super.onDestroy();
        Log.d(TAG, "MDM Monitoring Service destroyed");
    }
}
