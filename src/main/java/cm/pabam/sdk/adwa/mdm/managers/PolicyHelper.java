/*
 * Turns a stored policy record, a name plus a text value, into calls on the device policy object
 * returned by MainApp.getAndroidPolicies(). applyPolicy picks a handler by policy name, and each
 * handler reads the value and calls one setter on that object. Most handlers read the value by a
 * case-insensitive keyword search. The boolean result says whether the value was understood and,
 * for some handlers, what the setter reported. The class keeps no state of its own, and each
 * handler fetches the policy object anew, so policies can be applied in any order.
 */
package cm.pabam.sdk.adwa.mdm.managers;

import cm.pabam.sdk.adwa.mdm.MainApp;
import cm.pabam.sdk.adwa.mdm.Utils.Const;
import cm.pabam.sdk.adwa.mdm.data.database.entities.Policies;

public class PolicyHelper {

    /**
     * Names must match a case exactly and case-sensitively, so "Camera" or an unlisted name leaves
     * done false and applies nothing. Because this is a switch on a String, a null policyName
     * throws NullPointerException before any case is tried.
     */
    public static boolean applyPolicy(Policies policies) {
        boolean done = false;
        switch (policies.policyName) {
            case "camera":
                done = handleCameraPolicy(policies.value);
                break;
            case "airplane_mod":
                done = handleAirplaneMode(policies.value);
                break;
            case "screen_duration":
                done = handleScreenLockDuration(policies.value);
                break;
            case "screen_capture":
                done = handleScreenCapturePolicy(policies.value);
                break;
            case "wifi_conf":
                done = handleWifiConfig(policies.value);
                break;
            case "change_wifi":
                done = handleWifiStatusChange(policies.value);
                break;
            case "gps_change_state":
                done = handleGpsStateChange(policies.value);
                break;
            case "factory_reset":
                done = handleFactoryResetPolicy(policies.value);
                break;
            case "usb_debug":
                done = handleUsbDebug(policies.value);
                break;
            case "usb_data_transfer":
                done = handleUsbFileTransfer(policies.value);
                break;
            case "unknown_sources_app":
                done = handleUnknownSourcesAppInstall(policies.value);
                break;
            case "storage_encryption":
                done = handleStorageEncryption(policies.value);
                break;
            case "change_device_time":
                done = handleTimeChangePolicy(policies.value);
                break;
            case "security_log":
                done = handleSecurityLogPolicy(policies.value);
                break;
            case "network_log":
                done = handleNetworkLogPolicy(policies.value);
                break;

        }
        return done;
    }

    /**
     * Matching is by substring, so "disallow" must be tested before "allow": "Disallowed"
     * lowercases to "disallowed", which also contains "allow" and would otherwise enable the
     * camera. A value with none of the four words, such as "on", returns false with no call, and a
     * null value throws from toLowerCase. After either setter this returns true, whatever the
     * setter did.
     */
    private static boolean handleCameraPolicy(String value) {
        final String lowerValue = value.toLowerCase();
        if (lowerValue.contains("disallow") || lowerValue.contains("disable")) {
            MainApp.getAndroidPolicies().setCameraEnabled(false);
            return true;
        } else if (lowerValue.contains("allow") || lowerValue.contains("enable")) {
            MainApp.getAndroidPolicies().setCameraEnabled(true);
            return true;
        }
        return false;
    }

    /**
     * Returns what enableSecurityLog reports, so false can mean either an unrecognised value or a
     * false result from the policy object.
     */
    private static boolean handleSecurityLogPolicy(String value) {
        final String lowerValue = value.toLowerCase();
        if (lowerValue.contains("disallow") || lowerValue.contains("disable")) {
            return MainApp.getAndroidPolicies().enableSecurityLog(false);
        } else if (lowerValue.contains("allow") || lowerValue.contains("enable")) {
            return MainApp.getAndroidPolicies().enableSecurityLog(true);
        }
        return false;
    }

    /**
     * Same keyword order and result forwarding as the security log handler, applied to
     * enableNetworkLog.
     */
    private static boolean handleNetworkLogPolicy(String value) {
        final String lowerValue = value.toLowerCase();
        if (lowerValue.contains("disallow") || lowerValue.contains("disable")) {
            return MainApp.getAndroidPolicies().enableNetworkLog(false);
        } else if (lowerValue.contains("allow") || lowerValue.contains("enable")) {
            return MainApp.getAndroidPolicies().enableNetworkLog(true);
        }
        return false;
    }

    /**
     * The flag is inverted here: a disallow or disable value passes true to
     * disallowChangeWIFIStatus, and an allow or enable value passes false.
     */
    private static boolean handleWifiStatusChange(String value) {
        final String lowerValue = value.toLowerCase();
        if (lowerValue.contains("disallow") || lowerValue.contains("disable")) {
            return MainApp.getAndroidPolicies().disallowChangeWIFIStatus(true);
        } else if (lowerValue.contains("allow") || lowerValue.contains("enable")) {
            return MainApp.getAndroidPolicies().disallowChangeWIFIStatus(false);
        }
        return false;
    }

    /**
     * Same inversion as the Wi-Fi status handler: restricting values pass true to
     * disallowWifiConfig.
     */
    private static boolean handleWifiConfig(String value) {
        final String lowerValue = value.toLowerCase();
        if (lowerValue.contains("disallow") || lowerValue.contains("disable")) {
            return MainApp.getAndroidPolicies().disallowWifiConfig(true);
        } else if (lowerValue.contains("allow") || lowerValue.contains("enable")) {
            return MainApp.getAndroidPolicies().disallowWifiConfig(false);
        }
        return false;
    }

