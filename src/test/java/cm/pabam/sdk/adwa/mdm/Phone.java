package cm.pabam.sdk.adwa.mdm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.IBinder;
import android.os.Looper;

import androidkeystore.AndroidKeyStoreProvider;
import androidx.startup.InitializationProvider;
import androidx.work.WorkManager;
import cm.pabam.sdk.adwa.mdm.receivers.PabamAdminReceiver;
import cm.pabam.sdk.adwa.mdm.services.MDMService;
import cm.pabam.sdk.adwa.mdm.services.MqttService;
import cm.pabam.sdk.adwa.mdm.ui.MainActivity;

import com.budiyev.android.codescanner.CodeScanner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;

/**
 * The phone's part that Robolectric leaves undone, for the start and the tests: provisioning,
 * creating the services the app starts, handing bound services their binder, running the main
 * looper, and the AndroidKeyStore stand-in.
 */
public final class Phone {
    private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private static MainApp owner;
    private static int startId;

    private Phone() {}

    public static MainApp app() {
        return (MainApp) RuntimeEnvironment.getApplication();
    }

    public static ComponentName admin() {
        return new ComponentName(app(), PabamAdminReceiver.class);
    }

    public static DeviceShadow device() {
        return Shadow.extract(app().getSystemService(DevicePolicyManager.class));
    }

    /** Provisioning: the admin receiver becomes device owner and active admin. */
    public static void provision() {
        boot();
        device().setDeviceOwner(admin());
        device().setActiveAdmin(admin());
    }

    public static void registerKeyStore() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    /**
     * Runs the main looper and starts what the app asks for until done holds or the time is up.
     */
    public static boolean runUntil(BooleanSupplier done, double seconds) {
        boot();
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            startRequestedServices();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public static void run(double seconds) {
        runUntil(() -> false, seconds);
    }

    /**
     * What a new phone has as the app's process starts: an empty database and no queued work (the
     * app keeps both in statics from the test before), and the manifest's content provider created.
     * Tests call it first; the other methods here call it too.
     */
    public static void boot() {
        if (owner != app()) {
            services.clear();
            owner = app();
            Thread clear = new Thread(() -> MainApp.getDataBase().clearAllTables());
            clear.start();
            try {
                clear.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Robolectric.setupContentProvider(InitializationProvider.class, "cm.pabam.sdk.adwa.mdm.androidx-startup");
            // WorkManager too is a process-wide static: no work of the test before stays queued.
            WorkManager.getInstance(app()).cancelAllWork();
            WorkManager.getInstance(app()).pruneWork();
        }
    }

    /**
     * Switching off: destroys the services the phone created, the last created first, and ends the
     * app's own threads (MqttService's reconnection would otherwise reach the next test's broker).
     */
    public static void shutdown() {
        List<ServiceController<? extends Service>> running = new ArrayList<>(services.values());
        Collections.reverse(running);
        services.clear();
        for (ServiceController<? extends Service> controller : running) {
            controller.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread == Thread.currentThread()) continue;
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith("cm.pabam.sdk.adwa.mdm.")) {
                    thread.interrupt();
                    break;
                }
            }
        }
    }

    /** Whether the phone created a service of that class. */
    public static boolean running(Class<? extends Service> type) {
        return owner == app() && services.containsKey(type.getName());
    }

    /** The service of that class, created by the phone if nobody started it yet. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> type) {
        return (T) serve(type).get();
    }

    /** Shows the scanner's camera a QR code with that text, black on white. */
    public static void showQrToCamera(MainActivity activity, String text) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(qr.getWidth(), qr.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                image.setRGB(x, y, qr.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        showImageToCamera(activity, image);
    }

    /**
     * Shows the camera that MainActivity's scanner opened a preview frame (NV21, whose first plane
     * is the luminance) made of the image, fitted and centred on white.
     */
    public static void showImageToCamera(MainActivity activity, BufferedImage image) throws Exception {
        Field scanner = MainActivity.class.getDeclaredField("mCodeScanner");
        scanner.setAccessible(true);
        Field cameraField = CodeScanner.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(scanner.get(activity));
        Camera.Size size = camera.getParameters().getPreviewSize();
        double scale = Math.min((double) size.width / image.getWidth(), (double) size.height / image.getHeight());
        int width = (int) (image.getWidth() * scale), height = (int) (image.getHeight() * scale);
        int left = (size.width - width) / 2, top = (size.height - height) / 2;
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int luminance = 255;
                if (x >= left && x < left + width && y >= top && y < top + height) {
                    int rgb = image.getRGB((int) ((x - left) / scale), (int) ((y - top) / scale));
                    luminance = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
                }
                frame[y * size.width + x] = (byte) luminance;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private static void startRequestedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            try {
                Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
                if (type == MDMService.class) {
                    // MDMService binds these in onCreate: the phone has them ready to hand their binder.
                    serve(org.eclipse.paho.android.service.MqttService.class);
                    serve(MqttService.class);
                }
                serve(type).get().onStartCommand(intent, 0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static ServiceController<? extends Service> serve(Class<? extends Service> type) {
        boot();
        ServiceController<? extends Service> controller = services.get(type.getName());
        if (controller == null) {
            if (type == MqttService.class) {
                // The app's MqttService binds paho's service as it is created.
                serve(org.eclipse.paho.android.service.MqttService.class);
            }
            controller = Robolectric.buildService(type).create();
            services.put(type.getName(), controller);
            IBinder binder = controller.get().onBind(new Intent(app(), type));
            if (binder != null) {
                ComponentName name = new ComponentName(app(), type);
                shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
            }
        }
        return controller;
    }
}
