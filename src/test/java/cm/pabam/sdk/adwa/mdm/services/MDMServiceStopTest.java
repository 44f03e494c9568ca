/*
 * Checks that MDMService, started on a provisioned phone that never enrolled, stops itself, leaves
 * MqttService unconnected and does not mark the device ENROLLED.
 */
package cm.pabam.sdk.adwa.mdm.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cm.pabam.sdk.adwa.mdm.Phone;
import cm.pabam.sdk.adwa.mdm.data.datamanagers.Datamanager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MDMService keeps process-wide statics of its first run: one test a class. */
@RunWith(RobolectricTestRunner.class)
public class MDMServiceStopTest {

    @After
    public void switchOff() {
        // Phone.shutdown runs after the test whether it passed or failed.
        Phone.shutdown();
    }

    @Test
    public void activeAdminOfANotEnrolledDeviceStopsTheService() {
        Phone.provision();
        Phone.app().startForegroundService(new Intent(Phone.app(), MDMService.class));
        assertTrue(Phone.runUntil(() -> Phone.running(MDMService.class), 5));

        assertTrue(shadowOf(Phone.service(MDMService.class)).isStoppedBySelf());
        assertFalse(Phone.service(MqttService.class).isConnected());
        // The status is checked only as not ENROLLED, so null or any other value passes.
        assertFalse("ENROLLED".equals(Datamanager.getEnrollStatus()));
    }
}
