/*
 * Exercises helpers under Robolectric: SymCrypto's key store key and AES-GCM, CryptoUtils' MD5
 * checksum, NetworkCondition, the lines the battery and system monitors log, and
 * FastLocationProvider's two routes to a result. Each test builds its own state through Phone and
 * Robolectric shadows. The crypto test needs Phone.registerKeyStore first, so that
 * KeyStore.getInstance("AndroidKeyStore") finds a provider.
 */
package cm.pabam.sdk.adwa.mdm.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import cm.pabam.sdk.adwa.mdm.Phone;
import cm.pabam.sdk.adwa.mdm.crypto.SymCrypto;
import cm.pabam.sdk.adwa.mdm.monitors.BatteryMonitor;
import cm.pabam.sdk.adwa.mdm.monitors.SystemMonitor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void symCryptoEncryptsAndDecryptsWithItsKeyStoreKey() throws Exception {
        Phone.registerKeyStore();
        // Describes a 256-bit AES key named mdm-key, used for both encryption and decryption, in
        // GCM mode with no padding.
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder("mdm-key",
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256).build();
        SymCrypto crypto = new SymCrypto("mdm-key", "AES/GCM/NoPadding", spec);
        crypto.generateKey();
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        SecretKey key = ((KeyStore.SecretKeyEntry) store.getEntry("mdm-key", null)).getSecretKey();
        // A second generateKey must leave the stored key alone, and assertSame proves the entry is
        // still the same object.
        crypto.generateKey();
        assertSame(key, ((KeyStore.SecretKeyEntry) store.getEntry("mdm-key", null)).getSecretKey());

        byte[] plain = "lock at 22:00".getBytes(StandardCharsets.UTF_8);
        // GCM keeps the text's length and adds a 128-bit tag, so the 13 bytes encrypt to 29. The
        // IV is therefore not part of what encrypt returns.
        assertEquals(plain.length + 16, crypto.encrypt(plain).length);

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Encrypts with the same key and a 12-byte IV taken from that text, so decrypt is checked
        // on ciphertext it did not make, with the IV passed as a string.
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, "0123456789ab".getBytes()));
        assertArrayEquals(plain, crypto.decrypt(cipher.doFinal(plain), "0123456789ab"));
    }

    @Test
    public void checksumIsTheMd5InThirtyTwoHexDigits() {
        // Known MD5 digests. The second one starts with a zero, so the hex must be padded to 32
        // digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtils.calculateChecksum(new ByteArrayInputStream("abc".getBytes())));
        assertEquals("02e74f10e0327ad868d138f2b4fdd6f0", CryptoUtils.calculateChecksum(new ByteArrayInputStream("27".getBytes())));
    }

    @Test
    public void networkIsOkOnlyWithAnActiveNetwork() {
        // Robolectric's default connectivity has an active network, and setting it to null makes
        // isOk false.
        assertTrue(NetworkCondition.isOk(Phone.app()));
        shadowOf(Phone.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(NetworkCondition.isOk(Phone.app()));
    }

    @Test
    public void batteryAndSystemMonitorsLogWhatTheyRead() {
        Phone.boot();
        new BatteryMonitor().startBatteryMonitoring(Phone.app());
        // Level 40 of scale 80 is 50 percent, and temperature 305 in tenths of a degree is 30.5,
        // matching the line checked below.
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 80)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        new SystemMonitor(Phone.app()).startMonitoring();
        // Looper time delivers the broadcast to the receiver and gives both monitors time to log.
        Phone.run(0.2);

        assertTrue(ShadowLog.getLogsForTag("ACTIVITY_MONITOR").stream()
                .anyMatch(log -> log.msg.equals("BATTERY: level=50&temp=30.5&health=Good")));
        assertTrue(ShadowLog.getLogsForTag("ACTIVITY_MONITOR").stream()
                .anyMatch(log -> log.msg.startsWith("system_stats: cpu= ")));
    }

    @Test
    public void locationComesFromAProviderOrTheLastKnownFixWhenTheTimerRunsOut() {
        // Both location permissions are granted before the provider asks the manager for updates.
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = Phone.app().getSystemService(LocationManager.class);
        // Only GPS is enabled; every other provider stays off.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AtomicReference<Location> result = new AtomicReference<>();
        FastLocationProvider provider = new FastLocationProvider();

        provider.getLocation(Phone.app(), new FastLocationProvider.LocationResult() {
            @Override
            public void gotLocation(Location location) {
                result.set(location);
            }
        });
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(3.848);
        fix.setLongitude(11.502);
        // simulateLocation hands the fix to the listeners registered with the manager, and idling
        // the looper delivers it to the callback.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(result.get());
        assertEquals(3.848, result.get().getLatitude(), 1e-9);

        // Cleared, so the second check cannot pass on the first fix.
        result.set(null);
        // No fix is simulated this time, so the result can only come from the last known location
        // set here.
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(4.05);
        last.setTime(1000);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        provider.getLocation(Phone.app(), new FastLocationProvider.LocationResult() {
            @Override
            public void gotLocation(Location location) {
                result.set(location);
            }
        });
        // Twenty-one seconds of looper time lets the provider's timer run out, and it then hands
        // back the last known fix at latitude 4.05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(4.05, result.get().getLatitude(), 1e-9);
    }
}
