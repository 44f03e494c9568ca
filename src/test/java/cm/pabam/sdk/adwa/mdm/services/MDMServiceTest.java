/*
 * Drives an enrolled MDMService end to end against a local MQTT Broker. It covers start-up, the
 * foreground notification, BatteryMonitor registration, applying stored policies, scheduling
 * remote-log work, and the APPLY_POLICIES, LOCK_DEVICE and WIPE_DATA intents. The broker must
 * exist before Enrolled.as, which is given its port. Teardown stops the broker after
 * Phone.shutdown.
 */
package cm.pabam.sdk.adwa.mdm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;

import androidx.work.WorkManager;

import cm.pabam.sdk.adwa.mdm.Broker;
import cm.pabam.sdk.adwa.mdm.Enrolled;
import cm.pabam.sdk.adwa.mdm.MainApp;
import cm.pabam.sdk.adwa.mdm.Phone;
import cm.pabam.sdk.adwa.mdm.Utils.Const;
import cm.pabam.sdk.adwa.mdm.data.database.entities.Policies;
import cm.pabam.sdk.adwa.mdm.monitors.BatteryMonitor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MDMService keeps process-wide statics of its first run: one test a class. */
@RunWith(RobolectricTestRunner.class)
public class MDMServiceTest {
    private Broker broker;

    @After
    public void stopBroker() throws Exception {
        Phone.shutdown();
        broker.stop();
    }

    /**
     * Builds an unsaved row for the test to insert through PoliciesDao.
     */
    private static Policies policy(String name, String value) {
        Policies policy = new Policies();
        policy.policyName = name;
        policy.value = value;
        return policy;
    }

    @Test
    public void enrolledServiceMonitorsConnectsAppliesPoliciesUploadsLogsAndObeysActions() throws Exception {
        broker = new Broker();
        Phone.provision();
        // Stores enrolment with the test token and the broker's port, so the service's MQTT client
        // connects to this broker.
        Enrolled.as("http://127.0.0.1:1", "T0KEN", broker.port);
        // Inserted before the service starts so the test can see start-up apply policies already
        // in the database.
        MainApp.getDataBase().PoliciesDao().insert(policy("camera", "disable"));
        DevicePolicyManager dpm = Phone.app().getSystemService(DevicePolicyManager.class);

        Phone.app().startForegroundService(new Intent(Phone.app(), MDMService.class));
        // Waits until the service is running and its MQTT client is connected, within the limit of
        // 20 given to runUntil.
        assertTrue(Phone.runUntil(() -> Phone.running(MDMService.class) && Phone.service(MqttService.class).isConnected(), 20));

        MDMService service = Phone.service(MDMService.class);
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(shadowOf(Phone.app()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getBroadcastReceiver() instanceof BatteryMonitor));
        assertTrue(dpm.getCameraDisabled(Phone.admin()));
        // Exactly one work item carries the remote-log tag, so start-up enqueues that work once.
        assertEquals(1, WorkManager.getInstance(Phone.app()).getWorkInfosByTag(Const.WORK_TAG_REMOTE_LOG).get().size());

        MainApp.getDataBase().PoliciesDao().deleteAll();
        MainApp.getDataBase().PoliciesDao().insert(policy("camera", "enable"));
        // The camera row was replaced with enable just before this, which shows APPLY_POLICIES
        // rereads the table; start ids 2 to 4 follow the first start.
        service.onStartCommand(new Intent("APPLY_POLICIES"), 0, 2);
        assertFalse(dpm.getCameraDisabled(Phone.admin()));

        service.onStartCommand(new Intent("LOCK_DEVICE"), 0, 3);
        assertTrue(Phone.app().getSystemService(KeyguardManager.class).isDeviceLocked());

        service.onStartCommand(new Intent("WIPE_DATA"), 0, 4);
        // The device records the wipe call as a count rather than erasing anything.
        assertEquals(1, Phone.device().getWipeCalledTimes());
    }
}
