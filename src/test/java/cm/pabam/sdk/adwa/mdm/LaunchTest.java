/*
 * Checks MainActivity's first screen in both enrolment states. On a freshly booted phone only the
 * scan button shows and no service start is requested. After Enrolled.as only the test button
 * shows, and MDMService is the first service the activity asks to start.
 */
package cm.pabam.sdk.adwa.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import cm.pabam.sdk.adwa.mdm.services.MDMService;
import cm.pabam.sdk.adwa.mdm.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void notEnrolledShowsOnlyTheScanButton() {
        Phone.boot();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnScanBarcode).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnTest).getVisibility());
        // getNextStartedService takes the next queued start request, and null means the activity
        // asked for none.
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void enrolledShowsOnlyTheTestButtonAndStartsTheService() throws Exception {
        // Port 1 serves as both the API and the broker address; this test only looks at the views
        // and the start request.
        Enrolled.as("http://127.0.0.1:1", "T0KEN", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.btnScanBarcode).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnTest).getVisibility());
        // The service is only requested here, not created, because nothing calls Phone.runUntil to
        // start it.
        assertEquals(MDMService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }
}
