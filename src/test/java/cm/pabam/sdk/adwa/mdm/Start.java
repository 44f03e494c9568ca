/*
 * Drives the app end to end for a manual run, and writes screens and console output instead of
 * asserting anything. It registers the key store, provisions the admin, saves the given Wi-Fi
 * networks, then shows MainActivity and captures it. When a QR image is given, it clicks scan,
 * grants the camera, shows the image to the scanner's camera and waits up to 30 s for ENROLLED. It
 * then captures a newly built activity. Finally it runs the main looper, prints the tasks waiting
 * for upload, and shuts the phone down so no service or app thread keeps running.
 */
package cm.pabam.sdk.adwa.mdm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;

import cm.pabam.sdk.adwa.mdm.data.database.entities.Task;
import cm.pabam.sdk.adwa.mdm.data.datamanagers.Datamanager;
import cm.pabam.sdk.adwa.mdm.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app under Robolectric, the phone, as README says. Not a test (surefire's
 * default patterns leave it out); run it with -Dtest=Start and these settings:
 * start.png (where the screens go, default target/screen), start.qr (a QR image to show the
 * camera, optional), start.seconds (how long the main looper runs at the end, default 10),
 * start.wifi (networks saved on the phone, comma-separated, optional).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output to the console, so the app's logs show during the run.
        ShadowLog.stream = System.out;
        String png = System.getProperty("start.png", "target/screen");
        String qr = System.getProperty("start.qr", "");
        double seconds = Double.parseDouble(System.getProperty("start.seconds", "10"));
        String wifi = System.getProperty("start.wifi", "");

        // Adds the AndroidKeyStore provider before any app code asks for it; Phone skips the add
        // if the provider is already there.
        Phone.registerKeyStore();
        Phone.provision();
        // An empty setting gives no networks, because splitting "" would yield one empty name.
        for (String ssid : wifi.isEmpty() ? new String[0] : wifi.split(",")) {
            WifiConfiguration network = new WifiConfiguration();
            // WifiConfiguration expects a named SSID wrapped in double quotes.
            network.SSID = "\"" + ssid + "\"";
            Phone.app().getSystemService(WifiManager.class).addNetwork(network);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Half a second of looper time lets posted work and requested services run before the
        // first screen is drawn.
        Phone.run(0.5);
        screenshot(activity, png + "-1.png");

        if (!qr.isEmpty()) {
            activity.findViewById(R.id.btnScanBarcode).performClick();
            shadowOf(Phone.app()).grantPermissions(Manifest.permission.CAMERA);
            // The permission result is delivered by hand, after the permission is granted, because
            // Robolectric shows no dialog to answer.
            activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            // ImageIO.read returns null for a format it cannot decode.
            Phone.showImageToCamera(activity, ImageIO.read(new File(qr)));
            // Returns false after 30 s without enrolment; the run continues and prints the status
            // either way.
            boolean enrolled = Phone.runUntil(() -> "ENROLLED".equals(Datamanager.getEnrollStatus()), 30);
            System.out.println("[start] enrolment " + (enrolled ? "done" : "not done") + ", status " + Datamanager.getEnrollStatus());
            Phone.run(1);
            // A new activity reads the enrolment state when it is set up, so the second screen
            // shows the enrolled layout.
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Phone.run(1);
            screenshot(activity, png + "-2.png");
        }

        System.out.println("[start] running the main looper for " + seconds + " s");
        Phone.run(seconds);
        // Lists the tasks that getTaskToUpload returns after the looper has run, with each reply
        // value.
        for (Task task : MainApp.getTaskData().getTaskToUpload()) {
            System.out.println("[start] task " + task.taskContent + " " + task.processStatus + ", reply value:\n" + task.replyValue);
        }
        // Destroys the created services and interrupts the app's threads, so nothing outlives the
        // run.
        Phone.shutdown();
    }

    private static void screenshot(MainActivity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        // The NATIVE graphics mode makes draw paint real pixels into the bitmap, sized to the
        // laid-out decor view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        // getAbsoluteFile keeps getParentFile from returning null when the setting is a bare file
        // name.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen written to " + file.getAbsolutePath());
    }
}
