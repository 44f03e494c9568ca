package cm.pabam.sdk.adwa.mdm.managers;

import android.content.Context;

/**
 * The app's own policies, beside the DevicePolicyManager ones of AndroidPolicies. MainActivity
 * only creates it; it holds no policy yet.
 */
public class CustomPolicies {
    private final Context context;

    public CustomPolicies(Context context) {
        this.context = context;
    }
}
