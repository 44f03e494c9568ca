package cm.pabam.sdk.adwa.mdm.managers;

import android.app.admin.DevicePolicyManager;
import android.app.admin.NetworkEvent;
import android.app.admin.SecurityLog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.UserManager;
import android.util.Log;

import cm.pabam.sdk.adwa.mdm.MainApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The DevicePolicyManager side of the app's policies and commands, acting as the admin component
 * given. Methods returning a boolean report whether the device took the change.
 */
public class AndroidPolicies {
    private static final String TAG = "AndroidPolicies";

    /**
     * The user restrictions this class may set; clearing the policies lifts them all.
     */
    private static final String[] RESTRICTIONS = {
            UserManager.DISALLOW_CHANGE_WIFI_STATE, UserManager.DISALLOW_CONFIG_WIFI,
            UserManager.DISALLOW_AIRPLANE_MODE, UserManager.DISALLOW_FACTORY_RESET,
            UserManager.DISALLOW_DEBUGGING_FEATURES, UserManager.DISALLOW_USB_FILE_TRANSFER,
            UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES, UserManager.DISALLOW_CONFIG_DATE_TIME};

    private final Context context;
    private final DevicePolicyManager dpm;
    private final ComponentName admin;

    public AndroidPolicies(Context context, Class<?> adminReceiver) {
        this.context = context;
        this.dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        this.admin = new ComponentName(context, adminReceiver);
    }

    /**
     * state is PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public boolean grantAccessToApp(String pkg, String permission, int state) {
        int grantState = state == PackageManager.PERMISSION_GRANTED
                ? DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED
                : DevicePolicyManager.PERMISSION_GRANT_STATE_DENIED;
        try {
            return dpm.setPermissionGrantState(admin, pkg, permission, grantState);
        } catch (SecurityException e) {
            Log.e(TAG, "Permission grant refused", e);
            return false;
        }
    }

    public void reboot() {
        took("Reboot", () -> dpm.reboot(admin));
    }

    public boolean lockDevice() {
        return took("Lock", dpm::lockNow);
    }

    public boolean wipe() {
        return took("Wipe", () -> dpm.wipeData(0));
    }

    /**
     * The SSIDs of the saved Wi-Fi networks, one a line; empty when there are none.
     */
    public String getWifiConnectedWifiList() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<String> ssids = new ArrayList<>();
        try {
            for (WifiConfiguration network : wifiManager.getConfiguredNetworks()) {
                ssids.add(network.SSID);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "Wi-Fi list refused", e);
        }
        return String.join("\n", ssids);
    }

    /**
     * Lifts what the policy calls below set, and forgets the stored policies.
     */
    public boolean removeAllPolicies() {
        boolean done = true;
        for (String restriction : RESTRICTIONS) {
            done &= setRestriction(restriction, false);
        }
        done &= took("Clearing policies", () -> {
            dpm.setCameraDisabled(admin, false);
            dpm.setScreenCaptureDisabled(admin, false);
            dpm.setMaximumTimeToLock(admin, 0);
            dpm.setStorageEncryption(admin, false);
            dpm.setSecurityLoggingEnabled(admin, false);
            dpm.setNetworkLoggingEnabled(admin, false);
        });
        MainApp.getDataBase().PoliciesDao().deleteAll();
        return done;
    }

    public void setCameraEnabled(boolean enabled) {
        dpm.setCameraDisabled(admin, !enabled);
    }

    public boolean enableSecurityLog(boolean enabled) {
        return took("Security logging", () -> dpm.setSecurityLoggingEnabled(admin, enabled));
    }

    public boolean enableNetworkLog(boolean enabled) {
        return took("Network logging", () -> dpm.setNetworkLoggingEnabled(admin, enabled));
    }

    public boolean disallowChangeWIFIStatus(boolean disallow) {
        return setRestriction(UserManager.DISALLOW_CHANGE_WIFI_STATE, disallow);
    }

    public boolean disallowWifiConfig(boolean disallow) {
        return setRestriction(UserManager.DISALLOW_CONFIG_WIFI, disallow);
    }

    public void restrictAirplaneMode() {
        setRestriction(UserManager.DISALLOW_AIRPLANE_MODE, true);
    }

    public void setMaximumTimeToLock(long timeMs) {
        dpm.setMaximumTimeToLock(admin, timeMs);
    }

    public void disableCaptureScreen(boolean disabled) {
        dpm.setScreenCaptureDisabled(admin, disabled);
    }

    public boolean enableGPS(boolean enabled) {
        return took("Location change", () -> dpm.setLocationEnabled(admin, enabled));
    }

    public boolean disallowFactoryReset(boolean disallow) {
        return setRestriction(UserManager.DISALLOW_FACTORY_RESET, disallow);
    }

    public boolean enableUsbDebug(boolean enabled) {
        return setRestriction(UserManager.DISALLOW_DEBUGGING_FEATURES, !enabled);
    }

    public boolean enableUsbStorage(boolean enabled) {
        return setRestriction(UserManager.DISALLOW_USB_FILE_TRANSFER, !enabled);
    }

    public void disableUnknownSourcesApp() {
        setRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES, true);
    }

    /**
     * False when the device does not support storage encryption.
     */
    public boolean storageEncryptionDevice(boolean encrypt) {
        try {
            return dpm.setStorageEncryption(admin, encrypt) != DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED;
        } catch (SecurityException e) {
            Log.e(TAG, "Storage encryption refused", e);
            return false;
        }
    }

    public boolean disableDateTimeConfig(boolean disable) {
        return setRestriction(UserManager.DISALLOW_CONFIG_DATE_TIME, disable);
    }

    /**
     * Null when the device holds no batch for this token.
     */
    public List<NetworkEvent> getNetworkEventLog(long batchToken) {
        return dpm.retrieveNetworkLogs(admin, batchToken);
    }

    public List<SecurityLog.SecurityEvent> getSecurityEventLog() {
        return dpm.retrieveSecurityLogs(admin);
    }

    private boolean setRestriction(String restriction, boolean on) {
        return took("Restriction " + restriction, () -> {
            if (on) {
                dpm.addUserRestriction(admin, restriction);
            } else {
                dpm.clearUserRestriction(admin, restriction);
            }
        });
    }

    /**
     * Runs the change; false when the device refuses it.
     */
    private boolean took(String change, Runnable call) {
        try {
            call.run();
            return true;
        } catch (SecurityException e) {
            Log.e(TAG, change + " refused", e);
            return false;
        }
    }
}
