/*
 * Once startBatteryMonitoring registers it for battery-changed broadcasts, it turns each delivery
 * into a percentage level, a temperature in degrees and a health label. It stores these in fields
 * and logs them as one line. stopBatteryMonitor unregisters it from the context passed in.
 */
package cm.pabam.sdk.adwa.mdm.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

public class BatteryMonitor extends BroadcastReceiver
{

    private double batteryTemperature = 0;
    private int batteryLevel = 0;
    private String batteryHealth = "";


    public BatteryMonitor() {}


    @Override
    public void onReceive(Context context, Intent intent)
    {
        int level =  intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Multiplying by 100 before dividing keeps the percentage, so level 45 on scale 50 gives
        // 4500 / 50 = 90.
        this.batteryLevel = (int) ((float) (level * 100) / scale);

        // The extra is in tenths of a degree Celsius, so 275 becomes 27.5, and a missing extra
        // yields 0.0.
        this.batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0;

        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        switch (health)
        {
            case BatteryManager.BATTERY_HEALTH_GOOD :
                this.batteryHealth = "Good";
                break;

            case BatteryManager.BATTERY_HEALTH_OVERHEAT :
                this.batteryHealth = "Overheat";
                break;

            // Any other health code, including a missing extra, is reported as Unknown.
            default :
                this.batteryHealth = "Unknown";
                break;
        }


        String bat = "level="+this.batteryLevel+"&temp="+this.batteryTemperature+"&health="+batteryHealth;
        Log.i("ACTIVITY_MONITOR", "BATTERY: "+bat);
    }


    public void startBatteryMonitoring(Context context)
    {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(this, filter);
    }


    public void stopBatteryMonitor(Context context)
    {
        // Android throws IllegalArgumentException if this receiver is not registered with that
        // context.
        context.unregisterReceiver(this);
    }

}
