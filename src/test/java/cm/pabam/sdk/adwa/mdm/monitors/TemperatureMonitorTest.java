/*
 * Checks that TemperatureMonitor reads kernel-style thermal_zoneN folders and reports one
 * temperature in degrees Celsius. The static thermalDir is pointed at a temporary folder, so it
 * must be set before monitorTemperature runs.
 */
package cm.pabam.sdk.adwa.mdm.monitors;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemperatureMonitorTest {
    @Rule
    public TemporaryFolder sys = new TemporaryFolder();

    /**
     * Writes a zone folder holding one-line type and temp files, each ending in a newline.
     */
    private void zone(int n, String type, String temp) throws Exception {
        File zone = sys.newFolder("thermal_zone" + n);
        Files.write(new File(zone, "type").toPath(), (type + "\n").getBytes());
        Files.write(new File(zone, "temp").toPath(), (temp + "\n").getBytes());
    }

    @Test
    public void cpuZonesWinOverHotterOtherZones() throws Exception {
        zone(0, "battery", "61000");
        zone(1, "cpu0-thermal", "47500");
        zone(2, "cpu1-thermal", "48250");
        zone(3, "gpu", "broken");
        TemperatureMonitor.thermalDir = sys.getRoot();
        List<Double> reported = new ArrayList<>();

        new TemperatureMonitor().monitorTemperature(reported::add);
        // Only the hottest cpu zone is reported: 48250 / 1000 = 48.25. The hotter battery zone and
        // the unparsable gpu value are ignored.
        assertEquals(List.of(48.25), reported);
    }
}
