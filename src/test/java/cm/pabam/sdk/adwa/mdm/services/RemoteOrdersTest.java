/*
 * Publishes JSON orders to the enrolled device's topic and checks their effects. cmd messages
 * create tasks that run and end with a reply, policy messages store and apply every policy, and
 * malformed or foreign messages store nothing. Results are read from MainApp's task data and the
 * policies table rather than from MQTT replies. Each test starts with a connected client plus one
 * extra second, and teardown shuts the phone down before stopping the broker.
 */
package cm.pabam.sdk.adwa.mdm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.UserManager;

import cm.pabam.sdk.adwa.mdm.Broker;
import cm.pabam.sdk.adwa.mdm.DeviceShadow;
import cm.pabam.sdk.adwa.mdm.Enrolled;
import cm.pabam.sdk.adwa.mdm.MainApp;
import cm.pabam.sdk.adwa.mdm.Phone;
import cm.pabam.sdk.adwa.mdm.data.database.entities.Policies;
import cm.pabam.sdk.adwa.mdm.data.database.entities.Task;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Commands and policies as the MDM server publishes them to the device's topic. */
@RunWith(RobolectricTestRunner.class)
public class RemoteOrdersTest {
    private Broker broker;

    @Before
    public void connect() throws Exception {
        broker = new Broker();
        Phone.provision();
        Enrolled.as("http://127.0.0.1:1", "T0KEN", broker.port);
        MqttService mqtt = Phone.service(MqttService.class);
        assertTrue(Phone.runUntil(mqtt::isConnected, 20));
        // The extra second lets subscriptions complete before the first send.
        Phone.run(1);
    }

    @After
    public void stopBroker() throws Exception {
        Phone.shutdown();
        broker.stop();
    }

    private void send(String json) throws Exception {
        // Every order goes to the device topic with QoS 1.
        broker.publish(Enrolled.DEVICE_TOPIC, json, 1);
    }

    /**
     * Maps each task awaiting upload from its content to its reply value. Two tasks with the same
     * content would keep only the later one, so the tests use distinct contents.
     */
    private Map<String, String> executedReplies() {
        Map<String, String> replies = new HashMap<>();
        for (Task task : MainApp.getTaskData().getTaskToUpload()) {
            replies.put(task.taskContent, task.replyValue);
        }
        return replies;
    }

    /**
     * Snapshot of the policies table keyed by name; a repeated name keeps the last row read.
     */
    private Map<String, String> storedPolicies() {
        Map<String, String> policies = new HashMap<>();
        for (Policies policy : MainApp.getDataBase().PoliciesDao().loadAll()) {
            policies.put(policy.policyName, policy.value);
        }
        return policies;
    }

    @Test
    public void commandsActOnTheDeviceAndEndExecuted() throws Exception {
        DevicePolicyManager dpm = Phone.app().getSystemService(DevicePolicyManager.class);
        WifiManager wifi = Phone.app().getSystemService(WifiManager.class);
        // Two networks are added, office then cafe, so the list_known_wifi reply can be checked as
        // their quoted SSIDs in that order.
        WifiConfiguration office = new WifiConfiguration();
        office.SSID = "\"office\"";
        wifi.addNetwork(office);
        WifiConfiguration cafe = new WifiConfiguration();
        cafe.SSID = "\"cafe\"";
        wifi.addNetwork(cafe);
        // The camera is disabled both on the device and as a stored policy, so clear_policies has
        // something to undo in each place.
        dpm.setCameraDisabled(Phone.admin(), true);
        MainApp.getPoliciesData().setValue("camera", null, "disable", 0);

        send("{\"organisation\":\"acme\",\"type\":\"cmd\",\"payload\":["
                + "{\"taskId\":\"t1\",\"content\":\"reboot_device\"},{\"taskId\":\"t2\",\"content\":\"lock_device\"},"
                + "{\"taskId\":\"t3\",\"content\":\"delete_all_data\"},{\"taskId\":\"t4\",\"content\":\"list_known_wifi\"},"
                + "{\"taskId\":\"t5\",\"content\":\"clear_policies\"}]}");
        // Five replies are awaited because the payload holds five tasks with distinct contents.
        assertTrue(Phone.runUntil(() -> executedReplies().size() == 5, 20));

        Map<String, String> replies = executedReplies();
        assertEquals("OK", replies.get("reboot_device"));
        assertEquals("OK", replies.get("lock_device"));
        assertEquals("OK", replies.get("delete_all_data"));
        assertEquals("OK", replies.get("clear_policies"));
        // The reply is the configured SSIDs in insertion order, each keeping its quotes, joined by
        // a newline.
        assertEquals("\"office\"\n\"cafe\"", replies.get("list_known_wifi"));
        // Reboot and wipe are counted by the shadow device; each command is expected to call them
        // exactly once.
        assertEquals(1, Phone.device().reboots);
        assertTrue(Phone.app().getSystemService(KeyguardManager.class).isDeviceLocked());
        assertEquals(1, Phone.device().getWipeCalledTimes());
        // clear_policies is expected to lift the camera restriction and empty the policies table.
        assertFalse(dpm.getCameraDisabled(Phone.admin()));
        assertTrue(storedPolicies().isEmpty());
        // No task is left waiting to execute once all five replies exist.
        assertTrue(MainApp.getTaskData().getTaskToExecute().isEmpty());
    }

