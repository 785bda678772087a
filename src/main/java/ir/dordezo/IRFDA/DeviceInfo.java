/*
 * getInstance creates the single instance on first use and refreshes it on every call. Any held
 * reference therefore shows the fix read by the latest getInstance call anywhere in the app. The
 * refresh asks each enabled provider for its last fix and keeps the newest. No update is
 * requested, so a fresh fix is never waited for.
 */
package ir.dordezo.IRFDA;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * The device's place for the old result screen: the newest last-known fix of the location
 * providers, read again each time the instance is asked for. Without a fix (or without location
 * permission) latitude and longitude are 0.
 */
public class DeviceInfo {

    private static DeviceInfo instance;

    private double latitude;
    private double longitude;

    private DeviceInfo() {
    }

    /**
     * @param context Any context of the app.
     * @return The one instance, holding the current last-known fix.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null)
            instance = new DeviceInfo();
        instance.readLastKnownLocation(context);
        return instance;
    }

    private void readLastKnownLocation(Context context) {
        // These are reset first so that a fix from an earlier call never survives a call that
        // finds none.
        latitude = 0;
        longitude = 0;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // The fix with the later getTime wins, whatever order the providers are listed in. On
            // equal times the strict comparison keeps the one found first.
            if (location != null && (newest == null || location.getTime() > newest.getTime()))
                newest = location;
        }
        if (newest != null) {
            latitude = newest.getLatitude();
            longitude = newest.getLongitude();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
