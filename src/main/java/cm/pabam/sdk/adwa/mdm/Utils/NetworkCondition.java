/*
 * Reports whether the device has a network that is connected or connecting, using the system
 * connectivity service; the class keeps no state.
 */
package cm.pabam.sdk.adwa.mdm.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCondition {

public void setContext(Context context) {
    }

public static boolean isOk(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the connectivity service is missing, the method reports no network instead of
        // throwing.
        if (connManager == null)
            return false;

        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

}
