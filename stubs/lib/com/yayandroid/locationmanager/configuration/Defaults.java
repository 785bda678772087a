// Stand-in for yayandroid LocationManager 2.x's Defaults (not served by the registry).
package com.yayandroid.locationmanager.configuration;

import android.Manifest;

public final class Defaults {

    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    // Time between updates from the platform providers when no configuration sets one.
    public static final long REQUIRED_TIME_INTERVAL = 20 * 1000;

    private Defaults() {
    }
}