    /**
     * Only a restricting value makes a call. "allow", an empty string or any other text makes no
     * call and still returns true, so callers cannot tell a recognised value from an ignored one.
     */
    private static boolean handleAirplaneMode(String value) {
        final String lowerValue = value.toLowerCase();
        if (lowerValue.contains("disallow") || lowerValue.contains("disable")) {
            MainApp.getAndroidPolicies().restrictAirplaneMode();
            return true;
        }
        return true;
    }

    private static boolean handleScreenLockDuration(String value) {
        // Non-numeric text such as "30s" makes parseInt throw NumberFormatException, which
        // propagates out of applyPolicy.
        int time = Integer.parseInt(value);
        // Durations outside [15s, 120s) fall back to 15 seconds
        if (time < Const.PARAM_SCREEN_MIN_DURATION || time >= Const.PARAM_SCREEN_MAX_DURATION) {
            // Values are not clamped to the nearer bound: a value at or above
            // PARAM_SCREEN_MAX_DURATION also drops to the minimum, so a too-long request gives the
            // shortest lock time.
            time = Const.PARAM_SCREEN_MIN_DURATION;
        }
        // The number is passed with no unit conversion, so the server value and the Const bounds
        // must already be in the units setMaximumTimeToLock expects.
        MainApp.getAndroidPolicies().setMaximumTimeToLock(time);
        return true;

    }

    /**
     * disableCaptureScreen takes the disabling flag, so a disallow value passes true. As with the
     * camera handler, the result is true regardless of the setter.
     */
    private static boolean handleScreenCapturePolicy(String value) {
        final String lowerValue = value.toLowerCase();
        if (lowerValue.contains("disallow") || lowerValue.contains("disable")) {
            MainApp.getAndroidPolicies().disableCaptureScreen(true);
            return true;
        } else if (lowerValue.contains("allow") || lowerValue.contains("enable")) {
            MainApp.getAndroidPolicies().disableCaptureScreen(false);
            return true;
        }
        return false;
    }

    /**
     * enableGPS receives false for restricting values, and its own result is returned.
     */
    private static boolean handleGpsStateChange(String value) {
        final String lowerValue = value.toLowerCase();
        if (lowerValue.contains("disallow") || lowerValue.contains("disable")) {
            return MainApp.getAndroidPolicies().enableGPS(false);
        } else if (lowerValue.contains("allow") || lowerValue.contains("enable")) {
            return MainApp.getAndroidPolicies().enableGPS(true);
        }
        return false;
    }

    /**
     * Inverted flag again: disallow or disable passes true to disallowFactoryReset, and its result
     * is forwarded.
     */
    private static boolean handleFactoryResetPolicy(String value) {
        final String lowerValue = value.toLowerCase();
        if (lowerValue.contains("disallow") || lowerValue.contains("disable")) {
            return MainApp.getAndroidPolicies().disallowFactoryReset(true);
        } else if (lowerValue.contains("allow") || lowerValue.contains("enable")) {
            return MainApp.getAndroidPolicies().disallowFactoryReset(false);
        }
        return false;
    }

    /**
     * enableUsbDebug gets false for restricting values, and its result is returned unchanged.
     */
    private static boolean handleUsbDebug(String value) {
        final String lowerValue = value.toLowerCase();
        if (lowerValue.contains("disallow") || lowerValue.contains("disable")) {
            return MainApp.getAndroidPolicies().enableUsbDebug(false);
        } else if (lowerValue.contains("allow") || lowerValue.contains("enable")) {
            return MainApp.getAndroidPolicies().enableUsbDebug(true);
        }
        return false;
    }

    /**
     * The usb_data_transfer policy is applied through enableUsbStorage, and that call's result is
     * forwarded.
     */
    private static boolean handleUsbFileTransfer(String value) {
        final String lowerValue = value.toLowerCase();
        if (lowerValue.contains("disallow") || lowerValue.contains("disable")) {
            return MainApp.getAndroidPolicies().enableUsbStorage(false);
        } else if (lowerValue.contains("allow") || lowerValue.contains("enable")) {
            return MainApp.getAndroidPolicies().enableUsbStorage(true);
        }
        return false;
    }

    /**
     * As with airplane mode, only a restricting value makes a call, and true is returned on every
     * path.
     */
    private static boolean handleUnknownSourcesAppInstall(String value) {
        final String lowerValue = value.toLowerCase();
        if (lowerValue.contains("disallow") || lowerValue.contains("disable")) {
            MainApp.getAndroidPolicies().disableUnknownSourcesApp();
            return true;
        }
        return true;
    }

    /**
     * storageEncryptionDevice receives true for allow or enable values, and its result is
     * returned, so false may come from the setter as well as from an unmatched value.
     */
    private static boolean handleStorageEncryption(String value) {
        final String lowerValue = value.toLowerCase();
        if (lowerValue.contains("disallow") || lowerValue.contains("disable")) {
            return MainApp.getAndroidPolicies().storageEncryptionDevice(false);
        } else if (lowerValue.contains("allow") || lowerValue.contains("enable")) {
            return MainApp.getAndroidPolicies().storageEncryptionDevice(true);
        }
        return false;
    }

    /**
     * Inverted flag: a disallow value passes true to disableDateTimeConfig, which blocks time
     * changes, and an allow value passes false.
     */
    private static boolean handleTimeChangePolicy(String value) {
        final String lowerValue = value.toLowerCase();
        if (lowerValue.contains("disallow") || lowerValue.contains("disable")) {
            return MainApp.getAndroidPolicies().disableDateTimeConfig(true);
        } else if (lowerValue.contains("allow") || lowerValue.contains("enable")) {
            return MainApp.getAndroidPolicies().disableDateTimeConfig(false);
        }
        return false;
    }

}
