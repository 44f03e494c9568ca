package cm.pabam.sdk.adwa.mdm.receivers;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.app.admin.DnsEvent;
import android.app.admin.NetworkEvent;
import android.app.admin.SecurityLog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cm.pabam.sdk.adwa.mdm.MainApp;
import cm.pabam.sdk.adwa.mdm.Utils.Const;
import cm.pabam.sdk.adwa.mdm.Utils.Helper;
import cm.pabam.sdk.adwa.mdm.Utils.OkhttpPerformRequest;
import cm.pabam.sdk.adwa.mdm.api.controllers.ApiController;
import cm.pabam.sdk.adwa.mdm.api.pojo.EnrollBody;
import cm.pabam.sdk.adwa.mdm.api.pojo.Enrollresponse;
import cm.pabam.sdk.adwa.mdm.api.pojo.MqttServerConfResponse;
import cm.pabam.sdk.adwa.mdm.data.database.entities.MqttServerConfig;
import cm.pabam.sdk.adwa.mdm.data.database.entities.Topics;
import cm.pabam.sdk.adwa.mdm.data.datamanagers.Datamanager;
import cm.pabam.sdk.adwa.mdm.services.MDMService;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device admin receiver that logs admin lifecycle events, enrols the device from provisioning
 * extras, and stores network and security log batches as log items.
 */
public class PabamAdminReceiver extends DeviceAdminReceiver {
    private static final String TAG = "PabamAdminReceiver";

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);

        Log.i(TAG, "Admin device enable");

        MainApp.insertLogItem("APPLICATION", "INFO", "device admin onEnabled event", 1, MainApp.getCurrentFormattedDate());

        // ✅ Affichage d’un message
        Toast.makeText(context, "Device Admin enabled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProfileProvisioningComplete(Context context, Intent intent) {
        super.onProfileProvisioningComplete(context, intent);

        Log.i(TAG, "OnProfileProvisionComplete=====");

        MainApp.insertLogItem("APPLICATION", "INFO", "device admin OnProfileProvisionComplet event", 1, MainApp.getCurrentFormattedDate());

         // The admin extras bundle comes from the provisioning intent. When it is absent, only the
         // log rows above are written and no enrolment starts.
         PersistableBundle extras = intent.getParcelableExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE);

