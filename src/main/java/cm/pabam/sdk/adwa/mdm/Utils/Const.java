/*
 * Groups the literal strings and numbers the client shares: the SharedPreferences file and key
 * names, work tags, command and status strings, policy action names, log levels and types,
 * timeouts and small numeric codes. Several values repeat across groups: "OK", "connected" and
 * "inactive" appear in more than one constant, and the int codes 1 and 2 appear in both the task
 * and connectivity groups. A value therefore only has meaning together with the group it was taken
 * from. The two timeouts are the only fields that are not final, so they can be reassigned at run
 * time.
 */
package cm.pabam.sdk.adwa.mdm.Utils;

import java.util.concurrent.TimeUnit;

public class Const {

    // PABAM SHARED PREFERENCE
    public static final String SP_NAME = "pabam_sp_mdm";

    // ENROLL STATE
    public static final int  PREFERENCES_OFF = 0;
    /**
     * Flag values for preference switches, 1 for on and 0 for off; the enroll state itself is kept
     * as the two strings below.
     */
    public static final int  PREFERENCES_ON = 1;
    public static final String DEVICE_ENROLLED = "ENROLLED";
    public static final String DEVICE_NO_ENROLLED = "NOT_ENROLLED";

    // BATCHES
    public static final String WORK_TAG_COMMON = "PABAM_WORKER_COMMON";
    /**
     * Tags that group background jobs, so jobs of one kind can be found or cancelled together by
     * tag.
     */
    public static final String WORK_TAG_HTTP = "PABAM_WORKER_HTTP";
    public static final String WORK_TAG_REMOTE_LOG = "PABAM_WORKER_LOG";

    /**
     * File name of the local database.
     */
    public static final String DB_NAME = "pabamMdmdb";

    // ADMINISTRATION
    public static final String DEVICE_IDENTIFIER = "deviceId";
    /**
     * Key names for stored values, distinct from the values they hold; changing one of these
     * strings orphans anything already saved under the old key.
     */
    public static final String ENROLL_STATUS = "deviceEnroll";
    public static final String PREFERENCES = "PREFERENCES";
    public static final String PREFERENCES_USAGE_STATISTICS = "PREFERENCES_USAGE_STATISTICS";
    public static final String PREFERENCES_ADMINISTRATOR = "PREFERENCES_ADMINISTRATOR";
    public static final String PREFERENCES_UNKNOWN_SOURCES = "PREFERENCES_UNKNOWN_SOURCES";
    public static final String PREFERENCES_OVERLAY = "PREFERENCES_OVERLAY";
    public static final String PREFERENCES_DEVICE_OWNER = "PREFERENCES_DEVICE_OWNER";
    public static final String PREFERENCES_ACCESSIBILITY_SERVICE = "PREFERENCES_ACCESSIBILITY_SERVICE";
    public static final String PREFERENCES_DATA_TOKEN = "PREFERENCES_DATA_TOKEN";
    public static final String PREFERENCES_MANAGE_STORAGE = "PREFERENCES_MANAGE_STORAGE";
    public static final String PREFERENCES_LOG_STRING = "PREFERENCES_LOG_STRING";

    /**
     * Key names for settings screens and manufacturer-specific states; their values come from the
     * same PREFERENCES_ON/OFF pair.
     */
    public static final String PREFERENCES_DISABLE_LOCATION = "PREFERENCES_DISABLE_LOCATION";
    public static final String PREFERENCES_MIUI_DEVELOPER = "PREFERENCES_MIUI_DEVELOPER";
    public static final String PREFERENCES_MIUI_OPTIMIZATION = "PREFERENCES_MIUI_OPTIMIZATION";
    public static final String PREFERENCES_MIUI_PERMISSIONS = "PREFERENCES_MIUI_PERMISSIONS";

    public static final String HEALTH_MONITOR = "ACTIVITY_MONITOR";

    public static final String ACTION_UPDATE_CONFIGURATION = "UPDATE_CONFIGURATION";

    /**
     * Key under which the server configuration is stored; MainApp.getCompany reads a "company"
     * entry from that saved configuration.
     */
    public static final String SERVER_API_CONFIG = "serverConfig";

    /**
     * Not final, so it can be changed at run time; 10 * 1000 gives 10000 milliseconds.
     */
    public static long CONNECTION_TIMEOUT = (10 * 1000);// 10000ms
    /**
     * TimeUnit converts 5 minutes to 300000 milliseconds; like the connection timeout it is
     * mutable.
     */
    public static long LONG_POLLING_READ_TIMEOUT = TimeUnit.MINUTES.toMillis(5);// 5mn

