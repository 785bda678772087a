// Stand-in for yayandroid LocationManager 2.x's Configurations (not served by the registry): ready
// configurations.
package com.yayandroid.locationmanager.configuration;

public final class Configurations {

    private Configurations() {
    }

    // Asks the user nothing beyond the permission: no dialog when location is off.
    public static LocationConfiguration silentConfiguration(boolean keepTracking) {
        return new LocationConfiguration.Builder()
                .keepTracking(keepTracking)
                .useGooglePlayServices(new GooglePlayServicesConfiguration.Builder().build())
                .useDefaultProviders(new DefaultProviderConfiguration.Builder().build())
                .build();
    }
}
