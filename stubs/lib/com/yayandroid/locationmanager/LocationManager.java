// Stand-in for yayandroid LocationManager 2.x's LocationManager (not served by the registry): hands on
// to android.location.LocationManager (permission, turn-location-on dialog, last fix and updates).
package com.yayandroid.locationmanager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.yayandroid.locationmanager.configuration.Defaults;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.constants.FailType;
import com.yayandroid.locationmanager.listener.DialogListener;
import com.yayandroid.locationmanager.listener.LocationListener;
import com.yayandroid.locationmanager.providers.dialogprovider.DialogProvider;

import java.util.ArrayList;
import java.util.List;

public class LocationManager {

    private static final int PERMISSION_REQUEST_CODE = 7001;
    private static final int SETTINGS_REQUEST_CODE = 7002;

    private final Context context;
    private final Activity activity;
    private final Fragment fragment;
    private final LocationConfiguration configuration;
    private final LocationListener listener;
    private final android.location.LocationManager platform;
    private final PlatformListener platformListener = new PlatformListener();
    // tracking: updates are wanted; registered: the platform is sending them (not while paused).
    private boolean tracking;
    private boolean registered;
    private boolean paused;

    private LocationManager(Builder builder) {
        context = builder.context;
        activity = builder.activity;
        fragment = builder.fragment;
        configuration = builder.configuration;
        listener = builder.listener;
        platform = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Location always comes from the platform providers here: the Google Play Services
     * configuration is used only for its update interval, while the library can fetch through Play
     * Services.
     */
    public void get() {
        if (!hasPermission()) {
            askForPermission();
            return;
        }
        listener.onPermissionGranted(true);
        getLocation();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) return;
        if (hasPermission()) {
            listener.onPermissionGranted(false);
            getLocation();
        } else {
            listener.onLocationFailed(FailType.PERMISSION_DENIED);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from the location settings: the result code says nothing, so the providers are
        // checked again.
        if (requestCode != SETTINGS_REQUEST_CODE) return;
        if (enabledProviders().isEmpty()) {
            listener.onLocationFailed(FailType.PROVIDERS_DISABLED);
        } else {
            getLocation();
        }
    }

    public void onResume() {
        paused = false;
        if (tracking) register();
    }

    public void onPause() {
        paused = true;
        unregister();
    }

    public void onDestroy() {
        tracking = false;
        unregister();
    }

    private void getLocation() {
        List<String> providers = enabledProviders();
        if (providers.isEmpty()) {
            askToTurnLocationOn();
            return;
        }
        Location lastKnown = null;
        for (String provider : providers) {
            Location location = platform.getLastKnownLocation(provider);
            // The newest cached fix is passed on whatever its age or accuracy, unlike the library,
            // which accepts one only within the configured acceptable accuracy and time period.
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
        }
        if (lastKnown != null) {
            listener.onLocationChanged(lastKnown);
        }
        // No timeout: without a fix, updates run until one arrives, unlike the library, which
        // fails with FailType.TIMEOUT after the configured wait period.
        if (lastKnown == null || configuration.keepTracking()) {
            tracking = true;
            register();
        }
    }

    private void askToTurnLocationOn() {
        DefaultProviderConfiguration defaults = configuration.defaultProviderConfiguration();
        DialogProvider dialogProvider = defaults == null ? null : defaults.gpsDialogProvider();
        final Activity host = fragment != null ? fragment.getActivity() : activity;
        if (dialogProvider == null || host == null) {
            listener.onLocationFailed(FailType.PROVIDERS_DISABLED);
            return;
        }
        dialogProvider.setDialogListener(new DialogListener() {
            @Override
            public void onPositiveButtonClick() {
                Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                if (fragment != null && fragment.isAdded()) {
                    fragment.startActivityForResult(settings, SETTINGS_REQUEST_CODE);
                } else {
                    host.startActivityForResult(settings, SETTINGS_REQUEST_CODE);
                }
            }

            @Override
            public void onNegativeButtonClick() {
                listener.onLocationFailed(FailType.PROVIDERS_DISABLED);
            }
        });
        Dialog dialog = dialogProvider.getDialog(host);
        dialog.show();
    }

    private void askForPermission() {
        if (fragment != null) {
            fragment.requestPermissions(Defaults.LOCATION_PERMISSIONS, PERMISSION_REQUEST_CODE);
        } else if (activity != null) {
            ActivityCompat.requestPermissions(activity, Defaults.LOCATION_PERMISSIONS, PERMISSION_REQUEST_CODE);
        } else {
            listener.onLocationFailed(FailType.PERMISSION_DENIED);
        }
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // Either location permission will do: the network provider needs only the coarse one.
    private boolean hasPermission() {
        for (String permission : Defaults.LOCATION_PERMISSIONS) {
            if (isGranted(permission)) return true;
        }
        return false;
    }

    private List<String> enabledProviders() {
        List<String> providers = new ArrayList<>();
        List<String> existing = platform.getAllProviders();
        if (isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                && existing.contains(android.location.LocationManager.GPS_PROVIDER)
                && platform.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            providers.add(android.location.LocationManager.GPS_PROVIDER);
        }
        if (hasPermission()
                && existing.contains(android.location.LocationManager.NETWORK_PROVIDER)
                && platform.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            providers.add(android.location.LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private long updateInterval() {
        DefaultProviderConfiguration defaults = configuration.defaultProviderConfiguration();
        if (defaults != null) return defaults.requiredTimeInterval();
        GooglePlayServicesConfiguration playServices = configuration.googlePlayServicesConfiguration();
        if (playServices != null && playServices.locationRequest() != null) {
            return playServices.locationRequest().getInterval();
        }
        return Defaults.REQUIRED_TIME_INTERVAL;
    }

    private void register() {
        if (registered || paused) return;
        List<String> providers = enabledProviders();
        for (String provider : providers) {
            // The minimum distance is always 0 here, whereas the library passes the configured
            // required distance interval.
            platform.requestLocationUpdates(provider, updateInterval(), 0, platformListener, Looper.getMainLooper());
        }
        registered = !providers.isEmpty();
    }

    private void unregister() {
        if (!registered) return;
        platform.removeUpdates(platformListener);
        registered = false;
    }

    private class PlatformListener implements android.location.LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Without keepTracking one fix is enough.
            if (!configuration.keepTracking()) {
                tracking = false;
                unregister();
            }
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            listener.onStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            listener.onProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            listener.onProviderDisabled(provider);
        }
    }

    public static class Builder {

        private final Context context;
        private Activity activity;
        private Fragment fragment;
        private LocationConfiguration configuration;
        private LocationListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder fragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public Builder configuration(LocationConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder notify(LocationListener listener) {
            this.listener = listener;
            return this;
        }

        public LocationManager build() {
            return new LocationManager(this);
        }
    }
}
