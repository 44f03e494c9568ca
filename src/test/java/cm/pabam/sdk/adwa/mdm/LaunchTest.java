package cm.pabam.sdk.adwa.mdm;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cm.pabam.sdk.adwa.mdm.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void notEnrolledShowsOnlyTheScanButton() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnScanBarcode).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnTest).getVisibility());
    }
}