    /**
     * HTTP header names, one for a client IP address and one for a response signature.
     */
    public static final String HEADER_IP_ADDRESS = "X-IP-Address";
    public static final String HEADER_RESPONSE_SIGNATURE = "X-Response-Signature";

    /**
     * A command moves through two separate lifecycles: execution goes from "pending" to "executed"
     * and the reply goes from "waiting" to "replied". "pending" is also the send status
     * MainApp.insertLogItem writes.
     */
    public static final String CMD_EXECUTE_PENDING = "pending";
    public static final String CMD_EXECUTE_OK = "executed";
    public static final String CMD_REPLY_PENDING = "waiting";
    public static final String CMD_REPLY_OK = "replied";

    public static final String STATUS_OK = "OK";

    public static final String CMD_LOCK_DEVICE = "lock_device";
    public static final String CMD_ERASE_ALL_DATA = "delete_all_data";

    public static final String CMD_CLEAR_POLICIES = "clear_policies";
    public static final String CMD_APP_MANAGER = "app_manager";
    public static final String CMD_GET_LOCATION = "get_device_location";
    public static final String CMD_REBOOT_DEVICE = "reboot_device";
    public static final String CMD_UNINSTALL = "uninstall_package";
    /**
     * Same text as STATUS_OK, so comparing against either constant gives the same result.
     */
    public static final String CMD_EXECUTE_STATUS_SUCCESS = "OK";
    public static final String CMD_EXECUTE_STATUS_FAILED = "KO";

    /**
     * Command names that start and stop device tracking or list saved Wi-Fi networks follow the
     * same lower-case naming as the commands above.
     */
    public static final String CMD_LIST_WIFI = "list_known_wifi";

    public static final String CMD_START_TRACKING = "start_device_tracking";
    public static final String CMD_STOP_TRACKING = "stop_device_tracking";

    /**
     * Equal to the Java package of MainApp.
     */
    public static final String LAUNCHER_RESTARTER_PACKAGE_ID = "cm.pabam.sdk.adwa.mdm";

    /**
     * Same 1000 multiplier as the connection timeout, giving 30000.
     */
    public static final int INTERVAL = 30 * 1000;

    /**
     * Task result codes: 0 success, 1 error, 2 network error.
     */
    public static final int TASK_SUCCESS = 0;

    public static final int TASK_ERROR = 1;

    public static final int TASK_NETWORK_ERROR = 2;
    /**
     * Connectivity requirement codes 1 to 4; the values 1 and 2 repeat the task error codes, so
     * the two groups must not be mixed.
     */
    public static final int GPS_ON_REQUIRED = 1;
    public static final int GPS_OFF_REQUIRED = 2;

    public static final int MOBILE_DATA_ON_REQUIRED = 3;
    public static final int MOBILE_DATA_OFF_REQUIRED = 4;

    // GPS ACTIONS
    public static final String GPS_STATE_ACTIVE = "active";
    /**
     * GPS, Wi-Fi and mobile states share literals, for example "inactive" in all three and
     * "connected" for both Wi-Fi and mobile.
     */
    public static final String GPS_STATE_INACTIVE = "inactive";
    public static final String GPS_STATE_LOST = "lost";

    // WIFI ACTIONS
    public static final String WIFI_STATE_FAILED = "failed";
    public static final String WIFI_STATE_DISCONNECTED = "disconnected";
    public static final String WIFI_STATE_CONNECTED = "connected";
    public static final String WIFI_STATE_INACTIVE = "inactive";
    public static final String WIFI_STATE_SCANNING = "scanning";
    public static final String WIFI_STATE_CONNECTING = "connecting";

    // MOBILE DATA
    public static final String MOBILE_STATE_CONNECTED = "connected";
    public static final String MOBILE_STATE_DISCONNECTED = "disconnected";
    public static final String MOBILE_STATE_INACTIVE = "inactive";

    // ACTIONS
    public static final String ACTION_EXIT = "EXIT";
    /**
     * Action names, all upper case, apart from ACTION_POLICY_VIOLATION, which repeats its own
     * constant name.
     */
    public static final String ACTION_HIDE_SCREEN = "HIDE_SCREEN";
    public static final String ACTION_DISABLE_BLOCK_WINDOW = "DISABLE_BLOCK_WINDOW";
    public static final String ACTION_POLICY_VIOLATION = "ACTION_POLICY_VIOLATION";
    public static final String ACTION_STOP_CONTROL = "STOP_CONTROL";
    public static final String ACTION_INSTALL_COMPLETE = "INSTALL_COMPLETE";
    public static final String ACTION_EXIT_KIOSK = "EXIT_KIOSK";

