/*
 * Exercises PabamAdminReceiver's handling of device-admin broadcasts, network-log batches and
 * security-log batches. It checks the toasts the receiver shows and the RemoteLogItem rows it
 * stores in MainApp's database. rows drains every unsent row through the DAO and marks each one
 * sent, so a second call returns only rows stored since the first. Network batches are stored in
 * the background, which is why that test waits with Phone.runUntil, while security rows are read
 * straight after the call. The events the receiver fetches come from the networkEvents and
 * securityEvents lists on Phone.device().
 */
package cm.pabam.sdk.adwa.mdm.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.admin.ConnectEvent;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DnsEvent;
import android.app.admin.SecurityLog;
import android.content.Intent;
import android.util.EventLog;

import cm.pabam.sdk.adwa.mdm.MainApp;
import cm.pabam.sdk.adwa.mdm.Phone;
import cm.pabam.sdk.adwa.mdm.data.database.entities.RemoteLogItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEventLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdminEventsTest {
    /**
     * JUnit builds a new test object per method, so each test gets its own receiver.
     */
    private final PabamAdminReceiver receiver = new PabamAdminReceiver();

    @Before
    public void boot() {
        Phone.provision();
    }

    /** Every stored row, oldest first (rows to send are read ten at a time and marked sent). */
    private static List<RemoteLogItem> rows() {
        List<RemoteLogItem> all = new ArrayList<>();
        List<RemoteLogItem> batch;
        // The loop ends only on an empty batch. Marking every row of a batch sent before the next
        // read is what moves the query on to new rows. The sort by id then restores storage order
        // across batches.
        while (!(batch = MainApp.getDataBase().logItemDao().getLogToPublish()).isEmpty()) {
            for (RemoteLogItem row : batch) {
                MainApp.getDataBase().logItemDao().changeSendStatus(row.id);
            }
            all.addAll(batch);
        }
        all.sort((a, b) -> Long.compare(a.id, b.id));
        return all;
    }

    /**
     * Keeps the message text of rows whose type equals the given type, in row order; type.equals
     * also skips rows whose type is null.
     */
    private static List<String> messagesOfType(List<RemoteLogItem> rows, String type) {
        List<String> messages = new ArrayList<>();
        for (RemoteLogItem row : rows) {
            if (type.equals(row.type)) messages.add(row.message);
        }
        return messages;
    }

    @Test
    public void adminEventsStoreTheirRowsAndToast() {
        receiver.onReceive(Phone.app(), new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        assertEquals("Device Admin enabled", ShadowToast.getTextOfLatestToast());
        receiver.onReceive(Phone.app(), new Intent(DeviceAdminReceiver.ACTION_PASSWORD_CHANGED));
        receiver.onReceive(Phone.app(), new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        assertEquals("Device Admin disabled", ShadowToast.getTextOfLatestToast());
        // onDisableRequested returns the French warning text as its result; it is not shown as a
        // toast.
        assertEquals("Désactiver Device Admin peut réduire les fonctionnalités", receiver.onDisableRequested(Phone.app(), new Intent()));

        List<RemoteLogItem> rows = rows();
        // Only enable and password change appear as APPLICATION rows, so the disable event stores
        // no row of that type.
        assertEquals(Arrays.asList("device admin onEnabled event", "device admin passwordChanged event"),
                messagesOfType(rows, "APPLICATION"));
        assertEquals("INFO", rows.get(0).logLevel);
        assertEquals(1, rows.get(0).tosync);
        // Only the first ten characters of the timestamp, the date part, are compared, so the
        // check does not depend on the time of day.
        assertEquals(MainApp.getCurrentFormattedDate().substring(0, 10), rows.get(0).timestamp.substring(0, 10));
    }

    @Test
    public void networkBatchStoresOneRowPerEvent() {
        Phone.device().networkEvents = Arrays.asList(
                new DnsEvent("example.org", new String[]{"93.184.216.34"}, 1, "com.browser", 1000L),
                new ConnectEvent("93.184.216.34", 443, "com.browser", 2000L));
        // 7L is the batch token and 2 the event count passed to the receiver; the device returns
        // both events from networkEvents.
        receiver.onNetworkLogsAvailable(Phone.app(), new Intent(), 7L, 2);

        // Three unsent rows are awaited: the two NETWORK rows plus a third row of another type
        // stored for the same batch.
        assertTrue(Phone.runUntil(() -> MainApp.getDataBase().logItemDao().getLogToPublish().size() == 3, 5));
        List<String> network = messagesOfType(rows(), "NETWORK");
        assertEquals(2, network.size());
        // A DNS event is written as DNSEvent with hostname and timestamp, and a connect event as
        // OtherNetworkEvent with package name. Only prefixes are compared because an ID follows.
        assertTrue(network.get(0), network.get(0).startsWith("DNSEvent: Hostname=example.org, Timestamp=1000, ID="));
        assertTrue(network.get(1), network.get(1).startsWith("OtherNetworkEvent: PackageName=com.browser, Timestamp=2000, ID="));
    }

    @Test
    public void networkBatchTheDeviceDoesNotHoldStoresNothing() {
        // With networkEvents left unset, the receiver is expected to store nothing; Phone.run(0.3)
        // gives any background work time to finish before rows are read.
        receiver.onNetworkLogsAvailable(Phone.app(), new Intent(), 7L, 2);
        Phone.run(0.3);
        assertTrue(messagesOfType(rows(), "NETWORK").isEmpty());
    }

    /**
     * Wraps a shadow EventLog.Event carrying the given tag and data, stamped at 5_000_000_000 ns,
     * in a SecurityEvent. The reflective write to the private mEvent field replaces the event
     * parsed from the empty byte array.
     */
    private static SecurityLog.SecurityEvent securityEvent(int tag, Object data) throws Exception {
        EventLog.Event event = new ShadowEventLog.EventBuilder(tag, data).setTimeNanos(5_000_000_000L).build();
        SecurityLog.SecurityEvent securityEvent = new SecurityLog.SecurityEvent(1L, new byte[0]);
        Field field = SecurityLog.SecurityEvent.class.getDeclaredField("mEvent");
        field.setAccessible(true);
        field.set(securityEvent, event);
        return securityEvent;
    }

    @Test
    public void securityBatchStoresOneRowPerEventWithDetailsByTag() throws Exception {
        // Covers well-formed payloads for several tags, a null payload, an OS_STARTUP with a
        // single element, and unknown tag 99999. Each is expected to give exactly one SECURITY
        // row, in list order.
        Phone.device().securityEvents = Arrays.asList(
                securityEvent(SecurityLog.TAG_APP_PROCESS_START, new Object[]{"com.app", 10L, 1000, 42, "default", "abc"}),
                securityEvent(SecurityLog.TAG_MAX_SCREEN_LOCK_TIMEOUT_SET, new Object[]{"com.admin", 0, 0, 60000L}),
                securityEvent(SecurityLog.TAG_KEYGUARD_DISMISSED, null),
                securityEvent(SecurityLog.TAG_OS_STARTUP, new Object[]{"green", "enforcing"}),
                securityEvent(SecurityLog.TAG_OS_STARTUP, new Object[]{"blue"}),
                securityEvent(SecurityLog.TAG_WIFI_CONNECTION, new Object[]{"office/00:11:22:33:44:55"}),
                securityEvent(SecurityLog.TAG_BLUETOOTH_CONNECTION, new Object[]{"AA:BB", 1}),
                securityEvent(SecurityLog.TAG_PACKAGE_INSTALLED, new Object[]{"com.app", 3L, 0}),
                securityEvent(99999, null));
        // There is no wait: rows are expected to be stored before onSecurityLogsAvailable returns.
        receiver.onSecurityLogsAvailable(Phone.app(), new Intent());

        // Every line shows Timestamp: 5000 because 5_000_000_000 ns is reported in milliseconds. A
        // one-element OS_STARTUP payload yields the invalid-format text, and an unknown tag is
        // named UNKNOWN_TAG_ followed by its number.
        assertEquals(Arrays.asList(
                "Tag: APP_PROCESS_START, Timestamp: 5000, Details: Process: com.app, StartTime: 10, UID: 1000, PID: 42, SEInfo: default, Hash: abc",
                "Tag: MAX_SCREEN_LOCK_TIMEOUT_SET, Timestamp: 5000, Details: Timeout (ms): 60000",
                "Tag: KEYGUARD_DISMISSED, Timestamp: 5000, Details: Keyguard dismissed",
                "Tag: OS_STARTUP, Timestamp: 5000, Details: Verified Boot: green (Full chain of trust (bootloader to verified partitions)), dm-verity: enforcing (Device restart on corruption detection)",
                "Tag: OS_STARTUP, Timestamp: 5000, Details: Invalid OS_STARTUP data format",
                "Tag: WIFI_CONNECTION, Timestamp: 5000, Details: SSID/BSSID: office/00:11:22:33:44:55",
                "Tag: BLUETOOTH_CONNECTION, Timestamp: 5000, Details: Device: AA:BB, Success: true",
                "Tag: PACKAGE_INSTALLED, Timestamp: 5000, Details: Package: com.app, Version: 3, User: 0",
                "Tag: UNKNOWN_TAG_99999, Timestamp: 5000, Details: Unhandled security log tag"),
                messagesOfType(rows(), "SECURITY"));
    }
}
