/*
 * Replaces these DevicePolicyManager methods under Robolectric so that each call only stores its
 * argument in a public field, or returns a list that the test put in a field beforehand. Tests set
 * and read these fields directly, and reach the shadow through Phone.device().
 */
package cm.pabam.sdk.adwa.mdm;

import android.app.admin.DevicePolicyManager;
import android.app.admin.NetworkEvent;
import android.app.admin.SecurityLog;
import android.content.ComponentName;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;

/**
 * Robolectric's DevicePolicyManager, plus what it leaves out: it records reboots, the logging,
 * screen capture and location switches, and hands back the log batches a test supplies.
 */
@Implements(DevicePolicyManager.class)
public class DeviceShadow extends ShadowDevicePolicyManager {
    /**
     * Counts reboot calls, and a reboot does nothing more than this.
     */
    public int reboots;
    public boolean securityLogging;
    public boolean networkLogging;
    public boolean screenCaptureDisabled;
    /**
     * Boxed, so null means setLocationEnabled was never called, which differs from a call with
     * false.
     */
    public Boolean locationEnabled;
    /**
     * Null until a test assigns a list, and retrieveNetworkLogs then returns null.
     */
    public List<NetworkEvent> networkEvents;
    public List<SecurityLog.SecurityEvent> securityEvents;

    @Implementation
    protected void reboot(ComponentName admin) {
        reboots++;
    }

    @Implementation
    protected void setSecurityLoggingEnabled(ComponentName admin, boolean enabled) {
        securityLogging = enabled;
    }

    @Implementation
    protected void setNetworkLoggingEnabled(ComponentName admin, boolean enabled) {
        networkLogging = enabled;
    }

    @Implementation
    protected void setScreenCaptureDisabled(ComponentName admin, boolean disabled) {
        screenCaptureDisabled = disabled;
    }

    @Implementation
    protected void setLocationEnabled(ComponentName admin, boolean enabled) {
        locationEnabled = enabled;
    }

    @Implementation
    protected List<NetworkEvent> retrieveNetworkLogs(ComponentName admin, long batchToken) {
        // The batch token is not checked, so every call returns the same list.
        return networkEvents;
    }

    @Implementation
    protected List<SecurityLog.SecurityEvent> retrieveSecurityLogs(ComponentName admin) {
        return securityEvents;
    }
}