    @Test
    public void anEmptyWifiListEndsTheTaskKo() throws Exception {
        // With no networks configured the list is empty, and the task ends KO rather than OK with
        // an empty reply.
        send("{\"organisation\":\"acme\",\"type\":\"cmd\",\"payload\":[{\"taskId\":\"t1\",\"content\":\"list_known_wifi\"}]}");
        assertTrue(Phone.runUntil(() -> executedReplies().size() == 1, 20));
        assertEquals("KO", executedReplies().get("list_known_wifi"));
    }

    @Test
    public void everyPolicyIsStoredAndApplied() throws Exception {
        // Fifteen pairs with distinct names; the wait below counts on all 15 being stored.
        String[][] policies = {
                {"camera", "disable"}, {"airplane_mod", "disallow"}, {"screen_duration", "60000"},
                {"screen_capture", "disable"}, {"wifi_conf", "disallow"}, {"change_wifi", "disallow"},
                {"gps_change_state", "disable"}, {"factory_reset", "disallow"}, {"usb_debug", "disable"},
                {"usb_data_transfer", "disable"}, {"unknown_sources_app", "disallow"},
                {"storage_encryption", "enable"}, {"change_device_time", "disallow"},
                {"security_log", "enable"}, {"network_log", "enable"}};
        StringBuilder payload = new StringBuilder();
        for (String[] policy : policies) {
            // A comma goes before every entry but the first, giving a valid JSON array.
            payload.append(payload.length() == 0 ? "" : ",")
                    .append("{\"name\":\"").append(policy[0]).append("\",\"value\":\"").append(policy[1]).append("\"}");
        }
        send("{\"organisation\":\"acme\",\"type\":\"policy\",\"payload\":[" + payload + "]}");
        // Fifteen stored rows signal that the message was handled; the applied values are checked
        // afterwards.
        assertTrue(Phone.runUntil(() -> storedPolicies().size() == 15, 20));

        assertEquals("60000", storedPolicies().get("screen_duration"));
        DevicePolicyManager dpm = Phone.app().getSystemService(DevicePolicyManager.class);
        assertTrue(dpm.getCameraDisabled(Phone.admin()));
        // 60000 lies inside 15000 to 120000, so it is applied unchanged.
        assertEquals(60000, dpm.getMaximumTimeToLock(Phone.admin()));
        assertTrue(dpm.getStorageEncryption(Phone.admin()));
        UserManager users = Phone.app().getSystemService(UserManager.class);
        for (String restriction : new String[]{UserManager.DISALLOW_AIRPLANE_MODE, UserManager.DISALLOW_CONFIG_WIFI,
                UserManager.DISALLOW_CHANGE_WIFI_STATE, UserManager.DISALLOW_FACTORY_RESET,
                UserManager.DISALLOW_DEBUGGING_FEATURES, UserManager.DISALLOW_USB_FILE_TRANSFER,
                UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES, UserManager.DISALLOW_CONFIG_DATE_TIME}) {
            assertTrue(restriction, users.hasUserRestriction(restriction));
        }
        DeviceShadow device = Phone.device();
        assertTrue(device.screenCaptureDisabled);
        // Disabling gps_change_state is expected to switch location off on the device.
        assertFalse(device.locationEnabled);
        assertTrue(device.securityLogging);
        assertTrue(device.networkLogging);
    }

    @Test
    public void rejectedMessagesStoreNothing() throws Exception {
        // Sent in order: plain text, a different organisation, an unknown type, a policy message
        // with no payload, then one valid delete_all_data command. The test relies on the valid
        // last message's reply as the sign that the earlier ones were handled.
        send("lock_device");
        send("{\"organisation\":\"other\",\"type\":\"cmd\",\"payload\":[{\"taskId\":\"t1\",\"content\":\"lock_device\"}]}");
        send("{\"organisation\":\"acme\",\"type\":\"update\",\"payload\":[{\"taskId\":\"t2\",\"content\":\"lock_device\"}]}");
        send("{\"organisation\":\"acme\",\"type\":\"policy\"}");
        send("{\"organisation\":\"acme\",\"type\":\"cmd\",\"payload\":[{\"taskId\":\"t3\",\"content\":\"delete_all_data\"}]}");
        // Exactly one reply means none of the four earlier messages created a task.
        assertTrue(Phone.runUntil(() -> executedReplies().size() == 1, 20));

        assertEquals("OK", executedReplies().get("delete_all_data"));
        assertFalse(Phone.app().getSystemService(KeyguardManager.class).isDeviceLocked());
        assertTrue(storedPolicies().isEmpty());
    }
}
