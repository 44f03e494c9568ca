/*
 * A broadcast receiver that only writes an info log line on each broadcast it receives, without
 * inspecting the intent.
 */
package cm.pabam.sdk.adwa.mdm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ShutdownReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.i("LOG_INFO", "Shutting down the device....");
    }
}
