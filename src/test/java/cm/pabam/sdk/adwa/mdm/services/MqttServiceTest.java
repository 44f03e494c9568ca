/*
 * Tests MqttService against a local Broker. It covers subscription to the topics stored at
 * enrolment, direct publish and subscribe calls, and reconnection after the broker goes away.
 * Before each test body a new broker is started and the phone is enrolled against it, and the
 * client must have connected. The broker is stopped after Phone.shutdown.
 */
package cm.pabam.sdk.adwa.mdm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.KeyguardManager;

import cm.pabam.sdk.adwa.mdm.Broker;
import cm.pabam.sdk.adwa.mdm.Enrolled;
import cm.pabam.sdk.adwa.mdm.MainApp;
import cm.pabam.sdk.adwa.mdm.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MqttServiceTest {
    private Broker broker;
    private MqttService mqtt;

    @Before
    public void connect() throws Exception {
        broker = new Broker();
        Phone.provision();
        Enrolled.as("http://127.0.0.1:1", "T0KEN", broker.port);
        mqtt = Phone.service(MqttService.class);
        assertTrue(Phone.runUntil(() -> mqtt.isConnected(), 20));
    }

    @After
    public void stopBroker() throws Exception {
        Phone.shutdown();
        broker.stop();
    }

    private boolean locked() {
        return Phone.app().getSystemService(KeyguardManager.class).isDeviceLocked();
    }

    private void sendLock(String topic, String taskId) throws Exception {
        // Builds a cmd message for organisation acme holding one lock_device task and publishes it
        // with QoS 1.
        broker.publish(topic, "{\"organisation\":\"acme\",\"type\":\"cmd\",\"payload\":[{\"taskId\":\"" + taskId + "\",\"content\":\"lock_device\"}]}", 1);
    }

    @Test
    public void subscribesTheStoredTopicsAndObeysThem() throws Exception {
        // The one-second run gives the client time to finish subscribing before the first publish.
        Phone.run(1);
        sendLock(Enrolled.DEVICE_TOPIC, "t1");
        assertTrue(Phone.runUntil(this::locked, 20));
        sendLock(Enrolled.COMMON_TOPIC, "t2");
        // Both tasks must reach the upload list, which proves the common topic is subscribed too.
        // The lock from t1 already holds, so the second lock could not be seen on the keyguard.
        assertTrue(Phone.runUntil(() -> MainApp.getTaskData().getTaskToUpload().size() == 2, 20));
    }

    @Test
    public void publishesAndSubscribesOnTheConnectedClient() throws Exception {
        // The receiving process is started before publishing so it is already listening; its
        // output is read once it exits.
        Process received = broker.receiveOne("device/out");
        mqtt.publish("device/out", "hello", 1, false);
        // The result of runUntil is not asserted; the equality check below fails instead if
        // nothing arrived.
        Phone.runUntil(() -> !received.isAlive(), 20);
        assertEquals("hello", new String(received.getInputStream().readAllBytes()).trim());

        mqtt.subscribe("topic/acme/extra", 1);
        Phone.run(1);
        sendLock("topic/acme/extra", "t3");
        assertTrue(Phone.runUntil(this::locked, 20));
    }

    @Test
    public void reconnectsAfterALostConnectionAndKeepsItsTopics() throws Exception {
        Phone.run(1);
        // The same Broker is stopped and started again on its port. The client must notice the
        // loss and reconnect, and after two more seconds a lock on the device topic shows its
        // stored topics were subscribed again.
        broker.stop();
        assertTrue(Phone.runUntil(() -> !mqtt.isConnected(), 20));
        broker.start();
        assertTrue(Phone.runUntil(() -> mqtt.isConnected(), 30));
        Phone.run(2);
        sendLock(Enrolled.DEVICE_TOPIC, "t4");
        assertTrue(Phone.runUntil(this::locked, 20));
    }
}
