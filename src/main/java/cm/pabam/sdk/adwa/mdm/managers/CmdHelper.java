/*
 * Runs a device-policy action chosen by a task's command string, then writes the result back onto
 * the task and saves it through the task data store. A command that matches no case leaves the
 * task unchanged and unsaved.
 */
package cm.pabam.sdk.adwa.mdm.managers;

import cm.pabam.sdk.adwa.mdm.MainApp;
import cm.pabam.sdk.adwa.mdm.data.database.entities.Task;

public class CmdHelper {

    public static void executeCommand(Task task) {
        switch (task.taskContent) {
            case "reboot_device":
                // The task is marked executed and saved before the reboot call, and the reboot's
                // own result is never checked.
                handleReboot(task);
                MainApp.getAndroidPolicies().reboot();
                break;
            case "lock_device":
                handleLockDevice(task);
                break;
            case "delete_all_data":
                handleDeviceDataErase(task);
                break;
            case "list_known_wifi":
                handleListWifi(task);
                break;
            case "clear_policies":
                handleClearPolicies(task);
                break;
        }
    }

    private static void handleReboot(Task t) {
        makeTaskExecuted(t, true);
    }

    private static void handleLockDevice(Task task) {
        boolean res = MainApp.getAndroidPolicies().lockDevice();
        makeTaskExecuted(task, res);
    }

    private static void handleDeviceDataErase(Task task) {
        boolean rs = MainApp.getAndroidPolicies().wipe();
        makeTaskExecuted(task, rs);
    }

    private static void handleListWifi(Task task) {
        String res = MainApp.getAndroidPolicies().getWifiConnectedWifiList();
        // Success means the list is non-blank, and the list itself becomes the reply; a
        // whitespace-only result counts as failure and replies KO.
        makeTaskExecuted(task, !res.trim().isEmpty(), res);
    }

    private static void handleClearPolicies(Task task) {
        boolean res = MainApp.getAndroidPolicies().removeAllPolicies();
        makeTaskExecuted(task, res);
    }

    private static void makeTaskExecuted(Task t, boolean rs) {
        makeTaskExecuted(t, rs, "OK");
    }

    private static void makeTaskExecuted(Task t, boolean rs, String reply) {
        if (rs) {
            t.replyValue = reply;
            t.processStatus = "executed";
        } else {
            t.replyValue = "KO";
            // With retry set, the status stays as it was and retryCount grows, so the task remains
            // pending; otherwise it is closed as executed.
            if (t.retry) {
                t.retryCount++;
            }else {
                t.processStatus = "executed";
            }
        }

        // The task is saved on every path, including a failed retried attempt.
        MainApp.getTaskData().updateTask(t);
    }

}
