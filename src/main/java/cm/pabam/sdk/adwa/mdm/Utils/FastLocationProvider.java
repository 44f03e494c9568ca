package cm.pabam.sdk.adwa.mdm.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the GPS and network providers for one fix. The first fix wins; when none comes before the
 * timer runs out, the newest last known location is handed on instead (null when there is none).
 */
public class FastLocationProvider {

    private static final long TIMEOUT_MS = 20000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager locationManager;
    private LocationResult locationResult;
    private final Runnable timeout = this::giveLastKnownLocation;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            stopLocationTimer();
            locationResult.gotLocation(location);
        }
    };

    /**
     * Nothing is reported when neither provider is enabled.
     */
    @SuppressLint("MissingPermission")
    public void getLocation(Context context, LocationResult result) {
        locationResult = result;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean asked = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
                asked = true;
            }
        }
        if (asked) {
            handler.postDelayed(timeout, TIMEOUT_MS);
        }
    }

    public void stopLocationTimer() {
        handler.removeCallbacks(timeout);
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }

    @SuppressLint("MissingPermission")
    private void giveLastKnownLocation() {
        stopLocationTimer();
        Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (gps == null || (network != null && network.getTime() > gps.getTime())) {
            locationResult.gotLocation(network);
        } else {
            locationResult.gotLocation(gps);
        }
    }

    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }
}
