package cm.pabam.sdk.adwa.mdm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.location.LocationManager;

import cm.pabam.sdk.adwa.mdm.data.datamanagers.Datamanager;
import cm.pabam.sdk.adwa.mdm.services.DownloadService;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Downloads, app permissions, device facts and the shutdown log. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /** Serves body as /update.zip, closing the connection after its first sent bytes. */
    private static HttpServer fileServer(byte[] body, int sent) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body, 0, sent);
            exchange.getResponseBody().flush();
            exchange.close();
        });
        server.start();
        return server;
    }

    private static byte[] body() {
        byte[] body = new byte[100_000];
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        return body;
    }

    /** Downloads url to path, or where the service puts it without one, and returns that file. */
    private static File download(String url, String path) {
        Intent intent = new Intent(DownloadService.ACTION_DOWNLOAD).setClass(Phone.app(), DownloadService.class)
                .putExtra(DownloadService.EXTRA_URL, url);
        if (path != null) intent.putExtra(DownloadService.EXTRA_FILE_PATH, path);
        Phone.app().startService(intent);
        Phone.runUntil(() -> Phone.running(DownloadService.class)
                && shadowOf(Phone.service(DownloadService.class)).isStoppedBySelf(), 20);
        return path != null ? new File(path) : new File(Phone.app().getExternalFilesDir(null), "downloaded_file.zip");
    }

    private static Notification downloadNotification() {
        return shadowOf(Phone.app().getSystemService(NotificationManager.class)).getNotification(2);
    }

    @Test
    public void downloadSavesTheFileWithItsProgressNotification() throws Exception {
        byte[] body = body();
        HttpServer server = fileServer(body, body.length);
        File file = download("http://127.0.0.1:" + server.getAddress().getPort() + "/update.zip", null);
        server.stop(0);

        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertEquals("Download Complete", shadowOf(downloadNotification()).getContentText());
    }

    @Test
    public void downloadWithATargetPathSavesItThere() throws Exception {
        byte[] body = body();
        HttpServer server = fileServer(body, body.length);
        String path = new File(Phone.app().getFilesDir(), "update.zip").getPath();
        File file = download("http://127.0.0.1:" + server.getAddress().getPort() + "/update.zip", path);
        server.stop(0);

        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertFalse(new File(Phone.app().getExternalFilesDir(null), "downloaded_file.zip").exists());
    }

    @Test
    public void failingDownloadLeavesNoFileNorProgressNotification() throws Exception {
        HttpServer server = fileServer(new byte[0], 0);
        File file = download("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.zip", null);
        server.stop(0);
        assertFalse(file.exists());
        assertNull(downloadNotification());
    }

    @Test
    public void droppedDownloadLeavesNoPartialFile() throws Exception {
        byte[] body = body();
        HttpServer server = fileServer(body, body.length / 2);
        File file = download("http://127.0.0.1:" + server.getAddress().getPort() + "/update.zip", null);
        server.stop(0);
        assertFalse(file.exists());
        assertNull(downloadNotification());
    }

    @Test
    public void permissionsOfAnotherAppAreGrantedThenRevoked() {
        Phone.provision();
        DevicePolicyManager dpm = Phone.app().getSystemService(DevicePolicyManager.class);
        MainApp.getInstance().givePermissionTo("com.example.scanner", Manifest.permission.CAMERA);
        assertEquals(DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED,
                dpm.getPermissionGrantState(Phone.admin(), "com.example.scanner", Manifest.permission.CAMERA));
        MainApp.revokeAppPermissionTo("com.example.scanner", Manifest.permission.CAMERA);
        assertEquals(DevicePolicyManager.PERMISSION_GRANT_STATE_DENIED,
                dpm.getPermissionGrantState(Phone.admin(), "com.example.scanner", Manifest.permission.CAMERA));
    }

    @Test
    public void deviceInfosComputeIdsOnceThenReadThemBack() throws Exception {
        Phone.boot();
        JSONObject infos = new JSONObject(MainApp.getInstance().getDeviceInfos());
        assertEquals("robolectric", infos.getJSONObject("system").getString("model"));
        assertTrue(infos.getJSONObject("cpuInfo").has("cpu_count"));
        assertEquals(infos.getJSONObject("devId").toString(), Datamanager.getDeviceIds());

        Datamanager.setDeviceIds("{\"imei\":\"1\",\"serial\":\"KEPT\"}");
        infos = new JSONObject(MainApp.getInstance().getDeviceInfos());
        assertEquals("KEPT", infos.getJSONObject("devId").getString("serial"));
    }

    @Test
    public void companyOwnerAndLocationFacts() throws Exception {
        Phone.boot();
        assertNull(MainApp.getCompany());
        assertFalse(MainApp.isDeviceOwner());
        Enrolled.as("http://127.0.0.1:1", "T0KEN", 1);
        Phone.provision();
        assertEquals("acme", MainApp.getCompany());
        assertTrue(MainApp.isDeviceOwner());

        LocationManager location = Phone.app().getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(MainApp.isLocationEnabled());
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(MainApp.isLocationEnabled());
    }

    @Test
    public void shutdownBroadcastIsLogged() {
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        Phone.run(0.2);
        assertNotNull(ShadowLog.getLogsForTag("LOG_INFO").stream()
                .filter(log -> log.msg.equals("Shutting down the device....")).findFirst().orElse(null));
    }
}
