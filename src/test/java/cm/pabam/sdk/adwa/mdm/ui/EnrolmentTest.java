package cm.pabam.sdk.adwa.mdm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PersistableBundle;

import apistub.ApiServer;
import cm.pabam.sdk.adwa.mdm.Phone;
import cm.pabam.sdk.adwa.mdm.R;
import cm.pabam.sdk.adwa.mdm.Utils.Helper;
import cm.pabam.sdk.adwa.mdm.data.database.entities.MqttServerConfig;
import cm.pabam.sdk.adwa.mdm.data.database.entities.Topics;
import cm.pabam.sdk.adwa.mdm.data.datamanagers.Datamanager;
import cm.pabam.sdk.adwa.mdm.receivers.PabamAdminReceiver;
import cm.pabam.sdk.adwa.mdm.services.MDMService;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnrolmentTest {
    /**
     * Shared by all tests of the class and never stopped here.
     */
    private static ApiServer api;

    @Before
    public void startApi() throws Exception {
        // One server for the class: ApiController keeps the first base URL it is given.
        if (api == null) {
            api = new ApiServer(0, "T0KEN", "acme", "tcp://127.0.0.1", 1, "dev", "secret");
        }
        // Phone.boot runs before each test; tests that need provisioned device state also call
        // Phone.provision.
        Phone.boot();
    }

    /**
     * The QR text is the base64 of a JSON object with key, connectionApi pointing at the local
     * server, company and token; only the token varies between tests.
     */
    private String qr(String token) throws Exception {
        JSONObject config = new JSONObject().put("key", "k1").put("connectionApi", "http://127.0.0.1:" + api.port())
                .put("company", "acme").put("token", token);
        return Helper.base64encode(config.toString());
    }

    /**
     * Opens MainActivity, presses the scan button and answers the camera-permission request
     * (request code 100) with the given grant result. It returns the activity so a code can be
     * shown to it.
     */
    private MainActivity scan(int permission) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnScanBarcode).performClick();
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{permission});
        return activity;
    }

    private boolean enrolled() {
        // Requires both status ENROLLED and exactly two topics, so a state with the status but
        // without topics does not count.
        return "ENROLLED".equals(Datamanager.getEnrollStatus()) && Datamanager.getAllTopics().size() == 2;
    }

    private void assertEnrolledWithBroker() {
        List<Topics> topics = Datamanager.getAllTopics();
        String serial = Datamanager.getDeviceSerialNo();
        // The server records each device by serial. The first topic is the common downlink at QoS
        // 1, then the device's own topic at QoS 2.
        assertTrue(api.devices.containsKey(serial));
        assertEquals("topic/acme/common/down", topics.get(0).topic);
        assertEquals(1, topics.get(0).qos);
        assertEquals("topic/acme/" + serial, topics.get(1).topic);
        assertEquals(2, topics.get(1).qos);
        MqttServerConfig broker = Datamanager.getMqttServerCfg();
        assertEquals("tcp://127.0.0.1", broker.brokerUrl);
        assertEquals(1, broker.brokerPort);
        assertEquals("dev", broker.user);
    }

    @Test
    public void qrCodeEnrolsTheDevice() throws Exception {
        MainActivity activity = scan(PackageManager.PERMISSION_GRANTED);
        // Phone.showQrToCamera hands the encoded text to the activity as if the camera had read
        // it.
        Phone.showQrToCamera(activity, qr("T0KEN"));

        assertTrue(Phone.runUntil(this::enrolled, 20));
        // The saved server config keeps the QR's company.
        assertEquals("acme", new JSONObject(Datamanager.getServerConfig()).getString("company"));
        assertEnrolledWithBroker();
    }

    @Test
    public void checkedQrMistakesStoreNothingMore() throws Exception {
        // Denied permission only shows a toast.
        scan(PackageManager.PERMISSION_DENIED);
        assertEquals("Camera permission is required to scan qrcode", ShadowToast.getTextOfLatestToast());

        MainActivity activity = scan(PackageManager.PERMISSION_GRANTED);
        // This JSON has no key and connectionApi "x" instead of a URL, and is rejected as an
        // invalid server config.
        Phone.showQrToCamera(activity, Helper.base64encode("{\"connectionApi\":\"x\",\"company\":\"acme\",\"token\":\"T0KEN\"}"));
        assertEquals("Invalid server config received Qrcode data incorrect", ShadowToast.getTextOfLatestToast());

        activity = scan(PackageManager.PERMISSION_GRANTED);
        Phone.showQrToCamera(activity, Helper.base64encode("not json"));
        assertEquals("Can't parse scanned data to json", ShadowToast.getTextOfLatestToast());
        // Neither bad QR code left a server config behind.
        assertNull(Datamanager.getServerConfig());

        activity = scan(PackageManager.PERMISSION_GRANTED);
        // The refusal count is read before the scan so the wait sees this request's refusal alone,
        // whatever earlier tests did to the shared server.
        int refusals = api.refusals.get();
        Phone.showQrToCamera(activity, qr("wrong"));
        assertTrue(Phone.runUntil(() -> api.refusals.get() > refusals, 20));
        // One more second lets the refusal be handled before checking that nothing was stored.
        Phone.run(1);
        assertNull(Datamanager.getEnrollStatus());
        assertTrue(Datamanager.getAllTopics().isEmpty());
    }

    @Test
    public void savedConfigRetriesEnrolmentThenSaysEnrolled() throws Exception {
        // Saves the decoded config directly, so pressing scan enrols from it without the camera.
        Datamanager.setServerConfig(new JSONObject(Helper.base64decode(qr("T0KEN"))));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.btnScanBarcode).performClick();
        assertTrue(Phone.runUntil(this::enrolled, 20));
        assertEnrolledWithBroker();

        // A second press after enrolment only shows a toast.
        activity.findViewById(R.id.btnScanBarcode).performClick();
        assertEquals("Device already enrolled", ShadowToast.getTextOfLatestToast());
    }

    private void provisioningComplete(PersistableBundle extras) {
        // Delivers PROFILE_PROVISIONING_COMPLETE, with the given bundle as the admin extras,
        // straight to a new receiver.
        Intent intent = new Intent(DeviceAdminReceiver.ACTION_PROFILE_PROVISIONING_COMPLETE)
                .putExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE, extras);
        new PabamAdminReceiver().onReceive(Phone.app(), intent);
    }

    @Test
    public void zeroTouchProvisioningEnrolsRebootsAndStartsTheService() {
        Phone.provision();
        PersistableBundle extras = new PersistableBundle();
        extras.putString("connectionApi", "http://127.0.0.1:" + api.port());
        extras.putString("company", "acme");
        extras.putString("token", "T0KEN");
        provisioningComplete(extras);

        assertTrue(Phone.runUntil(() -> enrolled() && Phone.running(MDMService.class), 20));
        assertEnrolledWithBroker();
        // Successful zero-touch also reboots once, as counted by the device.
        assertEquals(1, Phone.device().reboots);
    }

    @Test
    public void aBrokerReplyWithoutItsConfigLeavesTheDeviceUnenrolled() throws Exception {
        // Saved and restored in finally because the server is shared with the other tests.
        String brokerConfig = api.brokerConfig;
        // A reply carrying only a message field and no broker config.
        api.brokerConfig = "{\"message\":\"no broker for this organisation\"}";
        try {
            // Clearing devices lets the wait below detect this test's own enrolment request.
            api.devices.clear();
            Datamanager.setServerConfig(new JSONObject(Helper.base64decode(qr("T0KEN"))));
            Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.btnScanBarcode).performClick();
            assertTrue(Phone.runUntil(() -> !api.devices.isEmpty(), 20));
            Phone.run(1);
            assertNull(Datamanager.getEnrollStatus());
            // Reaching the server is not enough: without a broker config the device stays
            // unenrolled and no MQTT config is saved.
            assertNull(Datamanager.getMqttServerCfg());

            // Repeats the check through zero-touch on a provisioned phone; the failed enrolment
            // must not trigger a reboot.
            Phone.provision();
            api.devices.clear();
            PersistableBundle extras = new PersistableBundle();
            extras.putString("connectionApi", "http://127.0.0.1:" + api.port());
            extras.putString("company", "acme");
            extras.putString("token", "T0KEN");
            provisioningComplete(extras);
            assertTrue(Phone.runUntil(() -> !api.devices.isEmpty(), 20));
            Phone.run(1);
            assertNull(Datamanager.getEnrollStatus());
            assertNull(Datamanager.getMqttServerCfg());
            assertEquals(0, Phone.device().reboots);
        } finally {
            api.brokerConfig = brokerConfig;
        }
    }

    @Test
    public void zeroTouchWithAMissingExtraOnlyToasts() {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("connectionApi", "http://127.0.0.1:" + api.port());
        extras.putString("company", "acme");
        // The token is left out, which is expected only to show a toast and store nothing.
        provisioningComplete(extras);

        assertEquals("api url or organisation id or token are missing", ShadowToast.getTextOfLatestToast());
        assertNull(Datamanager.getServerConfig());
        // Running half a second more shows no enrolment starts later.
        Phone.run(0.5);
        assertNull(Datamanager.getEnrollStatus());
    }
}
