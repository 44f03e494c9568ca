/*
 * Checks that PolicyHelper.applyPolicy turns a policy name and value into device-policy and
 * user-restriction changes. The changes are read back through the Robolectric DevicePolicyManager
 * and UserManager and through the Phone helper's device state. Each test starts from a provisioned
 * phone. It then builds Policies rows through apply and asserts both the boolean applyPolicy
 * returns and the effect on the device.
 */
package cm.pabam.sdk.adwa.mdm.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.admin.DevicePolicyManager;
import android.os.UserManager;

import cm.pabam.sdk.adwa.mdm.Phone;
import cm.pabam.sdk.adwa.mdm.data.database.entities.Policies;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolicyHelperTest {
    private DevicePolicyManager dpm;
    private UserManager users;

    @Before
    public void provision() {
        Phone.provision();
        dpm = Phone.app().getSystemService(DevicePolicyManager.class);
        users = Phone.app().getSystemService(UserManager.class);
    }

    /**
     * Builds an unsaved Policies row with only name and value set and hands it straight to
     * applyPolicy, so no database is involved.
     */
    private static boolean apply(String name, String value) {
        Policies policy = new Policies();
        policy.policyName = name;
        policy.value = value;
        return PolicyHelper.applyPolicy(policy);
    }

    @Test
    public void restrictiveWordsWinOverAllowAndUnknownValuesChangeNothing() {
        assertTrue(apply("camera", "DISALLOW"));
        assertTrue(dpm.getCameraDisabled(Phone.admin()));
        // An unrecognised value such as "maybe" is expected to return false and leave the camera
        // disabled from the previous step. Value words are matched regardless of case ("DISALLOW",
        // "Allow").
        assertFalse(apply("camera", "maybe"));
        assertTrue(dpm.getCameraDisabled(Phone.admin()));
        assertTrue(apply("camera", "Allow"));
        assertFalse(dpm.getCameraDisabled(Phone.admin()));

        assertTrue(apply("factory_reset", "disable"));
        assertTrue(users.hasUserRestriction(UserManager.DISALLOW_FACTORY_RESET));
        assertTrue(apply("factory_reset", "enable"));
        assertFalse(users.hasUserRestriction(UserManager.DISALLOW_FACTORY_RESET));

        // For airplane_mod a value that is neither allow nor disallow still returns true and
        // leaves the restriction off, while an unknown policy name returns false.
        assertTrue(apply("airplane_mod", "whatever"));
        assertFalse(users.hasUserRestriction(UserManager.DISALLOW_AIRPLANE_MODE));
        assertFalse(apply("no_such_policy", "disable"));
    }

    @Test
    public void allowBranchesLiftWhatTheirDisallowSet() {
        // Return values are not checked here: these calls only put each policy into its
        // restrictive state so the allow calls below have something to lift. Disabling
        // security_log is expected to leave security logging off.
        apply("security_log", "disable");
        apply("network_log", "disable");
        apply("wifi_conf", "disallow");
        apply("screen_capture", "disable");
        assertFalse(Phone.device().securityLogging);
        assertTrue(users.hasUserRestriction(UserManager.DISALLOW_CONFIG_WIFI));
        assertTrue(Phone.device().screenCaptureDisabled);

        assertTrue(apply("security_log", "enable"));
        assertTrue(apply("network_log", "allow"));
        assertTrue(apply("wifi_conf", "allow"));
        assertTrue(apply("screen_capture", "allow"));
        assertTrue(Phone.device().securityLogging);
        assertTrue(Phone.device().networkLogging);
        assertFalse(users.hasUserRestriction(UserManager.DISALLOW_CONFIG_WIFI));
        assertFalse(Phone.device().screenCaptureDisabled);
    }

    @Test
    public void screenDurationOutsideFifteenSecondsToTwoMinutesFallsBackToFifteenSeconds() {
        // Each pair is {value sent, expected maximum time to lock in ms}. 10000 and 14999 are
        // below 15000, and 120000 is not below the upper bound, so all three become 15000. 15000
        // and 119999 pass through unchanged, which makes the accepted range 15000 inclusive to
        // 120000 exclusive.
        long[][] cases = {{10000, 15000}, {14999, 15000}, {15000, 15000}, {119999, 119999}, {120000, 15000}};
        for (long[] c : cases) {
            assertTrue(apply("screen_duration", String.valueOf(c[0])));
            // The input value is the assertion message, so a failure names the case that broke.
            assertEquals(String.valueOf(c[0]), c[1], dpm.getMaximumTimeToLock(Phone.admin()));
        }
    }
}