//        Device Resource & Organisation
        MainApp.insertLogItem("APPLICATION", "INFO", "getting extras_provision_admin", 1, MainApp.getCurrentFormattedDate());

        if (extras != null) {

            String connectionApi = extras.getString("connectionApi", null);
            String company = extras.getString("company", null);
            String token = extras.getString("token", null);

            // All three keys are required. If any is missing, a toast is shown and the method
            // returns before any config is stored or any request is made.
            if (connectionApi == null || company == null || token == null) {
                Toast.makeText(context, "api url or organisation id or token are missing", Toast.LENGTH_SHORT).show();
                return;
            }

            JSONObject jObj = new JSONObject();
            try {
                jObj.put("connectionApi", connectionApi);
                jObj.put("company", company);
                jObj.put("token", token);


                // The server config is persisted before the enrolment request. It therefore
                // remains stored even when enrolment later fails.
                Datamanager.setServerConfig(jObj);


                String deviceInfos = MainApp.getInstance().getDeviceInfos();
                // The device info is only Base64-encoded for the request body.
                String encodedDeviceInfo =  Helper.base64encode(deviceInfos);

                Log.d("PABAM_MDM", "CLEAR: "+deviceInfos);

                enrollDevice(connectionApi,
                        "Bearer "+jObj.getString("token"),
                        new EnrollBody(encodedDeviceInfo), context);

            } catch (JSONException e) {
                // A JSONException from building the object or reading the token is logged as
                // CRITICAL, and no enrolment request is sent.
                Log.e(TAG, "ERROR Occured: ", e);
                MainApp.insertLogItem("APPLICATION", "ERROR",
                        Helper.constructError("error occured", e.getMessage(), "CRITICAL"), 1,
                        MainApp.getCurrentFormattedDate());
            }
        }

    }


    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        Toast.makeText(context, "Device Admin disabled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        super.onDisableRequested(context, intent);
        // The returned text is shown to the user when disabling this admin is requested.
        return "Désactiver Device Admin peut réduire les fonctionnalités";
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        super.onPasswordChanged(context, intent);
        // Password modification
        Log.i(TAG, "Password has been changed");

        MainApp.insertLogItem("APPLICATION", "INFO", "device admin passwordChanged event", 1, MainApp.getCurrentFormattedDate());
    }


    @Override
    public void onNetworkLogsAvailable(Context context, Intent intent, long batchToken, int networkLogsCount) {
        super.onNetworkLogsAvailable(context, intent, batchToken, networkLogsCount);

        Log.d(TAG, "Network logs available, count: " + networkLogsCount + ", batchToken: " + batchToken);
        MainApp.insertLogItem("APPLICATION", "INFO", "device admin NetworkLogAvailable event", 1, MainApp.getCurrentFormattedDate());

        try {
            // batchToken ties the fetch to the batch announced by this callback. A null result
            // means there is no batch for that token, and nothing is logged then.
            List<NetworkEvent> logs = MainApp.getAndroidPolicies().getNetworkEventLog(batchToken);


            if (logs == null) {
                Log.i(TAG, "Network event received is null...");

            } else {
                // The list is fetched on the receiver's thread, and the catch below covers only
                // that call. Formatting and inserts run on this separate thread, so an exception
                // thrown inside run() is not caught there.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        for (NetworkEvent event : logs) {
                            String message;

                            // Vérifier si l'API 26+ est disponible
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (event instanceof DnsEvent) {
                                    DnsEvent dnsEvent = (DnsEvent) event;
                                    message = "DNSEvent: Hostname=" + dnsEvent.getHostname() +
                                            ", Timestamp=" + dnsEvent.getTimestamp() +
                                            ", ID=" + dnsEvent;
                                    Log.i(TAG, "Network event: " + message);

                                    MainApp.insertLogItem("NETWORK", "INFO", message, 1, MainApp.getCurrentFormattedDate());
                                } else {
                                    message = "OtherNetworkEvent: PackageName=" + event.getPackageName() +
                                            ", Timestamp=" + event.getTimestamp() +
                                            ", ID=" + event;
                                    Log.d(TAG, "Network event: " + message);

                                    MainApp.insertLogItem("NETWORK", "INFO", message, 1, MainApp.getCurrentFormattedDate());
                                }
                            } else {
                                // Comportement pour API < 26
                                Log.i(TAG, "Network event: " + event.toString());

                                MainApp.insertLogItem("NETWORK", "INFO", event.toString(), 1, MainApp.getCurrentFormattedDate());
                            }
                        }


                    }
                });
                thread.start();
            }
        }
        catch (SecurityException e) {
            Log.e(TAG, "SecurityException while retrieving network logs", e);
            // This catch covers only the fetch above. It fires when the app may not read network
            // logs, and the failure is recorded with severity HIGH.
            MainApp.insertLogItem("APPLICATION", "ERROR", Helper.constructError("SecurityException while retrieving network logs", e.getMessage(), "HIGH"), 1, MainApp.getCurrentFormattedDate());
        }

    }


    @Override
    public void onSecurityLogsAvailable(Context context, Intent intent) {
        super.onSecurityLogsAvailable(context, intent);

        MainApp.insertLogItem("APPLICATION", "INFO", "device admin onSecurityLogsAvailable event", 1, MainApp.getCurrentFormattedDate());


        //Get security logs here
        try {
            // A null list ends the method after the info log. An empty list writes no SECURITY
            // rows.
            List<SecurityLog.SecurityEvent> logs = MainApp.getAndroidPolicies().getSecurityEventLog();


            if (logs == null) {
                Log.i(TAG, "Security logs received is null...");
                return;
            }

            for (SecurityLog.SecurityEvent event : logs) {
                long timestamp = 0;
                int eventTag = 0;
                // details starts empty for every event. Cases that assign with = and cases that
                // append with += therefore give the same text, because each case writes at most
                // once.
                String details = "";
                Object eventData = null;

                // SecurityEvent.getTag() et getTimeNanos() sont disponibles depuis l'API 24
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Timestamps are stored in milliseconds: 5,000,000,000 ns / 1,000,000 gives
                    // 5000 ms. Below API 24 no field is read, so the event is logged with
                    // timestamp 0, tag 0 and no data.
                    timestamp = event.getTimeNanos() / 1000000L; // Convertir en millisecondes
                    eventTag = event.getTag();
                    eventData = event.getData();
                }

                String eventName = "";

                switch (eventTag) {
                    case SecurityLog.TAG_ADB_SHELL_INTERACTIVE: {
                        eventName = "ADB_SHELL_INTERACTIVE";

                        // Only String data is appended, without a prefix. Data of any other type
                        // leaves details empty.
                        if (eventData instanceof String) {
                            String path = (String) eventData;
                            details += path;
                        }

                    }
                    break;

                    case SecurityLog.TAG_ADB_SHELL_CMD: {
                        eventName = "ADB_SHELL_CMD";

                        if (eventData instanceof String) {
                            final String commands = (String) eventData;
                            details += commands;
                        }
                    }
                    break;

                    case SecurityLog.TAG_SYNC_RECV_FILE: {
                        eventName = "SYNC_RECV_FILE";

                        if (eventData instanceof String) {
                            final String path = (String) eventData;
                            // The trailing comma is part of the logged text. SYNC_SEND_FILE uses
                            // the same format.
                            details += String.format(Locale.getDefault(), "Path: %s,", path);
                        }
                    }
                    break;

                    case SecurityLog.TAG_SYNC_SEND_FILE: {
                        eventName = "SYNC_SEND_FILE";

                        if (eventData instanceof String) {
                            String path = (String) eventData;
                            details += String.format(Locale.getDefault(), "Path: %s,", path);
                        }
                    }
                    break;

                    case SecurityLog.TAG_APP_PROCESS_START: {
                        eventName = "APP_PROCESS_START";

                        if (eventData != null) {
                            // Exactly six elements are read. With fewer than six, details stays
                            // empty, but the event is still logged.
                            Object[] data = (Object[]) eventData;

                            // Total fields: 6 (processName, startTime, uid, pid, seinfo, apkHash)
                            if (data.length >= 6) {

                                String processName = (String) data[0];
                                // startTime must be a Long and uid and pid must be Integers for
                                // these casts to succeed.
                                Long startTime = (Long) data[1];
                                Integer uid = (Integer) data[2];
                                Integer pid = (Integer) data[3];
                                String seinfo = (String) data[4];
                                String apkHash = (String) data[5];

                                // Format the details for logging
                                details += String.format(Locale.getDefault(),
                                        "Process: %s, StartTime: %d, UID: %d, PID: %d, SEInfo: %s, Hash: %s",
                                        processName, startTime, uid, pid, seinfo, apkHash);
                            }
                        }
                    }
                    break;

                    case SecurityLog.TAG_KEYGUARD_DISMISSED: {
                        eventName = "KEYGUARD_DISMISSED";

                        // Keyguard dismissal events do not include additional data
                        details += "Keyguard dismissed";
                    }
                    break;

                    case SecurityLog.TAG_KEYGUARD_DISMISS_AUTH_ATTEMPT: {
                        eventName = "KEYGUARD_DISMISS_AUTH_ATTEMPT";

                        // Check if the event data is available
                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            // Ensure the data contains at least two elements (success and authentication strength)
                            if (data.length >= 2) {
                                // Casting an Object to int unboxes an Integer. Any other boxed
                                // type throws ClassCastException, which aborts the rest of the
                                // batch.
                                int success = (int) data[0]; // 1 for success, 0 for failure
                                int authenticationStrength = (int) data[1]; // 1 for strong, 0 for weak

                                // Format the details for logging
                                details = String.format(Locale.getDefault(),
                                        "Attempt: %s, AuthenticationStrength: %s",
                                        success == 1 ? "SUCCESS" : "FAILED",
                                        authenticationStrength == 1 ? "STRONG" : "WEAK");
                            } else {
                                // Data format is incorrect
                                details = "Invalid KEYGUARD_DISMISS_AUTH_ATTEMPT data format (expected 2 elements, got " + data.length + ")";
                            }
                        } else {
                            // No event data is available
                            details += "Keyguard dismiss auth attempt (no data)";
                        }
                    }
                    break;

                    case SecurityLog.TAG_KEYGUARD_SECURED: {
                        eventName = "KEYGUARD_SECURED";

                        // Keyguard secured events do not include additional data
                        details += "Keyguard secured";
                    }
                    break;

                    case SecurityLog.TAG_OS_STARTUP: {
                        eventName = "OS_STARTUP";

                        // Check if the event data is available
                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            // Ensure the data contains at least two elements (verifiedBootState and dmVerityMode)
                            if (data.length >= 2) {
                                String verifiedBootState = (String) data[0]; // "green", "yellow", or "orange"
                                String dmVerityMode = (String) data[1]; // "enforcing", "eio", or "disabled"

                                // Interpret the verified boot state
                                String bootStateDescription;
                                // The raw state is always printed next to its description. A value
                                // outside the three known ones is still logged, through the
                                // default branch.
                                switch (verifiedBootState) {
                                    case "green":
                                        bootStateDescription = "Full chain of trust (bootloader to verified partitions)";
                                        break;
                                    case "yellow":
                                        bootStateDescription = "Boot partition verified with embedded certificate";
                                        break;
                                    case "orange":
                                        bootStateDescription = "Device may be freely modified (user verification required)";
                                        break;
                                    default:
                                        bootStateDescription = "Unknown state: " + verifiedBootState;
                                        break;
                                }

                                // Interpret the dm-verity mode
                                String dmVerityModeDescription;
                                // Same pattern as the boot state: the raw mode is kept in the
                                // output, and unknown modes are labelled rather than dropped.
                                switch (dmVerityMode) {
                                    case "enforcing":
                                        dmVerityModeDescription = "Device restart on corruption detection";
                                        break;
                                    case "eio":
                                        dmVerityModeDescription = "I/O error returned for corrupted data blocks";
                                        break;
                                    case "disabled":
                                        dmVerityModeDescription = "Integrity check disabled";
                                        break;
                                    default:
                                        dmVerityModeDescription = "Unknown mode: " + dmVerityMode;
                                        break;
                                }

                                // Format the log details
                                details = String.format(Locale.getDefault(),
                                        "Verified Boot: %s (%s), dm-verity: %s (%s)",
                                        verifiedBootState, bootStateDescription,
                                        dmVerityMode, dmVerityModeDescription);
                            } else {
                                // Data format mismatch
                                details = "Invalid OS_STARTUP data format";
                            }
                        } else {
                            // No integrity data available
                            details = "System boot completed (no integrity data)";
                        }
                    }
                    break;

                    case SecurityLog.TAG_OS_SHUTDOWN: {
                        eventName = "OS_SHUTDOWN";

                        // Shutdown events do not include additional data
                        details += "System shutdown initiated";
                    }
                    break;

                    case SecurityLog.TAG_LOGGING_STARTED: {
                        eventName = "LOGGING_STARTED";

                        // Logging start events do not include additional data
                        details += "Security logging enabled";
                    }
                    break;

                    case SecurityLog.TAG_LOGGING_STOPPED: {
                        eventName = "LOGGING_STOPPED";

                        // Logging stop events do not include additional data
                        details += "Security logging disabled";
                    }
                    break;

                    case SecurityLog.TAG_MEDIA_MOUNT: {
                        eventName = "MEDIA_MOUNT";

                        // Check if the event data is available
                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            // Ensure the data contains at least two elements (mountPointPath and volumeLabel)
                            if (data.length >= 2) {
                                String mountPointPath = (String) data[0];
                                String volumeLabel = (String) data[1];

                                // Handle empty volume label
                                if (volumeLabel.isEmpty()) {
                                    // Only an empty label is replaced. The placeholder text is
                                    // written into the log in place of the label.
                                    volumeLabel = "[REDACTED or EMPTY]"; // Mask if volume label is empty
                                }

                                // Format the details for logging
                                details = String.format(Locale.getDefault(),
                                        "MountPoint: %s, VolumeLabel: %s",
                                        mountPointPath, volumeLabel);
                            } else {
                                // Data format mismatch
                                details = "Invalid MEDIA_MOUNT data format (expected 2 elements, got " + data.length + ")";
                            }
                        } else {
                            // No event data is available
                            details = "Media mounted (no data)";
                        }
                    }
                    break;

                    case SecurityLog.TAG_MEDIA_UNMOUNT: {
                        eventName = "MEDIA_UNMOUNT";

                        // Check if the event data is available
                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            // Ensure the data contains at least two elements (mountPointPath and volumeLabel)
                            if (data.length >= 2) {
                                String mountPointPath = (String) data[0];
                                String volumeLabel = (String) data[1];

                                // Handle empty volume label
                                if (volumeLabel.isEmpty()) {
                                    volumeLabel = "[REDACTED or EMPTY]"; // Mask if volume label is empty
                                }

                                // Format the details for logging
                                details = String.format(Locale.getDefault(),
                                        "MountPoint: %s, VolumeLabel: %s",
                                        mountPointPath, volumeLabel);
                            } else {
                                // Data format mismatch
                                details = "Invalid MEDIA_UNMOUNT data format (expected 2 elements, got " + data.length + ")";
                            }
                        } else {
                            // No event data is available
                            details = "Media unmounted (no data)";
                        }
                    }
                    break;

                    case SecurityLog.TAG_LOG_BUFFER_SIZE_CRITICAL: {
                        eventName = "LOG_BUFFER_SIZE_CRITICAL";

                        // Log buffer size critical events do not include additional data
                        details = "Log buffer critically full";
                    }
                    break;

                    case SecurityLog.TAG_PASSWORD_EXPIRATION_SET: {
                        eventName = "PASSWORD_EXPIRATION_SET";

                        // Check if the event data is available
                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            // Ensure the data contains at least four elements (adminPackage, adminUserId, affectedUserId, timeoutMs)
                            if (data.length >= 4) {
                                String adminPackage = (String) data[0]; // Package of the admin application
                                Integer adminUserId = (Integer) data[1]; // User ID of the admin application
                                Integer affectedUserId = (Integer) data[2]; // User ID affected by the password expiration settings
                                // The cast to long needs a boxed Long in the array. A boxed
                                // Integer would throw ClassCastException and end the loop.
                                long timeoutMs = (long) data[3]; // Expiration timeout in milliseconds

                                // Format the details for logging
                                long days = timeoutMs / (1000 * 60 * 60 * 24); // Convert to days
                                // Both divisors are int products that fit in an int (86,400,000
                                // and 3,600,000) and are widened to long. For example, timeoutMs =
                                // 90,000,000 gives 1 day and 1 hour.
                                long hours = (timeoutMs % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60); // Remaining hours

                                details += String.format(Locale.getDefault(),
                                        "Admin: %s (User: %d), TargetUser: %d, Expiration: %d ms (≈%d days, %d hours)",
                                        adminPackage, adminUserId, affectedUserId, timeoutMs, days, hours);
                            } else {
                                // Data format mismatch
                                details += "Invalid PASSWORD_EXPIRATION_SET data format (expected 4 elements, got " + data.length + ")";
                            }
                        } else {
                            // No event data is available
                            details += "Password expiration set (no data)";
                        }
                    }
                    break;

                    case SecurityLog.TAG_MAX_SCREEN_LOCK_TIMEOUT_SET: {
                        eventName = "MAX_SCREEN_LOCK_TIMEOUT_SET";

                        // Check if the event data is available
                        if (eventData != null) {
                            // The data is (adminPackage, adminUserId, targetUserId, timeoutMs), the
                            // timeout a boxed Long. When it is null, details stays empty.
                            long timeout = (long) ((Object[]) eventData)[3];

                            // Add timeout details to the log
                            details += "Timeout (ms): " + timeout;
                        }
                        // No additional data available when no event data is provided
                    }
                    break;

                    case SecurityLog.TAG_MAX_PASSWORD_ATTEMPTS_SET: {
                        eventName = "MAX_PASSWORD_ATTEMPTS_SET";

                        // Check if the event data is available
                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            // Ensure the data contains at least four elements (adminPackage, adminUserId, targetUserId, maxFailedAttempts)
                            if (data.length >= 4) {
                                String adminPackage = (String) data[0]; // Package of the admin application
                                Integer adminUserId = (Integer) data[1]; // User ID of the admin application
                                Integer targetUserId = (Integer) data[2]; // User ID affected by this policy
                                Integer maxFailedAttempts = (Integer) data[3]; // Maximum number of failed password attempts

                                // Format the details for logging
                                details += String.format(Locale.getDefault(),
                                        "Admin: %s (User: %d), TargetUser: %d, MaxFailedAttempts: %d",
                                        adminPackage, adminUserId, targetUserId, maxFailedAttempts);
                            } else {
                                // Data format mismatch
                                details += "Invalid MAX_PASSWORD_ATTEMPTS_SET data format (expected 4 elements, got " + data.length + ")";
                            }
                        } else {
                            // No event data is available
                            details += "Max password attempts set (no data)";
                        }
                    }
                    break;

                    case SecurityLog.TAG_REMOTE_LOCK: {
                        eventName = "REMOTE_LOCK";

                        // Check if the event data is available
                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            // Ensure the data contains at least three elements (adminPackage, adminUserId, targetUserId)
                            if (data.length >= 3) {
                                String adminPackage = (String) data[0]; // Package of the admin application
                                Integer adminUserId = (Integer) data[1]; // User ID of the admin application
                                Integer targetUserId = (Integer) data[2]; // User ID affected by this policy

                                // Format the details for logging
                                details += String.format(Locale.getDefault(),
                                        "Admin: %s (User: %d), TargetUser: %d",
                                        adminPackage, adminUserId, targetUserId);
                            } else {
                                // Data format mismatch
                                details += "Invalid REMOTE_LOCK data format (expected 3 elements, got " + data.length + ")";
                            }
                        } else {
                            // No event data is available
                            details += "Remote lock triggered (no data)";
                        }
                    }
                    break;

                    case SecurityLog.TAG_KEY_GENERATED: {
                        eventName = "KEY_GENERATED";

                        // Event data contains information about the key generation
                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            // Ensure the data contains at least 3 elements (success, alias, uid)
                            if (data.length >= 3) {
                                // Unlike the policy cases, there is no else branch when fewer than
                                // three elements are present, so details stays empty. The same
                                // holds for KEY_IMPORT and KEY_DESTRUCTION.
                                int success = (int) data[0]; // 1 for success, 0 for failure
                                String alias = (String) data[1]; // Key alias
                                Integer uid = (Integer) data[2]; // UID of the affected process

                                // Format the details
                                details += String.format(Locale.getDefault(),
                                        "Success: %s, Alias: %s, UID: %d",
                                        success == 1 ? "true" : "false", alias, uid);
                            }
                        }
                    }
                    break;

                    case SecurityLog.TAG_KEY_IMPORT: {
                        eventName = "KEY_IMPORT";

                        // Event data contains information about the imported key
                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            // Ensure the data contains at least 3 elements (success, alias, uid)
                            if (data.length >= 3) {
                                int success = (int) data[0]; // 1 for success, 0 for failure
                                String alias = (String) data[1]; // Key alias
                                Integer uid = (Integer) data[2]; // UID of the affected process

                                // Format the details
                                details += String.format(Locale.getDefault(),
                                        "Success: %s, Alias: %s, UID: %d",
                                        success == 1 ? "true" : "false", alias, uid);
                            }
                        }
                    }
                    break;

                    case SecurityLog.TAG_KEY_DESTRUCTION: {
                        eventName = "KEY_DESTRUCTION";

                        // Event data contains information about the destroyed key
                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            // Ensure the data contains at least 3 elements (success, alias, uid)
                            if (data.length >= 3) {
                                int success = (int) data[0]; // 1 for success, 0 for failure
                                String alias = (String) data[1]; // Key alias
                                Integer uid = (Integer) data[2]; // UID of the affected process

                                // Format the details
                                details += String.format(Locale.getDefault(),
                                        "Success: %s, Alias: %s, UID: %d",
                                        success == 1 ? "true" : "false", alias, uid);
                            }
                        }
                    }
                    break;

                    case SecurityLog.TAG_USER_RESTRICTION_ADDED: {
                        eventName = "USER_RESTRICTION_ADDED";

                        // Check if the event data is available
                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            // Ensure the data contains at least 3 elements (adminPackage, adminUserId, restriction)
                            if (data.length >= 3) {
                                String adminPackage = (String) data[0]; // Package of the admin application
                                Integer adminUserId = (Integer) data[1]; // User ID of the admin application
                                String restriction = (String) data[2]; // Restriction added

                                // Format the details for logging
                                details += String.format(Locale.getDefault(),
                                        "Admin: %s (User: %d), Restriction: %s",
                                        adminPackage, adminUserId, restriction);
                            } else {
                                // Data format mismatch
                                details += "Invalid USER_RESTRICTION_ADDED data format (expected 3 elements, got " + data.length + ")";
                            }
                        } else {
                            // No event data is available
                            details += "User restriction added (no data)";
                        }
                    }
                    break;

                    case SecurityLog.TAG_USER_RESTRICTION_REMOVED: {
                        eventName = "USER_RESTRICTION_REMOVED";

                        // Check if the event data is available
                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            // Ensure the data contains at least 3 elements (adminPackage, adminUserId, restriction)
                            if (data.length >= 3) {
                                String adminPackage = (String) data[0]; // Package of the admin application
                                Integer adminUserId = (Integer) data[1]; // User ID of the admin application
                                String restriction = (String) data[2]; // Restriction removed

                                // Format the details for logging
                                details += String.format(Locale.getDefault(),
                                        "Admin: %s (User: %d), Restriction Removed: %s",
                                        adminPackage, adminUserId, restriction);
                            } else {
                                // Data format mismatch
                                details += "Invalid USER_RESTRICTION_REMOVED data format (expected 3 elements, got " + data.length + ")";
                            }
                        } else {
                            // No event data is available
                            details += "User restriction removed (no data)";
                        }
                    }
                    break;

                    case SecurityLog.TAG_CERT_AUTHORITY_INSTALLED: {
                        eventName = "CERT_AUTHORITY_INSTALLED";

                        // Event data contains information about the installed certificate authority
                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            // Ensure the data contains at least 2 elements (success, subj)
                            if (data.length >= 2) {
                                // With fewer than two elements, nothing is appended and the event
                                // is logged with empty details.
                                int success = (int) data[0]; // 1 for success, 0 for failure
                                String subjectName = (String) data[1]; // Subject of the certificate

                                // Format the details
                                details += String.format("Success: %s, Subject: %s",
                                        success == 1 ? "true" : "false", subjectName);
                            }
                        }
                    }
                    break;

                    case SecurityLog.TAG_CERT_AUTHORITY_REMOVED: {
                        eventName = "CERT_AUTHORITY_REMOVED";

                        // Event data contains information about the removed certificate authority
                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            // Ensure the data contains at least 2 elements (success, subj)
                            if (data.length >= 2) {
                                int success = (int) data[0]; // 1 for success, 0 for failure
                                String subjectName = (String) data[1]; // Subject of the certificate

                                // Format the details
                                details += String.format("Success: %s, Subject: %s",
                                        success == 1 ? "true" : "false", subjectName);
                            }
                        }
                    }
                    break;

                    case SecurityLog.TAG_CRYPTO_SELF_TEST_COMPLETED: {
                        eventName = "CRYPTO_SELF_TEST_COMPLETED";

                        // Event data indicates whether the self-test completed successfully
                        if (eventData != null) {
                            int success = (int) eventData; // 1 for success, 0 for failure

                            // Format the details
                            details += "Success: " + (success == 1 ? "true" : "false");
                        }
                    }
                    break;

                    case SecurityLog.TAG_KEY_INTEGRITY_VIOLATION: {
                        eventName = "KEY_INTEGRITY_VIOLATION";

                        // Event data contains information about the key that failed the integrity check
                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            // Ensure the data contains at least 2 elements (keyAlias, uid)
                            if (data.length >= 2) {
                                String keyAlias = (String) data[0]; // Alias of the key
                                Integer uid = (Integer) data[1]; // UID of the affected process

                                // Format the details
                                details += String.format(Locale.getDefault(),
                                        "Key: %s, OwnerUID: %d",
                                        keyAlias, uid);
                            }
                        }
                    }
                    break;

                    case SecurityLog.TAG_CERT_VALIDATION_FAILURE: {
                        eventName = "CERT_VALIDATION_FAILURE";

                        // Event data contains information about the reason for the certificate validation failure
                        if (eventData != null && eventData instanceof String) {
                            String reason = (String) eventData; // Reason for the failure

                            // Format the details
                            details += String.format("Reason: %s", reason);
                        }
                    }
                    break;

                    case SecurityLog.TAG_PASSWORD_CHANGED: {
                        eventName = "PASSWORD_CHANGED";

                        // Event data contains information about the password complexity level and user ID
                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            // Ensure the data contains at least 2 elements (complexity, userId)
                            if (data.length >= 2) {
                                int complexityLevel = (int) data[0]; // Password complexity level
                                Integer targetUserId = (Integer) data[1]; // ID of the user whose password was changed

                                // Interpret complexity level
                                String complexityDescription;
                                // The numeric level is always printed. Only the four
                                // DevicePolicyManager complexity constants get a text label, and
                                // anything else reads "Unknown description".
                                switch (complexityLevel) {
                                    case DevicePolicyManager.PASSWORD_COMPLEXITY_NONE:
                                        complexityDescription = "NONE (No requirements)";
                                        break;
                                    case DevicePolicyManager.PASSWORD_COMPLEXITY_LOW:
                                        complexityDescription = "LOW (Something you know)";
                                        break;
                                    case DevicePolicyManager.PASSWORD_COMPLEXITY_MEDIUM:
                                        complexityDescription = "MEDIUM (At least 4 characters, letters, or numbers)";
                                        break;
                                    case DevicePolicyManager.PASSWORD_COMPLEXITY_HIGH:
                                        complexityDescription = "HIGH (At least 8 characters, mixed types)";
                                        break;
                                    default:
                                        complexityDescription = "Unknown description";
                                        break;
                                }

                                // Format the details for logging
                                details += String.format(Locale.getDefault(),
                                        "Complexity: %d (%s), Target User ID: %d",
                                        complexityLevel, complexityDescription, targetUserId);
                            } else {
                                // Data format mismatch
                                details += "Invalid PASSWORD_CHANGED data format";
                            }
                        } else {
                            // No event data is available
                            details += "Password changed (no data)";
                        }
                    }
                    break;

                    case SecurityLog.TAG_WIFI_CONNECTION: {
                        eventName = "WIFI_CONNECTION";

                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            if (data.length >= 1) { // Assuming connectionInfo at index 0
                                String connectionInfo = (String) data[0]; // Connection info

                                // Format the details for logging
                                details += "SSID/BSSID: " + connectionInfo;
                            }
                        }
                    }
                    break;

                    case SecurityLog.TAG_WIFI_DISCONNECTION: {
                        eventName = "WIFI_DISCONNECTION";

                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            if (data.length >= 1) { // Assuming connectionInfo at index 0
                                String connectionInfo = (String) data[0]; // Connection info

                                // Format the details for logging
                                details += "SSID/BSSID: " + connectionInfo;
                            }
                        }
                    }
                    break;

                    case SecurityLog.TAG_BLUETOOTH_CONNECTION: {
                        eventName = "BLUETOOTH_CONNECTION";

                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            if (data.length >= 2) { // Assuming macAddress at index 0 and success at index 1
                                String macAddress = (String) data[0]; // MAC address of the Bluetooth device
                                int success = (int) data[1]; // 1 for success, 0 for failure

                                // Format the details for logging
                                details += String.format(Locale.getDefault(),
                                        "Device: %s, Success: %s",
                                        macAddress, success == 1 ? "true" : "false");
                            }
                        }
                    }
                    break;

                    case SecurityLog.TAG_BLUETOOTH_DISCONNECTION: {
                        eventName = "BLUETOOTH_DISCONNECTION";

                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            if (data.length >= 1) { // Assuming macAddress at index 0
                                String macAddress = (String) data[0]; // MAC address of the Bluetooth device

                                // Format the details for logging
                                details += String.format(Locale.getDefault(),
                                        "Device: %s",
                                        macAddress);
                            }
                        }
                    }
                    break;

                    case SecurityLog.TAG_PACKAGE_INSTALLED: {
                        eventName = "PACKAGE_INSTALLED";

                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            if (data.length >= 3) { // packageName at index 0, versionCode at index 1, userId at index 2
                                String packageName = (String) data[0]; // Package name
                                // versionCode must be boxed as a Long. A boxed Integer would fail
                                // this cast.
                                Long versionCode = (Long) data[1]; // Version code
                                Integer userId = (Integer) data[2]; // User ID

                                // Format the details for logging
                                details += String.format(Locale.getDefault(),
                                        "Package: %s, Version: %d, User: %d",
                                        packageName, versionCode, userId);
                            }
                        }
                    }
                    break;

                    case SecurityLog.TAG_PACKAGE_UPDATED: {
                        eventName = "PACKAGE_UPDATED";

                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            // Ensure the data contains at least 3 elements (packageName, versionCode, userId)
                            if (data.length >= 3) {
                                String packageName = (String) data[0]; // Package name of the updated application
                                Long versionCode = (Long) data[1]; // Version code of the updated package
                                Integer userId = (Integer) data[2]; // User ID associated with the package

                                // Format the details for logging
                                details += String.format(Locale.getDefault(),
                                        "Package: %s, Version: %d, User: %d",
                                        packageName, versionCode, userId);
                            }
                        }
                    }
                    break;

                    case SecurityLog.TAG_PACKAGE_UNINSTALLED: {
                        eventName = "PACKAGE_UNINSTALLED";

                        if (eventData != null) {
                            Object[] data = (Object[]) eventData;

                            // Ensure the data contains at least 3 elements (packageName, versionCode, userId)
                            if (data.length >= 3) {
                                String packageName = (String) data[0]; // Package name of the uninstalled application
                                Long versionCode = (Long) data[1]; // Version code of the uninstalled package
                                Integer userId = (Integer) data[2]; // User ID associated with the package

                                // Format the details for logging
                                details += String.format(Locale.getDefault(),
                                        "Package: %s, Version: %d, User: %d",
                                        packageName, versionCode, userId);
                            }
                        }
                    }
                    break;

                    // Handle other security tags as needed
                    default: {
                        // The tag number is kept in the name, for example "UNKNOWN_TAG_12345", so
                        // unhandled tags can still be told apart in the stored logs.
                        eventName = "UNKNOWN_TAG_" + eventTag;
                        details += "Unhandled security log tag";
                    }

                }

                // Exactly one SECURITY row is written per event, including unknown tags and events
                // whose data was too short. In those cases Details is empty or holds the fallback
                // text.
                String message = String.format(Locale.getDefault(),
                        "Tag: %s, Timestamp: %d, Details: %s",
                        eventName, timestamp, details);

                MainApp.insertLogItem("SECURITY", "INFO", message, 1, MainApp.getCurrentFormattedDate());
            }
        } catch (Exception e) {
            Log.e(TAG, "Error processing security logs: " + e.getMessage(), e);
            MainApp.insertLogItem("APPLICATION", "ERROR", "Failed to process security logs: " + e.getMessage(), 1, MainApp.getCurrentFormattedDate());
        }

    }


    /**
     * Enrolment runs through a callback. On success, both MQTT topics are stored first and the
     * broker config is fetched afterwards. On error, only a debug log is written.
     */
    private void enrollDevice(String url, String token, EnrollBody enroll, Context context) {
        ApiController.enrollDevice(url, token, enroll, new ApiController.DataCallback() {
            @Override
            public void onSuccess(Enrollresponse responseData) {
                // data supplies the company used in both topic names. The message and status
                // fields are only logged.
                Enrollresponse.Datum dta = responseData.data;
                Log.d("PABAM_ENROLL", "RESPONSE: "+responseData.message);
                Log.d("PABAM_ENROLL", "RESPONSE_COMPANY: "+dta.company);
                Log.d("PABAM_ENROLL", "RESPONSE_COMMON_TOPIC: "+dta.topic);
                Log.d("PABAM_ENROLL", "RESPONSE_COMPANY_STATUS: "+dta.status);

                // The device serial makes the second topic unique to this device.
                String device_serial = Datamanager.getDeviceSerialNo();
                // With company "c1" and serial "S123", the topics are "topic/c1/common/down" and
                // "topic/c1/S123".
                String commonTopic = "topic/"+dta.company+"/common/down";
                String myTopic = "topic/"+dta.company+"/"+device_serial;

                Topics mainTopic = new Topics();
                Topics myRootTopic = new Topics();

                mainTopic.status = 0;
                // The common topic uses QoS 1 and the per-device topic uses QoS 2. Both start with
                // status 0.
                mainTopic.qos = Const.MQTT_QOS_1;
                mainTopic.topic = commonTopic;

                myRootTopic.status = 0;
                myRootTopic.qos = Const.MQTT_QOS_2;
                myRootTopic.topic = myTopic;

                Log.d("PABAM", "topic="+myRootTopic.topic);

                List<Topics> tops = new ArrayList<>();
                tops.add(mainTopic);
                tops.add(myRootTopic);

                // The topics are saved before the broker config request. If that request fails,
                // the topics stay stored but the enroll status is not set.
                Datamanager.insertTopics(tops);

                try {
                    getBrokerConfig(url, token, context);
                } catch (JSONException | IOException | JsonParseException e) {
                    Log.e(TAG, "Error ", e);
                }

            }

            @Override
            public void onError(String message) {
                // Nothing is retried here. The server config saved earlier stays in place and the
                // enroll status is left unchanged.
                Log.d("PABAM_ENROLL", message);
            }
        });
    }

    /**
     * This request is synchronous: the body is parsed, the broker config is stored, enrolment is
     * marked, a reboot is requested for device owners, and then the MDM service is started.
     */
    private void getBrokerConfig(String url, String token, Context context) throws JSONException, IOException {
        JSONObject headers = new JSONObject();

        headers.put("Content-Type", "application/json");
        // token already carries the "Bearer " prefix added before enrolDevice was called.
        headers.put("Authorization", token);

        OkhttpPerformRequest okhttpPerformRequest = new OkhttpPerformRequest();
        // connectionApi is used exactly as provisioned, with the path appended. A base URL ending
        // in "/" yields "//" in the request path.
        OkhttpPerformRequest.HttpResult res =
                okhttpPerformRequest.performHttpRequest(
                        null,
                        url + "/api/equipment/organisation",
                        null,
                        headers
                );

        Gson gson = new Gson();
        // Convert JSON to Java object
        MqttServerConfResponse brokerServer =
                gson.fromJson(res.getResponseBody(), MqttServerConfResponse.class);
        if (brokerServer == null || brokerServer.bkUrl == null) {
            throw new IOException("No broker config: " + res.getResponseBody());
        }
        // Only the five broker fields below are copied from the response into the stored config.
        MqttServerConfig brkConfig = new MqttServerConfig();

        // This local TAG shadows the class TAG for the debug lines below.
        String TAG = "MainActivity_brk-conf";

        brkConfig.brokerName = brokerServer.bkName;
        brkConfig.brokerUrl = brokerServer.bkUrl;
        brkConfig.brokerPort = brokerServer.bkPort;
        brkConfig.user = brokerServer.user;
        brkConfig.password = brokerServer.password;

        Log.d(TAG, "iNFO topic: " + brkConfig.brokerName);
        Log.d(TAG, "iNFO topic: " + brkConfig.brokerUrl);
        Log.d(TAG, "iNFO topic: "+ brkConfig.brokerPort);
        Log.d(TAG, "iNFO topic: " + brkConfig.user);
        // The password is deliberately written as a mask rather than its value.
        Log.d(TAG, "iNFO topic: **********");

        Datamanager.setMqttServerConfig(brkConfig);
        // ENROLLED is written only after the broker config has been stored, so this status implies
        // both the topics and the broker config exist.
        Datamanager.setEnrollStatus("ENROLLED");

//        check if an android device is DeviceOwner
        if(MainApp.isDeviceOwner()){
            MainApp.getAndroidPolicies().reboot();
        }

//       start mdm service after the enroll step
        Intent serviceIntent = new Intent(context, MDMService.class);
        // From API 26, a background start must go through startForegroundService. The started
        // service is then expected to call startForeground within the platform's time limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, serviceIntent);
        } else {
            // Below API 26, a plain startService is used to launch the MDM service.
            context.startService(serviceIntent);
        }

    }
}