    public static final String LAUNCHER_RESTARTER_OLD_VERSION = "oldVersion";

    // KIOSK AUTHENTICATION CLICK COUNT TO UNLOCK MDM CLIENT
    public static final int KIOSK_UNLOCK_CLICK_COUNT = 4;

    // EXTRA INFORMATION
    public static final String PACKAGE_NAME = "PACKAGE_NAME";
    /**
     * Extra keys; ACTION_ADMIN is the short string "ADMIN".
     */
    public static final String ACTION_ADMIN = "ADMIN";

    /**
     * Package names of system components.
     */
    public static final String GSF_PACKAGE_NAME = "com.google.android.gsf";
    public static final String SETTINGS_PACKAGE_NAME = "com.android.settings";
    public static final String SYSTEM_UI_PACKAGE_NAME = "com.android.systemui";
    public static final String ORIENTATION = "ORIENTATION";
    public static final String RESTORED_ACTIVITY = "RESTORED_ACTIVITY";

    // SCREEN ORIENTATION
    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    /**
     * Orientation codes: portrait is 1 and landscape is 2.
     */
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 2;

    /**
     * Screen duration bounds, 15 * 1000 = 15000 and 120 * 1000 = 120000, using the same
     * millisecond-style multiplier as the timeouts.
     */
    public static final int PARAM_SCREEN_MIN_DURATION = 15 * 1000;
    public static final int PARAM_SCREEN_MAX_DURATION = 120 * 1000;

    // POLICY EXTRA INFORMATION
    public static final String POLICY_VIOLATION_CAUSE = "POLICY_VIOLATION_CAUSE";

    // remote policies actions
    public static final String POLICY_WIFI_CHANGE_STATE = "change_wifi";
    /**
     * Policy names as literal strings; they are kept exactly as written, including "airplane_mod".
     */
    public static final String POLICY_GPS_CHANGE_STATE = "gps_change_state";
    public static final String POLICY_TIME_CHANGE = "change_device_time";
    public static final String POLICY_AIRPLANE = "airplane_mod";
    public static final String POLICY_CAMERA = "camera";
    public static final String POLICY_FACTORY_RESET = "factory_reset";
    public static final String POLICY_USB_DEBUG = "usb_debug";
    public static final String POLICY_SCREEN_CAPTURE = "screen_capture";
    public static final String POLICY_SCREEN_LOCK_DURATION = "screen_duration";
    public static final String POLICY_WIFI_CONFIG = "wifi_conf";
    public static final String POLICY_USB_TRANSFER = "usb_data_transfer";
    public static final String POLICY_STORAGE_ENCRYPTION = "storage_encryption";
    public static final String POLICY_ALLOW_UNKNOWN_SOURCE = "unknown_sources_app";
    public static final String POLICY_ENABLE_SECURITY_LOG = "security_log";
    public static final String POLICY_ENABLE_NETWORK_LOG = "network_log";

    // DEVICE LOGS
    public static final String LOG_VERBOSE = "VERBOSE";
    /**
     * The warning level text is "WARNING", not "WARN".
     */
    public static final String LOG_WARN = "WARNING";
    public static final String LOG_INFO = "INFO";
    public static final String LOG_ERROR = "ERROR";
    public static final String LOG_DEBUG = "DEBUG";

    /**
     * Severity labels are separate from the log levels above and run LOW, HIGH, CRITICAL.
     */
    public static final String LOG_SEVERITY_LOW = "LOW";
    public static final String LOG_SEVERITY_CRITICAL = "CRITICAL";
    public static final String LOG_SEVERITY_HIGH = "HIGH";

    /**
     * Log categories used alongside level and severity.
     */
    public static final String LOG_TYPE_NETWORK = "NETWORK";
    public static final String LOG_TYPE_APPLICATION = "APPLICATION";
    public static final String LOG_TYPE_SYSTEM = "SYSTEM";
    public static final String LOG_TYPE_SECURITY = "SECURITY";

    // DEVICE CHARGING TYPE
    public static final String DEVICE_CHARGING_AC = "ac";
    /**
     * Charging source labels.
     */
    public static final String DEVICE_CHARGING_USB = "usb";

    /**
     * A long equal to 1000.
     */
    public static final long NETWORK_LOG_BATCH_TOKEN = 1000;

    // MQTT Quality of service
    public static final int MQTT_QOS_0 = 0;
    /**
     * MQTT quality-of-service levels as defined by the protocol: 0 at most once, 1 at least once,
     * 2 exactly once.
     */
    public static final int MQTT_QOS_1 = 1;
    public static final int MQTT_QOS_2 = 2;

}
