package cm.pabam.sdk.adwa.mdm.monitors;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads the CPU temperature from the kernel's thermal zones. Zones whose type names the CPU are
 * preferred; without one, the hottest zone is taken.
 */
public class TemperatureMonitor {
    private static final String TAG = "TemperatureMonitor";

    static File thermalDir = new File("/sys/class/thermal");

    /**
     * Reports the temperature in degrees Celsius; nothing is reported when no zone can be read.
     */
    public void monitorTemperature(cpuMonitorListener listener) {
        Double cpu = null;
        Double any = null;
        File[] zones = thermalDir.listFiles((dir, name) -> name.startsWith("thermal_zone"));
        if (zones != null) {
            for (File zone : zones) {
                try {
                    String type = read(new File(zone, "type")).toLowerCase();
                    // The kernel gives millidegrees Celsius.
                    double temp = Double.parseDouble(read(new File(zone, "temp"))) / 1000.0;
                    if (any == null || temp > any) any = temp;
                    if (type.contains("cpu") && (cpu == null || temp > cpu)) cpu = temp;
                } catch (IOException | NumberFormatException e) {
                    Log.d(TAG, "Unreadable zone " + zone + ": " + e.getMessage());
                }
            }
        }
        Double temperature = cpu != null ? cpu : any;
        if (temperature != null) {
            listener.onResult(temperature);
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath())).trim();
    }

    public interface cpuMonitorListener {
        void onResult(double temp);
    }
}
